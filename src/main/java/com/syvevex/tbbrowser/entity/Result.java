/*
 * Generic server reply holding a numeric code, a message and a payload of type T.
 */
package com.syvevex.tbbrowser.entity;

/**
 * 服务器返回的通用结构
 */
public class Result<T> {
	private int code;
	private String msg;
	private T data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}
}
