// Stand-in for the Tencent push SDK (a push server that commands devices, not here).
// Keeps the settings the app gives and the token and access id of the last registration.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    static String token = null;
    static long accessId = 0;
    public static boolean debug, otherPush;
    public static String mzAppId, mzAppKey, miAppId, miAppKey;

    public static void enableDebug(Context context, boolean enable) { debug = enable; }
    public static void enableOtherPush(Context context, boolean enable) { otherPush = enable; }
    public static void setMzPushAppId(Context context, String id) { mzAppId = id; }
    public static void setMzPushAppKey(Context context, String key) { mzAppKey = key; }
    public static void setMiPushAppId(Context context, String id) { miAppId = id; }
    public static void setMiPushAppKey(Context context, String key) { miAppKey = key; }

    public static String getToken(Context context) {
        return token;
    }

    public static long getAccessId(Context context) {
        return accessId;
    }
}
