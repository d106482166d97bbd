// Stand-in for the Tencent push SDK (a push server that commands devices, not here).
package com.tencent.android.tpush;

public interface XGPushNotifactionCallback {
    void handleNotify(XGNotifaction notifaction);
}
