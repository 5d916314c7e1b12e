/*
 * Callback fired by ConnectionChageReceiver when a broadcast arrives and the network is available.
 */
package com.syvevex.base.service;

/**
 * 
 * 网络状态变化回调接口
 * 
 */
public interface INetChangeCallBack {
	public void netChange();
}
