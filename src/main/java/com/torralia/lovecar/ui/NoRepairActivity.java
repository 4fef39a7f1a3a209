/*
 * Quote request form for when a shop has no price yet. onCreate takes the service from the extras
 * or from the repair choice saved in the "car" preferences. It prefills name, phone, mileage and
 * purchase date from preferences and starts location tracking, whose latest fix supplies the
 * address and coordinates sent with the form. submit checks the fields in order and posts them. On
 * success it saves the returned user and order ids, then opens MyOfferActivity.
 */
package com.torralia.lovecar.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lanlenex.pickview.widget.NumericWheelAdapter;
import com.lanlenex.pickview.widget.WheelView;
import com.brileza.user.R;
import com.torralia.lovecar.MyOfferActivity;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.model.httpclient.RequestParams;
import com.torralia.lovecar.ui.base.BaseActivity;
import com.torralia.lovecar.util.StringUtil;
import com.torralia.lovecar.util.VerifyCheck;

import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 暂无报价时向商家询价：填写姓名、电话、需求描述、里程和购车时间，提交为询价单
 */
public class NoRepairActivity extends BaseActivity {
	private EditText et_name, et_phone, et_description, et_km;
	private TextView tv_buytime;
	private String serviceId, fuwu;
	/**
	 * Starts from the saved purchase date and is replaced by the date picker. It is sent as
	 * buy_time even when empty.
	 */
	private String buyTime = "";
	/**
	 * Empty, like the coordinates at 0.0, until the first fix, and sent that way if the form is
	 * submitted before one arrives.
	 */
	private String address = "";
	private double latitude, longitude;
	private LocationClient mLocClient;
	/**
	 * Kept in a field so the picker's own buttons can dismiss the dialog they belong to.
	 */
	private AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_repair);
		Bundle bundle = getIntent().getExtras();
		SharedPreferences car = getSharedPreferences("car", MODE_PRIVATE);
		// Extras with an "id" carry their own service name in "fuwu". Without them, both values
		// come from the repair path.
		if (bundle != null && bundle.getString("id") != null) {
			serviceId = bundle.getString("id");
			fuwu = bundle.getString("fuwu");
		} else {
			// 从维修报价页进入：服务项目取维修菜单选的
			serviceId = car.getString("serviceId", "");
			fuwu = getString(R.string.weixiunfuwu);
		}
		((TextView) findViewById(R.id.tv_leixing)).setText(fuwu);
		((TextView) findViewById(R.id.tv_cartype)).setText(getSharedPreferences("car_model", MODE_PRIVATE)
				.getString("car", ""));

		SharedPreferences user = getSharedPreferences("user_id", MODE_PRIVATE);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_description = (EditText) findViewById(R.id.textView_description);
		et_km = (EditText) findViewById(R.id.et_km);
		tv_buytime = (TextView) findViewById(R.id.tv_buytime);
		et_name.setText(user.getString("name", ""));
		et_phone.setText(user.getString("mobile", ""));
		et_km.setText(car.getString("mileage", ""));
		buyTime = car.getString("buyTime", "");
		tv_buytime.setText(buyTime);

		findViewById(R.id.iv_select_buytime).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				datePick();
			}
		});
		findViewById(R.id.tijiao).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submit();
			}
		});
		getAddress();
	}

	// 购车时间滚轮
	private void datePick() {
		View view = LayoutInflater.from(this).inflate(R.layout.datepick, null);
		Calendar c = Calendar.getInstance();
		final WheelView year = (WheelView) view.findViewById(R.id.year);
		// The wheel index is the year minus 2000, so 2024 sits at index 24 and reads back as 24 +
		// 2000.
		year.setAdapter(new NumericWheelAdapter(2000, 2040));
		year.setLabel("年");
		year.setCurrentItem(c.get(Calendar.YEAR) - 2000);
		final WheelView month = (WheelView) view.findViewById(R.id.month);
		month.setAdapter(new NumericWheelAdapter(1, 12));
		month.setLabel("月");
		// Calendar.MONTH is already 0-based and maps straight onto the 1–12 wheel, while the day
		// needs the minus one.
		month.setCurrentItem(c.get(Calendar.MONTH));
		final WheelView day = (WheelView) view.findViewById(R.id.day);
		day.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
		day.setLabel("日");
		day.setCurrentItem(c.get(Calendar.DATE) - 1);
		view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		view.findViewById(R.id.tv_set).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Months and days are not zero-padded here, giving for example 2024-3-5, even
				// though the day wheel displays 05.
				buyTime = (year.getCurrentItem() + 2000) + "-" + (month.getCurrentItem() + 1) + "-"
						+ (day.getCurrentItem() + 1);
				tv_buytime.setText(buyTime);
				alertDialog.dismiss();
			}
		});
		alertDialog = new AlertDialog.Builder(this).setView(view).show();
	}

	private void submit() {
		final String name = et_name.getText().toString().trim();
		final String mobile = et_phone.getText().toString().trim();
		String description = et_description.getText().toString().trim();
		final String km = et_km.getText().toString().trim();
		// The checks run in this order, and only the first failing one shows a message. Mileage
		// and purchase date are optional.
		if (StringUtil.isNullOrEmpty(name)) {
			showToast(this, "请输入姓名");
		} else if (StringUtil.isNullOrEmpty(mobile)) {
			showToast(this, "请输入手机号");
		} else if (!VerifyCheck.isMobilePhoneVerify(mobile)) {
			showToast(this, "手机号格式不合法");
		} else if (StringUtil.isNullOrEmpty(description)) {
			showToast(this, "请描述您的需求");
		} else {
			// The car ids come from the "series" preferences and are empty when none were saved.
			SharedPreferences series = getSharedPreferences("series", MODE_PRIVATE);
			RequestParams params = new RequestParams();
			params.put("classify_id", serviceId);
			params.put("brand", series.getString("id", ""));
			params.put("series", series.getString("cheXiId", ""));
			params.put("type", series.getString("chexingId", ""));
			params.put("mileage", km);
			params.put("buy_time", buyTime);
			// The service name is prefixed to the user's text with a full-width colon, e.g.
			// "保养：换机油".
			params.put("description", fuwu + "：" + description);
			params.put("address", address);
			params.put("longitude", longitude + "");
			params.put("latitude", latitude + "");
			params.put("phone", mobile);
			params.put("person", name);
			new AsyncHttpClient().post("http://api.example/index.php?m=Repair&a=repairOrder", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							try {
								JSONObject result = new JSONObject(new String(responseBody)).getJSONObject("Result");
								if ("Success".equals(result.getString("Status"))) {
									JSONObject info = result.getJSONObject("DetailInfo");
									// commit writes synchronously, so the ids and contact details
									// are stored before MyOfferActivity is opened.
									getSharedPreferences("user_id", MODE_PRIVATE).edit()
											.putString("user_id", info.getString("user_id"))
											.putString("order_id", info.getString("order_id"))
											.putString("mobile", mobile).putString("name", name).commit();
									showToast(NoRepairActivity.this, "询价已提交，请等待商家报价");
									openActivity(MyOfferActivity.class);
									// Closes the form, so Back from the offer list does not return
									// to it.
									finish();
								} else {
									showToast(NoRepairActivity.this, result.getString("Message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							showToast(NoRepairActivity.this, "网络异常");
						}
					});
		}
	}

	private void getAddress() {
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(new BDLocationListener() {
			public void onReceiveLocation(BDLocation location) {
				// There is no first flag here, so every 5-second fix overwrites these fields and
				// submit sends the most recent position.
				if (location != null) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					address = location.getAddrStr();
				}
			}

			public void onReceivePoi(BDLocation poiLocation) {
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitAppRepair");
		filter.addAction("ExitAppfuwu");
		// The receiver is registered only while the screen is resumed and removed in onPause, so
		// either broadcast closes this screen only in the foreground.
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(broadcastReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the periodic fixes started in getAddress.
		mLocClient.stop();
	}
}
