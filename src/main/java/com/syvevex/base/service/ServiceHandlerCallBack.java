/*
 * Handler callback behind TBBService's progressHandler that turns update result codes from
 * UpdateManage and the download thread into short toasts.
 */
package com.syvevex.base.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.syvevex.base.update.UpdateManage;
import com.syvevex.base.util.Log4JUtil;
import com.syvevex.base.util.ToastUtil;
import com.syvevex.leaf.tbbrowser.R;

/**
 * 
 * 消息处理callback
 * 
 */
public class ServiceHandlerCallBack implements Handler.Callback {

	private final Context context;

	public ServiceHandlerCallBack(Context mContext) {
		this.context = mContext;
	}

	@Override
	public boolean handleMessage(Message msg) {
		Log4JUtil.info("handleMessage:" + msg.what);
		// Only the no-need and failure codes show a toast; any other code, such as the storage
		// codes sent by UpgradeAppService, is only logged.
		switch (msg.what) {
		case UpdateManage.UPDATE_NO_NEED: {
			ToastUtil.showShortToast(context, R.string.update_no_need);
		}
			break;
		case UpdateManage.UPDATE_FAIL: {
			ToastUtil.showShortToast(context, R.string.update_failed);
		}
		}
		// Returning false lets the Handler go on to its own handleMessage after this callback.
		return false;
	}

}
