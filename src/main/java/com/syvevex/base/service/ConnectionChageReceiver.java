/*
 * Broadcast receiver that checks whether the system network is available on each delivered
 * broadcast. Only when it is available does it invoke the one statically registered callback.
 */
package com.syvevex.base.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syvevex.base.util.Log4JUtil;
import com.syvevex.base.util.common.CommonNetUtil;

/**
 * 网络改变的监听，网络可用时通知已设置的回调。
 * 
 */
public class ConnectionChageReceiver extends BroadcastReceiver {
	
	/**
	 * Single static slot: registering a callback replaces the previous one, and passing null
	 * clears it.
	 */
	static INetChangeCallBack mNetChangeCallBack;

	public static void setNetChangeCallBack(
			INetChangeCallBack pNetChangeCallBack) {
		mNetChangeCallBack = pNetChangeCallBack;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		boolean isNetAvailable = CommonNetUtil.isSystemNetAvailable(context);
		Log4JUtil.info("isSystemNetAvailable = " + isNetAvailable);
		// A broadcast that finds no network ends here after logging, so the callback never fires
		// on loss of network.
		if (!isNetAvailable) {
			return;
		}
		if (null != mNetChangeCallBack) {
			mNetChangeCallBack.netChange();
		}
	}
}
