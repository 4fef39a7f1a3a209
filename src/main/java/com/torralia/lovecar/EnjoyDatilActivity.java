package com.torralia.lovecar;

import android.os.Bundle;
import android.view.Menu;

import com.brileza.user.R;
import com.torralia.lovecar.ui.base.BaseActivity;

/**
 * Shows a static layout. Returning true from onCreateOptionsMenu makes the inflated menu visible.
 */
public class EnjoyDatilActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enjoy_datil);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.enjoy_datil, menu);
		return true;
	}

}
