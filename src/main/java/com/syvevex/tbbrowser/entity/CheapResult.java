/*
 * Wraps the nine_shop block and reuses SuperBackResult's NineShop type for it.
 */
package com.syvevex.tbbrowser.entity;

/**
 * 9块9等商品列表的返回结构，分页字段与超级返利相同
 */
public class CheapResult {
	private SuperBackResult.NineShop nine_shop;

	public SuperBackResult.NineShop getNine_shop() {
		return nine_shop;
	}
}
