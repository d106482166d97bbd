// Small working replacement for the MSDK HttpDNS resolver (outside code, not here): it resolves
// with the system resolver and answers the IPv4 addresses joined with ";", or null.
package com.tencent.msdk.dns;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class MSDKDnsResolver {
    private static final MSDKDnsResolver instance = new MSDKDnsResolver();
    private Context context;
    private String openId;

    public static MSDKDnsResolver getInstance() {
        return instance;
    }

    public void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public String getAddrByName(String domain) {
        StringBuilder ips = new StringBuilder();
        try {
            for (InetAddress address : InetAddress.getAllByName(domain)) {
                if (address instanceof Inet4Address) {
                    ips.append(ips.length() == 0 ? "" : ";").append(address.getHostAddress());
                }
            }
        } catch (UnknownHostException e) {
            return null;
        }
        return ips.length() == 0 ? null : ips.toString();
    }

    public boolean WGSetDnsOpenId(String id) {
        openId = id;
        return id != null && !id.isEmpty();
    }
}
