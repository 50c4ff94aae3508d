/*
 * Wraps a Context to read and write string values in the app's default shared preferences and to
 * send the user back to the login screen. gotologin can first wipe the stored user id, phone and
 * persisted cookies, then posts a session_expire LoginMessageEvent on the default EventBus and
 * starts LoginActivity.
 */
package com.garvonex.khsxy.Tools;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garvonex.khsxy.LoginActivity;
import com.garvonex.khsxy.Tools.cookie.PersistentCookieStore;
import com.garvonex.khsxy.events.LoginMessageEvent;

import org.greenrobot.eventbus.EventBus;

public class CommonUtil {
    public Context mContext;

    public CommonUtil(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Returns an empty string when the key has never been stored, so callers cannot tell a missing
     * value from one saved as "".
     */
    public String getSP(String key){
        SharedPreferences msp = PreferenceManager.getDefaultSharedPreferences(mContext);
        return msp.getString(key,"");
    }

    public void setSP(String name,String value){
        SharedPreferences msp = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor msp_editor=msp.edit();
        msp_editor.putString(name, value);
        // commit writes synchronously, so the value is on disk before setSP returns and a getSP
        // right after sees it.
        msp_editor.commit();
    }

    public void gotologin(){
        gotologin(true);
    }
    public void gotologin(boolean clean_local){
        // The session is cleared before the event is posted, so subscribers already see empty
        // user_id and user_phone and no cookies.
        if(clean_local) {
            this.setSP("user_id", "");
            this.setSP("user_phone", "");
            PersistentCookieStore cookieStore = new PersistentCookieStore(mContext);
            cookieStore.removeAll();
        }
        EventBus.getDefault().post(new LoginMessageEvent("session_expire"));
        // NEW_TASK lets this start from the application context that most screens hand in.
        mContext.startActivity(new Intent(mContext,LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
