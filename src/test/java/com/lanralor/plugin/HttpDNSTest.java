/*
 * Robolectric tests of GDPluginHttpDNS. Its static lookups map a resolvable host to its address,
 * and answer "0" or the unchanged URL when the host does not resolve. Its application_onCreate
 * falls back to the stored server address when the configured host does not resolve.
 */
package com.lanralor.plugin;

import static org.junit.Assert.assertEquals;

import com.lanralor.server.GDServerInfo;
import com.tencent.beacon.event.UserAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpDNSTest {
    @Test
    public void staticCallsResolveOrAnswerAsTheCodeSays() {
        assertEquals("127.0.0.1", GDPluginHttpDNS.getHostByName("localhost"));
        assertEquals("0", GDPluginHttpDNS.getHostByName("no.such.host.invalid"));
        // getAddrByName swaps only the host and keeps scheme, port and path; an unresolvable host
        // or an unparsable URL gives "0".
        assertEquals("http://127.0.0.1:8080/a", GDPluginHttpDNS.getAddrByName("http://localhost:8080/a"));
        assertEquals("0", GDPluginHttpDNS.getAddrByName("http://no.such.host.invalid/a"));
        assertEquals("0", GDPluginHttpDNS.getAddrByName("not a url"));
        // testUrl differs from getAddrByName by returning the input URL unchanged when the host
        // does not resolve.
        assertEquals("http://127.0.0.1/a", GDPluginHttpDNS.testUrl("http://localhost/a"));
        assertEquals("http://no.such.host.invalid/a", GDPluginHttpDNS.testUrl("http://no.such.host.invalid/a"));
        assertEquals(0, GDPluginHttpDNS.WGSetDnsOpenId("player"));
        assertEquals(-1, GDPluginHttpDNS.WGSetDnsOpenId(""));
        GDPluginHttpDNS.setAppKey("beacon-key");
        assertEquals("beacon-key", UserAction.appKey);
    }

    @Test
    public void failingResolveAtStartUsesTheStoredAddress() {
        // Application start has already replaced localhost with its address and stored it, and
        // this test expects onCreate to restore that value.
        assertEquals("http://127.0.0.1:18321", GDServerInfo.serverIP);
        GDServerInfo.serverIP = "http://no.such.host.invalid:18321";
        new GDPluginHttpDNS().application_onCreate(new Object[]{RuntimeEnvironment.getApplication()});
        assertEquals("http://127.0.0.1:18321", GDServerInfo.serverIP);
    }
}
