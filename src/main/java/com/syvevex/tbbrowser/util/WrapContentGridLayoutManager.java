/*
 * Grid layout manager that adds nothing to GridLayoutManager and only passes the context and span
 * count on.
 */
package com.syvevex.tbbrowser.util;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 列表的网格布局
 */
public class WrapContentGridLayoutManager extends GridLayoutManager {

	public WrapContentGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}
}
