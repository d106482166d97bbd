// Stand-in for the Beacon analytics SDK (outside code, not here): it keeps the app key and the
// context it is started with, and reports nothing.
package com.tencent.beacon.event;

import android.content.Context;

public class UserAction {
    public static String appKey;
    public static Context context;

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void initUserAction(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
