/*
 * Answers connectivity questions through ConnectivityManager: whether any network is connected,
 * whether the active network is usable, and whether it is Wi-Fi or a 2G mobile type. Each method
 * accepts a null context and substitutes GlobalData.globalContext. They differ in what they return
 * when that is also null.
 */
package com.syvevex.base.util.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.syvevex.base.data.GlobalData;

public class CommonNetUtil {
	
	/**
	 * 判断网络连接是否已开
	 * true 已打开, false 未打开
     */
    public static boolean isNetworkAvailable(Context context) {
    	boolean netstate = false;
    	// With no context from either source the answer is false.
    	if (context == null) {
    		if (GlobalData.globalContext != null) {
    			context = GlobalData.globalContext;
    		} else {
    			return false;
    		}
    	}
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                // Scans every network, not only the active one; the first CONNECTED entry ends the
                // loop with true.
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    	netstate = true;
                        break;
                    }
                }
            }
        }
        return netstate;
    }
    
    /**
     * 判断系统是否连上网络
     * true 可连接, false 不可连接
     */
    public static boolean isSystemNetAvailable(Context mContext) {
        // Starts at true, so a missing context on both sides reports the network as reachable, the
        // opposite of isNetworkAvailable.
        boolean result = true;
        if (mContext == null) {
        	if (GlobalData.globalContext != null) {
        		mContext = GlobalData.globalContext;
        	} else {
        		return result;
        	}
        }
        ConnectivityManager cManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cManager.getActiveNetworkInfo();
        // All three checks must pass; for example, an available but not yet connected network
        // gives false.
        if (info == null || !info.isAvailable() || !info.isConnected()) {
            result = false;
        }
        return result;
    }
    
    /**
     * 判断是否为WIFI状态
     */
    public static boolean isWifi(Context mContext) {
        boolean isWifi = false;
        // No null check on the fallback: if the global context is also null, the call inside the
        // try throws, the catch prints the trace, and false is returned.
        if (mContext == null) {
        	mContext = GlobalData.globalContext;
        }
        try {
        	ConnectivityManager conn = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conn.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                int nType = networkInfo.getType();
                if (nType == ConnectivityManager.TYPE_WIFI) {
                    isWifi = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isWifi;
    }
    
    /**
     * 判断是否为2G网络
     */
    public static boolean is2G(Context mContext) {
    	boolean is2G = false;
        if (mContext == null) {
        	mContext = GlobalData.globalContext;
        }
        try {
        	ConnectivityManager conn = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conn.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                int nType = networkInfo.getType();
                if (nType == ConnectivityManager.TYPE_MOBILE) {
                    int subType = networkInfo.getSubtype();
                    // Only the EDGE, GPRS and CDMA subtypes count as 2G; every other mobile
                    // subtype, and any non-mobile network, leaves the result false.
                    switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        is2G = true;
                        break;
                    default:
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is2G;
    }

}
