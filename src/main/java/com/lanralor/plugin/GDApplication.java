/*
 * Application entry point that publishes itself in the static Instance. It then initializes
 * GDPluginService before notifying GDGameService of application creation.
 */
package com.lanralor.plugin;

import android.app.Application;

import com.lanralor.base.lib.GDGameService;
import com.lanralor.base.utils.GDPluginService;
import com.tencent.tpshell.TPShellApplication;

public class GDApplication extends TPShellApplication {
	public static Application Instance = null;
	// 当application 创建的时候会来调用
	@Override
	public void onCreate() {
		super.onCreate();
		Instance = this;
		GDPluginService.init(this);
		GDGameService.application_onCreate(this);
	}
}
