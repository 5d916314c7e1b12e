/*
 * Read-only search hit whose prices, volume and ids stay as the strings received, so any
 * arithmetic or sorting on them needs parsing first. There are no setters, so fields are filled
 * only by direct field writes.
 */
package com.syvevex.tbbrowser.entity;

/**
 * 搜索结果商品
 */
public class SearchShopping {
	private String open_iid;        //商品id
	private String title;           //商品名
	private String item_location;   //所在地
	private String promotion_price; //促销价
	private String pic_url;         //图片url
	private String nick;            //店铺
	private String volume;          //销量

	public String getOpen_iid() {
		return open_iid;
	}

	public String getTitle() {
		return title;
	}

	public String getItem_location() {
		return item_location;
	}

	public String getPromotion_price() {
		return promotion_price;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getNick() {
		return nick;
	}

	public String getVolume() {
		return volume;
	}
}
