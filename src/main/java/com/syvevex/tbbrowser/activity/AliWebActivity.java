/*
 * Hosts a WebView in which trade SDK pages are shown. initComponent reads the title, item id, item
 * URL, upload flag and open type from the intent extras, configures the WebView, and installs a
 * client that watches each navigation. It then calls show(), which builds the SDK page for the
 * open type and passes the same WebView and clients to AlibcTrade.show together with an
 * AliTradeCallback. The isUpload flag is read in two places: order URLs seen while navigating and
 * payment results from the SDK are both uploaded unless it is "0". Back navigation walks the web
 * history before finishing, and onDestroy releases the SDK.
 */
package com.syvevex.tbbrowser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.syvevex.base.activity.AlertDialogActivity;
import com.syvevex.base.activity.BaseActivity;
import com.syvevex.base.service.BaseApplication;
import com.syvevex.leaf.tbbrowser.R;
import com.syvevex.tbbrowser.constant.Constant;
import com.syvevex.tbbrowser.util.NetCallBack;
import com.syvevex.tbbrowser.util.NetUtil;
import com.syvevex.tbbrowser.util.SharedPreferencesUtil;
import com.syvevex.tbbrowser.util.TextUtil;

import java.util.HashMap;
import java.util.Map;

public class AliWebActivity extends BaseActivity {

	/**
	 * Used only for the my-orders page, together with isAllOrder.
	 */
	private int orderType = 0;
	private Boolean isAllOrder = true;
	private BaseApplication app;
	
	private AlibcShowParams alibcShowParams;
	private AlibcTaokeParams alibcTaokeParams;
	private Map<String, String> exParams;
	
	private Context mContext;
	private WebView mWebView;
	private WebSettings webSetting;
	private WebViewClient webViewClient;
	private WebChromeClient webChromeClient;
	public AlibcBasePage alibcBasePage;
	public String isUpload;
	public NetUtil mNetUtil = new NetUtil();
	/**
	 * Set once the login prompt has been shown, so it appears at most once per activity instance.
	 */
	public Boolean isHint = false;

	private LinearLayout mLLBack;
	private TextView mTVTitle;
	private String mTitle;
	private int mType;
	private String itemUrl;
	private String itemId;
	private LinearLayout mLLLoading;

