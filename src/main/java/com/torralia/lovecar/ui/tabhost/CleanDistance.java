/*
 * Shows car wash shops near the device: onCreate opens a loading dialog and starts a location
 * client that reports every 5 s. Only the first non-null fix acts: a city other than the one
 * served gets the notice dialog, otherwise getData sends the coordinates to the service and parses
 * the JSON reply into XiCheEntity items, each with its CleanContent price rows, for a
 * CleanPriceListAdapter. Tapping a row opens MyMapDetailActivity with that shop's id. The dialog
 * field is shared by onCreate, the location callback and both HTTP callbacks, which close it.
 */
package com.torralia.lovecar.ui.tabhost;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brileza.user.R;
import com.torralia.lovecar.MyMapDetailActivity;
import com.torralia.lovecar.model.entity.CleanContent;
import com.torralia.lovecar.model.entity.XiCheEntity;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.model.httpclient.RequestParams;
import com.torralia.lovecar.ui.adapter.CleanPriceListAdapter;
import com.torralia.lovecar.ui.base.BaseActivity;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CleanDistance extends BaseActivity {
	private String addrStr;

	private LocationClient mLocClient;
	private AlertDialog dialog;
	private CleanPriceListAdapter cleanPriceListAdapter;
	/**
	 * Replaced with a new list on each getData call; it is the same list handed to the adapter, so
	 * the click listener's row position is also its index here.
	 */
	private ArrayList<XiCheEntity> dList;
	private ListView lv_list;
	/**
	 * Written once per parsed item, so after a full parse it holds the last shop's sid.
	 */
	private int sid;
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Bundle bundle = new Bundle();
			// Passes the shop id under "xicheId" and the fixed flag "choise"="1" to the detail
			// screen.
			bundle.putString("xicheId", dList.get(position).getId());
			bundle.putString("choise", "1");
			openActivity(MyMapDetailActivity.class, bundle);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clean_distance);
		initWidget();
		// Loading dialog stays up until the first location is handled: closed on a successful
		// parse, a failed request or when the city is not served.
		ProgressBar progressBar = new ProgressBar(getApplicationContext());
		AlertDialog.Builder builder = new AlertDialog.Builder(CleanDistance.this);
		builder.setMessage("正在加载数据请稍后。。");
		builder.setView(progressBar);
		dialog = builder.create();
		dialog.show();
		getAddress();
	}

	private void initWidget() {
		lv_list = (ListView) findViewById(R.id.lv_dlist);
		lv_list.setOnItemClickListener(listener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mLocClient is created in getAddress during onCreate; stopping it ends the periodic
		// location callbacks.
		mLocClient.stop();
	}

	private void getAddress() {
		// 百度定位
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(new BDLocationListenerImpl());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll");// 设置坐标类型
		// Locates every 5000 ms until onDestroy stops the client, so callbacks keep arriving;
		// flag makes only the first one act.
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		option.disableCache(false);// 不禁用缓存定位
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	public class BDLocationListenerImpl implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location returns without touching flag, so the next 5 s report tries again.
			if (location != null) {
				double latitude = location.getLatitude();// 获取纬度信息
				double longitude = location.getLongitude();// 获取经度信息
				String currentCity = location.getCity();// 获取当前定位所在城市
				addrStr = location.getAddrStr();
				// Cleared before branching, so later fixes are ignored even if the request below
				// fails and the list stays empty.
				if (flag) {
					flag = false;
					// Calling equals on the constant is null-safe: a fix with no city goes to the
					// notice branch, which closes the dialog itself because getData never runs.
					if (!"北京市".equals(currentCity)) {
						dialogNotice();
						dialog.dismiss();
					} else {
						getData(latitude, longitude);
					}
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}

	}

	private boolean flag = true;

	public void getData(final double latitude, final double longitude) {
		dList = new ArrayList<XiCheEntity>();
		// 发送请求
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Coordinates go as strings built by concatenation, e.g. 39.9 becomes "39.9"; choice is
		// fixed at 1.
		params.put("lat", "" + latitude);
		params.put("lng", "" + longitude);
		params.put("choice", 1);
		String url = "http://carwash.example/index.php?m=Service&a=carWashList&lat=39.852041&lng=116.434919";
		Log.i("tag", "*****" + latitude + longitude);
		httpClient.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String json = new String(responseBody);
				try {
					Log.i("tag", "*****" + json);
					// Expects an object whose "Result" holds a "ListInfo" array; a missing key or
					// wrong type anywhere throws JSONException and jumps to the catch, skipping
					// the adapter setup and dialog.dismiss() below.
					JSONObject jsonObject = new JSONObject(json);
					JSONObject jsonObject2 = jsonObject.getJSONObject("Result");
					JSONArray jsonArray = jsonObject2
							.getJSONArray("ListInfo");

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject3 = jsonArray.getJSONObject(i);

						String id = jsonObject3.getString("id");

						sid = jsonObject3.getInt("sid");
						String name = jsonObject3.getString("name");
						Log.i("tag", "*************1}}" + sid);
						// These locals are the shop's coordinates as strings; inside this method
						// they shadow the getData parameters.
						String longitude = jsonObject3.getString("longitude");
						Log.i("tag", "*************1");
						String latitude = jsonObject3.getString("latitude");
						Log.i("tag", "*************2");
						String address = jsonObject3.getString("address");
						Log.i("tag", "*************1");
						int credit_ensure_icon = jsonObject3
								.getInt("credit_ensure_icon");
						Log.i("tag", "*************3");
						int credit_ensure_icon2 = jsonObject3
								.getInt("credit_ensure_icon2");
						Log.i("tag", "*************1");
						String telephone = jsonObject3.getString("telephone");
						String gap = jsonObject3.getString("gap");
						Log.i("tag", "*************4");
						int state = jsonObject3.getInt("state");
						Log.i("tag", "*************5");
						String thumbnail_3 = jsonObject3
								.getString("thumbnail_3");
						Log.i("tag", "*************1");
						String compositeScore = jsonObject3.getString("compositeScore");
						Log.i("tag", "*************6");

						// Each "introduce" entry becomes one CleanContent of car type, wash type
						// and price; an empty array gives a shop with no price rows.
						JSONArray jsonArray2 = jsonObject3
								.getJSONArray("introduce");
						ArrayList<CleanContent> cleanContentList = new ArrayList<CleanContent>();
						for (int j = 0; j < jsonArray2.length(); j++) {
							JSONObject jsonObject4 = jsonArray2
									.getJSONObject(j);
							String car = jsonObject4.getString("car");

							String wash = jsonObject4.getString("wash");
							String price = jsonObject4.getString("price");

							CleanContent cleanContent = new CleanContent(car,
									wash, price);
							cleanContentList.add(cleanContent);

						}
						// Constructor order puts state before gap, unlike the order they are read
						// above.
						XiCheEntity xiCheEntity = new XiCheEntity(id, sid,
								name, longitude, latitude, address,
								credit_ensure_icon, credit_ensure_icon2,
								telephone, state, gap, thumbnail_3,
								compositeScore, cleanContentList);
						dList.add(xiCheEntity);
						
						Log.i("tag", i+"||"+ jsonArray.length());
					}
					// The adapter is built only after every item has parsed, so one malformed item
					// leaves no list shown at all.
					cleanPriceListAdapter = new CleanPriceListAdapter(
							CleanDistance.this, dList);
					lv_list.setAdapter(cleanPriceListAdapter);
					cleanPriceListAdapter.notifyDataSetChanged();
					dialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// The dialog closes and a network-error toast appears; no new request follows
				// because flag is already false.
				dialog.dismiss();
				showToast(CleanDistance.this, "网络异常！");
			}
		});

	}
}
