/*
 * Each handler adds itself to a static synchronized set when constructed and removes itself in
 * onFinish, so the set holds a strong reference to every handler from creation until its request
 * finishes.
 */
package com.syvevex.tbbrowser.util;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 请求回调：请求结束前保持引用。android-async-http 1.4.4 在请求完成后只弱引用回调对象，
 * 主线程处理结果前若发生垃圾回收，onSuccess/onFailure 就不会被调用。
 */
public class HttpResponseHandler extends AsyncHttpResponseHandler {

	private static final Set<HttpResponseHandler> pending = Collections.synchronizedSet(new HashSet<HttpResponseHandler>());

	public HttpResponseHandler() {
		pending.add(this);
	}

	@Override
	public void onFinish() {
		pending.remove(this);
	}
}
