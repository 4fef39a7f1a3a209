/*
 * Shows one shop on a Baidu map after first finding the user's position, so the server can return
 * the shop's distance from there. onCreate hides the popup and starts location. The first fix
 * triggers one sellerDetail request. A successful reply centres the map on the shop, fills the
 * popup and stores the phone number that the call button dials. The location client is stopped in
 * onDestroy.
 */
package com.torralia.lovecar.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.brileza.user.R;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.model.httpclient.RequestParams;
import com.torralia.lovecar.ui.base.BaseActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家位置：地图上标出店铺，弹框显示名称、电话、评分、地址、距离
 */
public class MapActivity extends BaseActivity {
	private MapView mMapView;
	private LocationClient mLocClient;
	private int sid;
	private String telephone;
	/**
	 * Prevents repeat requests: the client reports a fix every 5 s, but only the first non-null
	 * one is used.
	 */
	private boolean first = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		// The caller must put an int "sid" in the extras, because a null getExtras() would throw
		// here.
		sid = getIntent().getExtras().getInt("sid");
		mMapView = (MapView) findViewById(R.id.bmapView);
		// Stays hidden until showShop has data to put in it.
		findViewById(R.id.ll_popup).setVisibility(View.GONE);
		findViewById(R.id.calltelephones).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// telephone is null until the detail reply arrives, so a tap before then does
				// nothing. ACTION_DIAL opens the dialer with the number filled in and does not
				// place the call.
				if (telephone != null) {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephone)));
				}
			}
		});
		getAddress();
	}

	// 定位后取店铺（距离按当前位置算）
	private void getAddress() {
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(new BDLocationListener() {
			public void onReceiveLocation(BDLocation location) {
				if (location != null && first) {
					first = false;
					getData(location.getLatitude(), location.getLongitude());
				}
			}

			public void onReceivePoi(BDLocation poiLocation) {
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// The scan span is in milliseconds, and bd09ll asks for Baidu's coordinate system, which
		// the map also uses.
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	private void getData(double lat, double lng) {
		RequestParams params = new RequestParams();
		params.put("id", sid + "");
		params.put("lat", lat + "");
		params.put("lng", lng + "");
		new AsyncHttpClient().get("http://shop.example/index.php?m=Seller&a=sellerDetail", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							JSONObject result = new JSONObject(new String(responseBody)).getJSONObject("Result");
							// Any status other than "Success" shows the server's Message and
							// leaves the popup hidden.
							if (!"Success".equals(result.getString("Status"))) {
								showToast(MapActivity.this, result.getString("Message"));
								return;
							}
							showShop(result.getJSONObject("DetailInfo"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						showToast(MapActivity.this, "网络异常！");
					}
				});
	}

	private void showShop(JSONObject shop) throws JSONException {
		// GeoPoint takes microdegrees, so a latitude of 31.2304 becomes 31230400. Rounding before
		// the int cast keeps a value like 31.2303999 from dropping to 31230399.
		GeoPoint point = new GeoPoint((int) Math.round(shop.getDouble("latitude") * 1E6),
				(int) Math.round(shop.getDouble("longitude") * 1E6));
		// Clearing first keeps a single marker on the map.
		mMapView.getOverlays().clear();
		mMapView.getOverlays().add(point);
		mMapView.setCenter(point);
		telephone = shop.getString("telephone");
		((TextView) findViewById(R.id.popname)).setText(shop.getString("name"));
		((TextView) findViewById(R.id.popphone)).setText(telephone);
		((TextView) findViewById(R.id.poppingfen)).setText(shop.getString("compositeScore") + "分");
		((TextView) findViewById(R.id.popaddress)).setText(shop.getString("address"));
		((TextView) findViewById(R.id.popgap)).setText(shop.getString("gap") + "km");
		findViewById(R.id.ll_popup).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the 5-second location updates, which would otherwise keep running after the screen
		// closes.
		mLocClient.stop();
	}
}
