package com.garvonex.khsxy.Tools.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * The OkHttp cookie jar of the app, over the cookies kept in preferences.
 */
public class PersistentCookieJar implements CookieJar {
    private final PersistentCookieStore store;

    public PersistentCookieJar(PersistentCookieStore store) {
        this.store = store;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        store.add(cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return store.get(url);
    }

    public void clear() {
        store.removeAll();
    }
}
