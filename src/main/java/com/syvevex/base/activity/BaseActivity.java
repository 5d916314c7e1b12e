/*
 * Runs each screen's setup in a fixed order: the layout from getMainContentViewId, then
 * initComponent, then initData, and finally the status bar colour from initBarColor. The layout is
 * set first so the views that initComponent looks up already exist. Subclasses supply the three
 * abstract hooks and may override initBarColor.
 */
package com.syvevex.base.activity;

import android.app.Activity;
import android.os.Bundle;

import com.syvevex.leaf.tbbrowser.R;
import com.syvevex.tbbrowser.util.CommonUtil;

/**
 * 页面基类：布局、控件、数据依次初始化，再设置状态栏颜色
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 子类可在此方法中先设置主题
		setContentView(getMainContentViewId());
		initComponent();
		initData();
		setTitleBarColor(initBarColor());
	}

	/** 布局文件id */
	protected abstract int getMainContentViewId();

	/** 初始化控件 */
	protected abstract void initComponent();

	/** 初始化数据 */
	protected abstract void initData();

	/** 状态栏颜色 */
	public int initBarColor() {
		return R.color.status_bar_bg;
	}

	/** 设置状态栏颜色 */
	public void setTitleBarColor(int colorRes) {
		getWindow().setStatusBarColor(getResources().getColor(colorRes));
	}

	/** 隐藏键盘 */
	public void hideKeyboard() {
		CommonUtil.hideKeyboard(this);
	}
}
