// Stand-in for the Meizu push SDK (a push server that commands devices, not here).
// What every status that the push service reports holds.
package com.meizu.cloud.pushsdk.platform.message;

public class BasicPushStatus {
    final String code, message, pushId;

    public BasicPushStatus(String code, String message, String pushId) {
        this.code = code;
        this.message = message;
        this.pushId = pushId;
    }

    public String getCode() { return code; }
    public String getMessage() { return message; }
    public String getPushId() { return pushId; }
}
