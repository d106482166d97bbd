package com.lanralor.unity;

import com.lanralor.core.http.GDHttpCallBack;

/**
 * Callbacks that also receive the login and pay answers that GDGameService sends to Unity.
 */
public class GDUnitySDK {
    public static GDHttpCallBack loginSuccessCallback = null;
    public static GDHttpCallBack payCallback = null;

    public static void setLoginSuccessCallback(GDHttpCallBack callback) {
        loginSuccessCallback = callback;
    }

    public static void setPayCallback(GDHttpCallBack callback) {
        payCallback = callback;
    }
}
