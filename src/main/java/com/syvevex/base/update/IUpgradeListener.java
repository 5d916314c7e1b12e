/*
 * Callback that UpdateManage uses to broadcast changes to the upgrade flag.
 */
package com.syvevex.base.update;

public interface IUpgradeListener {

	/**
	 * 通知接收方，升级包有新版本可用
	 */
	void notifyUpgrade(boolean isUpgrade);
}
