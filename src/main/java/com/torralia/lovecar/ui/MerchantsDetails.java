package com.torralia.lovecar.ui;

import com.torralia.lovecar.ui.base.BaseActivity;

public class MerchantsDetails extends BaseActivity {
}
