/*
 * Marks car wash shops on a Baidu map. onCreate locates the device once; outside 北京市 it shows a
 * notice dialog, otherwise getData requests nearby shops for the choise extra. Each returned shop
 * adds a GeoPoint overlay and a name and address entry to shops at the same index, with the first
 * shop as the centre and span grown to fit the rest. onTap projects every overlay to screen pixels
 * with that span and shows the nearest one within 48dp. Overlays and shops must stay in step by
 * index.
 */
package com.torralia.lovecar.ui.tabhost;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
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

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 洗车商家地图：所选车型（choise 1 轿车、2 SUV、3 商务车）的洗车店标在地图上，点标注显示店名和地址。
 * 地图以最近的一家为中心，范围刚好容下所有商家。
 */
public class MyMapActivity extends BaseActivity {
	private MapView mMapView;
	private TextView tv_pop;
	private LocationClient mLocClient;
	/**
	 * Read from the choise extra and sent unchanged as the choice parameter; it is null when the
	 * extra is missing.
	 */
	private String choice;
	/** 标注对应的商家：店名、地址 */
	private ArrayList<String[]> shops = new ArrayList<String[]>();
	/** 地图半宽/半高对应的经纬度 */
	private double span;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_map);
		choice = getIntent().getStringExtra("choise");
		mMapView = (MapView) findViewById(R.id.map_View);
		tv_pop = (TextView) findViewById(R.id.textView_map);
		// Returning true consumes every touch, so the map view's own touch handling does not run;
		// only the release point is used, for onTap.
		mMapView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					onTap(event.getX(), event.getY());
				}
				return true;
			}
		});
		// 定位一次，按所在位置请求附近的洗车店
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(new BDLocationListener() {
			public void onReceiveLocation(BDLocation location) {
				if (location == null) {
					return;
				}
				// Stops after the first non-null fix, so shops are requested only once.
				mLocClient.stop();
				if (!"北京市".equals(location.getCity())) {
					dialogNotice();
				} else {
					getData(location.getLatitude(), location.getLongitude());
				}
			}

			public void onReceivePoi(BDLocation poiLocation) {
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Address type all makes the fix carry address fields such as the city checked above;
		// bd09ll asks for Baidu latitude and longitude.
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	protected void onDestroy() {
		// Stops the client before the activity is torn down, so no location callback arrives
		// afterwards.
		mLocClient.stop();
		super.onDestroy();
	}

	private void getData(double lat, double lng) {
		RequestParams params = new RequestParams();
		// String concatenation writes the doubles as decimal text.
		params.put("lat", "" + lat);
		params.put("lng", "" + lng);
		params.put("choice", choice);
		String url = "http://carwash.example/index.php?m=Service&a=carWashList";
		new AsyncHttpClient().get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONArray list = new JSONObject(new String(responseBody)).getJSONObject("Result")
							.getJSONArray("ListInfo");
					// Overlays, shops and span are reset together, so a new response keeps their
					// indices aligned.
					mMapView.getOverlays().clear();
					shops.clear();
					span = 0;
					for (int i = 0; i < list.length(); i++) {
						JSONObject shop = list.getJSONObject(i);
						// Coordinates are scaled to millionths of a degree and truncated by the
						// cast, e.g. latitude 39.9 becomes 39900000.
						GeoPoint pt = new GeoPoint((int) (Double.parseDouble(shop.getString("latitude")) * 1E6),
								(int) (Double.parseDouble(shop.getString("longitude")) * 1E6));
						mMapView.getOverlays().add(pt);
						shops.add(new String[] { shop.getString("name"), shop.getString("address") });
						// The first shop becomes the centre, and every later shop is measured from
						// it.
						if (i == 0) {
							mMapView.setCenter(pt);
						}
						GeoPoint c = mMapView.getCenter();
						// span is 1.2 times the largest latitude or longitude offset from the
						// centre, in E6 units. E.g. a shop 5000 units east gives a span of 6000,
						// and onTap then draws it at 0.917 of the map's width.
						span = Math.max(span, Math.max(Math.abs(pt.getLatitudeE6() - c.getLatitudeE6()),
								Math.abs(pt.getLongitudeE6() - c.getLongitudeE6())) * 1.2);
					}
					// span stays 0 when there are no shops or every shop sits on the centre; 10000
					// keeps onTap from dividing by zero.
					if (span == 0) {
						span = 10000;
					}
					mMapView.invalidate();
				} catch (JSONException e) {
					Log.e("tag", "carWashList", e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				showToast(MyMapActivity.this, "网络异常！");
			}
		});
	}

	/**
	 * 点击地图：离点击处最近（48dp 以内）的标注弹出店名和地址，否则收起。
	 */
	private void onTap(float x, float y) {
		int hit = -1;
		// The search starts at 48dp in pixels, e.g. 144 px at density 3, so taps farther than that
		// from every marker hit nothing.
		double best = 48 * getResources().getDisplayMetrics().density;
		// Before any data arrives the overlay list is empty, so the loop never divides by the
		// initial span of 0.
		for (int i = 0; i < mMapView.getOverlays().size(); i++) {
			GeoPoint pt = mMapView.getOverlays().get(i);
			GeoPoint c = mMapView.getCenter();
			// A linear projection: the offset divided by span maps to -1..1 of the half width or
			// height, and latitude is subtracted because screen y grows downward. E.g. an offset
			// equal to span lands on the right or top edge.
			double px = mMapView.getWidth() / 2.0 * (1 + (pt.getLongitudeE6() - c.getLongitudeE6()) / span);
			double py = mMapView.getHeight() / 2.0 * (1 - (pt.getLatitudeE6() - c.getLatitudeE6()) / span);
			double d = Math.hypot(px - x, py - y);
			// Strictly less, so on a tie the earlier overlay wins.
			if (d < best) {
				best = d;
				hit = i;
			}
		}
		if (hit < 0) {
			tv_pop.setVisibility(View.GONE);
		} else {
			tv_pop.setText(shops.get(hit)[0] + "\n" + shops.get(hit)[1]);
			tv_pop.setVisibility(View.VISIBLE);
		}
	}
}
