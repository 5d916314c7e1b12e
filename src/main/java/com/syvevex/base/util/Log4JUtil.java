/*
 * Writes info, warning and error messages to the platform log under the single tag GlobalData.TAG,
 * so one filter catches every message from these methods.
 */
package com.syvevex.base.util;

import android.util.Log;

import com.syvevex.base.data.GlobalData;

/**
 * 日志输出
 */
public class Log4JUtil {

	public static void info(String msg) {
		Log.i(GlobalData.TAG, msg);
	}

	public static void warn(String msg) {
		Log.w(GlobalData.TAG, msg);
	}

	public static void error(String msg) {
		Log.e(GlobalData.TAG, msg);
	}
}
