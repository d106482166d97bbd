/*
 * Unity host activity that records itself in the static currentActivity and forwards every
 * lifecycle callback and result to GDGameService, each time after calling the parent class's
 * version first. GameSendMessageToSDK passes messages from the game to GDGameService. Key and
 * generic motion events go to an optional IActivityControlListener first, and fall back to the
 * default dispatch when it does not consume them.
 */
package com.lanralor.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lanralor.base.lib.GDGameService;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;

@SuppressLint("NewApi")
public class GDActivity extends UnityPlayerActivity
{
	/**
	 * Holds the activity between onCreate and onDestroy. It is null before creation and again
	 * after destruction, so any reader must check for null.
	 */
	public static Activity currentActivity = null;

	/**
	 * Set by setControlListener. While it is null, input dispatch behaves exactly like the parent
	 * class.
	 */
	private IActivityControlListener mControlListener;
	/**
	 * 处理 Unity 传过来的消息，转交给 SDK
	 * 
	 * @param msg 为调用方法的 json 参数
	 */
	public static void GameSendMessageToSDK(String msg) {
		Log.i("Good321", "Android 收到来自 Unity 的消息：" + msg);
		GDGameService.gameSendMsgToSDKBy(msg);
	}

	//返回桌面
	public void CallHomeKey(){

		// ACTION_MAIN with CATEGORY_HOME resolves to the launcher. NEW_TASK starts it in its own
		// task, which sends the game to the background without finishing this activity.
		Intent intent = new  Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		this.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set right after super.onCreate, so the activity is published before GDGameService
		// receives it.
		currentActivity = this;
		try {
			GDGameService.activity_onCreate(this, savedInstanceState);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		GDGameService.activity_onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cleared after super.onDestroy, so later reads see null rather than a destroyed activity.
		currentActivity = null;
		GDGameService.activity_onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		GDGameService.activity_onStart();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		GDGameService.activity_onLowMemory();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		GDGameService.activity_onTrimMemory(level);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		GDGameService.activity_onStop();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		GDGameService.activity_onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GDGameService.activity_onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		GDGameService.activity_onNewIntent(intent);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		GDGameService.activity_onRestart();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		GDGameService.activity_onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		GDGameService.activity_onResume();
	}
	/**
	 * Replaces any previous listener. Passing null restores plain dispatch.
	 */
	public void setControlListener(IActivityControlListener listener) {
		mControlListener = listener;
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		// A true result from the listener consumes the event, and the parent never sees it.
		if (mControlListener != null && mControlListener.dispatchKeyEvent(keyEvent)) {
			return true;
		}
		return super.dispatchKeyEvent(keyEvent);
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent ev) {
		if (mControlListener != null && mControlListener.dispatchGenericMotionEvent(ev)) {
			return true;
		}
		return super.dispatchGenericMotionEvent(ev);
	}
}
