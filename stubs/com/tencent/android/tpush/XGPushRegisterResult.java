// Stand-in for the Tencent push SDK (a push server that commands devices, not here).
// The result of a registration.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    final String token, deviceId, account, ticket;
    final long accessId;
    final short ticketType;

    public XGPushRegisterResult(String token, long accessId, String deviceId, String account, String ticket, short ticketType) {
        this.token = token;
        this.accessId = accessId;
        this.deviceId = deviceId;
        this.account = account;
        this.ticket = ticket;
        this.ticketType = ticketType;
    }

    public String getToken() { return token; }
    public long getAccessId() { return accessId; }
    public String getDeviceId() { return deviceId; }
    public String getAccount() { return account; }
    public String getTicket() { return ticket; }
    public short getTicketType() { return ticketType; }
}
