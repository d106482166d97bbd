// Stand-in for the Xiaomi push SDK (a push server that commands devices, not here).
// The result of one command, such as "register" with the registration id as first argument.
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {
    final String command, reason, category;
    final List<String> arguments;
    final long resultCode;

    public MiPushCommandMessage(String command, List<String> arguments, long resultCode, String reason, String category) {
        this.command = command;
        this.arguments = arguments;
        this.resultCode = resultCode;
        this.reason = reason;
        this.category = category;
    }

    public String getCommand() { return command; }
    public List<String> getCommandArguments() { return arguments; }
    public long getResultCode() { return resultCode; }
    public String getReason() { return reason; }
    public String getCategory() { return category; }
}
