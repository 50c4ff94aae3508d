/*
 * Persists OkHttp cookies in the "cookies" preferences file. add writes each cookie's Set-Cookie
 * text under a domain|name key. get parses every entry back and keeps only those that are
 * unexpired and match the request URL. removeAll empties the file.
 */
package com.garvonex.khsxy.Tools.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies kept in their own preferences file, one entry per domain and name, in Set-Cookie form.
 */
public class PersistentCookieStore {
    private final SharedPreferences prefs;

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences("cookies", Context.MODE_PRIVATE);
    }

    public void add(List<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies) {
            // Keying by domain and name means a later cookie with the same domain and name
            // replaces the stored one, whatever its path.
            editor.putString(cookie.domain() + "|" + cookie.name(), cookie.toString());
        }
        // commit writes synchronously, so the cookies are on disk before saving returns.
        editor.commit();
    }

    public List<Cookie> get(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // The domain is the text before the first '|', which is the separator written by add.
            String domain = entry.getKey().substring(0, entry.getKey().indexOf('|'));
            // A URL is rebuilt from the stored domain only so the Set-Cookie text can be parsed
            // against a host.
            Cookie cookie = Cookie.parse(HttpUrl.get("http://" + domain + "/"), (String) entry.getValue());
            // Expired or non-matching cookies are skipped but stay in the file until overwritten
            // or removeAll runs.
            if (cookie != null && cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    public void removeAll() {
        prefs.edit().clear().commit();
    }
}
