package com.torralia.lovecar.model.httpclient;

/**
 * The app's HTTP client: loopj's client, which follows the JVM's standard proxy settings
 * (http.proxyHost / http.proxyPort) when they are set, as HttpURLConnection does by itself.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	public AsyncHttpClient() {
		String host = System.getProperty("http.proxyHost");
		if (host != null && host.length() > 0) {
			setProxy(host, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
		}
	}
}
