package com.brileza.user.yxapi;

import com.umeng.socialize.yixin.controller.activity.YXCallbackActivity;

/**
 * 功能：类似WXEntryActivity的功能，告知透传易信回调结果的activity
 *
 */

public class YXEntryActivity extends YXCallbackActivity{
}
