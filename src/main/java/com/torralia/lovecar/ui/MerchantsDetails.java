/*
 * Shop detail screen for maintenance and beauty shops. onCreate shows the rating passed in by the
 * caller, builds the two fragment tabs, then starts two independent requests. One fetches the shop
 * photos and is used only to pick the cover image. The other fetches the shop details after the
 * first location fix, so the reply includes the distance. The details fill the text fields and set
 * the telephone used by the call dialog, while the location and photo rows open MapActivity and
 * PhotoShowActivity with the same sid.
 */
package com.torralia.lovecar.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brileza.user.R;
import com.torralia.lovecar.PhotoShowActivity;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.model.httpclient.RequestParams;
import com.torralia.lovecar.util.LoadImage;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家详情（保养、美容）：店铺信息、照片、评价、服务推荐、地图、电话
 */
public class MerchantsDetails extends FragmentActivity {
	private int sid;
	private String compositeScore;
	private String telephone;
	private double latitude, longitude;
	private LocationClient mLocClient;
	/**
	 * Ensures only one detail request, although the location client keeps reporting every 5 s.
	 */
	private boolean first = true;

	/**
	 * Tab labels, matched by index to fragmentArray. Both arrays must keep the same length,
	 * because the tab loop runs over fragmentArray and indexes this one.
	 */
	private String mTextviewArray[] = { "评价", "服务推荐" };
	@SuppressWarnings("rawtypes")
	private Class fragmentArray[] = { EvaluationFragment.class, ServiceFragment.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchants_details);
		Bundle bundle = getIntent().getExtras();
		sid = bundle.getInt("sid");
		compositeScore = bundle.getString("compositeScore");

		RatingBar ratingBar = (RatingBar) findViewById(R.id.lv_item_ratingbar);
		TextView score = (TextView) findViewById(R.id.textView_score);
		// The score is optional, but when present it must be numeric text, since Float.parseFloat
		// throws on anything else. "4.5" gives four and a half stars and the label "4.5分".
		if (compositeScore != null && compositeScore.length() > 0) {
			ratingBar.setRating(Float.parseFloat(compositeScore));
			score.setText(compositeScore + "分");
		}

