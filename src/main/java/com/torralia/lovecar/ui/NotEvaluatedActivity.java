/*
 * An empty screen with no members of its own; all behaviour comes from BaseActivity.
 */
package com.torralia.lovecar.ui;

import com.torralia.lovecar.ui.base.BaseActivity;

public class NotEvaluatedActivity extends BaseActivity {
}
