/*
 * Hosts three sort tabs for a repair offer under a TabHost, each tab running its own activity:
 * RepairDistance, RepairPriceSort and RepairGrade. onCreate stores the offer id from the launching
 * intent in the static offerId before the tabs are built, so the activities started by the tabs
 * can read it. The same id drives a single request for the average price shown at the top. A
 * location client pushes periodic fixes into the static latitude and longitude and into the
 * address field. An ExitAppRepair broadcast closes the screen while the receiver is registered.
 */
package com.torralia.lovecar.ui.tabhost;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brileza.user.R;
import com.torralia.lovecar.MyOfferActivity;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.model.httpclient.RequestParams;

import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairPriceList extends TabActivity implements OnTabChangeListener
{

	/**
	 * Interval in milliseconds passed to setScanSpan, so location fixes are requested every 5
	 * seconds.
	 */
	private static final int UPDATE_TIME = 5000;
	private static int LOCATION_COUNTS = 0;
	private TabHost mTabHost;
	/**
	 * Indicator labels in tab order: index 0 to 2 label the tabs tagged "1" to "3".
	 */
	private String[] topTitles = new String[] { "距离排序", "价格排序", "评分" };
	private ImageView iv_tab_1, iv_tab_2, iv_tab_3;
	private TextView tv_title, tv_tab_1, tv_tab_2, tv_tab_3;
	private View subTabView1, subTabView2, subTabView3;
	private LocationClient locationClient = null;
	/**
	 * Finishes this activity on any broadcast matching the filter set up in onResume.
	 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android accepts requestWindowFeature only before
		// content is added.
		setFullScreen();
		setContentView(R.layout.activity_repair_price_list);
		// Looked up before getAddress starts the location client, since every non-null fix writes
		// into this field.
		address = (EditText) findViewById(R.id.et_address);
		// Set before initWidget, so the tab activities created after it read this offer's id. It
		// is null if the intent lacks the extra.
		offerId = getIntent().getStringExtra("id");
		initWidget();
		getAddress();
		get4SGuJia();
	}

	private TextView price4S;

	/**
	 * 获取4S店估价
	 */
	private void get4SGuJia()
	{
		// Requests the offer with this id and shows Result.DetailInfo.averagePrice in this view. A
		// missing key throws JSONException, which is only printed, and a failed request leaves the
		// text unchanged.
		price4S = (TextView) findViewById(R.id.tv_gujia1);

		// 创建文本内容访问的对象
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String url = "http://app.service.example/index.php?m=Repair&a=seeOffer";
		// 向请求中添加参数 id
		params.put("id", offerId);

		// 发送访问请求
		client.get(url, params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				// Decoded with the platform default charset.
				String data = new String(responseBody);
				try
				{
					JSONObject jsonObject = new JSONObject(data);
					JSONObject dataObj = jsonObject.getJSONObject("Result");
					JSONObject detailInfo = dataObj.getJSONObject("DetailInfo");
					String averagePrice = detailInfo.getString("averagePrice");
					price4S.setText(averagePrice);
				}
				catch (JSONException e)
				{
					// 报错
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				// 请求失败
			}
		});

	}

	private String addrStr;
	private EditText address;
	public static String offerId;
	/**
	 * Overwritten by each non-null fix, and stays 0.0 until a first fix arrives.
	 */
	public static double latitude;
	public static double longitude;

	/**
	 * 获取定位
	 */
	private void getAddress()
	{
		// Started here and stopped in onDestroy. Because a scan span is set, the listener receives
		// repeated fixes rather than a single one.
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(new BDLocationListenerImpl());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setAddrType("all");
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(UPDATE_TIME);
		option.disableCache(false);// 启用缓存定位
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	private LocationClient mLocClient;

	public String getProvince()
	{
		return null;
	}

	public String getCity()
	{
		return null;
	}

	public String getDistrict()
	{
		return null;
	}

	/**
	 * Copies each non-null fix into the static coordinates and the address text. Null results are
	 * ignored, so the last values remain.
	 */
	public class BDLocationListenerImpl implements BDLocationListener
	{
		private String url;

		@Override
		public void onReceiveLocation(BDLocation location)
		{
			if (location != null)
			{
				Log.i("map", location.getLatitude() + "||" + location.getLongitude() + "||" + location.getAddrStr());
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				addrStr = location.getAddrStr();
				address.setText(addrStr);

			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation)
		{
		}
	}

	private void initWidget()
	{
		// 第一个tab
		subTabView1 = View.inflate(this, R.layout.main_tabhost_tab_item, null);
		iv_tab_1 = (ImageView) subTabView1.findViewById(R.id.iv_tab_a);
		tv_tab_1 = (TextView) subTabView1.findViewById(R.id.tv_tab_a);
		tv_tab_1.setText(topTitles[0]);
		tv_tab_1.setTextSize(18);

		// 第二个tab
		subTabView2 = View.inflate(this, R.layout.main_tabhost_tab_item, null);
		iv_tab_2 = (ImageView) subTabView2.findViewById(R.id.iv_tab_a);
		tv_tab_2 = (TextView) subTabView2.findViewById(R.id.tv_tab_a);
		tv_tab_2.setText(topTitles[1]);
		tv_tab_2.setTextSize(18);

		// 第三个tab
		subTabView3 = View.inflate(this, R.layout.main_tabhost_tab_item, null);
		iv_tab_3 = (ImageView) subTabView3.findViewById(R.id.iv_tab_a);
		tv_tab_3 = (TextView) subTabView3.findViewById(R.id.tv_tab_a);
		tv_tab_3.setText(topTitles[2]);
		tv_tab_3.setTextSize(18);

		// Set before the tabs are added, so selections made while adding tabs can also reach
		// onTabChanged.
		mTabHost = getTabHost();
		mTabHost.setOnTabChangedListener(this);

		// Each tag, "1" to "3", is the id that onTabChanged compares against.
		TabSpec spec1 = mTabHost.newTabSpec("1")
				// 设置Tab名称
				.setIndicator(subTabView1)
				// 设置Tab视图内容
				.setContent(new Intent(this, RepairDistance.class));
		// 添加Tab
		mTabHost.addTab(spec1);

		TabSpec spec2 = mTabHost.newTabSpec("2").setIndicator(subTabView2).setContent(new Intent(this, RepairPriceSort.class));
		mTabHost.addTab(spec2);

		TabSpec spec3 = mTabHost.newTabSpec("3").setIndicator(subTabView3).setContent(new Intent(this, RepairGrade.class));
		mTabHost.addTab(spec3);

		mTabHost.setCurrentTab(0);

	}

	/**
	 * Gives the selected tab's indicator the graybg background and clears the other two. Text is
	 * set to gray on all three either way, so only the background marks the selection. For tabId
	 * "2", tab 2 gets graybg and tabs 1 and 3 get no background.
	 */
	@Override
	public void onTabChanged(String tabId)
	{
		// 第一个
		if (tabId.equals("1"))
		{
			tv_tab_1.setTextColor(Color.GRAY);
			subTabView1.setBackgroundResource(R.drawable.graybg);
		}
		else
		{
			subTabView1.setBackgroundColor(Color.TRANSPARENT);
			tv_tab_1.setTextColor(Color.GRAY);
		}

		// 第二个
		if (tabId.equals("2"))
		{
			tv_tab_2.setTextColor(Color.GRAY);
			subTabView2.setBackgroundResource(R.drawable.graybg);
		}
		else
		{
			subTabView2.setBackgroundResource(0);
			tv_tab_2.setTextColor(Color.GRAY);
		}

		// 第三个
		if (tabId.equals("3"))
		{

			tv_tab_3.setTextColor(Color.GRAY);
			subTabView3.setBackgroundResource(R.drawable.graybg);
		}
		else
		{
			subTabView3.setBackgroundResource(0);
			tv_tab_3.setTextColor(Color.GRAY);
		}
	}

	// 点击返回键回到我的报价
	@Override
	public void onBackPressed()
	{
		// super finishes this activity, and MyOfferActivity is then started as the next screen.
		super.onBackPressed();
		startActivity(new Intent(this, MyOfferActivity.class));
	}

	/**
	 * 全屏显示
	 */
	public void setFullScreen()
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public static void setAliasAndTags(Context context, String localAlias, Set<String> localTags, TagAliasCallback aliasCallback)
	{
	}

	public void onResume()
	{
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitAppRepair");
		// Registered on every resume and unregistered in onDestroy.
		this.registerReceiver(broadcastReceiver, filter);
	}

	protected void onDestroy()
	{
		super.onDestroy();
		this.unregisterReceiver(broadcastReceiver);
		// Stops the location updates started in getAddress.
		mLocClient.stop();
	}
}
