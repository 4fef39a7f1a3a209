/*
 * Empty Activity subclass that adds nothing to the default Activity behaviour.
 */
package com.torralia.lovecar.wxapi;

import android.app.Activity;

public class WXEntryActivity extends Activity {}
