// Stand-in for the Tencent push SDK (a push server that commands devices, not here).
// A notification that was shown.
package com.tencent.android.tpush;

public class XGPushShowedResult extends XGPushTextMessage {
    final long msgId;
    final int notificationActionType;
    final String activity;

    public XGPushShowedResult(long msgId, String title, String content, String customContent, int notificationActionType, String activity) {
        super(title, content, customContent);
        this.msgId = msgId;
        this.notificationActionType = notificationActionType;
        this.activity = activity;
    }

    public long getMsgId() { return msgId; }
    public int getNotificationActionType() { return notificationActionType; }
    public String getActivity() { return activity; }
}
