/*
 * Shows a web page in a WebView. The intent extras supply the title and the url. A loading panel
 * covers the view until the first page finishes, and back steps through the page history before
 * the screen closes.
 */
package com.syvevex.tbbrowser.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvevex.base.activity.BaseActivity;
import com.syvevex.leaf.tbbrowser.R;

/**
 * 显示服务器网页（订单跟踪、余额提现）
 */
public class WebActivity extends BaseActivity {

	private WebView mWebView;
	private LinearLayout mLLLoading;

	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_web;
	}

	@Override
	protected void initComponent() {
		Bundle bundle = getIntent().getExtras();
		mWebView = (WebView) findViewById(R.id.web_view);
		mLLLoading = (LinearLayout) findViewById(R.id.ll_web_loading);
		((TextView) findViewById(R.id.tv_webTitle)).setText(bundle.getString("title"));
		findViewById(R.id.ll_web_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mWebView.getSettings().setJavaScriptEnabled(true);
		// The client is set before loadUrl so that the first page's finish event reaches it and
		// hides the loading panel.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				mLLLoading.setVisibility(View.GONE);
			}
		});
		mLLLoading.setVisibility(View.VISIBLE);
		mWebView.loadUrl(bundle.getString("url"));
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onBackPressed() {
		// Used by both the on-screen back button and the back key.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}
}
