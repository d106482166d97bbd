// Stand-in for the Tencent push SDK (a push server that commands devices, not here).
// A notification that was clicked (action type 0) or cleared (2).
package com.tencent.android.tpush;

public class XGPushClickedResult extends XGPushShowedResult {
    final long actionType;

    public XGPushClickedResult(long msgId, String title, String content, String customContent, int notificationActionType, String activityName, long actionType) {
        super(msgId, title, content, customContent, notificationActionType, activityName);
        this.actionType = actionType;
    }

    public String getActivityName() { return activity; }
    public long getActionType() { return actionType; }
}
