package com.brileza.user.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 功能：告知透传微信回调结果的activity
 */

public class WXEntryActivity extends WXCallbackActivity{
}
