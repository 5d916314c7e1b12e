/*
 * Downloads an update APK on a background thread, shows progress in a notification with a pause or
 * continue button, and opens the package installer when the file is complete. Start requests carry
 * a command, download or pause, and optionally a URL, and the notification button sends those same
 * commands back to this service. Download state lives mostly in static fields shared by the
 * service, its DownloadThread and the static finish method, with some checks guarded by a lock on
 * the class. Resuming uses an HTTP Range request starting at curLength, and failures are reported
 * to TBBService's progressHandler.
 */
package com.syvevex.base.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.syvevex.base.data.GlobalConstant;
import com.syvevex.base.data.GlobalData;
import com.syvevex.base.update.UpdateManage;
import com.syvevex.base.util.FileUtil;
import com.syvevex.base.util.Log4JUtil;
import com.syvevex.base.util.XmlrUtil;
import com.syvevex.leaf.tbbrowser.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpgradeAppService extends Service {
	private static final int UPGRADE_NOTIFICATION_ID = GlobalConstant.UPGRADE_NOTIFICATION_ID;
	private Notification notif;
	/**
	 * Intent extra keys read in onStartCommand.
	 */
	public static final String KEY_EXTRA_CMD = "downloadCmd";
	public static final String KEY_EXTRA_URL = "downloadUrl";
	public static boolean normalUpdating = false;

	// 下载控制
	public static final int CMD_DOWNLOAD = 0;
	public static final int CMD_PAUSE = 1;

	/**
	 * Download fraction from 0 to 1. It is compared with oldPercent so that the notification
	 * refreshes only after a gain of at least one percent.
	 */
	private float curPercent;
	private float oldPercent;

	private Handler handler;

	/**
	 * Together with filePath, this lets a later download request skip the network while the
	 * finished file still exists.
	 */
	static boolean downloaded = false;
	static String filePath = "";

	/**
	 * Bytes already written. It is the Range start and the file seek position, so pausing and
	 * restarting resumes from here.
	 */
	int curLength = 0;
	/**
	 * Full size, read from Content-Length only when a download starts from zero.
	 */
	int totalLength = 0;
	String downloadUrl = "";
	/**
	 * Cleared to pause. The download loop checks it on every buffer and stops writing.
	 */
	static boolean goingDownload = false;
	/**
	 * Set by cancelNotif, it suppresses further progress updates and the completion step.
	 */
	static boolean exit = false;
	/**
	 * Current worker. The loop also stops if a newer thread replaces it, so only one thread keeps
	 * writing.
	 */
	private static DownloadThread downloadThread;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Picks the notification layout from goingDownload: progress while running, the paused state
	 * otherwise.
	 */
	private void updateNotification() {
		if (goingDownload) {
			updateNotificationProgress();
		} else {
			updateNotification4Pause();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Created on the main thread in onCreate, so the worker posts every notification change
		// through it.
		handler = new Handler();
		initNotif();
		normalUpdating = true;
	}

	private void initNotif() {
		Intent intent = new Intent();
		// Placeholder content intent wrapping an empty Intent; later updates replace it with a
		// service command.
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);

		// Kept in a static field so that the static cancelNotif can reach it.
		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notif = new Notification();
		notif.icon = R.drawable.ic_launcher;
		notif.tickerText = getResources().getString(
				R.string.now_downloading_upgrade);
		notif.contentView = new RemoteViews(getPackageName(),
				R.layout.notification_upgrade);
		notif.contentIntent = pIntent;
	}

	private void updateNotification4Pause() {
		// Shows the paused state, and the button now sends CMD_DOWNLOAD back to this service to
		// resume.
		handler.post(new Runnable() {

			@Override
			public void run() {
				Log.d("upgrade", "通知栏变为暂停");
				notif.contentView
						.setTextViewText(
								R.id.download_state,
								GlobalData.globalContext
										.getResources()
										.getString(R.string.have_paused));
				notif.contentView.setProgressBar(R.id.download_pb, totalLength,
						curLength, false);

				notif.contentView.setImageViewResource(R.id.control_bt,
						R.drawable.carry_on);

				notif.contentView.setTextViewText(R.id.control_hint_tv,
						GlobalData.globalContext.getResources().getString(
								R.string.continu));

				Intent intent1 = new Intent(UpgradeAppService.this,
						UpgradeAppService.class);
				intent1.setPackage(getPackageName());
				intent1.putExtra(KEY_EXTRA_CMD, CMD_DOWNLOAD);

				// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so
				// the button carries only the latest command.
				PendingIntent contentIntent1 = PendingIntent.getService(
						getApplicationContext(), 0, intent1,
						PendingIntent.FLAG_CANCEL_CURRENT);

				notif.contentView.setOnClickPendingIntent(R.id.control_bt,
						contentIntent1);

				notif.contentIntent = contentIntent1;
				notificationManager.notify(UPGRADE_NOTIFICATION_ID, notif);
			}
		});
	}

	/**
	 * Redraws the progress notification unconditionally and resets the baseline oldPercent; used
	 * when a download starts or resumes.
	 */
	private void updateProgressNoCompare() {
		// The guard avoids dividing by zero while the size is still unknown.
		if (totalLength != 0)
			curPercent = 1f * curLength / totalLength;
		oldPercent = curPercent;

		handler.post(new Runnable() {

			@Override
			public void run() {
				Log.d("upgrade", "通知栏变为下载中,不比较进度增长");
				notif.contentView
						.setTextViewText(
								R.id.download_state,
								GlobalData.globalContext
										.getResources()
										.getString(R.string.downloading));
				notif.contentView.setProgressBar(R.id.download_pb, totalLength,
						curLength, false);

				notif.contentView.setImageViewResource(R.id.control_bt,
						R.drawable.time_out);

				notif.contentView.setTextViewText(R.id.control_hint_tv,
						GlobalData.globalContext.getResources().getString(
								R.string.paused));

				Intent intent1 = new Intent(UpgradeAppService.this,
						UpgradeAppService.class);
				intent1.setPackage(getPackageName());
				intent1.putExtra(KEY_EXTRA_CMD, CMD_PAUSE);

				PendingIntent contentIntent1 = PendingIntent.getService(
						getApplicationContext(), 0, intent1,
						PendingIntent.FLAG_CANCEL_CURRENT);
				notif.contentView.setOnClickPendingIntent(R.id.control_bt,
						contentIntent1);

				notif.contentIntent = contentIntent1;

				notificationManager.notify(UPGRADE_NOTIFICATION_ID, notif);
			}
		});
	}

	/**
	 * Throttled refresh that is skipped when progress grew by less than 0.01 since the last value
	 * shown. Example: 5,500 of 100,000 bytes gives 0.055; if 0.05 was shown, the gain of 0.005 is
	 * skipped, and at 6,000 bytes it refreshes. While totalLength is 0 it always refreshes.
	 */
	private void updateNotificationProgress() {
		if (totalLength != 0)
			curPercent = 1f * curLength / totalLength;
		if (curPercent - oldPercent < 0.01 && totalLength != 0) {
			return;
		}
		oldPercent = curPercent;
		handler.post(new Runnable() {
			@Override
			public void run() {
				Log.d("upgrade", "通知栏变为下载中 ");
				notif.contentView.setTextViewText(
						R.id.download_state,
						GlobalData.globalContext.getResources().getString(
								R.string.downloading));
				notif.contentView.setProgressBar(R.id.download_pb, totalLength,
						curLength, false);

				notif.contentView.setImageViewResource(R.id.control_bt,
						R.drawable.time_out);

				notif.contentView.setTextViewText(R.id.control_hint_tv,
						GlobalData.globalContext.getResources().getString(
								R.string.paused));

				Intent intent1 = new Intent(UpgradeAppService.this,
						UpgradeAppService.class);
				intent1.setPackage(getPackageName());
				intent1.putExtra(KEY_EXTRA_CMD, CMD_PAUSE);

				PendingIntent contentIntent1 = PendingIntent.getService(
						getApplicationContext(), 0, intent1,
						PendingIntent.FLAG_CANCEL_CURRENT);
				notif.contentView.setOnClickPendingIntent(R.id.control_bt,
						contentIntent1);

				notif.contentIntent = contentIntent1;

				notificationManager.notify(UPGRADE_NOTIFICATION_ID, notif);
			}
		});
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// A missing command gives -1, which matches neither case and only updates the URL. A
			// null intent throws inside the try, and the catch then resets the flags and removes
			// the notification.
			int cmd = intent.getIntExtra(KEY_EXTRA_CMD, -1);
			String temp = intent.getStringExtra(KEY_EXTRA_URL);
			// A pause request carries no URL, so the last URL is kept for resuming.
			if (temp != null) {
				downloadUrl = temp;
			}
			Log.d("upgrade", "cmd=" + cmd + " url=" + downloadUrl);
			// Lock on the class, shared with the worker's progress and completion checks, so a
			// pause cannot interleave with those decisions.
			synchronized (UpgradeAppService.class) {
				switch (cmd) {
				case CMD_DOWNLOAD:
					// Repeated download commands are ignored while a download is running.
					if (!goingDownload) {
						goingDownload = true;
						updateProgressNoCompare();
						downloadThread = new DownloadThread();
						downloadThread.start();
					}
					break;
				case CMD_PAUSE:
					// The worker sees this flag on its next buffer and exits, keeping curLength
					// for a later resume.
					goingDownload = false;
					updateNotification();
					break;
				}
			}
		} catch (Exception e) {
			goingDownload = false;
			GlobalData.isUpdating = false;
			handler.post(new Runnable() {

				@Override
				public void run() {
					notificationManager.cancel(UPGRADE_NOTIFICATION_ID);
				}
			});
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Worker that streams downloadUrl into the APK file, starting at curLength.
	 */
	class DownloadThread extends Thread {

		@Override
		public void run() {
			HttpURLConnection conn = null;
			RandomAccessFile oSavedFile = null;
			try {
				// A previously finished file is reused if it still exists; otherwise the flag is
				// cleared and the download runs again.
				if (downloaded && !filePath.equals("")) {
					File file = new File(filePath);
					if (file.exists()) {
						onFinish(filePath);
						return;
					}
					downloaded = false;
				}
				URL url = new URL(downloadUrl);
				conn = (HttpURLConnection) url.openConnection();

				// Asks the server to send bytes from curLength onward. Example: after 40,000 bytes
				// the header is bytes=40000-.
				conn.setRequestProperty("RANGE", "bytes=" + curLength + "-");

				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.connect();
				// A 200 reply sends the whole body and ignores the range, so the offset restarts
				// at 0 and the file is rewritten from the start.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					curLength = 0;
				}
				// The size is read only on a fresh start, because a 206 partial reply's length
				// covers just the rest and the earlier total must be kept.
				if (curLength == 0) {
					totalLength = conn.getContentLength();
				}

				System.out.println("totalLength = " + totalLength);

				long externalCanUseSize = FileUtil.getExternalStorageSize();
				File targetFile = FileUtil.getExternalStorageDirectory();
				// Compares the full size, not the remaining bytes, with the free space.
				boolean isTooMuch = totalLength >= externalCanUseSize;

				// Storage problems are reported to TBBService's handler and the thread ends
				// without changing the notification.
				if (targetFile == null) {// sdcard被卸载了
					Log4JUtil.warn("downFile: sdcard is unmount...");
					if (null != GlobalData.appContext) {
						Message msg = GlobalData.appContext.progressHandler
								.obtainMessage();
						msg.what = GlobalConstant.SDCARD_IS_UNMOUNT;
						GlobalData.appContext.progressHandler.sendMessage(msg);
					}
					return;
				}
				if (isTooMuch) {
					Log4JUtil.warn("downFile: space is full...");
					if (null != GlobalData.appContext) {
						Message msg = GlobalData.appContext.progressHandler
								.obtainMessage();
						msg.what = GlobalConstant.SDCARD_IS_FULL;
						GlobalData.appContext.progressHandler.sendMessage(msg);
					}
					return;
				}
				InputStream is = conn.getInputStream();

				filePath = "";
				if (is != null) {
					File file = new File(
							FileUtil.getPath_Space(GlobalData.globalContext),
							GlobalConstant.APK_NAME);
					// An existing file that is already full size goes straight to installation.
					if (file.exists() && file.length() == totalLength) {
						onFinish(file.getAbsolutePath());
						return;
					}
					// On a fresh start an old partial file is replaced by an empty one.
					if (file.exists() && curLength == 0) {
						file.delete();
						file.createNewFile();
					}
					oSavedFile = new RandomAccessFile(file,
							"rws");
					// Seeks to curLength so resumed bytes land after those already saved.
					oSavedFile.seek(curLength);
					filePath = file.getAbsolutePath();
					int ch = -1;
					byte[] buf = new byte[1024];
					// Stops at end of stream, on a pause, or when a newer DownloadThread has taken
					// over.
					while ((ch = is.read(buf)) != -1 && goingDownload
							&& downloadThread == this) {
						oSavedFile.write(buf, 0, ch);
						curLength += ch;
						// Skips the progress refresh once the download is paused or after finish
						// has set exit.
						synchronized (UpgradeAppService.class) {
							if (goingDownload && !exit)
								updateNotification();
						}
					}
					oSavedFile.close();
					// After the loop, a complete download, with curLength equal to totalLength, is
					// installed. A paused or short one only redraws the notification, which shows
					// the paused state if goingDownload is false.
					if (!exit) {
						synchronized (UpgradeAppService.class) {
							if (goingDownload && curLength == totalLength) {
								Log.d("upgrade", "file:" + filePath);
								Log.d("upgrade", "下载完成");
								onFinish(filePath);
							} else {
								updateNotification();
							}
						}
					}
				}
			} catch (IOException e) {
				// Both I/O and other failures report UPDATE_FAIL, clear the flags and remove the
				// notification, while curLength is kept.
				e.printStackTrace();
				Log4JUtil.error(XmlrUtil.dumpThrowable(e));
				if (null != GlobalData.appContext) {
					Message msg = GlobalData.appContext.progressHandler
							.obtainMessage();
					msg.what = UpdateManage.UPDATE_FAIL;
					GlobalData.appContext.progressHandler.sendMessage(msg);
				}
				goingDownload = false;
				GlobalData.isUpdating = false;
				handler.post(new Runnable() {
					@Override
					public void run() {
						notificationManager.cancel(UPGRADE_NOTIFICATION_ID);
					}
				});
			} catch (Exception ex) {
				ex.printStackTrace();
				Log4JUtil.error(XmlrUtil.dumpThrowable(ex));
				if (null != GlobalData.appContext) {
					Message msg = GlobalData.appContext.progressHandler
							.obtainMessage();
					msg.what = UpdateManage.UPDATE_FAIL;
					GlobalData.appContext.progressHandler.sendMessage(msg);
				}
				goingDownload = false;
				GlobalData.isUpdating = false;
				handler.post(new Runnable() {
					@Override
					public void run() {
						notificationManager.cancel(UPGRADE_NOTIFICATION_ID);
					}
				});
			} finally {
				// Closes the file again in case an exception skipped the close above.
				if (oSavedFile != null)
					try {
						oSavedFile.close();
					} catch (IOException e) {
					}
				if (conn != null)
					conn.disconnect();
				// Clears the global updating flag whenever the thread ends paused or stopped.
				if (!goingDownload)
					GlobalData.isUpdating = false;
			}
		}
	}

	/**
	 * Resets the progress counters, marks the file as downloaded, removes the notification, opens
	 * the installer and stops the service. It runs on the worker thread, so the cancel is posted
	 * to the main handler.
	 */
	private void onFinish(String filePath) {
		goingDownload = false;
		GlobalData.isUpdating = false;
		// Resetting curLength makes the next download begin with a full request.
		curLength = 0;
		totalLength = 0;
		oldPercent = 0;
		curPercent = 0;

		downloaded = true;

		handler.post(new Runnable() {
			@Override
			public void run() {
				notificationManager.cancel(UPGRADE_NOTIFICATION_ID);
			}
		});

		installApk(filePath);
		this.stopSelf();
	}

	/**
	 * Opens the APK through a file Uri with the package-archive MIME type. NEW_TASK is required
	 * because a service has no activity task to launch into.
	 */
	private void installApk(String filePath) {
		Intent intent1 = new Intent(Intent.ACTION_VIEW);
		File nameFile1 = new File(filePath);
		intent1.setDataAndType(Uri.fromFile(nameFile1),
				"application/vnd.android.package-archive");

		intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startActivity(intent1);
	}

	@Override
	public void onDestroy() {
		Log.d("upgrade", "ondestroy");
		super.onDestroy();
		// Makes a running worker stop on its next buffer.
		goingDownload = false;
		notificationManager.cancel(UPGRADE_NOTIFICATION_ID);
	}

	/**
	 * Stops the service from outside through GlobalData.appContext and sets exit so the worker
	 * leaves without installing. It requires appContext to be set.
	 */
	public static void finish() {
		Intent intent = new Intent(GlobalData.appContext,
				UpgradeAppService.class);
		boolean result = GlobalData.appContext.stopService(intent);
		System.out.println("结束下载更新的service:" + result);
		cancelNotif();
	}

	/**
	 * Static so that finish can cancel the notification without a service instance; it stays null
	 * until initNotif runs in onCreate.
	 */
	private static NotificationManager notificationManager;

	private static void cancelNotif() {
		exit = true;
		goingDownload = false;
		if (notificationManager != null)
			notificationManager.cancel(GlobalConstant.UPGRADE_NOTIFICATION_ID);
	}
}
