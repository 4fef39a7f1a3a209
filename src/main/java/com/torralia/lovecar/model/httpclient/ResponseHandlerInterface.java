package com.torralia.lovecar.model.httpclient;

/** What receives a response (loopj's). */
public interface ResponseHandlerInterface extends com.loopj.android.http.ResponseHandlerInterface {
}
