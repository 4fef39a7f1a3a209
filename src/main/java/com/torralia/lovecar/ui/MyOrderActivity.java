/*
 * Order list with two fragment tabs. Several instances can exist at once. The receiver is
 * registered in onCreate and kept until onDestroy, so a broadcast closes every instance that is
 * not in the foreground while the resumed one stays.
 */
package com.torralia.lovecar.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.brileza.user.R;

/**
 * 我的订单：未确认 / 已确认 两个选项卡。
 * 取消订单后 MyOrderUndone 打开新的本界面并发送 "ExitAppOrder"，旧的（在后台的那个）收到后关闭。
 */
public class MyOrderActivity extends FragmentActivity {
	private FragmentTabHost mTabHost;
	/**
	 * True between onResume and onPause. The receiver reads it to decide whether this instance
	 * should finish.
	 */
	private boolean resumed;
	private String[] mTextviewArray = { "未确认", "已确认" };
	/**
	 * Paired by index with mTextviewArray, and the tab loop runs over this array.
	 */
	private Class[] fragmentArray = { MyOrderWeiQuerenFragment.class,
			AddOilFinishFragment.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_order);

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < fragmentArray.length; i++) {
			View tab = inflater.inflate(R.layout.tab_item_1, null);
			((TextView) tab.findViewById(R.id.textView)).setText(mTextviewArray[i]);
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(tab);
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
			// getChildAt(i) exists only after the matching addTab.
			mTabHost.getTabWidget().getChildAt(i)
					.setBackgroundResource(R.drawable.selector_tab_background);
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitAppOrder");
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The foreground instance ignores the broadcast, so only the instances behind it
			// close.
			if (!resumed) {
				finish();
			}
		}
	};
}
