/*
 * Creates one AsyncHttpClient on the first call and returns that same instance afterwards; the
 * context argument is not used.
 */
package com.torralia.lovecar.util;

import android.content.Context;

import com.torralia.lovecar.model.httpclient.AsyncHttpClient;

/**
 * One AsyncHttpClient shared by the whole app.
 */
public class AsyncHttpClientUtil {
	private static AsyncHttpClient client;

	public static AsyncHttpClient getInstance(Context context) {
		if (client == null) {
			client = new AsyncHttpClient();
		}
		return client;
	}
}
