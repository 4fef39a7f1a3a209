/*
 * Screen built on the shared BaseActivity that only sets list_evaluation as its content and adds
 * no behaviour of its own.
 */
package com.torralia.lovecar.view.viewpager;

import android.os.Bundle;

import com.brileza.user.R;
import com.torralia.lovecar.ui.base.BaseActivity;

/**
 * 待评价
 */
public class Evaluation extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_evaluation);
	}

}
