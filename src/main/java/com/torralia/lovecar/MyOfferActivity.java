/*
 * Hosts MyOfferFragment with a back button, and closes itself when an "ExitAppRepair" broadcast
 * arrives. The receiver is registered in onCreate and unregistered in onDestroy, so it lives
 * exactly as long as the activity.
 */
package com.torralia.lovecar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.brileza.user.R;
import com.torralia.lovecar.ui.MyOfferFragment;
import com.torralia.lovecar.ui.base.BaseFragmentActivity;

/**
 * 我的报价：我提交的维修询价单（MyOfferFragment），有报价的可进去比价
 */
public class MyOfferActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_offer);
		// After recreation the fragment manager restores the fragment itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.framelayout, new MyOfferFragment()).commit();
		}
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitAppRepair");
		// Registered at runtime and bound to this activity; any sender of that action closes it.
		registerReceiver(broadcastReceiver, filter);
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}
}
