// Stand-in for the OkDroid library's JSON reply handler; both calls arrive on the main thread.
package com.mph.okdroid.response;

import org.json.JSONObject;

public abstract class JsonResHandler {
    public abstract void onSuccess(int statusCode, JSONObject response);

    public abstract void onFailed(int statusCode, String errMsg);
}
