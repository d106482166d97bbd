/*
 * Rewrites the game server URL so that its host is replaced by an address resolved through
 * MSDKDnsResolver, and keeps the last successful result in SharedPreferences as a fallback.
 * application_onCreate must run first. It stores the Context in the static curContext, starts
 * UserAction, initializes the resolver once per process and then rewrites GDServerInfo.serverIP
 * through resolvedUrl. setAppKey and initHttpDNS do nothing while curContext is null, and the
 * persistence helpers dereference it directly. The static helpers resolve a bare domain or a full
 * URL without persisting anything, and each keeps only the first entry of the resolver's
 * semicolon-separated answer.
 */
package com.lanralor.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.lanralor.base.lib.IGDComponentLifeCircle;
import com.lanralor.server.GDServerInfo;
import com.tencent.beacon.event.UserAction;
import com.tencent.msdk.dns.MSDKDnsResolver;

import java.net.MalformedURLException;
import java.net.URL;

public class GDPluginHttpDNS implements IGDComponentLifeCircle {
    private static final String TAG = "GOOD_HttpDNSResolver";
    /**
     * Holds the last URL that resolvedUrl produced in application_onCreate; comparing against it
     * lets a repeated onCreate skip a serverIP that was already rewritten.
     */
    private static String newIp = null;
    private static String oldIp = null;
    /**
     * Guards resolver initialization so it happens once per process even if application_onCreate
     * is called again.
     */
    private static boolean isInit = false;
    private static Context curContext = null;

