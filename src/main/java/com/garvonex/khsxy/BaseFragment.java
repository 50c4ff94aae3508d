package com.garvonex.khsxy;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.garvonex.khsxy.Tools.CommonUtil;

/**
 * Base for the main screen's fragments, with the same web page and preference helpers as
 * BackBaseActivity.
 */
public class BaseFragment extends Fragment {

    public void gotoWeb(String title, String url) {
        Intent in = new Intent(getActivity(), WebContentActivity.class);
        in.putExtra("url", url);
        in.putExtra("title", title);
        in.putExtra("user_id", getSP("user_id"));
        startActivity(in);
    }

    /** The application's preferences, so a reply that comes after the fragment has left still reaches them. */
    public String getSP(String key) {
        return new CommonUtil(KhsxyApplication.getInstance()).getSP(key);
    }

    public void setSP(String name, String value) {
        new CommonUtil(KhsxyApplication.getInstance()).setSP(name, value);
    }

    public boolean userIsLoggedin() {
        return !getSP("user_id").equals("");
    }
}
