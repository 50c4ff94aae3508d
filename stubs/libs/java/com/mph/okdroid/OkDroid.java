// Stand-in for the OkDroid library (com.mph.okdroid): form POSTs over the app's OkHttp client.
package com.mph.okdroid;

import com.mph.okdroid.builder.PostBuilder;

import okhttp3.OkHttpClient;

public class OkDroid {
    private final OkHttpClient client;

    public OkDroid(OkHttpClient client) {
        this.client = client;
    }

    public PostBuilder post() {
        return new PostBuilder(client);
    }
}
