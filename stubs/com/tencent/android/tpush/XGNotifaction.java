// Stand-in for the Tencent push SDK (a push server that commands devices, not here).
// An incoming notification that the app's callback decides to show.
package com.tencent.android.tpush;

public class XGNotifaction {
    public boolean shown = false;

    public void doNotify() {
        shown = true;
    }
}
