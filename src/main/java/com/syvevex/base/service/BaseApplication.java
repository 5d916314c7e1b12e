/*
 * At process start, stores the application and its context in static fields, then runs
 * CommonUtil.init and starts TBBService, so those fields are already set when both calls run.
 */
package com.syvevex.base.service;

import android.app.Application;

import com.syvevex.base.data.GlobalData;
import com.syvevex.tbbrowser.util.CommonUtil;

/**
 * 应用入口：设置全局对象并启动后台服务
 */
public class BaseApplication extends Application {

	public static BaseApplication application;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		GlobalData.application = this;
		GlobalData.globalContext = getApplicationContext();
		CommonUtil.init(this);
		startService(TBBService.getIntent());
	}
}