		findViewById(R.id.location_relativelayout).setOnClickListener(clickListener);
		findViewById(R.id.phone_relativelayout).setOnClickListener(clickListener);
		findViewById(R.id.iv_sellerpic).setOnClickListener(clickListener);
		initTab();
		getPhoto();
		getAddress();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.location_relativelayout:
				intent = new Intent(MerchantsDetails.this, MapActivity.class);
				intent.putExtra("sid", sid);
				startActivity(intent);
				break;
			case R.id.iv_sellerpic:
				intent = new Intent(MerchantsDetails.this, PhotoShowActivity.class);
				intent.putExtra("sid", sid);
				startActivity(intent);
				break;
			case R.id.phone_relativelayout:
				dialog();
				break;
			}
		}
	};

	private void initTab() {
		LayoutInflater inflater = LayoutInflater.from(this);
		FragmentTabHost tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must come before any addTab, and the fragments are placed in realtabcontent.
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		for (int i = 0; i < fragmentArray.length; i++) {
			View view = inflater.inflate(R.layout.tab_item_1, null);
			view.setBackgroundColor(Color.parseColor("#C1C1C1"));
			((TextView) view.findViewById(R.id.textView)).setText(mTextviewArray[i]);
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(mTextviewArray[i]).setIndicator(view);
			tabHost.addTab(tabSpec, fragmentArray[i], null);
		}
	}

	// 店铺封面
	private void getPhoto() {
		RequestParams params = new RequestParams();
		params.put("id", sid + "");
		new AsyncHttpClient().get("http://shop.example/index.php?m=Seller&a=sellerShow", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							JSONObject result = new JSONObject(new String(responseBody)).getJSONObject("Result");
							if (!"Success".equals(result.getString("Status"))) {
								// A failed status leaves the layout's default cover without any
								// message.
								return;
							}
							JSONArray list = result.getJSONArray("ListInfo");
							for (int i = 0; i < list.length(); i++) {
								// Only entries whose cover flag is "1" are loaded. If several are
								// flagged, each is loaded into the same view and whichever is set
								// last stays.
								if ("1".equals(list.getJSONObject(i).getString("cover"))) {
									showCover(list.getJSONObject(i).getString("thumbnail_1"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					}
				});
	}

	private void showCover(String url) {
		final ImageView photo = (ImageView) findViewById(R.id.iv_sellerpic);
		// The listener sets the image when LoadImage calls imageLoadOk back. A non-null bitmap
		// returned at once is shown without waiting for that call.
		Bitmap bitmap = new LoadImage(this, new LoadImage.ImageLoadListener() {
			public void imageLoadOk(Bitmap bitmap, String url) {
				photo.setImageBitmap(bitmap);
			}
		}).getBitmap(url);
		if (bitmap != null) {
			photo.setImageBitmap(bitmap);
		}
	}

	// 定位后取店铺信息（距离按当前位置算）
	private void getAddress() {
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(new BDLocationListener() {
			public void onReceiveLocation(BDLocation location) {
				// Null fixes are skipped. Later fixes still update latitude and longitude, but
				// only the first one sends the request.
				if (location == null) {
					return;
				}
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				if (first) {
					first = false;
					getData();
				}
			}

			public void onReceivePoi(BDLocation poiLocation) {
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// "all" asks for address details with each fix, but only the coordinates are used here.
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.disableCache(false);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.put("id", sid + "");
		// Coordinates are sent as decimal text, such as "31.2304", and the reply's "gap" field is
		// shown as the distance in km.
		params.put("lat", latitude + "");
		params.put("lng", longitude + "");
		new AsyncHttpClient().get("http://shop.example/index.php?m=Seller&a=sellerDetail", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							JSONObject result = new JSONObject(new String(responseBody)).getJSONObject("Result");
							// A failed status shows the server's Message. The fields keep their
							// layout defaults and telephone stays null, so the call dialog will
							// not open.
							if (!"Success".equals(result.getString("Status"))) {
								Toast.makeText(MerchantsDetails.this, result.getString("Message"), Toast.LENGTH_SHORT).show();
								return;
							}
							initView(result.getJSONObject("DetailInfo"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						Toast.makeText(MerchantsDetails.this, "网络异常！", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Each key read with getString must be present. Otherwise JSONException stops the fill partway
	 * and leaves the later fields untouched.
	 */
	private void initView(JSONObject detail) throws JSONException {
		telephone = detail.getString("telephone");
		String insurance = detail.getString("insurance_partner");
		setText(R.id.tv_details_name, detail.getString("name"));
		setText(R.id.tv_details_address, detail.getString("address"));
		setText(R.id.tv_distance, detail.getString("gap") + "km");
		setText(R.id.tv_details_phoneNumber, telephone);
		setText(R.id.tv_time, detail.getString("business_hours"));
		setText(R.id.tv_zhuying, detail.getString("major_business"));
		setText(R.id.tv_project, detail.getString("describe"));
		// The server may send the text "null" when there is no insurance partner, and it is shown
		// as blank.
		setText(R.id.tv_baoxian, "null".equals(insurance) ? "" : insurance);
		setText(R.id.tv_xiulileixing, detail.getString("type"));
		setText(R.id.textView_carType, detail.getString("major_car"));
		// The two badges use different flag values: "1" for the first and "2" for the second. Both
		// are only ever made visible here, never hidden.
		if ("1".equals(detail.getString("credit_ensure_icon"))) {
			findViewById(R.id.imageView_bao).setVisibility(View.VISIBLE);
		}
		if ("2".equals(detail.getString("credit_ensure_icon2"))) {
			findViewById(R.id.imageView_pei).setVisibility(View.VISIBLE);
		}
		JSONArray services = detail.getJSONArray("provide_service");
		// Values other than "wifi", "water" and "smoke" are ignored.
		for (int i = 0; i < services.length(); i++) {
			String s = services.getString(i);
			if ("wifi".equals(s)) {
				findViewById(R.id.imageView_repair_wifi).setVisibility(View.VISIBLE);
			} else if ("water".equals(s)) {
				findViewById(R.id.imageView_repair_tea).setVisibility(View.VISIBLE);
			} else if ("smoke".equals(s)) {
				findViewById(R.id.imageView_repair_smoke).setVisibility(View.VISIBLE);
			}
		}
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	// 拨打电话
	private void dialog() {
		// telephone is set only by initView, so the phone row does nothing before the details
		// arrive.
		if (telephone == null) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否拨打电话？");
		builder.setMessage(telephone);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Reads the field when the button is pressed, not when the dialog was built.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephone)));
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered only while the screen is resumed, so the broadcast closes it
		// only in the foreground. Each register here is matched by the unregister in onPause.
		registerReceiver(broadcastReceiver, new IntentFilter("ExitAppfuwu"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(broadcastReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mLocClient is created in onCreate through getAddress, so it is non-null here.
		mLocClient.stop();
	}
}
