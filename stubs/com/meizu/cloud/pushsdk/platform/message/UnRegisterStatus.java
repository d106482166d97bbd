// Stand-in for the Meizu push SDK (a push server that commands devices, not here).
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus extends BasicPushStatus {
    final boolean success;

    public UnRegisterStatus(String code, String message, String pushId, boolean success) {
        super(code, message, pushId);
        this.success = success;
    }

    public boolean isUnRegisterSuccess() { return success; }
}
