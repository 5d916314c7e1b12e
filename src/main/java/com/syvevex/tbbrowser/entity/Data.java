/*
 * Plain holder of three separate strings, each with a getter and a setter; nothing is checked, so
 * each field stays null until it is set and any string is accepted.
 */
package com.syvevex.tbbrowser.entity;

public class Data {
	private String qrCodeUrl;
	private String shortLinkUrl;
	private String sclick;

	public void setSclick(String sclick){
		this.sclick = sclick;
	}
	public String getSclick(){
		return this.sclick;
	}
	public void setQrCodeUrl(String qrCodeUrl){
		this.qrCodeUrl = qrCodeUrl;
	}
	public String getQrCodeUrl(){
		return this.qrCodeUrl;
	}
	public void setShortLinkUrl(String shortLinkUrl){
		this.shortLinkUrl = shortLinkUrl;
	}
	public String getShortLinkUrl(){
		return this.shortLinkUrl;
	}

}
