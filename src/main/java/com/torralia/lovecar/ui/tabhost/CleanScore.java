/*
 * Lists car washes near the user and opens a detail screen for the one tapped, marked with
 * "choise" "3". onCreate shows a loading dialog, then starts a location client that reports a fix
 * every 5000 ms. The first non-null fix alone decides the outcome: outside Beijing it shows a
 * notice and closes the dialog; inside, getData requests the list with choice 3. The success
 * callback parses the list into dList and sets the adapter. dList is shared with the click
 * listener, which uses the tapped position as an index into it.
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

public class CleanScore extends BaseActivity {
	private AlertDialog dialog;
	private ListView lv_list;
	private LocationClient mLocClient; // 定位
	private String addrStr; // 地址信息
	/**
	 * Replaced by getData before each request and filled by its success callback. Until an adapter
	 * is set the list has no rows, so the click listener never reads it while it is null.
	 */
	private ArrayList<XiCheEntity> dList;
	private CleanPriceListAdapter cleanPriceListAdapter;
	/**
	 * After parsing it holds the sid of the last entry in ListInfo, because each entry overwrites
	 * it.
	 */
	private int sid;
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		// Rows come from an adapter built over dList itself, so position indexes the same entry
		// that was shown.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Bundle bundle = new Bundle();
			bundle.putString("xicheId", dList.get(position).getId());
			bundle.putString("choise", "3");
			openActivity(MyMapDetailActivity.class, bundle);

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clean_distance);
		initWidget();
		// The dialog stays up until the list is filled, the request fails or the first fix reports
		// a city other than Beijing.
		ProgressBar bar = new ProgressBar(getApplicationContext());
		AlertDialog.Builder builder = new AlertDialog.Builder(CleanScore.this);
		builder.setMessage("正在加载数据请稍后。。");
		builder.setView(bar);
		dialog = builder.create();
		dialog.show();
		// The client starts only after the dialog is assigned and shown, because the listener's
		// first fix may dismiss it.
		getAddress();

	}

	private void initWidget() {
		lv_list = (ListView) findViewById(R.id.lv_dlist);
		lv_list.setOnItemClickListener(listener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the client started in getAddress, which otherwise keeps requesting fixes every
		// 5000 ms.
		mLocClient.stop();
	}

	// 百度地图
	private void getAddress() {

		// Uses the same settings as CleanPriceList: GPS on, address text included, Baidu
		// coordinates and a 5000 ms interval.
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

	public class BDLocationListenerImpl implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// addrStr is refreshed on every non-null fix, but the city check and request happen
			// only once.
			if (location != null) {
				double lat = location.getLatitude();
				double lng = location.getLongitude();
				String city = location.getCity();
				addrStr = location.getAddrStr();
				// flag is cleared before branching, so a second fix arriving while the request is
				// pending cannot start another one.
				if (flag) {
					flag = false;
					// 仅在北京市请求数据
					if (!"北京市".equals(city)) {

						// A fix without a city gives null from getCity, and "北京市".equals(null) is
						// false, so it also takes this notice path.
						dialogNotice();
						dialog.dismiss();

					} else {
						getData(lat, lng);
					}
				}

			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}

	}

	/**
	 * true until the first non-null fix arrives; it is never reset, so no further request follows
	 * even if the city changes.
	 */
	private boolean flag = true;

	/**
	 * 拿到 lat ,long后 请求服务器返回的数据
	 */
	public void getData(double lat, double lng) {
		// A fresh list per call, so a repeated call would not append to an older result.
		dList = new ArrayList<XiCheEntity>();
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("lat", "" + lat);
		params.put("lng", "" + lng);
		params.put("choice", 3);
		String url = "http://service.example/index.php?m=Service&a=carWashList&lat=39.852041&lng=116.434919";
		Log.i("tag", "*****" + lat + lng);
		// The callbacks close the dialog when the request fails or when a response parses
		// completely.
		httpClient.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);

				try {
					Log.i("tag", "*****" + result);
					// Expects the shape {"Result":{"ListInfo":[entry,...]}}, where each entry also
					// carries an "introduce" array of car, wash and price strings.
					JSONObject object = new JSONObject(result);
					JSONObject object2 = object.getJSONObject("Result");
					JSONArray jsonArray = object2.getJSONArray("ListInfo");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						String id = jsonObject.getString("id");
						sid = jsonObject.getInt("sid");

						String name = jsonObject.getString("name");
						Log.i("tag", "*************1}}" + sid);
						String longitude = jsonObject.getString("longitude");
						Log.i("tag", "*************1");
						String latitude = jsonObject.getString("latitude");
						Log.i("tag", "*************2");
						String address = jsonObject.getString("address");
						Log.i("tag", "*************1");
						// getInt accepts numeric strings such as "1" but throws on anything it
						// cannot convert, which ends parsing.
						int creditIcon = jsonObject.getInt("credit_ensure_icon");
						Log.i("tag", "*************3");
						int creditIcon2 = jsonObject.getInt("credit_ensure_icon2");
						Log.i("tag", "*************1");
						String telePhone = jsonObject.getString("telephone");
						String gap = jsonObject.getString("gap");
						Log.i("tag", "*************4");
						int state = jsonObject.getInt("state");
						Log.i("tag", "*************5");
						String thumbnail_3 = jsonObject.getString("thumbnail_3");
						Log.i("tag", "*************1");
						String compositeScore = jsonObject.getString("compositeScore");
						Log.i("tag", "*************6");
						JSONArray jsonArray2 = jsonObject.getJSONArray("introduce");
						ArrayList<CleanContent> cList = new ArrayList<CleanContent>();
						// An empty "introduce" array gives an entry with an empty price list.
						for (int j = 0; j < jsonArray2.length(); j++) {
							JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
							String car = jsonObject2.getString("car");
							String wash = jsonObject2.getString("wash");
							String price = jsonObject2.getString("price");
							CleanContent cleanContent = new CleanContent(car, wash, price);
							cList.add(cleanContent);
						}
						XiCheEntity xiCheEntity = new XiCheEntity(id, sid, name, longitude, latitude, address, creditIcon, creditIcon2, telePhone, state, gap, thumbnail_3,
								compositeScore, cList);
						dList.add(xiCheEntity);
						Log.i("tag", i + "||" + jsonArray.length());

					}
					// The adapter is built only after every entry parsed. An empty ListInfo still
					// reaches here, showing an empty list and closing the dialog.
					cleanPriceListAdapter = new CleanPriceListAdapter(CleanScore.this, dList);
					lv_list.setAdapter(cleanPriceListAdapter);
					cleanPriceListAdapter.notifyDataSetChanged();
					dialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Closes the dialog and tells the user the network failed. The list keeps no rows.
				dialog.dismiss();
				showToast(CleanScore.this, "网络异常！");
			}

		});

	}

}
