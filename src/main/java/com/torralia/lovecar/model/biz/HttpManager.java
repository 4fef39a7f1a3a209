/*
 * Wraps the AsyncHttpClient from AsyncHttpClientUtil as one shared instance and forwards get and
 * post calls to it. Only the first context passed to getInstance is used to get the client; later
 * contexts are ignored.
 */
package com.torralia.lovecar.model.biz;

import android.content.Context;

import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.RequestParams;
import com.torralia.lovecar.model.httpclient.ResponseHandlerInterface;
import com.torralia.lovecar.util.AsyncHttpClientUtil;

public class HttpManager {
	AsyncHttpClient client;
	private static HttpManager httpManager;
	
	private HttpManager(Context c) {
		client=AsyncHttpClientUtil.getInstance(c);
	}
	
	public static HttpManager getInstance(Context c) {
		if (httpManager==null) {
			httpManager=new HttpManager(c);
		}
		return httpManager;
	}
	public void get(String urlString,ResponseHandlerInterface rh) {
		client.get(urlString, rh);
	}
	
	/**
	 * The arguments are reordered to the client's (url, params, handler) order.
	 */
	public void get(String urlString, ResponseHandlerInterface rh,RequestParams params) {
		client.get(urlString, params, rh);
	}
	public void post(String urlString,ResponseHandlerInterface rh) {
		client.post(urlString, rh);
	}
}
