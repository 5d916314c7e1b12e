/*
 * Base for fragment-hosting screens: after the platform's onCreate it colours the status bar with
 * the shared status bar colour resource, which setTitleBarColor resolves and applies to the
 * window.
 */
package com.syvevex.base.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.syvevex.leaf.tbbrowser.R;

/**
 * 带Fragment的页面基类
 */
public class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarColor(R.color.status_bar_bg);
	}

	/** 设置状态栏颜色 */
	public void setTitleBarColor(int colorRes) {
		getWindow().setStatusBarColor(getResources().getColor(colorRes));
	}
}
