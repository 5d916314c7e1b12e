/*
 * Models a response envelope made of a status string, an info message and a nested page of
 * results. NineShop holds the paging counters and keeps its item list as a raw Gson JsonElement,
 * so turning the items into objects is left to the caller.
 */
package com.syvevex.tbbrowser.entity;

import com.google.gson.JsonElement;

public class SuperBackResult {
	
	/**
	 * Held as a string, so a code that looks like a number is compared as text.
	 */
	private String status;
	private String info;
    /**
     * Stays null until it is set, so check it before reading any paging data.
     */
    private NineShop super_shop;
    
	/**
	 * A non-static inner class, so creating one in code needs an enclosing instance, as in
	 * result.new NineShop().
	 */
	public class NineShop{
		/**
		 * These int fields are 0 until they are set, so a 0 cannot tell an empty page apart from a
		 * value that was never filled.
		 */
		private int count;
		private int countPage;
		private int currPage;
		private int currShow;
		/**
		 * Kept unparsed; it may be a JsonArray, a JsonObject or JsonNull, and getAsJsonArray
		 * throws IllegalStateException unless it is an array, so check its kind first.
		 */
		private JsonElement dataList;
		private int show;
		public int getCount() {
			return count;
		}
		public void setCount(int count) {
			this.count = count;
		}
		public int getCountPage() {
			return countPage;
		}
		public void setCountPage(int countPage) {
			this.countPage = countPage;
		}
		public int getCurrPage() {
			return currPage;
		}
		public void setCurrPage(int currPage) {
			this.currPage = currPage;
		}
		public int getCurrShow() {
			return currShow;
		}
		public void setCurrShow(int currShow) {
			this.currShow = currShow;
		}
		public JsonElement getDataList() {
			return dataList;
		}
		public void setDataList(JsonElement dataList) {
			this.dataList = dataList;
		}
		public int getShow() {
			return show;
		}
		public void setShow(int show) {
			this.show = show;
		}
		
	}
	
	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public NineShop getSuper_shop() {
		return super_shop;
	}
	public void setSuper_shop(NineShop super_shop) {
		this.super_shop = super_shop;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
}
