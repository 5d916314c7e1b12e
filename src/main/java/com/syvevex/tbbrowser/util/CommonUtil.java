/*
 * Static helpers shared across the app: toasts, time and size formatting, soft keyboard control,
 * version and build-time lookup, random strings, URL parameter joining, HMAC signing, Gson
 * parsing, notification sound and vibration, link opening and connectivity checks. Many helpers
 * read the Context stored by init, so init has to run before them. The three toast methods share
 * one Toast, created on first use and reused afterwards, and post their work to the main looper so
 * they can be called from any thread.
 */
package com.syvevex.tbbrowser.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 常用的工具类
 *
 */
@SuppressLint("NewApi")
public class CommonUtil {

	/**
	 * Shared by all three toast methods; its duration is fixed when first created, so a later call
	 * through another method keeps the first method's length.
	 */
	protected static Toast toast;
	private static Context mContext;

	/**
	 * The stored context lives as long as the class, so an Activity passed here stays referenced.
	 */
	public static final void init(Context context) {
		mContext = context;
	}

	public static Gson getGson(){
		// Builds a new default Gson on each call, without the date format that json2Obj sets.
		return new GsonBuilder().create();
	}
	
	private static long lastClickTime;  

	public static boolean isFastDoubleClick()  
	{  
		long time = System.currentTimeMillis();  
	    long timeD = time - lastClickTime;  
	     // A click within 800 ms of the last accepted one counts as a double click. lastClickTime
	     // moves only on accepted clicks, so with taps at 0, 500 and 900 ms the second is rejected
	     // and the third, 900 ms after the first, is accepted. A zero or negative gap is accepted.
	     if ( 0 < timeD && timeD < 800)   
	    {     
	         return true;     
	    } 
	    lastClickTime = time;
	    return false;     
	} 
	public static final void showToast(final int resId) {
		// The toast is created or updated inside the posted task, so it is only touched on the
		// main thread even when the caller is a background thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (toast == null) {
					toast = Toast.makeText(mContext, resId, Toast.LENGTH_SHORT);
				} else {
					toast.setText(resId);
				}
				toast.show();
			}
		});
	}

	public static final void showToast(final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (toast == null) {
					toast = Toast
							.makeText(mContext, text, Toast.LENGTH_LONG);
				} else {
					toast.setText(text);
				}
				toast.show();
			}
		});
	}

	public static final void showShortToast(final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (toast == null) {
					toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
				} else {
					toast.setText(text);
				}
				toast.show();
			}
		});
	}

	/**
	 * 通过时间返回指定格式的时间
	 */
	public static final String getTimestamp(long millisecond) {
		// 今天
		return DateUtils.isToday(millisecond) ? new SimpleDateFormat(
				"HH:mm:ss", Locale.CHINESE).format(new Date(millisecond))
				: getFullTimestamp(millisecond);
	}

	/**
	 * 用于后调返回的php秒时间戳
	 */
	public static final String getFullTimestrampPHP(long millisecond) {
		// PHP timestamps are in seconds, so they are scaled to milliseconds: 1 becomes 1000.
		return getFullTimestamp(millisecond * 1000);
	}

	public static final String getFullTimestamp(long millisecond) {
		// A new SimpleDateFormat per call keeps threads from sharing one formatter, which is not
		// thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)
				.format(new Date(millisecond));
	}

	/**
	 * 获取文件大小
	 * 
	 * @param btySize
	 *            文件大小包位字节
	 * @param digit
	 *            保留小数位数
	 */
	public static final String getSize(long btySize, int digit) {
		double size = btySize;
		String[] unit = { "Byte", "KB", "MB", "GB", "TB", "PB", "EB", "ZB",
				"YB", "BB" };
		int pos = 0;
		// Divides only while strictly above 1024, so exactly 1024 bytes stays "1024.0Byte" and
		// 1048576 bytes stops at "1024.0KB".
		while (size > 1024) {
			size /= 1024;
			pos++;
		}
		// The rounded double is concatenated as is, so 1536 bytes with digit 2 gives "1.5KB", not
		// "1.50KB".
		return digit(size, digit) + unit[pos];
	}
	/**
	 * 获取文件大小
	 * 
	 * @param btySize
	 *            文件大小包位字节
	 * @param digit
	 *            保留小数位数
	 */
	public static final  String getMBSize(long btySize, int digit) {
		double size = btySize;
		String[] unit = { "Byte", "KB", "MB", "GB", "TB", "PB", "EB", "ZB",
				"YB", "BB" };
		int pos = 0;
		// Same scaling as getSize, so the result is in whatever unit the loop reaches rather than
		// always MB.
		while (size > 1024) {
			size /= 1024;
			pos++;
		}
		// Labelled with the unit of the scale the loop reached, so 1536 bytes prints as "1.5KB".
		return digit(size, digit) + unit[pos];
	}

	/**
	 * 保留小数位
	 * 
	 * @param src
	 * @param digit
	 *            保留小数位数
	 */
	public static final double digit(double src, int digit) {
		if (digit >= 0) {
			int b = 1;
			for (int i = 0; i < digit; i++)
				b *= 10;
			// Rounds half up by scaling: b is 10^digit, and the extra factor 10 keeps one more
			// digit so adding 5 and integer-dividing by 10 rounds it. For 1.236 with digit 2, b is
			// 100, 1236 + 5 = 1241, /10 = 124, /100 = 1.24. A negative digit returns src
			// unchanged.
			src = (((long) (b * src * 10) + 5) / 10) / (b * 1d);
		}
		return src;
	}

	/**
	 * dp转化成像素
	 */
	public static final int dip2px(float dpValue) {
		// Scales by display density and truncates: at density 1.5, 10.5dp gives 15.75 and returns
		// 15.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpValue, mContext.getResources().getDisplayMetrics());
	}

	/**
	 * 获取sdcard路径
	 */
	public static final String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 显示键盘
	 * 
	 * @param input
	 */
	public static void showKeyboard(Context c, View input) {
		InputMethodManager imm = (InputMethodManager) c
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Flag 0 asks for the keyboard without forcing it.
		imm.showSoftInput(input, 0);
	}

	/**
	 * 隐藏键盘
	 */
	public static void hideKeyboard(Activity activity) {
		// Uses the decor view's token, so it covers whatever view holds focus in the activity's
		// window.
		hideKeyboard(activity.getWindow().getDecorView().getWindowToken());
	}

	/**
	 * 隐藏键盘
	 */
	public static void hideKeyboard(IBinder windowToken) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED open.
		imm.hideSoftInputFromWindow(windowToken,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 判断键盘是否显示
	 * 
	 * @param activity
	 */
	public static boolean isKeyboardShow(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive() with no argument reports whether the input method is active for any view, and
		// that is taken here as the visibility signal.
		return imm.isActive();
	}

	public static final String getDir() {
		String dir;
		// With storage removed, internal storage is used; otherwise the external cache dir is
		// tried, and if getExternalCacheDir returns null the caught NullPointerException falls
		// back to internal storage.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_REMOVED))
			dir = mContext.getFilesDir().getAbsolutePath();
		else
		try {
			dir = mContext.getExternalCacheDir().getAbsolutePath();
		} catch (NullPointerException ex) {
			dir = mContext.getFilesDir().getAbsolutePath();
		}
		return dir;
	}

	public static int getVersionCode() {
		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			// A failed package lookup gives 0 here and null in getVersionName.
			return pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getVersionName() {
		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			return pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 获取时间
	 */
	public static String getTimeStr(int duration) {
		// Takes milliseconds and truncates to whole seconds. Minutes get a double quote and
		// seconds a single quote: 125000 gives 2"5', and 45000 gives only 45'.
		duration /= 1000;
		StringBuilder recordText = new StringBuilder();
		if (duration / 60 > 0) {
			recordText.append(duration / 60).append('"');
		}
		recordText.append(duration % 60).append('\'');
		return recordText.toString();
	}

	/**
	 * 获取随机字符串
	 * 
	 * @param maxLen最大长度
	 * @param minLen最小长度
	 */
	public static String getRandomString(int maxLen, int minLen) {
		Random r = new Random();
		// When maxLen is greater the length runs from minLen to maxLen - 1, so (10, 5) gives 5 to
		// 9; otherwise the length is exactly maxLen, and a negative value there makes the
		// StringBuilder constructor throw.
		int len = maxLen > minLen ? minLen + r.nextInt(maxLen - minLen)
				: maxLen;
		StringBuilder sb = new StringBuilder(len);
		for (int i = 0; i < len; i++) {
			// Each char is one of the 74 consecutive codes from '0' to 'y', so symbols such as
			// ':', '@' and '[' can appear alongside digits and letters.
			sb.append((char) (r.nextInt(74) + '0'));
		}
		return sb.toString();
	}

	/**
	 * 生成签名的参数表
	 */
	public static final String generatyParams(Map<String, String> par,
			boolean isUtf8) {
		// A null or empty map returns null, not an empty string.
		if (par != null && par.size() > 0) {

			StringBuilder sb = new StringBuilder();
			// Pairs follow the map's own iteration order; a HashMap gives no fixed order, while a
			// LinkedHashMap or TreeMap keeps the output predictable.
			Iterator<String> iterator = par.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				sb.append(key).append('=');
				// A null value produces "key=" with nothing after it.
				if (par.get(key) == null) {
					sb.append("");
				} else {
					try {
						if (isUtf8)
							sb.append(URLEncoder.encode(par.get(key), "utf-8"));
						else
							sb.append(par.get(key));
					} catch (UnsupportedEncodingException e) {
					}
				}
				sb.append('&');
			}
			// Drops the trailing '&': a=1 then b="x y" with isUtf8 gives "a=1&b=x+y".
			return sb.substring(0, sb.length() - 1);
		} else
			return null;
	}

	/**
	 * 加密字符串
	 * 
	 * @param data
	 *            数据
	 * @param key
	 *            密钥
	 * @param algorithm
	 *            算法
	 * @param baseType
	 *            编码方式
	 * @return 返回Base64编码的摘要
	 * @throws NoSuchAlgorithmException
	 */
	public static String SecretString(String data, String key,
			String algorithm, int baseType) throws NoSuchAlgorithmException {
		try {
			// Key and data are both taken as UTF-8 bytes, and the one algorithm name, such as
			// HmacSHA256, picks both the key spec and the Mac.
			byte[] key_byte = key.getBytes("utf-8");
			SecretKey signingKey = new SecretKeySpec(key_byte, algorithm);
			Mac mac = Mac.getInstance(algorithm);
			mac.init(signingKey);
			byte[] data_byte = data.getBytes("utf-8");
			// baseType goes to android's Base64 as its flags, so Base64.NO_WRAP avoids the
			// trailing newline that DEFAULT adds.
			return Base64.encodeToString(mac.doFinal(data_byte), baseType);
		} catch (UnsupportedEncodingException e) {
		} catch (InvalidKeyException e) {
		}
		// Reached when the key is rejected or encoding fails; an unknown algorithm propagates as
		// NoSuchAlgorithmException instead.
		return null;
	}

	@SuppressWarnings("deprecation")
	public static <T> T json2Obj(JsonElement json, Class<T> t) {
		 GsonBuilder builder = new GsonBuilder();
		 // Date fields in the JSON must match this pattern to parse.
		 builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
		Gson gson = builder.create();
		return gson.fromJson(json, t);
	}

	@SuppressWarnings("deprecation")
	public static <T> ArrayList<T> json2ObjList(JsonElement json,
			Class<T> objClass) {
		// Built from objClass, so Gson builds the list items as objClass.
		Type objectType = TypeToken.getParameterized(ArrayList.class, objClass).getType();
		 GsonBuilder builder = new GsonBuilder();
		  builder.setDateFormat("yyyy-MM-dd HH:mm:ss");

		Gson gson = builder.create();
		return gson.fromJson(json, objectType);
	}

	public static void vibrateNotify() {
		Uri notification = RingtoneManager
				.getActualDefaultRingtoneUri(mContext,
						RingtoneManager.TYPE_NOTIFICATION);
		// With no default notification sound set, nothing plays, but the vibration step below
		// still runs.
		if (notification != null) {
			Ringtone r = RingtoneManager.getRingtone(mContext, notification);
			r.play();
		}
		// Vibrate the mobile phone
		boolean vibrate = ((AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE))
				.shouldVibrate(AudioManager.VIBRATE_TYPE_NOTIFICATION);
		if (vibrate) {
			Vibrator vibrator = (Vibrator) mContext
					.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator.hasVibrator()) {
				// Vibrates 300 ms only when the ringer settings say notifications should vibrate
				// and the device has a vibrator; the ringtone above does not depend on that
				// setting.
				vibrator.vibrate(300);
			}
		}
	}

	/**
	 * 打开href link
	 * 
	 * @param link
	 * @throws ActivityNotFoundException
	 *             if not found will throw out
	 */
	public static void openLink(String link) throws ActivityNotFoundException {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// mContext may not be an Activity, and starting an activity from a non-Activity context
		// needs FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setData(Uri.parse(link));
		mContext.startActivity(intent);
	}

	public static boolean isConnect() {
		// Any exception, including one from a null mContext, is swallowed and reported as not
		// connected.
		try {
			ConnectivityManager mConnectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(mConnectivity != null){
			NetworkInfo info = mConnectivity.getActiveNetworkInfo();
	        if (info != null && info.isConnected()) {
	        	if (info.getState() == NetworkInfo.State.CONNECTED) {
	        		return true;
	        	}
	        }}
		} catch (Exception e) {
		}
		return false;
	}
	public static String getBuildTime(){
		String buildTime = "未知时间";
		try{
			 ApplicationInfo ai = mContext.getApplicationInfo();
	            String buildTimePath = ai.sourceDir;
	            // The modification time of classes.dex inside the installed APK is taken as the
	            // build time; any failure, such as a missing entry, leaves "未知时间".
	            ZipFile zf = new ZipFile(buildTimePath);
	            ZipEntry ze = zf.getEntry("classes.dex");
	            long time = ze.getTime();
	            zf.close();
	            buildTime = getFullTimestamp(time);
		}catch(Exception e){
			
		}
		return buildTime;
	}
}
