/*
 * Static bridge between a Unity game and the XG push SDK: Unity-side code calls these static
 * methods, which act on UnityPlayer.currentActivity (or a passed Context) and forward to
 * XGPushManager or XGPushConfig. Registration first reads the Mi and Mz channel ids and keys from
 * manifest meta-data through getDataValue, hands them to XGPushConfig, then registers. The
 * no-argument registerPush stores the token and accessId in shared static fields on success and
 * reports a JSON result to the Unity object named by callbackObjectName. addLocalNotification
 * turns a JSON string into an XGLocalMessage, while the account and tag calls delegate with
 * callbacks that ignore their results.
 */
package com.solmetro.gdxgpush.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodPush {

    /**
     * Method names on the Unity receiver object; of these, only REGISTER_RESULT is sent from this
     * class, by registerPush().
     */
    public static final String TEXT_MESSAGE = "OnTextMessage";
    public static final String NOTIFICATION_SHOWED_RESULT = "OnNotificationShowedResult";
    public static final String NOTIFICATION_CLICKED_RESULT = "OnNotificationClickedResult";
    public static final String REGISTER_RESULT = "OnRegisterResult";
    public static final String UNREGISTER_RESULT = "OnUnregisterResult";
    public static final String SET_TAG_RESULT = "OnSetTagResult";
    public static final String DELETE_TAG_RESULT = "OnDeleteTagResult";

    /**
     * Target GameObject name for UnitySendMessage; change it through setCallbackObjectName before
     * registerPush() completes, or the result goes to the old name.
     */
    public static String callbackObjectName = "Good_XG_Message_Receiver";

    public static void setCallbackObjectName(String callbackName){
        callbackObjectName = callbackName;
    }

    private static final String TAG = "SSSSS_GoodPush";
    /**
     * Caches for token and accessId, where null and -1 mean not yet known, so the getters fall
     * back to querying XGPushConfig.
     */
    public static String token = null;
    public static long accessId = -1;

    /**
     * Uses currentActivity, as do most methods here, so a running Unity activity is required.
     */
    public static void enableDebug(boolean enable) {
        XGPushConfig.enableDebug(UnityPlayer.currentActivity, enable);
    }

    public static void clearLocalNotifications() {
        clearLocalNotifications(UnityPlayer.currentActivity);
    }

    public static void clearLocalNotifications(Context context) {
        Log.d(TAG, "clearLocalNotifications: 清空本地推送");
        XGPushManager.clearLocalNotifications(context);
    }

    /**
     * Expects a JSON object whose "time" looks like "YYYY-MM-DD HH:MM:SS"; a malformed time is
     * skipped silently with no log, and a missing key throws JSONException, which is caught below,
     * so nothing is scheduled.
     */
    public static void addLocalNotification(String data) {
        if(!TextUtils.isEmpty(data)){
            try {
                JSONObject jsonObject = new JSONObject(data);

                String timeStamp = jsonObject.getString("time");
                if(!TextUtils.isEmpty(timeStamp)){
                    // Exactly one space is allowed: "date time" yields two parts, and anything
                    // else schedules nothing.
                    String[] timeSplit = timeStamp.split(" ");
                    if(timeSplit.length == 2){
                        // Dashes are dropped, so "YYYY-MM-DD" becomes "YYYYMMDD".
                        String date  = timeSplit[0].replaceAll("-", "");
                        String[] hourSplit = timeSplit[1].split(":");
                        // Three colon parts are required, but the seconds are discarded, so
                        // scheduling is to the minute.
                        if(hourSplit.length == 3) {
                            String hour  = hourSplit[0];
                            String min  = hourSplit[1];

                            // getInt and getString throw when a key is absent or not convertible,
                            // so every key below is mandatory in the input even if the caller
                            // doesn't care about it.
                            int type = jsonObject.getInt("msg_type");
                            int action_type = jsonObject.getInt("action_type");
                            String title = jsonObject.getString("title");
                            String content = jsonObject.getString("content");
                            int style_id = jsonObject.getInt("style_id");
                            long builderId = jsonObject.getLong("builderId");
                            String activity = jsonObject.getString("activity");
                            String intent = jsonObject.getString("intent");
                            String url = jsonObject.getString("url");
                            String ring_raw = jsonObject.getString("ring_raw");
                            String packageDownloadUrl = jsonObject.getString("packageDownloadUrl");
                            String small_icon = jsonObject.getString("small_icon");
                            String custom_content = jsonObject.getString("custom_content");
                            int icon_type = jsonObject.getInt("icon_type");
                            int lights = jsonObject.getInt("lights");
                            int ring = jsonObject.getInt("ring");
                            int vibrate = jsonObject.getInt("vibrate");
                            String packageName = jsonObject.getString("packageName");
                            String icon_res = jsonObject.getString("icon_res");

                            XGLocalMessage local_msg = new XGLocalMessage();

                            local_msg.setSmall_icon(small_icon);
                            local_msg.setIcon_type(icon_type);
                            local_msg.setLights(lights);
                            local_msg.setRing(ring);
                            local_msg.setVibrate(vibrate);
                            local_msg.setPackageName(packageName);
                            local_msg.setIcon_res(icon_res);

                            local_msg.setType(type);
                            local_msg.setTitle(title);
                            local_msg.setContent(content);

                            local_msg.setDate(date);
                            local_msg.setHour(hour);
                            local_msg.setMin(min);

                            local_msg.setBuilderId(builderId);
                            local_msg.setAction_type(action_type);
                            local_msg.setActivity(activity);
                            local_msg.setUrl(url);
                            local_msg.setIntent(intent);

                            local_msg.setStyle_id(style_id);
                            local_msg.setRing_raw(ring_raw);
                            // custom_content is stored as one string under the key
                            // "custom_content", not parsed into separate entries.
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("custom_content", custom_content);
                            local_msg.setCustomContent(map);
                            local_msg.setPackageDownloadUrl(packageDownloadUrl);
                            // Schedules against currentActivity, whereas clearing can take any
                            // Context.
                            XGPushManager.addLocalNotification(UnityPlayer.currentActivity, local_msg);
                            Log.d(TAG, "addLocalNotification: " + data);
                        }
                    }

                }

            } catch (JSONException e) {
                // Any parse failure ends here: the stack trace is printed, nothing is scheduled
                // and Unity is not told.
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the cache lazily; once a non-null token is cached it is never re-queried here, and
     * null is returned to callers as "".
     */
    public static String getToken() {
        if (token == null) {
            token = XGPushConfig.getToken(UnityPlayer.currentActivity);
        }
        return token == null ? "" : token;
    }

    /**
     * Returns the SDK value while the cache is -1 but doesn't store it; storing happens in the
     * registerPush() success path.
     */
    public static long getAccessId() {
        Log.d(TAG, "getAccessId() called");
        return accessId == -1 ?
                XGPushConfig.getAccessId(UnityPlayer.currentActivity)
                : accessId;
    }

    /**
     * Overload that reads meta-data through the current activity's package manager.
     */
    private static String getDataValue(String k) {
        return getDataValue(UnityPlayer.currentActivity, k);
    }
    /**
     * Returns "" when the package is not found or the key is not declared in meta-data.
     */
    private static String getDataValue(Context context,String k) {
        String dataName = "";
        try {
            // 读取清单中的 meta-data 值
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Bundle.getString returns the default both for absent keys and for non-string values,
            // so a purely numeric manifest value, which Android stores as a number, also reads
            // back as "".
            dataName = info.metaData == null ? "" : info.metaData.getString(k, "");
        } catch (PackageManager.NameNotFoundException e) {
            dataName = "";
            Log.d(TAG, "getDataValue: 找不到");
        }
        return dataName;
    }
    /**
     * Same channel setup and registration as registerPush() but on the given Context with empty
     * callbacks, so it neither caches the token nor notifies Unity.
     */
    public static void registerPush(Context context) {
        XGPushConfig.enableOtherPush(context, true);
        // Only the first "aaa_" occurrence is removed, for example "aaa_123" becomes "123"; the Mz
        // key is used as read.
        String mzAppId = getDataValue(context,"com.solmetro.mz.appid").replaceFirst("aaa_", "");
        String mzAppKey = getDataValue(context,"com.solmetro.mz.appkey");
        XGPushConfig.setMzPushAppId(context, mzAppId);
        XGPushConfig.setMzPushAppKey(context, mzAppKey);

        String miAppId =getDataValue(context,"com.solmetro.mi.appid");
        String miAppKey =getDataValue(context,"com.solmetro.mi.appkey");

        // Both Mi values get the same first-"aaa_" removal.
        miAppId = miAppId.replaceFirst("aaa_", "");
        miAppKey = miAppKey.replaceFirst("aaa_", "");

        XGPushConfig.setMiPushAppId(context, miAppId);
        XGPushConfig.setMiPushAppKey(context, miAppKey);

        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
            }
        });

    }
    /**
     * Enables the third-party channels before setting their ids and keys, then registers with the
     * application context.
     */
    public static void registerPush() {
        // 启用第三方推送
        XGPushConfig.enableOtherPush(UnityPlayer.currentActivity.getApplicationContext(), true);
        String mzAppId = getDataValue("com.solmetro.mz.appid").replaceFirst("aaa_", "");
        String mzAppKey = getDataValue("com.solmetro.mz.appkey");
        XGPushConfig.setMzPushAppId(UnityPlayer.currentActivity.getApplicationContext(), mzAppId);
        XGPushConfig.setMzPushAppKey(UnityPlayer.currentActivity.getApplicationContext(), mzAppKey);

        String miAppId =getDataValue("com.solmetro.mi.appid");
        String miAppKey =getDataValue("com.solmetro.mi.appkey");

        miAppId = miAppId.replaceFirst("aaa_", "");
        miAppKey = miAppKey.replaceFirst("aaa_", "");

        XGPushConfig.setMiPushAppId(UnityPlayer.currentActivity.getApplicationContext(), miAppId);
        XGPushConfig.setMiPushAppKey(UnityPlayer.currentActivity.getApplicationContext(), miAppKey);

        XGPushManager.registerPush(UnityPlayer.currentActivity.getApplicationContext(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.w(TAG, "信鸽注册成功->token:" + data + "->flag" + flag);

                // Flag 0 is treated as success with the token in data; other flags leave the
                // caches unchanged but still report to Unity with code set to the flag.
                if(flag == 0){
                    token = String.valueOf(data);
                    // accessId is still -1 at this point, so getAccessId queries XGPushConfig, and
                    // the result is kept for later calls.
                    accessId = getAccessId();
                }

                // deviceId, account, ticket and ticketType are always empty strings; token is
                // String.valueOf(data), so a null data becomes "null".
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", flag);
                    jsonObject.put("accessId", accessId);
                    jsonObject.put("deviceId", "");
                    jsonObject.put("account", "");
                    jsonObject.put("ticket", "");
                    jsonObject.put("ticketType", "");
                    jsonObject.put("token", String.valueOf(data));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Sent for every onSuccess call; onFail only logs, so Unity receives nothing when
                // registration fails.
                UnityPlayer.UnitySendMessage(callbackObjectName, REGISTER_RESULT, jsonObject.toString());


            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.w(TAG, "信鸽注册失败->token:" + data + ", errCode:" + errCode + ",msg:" + msg);
            }
        });
    }

    /**
     * Account-based registration variant that only logs the outcome, with no caching and no Unity
     * message.
     */
    public static void registerPush(String account, String ticket, int ticketType, String qua) {
        XGPushManager.registerPush(UnityPlayer.currentActivity, account, ticket, ticketType, qua, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.d("TPush", "动态注册成功，设备token为：" + data);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d("TPush", "动态注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
    }

    /**
     * The outcome is only logged; cached token and accessId are not cleared.
     */
    public static void unregisterPush(){
        XGPushManager.unregisterPush(UnityPlayer.currentActivity, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object o, int i) {
                Log.w("TPush", "反注册信鸽成功");
            }

            @Override
            public void onFail(Object o, int i, String s) {
                Log.w("TPush", "反注册信鸽失败");
            }
        });
    }

    /**
     * Results of this and the following account calls are ignored, so callers can't learn whether
     * they succeeded.
     */
    public static void bindAccount(String account) {
        XGPushManager.bindAccount(UnityPlayer.currentActivity, account, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object o, int i) {

            }

            @Override
            public void onFail(Object o, int i, String s) {

            }
        });
    }

    /**
     * Callback results are discarded, as in bindAccount.
     */
    public static void appendAccount(String account) {
        XGPushManager.appendAccount(UnityPlayer.currentActivity, account, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object o, int i) {

            }

            @Override
            public void onFail(Object o, int i, String s) {

            }
        });
    }

    /**
     * Callback results are discarded; nothing is reported to Unity.
     */
    public static void delAccount(String account) {
        XGPushManager.delAccount(UnityPlayer.currentActivity, account, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object o, int i) {

            }

            @Override
            public void onFail(Object o, int i, String s) {

            }
        });
    }

    /**
     * Callback results are discarded, like the other account calls.
     */
    public static void delAllAccount() {
        XGPushManager.delAllAccount(UnityPlayer.currentActivity, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object o, int i) {

            }

            @Override
            public void onFail(Object o, int i, String s) {

            }
        });
    }

    /**
     * No callback is passed, and SET_TAG_RESULT and DELETE_TAG_RESULT are never sent from here.
     */
    public static void setTag(String tagName) {
        XGPushManager.setTag(UnityPlayer.currentActivity, tagName);
    }

    public static void deleteTag(String tagName) {
        XGPushManager.deleteTag(UnityPlayer.currentActivity, tagName);
    }
}