	/**
	 * activity布局文件
	 */
	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_web;
	}

	/**
	 * 状态栏颜色
	 */
	@Override
	public int initBarColor() {
		return R.color.status_bar_bg;
	}

	/**
	 * 控件初始化
	 */

	@Override
	protected void initComponent() {

		mContext = this;

		// The extras must be present; missing keys give null strings and an openType of 0, and a
		// type matching no case in show() loads no page.
		Bundle bundle = this.getIntent().getExtras();
		mTitle = bundle.getString("title");
		itemId = bundle.getString("itemId");
		isUpload = bundle.getString("isUpload");
		itemUrl = bundle.getString("itemUrl");
		mType = bundle.getInt("openType");

		mWebView = (WebView) findViewById(R.id.web_view);
		mLLBack = (LinearLayout) findViewById(R.id.ll_web_back);

		mTVTitle = (TextView) findViewById(R.id.tv_webTitle);
		mLLLoading = (LinearLayout) findViewById(R.id.ll_web_loading);

		// This first title is replaced by each page's own title in onReceivedTitle.
		mTVTitle.setText(mTitle);

		mLLBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same behaviour as onBackPressed: go back in the page history first, and close
				// only when there is none.
				if (mWebView != null && mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					finish();
				}
			}
		});

		webSetting = mWebView.getSettings();

		webSetting.setAllowFileAccess(true);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setSupportMultipleWindows(false);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setAppCacheEnabled(true);
		webSetting.setDatabaseEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setGeolocationEnabled(true);
		webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
		// Cache, database and geolocation data go to private directories of the app.
		webSetting.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
		webSetting.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
		webSetting.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE).getPath());
		webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
		webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);

		webViewClient = new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.v("shouldOverrideUrlLoading", "加载的URL为：" + url);
                //如果不是跳转原生页面且不是以bchybrid://开头的就加载
				if (!TextUtil.judgeToNative(url) && (url == null || !url.startsWith("bchybrid://"))) {
					/*判断是否为提交订单页面*/
					if (TextUtil.judgeIsSubmitOrder(url)){
						String uid = SharedPreferencesUtil.getUid(AliWebActivity.this);
						// Prompts only when no user id is stored and no prompt has been shown yet;
						// the dialog offers logging in or continuing without rebates.
						if (uid == null && !isHint){
							AlertDialogActivity.startAlertDialogActivity(AliWebActivity.this,"立即登录","不要返利","您还未登录溜溜账号，登录后才能享受返利哦！","溜溜返利");
							isHint = true;
						}
					}
					/*判断是否为订单页面*/
					if (isUpload == null || !isUpload.equals("0")) {
						if (TextUtil.judgeIsOrder(url)) {
							// The order id is taken from the URL and uploaded before the page is
							// loaded.
							uploadOrders(view, url);
						}
					}
					// Loads every intercepted URL in this same WebView and returns true, so
					// navigation does not leave the activity.
					view.loadUrl(url);
					return true;
				}
				// 否则就让系统处理
				return false;
			}
		};

		// The same client instance is also passed to AlibcTrade.show, so this interception applies
		// to the SDK's pages too.
		mWebView.setWebViewClient(webViewClient);

		webChromeClient = new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				mTVTitle.setText(title);
				super.onReceivedTitle(view, title);
			}
		};

		mWebView.setWebChromeClient(webChromeClient);

		// Runs last because show() needs the WebView and both clients that were set up above.
		show();
		
	}

	@Override
	protected void initData() {

	}


	public void show() {
		alibcShowParams = new AlibcShowParams(OpenType.H5, false);

		alibcTaokeParams = new AlibcTaokeParams("YOUR_TAOKE_PID", "", "");

		exParams = new HashMap<String, String>();

		// When a user id is stored, it is sent as isv_code both in this request's extra parameters
		// and to the SDK globally.
		String uid = SharedPreferencesUtil.getUid(BaseApplication.application);
		if (uid != null) {
			exParams.put("isv_code", uid);
			AlibcTradeSDK.setISVCode(uid);
		}
		AliTradeCallback tradeCallback;
		// Only "0" is passed on. Any other value uses the no-argument constructor, which leaves
		// the flag null and therefore still uploads; e.g. "1" gives the same result as passing
		// "1".
		if (isUpload != null && isUpload.equals("0")) {
			tradeCallback = new AliTradeCallback(isUpload);
		} else {
			tradeCallback = new AliTradeCallback();
		}

		// Every case makes the same show call and differs only in the page built; an unknown type
		// shows nothing.
		switch (mType) {
			case Constant.OPNE_GOODS_DEATAIL:
				alibcBasePage = new AlibcDetailPage(itemId);
				AlibcTrade.show(AliWebActivity.this, mWebView, webViewClient, webChromeClient, alibcBasePage, alibcShowParams,
						alibcTaokeParams, exParams, tradeCallback);
				break;
			case Constant.OPNE_CAR:
				alibcBasePage = new AlibcMyCartsPage();
				AlibcTrade.show(AliWebActivity.this, mWebView, webViewClient, webChromeClient, alibcBasePage, alibcShowParams,
						alibcTaokeParams, exParams, tradeCallback);
				break;
			case Constant.OPNE_ORDER:
				alibcBasePage = new AlibcMyOrdersPage(orderType, isAllOrder);
				AlibcTrade.show(AliWebActivity.this, mWebView, webViewClient, webChromeClient, alibcBasePage, alibcShowParams,
						alibcTaokeParams, exParams, tradeCallback);
				break;
			case Constant.OPNE_GOODS_DEATAIL_BY_URL:
				alibcBasePage = new AlibcPage(itemUrl);
				AlibcTrade.show(AliWebActivity.this, mWebView, webViewClient, webChromeClient, alibcBasePage, alibcShowParams,
						alibcTaokeParams, exParams, tradeCallback);
				break;
			default:
				break;
		}

		
	}

	/**
	 * 上传支付成功的订单号
	 */
	public void uploadOrders(WebView view, String url) {
		NetCallBack callBack = new NetCallBack() {
			@Override
			public void onSuccess(String content) {
				Log.v("uploadOrders", "上传订单号成功！");

			}

			@Override
			public void onFailure() {
				Log.v("uploadOrders", "上传订单号失败！");
			}
		};
		//如果mNetUtil不为空
		if (mNetUtil != null) {
			try {
				Log.v("uploadOrders", "url : " + url);
				String mOrderId = TextUtil.getOrderId(url);
				// Only a null id is skipped; exceptions from parsing or uploading are printed and
				// swallowed.
				if (mOrderId != null) {
					mNetUtil.uploadOrders(mContext, mOrderId, callBack);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Passes the result to the login flow's CallbackContext so that a login started from a shown
	 * page receives its outcome.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 将结果交给登录回调处理
		CallbackContext.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}
	/**
	 * activity销毁
	 */
	@Override
	protected void onDestroy() {
		// Releases the trade SDK before the activity itself is torn down.
		AlibcTradeSDK.destory();
		super.onDestroy();
	}
}
