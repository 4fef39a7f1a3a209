package com.torralia.lovecar.ui;

import com.torralia.lovecar.ui.base.BaseActivity;

/** 加油卡充值 */
public class AddOilActivity extends BaseActivity {
}
