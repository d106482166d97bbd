/*
 * Push-notification component driven by lifecycle hooks. On application creation it clears local
 * notifications once per process and installs a callback that displays every incoming
 * notification. It reports activity resume and pause to XGPushManager using the activity stored in
 * activity_onCreate. The remaining hooks do nothing.
 */
package com.lanralor.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solmetro.gdxgpush.sdk.GoodPush;
import com.lanralor.base.lib.IGDComponentLifeCircle;
import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotifactionCallback;

public class GDPluginPush implements IGDComponentLifeCircle {

    private static final String TAG = "GOOD_XGPushThirdPlat";
    private Activity activity;
    /**
     * Static, so the clearing runs only on the first application_onCreate in the process, even if
     * this method is called again or on another instance.
     */
    private static boolean isCleared =false;
    @Override
    public void application_onCreate(Object[] arg) {
        // arg[0] must be a Context. An empty array or a value of another type throws here.
        Context curContext = (Context) arg[0];
       if(!isCleared) {
            Log.d(TAG, "application_OnCreate:");
            isCleared=true;
           GoodPush.clearLocalNotifications(curContext);
       }

        // Registered on every call, so a later call replaces the callback. Each notification is
        // shown immediately through doNotify.
        XGPushManager.setNotifactionCallback(new XGPushNotifactionCallback() {
            @Override
            public void handleNotify(XGNotifaction xGNotifaction) {
                Log.i("test","处理信鸽通知："+ xGNotifaction);
                Log.d(TAG, "handleNotify: 展示通知");
                xGNotifaction.doNotify();
            }
        });
    }

    @Override
    public void activity_onCreate(Object[] arg) {
        // activity_onResume and activity_onPause use this activity. Until this method runs, they
        // pass null.
        activity = (Activity)arg[0];
    }

    @Override
    public void activity_onDestroy() {

    }

    @Override
    public void activity_onPause() {
        // This pairs with onActivityStarted in activity_onResume, so each resume is matched by a
        // pause.
        XGPushManager.onActivityStoped(activity);
    }


    /**
     * No activity results, permission results, intents, back presses or memory events affect push
     * handling, so these hooks are left empty.
     */
    @Override
    public void activity_onActivityResult(Object[] arg) {

    }

    @Override
    public void activity_onRequestPermissionsResult(Object[] arg) {

    }

    @Override
    public void activity_onNewIntent(Intent intent) {

    }

    @Override
    public void activity_onBackPressed() {

    }

    @Override
    public void activity_onLowMemory() {

    }

    @Override
    public void activity_onStart() {

    }

    @Override
    public void activity_onRestart() {

    }

    @Override
    public void activity_onResume() {
        //通知信鸽 activity 已启动，用于 activity 统计
        XGPushManager.onActivityStarted(activity);
    }

    @Override
    public void activity_onStop() {

    }

    @Override
    public void activity_onTrimMemory(int level) {

    }
}
