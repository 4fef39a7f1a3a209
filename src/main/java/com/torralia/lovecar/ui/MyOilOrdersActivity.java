/*
 * Oil card order screen with two tabs. Both tabs host AddOilWaitPayFragment and differ only in the
 * arguments passed to each.
 */
package com.torralia.lovecar.ui;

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
 * 油卡订单：待支付 / 已支付 两个选项卡，各是一个 AddOilWaitPayFragment。
 * 从支付页返回时（type 为 "confirm"）显示已支付。
 */
public class MyOilOrdersActivity extends FragmentActivity {
	private String[] mTextviewArray = { "待支付", "已支付" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_order);
		((TextView) findViewById(R.id.title)).setText("油卡订单");

		FragmentTabHost mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < mTextviewArray.length; i++) {
			View tab = inflater.inflate(R.layout.tab_item_1, null);
			((TextView) tab.findViewById(R.id.textView)).setText(mTextviewArray[i]);
			Bundle args = new Bundle();
			args.putInt("status", i); // 0 待支付，1 已支付
			// The tab label is also passed as "type", so the fragment receives the same text shown
			// on the tab.
			args.putString("type", mTextviewArray[i]);
			mTabHost.addTab(mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(tab),
					AddOilWaitPayFragment.class, args);
			// The tab view exists only after addTab, so its background is set afterwards.
			mTabHost.getTabWidget().getChildAt(i)
					.setBackgroundResource(R.drawable.selector_tab_background);
		}
		// Any other or missing type leaves the first tab, 待支付, selected.
		if ("confirm".equals(getIntent().getStringExtra("type"))) {
			mTabHost.setCurrentTab(1);
		}
	}
}
