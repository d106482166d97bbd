/*
 * Receives the XG push SDK's callbacks and turns them into JSON strings sent through
 * UnityPlayer.UnitySendMessage to the object named by GoodPush.callbackObjectName, with a GoodPush
 * constant choosing the Unity method. Shown notifications are also saved through
 * NotificationService and announced with a broadcast. A successful registration writes the token
 * and accessId into static GoodPush fields, and an unregister result of any code triggers
 * GoodPush.registerPush(). When building the JSON throws, the stack trace is printed and the
 * partly filled object is still sent.
 */
package com.solmetro.gdxgpush.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.solmetro.gdxgpush.bean.XGNotification;
import com.solmetro.gdxgpush.common.NotificationService;
import com.solmetro.gdxgpush.sdk.GoodPush;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {
	private static final String TAG = "SSSSS_MessageReceiver";
	/**
	 * Created once per receiver instance and reused for every shown-notification broadcast; it
	 * carries no extras, only its action.
	 */
	private Intent intent = new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW");

	/**
	 * Saves a record of the displayed notification, broadcasts that one arrived, then reports it
	 * to Unity; when the context or result is null it returns early and does none of these.
	 */
	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
		if (context == null || notifiShowedRlt == null) {
			Log.d(TAG,"onNotifactionShowedResult: null");
			return;
		}

		// 工具类，将通知消息存入本地数据库
		XGNotification notific = new XGNotification();
		notific.setMsg_id(notifiShowedRlt.getMsgId());
		notific.setTitle(notifiShowedRlt.getTitle());
		notific.setContent(notifiShowedRlt.getContent());
		notific.setNotificationActionType(notifiShowedRlt.getNotificationActionType());
		notific.setActivity(notifiShowedRlt.getActivity());
		// Local time at the moment of the callback, formatted with the pattern yyyy-MM-dd HH:mm:ss
		// into a 19-character string; the same string is stored in the record and sent to Unity as
		// updateTime.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c=Calendar.getInstance();
		String time=format.format(c.getTime());
		notific.setUpdate_time(time);
		NotificationService.getInstance(context).save(notific);
		// 收到通知时，发送广播
		context.sendBroadcast(intent);
		
		Log.d(TAG, "+++++++++++++++++++++++++++++展示通知的回调");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("msgId",notifiShowedRlt.getMsgId());
			jsonObject.put("title",notifiShowedRlt.getTitle());
			jsonObject.put("content",notifiShowedRlt.getContent());
			jsonObject.put("notificationActionType",notifiShowedRlt.getNotificationActionType());

			// The custom content is itself parsed as JSON, and only its custom_content value is
			// forwarded; a null or empty string, or a missing or JSON-null key, leaves
			// customContent empty. If the text is not valid JSON the parse throws, so
			// customContent and updateTime are never added, while msgId, title, content and
			// notificationActionType already are.
			String content = notifiShowedRlt.getCustomContent();
			String customContent = "";
			if(!TextUtils.isEmpty(content)){
				JSONObject obj = new JSONObject(content);
				if (!obj.isNull("custom_content")) {
					customContent = obj.getString("custom_content");
					Log.d(TAG, "get custom value:" + customContent);
				}
			}
			jsonObject.put("customContent",customContent);
			jsonObject.put("updateTime", time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sent even after a JSONException, so Unity can receive an object with keys missing.
		UnityPlayer.UnitySendMessage(GoodPush.callbackObjectName, GoodPush.NOTIFICATION_SHOWED_RESULT, jsonObject.toString());
	}

	/**
	 * Code 0 means the unregister succeeded. In either case GoodPush.registerPush() is called
	 * before Unity is told, so every unregister result is followed by a new registration request.
	 */
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		GoodPush.registerPush();
		Log.d(TAG, text);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("code",errorCode);
			// tagName is always empty here, which gives this payload the same two keys, code and
			// tagName, as the tag results.
			jsonObject.put("tagName","");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UnityPlayer.UnitySendMessage(GoodPush.callbackObjectName, GoodPush.UNREGISTER_RESULT, jsonObject.toString());
	}

	/**
	 * Reports a set-tag result as {code, tagName}; code 0 means success, and any other value is a
	 * failure code that is only logged and forwarded, never retried.
	 */
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		Log.d(TAG, text);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("code",errorCode);
			jsonObject.put("tagName",tagName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UnityPlayer.UnitySendMessage(GoodPush.callbackObjectName, GoodPush.SET_TAG_RESULT, jsonObject.toString());
	}

	/**
	 * Same payload shape and handling as the set-tag result, but delivered to the
	 * DELETE_TAG_RESULT Unity method.
	 */
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		Log.d(TAG, text);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("code",errorCode);
			jsonObject.put("tagName",tagName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UnityPlayer.UnitySendMessage(GoodPush.callbackObjectName, GoodPush.DELETE_TAG_RESULT, jsonObject.toString());
	}

	// 通知点击回调 actionType=2为该消息被清除，actionType=0为该消息被点击
	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
		Log.e(TAG, "+++++++++++++++ 通知被点击 跳转到指定页面。");
		// Cancels every notification this app has posted, for a click and for a clear alike, and
		// before the null checks below run.
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// Action types other than 0 and 2 leave text empty, so an empty line is logged, but the
		// payload is still built and sent.
		if (message.getActionType() == 0L) {
			text = "通知被打开 :" + message;

		} else if (message.getActionType() == 2L) {
			text = "通知被清除 :" + message;
		}

		Log.d(TAG, text);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("msgId", message.getMsgId());
			jsonObject.put("title", message.getTitle());
			jsonObject.put("content", message.getContent());

			// Same custom_content extraction as for shown notifications; invalid JSON here skips
			// customContent, activityName, actionType and notificationActionType.
			String content = message.getCustomContent();
			String customContent = "";
			if(!TextUtils.isEmpty(content)){
				JSONObject obj = new JSONObject(content);
				if (!obj.isNull("custom_content")) {
					customContent = obj.getString("custom_content");
					Log.d(TAG, "get custom value:" + customContent);
				}
			}
			jsonObject.put("customContent",customContent);
			jsonObject.put("activityName", message.getActivityName());
			// The raw action type is forwarded, so Unity can tell an opened notification (0) from
			// a cleared one (2).
			jsonObject.put("actionType", message.getActionType());
			jsonObject.put("notificationActionType", message.getNotificationActionType());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		UnityPlayer.UnitySendMessage(GoodPush.callbackObjectName, GoodPush.NOTIFICATION_CLICKED_RESULT, jsonObject.toString());
	}

	/**
	 * Reports the registration outcome, where code 0 means success.
	 */
	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = message + "注册成功";
			// 在这里拿token
			// token and accessId are updated only on success; after a failure the previous values
			// stay.
			GoodPush.token = message.getToken();
			GoodPush.accessId = message.getAccessId();
		} else {
			text = message + "注册失败" + "错误码：" + errorCode;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("code",errorCode);
			// The payload is filled from the message whatever the error code, so after a failure
			// Unity still gets whatever fields the message carries.
			jsonObject.put("accessId",message.getAccessId());
			jsonObject.put("deviceId",message.getDeviceId());
			jsonObject.put("account",message.getAccount());
			jsonObject.put("ticket",message.getTicket());
			jsonObject.put("ticketType",message.getTicketType());
			jsonObject.put("token",message.getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UnityPlayer.UnitySendMessage(GoodPush.callbackObjectName, GoodPush.REGISTER_RESULT, jsonObject.toString());
		Log.d(TAG, text);
	}

	/**
	 * Handles pass-through text messages by forwarding customContent, title and content; if the
	 * custom content is not valid JSON, the exception comes before any put, so Unity receives an
	 * empty object.
	 */
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		String text = "收到消息:" + message.toString();
		Log.d(TAG, "++++++++++++++++透传消息");
		Log.d(TAG, text);
		JSONObject jsonObject = new JSONObject();
		try {
			String content = message.getCustomContent();
			String customContent = "";
			if(!TextUtils.isEmpty(content)){
				JSONObject obj = new JSONObject(content);
				if (!obj.isNull("custom_content")) {
					customContent = obj.getString("custom_content");
					Log.d(TAG, "get custom value:" + customContent);
				}
			}
			jsonObject.put("customContent",customContent);
			jsonObject.put("title",message.getTitle());
			jsonObject.put("content",message.getContent());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UnityPlayer.UnitySendMessage(GoodPush.callbackObjectName, GoodPush.TEXT_MESSAGE, jsonObject.toString());
	}
}
