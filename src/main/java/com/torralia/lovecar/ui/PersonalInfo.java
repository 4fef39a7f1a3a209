package com.torralia.lovecar.ui;

import com.torralia.lovecar.ui.base.BaseActivity;

public class PersonalInfo extends BaseActivity {
}
