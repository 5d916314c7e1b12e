/*
 * Background service that publishes itself through GlobalData.appContext and owns progressHandler,
 * which other components use to report update results. checkUpdate passes this service and that
 * handler to UpdateManage. getIntent builds a package-bound intent that starts the service by
 * action, and it needs GlobalData.globalContext to be set first.
 */
package com.syvevex.base.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.syvevex.base.data.GlobalData;
import com.syvevex.base.update.UpdateManage;

/**
 * 
 * service.
 * 
 */
public class TBBService extends Service {

	/** service启动名称 **/
	private static final String SERVICE_NAME = "com.syvevex.base.service";
	/**
	 * Created in onCreate, so it is null until the service exists and messages can only be sent
	 * after that.
	 */
	public Handler progressHandler;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding returns null, so the service is driven only by start requests.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		GlobalData.appContext = this;
		progressHandler = new Handler(new ServiceHandlerCallBack(this));
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Reassigned on every start as well as in onCreate.
		GlobalData.appContext = this;
	}

	public static Intent getIntent() {
		Intent service = new Intent();
		service.setAction(SERVICE_NAME);
		// Throws NullPointerException if GlobalData.globalContext has not been assigned yet.
		service.setPackage(GlobalData.globalContext.getPackageName());
		return service;
	}

	/**
	 * 做版本更新检测
	 */
	public void checkUpdate(boolean isSettingMenuClicked, boolean isForce,
							String versionCode) {
		UpdateManage.checkUpdate(isSettingMenuClicked, this, versionCode, progressHandler, isForce);
	}
}
