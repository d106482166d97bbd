// Stand-in for the Meizu push SDK (a push server that commands devices, not here).
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus extends BasicPushStatus {
    final boolean notificationMessage, throughMessage;

    public PushSwitchStatus(String code, String message, String pushId, boolean notificationMessage, boolean throughMessage) {
        super(code, message, pushId);
        this.notificationMessage = notificationMessage;
        this.throughMessage = throughMessage;
    }

    public boolean isSwitchNotificationMessage() { return notificationMessage; }
    public boolean isSwitchThroughMessage() { return throughMessage; }
}
