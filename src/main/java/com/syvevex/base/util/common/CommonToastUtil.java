/*
 * Shows a short toast whose text is read from a string resource id.
 */
package com.syvevex.base.util.common;

import android.content.Context;
import android.widget.Toast;

public class CommonToastUtil {

	public static void showShortToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
