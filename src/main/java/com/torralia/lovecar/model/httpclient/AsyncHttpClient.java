package com.torralia.lovecar.model.httpclient;

import android.content.Context;

import com.loopj.android.http.RequestHandle;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * The app's HTTP client: loopj's client, which follows the JVM's standard proxy settings
 * (http.proxyHost / http.proxyPort) when they are set, as HttpURLConnection does by itself.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	public AsyncHttpClient() {
		String host = System.getProperty("http.proxyHost");
		// An empty or unset host means no proxy; when only the host is set, the port defaults to
		// 80.
		if (host != null && host.length() > 0) {
			// A non-numeric http.proxyPort throws NumberFormatException from this constructor.
			setProxy(host, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
		}
	}

	/**
	 * Each request keeps its connection in a context of its own: one shared context lets requests that run at the
	 * same time through the proxy read each other's (already released) connection.
	 */
	@Override
	protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
			String contentType, com.loopj.android.http.ResponseHandlerInterface responseHandler, Context context) {
		// The new context uses the shared one as its parent, so shared attributes can still be
		// read while writes stay per request.
		return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler,
				context);
	}
}
