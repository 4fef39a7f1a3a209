package com.torralia.lovecar.model.httpclient;

/** A response handler that gets the body as UTF-8 text (loopj's). */
public abstract class TextHttpResponseHandler extends com.loopj.android.http.TextHttpResponseHandler
		implements ResponseHandlerInterface {
}
