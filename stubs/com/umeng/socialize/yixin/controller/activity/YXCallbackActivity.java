// Stand-in for the Umeng social SDK's Yixin share-callback screen: a plain Activity.
package com.umeng.socialize.yixin.controller.activity;

import android.app.Activity;

public class YXCallbackActivity extends Activity {
}
