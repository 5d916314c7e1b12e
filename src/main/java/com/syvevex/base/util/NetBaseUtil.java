/*
 * Wraps the inherited network check and returns true only when a network is connected; otherwise
 * it can show a short net_unavailable toast.
 */
package com.syvevex.base.util;

import android.content.Context;

import com.syvevex.base.util.common.CommonNetUtil;
import com.syvevex.leaf.tbbrowser.R;

public class NetBaseUtil extends CommonNetUtil {
	
	public static boolean ToastForNetState(Context context, boolean isToast) {
		boolean isNetWorkOk = false;
		if (!isNetworkAvailable(context)) {
            if (isToast) ToastUtil.showShortToast(context, R.string.net_unavailable);
        } else {
        	isNetWorkOk = true;
        }
		return isNetWorkOk;
	}
	
}
