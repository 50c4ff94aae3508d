package com.garvonex.khsxy;

import android.app.Application;

import com.garvonex.khsxy.Tools.cookie.PersistentCookieJar;
import com.garvonex.khsxy.Tools.cookie.PersistentCookieStore;
import com.mph.okdroid.OkDroid;

import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttp client of the app, whose cookies are kept in preferences so that a login
 * outlives a restart.
 */
public class KhsxyApplication extends Application {
    private static KhsxyApplication instance;

    public PersistentCookieJar cookieJar;
    private OkDroid okDroid;

    public static KhsxyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        cookieJar = new PersistentCookieJar(new PersistentCookieStore(this));
        okDroid = new OkDroid(new OkHttpClient.Builder().cookieJar(cookieJar).build());
    }

    public OkDroid getOkDroid() {
        return okDroid;
    }
}
