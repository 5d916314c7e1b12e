/*
 * Shows the item page of a LowPriceShopping passed in the launching intent inside an embedded
 * WebView, with a loading overlay and a reload button. initComponent first reads the entity and
 * starts the page load, then finds the controls and wires back and reload.
 */
package com.syvevex.tbbrowser.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvevex.base.activity.BaseActivity;
import com.syvevex.leaf.tbbrowser.R;
import com.syvevex.tbbrowser.entity.LowPriceShopping;

public class LowCheapDetaiActivity extends BaseActivity {

    private LinearLayout mBack;
    private WebView mWebView;
    private LowPriceShopping mShopping;
    private RelativeLayout mLoading;
    private ImageView mRefresh;

    @Override
    protected void initComponent() {
        // init must run first because it sets mShopping, mLoading and mWebView, which the reload
        // listener uses.
        init();
        initView();
        initListener();
    }

    private void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reload shows the overlay again and loads the original item URL, not whatever
                // page the WebView has since navigated to.
                mLoading.setVisibility(View.VISIBLE);
                mWebView.loadUrl(mShopping.getItem_url());
            }
        });
    }

    private void initView() {
        mBack = (LinearLayout) findViewById(R.id.linar_back);
        mRefresh = (ImageView) findViewById(R.id.iv_reload);
    }

    private void init() {
        // Requires the intent to carry an extra named shopping holding a LowPriceShopping; with no
        // extras at all, getExtras returns null and this line throws.
        mShopping = (LowPriceShopping) getIntent().getExtras().get("shopping");
        mLoading = (RelativeLayout) findViewById(R.id.ly_background);
        // The overlay stays visible until onPageFinished hides it.
        mLoading.setVisibility(View.VISIBLE);

        //初始化webview
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load, reloads included, go to the network.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // 覆盖WebView默认通过第三方或者系统浏览器打开网页的行为
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mLoading.setVisibility(View.GONE);
            }
        });
        mWebView.loadUrl(mShopping.getItem_url());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_gooddetail;
    }

}
