package com.syvevex.tbbrowser.util;

/**
 * 网络回调
 * @Description: 网络回调
 * @FileName: NetCallBack.java 
 *
 */
public interface NetCallBack {
   /**
    * Receives the raw response body.
    */
   public abstract void onSuccess(String result);
   /**
    * Gives no error details to the caller.
    */
   public abstract void onFailure();
}
