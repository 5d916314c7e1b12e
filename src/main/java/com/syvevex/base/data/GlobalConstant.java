/*
 * Holds app-wide constants: notification ids for the foreground service and the upgrade download,
 * the data directory name and its root-relative path, shared-preference file and key names, the
 * downloaded APK file name, and the storage-problem codes that the download thread sends to the
 * service handler.
 */
package com.syvevex.base.data;

/**
 * 全局常量
 * 
 */
public class GlobalConstant {

	/**
	 * 更新中的通知
	 */
	public static final int UPGRADE_NOTIFICATION_ID = 2001;

	/**
	 * 应用程序用于存放数据目录的根目录名称
	 */
	public static final String DIR_HEAD = "EDaiBao";

	/**
	 * 应用程序用于存放数据的存储路径
	 */
	public static final String path = "/" + DIR_HEAD;

	/**
	 * 应用程序使用存放的配置参数
	 */
	public static final String SP_SETTING = "setting";

	/**
	 * 第一次启动参数
	 */
	public static final String SP_FIRST_START = "is_first_start";

	public static final String SP_IS_UPGRADE = "isupgrade";

	public static final String SP_VERSION = "version";

	/**
	 * Apk名称
	 */
	public final static String APK_NAME = "EDaiBao.apk";

	/**
	 * 前台服务Id
	 */
	public final static int ONGOING_NOTIFICATION_ID = 2000;

	/**
	 * sdCard不可用
	 */
	public final static int SDCARD_IS_UNMOUNT = 1001;

	/**
	 * 磁盘空间不足
	 */
	public final static int SDCARD_IS_FULL = 1002;

}
