/*
 * Shared mutable static state for the app: context references, the login token and update-check
 * flags. These are plain statics with no synchronization, so each thread reads whatever was last
 * assigned. TBBService publishes itself through appContext, and UpgradeAppService reads appContext
 * and globalContext and clears isUpdating.
 */
package com.syvevex.base.data;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.syvevex.base.service.TBBService;

/**
 * 全局对象
 * 
 */
public class GlobalData {

	public static final String TAG = "com.syvevex.base";
	/** 全局CONTEXT **/
	public static Context globalContext = null;
	public static Activity globalActivity = null;
	public static Application application = null;
	/**
	 * Set by TBBService in onCreate and onStart and null until then, so the download thread checks
	 * it before posting messages.
	 */
	public static TBBService appContext = null;

	// 用户登录token
	public static String LOGIN_TOKEN = "";

	/** 是否正在更新版本 **/
	public static boolean isUpdating = false;
	/** 本次应用程序启动，是否已经检测过升级 **/
	public static boolean isCheckedUpdate = false;
	/** 更新地址前缀 **/
	public static String upgradeUrlHeader = "";
	/** 服务器更新的备注，更新额外提示点信息 **/
	public static String remark = "";
	/** 是否有新版本更新 **/
	public static boolean isUpdate = false;
	/** 更新服务器返回的最新版本号 **/
	public static String version_num = "0";

}
