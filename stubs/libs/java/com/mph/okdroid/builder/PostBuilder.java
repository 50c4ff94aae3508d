// Stand-in for the OkDroid library's POST builder: sends the form with OkHttp and hands the parsed
// JSON reply, or the failure, to the handler on the main thread.
package com.mph.okdroid.builder;

import android.os.Handler;
import android.os.Looper;

import com.mph.okdroid.response.JsonResHandler;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PostBuilder {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final OkHttpClient client;
    private final Map<String, String> params = new LinkedHashMap<>();
    private String url;
    private Object tag;

    public PostBuilder(OkHttpClient client) {
        this.client = client;
    }

    public PostBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostBuilder params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public PostBuilder addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public PostBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public void enqueue(final JsonResHandler handler) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        Request request = new Request.Builder().url(url).tag(tag).post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(handler, 0, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int status = response.code();
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    deliverFailure(handler, status, "fail status=" + status);
                    return;
                }
                try {
                    final JSONObject json = new JSONObject(body);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onSuccess(status, json);
                        }
                    });
                } catch (JSONException e) {
                    deliverFailure(handler, status, "fail parse jsonobject, body=" + body);
                }
            }
        });
    }

    private static void deliverFailure(final JsonResHandler handler, final int status, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                handler.onFailed(status, msg);
            }
        });
    }
}
