/*
 * Read-only home-page product record in which every field is a string with only a getter, so
 * values arrive only through direct field writes, as a JSON parser or Java deserialisation
 * performs them. Serializable lets instances be put into an Intent or a Bundle.
 */
package com.syvevex.tbbrowser.entity;

import java.io.Serializable;

/**
 * 首页商品
 */
public class LowPriceShopping implements Serializable {
	private String num_iid;        //商品id
	private String pict_url;       //图片url
	private String user_type;      //天猫/淘宝图标
	private String title;          //商品名
	private String zk_final_price; //折扣价
	private String volume;         //销量
	private String item_url;       //商品链接

	public String getNum_iid() {
		return num_iid;
	}

	public String getPict_url() {
		return pict_url;
	}

	public String getUser_type() {
		return user_type;
	}

	public String getTitle() {
		return title;
	}

	public String getZk_final_price() {
		return zk_final_price;
	}

	public String getVolume() {
		return volume;
	}

	public String getItem_url() {
		return item_url;
	}
}
