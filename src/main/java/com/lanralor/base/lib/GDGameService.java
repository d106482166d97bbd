/*
 * Relays the Android Application and Activity lifecycle to a list of plug-in components, and turns
 * JSON messages from Unity into server calls whose answers go back to Unity. Until
 * GDPluginService.init calls setComponents, the list is empty and forwarding reaches no component.
 * Each lifecycle method walks the list in order and wraps multi-argument callbacks in an Object[].
 * activity_onCreate also starts the SDK init request. answerTo builds the shared callback that
 * logs an answer, marks a successful init in GDServerInfo.alreadyInit and relays the JSON to
 * Unity.
 */
package com.lanralor.base.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.lanralor.core.http.GDHttpCallBack;
import com.lanralor.core.http.GDHttpClient;
import com.lanralor.plugin.GDActivity;
import com.lanralor.server.GDServerConnect;
import com.lanralor.server.GDServerInfo;
import com.lanralor.server.log.GDLog;
import com.lanralor.unity.GDUnitySDK;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the Application and Activity lifecycle to each registered plug-in component, and runs
 * the SDK calls that Unity sends.
 */
public class GDGameService {
    /**
     * Name of the Unity GameObject that UnitySendMessage targets; the three names below are the
     * methods on it that receive the init, login and pay answers.
     */
    public static final String UNITY_OBJ = "GDSDKReceiver";
    public static final String INIT_RESULT = "OnInitResult";
    public static final String LOGIN_RESULT = "OnLoginResult";
    public static final String PAY_RESULT = "OnPayResult";

    /**
     * Starts as an empty list, so lifecycle calls made before setComponents reach nothing;
     * components always run in list order.
     */
    private static List<IGDComponentLifeCircle> components = new ArrayList<>();

    /**
     * Replaces the registered components; GDPluginService.init registers the manifest's.
     */
    public static void setComponents(List<IGDComponentLifeCircle> list) {
        // The caller's list object is kept as is, so later changes to it show up in forwarding.
        components = list;
    }

    public static void application_onCreate(Application application) {
        for (IGDComponentLifeCircle c : components) c.application_onCreate(new Object[]{application});
    }

    /**
     * After the components, sends the SDK init request once, while GDServerInfo.needInitSvr.
     */
    public static void activity_onCreate(Activity activity, Bundle savedInstanceState) throws JSONException {
        // Components run first, so their onCreate work is done before the init request is sent.
        for (IGDComponentLifeCircle c : components) c.activity_onCreate(new Object[]{activity, savedInstanceState});
        // alreadyInit only becomes true when an init answer carries result 0 (see answerTo). A
        // failed init is therefore sent again by the next onCreate, and so is one whose answer has
        // not arrived yet.
        if (GDServerInfo.needInitSvr && !GDServerInfo.alreadyInit) {
            GDServerConnect.Init(activity, answerTo(INIT_RESULT, null));
        }
    }

    public static void activity_onStart() {
        for (IGDComponentLifeCircle c : components) c.activity_onStart();
    }

    public static void activity_onRestart() {
        for (IGDComponentLifeCircle c : components) c.activity_onRestart();
    }

    public static void activity_onResume() {
        for (IGDComponentLifeCircle c : components) c.activity_onResume();
    }

    public static void activity_onPause() {
        for (IGDComponentLifeCircle c : components) c.activity_onPause();
    }

    public static void activity_onStop() {
        for (IGDComponentLifeCircle c : components) c.activity_onStop();
    }

    public static void activity_onDestroy() {
        for (IGDComponentLifeCircle c : components) c.activity_onDestroy();
    }

    public static void activity_onLowMemory() {
        for (IGDComponentLifeCircle c : components) c.activity_onLowMemory();
    }

    public static void activity_onBackPressed() {
        for (IGDComponentLifeCircle c : components) c.activity_onBackPressed();
    }

    public static void activity_onTrimMemory(int level) {
        for (IGDComponentLifeCircle c : components) c.activity_onTrimMemory(level);
    }

