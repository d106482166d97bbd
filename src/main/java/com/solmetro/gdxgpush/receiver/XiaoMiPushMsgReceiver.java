/*
 * Forwards Xiaomi MiPush callbacks to Unity through UnityPlayer.UnitySendMessage, targeting
 * GoodPush.callbackObjectName with the static string fields as method names. Pass-through, clicked
 * and arrived messages each call the superclass first and are then converted by
 * miPushMessageToJSON. Register results go through miRegisterSucJSON and are sent only when it
 * returns an object. Command results go to the superclass only, and nothing reaches Unity.
 */
package com.solmetro.gdxgpush.receiver;

import android.content.Context;

import com.solmetro.gdxgpush.sdk.GoodPush;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaoMiPushMsgReceiver extends PushMessageReceiver {
    public static String Receive_Pass_Through_Message = "OnReceivePassThroughMessage";
    public static String Notification_Message_Clicked = "OnNotificationMessageClicked";
    public static String Notification_Message_Arrived = "OnNotificationMessageArrived";
    public static String Receive_Register_Result = "OnReceiveRegisterResult";
    public static String Command_Result = "OnCommandResult";

    /**
     * Copies the message's fields into one JSON object. The extra map is converted to JSON text
     * and stored as a string under extra, so Unity has to parse that value a second time; the key
     * is left out when the map is null. Any other exception stops the copy silently, and the
     * fields added so far are returned.
     */
    private JSONObject miPushMessageToJSON(MiPushMessage miPushMessage)
    {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("messageId",miPushMessage.getMessageId());
            jsonObject.put("isArrivedMessage",miPushMessage.isArrivedMessage());
            jsonObject.put("messageType",miPushMessage.getMessageType());
            jsonObject.put("content",miPushMessage.getContent());
            jsonObject.put("alias",miPushMessage.getAlias());
            jsonObject.put("userAccount",miPushMessage.getUserAccount());
            jsonObject.put("topic",miPushMessage.getTopic());
            jsonObject.put("notifyType",miPushMessage.getNotifyType());
            jsonObject.put("notifyId",miPushMessage.getNotifyId());
            jsonObject.put("isNotified",miPushMessage.isNotified());
            jsonObject.put("description",miPushMessage.getDescription());
            jsonObject.put("title",miPushMessage.getTitle());
            jsonObject.put("category",miPushMessage.getCategory());
            jsonObject.put("passThrough",miPushMessage.getPassThrough());
            if(miPushMessage.getExtra() != null){
                String str = new JSONObject(miPushMessage.getExtra()).toString();
                jsonObject.put("extra",str);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        catch (Exception ex){
        }
        return jsonObject;
    }
    /**
     * Returns null unless the command is "register" and the result code is 0; in that case it
     * builds {command, resultCode, reason, category, regId}, taking regId from the first command
     * argument. With no arguments cmdArg1 is null, and org.json's put with a null value removes
     * the key, so regId is then absent.
     */
    private JSONObject miRegisterSucJSON(MiPushCommandMessage message)
    {
        JSONObject rgJo = null;
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);

        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("command",message.getCommand());
                    jo.put("resultCode",message.getResultCode());
                    jo.put("reason",message.getReason());
                    jo.put("category",message.getCategory());
                    jo.put("regId",cmdArg1);
                    rgJo = jo;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return rgJo;
    }
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        super.onReceivePassThroughMessage(context, miPushMessage);
        JSONObject jsonObject = miPushMessageToJSON(miPushMessage);
        UnityPlayer.UnitySendMessage(GoodPush.callbackObjectName, Receive_Pass_Through_Message, jsonObject.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageClicked(context, miPushMessage);
        JSONObject jsonObject = miPushMessageToJSON(miPushMessage);
        UnityPlayer.UnitySendMessage(GoodPush.callbackObjectName, Notification_Message_Clicked, jsonObject.toString());

    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageArrived(context, miPushMessage);
        JSONObject jsonObject = miPushMessageToJSON(miPushMessage);
        UnityPlayer.UnitySendMessage(GoodPush.callbackObjectName, Notification_Message_Arrived, jsonObject.toString());

    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        super.onReceiveRegisterResult(context, miPushCommandMessage);
        JSONObject jsonObject = miRegisterSucJSON(miPushCommandMessage);
        // Null means a failed or non-register result, and Unity is not told about it.
        if(jsonObject != null){
            UnityPlayer.UnitySendMessage(GoodPush.callbackObjectName, Receive_Register_Result, jsonObject.toString());
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        // Only the superclass handler runs; command results are not forwarded to Unity.
        super.onCommandResult(context, miPushCommandMessage);
        
    }
}
