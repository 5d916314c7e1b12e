/*
 * Read-only account record whose four fields stay strings, so the amounts must be parsed before
 * any arithmetic.
 */
package com.syvevex.tbbrowser.entity;

/**
 * 用户信息
 */
public class UserData {
	private String phone;
	private String money;    //余额
	private String tx_money; //可提现
	private String yjsy;     //预计收益

	public String getPhone() {
		return phone;
	}

	public String getMoney() {
		return money;
	}

	public String getTx_money() {
		return tx_money;
	}

	public String getYjsy() {
		return yjsy;
	}
}
