package com.torralia.lovecar;

import com.torralia.lovecar.ui.base.BaseActivity;

public class MyMapDetailActivity extends BaseActivity {
}
