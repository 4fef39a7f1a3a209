package com.torralia.lovecar.ui.tabhost;

import com.torralia.lovecar.ui.base.BaseActivity;

public class MyMapActivity extends BaseActivity {
}
