package com.torralia.lovecar.model.httpclient;

/** Query or form parameters of a request (loopj's). */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
