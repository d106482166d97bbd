package com.lanralor.core.http;

import org.json.JSONObject;

/**
 * Answer of one GDHttpClient request, delivered on the activity's UI thread.
 */
public interface GDHttpCallBack {
    void onSuccess(JSONObject json);

    void onFailure(String errorMsg);
}
