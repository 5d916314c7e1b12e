/*
 * Static helpers that read facts about the running app from the platform, namely its installed
 * version name and whether its process is in the foreground, plus a factory for a progress dialog
 * that is configured but not yet shown.
 */
package com.syvevex.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.syvevex.base.widget.ZzyProgressDialog;

import java.util.List;

public class AndroidUtil {

	/**
	 * 当前安装的版本名
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package name yields an empty string instead of an exception.
			return "";
		}
	}

	/**
	 * 本应用是否在前台运行
	 */
	public static boolean isClientRunTop(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.processName.equals(context.getPackageName())) {
					// The first process whose name equals the package name decides the answer; any
					// importance other than foreground gives false.
					return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		// Also reached when the platform returns no process list or no process matches.
		return false;
	}

	/**
	 * 进度对话框
	 */
	public static ZzyProgressDialog getProcessDialog(Context context, String message, boolean cancelable) {
		ZzyProgressDialog dialog = new ZzyProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		// Returned without being shown; the caller decides when to call show.
		return dialog;
	}
}