    public static void activity_onActivityResult(int requestCode, int resultCode, Intent data) {
        // The array holds requestCode, resultCode and data, in that order.
        for (IGDComponentLifeCircle c : components) c.activity_onActivityResult(new Object[]{requestCode, resultCode, data});
    }

    public static void activity_onNewIntent(Intent intent) {
        for (IGDComponentLifeCircle c : components) c.activity_onNewIntent(intent);
    }

    public static void activity_onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (IGDComponentLifeCircle c : components) c.activity_onRequestPermissionsResult(new Object[]{requestCode, permissions, grantResults});
    }

    /**
     * msg names the call in "method" (init, login or pay) beside its arguments; the answer goes to
     * Unity, and a login or pay answer also to the callback set in GDUnitySDK.
     */
    public static void gameSendMsgToSDKBy(String msg) {
        // The requests use whichever activity GDActivity.currentActivity holds at this moment.
        Activity activity = GDActivity.currentActivity;
        try {
            // A message that is not JSON, or lacks method or any required key, ends in the catch
            // below, which only logs, so Unity gets no answer; for example {"method":"login"}
            // without verifyInfo throws at getJSONObject.
            JSONObject json = new JSONObject(msg);
            String method = json.getString("method");
            if ("init".equals(method)) {
                // When the message omits isLoadingIconEnabled, the current GDHttpClient setting is
                // used.
                GDServerConnect.Init(activity, json.optBoolean("isLoadingIconEnabled", GDHttpClient.isLoadingIconEnabled), answerTo(INIT_RESULT, null));
            } else if ("login".equals(method)) {
                // The login callback is read now, so a callback set after this call does not
                // receive this answer.
                GDServerConnect.thirdLogin(activity, json.getJSONObject("verifyInfo"), answerTo(LOGIN_RESULT, GDUnitySDK.loginSuccessCallback));
            } else if ("pay".equals(method)) {
                // orderIdfa must be an object, and accountId, money and param must be present or
                // getString throws; roleName, gameName and gameServerParam fall back to empty
                // strings through optString.
                GDServerConnect.doPay(activity, json.getJSONObject("orderIdfa"), json.optString("roleName"), json.optString("gameName"),
                        json.getString("accountId"), json.getString("money"), json.getString("param"),
                        json.optString("gameServerParam"), answerTo(PAY_RESULT, GDUnitySDK.payCallback));
            } else {
                GDLog.log("gameSendMsgToSDKBy: unknown method " + method);
            }
        } catch (JSONException e) {
            GDLog.log("gameSendMsgToSDKBy: bad message " + e.getMessage());
        }
    }

    /**
     * Sends an answer, or {"result":-1,"message":reason} for a failure, to Unity's unityMethod and
     * then to sdkCallback; an init answer with result 0 sets GDServerInfo.alreadyInit.
     */
    private static GDHttpCallBack answerTo(final String unityMethod, final GDHttpCallBack sdkCallback) {
        return new GDHttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                GDLog.log(unityMethod + ": " + json);
                // optInt falls back to -1, so an answer without a result key never marks init as
                // done.
                if (INIT_RESULT.equals(unityMethod) && json.optInt("result", -1) == 0) {
                    GDServerInfo.alreadyInit = true;
                }
                // Unity receives the whole answer JSON as its message string, and only then does
                // the SDK callback run.
                UnityPlayer.UnitySendMessage(UNITY_OBJ, unityMethod, json.toString());
                if (sdkCallback != null) sdkCallback.onSuccess(json);
            }

            @Override
            public void onFailure(String errorMsg) {
                GDLog.log(unityMethod + " failed: " + errorMsg);
                // A failure is turned into JSON with result -1, so Unity receives JSON on both
                // paths.
                JSONObject error = new JSONObject();
                try {
                    error.put("result", -1);
                    error.put("message", errorMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage(UNITY_OBJ, unityMethod, error.toString());
                if (sdkCallback != null) sdkCallback.onFailure(errorMsg);
            }
        };
    }
}
