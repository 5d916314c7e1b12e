/*
 * Keeps the search reply's response block as an untyped Gson tree, which the reader then walks to
 * reach the items.
 */
package com.syvevex.tbbrowser.entity;

import com.google.gson.JsonElement;

/**
 * 搜索接口的返回结构，商品列表在 items.aitaobao_item 下
 */
public class TBResult {
	private JsonElement atb_items_get_response;

	public JsonElement getAtb_items_get_response() {
		return atb_items_get_response;
	}
}
