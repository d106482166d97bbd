// Stand-in for the Meizu push SDK (a push server that commands devices, not here).
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus extends BasicPushStatus {
    final int expireTime;

    public RegisterStatus(String code, String message, String pushId, int expireTime) {
        super(code, message, pushId);
        this.expireTime = expireTime;
    }

    public int getExpireTime() { return expireTime; }
}
