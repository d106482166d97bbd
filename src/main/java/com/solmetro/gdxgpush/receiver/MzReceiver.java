/*
 * Forwards Meizu push SDK callbacks to Unity through UnityPlayer.UnitySendMessage, targeting
 * GoodPush.callbackObjectName and using the static string fields as Unity method names. Register
 * and message callbacks pass their raw string, the unregister flag is sent as "1" or "0", and the
 * status callbacks are flattened into JSON objects. A JSON failure prints its stack trace and the
 * partial object is still sent; a register status without a pushId is dropped.
 */
package com.solmetro.gdxgpush.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.solmetro.gdxgpush.sdk.GoodPush;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MzReceiver extends MzPushMessageReceiver {
    /**
     * Unity method names, one per callback; they are public, static and not final, so any code can
     * change the target at run time, and the Unity object needs a method with the matching name.
     */
    public static String On_Register = "OnRegister";
    public static String On_Message = "OnMessage";
    public static String On_UnRegister = "OnUnRegister";
    public static String On_Push_Status = "OnPushStatus";
    public static String On_Register_Status = "OnRegisterStatus";
    public static String On_UnRegister_Status = "OnUnRegisterStatus";
    public static String On_SubTags_Status = "OnSubTagsStatus";
    public static String On_SubAlias_Status = "OnSubAliasStatus";

    @Override
    //接收注册结果
    public void onRegister(Context context, String pushId) {
        // The push id goes to Unity as a bare string, not wrapped in JSON.
        UnityPlayer.UnitySendMessage(GoodPush.callbackObjectName, On_Register, pushId);
    }

    @Override
    //应用收到消息后，会在此处接收
    public void onMessage(Context context, String message) {
        // The message text is forwarded unchanged.
        UnityPlayer.UnitySendMessage(GoodPush.callbackObjectName, On_Message, message);
    }

    @Override
    //接收注销结果
    public void onUnRegister(Context context, boolean success) {
        // Encodes the boolean as "1" for success and "0" for failure, because UnitySendMessage
        // carries only a string.
        String register = success ? "1" : "0";
        UnityPlayer.UnitySendMessage(GoodPush.callbackObjectName, On_UnRegister, register);
    }

    @Override
    //接收Push开关状态
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        // Both switch states are sent as JSON booleans alongside the push id and message.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pushId",pushSwitchStatus.getPushId());
            jsonObject.put("message",pushSwitchStatus.getMessage());
            jsonObject.put("isSwitchNotificationMessage",pushSwitchStatus.isSwitchNotificationMessage());
            jsonObject.put("isSwitchThroughMessage",pushSwitchStatus.isSwitchThroughMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(GoodPush.callbackObjectName, On_Push_Status, jsonObject.toString());
    }

    @Override
    //接收push注册状态
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // Sends nothing when the status is null or its push id is empty, so only registrations
        // that produced an id reach Unity.
        if (registerStatus != null && !TextUtils.isEmpty(registerStatus.getPushId())) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("pushId",registerStatus.getPushId());
                jsonObject.put("message",registerStatus.getMessage());
                jsonObject.put("expireTime",registerStatus.getExpireTime());
                jsonObject.put("code",registerStatus.getCode());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UnityPlayer.UnitySendMessage(GoodPush.callbackObjectName, On_Register_Status, jsonObject.toString());
        }

    }

    @Override
    //接收注销状态
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        JSONObject jsonObject = new JSONObject();
        try {
            // isUnRegisterSuccess holds the boolean outcome; code and message are copied as given.
            jsonObject.put("isUnRegisterSuccess",unRegisterStatus.isUnRegisterSuccess());
            jsonObject.put("code",unRegisterStatus.getCode());
            jsonObject.put("message",unRegisterStatus.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(GoodPush.callbackObjectName, On_UnRegister_Status, jsonObject.toString());
    }

    @Override
    //接收订阅标签的状态
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code",subTagsStatus.getCode());
            jsonObject.put("message",subTagsStatus.getMessage());
            jsonObject.put("pushId",subTagsStatus.getPushId());
            // Each tag becomes an object with tagId and tagName; for example, two subscribed tags
            // yield a tagList of two such objects, and an empty list yields [].
            List<SubTagsStatus.Tag> tags = subTagsStatus.getTagList();
            JSONArray jsonArray = new JSONArray();
            for (SubTagsStatus.Tag tag:tags){
                JSONObject valueObj = new JSONObject();
                valueObj.put("tagId",tag.getTagId());
                valueObj.put("tagName",tag.getTagName());
                jsonArray.put(valueObj);
            }
            jsonObject.put("tagList",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(GoodPush.callbackObjectName, On_SubTags_Status, jsonObject.toString());
    }

    @Override
    //接收订阅别名的状态
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code",subAliasStatus.getCode());
            jsonObject.put("message",subAliasStatus.getMessage());
            jsonObject.put("pushId",subAliasStatus.getPushId());
            // The reported alias is sent together with code, message and pushId.
            jsonObject.put("alias",subAliasStatus.getAlias());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(GoodPush.callbackObjectName, On_SubAlias_Status, jsonObject.toString());
    }

}
