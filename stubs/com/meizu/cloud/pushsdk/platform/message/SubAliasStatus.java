// Stand-in for the Meizu push SDK (a push server that commands devices, not here).
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus extends BasicPushStatus {
    final String alias;

    public SubAliasStatus(String code, String message, String pushId, String alias) {
        super(code, message, pushId);
        this.alias = alias;
    }

    public String getAlias() { return alias; }
}
