/*
 * Picks a directory path for app files, preferring external storage and falling back to the app's
 * internal files directory. The _Space variants use inherited size helpers and may return null.
 * The _NoSpace variants skip every size check and always give a path. Only getPath_Space creates
 * the external subfolder before returning it.
 */
package com.syvevex.base.util;

import android.content.Context;

import com.syvevex.base.util.common.CommonFileUtil;

import java.io.File;

public class FileUtil extends CommonFileUtil {

	/**
	 * 获取存储目录
	 * 
	 * 优先级：SDCard --> Phone
	 * 
	 * @return 可用目录 or null
	 */
	public static String getPath_Space(Context context) {
		String path = null;
		
		// Falls back to internal storage when there is no external path or the inherited size
		// helper reports zero or less; that fallback can itself return null.
		if (getExternalPath() == null || getExternalStorageSize() <= 0) {
			path = getInternalPath_Space(context);
		} else {
			File file = new File(getExternalPath() + "/EDaiBao");
			if (!file.exists()) {
				file.mkdirs();
			}
			path = getExternalPath() +"/EDaiBao";
		}
		
		return path;
	}
	
	/**
	 * 获取存储目录
	 * 
	 * 优先级：SDCard --> Phone
	 * 
	 * @return 可用目录
	 */
	public static String getPath_NoSpace(Context context) {
		String path = null;
		
		// Unlike getPath_Space, there is no size check and no folder creation here, so the
		// returned subfolder path may not exist yet.
		if (getExternalPath() == null) {
			path = getInternalPath_NoSpace(context);
		} else {
			path = getExternalPath() +"/EDaiBao";
		}
		
		return path;
	}
	
	/**
	 * 获取SDCard目录
	 */
	public static String getExternalPath() {
		return getExternalStorageDirectory() == null ? null : getExternalStorageDirectory().getPath();
	}
	
	/**
	 * 获取内部存储中 files 文件夹(有大小1M以上的空间) 下
	 */
	public static String getInternalPath_Space(Context context) {
		String path = null;
		
		// Size is measured on the parent of the files directory; anything below 1024 * 1024 =
		// 1,048,576 gives null.
		if (getInternalStorageSizeByPath(context.getFilesDir().getParent()) < 1024 * 1024) {
			path = null;
		} else {
			path = context.getFilesDir().getPath();
		}
		
		return path;
	}
	
	/**
	 * 获取内部存储中 files 文件夹 下
	 */
	public static String getInternalPath_NoSpace(Context context) {
		return context.getFilesDir().getPath();
	}
	
}
