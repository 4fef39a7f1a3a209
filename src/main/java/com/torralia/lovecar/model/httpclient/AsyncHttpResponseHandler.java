package com.torralia.lovecar.model.httpclient;

/** A response handler that gets the body as bytes (loopj's). */
public abstract class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler
		implements ResponseHandlerInterface {
}
