/*
 * Shows a service price estimate and four sortable shop-list tabs for the user's current position.
 * onCreate sets the title from MainPageActivity.state, starts Baidu location updates, asks for an
 * estimate and adds four tab activities. get4SGujia picks a URL and id from static state on
 * MainPageActivity, MenuActivity and the service pages, adds the saved car from the "series"
 * preferences plus the coordinates, and writes averagePrice into the estimate label. Location
 * fixes land in the static latitude, longitude and currentCity fields, and only the first fix
 * starts another estimate request. A broadcast with action ExitAppfuwu closes the page.
 */
package com.torralia.lovecar.ui.tabhost;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.model.httpclient.RequestParams;
import com.torralia.lovecar.ui.CarBeautyActivity;
import com.torralia.lovecar.ui.CleanoutActivity;
import com.torralia.lovecar.ui.MainPageActivity;
import com.torralia.lovecar.ui.MenuActivity;

import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceListActivity extends TabActivity implements
		OnTabChangeListener{

	/**
	 * Static, so the last fix is kept across instances; get4SGujia sends these as lat and lng, and
	 * before any fix they are 0.0.
	 */
	public static double latitude;
	public static double longitude;
	/**
	 * Default city; get4SGujia only sends a request while this equals the same string, and each
	 * location fix overwrites it with the city the fix reports.
	 */
	public static String currentCity = "北京市";
	/**
	 * Tab captions in tab order: distance, price, volume, rating; initWidget reads indexes 0 to 3,
	 * so the array needs four entries.
	 */
	private String[] topTitles = { "距离排序","价格排序", "成交量", "评分"};
	private View subTabView1, subTabView2, subTabView3, subTabView4;
	private TextView tv_tab_1, tv_tab_2, tv_tab_3, tv_tab_4,tv_title;
	private ImageView iv_tab_1, iv_tab_2, iv_tab_3, iv_tab_4;
	public static final boolean debug = false;
	private String url;
	private EditText address;
	private LocationClient mLocClient;
	public static String string = null;
	private TabHost mTabHost;
	private String addrStr;
	private TextView gujia;
	int key;
	/**
	 * True until the first location fix; the listener clears it so only that fix starts a second
	 * estimate request.
	 */
	boolean flag = true;
	 /**
	  * Builds a one-button notice that the current city has no service; the button only dismisses
	  * it.
	  */
	 protected void dialogNotice() {
	        AlertDialog.Builder builder = new AlertDialog.Builder(
	                PriceListActivity.this);
	        builder.setMessage("您所在的城市尚未开通服务啊！");
	        builder.setTitle("提示");
	    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                }
	            });
	        AlertDialog dialog = builder.create();
	        dialog.show();
	    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since window features cannot be requested once content
		// is set.
		setFullScreen();
		setContentView(R.layout.activity_price_list);
		initTitle();
		// Location arrives asynchronously, so the get4SGujia call below still sends whatever
		// latitude, longitude and currentCity were before this fix. On a first launch that means
		// 0.0 coordinates and the default city; the first fix sends it again.
		getAddress();
		address = (EditText) findViewById(R.id.et_address);
		
		get4SGujia();
		ImageButton bt = (ImageButton) findViewById(R.id.btn_fresh);
		bt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only writes the shared coordinates and city; they take effect when something
				// later reads them, such as a later get4SGujia call.
				latitude = 39.152015;
				longitude = 116.445121;
				currentCity = "北京市";
			}
		});
		initWidget();
	}
	private void initTitle() {
		
		tv_title = (TextView) findViewById(R.id.tv_head_title);
		// Only states 3 and 2 get their own titles; any other state keeps the layout's title text.
		if (MainPageActivity.state == 3) {
			tv_title.setText(R.string.meirong);
		}
		if (MainPageActivity.state == 2) {
			tv_title.setText(R.string.weixiunfuwu);
		}
		gujia = (TextView) findViewById(R.id.tv_gujia1);
	}
	private void get4SGujia() {
		// Nothing is sent unless currentCity is the Beijing name, so a fix reporting another city,
		// or a null city, leaves the label as it was.
		if ("北京市".equals(currentCity)) {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		switch (MainPageActivity.state) {
		case 0:
			// For state 0, by_state 1 to 4 send ids 4, 5, 3 and 6, and 5 sends
			// CleanoutActivity.serviceId; any other by_state sets neither url nor id, so url keeps
			// the value from an earlier call.
			switch (MenuActivity.by_state) {
			case 1:
				url = "http://carservice.example/index.php?m=Service&a=maintenance";
				params.put("id",4);
				break;
			case 2:
				url = "http://carservice.example/index.php?m=Service&a=maintenance";
				params.put("id",5);
				break;
			case 3:
				url = "http://carservice.example/index.php?m=Service&a=maintenance";
				params.put("id",3);
				break;
			case 4:
				url = "http://carservice.example/index.php?m=Service&a=maintenance";
				params.put("id",6);
				break;
			case 5:
				url = "http://carservice.example/index.php?m=Service&a=maintenance";
				params.put("id", CleanoutActivity.serviceId);
				Log.e("tag", CleanoutActivity.serviceId+"||");
				break;
			}
			break;
		case 2:
			// The repair quote carries its id in the URL, so no id parameter is added.
			url = "http://carservice.example/index.php?m=Repair&a=seeOffer&id=6";
			break;
		case 3:
			url = "http://carservice.example/index.php?m=Service&a=maintenance";
			int key = CarBeautyActivity.serviceId;
			params.put("id", key);
			break;
		default:
			// Any other state sends by_state itself as the id, e.g. state 1 with by_state 3 sends
			// id=3.
			url = "http://carservice.example/index.php?m=Service&a=maintenance";
			params.put("id", MenuActivity.by_state);
			break;
		}
		// Keys that were never saved are sent as empty strings.
		SharedPreferences preferencesSeries = getSharedPreferences("series", MODE_PRIVATE);
		String chePaiId = preferencesSeries.getString("id", "");
		String chexingId = preferencesSeries.getString("chexingId", "");
		String cheXiId = preferencesSeries.getString("cheXiId", "");
		Log.i("tag", "&*()" + url + chePaiId + "|" + cheXiId +"|"+chexingId);
		params.put("brand", chePaiId);
		params.put("series", cheXiId);
		params.put("type", chexingId);
		// String concatenation gives the double's decimal text, e.g. 39.152015 becomes
		// "39.152015".
		params.put("lat", latitude + "");
		params.put("lng", longitude + "");
		// The handler runs when the response arrives, so the label changes later, and the url it
		// logs is the field's value at that time.
		httpClient.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String jsonString = new String(responseBody);
				Log.i("tag1", url);
				Log.i("tag1", jsonString);
				try {
					// Expects averagePrice under Result then DetailInfo; a missing level throws
					// JSONException, which is only printed, so the label keeps its old text.
					JSONObject jsonObject = new JSONObject(jsonString)
					.getJSONObject("Result").getJSONObject("DetailInfo");
					String averagePrice = jsonObject.getString("averagePrice");
					gujia.setText(averagePrice);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// A failed request leaves the label unchanged.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});
		}
	}
	public static void setAliasAndTags(Context context,String alias,Set<String> tags,TagAliasCallback mAliasCallback) {
		
	};
	@SuppressWarnings("deprecation")
	private void initWidget() {// 设置控件的样式
		// All four indicators are inflated from the same item layout, so iv_tab_a and tv_tab_a are
		// looked up inside each copy separately.
		subTabView1 = View.inflate(this, R.layout.main_tabhost_tab_item, null);
		iv_tab_1 = (ImageView) subTabView1.findViewById(R.id.iv_tab_a);
		tv_tab_1 = (TextView) subTabView1.findViewById(R.id.tv_tab_a);
		tv_tab_1.setText(topTitles[0]);
		tv_tab_1.setTextSize(16);

		subTabView2 = View.inflate(this, R.layout.main_tabhost_tab_item, null);
		iv_tab_2 = (ImageView) subTabView2.findViewById(R.id.iv_tab_a);
		tv_tab_2 = (TextView) subTabView2.findViewById(R.id.tv_tab_a);
		tv_tab_2.setText(topTitles[1]);
		tv_tab_2.setTextSize(16);

		subTabView3 = View.inflate(this, R.layout.main_tabhost_tab_item, null);
		iv_tab_3 = (ImageView) subTabView3.findViewById(R.id.iv_tab_a);
		tv_tab_3 = (TextView) subTabView3.findViewById(R.id.tv_tab_a);
		tv_tab_3.setText(topTitles[2]);
		tv_tab_3.setTextSize(16);

		subTabView4 = View.inflate(this, R.layout.main_tabhost_tab_item, null);
		iv_tab_4 = (ImageView) subTabView4.findViewById(R.id.iv_tab_a);
		tv_tab_4 = (TextView) subTabView4.findViewById(R.id.tv_tab_a);
		tv_tab_4.setText(topTitles[3]);
		tv_tab_4.setTextSize(16);

		mTabHost = getTabHost();
		// Set before the tabs are added so the selection made when the first tab goes in also runs
		// onTabChanged and styles the indicators.
		mTabHost.setOnTabChangedListener(this);
		// Tags "1" to "4" are the ids onTabChanged compares against; each tab hosts its own
		// activity started from its Intent.
		TabSpec spec1 = mTabHost
				.newTabSpec("1")
				.setIndicator(subTabView1)
				.setContent(new Intent(PriceListActivity.this, Distance.class));
		mTabHost.addTab(spec1);
		TabSpec spec2 = mTabHost
				.newTabSpec("2")
				.setIndicator(subTabView2)
				.setContent(
						new Intent(PriceListActivity.this,
								PriceSortActivity.class));
		mTabHost.addTab(spec2);

		TabSpec spec3 = mTabHost
				.newTabSpec("3")
				.setIndicator(subTabView3)
				.setContent(
						new Intent(PriceListActivity.this,
								VolumeActivity.class));
		mTabHost.addTab(spec3);
		TabSpec spec4 = mTabHost
				.newTabSpec("4")
				.setIndicator(subTabView4)
				.setContent(
						new Intent(PriceListActivity.this, GradeActivity.class));
		mTabHost.addTab(spec4);
		// 默认显示第一个选项卡
		mTabHost.setCurrentTab(0);
	}

	// 当选项卡的选项发生改变时的处理方法
	@SuppressWarnings("deprecation")
	@Override
	public void onTabChanged(String tabId) {
		// 动态设置选项卡的背景
		if (tabId.equals("1")) {
			// Text stays gray in both branches; only the background marks the selected tab with
			// graybg while the others are cleared.
			tv_tab_1.setTextColor(Color.GRAY);
			subTabView1.setBackgroundResource(R.drawable.graybg);
		} else {
			// A transparent colour clears the highlight the same way setBackgroundResource(0)
			// does for the other tabs.
			subTabView1.setBackgroundColor(Color.TRANSPARENT);
			tv_tab_1.setTextColor(Color.GRAY);
		}
		if (tabId.equals("2")) {
			tv_tab_2.setTextColor(Color.GRAY);
			subTabView2.setBackgroundResource(R.drawable.graybg);
		} else {
			subTabView2.setBackgroundResource(0);
			tv_tab_2.setTextColor(Color.GRAY);
		}

		if (tabId.equals("3")) {
			tv_tab_3.setTextColor(Color.GRAY);
			subTabView3.setBackgroundResource(R.drawable.graybg);
		} else {
			subTabView3.setBackgroundResource(0);
			tv_tab_3.setTextColor(Color.GRAY);
		}
		if (tabId.equals("4")) {
			subTabView4.setBackgroundResource(R.drawable.graybg);
			tv_tab_4.setTextColor(Color.GRAY);
		} else {
			subTabView4.setBackgroundResource(0);
			tv_tab_4.setTextColor(Color.GRAY);
		}
	}

	public void setFullScreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void getAddress() {// 百度地图定位
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(new BDLocationListenerImpl());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// "all" asks for address details, which the listener reads through getAddrStr and getCity.
		option.setAddrType("all");
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 5000 ms, so onReceiveLocation keeps firing and overwriting the
		// shared position and the address field until the client is stopped.
		option.setScanSpan(5000);
		option.disableCache(false);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops location updates whenever the activity leaves the foreground.
		mLocClient.stop();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mLocClient.stop();
	}

	public class BDLocationListenerImpl implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location is ignored, leaving the previous position, city and address text in
			// place.
			if (location != null) {
				Log.i("map", location.getLatitude() + "||"
						+ location.getLongitude() + "||" + location.getAddrStr());
				// Each fix overwrites the static fields, so the next estimate request sends this
				// position.
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				currentCity = location.getCity();
				addrStr = location.getAddrStr();
				address.setText(addrStr);
				// The estimate asked in onCreate went out before any fix, so the first fix asks again.
				if (flag) {
					flag = false;
					get4SGujia();
				}
			}

		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with action ExitAppfuwu closes this page.
			PriceListActivity.this.finish();
		}
	};

	public void onResume() {
		super.onResume();
		// The receiver listens for ExitAppfuwu from here on and is removed in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitAppfuwu");
		this.registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(broadcastReceiver);
	}
}
