/*
 * Reports the external storage location and its free space: the directory is given only while
 * storage is mounted, and sizes are the bytes StatFs counts as available at a path.
 */
package com.syvevex.base.util.common;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class CommonFileUtil {

	/**
	 * SD卡目录，未挂载时为null
	 */
	public static File getExternalStorageDirectory() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory();
		}
		return null;
	}

	/**
	 * SD卡可用空间（字节）
	 */
	public static long getExternalStorageSize() {
		File dir = getExternalStorageDirectory();
		// Unmounted storage yields 0 instead of passing a null path to StatFs.
		return dir == null ? 0 : getInternalStorageSizeByPath(dir.getPath());
	}

	/**
	 * 指定路径可用空间（字节）
	 */
	public static long getInternalStorageSizeByPath(String path) {
		return new StatFs(path).getAvailableBytes();
	}
}
