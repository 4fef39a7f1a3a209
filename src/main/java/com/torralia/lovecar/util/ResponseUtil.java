/*
 * Sends an HTTP GET through a new DefaultHttpClient per call and returns the response. An empty
 * URL returns null without any request, a null URL throws NullPointerException, and network errors
 * propagate to the caller.
 */
package com.torralia.lovecar.util;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ResponseUtil {
	public static HttpResponse getResponse(String urlStr) throws Exception{
		HttpResponse response = null;
		HttpClient client = new DefaultHttpClient();
		if (urlStr.length()>0) {
			HttpGet get = new HttpGet(urlStr);
			response = client.execute(get);
		}
		return response;	
		
	}

}
