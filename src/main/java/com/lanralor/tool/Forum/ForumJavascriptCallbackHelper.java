/*
 * Keeps one shared instance and the fixed name under which both forum web screens register it as a
 * JavaScript interface.
 */
package com.lanralor.tool.Forum;

/**
 * 供WEBVIEW注入的JS回调对象
 */
public class ForumJavascriptCallbackHelper {
    private static final ForumJavascriptCallbackHelper mInstance = new ForumJavascriptCallbackHelper();

    public static ForumJavascriptCallbackHelper getInstance() {
        return mInstance;
    }

    public static String getJavaScriptName(){
        //如果这个名字发生了改变，那么WEBVIEW就需要重新再注入一遍 否则JS回调就无法执行
        return "ForumJavascriptCallbackHelper";
    }
}
