/*
 * Shows three tabs that each host another activity (CleanDistance, CleanStyle, CleanScore), and
 * shows the device's address as it changes. onCreate hides the window's title and status bars,
 * sets the layout and starts a repeating location client whose listener writes each fix into the
 * coordinate fields and the address view. It then builds the tabs. The tab-change listener keeps
 * choice equal to the selected tab's id, and the map button passes choice to MyMapActivity. The
 * location client runs from onCreate until onDestroy stops it.
 */
package com.torralia.lovecar.ui.tabhost;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brileza.user.R;

public class CleanPriceList extends TabActivity implements OnTabChangeListener {
	private TabHost mTabHost;
	private View subTabView1, subTabView2, subTabView3;
	private ImageView iv_tab_1, iv_tab_2, iv_tab_3;
	private TextView tv_tab_1, tv_tab_2, tv_tab_3;
	/**
	 * Indexes 0 to 2 label tabs "1" to "3" in initWidget, in that order.
	 */
	private String[] topTitles = { "轿车", "SUV", "商务车" };
	private ImageView imageView;
	/**
	 * Starts at "1" to match the first tab, and onTabChanged overwrites it with the id of
	 * whichever tab is selected.
	 */
	private String choice = "1";
	private String url;
	private double latitude; // 纬度
	private double longitude; // 经度
	private String addrStr; // 地址信息
	private LocationClient mLocClient; // 定位
	private TextView address; // 显示文本

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setFullScreen calls requestWindowFeature, which Android accepts only before content is
		// added, so it must come before setContentView.
		setFullScreen();
		setContentView(R.layout.activity_clean_price_list);
		// getAddress looks up et_address from the layout, so it has to follow setContentView.
		getAddress();
		initWidget();
		// Opens the map for the current tab; choice is kept in step with the selected tab by
		// onTabChanged.
		imageView = (ImageView) findViewById(R.id.imageView1);
		imageView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CleanPriceList.this, MyMapActivity.class);
				intent.putExtra("choise", choice);
				startActivity(intent);
			}
		});
	}

	/**
	 * Requests a fix every 5000 ms, in Baidu coordinates and with address text, and delivers each
	 * result to BDLocationListenerImpl. The client keeps running until onDestroy stops it.
	 */
	private void getAddress() {
		address = (TextView) findViewById(R.id.et_address);
		mLocClient = new LocationClient(getApplicationContext()); // 声明locationClient类
		mLocClient.registerLocationListener(new BDLocationListenerImpl()); // 注册定位监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开GPS
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
		option.disableCache(false); // 启用缓存定位
		mLocClient.setLocOption(option);
		mLocClient.start(); // 调用此方法开始定位
	}

	private void initWidget() {
		// The three indicators are separate inflations of one item layout, so they share the ids
		// iv_tab_a and tv_tab_a and each must be searched through its own view.
		subTabView1 = View.inflate(this, R.layout.main_tabhost_tab_item, null);
		iv_tab_1 = (ImageView) subTabView1.findViewById(R.id.iv_tab_a);
		tv_tab_1 = (TextView) subTabView1.findViewById(R.id.tv_tab_a);
		tv_tab_1.setTextSize(15);
		tv_tab_1.setText(topTitles[0]);
		subTabView2 = View.inflate(this, R.layout.main_tabhost_tab_item, null);
		iv_tab_2 = (ImageView) subTabView2.findViewById(R.id.iv_tab_a);
		tv_tab_2 = (TextView) subTabView2.findViewById(R.id.tv_tab_a);
		tv_tab_2.setTextSize(15);
		tv_tab_2.setText(topTitles[1]);
		subTabView3 = View.inflate(this, R.layout.main_tabhost_tab_item, null);
		iv_tab_3 = (ImageView) subTabView3.findViewById(R.id.iv_tab_a);
		tv_tab_3 = (TextView) subTabView3.findViewById(R.id.tv_tab_a);
		tv_tab_3.setTextSize(15);
		tv_tab_3.setText(topTitles[2]);

		// The listener is set before tabs are added so that adding the first tab and
		// setCurrentTab(0) both reach onTabChanged and set choice.
		mTabHost = getTabHost();
		mTabHost.setOnTabChangedListener(this);
		// Tab ids "1", "2" and "3" are the values copied into choice and passed to MyMapActivity,
		// so renaming them changes what the map receives.
		TabSpec spec1 = mTabHost.newTabSpec("1").setIndicator(subTabView1).setContent(new Intent(this, CleanDistance.class));
		mTabHost.addTab(spec1);
		TabSpec spec2 = mTabHost.newTabSpec("2").setIndicator(subTabView2).setContent(new Intent(this, CleanStyle.class));
		mTabHost.addTab(spec2);
		// The extras take the coordinates held at the moment initWidget runs, and later fixes from
		// BDLocationListenerImpl never reach them.
		Intent intent = new Intent(this, CleanScore.class);
		intent.putExtra("lat", "gfdsa" + latitude);
		intent.putExtra("long", "gfdsa" + longitude);
		TabSpec spec3 = mTabHost.newTabSpec("3").setIndicator(subTabView3).setContent(intent);
		mTabHost.addTab(spec3);
		mTabHost.setCurrentTab(0);
	}

	/**
	 * Only the selected tab gets the graybg background, and choice takes that tab's id; an id
	 * outside "1" to "3" clears every background and leaves choice unchanged.
	 */
	public void onTabChanged(String tabId) {
		if (tabId.equals("1")) {
			tv_tab_1.setTextColor(Color.GRAY);
			choice = "1";
			subTabView1.setBackgroundResource(R.drawable.graybg);

		} else {
			subTabView1.setBackgroundColor(Color.TRANSPARENT);
			tv_tab_1.setTextColor(Color.GRAY);
		}
		if (tabId.equals("2")) {
			tv_tab_2.setTextColor(Color.GRAY);
			choice = "2";
			subTabView2.setBackgroundResource(R.drawable.graybg);
		} else {
			subTabView2.setBackgroundResource(0);
			tv_tab_2.setTextColor(Color.GRAY);
		}
		if (tabId.equals("3")) {
			tv_tab_3.setTextColor(Color.GRAY);
			choice = "3";

			subTabView3.setBackgroundResource(R.drawable.graybg);
		} else {
			subTabView3.setBackgroundResource(0);
			tv_tab_3.setTextColor(Color.GRAY);
		}

	}

	/**
	 * Runs for each fix the client delivers. A null fix is ignored, and any other fix replaces the
	 * stored coordinates and address and updates the address view.
	 */
	public class BDLocationListenerImpl implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				addrStr = location.getAddrStr();
				address.setText(addrStr);
			}
		}

		/**
		 * POI results are not used here.
		 */
		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the repeating requests begun in getAddress; mLocClient is assigned during
		// onCreate, so it is set by the time this runs.
		mLocClient.stop();
	}

	/**
	 * Removes the title bar and sets the full-screen window flag. Both act on the window before
	 * its content exists.
	 */
	public void setFullScreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

}
