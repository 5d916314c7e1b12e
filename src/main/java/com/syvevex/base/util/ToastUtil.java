/*
 * Adds nothing to CommonToastUtil; callers reach its toast helpers under this name.
 */
package com.syvevex.base.util;

import com.syvevex.base.util.common.CommonToastUtil;

public class ToastUtil extends CommonToastUtil {

}
