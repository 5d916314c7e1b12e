package com.syvevex.tbbrowser.util;

import com.syvevex.base.util.common.CommonNetUtil;

/**
 * 网络状态判断，沿用CommonNetUtil的实现
 */
public class GetNetState extends CommonNetUtil {

}
