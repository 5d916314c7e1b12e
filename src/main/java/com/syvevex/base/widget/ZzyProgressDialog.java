/*
 * Progress dialog type that adds nothing to the platform ProgressDialog and only passes the
 * context on.
 */
package com.syvevex.base.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 应用的进度对话框
 */
public class ZzyProgressDialog extends ProgressDialog {

	public ZzyProgressDialog(Context context) {
		super(context);
	}
}