    /**
     * Writes synchronously with commit and returns whether the write reached storage; requires
     * curContext to be set.
     */
    private boolean storeIp(String newIp) {
        SharedPreferences sharedPreferences = curContext.getSharedPreferences("InitialParam", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        return editor.putString("newIp", newIp).commit();
    }

    /**
     * Falls back to defaultIp when nothing has been stored under "newIp" yet.
     */
    private String getStoredIp(String defaultIp) {
        SharedPreferences sharedPreferences = curContext.getSharedPreferences("InitialParam", Context.MODE_PRIVATE);
        return sharedPreferences.getString("newIp", defaultIp);
    }

    /**
     * Resolves a bare domain: an answer "a;b" yields "a", a single entry is returned unchanged,
     * and a null answer yields the string "0" rather than null.
     */
    public static String getHostByName(String domain) {
        Log.d(TAG, "getHostByName: 开始解析HttpDNS");
        String ips = MSDKDnsResolver.getInstance().getAddrByName(domain);
        String ip;
        if (ips != null) {
            Log.d(TAG, "getHostByName: " + ips);
            if (ips.contains(";")) {
                ip = ips.substring(0, ips.indexOf(";"));
            } else {
                ip = ips;
            }
            Log.d(TAG, "getHostByName: url解析成功：新的ip：" + ip);
            return ip;
        }
        Log.d(TAG, "getHostByName: 解析失败");
        return "0";
    }

    /**
     * Takes a full URL and returns it with the host swapped for the first resolved address, or
     * "0".
     */
    public static String getAddrByName(String url) {
        Log.d(TAG, "getAddrByName: 开始解析HttpDNS");
        try {
            URL oldUrl = new URL(url);
            String ips = MSDKDnsResolver.getInstance().getAddrByName(oldUrl.getHost());
            if (ips != null) {
                Log.d(TAG, "getAddrByName: " + ips);
                if (ips.contains(";")) {
                    ips = ips.substring(0, ips.indexOf(";"));
                }
                Log.d(TAG, "getAddrByName: url解析成功：新的ip：" + ips);
                // replaceFirst takes the host as a regular expression and replaces its first
                // match, which in a normal URL is the host right after the scheme, so port and
                // path stay intact.
                return url.replaceFirst(oldUrl.getHost(), ips);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Reached both when the resolver returns null and when the URL cannot be parsed, so
        // callers see "0" in either case.
        Log.d(TAG, "getAddrByName: 解析失败");
        return "0";
    }

    /**
     * Unlike getAddrByName, this persists the whole rewritten URL under "newIp". On failure it
     * returns the last persisted URL, or the input itself if nothing was ever stored.
     */
    public String resolvedUrl(String url) {
        Log.d(TAG, "resolvedUrl: 开始解析HttpDNS");
        try {
            URL oldUrl = new URL(url);
            String ips = MSDKDnsResolver.getInstance().getAddrByName(oldUrl.getHost());
            if (ips != null) {
                String ip;
                if (ips.contains(";")) {
                    ip = ips.substring(0, ips.indexOf(";"));
                } else {
                    ip = ips;
                }
                String newApiUrl = url.replaceFirst(oldUrl.getHost(), ip);
                Log.d(TAG, "getResolvedUrl: url解析成功：新的ip：" + newApiUrl);
                // Stored so that a later failed resolution can still return this rewritten URL
                // through getStoredIp.
                storeIp(newApiUrl);
                return newApiUrl;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getResolvedUrl: 解析失败，使用上次的ip");
        return getStoredIp(url);
    }

    public static void setAppKey(String appkey) {
        if (curContext != null) {
            try {
                UserAction.setAppKey(appkey);
                UserAction.initUserAction(curContext);
            } catch (Exception e) {
                Log.e("GOODSDK", "setAppKey: 初始化灯塔appKey失败" + e.getMessage());
            }
        }
    }

    public static void initHttpDNS() {
        if (curContext != null) {
            Log.d("GOODSDK", "initHttpDNS: 初始化HttpDNS");
            MSDKDnsResolver.getInstance().init(curContext);
        }
    }

    /**
     * Resolves the same way as resolvedUrl but touches no stored state and returns the input URL
     * unchanged on failure, so it needs no Context.
     */
    public static String testUrl(String url) {
        Log.d("GOODSDK", "resolvedUrl: 开始解析HttpDNS");
        try {
            URL oldUrl = new URL(url);
            String ips = MSDKDnsResolver.getInstance().getAddrByName(oldUrl.getHost());
            if (ips != null) {
                String ip;
                if (ips.contains(";")) {
                    ip = ips.substring(0, ips.indexOf(";"));
                } else {
                    ip = ips;
                }
                String newApiUrl = url.replaceFirst(oldUrl.getHost(), ip);
                Log.d("GOODSDK", "getResolvedUrl: url解析成功：新的ip：" + newApiUrl);
                return newApiUrl;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        Log.d("GOODSDK", "getResolvedUrl: 解析失败，使用上次的ip");
        return url;
    }

    /**
     * Maps the resolver's boolean result to 0 for success and -1 for failure.
     */
    public static int WGSetDnsOpenId(String openid) {
        return MSDKDnsResolver.getInstance().WGSetDnsOpenId(openid) ? 0 : -1;
    }

    @Override
    public void application_onCreate(Object[] args) {
        // args[0] must be a Context; it becomes the shared static context that the other methods
        // depend on.
        curContext = (Context) args[0];
        Log.d(TAG, "application_OnCreate: HttpDNS组件开始-->");
        UserAction.initUserAction(curContext);
        if (!isInit) {
            oldIp = GDServerInfo.serverIP;
            // 初始化 MSDK
            MSDKDnsResolver.getInstance().init(curContext);
            isInit = true;
        }
        // Skips resolution when serverIP is empty, or when it equals newIp because it already
        // holds the rewritten URL from an earlier call.
        if (!TextUtils.isEmpty(GDServerInfo.serverIP) && !GDServerInfo.serverIP.equals(newIp)) {
            newIp = resolvedUrl(GDServerInfo.serverIP);
            // serverIP now holds a full URL: the freshly resolved one, the stored one, or the
            // original if neither exists.
            GDServerInfo.serverIP = newIp;
        }
    }

    @Override
    public void activity_onCreate(Object[] args) {

    }

    @Override
    public void activity_onStart() {

    }

    @Override
    public void activity_onRestart() {

    }

    @Override
    public void activity_onResume() {

    }

    @Override
    public void activity_onPause() {

    }

    @Override
    public void activity_onStop() {

    }

    @Override
    public void activity_onDestroy() {

    }

    @Override
    public void activity_onTrimMemory(int level) {

    }

    @Override
    public void activity_onActivityResult(Object[] object) {

    }

    @Override
    public void activity_onRequestPermissionsResult(Object[] objects) {

    }

    @Override
    public void activity_onNewIntent(Intent intent) {

    }

    @Override
    public void activity_onBackPressed() {

    }

    @Override
    public void activity_onLowMemory() {

    }
}
