/*
 * Base for screens with a header: it wires a back view to finish the activity, sets a title, and
 * wraps the default shared preferences that hold login state such as user_id, username and
 * is_login. Subclasses make network calls through okDroid, taken from the application. gotologin
 * clears the stored user and cookies, posts a session_expire event and opens the login screen.
 */
package com.garvonex.khsxy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.garvonex.khsxy.events.LoginMessageEvent;
import com.mph.okdroid.OkDroid;

import org.greenrobot.eventbus.EventBus;

public class BackBaseActivity extends FragmentActivity {
    /**
     * Read from the application singleton when the activity object is constructed, before onCreate
     * runs.
     */
    public OkDroid okDroid = KhsxyApplication.getInstance().getOkDroid();
    public SharedPreferences msp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Must be called after setContentView, because the view is looked up in the current layout.
     */
    public void func_close_this(int target_id) {
        View btn = this.findViewById(target_id);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackBaseActivity.this.finish();
            }
        });
    }

    public void setTheTitle(int target_id,String title){
        TextView t = ((TextView)this.findViewById(target_id));
        t.setText(title);
    }
    /**
     * Checks the stored username, while userIsLoggedin checks user_id; gotologin clears only
     * user_id and user_phone, so the two checks can disagree.
     */
    public boolean UserIsLoggedin(){
        msp = PreferenceManager.getDefaultSharedPreferences(this);
        return !msp.getString("username", "").equals("");
    }
    public String getPlayerName(){
        msp = PreferenceManager.getDefaultSharedPreferences(this);
        return msp.getString("username", "");
    }
    public  boolean userIsLoggedin() {
        String user_id = getSP("user_id");
        Log.i("KHSXY", "user id is "+user_id);
        return !user_id.equals("");
    }

    public Boolean getPlayerLoginStatus(){
        msp = PreferenceManager.getDefaultSharedPreferences(this);
        return msp.getBoolean("is_login",false);
    }

    /**
     * commit writes to disk synchronously and returns only after the value is saved.
     */
    public void setPreferencePair(String name,String value){
        msp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor msp_editor = msp.edit();
        msp_editor.putString(name,value);
        msp_editor.commit();
    }
    public String getPreferencePair(String name){
        msp = PreferenceManager.getDefaultSharedPreferences(this);
        return msp.getString(name,"");
    }
    public void setPlayerLoginStatus(Boolean v){
        msp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor msp_editor = msp.edit();
        msp_editor.putBoolean("is_login",v);
        msp_editor.commit();
    }
    /**
     * A missing key reads as an empty string, which userIsLoggedin treats as logged out.
     */
    public String getSP(String key){
        return PreferenceManager.getDefaultSharedPreferences(this).getString(key,"");
    }
    public void setSP(String name,String value){
        SharedPreferences msp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor msp_editor = msp.edit();
        msp_editor.putString(name, value);
        msp_editor.commit();
    }
    public void RedirectToLogin(){
        startActivity(new Intent(this, LoginActivity.class));
    }
    public void checkLogin(){
        if(!UserIsLoggedin()){
            RedirectToLogin();
        }
    }
    public void gotoWeb(String title,String url){
        String user_id = getSP("user_id");
        Intent in = new Intent();
        in.setClass(getApplicationContext(),WebContentActivity.class);
        in.putExtra("url",url);
        in.putExtra("title",title);
        in.putExtra("user_id",user_id);
        startActivity(in);
    }
    public void gotologin(){
        // The no-argument form always clears the local login data.
        gotologin(true);
    }
    public void gotologin(boolean clean_local) {
        if (clean_local) {
            setSP("user_id", "");
            setSP("user_phone", "");

            // Cookies are cleared along with the ids so the next request does not carry the old
            // session.
            KhsxyApplication.getInstance().cookieJar.clear();
        }
        // Subscribers to LoginMessageEvent are told of the expiry before the login screen is
        // started.
        EventBus.getDefault().post(new LoginMessageEvent("session_expire"));
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}
