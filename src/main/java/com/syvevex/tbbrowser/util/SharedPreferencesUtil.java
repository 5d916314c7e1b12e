/*
 * Keeps the app's small local state in three private SharedPreferences files. shortLinkUrl_Cache
 * maps page ids to short links and carries its own creation time. myInfo_Data holds the token, the
 * uid, and the rebate proportion with the day it was saved, and fo_file holds boolean flags. The
 * link cache is emptied as a whole once beOverdue finds its creation time too old, either on the
 * next saveUrlById or in isNeedToClear. The proportion is fetched through NetUtil.getProprotation
 * whenever the saved day is earlier than today, and every write uses commit(), so it is on disk
 * before the method returns.
 */
package com.syvevex.tbbrowser.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.syvevex.tbbrowser.constant.Constant;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地存储工具类
 */
@SuppressLint("SimpleDateFormat")
public class SharedPreferencesUtil {

	/**
	 * 保存商品链接Url的方法
	 * 
	 * @param id
	 *            当前页面Url
	 * @param shortLinkUrl
	 *            短链接地址
	 * @param context
	 */
	public static void saveUrlById(String id, String shortLinkUrl,
			Context context) {
		SharedPreferences share = context.getSharedPreferences(
				"shortLinkUrl_Cache", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();

		// A missing creation time means the cache is new or was emptied by isNeedToClear, which
		// does not write a new one.
		String lastTime = share.getString("sp_file_create_time", null);
		// 获取当前时间，返回格式yyyyMMddHHmmss
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		// clear() and the puts share one editor, and commit applies the clear first regardless of
		// call order, so the fresh creation time and the new entry survive while every older link
		// is dropped.
		if (lastTime != null && beOverdue(lastTime, context)) {
			edit.clear();
			// 记录创建时间
			Date curDate2 = new Date(System.currentTimeMillis());
			String curTime2 = formatter.format(curDate2);
			edit.putString("sp_file_create_time", curTime2);
		} else if (lastTime == null) {
			// 记录创建时间
			Date curDate2 = new Date(System.currentTimeMillis());
			String curTime2 = formatter.format(curDate2);
			edit.putString("sp_file_create_time", curTime2);
		}

		// Ids share the file with the sp_file_create_time key, so an id must not use that name.
		edit.putString(id, shortLinkUrl);
		edit.commit();
	}

	/**
	 * 获取商品链接Url的方法
	 * 
	 * @param id
	 * @param context
	 * @return
	 */
	public static String getUrlById(String id, Context context) {
		SharedPreferences share = context.getSharedPreferences(
				"shortLinkUrl_Cache", Context.MODE_PRIVATE);

		// Returns null when the id was never saved or the cache was cleared; expiry is not checked
		// here.
		return share.getString(id, null);
	}

	/**
	 * 保存用户信息
	 * 
	 * @param token
	 * @param context
	 */
	public static void saveToken(String token, Context context) {
		SharedPreferences share = context.getSharedPreferences("myInfo_Data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putString("token", token);
		edit.commit();
	}

	public static void saveUid(String uid, Context context) {
		SharedPreferences share = context.getSharedPreferences("myInfo_Data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putString("uid", uid);
		edit.commit();
	}

	/**
	 * 保存返利比例的方法
	 * 
	 * @param proportion
	 * @param context
	 */
	public static void saveProportion(String proportion, Context context) {
		SharedPreferences share = context.getSharedPreferences("myInfo_Data",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		// 获得当前时间
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Date curDate = new Date(System.currentTimeMillis());
		String curTime = formatter.format(curDate);
		// The date is stored as yyyyMMdd text so isNeedGetProportion can compare it as a number
		// with today's.
		edit.putString("rebateProportion", proportion);
		edit.putString("saveProportionTime", curTime);
		edit.commit();
	}

	/**
	 * 获取返利比例的方法
	 * 
	 * @param context
	 * @return
	 */
	public static String getProportion(Context context) {

		SharedPreferences share = context.getSharedPreferences("myInfo_Data",
				Context.MODE_PRIVATE);

		return share.getString("rebateProportion", String.valueOf(Constant.REBATE_PROPORTION_DEFAULT));
	}

	/**
	 * 判断是否需要重新获取返利比例，需要时向服务器请求并保存
	 * 
	 * @param context
	 */
	public static void isNeedGetProportion(final Context context) {
		// A missing time defaults to "0", which is smaller than any yyyyMMdd value, so the first
		// call always fetches.
		String time = context.getSharedPreferences("myInfo_Data",
				Context.MODE_PRIVATE).getString("saveProportionTime", "0");

		// 获取当前时间
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Date curDate = new Date(System.currentTimeMillis());
		// 上次保存时间
		long lastTime = Long.valueOf(time);
		// Both values are yyyyMMdd read as numbers, so today is greater exactly when the day has
		// moved on since the last save; a second call on the same day gives equal values and no
		// fetch.
		long curTime = Long.valueOf(formatter.format(curDate));

		// 日期已变化
		if (curTime > lastTime) {

			NetCallBack callBack = new NetCallBack() {

				@Override
				public void onSuccess(String content) {
					try {
						JSONObject jsonObject = new JSONObject(content);

						int code = jsonObject.getInt("code");
						// Only code 0 counts as success; saving the proportion also stamps today's
						// date, which stops further fetches today.
						if (code == 0) {
							String proportion = jsonObject.getJSONObject(
									"data").getString("proportion");
							SharedPreferencesUtil.saveProportion(proportion,
									context);
						}
					} catch (JSONException e) {
						// A malformed reply leaves the stored proportion and date unchanged, so
						// the next call tries again.
						e.printStackTrace();
					}
				}

				// Failure saves nothing, so the old date remains and the next call retries.
				@Override
				public void onFailure() {

				}
			};
			// getProprotation returns before the reply arrives, so getProportion keeps returning
			// the old or default value until onSuccess has saved the new one.
			NetUtil netUtil = new NetUtil();
			try {
				netUtil.getProprotation(context, callBack);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 获取用户token
	 * 
	 * @param context
	 * @return
	 */
	public static String getToken(Context context) {

		SharedPreferences share = context.getSharedPreferences("myInfo_Data",
				Context.MODE_PRIVATE);
		return share.getString("token", null);
	}

	public static String getUid(Context context) {

		SharedPreferences share = context.getSharedPreferences("myInfo_Data",
				Context.MODE_PRIVATE);
		return share.getString("uid", null);
	}

	/**
	 * 判断是否需要清空sharedPreferences，过期则清空
	 * 
	 * @param context
	 */
	public static void isNeedToClear(Context context) {
		SharedPreferences share = context.getSharedPreferences(
				"shortLinkUrl_Cache", Context.MODE_PRIVATE);
		String lastTime = share.getString("sp_file_create_time", null);
		// Clearing also removes sp_file_create_time, so the next saveUrlById starts a new period.
		if (lastTime != null && beOverdue(lastTime, context)) {
			SharedPreferences.Editor edit = share.edit();
			edit.clear();
			edit.commit();
		}
	}

	/**
	 * 是否到期需要清空本地缓存链接
	 * 
	 * @param time
	 *            //缓存文件创建时间
	 * @param context
	 * @return boolean //返回是否需要清空
	 */
	private static boolean beOverdue(String time, Context context) {
		// 获取当前时间
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());
		// 记录创建时间
		long lastTime = Long.valueOf(time);
		// Both stamps are compared as plain numbers: within the same hour, going from minute 05
		// second 30 to minute 07 second 10 reads as 530 and 710, a difference of 180.
		long curTime = Long.valueOf(formatter.format(curDate));

		// 按yyyyMMddHHmmss数值之差判断是否过期
		if (curTime - lastTime > Constant.SP_FILE_EFFECTIVE_TIME)
			return true;

		return false;
	}

	public static Boolean getBoolean(Context context, String strKey,
			Boolean strDefault) {
		SharedPreferences setPreferences = context.getSharedPreferences(
				"fo_file", Context.MODE_PRIVATE);
		// fo_file is separate from the other two files; strDefault is returned when the key is
		// absent.
		Boolean result = setPreferences.getBoolean(strKey, strDefault);
		return result;
	}

	public static void putBoolean(Context context, String strKey,
			Boolean strData) {
		SharedPreferences activityPreferences = context.getSharedPreferences(
				"fo_file", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = activityPreferences.edit();
		editor.putBoolean(strKey, strData);
		editor.commit();
	}

	/**
	 * Same as the three-argument form with a default of true, so an unset flag reads as true.
	 */
	public static Boolean getBoolean(Context context, String strKey) {
		Boolean result = context.getSharedPreferences("fo_file",
				Context.MODE_PRIVATE).getBoolean(strKey, true);
		return result;
	}

}
