/*
 * Wraps each server call the app makes in one method that checks connectivity, builds a URL or
 * form body, sends it through the single shared asynchronous HTTP client and hands the outcome to
 * a NetCallBack. Every method follows the same path. If GetNetState reports no network, it logs,
 * sometimes shows a toast, and calls onFailure() at once without sending anything. Otherwise it
 * issues a GET or POST, and when the reply arrives it passes the body text to onSuccess, or calls
 * onFailure on error. Results therefore arrive after the method has returned, and callers see the
 * same argument-less onFailure() for a missing network and for a failed request.
 */
package com.syvevex.tbbrowser.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.syvevex.base.service.BaseApplication;

import java.net.URLEncoder;

/**
 * 与访问服务器管理类
 */
public class NetUtil {

	/**
	 * Shared by every method, including the static updateApp, so all requests go through this one
	 * client instance and any configuration set on it applies to all of them.
	 */
	public static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * 获得转链之后地址
	 * @param context
	 * @param link
	 * @param callBack
	 * @throws Exception
	 */
	public void getSkipUrl(final Context context,String link,final NetCallBack callBack) throws Exception {
		// When offline the request is never sent; the toast and onFailure() run synchronously
		// inside this call, before it returns.
		if (GetNetState.isNetworkAvailable(context)) {
			// 拼接出请求的路径
			final String path = "http://server.example/api/get?link=" + URLEncoder.encode(link, "UTF-8");
			// The path above URL-encodes the link as UTF-8, so characters such as & or ? inside it
			// stay part of the link parameter (a&b becomes a%26b); encode can throw on an unknown
			// charset, which this method passes on through its throws clause.
			Log.v("getSkipUrl", "getSkipUrl的请求路径 : " + path);
			// The body text is handed to the caller unchanged; nothing here parses it, and the
			// Throwable on failure is not passed on.
			client.get(path, new HttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					Log.v("getSkipUrl", "服务端返回的内容：" + content);
					callBack.onSuccess(content);
				}

				@Override
				public void onFailure(Throwable error) {
					Log.v("getSkipUrl", "服务器无法访问！");
					// Only this method, login, register, resetPwd and getUserInfo show a toast on
					// failure; the others only log, so their callers must report errors
					// themselves.
					Toast.makeText(context, "服务器无法访问！", Toast.LENGTH_SHORT).show();
					callBack.onFailure();
				}

			});
		} else {
			Log.v("getSkipUrl", "网络异常！");
			Toast.makeText(context, "网络异常！", Toast.LENGTH_SHORT).show();
			callBack.onFailure();
		}
	}
	
	
	/**
	 * 上传订单号接口
	 * @param context
	 * @param oids
	 * @param callBack
	 * @throws Exception
	 */
	public void uploadOrders(final Context context,String oids,final NetCallBack callBack) throws Exception {
		if (GetNetState.isNetworkAvailable(context)) {
			// 拼接出请求的路径
			final String path = "http://server.example/api/order/insert";
			Log.v("uploadOrder", "uploadOrder的请求路径 : " + path);
			// The uid is read through the application context rather than the context argument; it
			// is whatever SharedPreferencesUtil.saveUid last stored in myInfo_Data.
			String uid = SharedPreferencesUtil.getUid(BaseApplication.application);
			RequestParams params = new RequestParams();
			params.put("oids", oids);
			// With no stored uid the form carries only oids; no uid field is sent at all.
			if(uid!=null){
				params.put("uid", uid);
			}
			
			// oids is sent as the single string the caller passed; nothing here splits or checks
			// it.
			client.post(path,params,new HttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					Log.v("uploadOrder", "服务端返回的内容：" + content);
					callBack.onSuccess(content);
				}

				@Override
				public void onFailure(Throwable error) {
					Log.v("uploadOrder", "服务器无法访问！");
					callBack.onFailure();
				}

			});
		} else {
			Log.v("uploadOrder", "网络异常！");
			callBack.onFailure();
		}
	}
	
	
	/**
	 * 获得返利金额接口
	 * @param context
	 * @param itemUrl
	 * @param callBack
	 * @throws Exception
	 */
	public void getRebate(final Context context,String itemUrl,final NetCallBack callBack) throws Exception {
		if (GetNetState.isNetworkAvailable(context)) {
			// 拼接出请求的路径
			final String path = "https://pub.alimama.com/items/search.json?_t=1471332520479&auctionTag=&perPageSize=40&shopTag=&t=1471332520491&pvid=10_203.0.113.183_3960_1471332439356&q="+URLEncoder.encode(itemUrl, "UTF-8");
			// The search query is the URL-encoded itemUrl appended as q; every other query
			// parameter is fixed text sent unchanged on each call.
			Log.v("getRebate", "getRebate的请求路径 : " + path);
			// The reply is passed on as-is; this method does not extract any rebate amount from
			// it.
			client.get(path, new HttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					Log.v("getRebate", "服务端返回的内容：" + content);
					callBack.onSuccess(content);
				}

				@Override
				public void onFailure(Throwable error) {
					Log.v("getRebate", "服务器无法访问！");
					callBack.onFailure();
				}

			});
		} else {
			Log.v("getRebate", "网络异常！");
			callBack.onFailure();
		}
	}
	
	
	/**
	 * 登录接口
	 * @param context
	 * @param phone
	 * @param pwd
	 * @param callBack
	 * @throws Exception
	 */
	public void login(final Context context,String phone,String pwd,final NetCallBack callBack)throws Exception{
		if (GetNetState.isNetworkAvailable(context)) {
			// 拼接出请求的路径
			final String path = "https://server.example/front/loginAction.jhtml";
			Log.v("login", "login的请求路径 : " + path);
			// phone and pwd travel in the POST form body, not in the logged URL.
			RequestParams params = new RequestParams();
			params.put("phone", phone);
			params.put("pwd", pwd);
			
			client.post(path,params,new HttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					Log.v("login", "服务端返回的内容：" + content);
					callBack.onSuccess(content);
				}

				@Override
				public void onFailure(Throwable error) {
					Log.v("login", "服务器无法访问！");
					Toast.makeText(context, "服务器无法访问！", Toast.LENGTH_SHORT).show();
					callBack.onFailure();
				}

			});
		} else {
			Log.v("login", "网络异常！");
			Toast.makeText(context, "网络异常！", Toast.LENGTH_SHORT).show();
			callBack.onFailure();
		}
	}
	
	/**
	 * 注册接口
	 * @param context
	 * @param phone
	 * @param pwd
	 * @param repwd
	 * @param code
	 * @param callBack
	 * @throws Exception
	 */
	public void register(final Context context,String phone,String pwd,String repwd, String code,final NetCallBack callBack)throws Exception{
		if (GetNetState.isNetworkAvailable(context)) {
			// 拼接出请求的路径
			final String path = "https://server.example/front/registerAction.jhtml";
			Log.v("register", "register的请求路径 : " + path);
			RequestParams params = new RequestParams();
			params.put("phone", phone);
			params.put("pwd", pwd);
			params.put("repwd", repwd);
			params.put("code", code);
			// The three fanli_ fields are constant values sent with every registration, the same
			// as in resetPwd; callers cannot change them.
			params.put("fanli_version", "1.0");
			params.put("fanli_channel", "1");
			params.put("fanli_did", "-1");
			
			client.post(path,params,new HttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					Log.v("register", "服务端返回的内容：" + content);
					callBack.onSuccess(content);
				}

				@Override
				public void onFailure(Throwable error) {
					Log.v("register", "服务器无法访问！");
					Toast.makeText(context, "服务器无法访问！", Toast.LENGTH_SHORT).show();
					callBack.onFailure();
				}

			});
		} else {
			Log.v("register", "网络异常！");
			Toast.makeText(context, "网络异常！", Toast.LENGTH_SHORT).show();
			callBack.onFailure();
		}
	}
	
	
	/**
	 * 重置密码
	 * @param context
	 * @param phone
	 * @param pwd
	 * @param repwd
	 * @param code
	 * @param callBack
	 * @throws Exception
	 */
	public void resetPwd(final Context context,String phone,String pwd,String repwd,String code,final NetCallBack callBack)throws Exception{
		if (GetNetState.isNetworkAvailable(context)) {
			// 拼接出请求的路径
			final String path = "https://server.example/front/findPwdAction";
			Log.v("resetPwd", "resetPwd的请求路径 : " + path);
			// Sends the same seven fields as register, including the fixed fanli_ values, but to
			// the password-reset action.
			RequestParams params = new RequestParams();
			params.put("phone", phone);
			params.put("pwd", pwd);
			params.put("repwd", repwd);
			params.put("code", code);
			params.put("fanli_version", "1.0");
			params.put("fanli_channel", "1");
			params.put("fanli_did", "-1");
			
			client.post(path,params,new HttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					Log.v("resetPwd", "服务端返回的内容：" + content);
					callBack.onSuccess(content);
				}

				@Override
				public void onFailure(Throwable error) {
					Log.v("resetPwd", "服务器无法访问！");
					Toast.makeText(context, "服务器无法访问！", Toast.LENGTH_SHORT).show();
					callBack.onFailure();
				}

			});
		} else {
			Log.v("resetPwd", "网络异常！");
			Toast.makeText(context, "网络异常！", Toast.LENGTH_SHORT).show();
			callBack.onFailure();
		}
	}
	
	
	/**
	 * 获得用户信息
	 * @param context
	 * @param token
	 * @param callBack
	 * @throws Exception
	 */
	public void getUserInfo(final Context context,String token,final NetCallBack callBack)throws Exception{
		if (GetNetState.isNetworkAvailable(context)) {
			// 拼接出请求的路径
			final String path = "https://server.example/front/user_infoAction.jhtml";
			Log.v("getUserInfo", "getUserInfo的请求路径 : " + path);
			RequestParams params = new RequestParams();
			// The token is the only field and is sent as given, with no check here.
			params.put("token", token);
			
			client.post(path,params,new HttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					Log.v("getUserInfo", "服务端返回的内容：" + content);
					callBack.onSuccess(content);
				}

				@Override
				public void onFailure(Throwable error) {
					Log.v("getUserInfo", "服务器无法访问！");
					Toast.makeText(context, "服务器无法访问！", Toast.LENGTH_SHORT).show();
					callBack.onFailure();
				}

			});
		} else {
			Log.v("getUserInfo", "网络异常！");
			Toast.makeText(context, "网络异常！", Toast.LENGTH_SHORT).show();
			callBack.onFailure();
		}
		
	}
	
	
	/**
	 * 获取返利比例
	 * @param context
	 * @param callBack
	 * @throws Exception
	 */
	public void getProprotation(final Context context,final NetCallBack callBack)throws Exception{
		if(GetNetState.isNetworkAvailable(context)){
			// 拼接出请求的路径
						final String path = "http://server.example/api/getProportion";
						Log.v("getProprotation", "getProprotation的请求路径 : " + path);
						
						// Posts with no parameters; SharedPreferencesUtil.isNeedGetProportion
						// calls this and reads code and data.proportion from the reply.
						client.post(path,new HttpResponseHandler() {
							@Override
							public void onSuccess(String content) {
								Log.v("getProprotation", "服务端返回的内容：" + content);
								callBack.onSuccess(content);
							}

							@Override
							public void onFailure(Throwable error) {
								Log.v("getProprotation", "服务器无法访问！");
								callBack.onFailure();
							}

						});
		}else {
			Log.v("getProprotation", "网络异常！");
			callBack.onFailure();
		}
	}
	
	
	/**
	 * 获取验证码
	 * @param context
	 * @param callBack
	 * @throws Exception
	 */
	public void getAuthCode(String phone,String scene,final Context context,final NetCallBack callBack)throws Exception{
		// Unlike the other methods, phone and scene come before context and callBack in the
		// argument list.
		if(GetNetState.isNetworkAvailable(context)){
			// 拼接出请求的路径
			final String path = "http://server.example/api/sendCode";
			Log.v("getAuthCode", "getAuthCode的请求路径 : " + path);
			RequestParams params = new RequestParams();
			params.put("phone", phone);
			params.put("scene", scene);
			client.post(path,params,new HttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					Log.v("getAuthCode", "服务端返回的内容：" + content);
					callBack.onSuccess(content);
				}

				@Override
				public void onFailure(Throwable error) {
					Log.v("getAuthCode", "服务器无法访问！");
					callBack.onFailure();
				}

			});
		}else {
			Log.v("getAuthCode", "网络异常！");
			callBack.onFailure();
		}
	}
	
	
	/**
	 * 检查新版本接口
	 * @param context
	 * @param callBack
	 */
	public static void updateApp(final Context context,final NetCallBack callBack){
		// Static, unlike the rest, so it needs no NetUtil instance; it still uses the same shared
		// client.
		if(GetNetState.isNetworkAvailable(context)){
			// 拼接出请求的路径
			final String path = "http://server.example/api/getVersion";
			Log.v("updateApp", "updateApp的请求路径 : " + path);
			RequestParams params = new RequestParams();
			params.put("type", "1");
			client.post(path,params,new HttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					Log.v("updateApp", "服务端返回的内容：" + content);
					callBack.onSuccess(content);
				}

				@Override
				public void onFailure(Throwable error) {
					Log.v("updateApp", "服务器无法访问！");
					callBack.onFailure();
				}

			});
		}else {
			Log.v("updateApp", "网络异常！");
			callBack.onFailure();
		}
	}
	
	
	
	
	

}
