/*
 * Builds the two-tab main screen. onCreate adds the home fragment to main_content at once. Each
 * tab tap then runs one fragment transaction that shows the chosen fragment and hides the other,
 * and colours the chosen tab with colorAccent and the other grey. Fragments are shown and hidden
 * rather than replaced, so each keeps its views and state while the other tab is open.
 */
package com.garvonex.khsxy;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

/**
 * The main screen: HomeFragment and UserFragment under the tabs 首页 and 我的. UserFragment is made
 * the first time its tab is chosen.
 */
public class MainActivity extends BackBaseActivity implements View.OnClickListener {
    private HomeFragment homeFragment;
    private UserFragment userFragment;
    private TextView tab_home, tab_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tab_home = (TextView) findViewById(R.id.tab_home);
        tab_user = (TextView) findViewById(R.id.tab_user);
        tab_home.setOnClickListener(this);
        tab_user.setOnClickListener(this);
        homeFragment = HomeFragment.newInstance("", "");
        getSupportFragmentManager().beginTransaction().add(R.id.main_content, homeFragment).commit();
    }

    @Override
    public void onClick(View view) {
        // Any clicked view other than tab_home, which here can only be tab_user, counts as the
        // user tab.
        boolean home = view.getId() == R.id.tab_home;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (home) {
            ft.show(homeFragment);
            // userFragment stays null until the 我的 tab is first chosen, so until then there is
            // nothing to hide.
            if (userFragment != null) {
                ft.hide(userFragment);
            }
        } else {
            // The first choice of the user tab creates and adds the fragment. Later choices only
            // show the same instance again.
            if (userFragment == null) {
                userFragment = UserFragment.newInstance("", "");
                ft.add(R.id.main_content, userFragment);
            } else {
                ft.show(userFragment);
            }
            ft.hide(homeFragment);
        }
        ft.commit();
        tab_home.setTextColor(getResources().getColor(home ? R.color.colorAccent : R.color.GrayText));
        tab_user.setTextColor(getResources().getColor(home ? R.color.GrayText : R.color.colorAccent));
    }
}
