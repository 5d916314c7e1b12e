/*
 * Handles the confirm button of the update dialog. In forced mode it shows a horizontal progress
 * dialog and downloads the package on a worker thread, then posts back to the handler's thread to
 * open the package installer. Otherwise it passes the URL to UpgradeAppService and closes the
 * dialog. The worker's finally block cancels the progress dialog and finishes the activity,
 * whether the download succeeds or fails.
 */
package com.syvevex.base.update;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.syvevex.base.activity.UpdateDialogActivity;
import com.syvevex.base.data.GlobalConstant;
import com.syvevex.base.data.GlobalData;
import com.syvevex.base.service.UpgradeAppService;
import com.syvevex.base.util.AndroidUtil;
import com.syvevex.base.util.FileUtil;
import com.syvevex.base.widget.ZzyProgressDialog;
import com.syvevex.leaf.tbbrowser.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateBtnConfirmListener implements View.OnClickListener {

	// 更新dialog
	private UpdateDialogActivity context;

	// 进度条
	private ZzyProgressDialog m_pd;

	/**
	 * Bound to the thread that creates this listener, so runnables posted through down run there
	 * and not on the download thread.
	 */
	private Handler m_handler = new Handler();

	private String downUrl = "";

	private boolean isForce;
	/**
	 * Only the back key in the progress dialog clears this flag; the download thread reads it
	 * before each write.
	 */
	private boolean isContinue = true;

	public UpdateBtnConfirmListener(UpdateDialogActivity context, String downUrl, boolean isForce) {
		this.context = context;
		this.downUrl = downUrl;
		this.isForce = isForce;
	}

	@Override
	public void onClick(View view) {
		if (isForce) {
			GlobalData.isUpdating = false;

			m_pd = AndroidUtil.getProcessDialog(context,
					context.getResources().getString(R.string.update_wait_downloading), false);
			m_pd.setCanceledOnTouchOutside(false);
			m_pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设定进度条样式
			m_pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Acts on ACTION_DOWN only, so one back press dismisses the dialog once.
					// Returning true for every key stops the dialog from handling any key itself.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
						m_pd.dismiss();
						isContinue = false;
					}
					return true;
				}
			});
			m_pd.show();
			downFile(downUrl);

		} else {
			Intent intent = new Intent(context, UpgradeAppService.class);
			intent.putExtra("downloadUrl", downUrl);
			intent.putExtra("downloadCmd", UpgradeAppService.CMD_DOWNLOAD);
			context.startService(intent);
			context.finish();
		}
	}

	private void downFile(final String urlStr) {
		new Thread() {
			public void run() {
				FileOutputStream fos = null;
				HttpURLConnection conn = null;
				try {
					URL url = new URL(urlStr);
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					conn.connect();
					int length = conn.getContentLength();

					long space = FileUtil.getExternalStorageSize();
					File file = FileUtil.getExternalStorageDirectory();
					// True when the reported content length is at least the free external space.
					// For example, a 20 MB package with 15 MB free takes the SDCARD_IS_FULL path
					// below.
					boolean b = (length >= space);

					// A null external directory is reported as unmounted storage. The message is
					// sent only when GlobalData.appContext exists.
					if (file == null) {
						if (GlobalData.appContext != null) {
							Message msg = GlobalData.appContext.progressHandler.obtainMessage();
							msg.what = GlobalConstant.SDCARD_IS_UNMOUNT;
							GlobalData.appContext.progressHandler.sendMessage(msg);
						}
						return;
					}

					if (b) { // ///判断空间是否够
						if (GlobalData.appContext != null) {
							Message msg = GlobalData.appContext.progressHandler.obtainMessage();
							msg.what = GlobalConstant.SDCARD_IS_FULL;
							GlobalData.appContext.progressHandler.sendMessage(msg);
						}
						return;
					} else {
						// The bar's maximum is the content length, and count adds each chunk read.
						// Chunks of 1024, 1024 and 500 bytes leave the bar at 2548 of 2548.
						m_pd.setMax(length);
						// 获取文件名
						String fileName = "EDaiBao.apk";
						InputStream is = conn.getInputStream();
						if (is != null) {
							File en_file = new File(FileUtil.getPath_Space(GlobalData.globalContext), fileName);
							boolean isDown = true;
							// A file of exactly the expected size is kept and not downloaded
							// again. A file of any other size is deleted and rewritten.
							if (en_file.exists() && en_file.isFile()) {
								if (en_file.length() != length)
									en_file.delete();// 删除已存在的文件
								else
									isDown = false;
							}

							if (isDown) {
								fos = new FileOutputStream(en_file);
								// 进度
								byte[] buf = new byte[1024];
								int ch = -1;
								int count = 0;
								while ((ch = is.read(buf)) != -1) {
									if(!isContinue){
										// Returning here still runs the finally block, which
										// closes the stream, cancels the dialog and finishes the
										// activity, so no installer is posted.
										return ;
									}
									fos.write(buf, 0, ch);
									count += ch;
									m_pd.setProgress(count);
								}
								fos.flush();
							}
						}
						if (fos != null)
							fos.close();
						// 下载完成.
						down(file.getPath() + "/EDaiBao");
					}
				} catch (IOException e) {
					e.printStackTrace();
					GlobalData.isUpdating = false;
					if (GlobalData.appContext != null) {
						Message msg = GlobalData.appContext.progressHandler.obtainMessage();
						msg.what = UpdateManage.UPDATE_FAIL;
						GlobalData.appContext.progressHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (GlobalData.appContext != null) {
						Message msg = GlobalData.appContext.progressHandler.obtainMessage();
						msg.what = UpdateManage.UPDATE_FAIL;
						GlobalData.appContext.progressHandler.sendMessage(msg);
					}
					GlobalData.isUpdating = false;
				} finally {
					if (fos != null)
						try {
							fos.close();
						} catch (IOException e) {
						}

					m_pd.cancel();

					if (conn != null)
						conn.disconnect();
					context.finish();
				}
			}

		}.start();
	}

	private void down(String fileStr) {
		// Hands off to the handler's thread, where UpdateRunnable cancels the dialog and starts
		// the install.
		m_handler.post(new UpdateRunnable(fileStr));
	}

	private void update(String fileStr) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(fileStr + "/EDaiBao.apk");
		// With this MIME type, ACTION_VIEW opens the system package installer.
		// FLAG_ACTIVITY_NEW_TASK starts the installer as its own task.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		context.finish();
	}

	// 展示更新
	class UpdateRunnable implements Runnable {
		private String fileDir;

		public UpdateRunnable(String fileStr) {
			this.fileDir=fileStr;
		}

		@Override
		public void run() {
			m_pd.cancel();
			update(fileDir);
		}
	}

}
