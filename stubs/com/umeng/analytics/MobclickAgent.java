// Stand-in for the Umeng analytics SDK's agent: screens report when they are shown and hidden.
// This stand-in sends nothing anywhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
