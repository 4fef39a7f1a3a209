/*
 * Plain Activity whose only work is to show the list_commend_service layout when it is created.
 */
package com.torralia.lovecar.view.viewpager;

import android.app.Activity;
import android.os.Bundle;

import com.brileza.user.R;

public class CommendService extends Activity
{		
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_commend_service);
	}
}
