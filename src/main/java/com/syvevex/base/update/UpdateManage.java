/*
 * Runs the update check and holds the listeners for the upgrade flag. checkUpdate polls on a
 * thread every 100 ms until the app is in the foreground, then marks GlobalData.isUpdating. It
 * then either reports failure when no upgrade URL is known, or sets the upgrade flag and opens
 * UpdateDialogActivity. Setting the flag calls notifyUpgrade here through
 * SystemSetting.setUpgrade.
 */
package com.syvevex.base.update;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.syvevex.base.activity.UpdateDialogActivity;
import com.syvevex.base.data.GlobalData;
import com.syvevex.base.setting.SystemSetting;
import com.syvevex.base.util.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

public class UpdateManage {

	/**
	 * 升级状态类型-不升级
	 */
	public static final int UPDATE_NO_NEED = -100000;

	/**
	 * Sent as msg.what on the progress handler when the check or the download fails.
	 */
	public static final int UPDATE_FAIL = -100001;

	/**
	 * 升级状态监听者
	 */
	private static List<IUpgradeListener> listeners = new ArrayList<IUpgradeListener>();

	/**
	 * @param isFromMoreOption
	 *            标志用来标识是否是从更多选项中点击
	 */
	public static void checkUpdate(final boolean isFromMoreOption, final Context context, final String newVersion,
			final Handler progressHandler, final boolean isForce) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop has no limit, so this thread keeps running until the app reaches the
				// foreground.
				while (true) {
					if (AndroidUtil.isClientRunTop(context)) {
						break;
					} else {
						try {
							Thread.sleep(100);// 休眠时间
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				try {
					checkUpdateThread(context, newVersion, isFromMoreOption, progressHandler, isForce);
					System.out.println(" here ************************** ");
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = progressHandler.obtainMessage();
					msg.what = UPDATE_FAIL;
					progressHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	private static void checkUpdateThread(final Context context, final String newVersion,
			final boolean isFromMoreOption, final Handler progressHandler, final boolean isForce) {
		GlobalData.isUpdating = true;
		versionUpdate(context, newVersion, isFromMoreOption, progressHandler, isForce);
	}

	/**
	 * 弹出升级对话框
	 */
	private static void versionUpdate(Context context, String newVersion, boolean fromShowMenu, Handler progressHandler,
			final boolean isForce) {
		if (GlobalData.upgradeUrlHeader.equals("")) {
			// Only checks the user started from the menu get a failure message; automatic checks
			// fail silently.
			if (fromShowMenu) {
				Message msg = progressHandler.obtainMessage();
				msg.what = UPDATE_FAIL;
				progressHandler.sendMessage(msg);
			}
			GlobalData.isUpdating = false;
		} else {
			String url = GlobalData.upgradeUrlHeader;
			String remark = GlobalData.remark;
			// Checked again here. If the app has left the foreground, no dialog opens and
			// isUpdating stays true.
			if (AndroidUtil.isClientRunTop(context)) {
				SystemSetting.getInstance().setUpgrade(true);
				UpdateDialogActivity.startUpdateDialogActivity(context, newVersion, url, remark, isForce);
			}
		}
	}

	/**
	 * 通知所有监听者升级状态
	 */
	public static void notifyUpgrade(boolean isUpgrade) {
		// The list is locked while iterating, so register and remove calls from other threads
		// wait; null entries are skipped.
		synchronized (listeners) {
			for (IUpgradeListener listener : listeners) {
				if (listener != null) {
					listener.notifyUpgrade(isUpgrade);
				}
			}
		}
	}

	/**
	 * 监听器
	 */
	public static void registerListener(IUpgradeListener listener) {
		synchronized (listeners) {
			// ArrayList keeps duplicates, so a listener registered twice is notified twice and
			// needs two removals.
			listeners.add(listener);
		}
	}

	public static void removeListener(IUpgradeListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}
}
