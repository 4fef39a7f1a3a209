/*
 * Shows one of the user's cars for editing and posts changes back to the car service. On create it
 * fetches the car's detail using the id passed in the starting intent. Only when that succeeds
 * does initView fill the form and attach the shared click listener, so the date pickers and the
 * submit button do nothing until a MyCarEntity exists. It also loads insurance companies into a
 * spinner, whose choice is kept in safe_ompany. The three date fields share one wheel picker
 * dialog, and key records which field opened it. Submit sends only the fields that differ from the
 * loaded car.
 */
package com.torralia.lovecar.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanlenex.pickview.widget.ArrayWheelAdapter;
import com.lanlenex.pickview.widget.NumericWheelAdapter;
import com.lanlenex.pickview.widget.OnWheelScrollListener;
import com.lanlenex.pickview.widget.WheelView;
import com.brileza.user.R;
import com.torralia.lovecar.model.entity.MyCarEntity;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.model.httpclient.RequestParams;
import com.torralia.lovecar.ui.adapter.MySpinnerAdapter;
import com.torralia.lovecar.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的车-车辆详情
 */
public class MyCarDetails extends BaseActivity {
	private TextView buyTime;
	private TextView cartype;
	private EditText color;

	private EditText mileage;

	private EditText license_plate;

	private Spinner mSpinner;

	private EditText safe_money;

	private EditText safe_type;

	private TextView safe_start_time;

	private TextView safe_end_time;
	private AsyncHttpClient mHttpClient;
	/**
	 * Name of the insurance company chosen in the spinner; it stays empty until a non-placeholder
	 * row is picked, and changeCarDetail sends it only when non-empty.
	 */
	private String safe_ompany = "";
	/**
	 * Car as loaded from the server; changeCarDetail takes its ids from here and compares form
	 * text against it to decide which fields to send.
	 */
	private MyCarEntity myCarEntity;

	private LayoutInflater inflater;

	Dialog dialog;

	/* ---控件变量--- */
	private WheelView year;

	private WheelView month;

	private WheelView day;

	private WheelView hour;

	private WheelView mins;

	// 时间数组
	private String[] minsStr = { "00", "15", "30", "45" };
	/**
	 * Target of the picker dialog: 1 is purchase time, 2 insurance start, 3 insurance end; clicks
	 * on any other view leave the previous value in place.
	 */
	int key = 0;
	/**
	 * Shared by the submit button and the three date fields: submit returns before the dialog
	 * code, and every other click opens a new picker dialog.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_sunmmit:
				changeCarDetail();
				return;
			case R.id.edit_buytime:
				key = 1;
				break;
			case R.id.edit_safe_start_time:
				key = 2;
				break;
			case R.id.edit_safe_end_time:
				key = 3;
				break;
			default:
				break;
			}
			initBuilder(MyCarDetails.this);
			// Must come after initBuilder, which assigns alertDialog from builder.show(); touches
			// outside the dialog then no longer dismiss it.
			alertDialog.setCanceledOnTouchOutside(false);
		}
	};

	AlertDialog alertDialog;

	AlertDialog.Builder builder;

	View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_car_details);
		// Starts the detail request; the form and its listeners are set up only in the response
		// callback.
		getDataCarDetail();
		// 时间选择
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This request runs alongside the detail request, and their responses may arrive in either
		// order.
		setSpinner();
	}

	/**
	 * Spinner rows as maps: index 0 is a placeholder prompt, later rows carry id and insurance
	 * keys, so spinner positions match list indexes.
	 */
	private ArrayList<Map<String, Object>> list;

	private void setSpinner() {
		mSpinner = (Spinner) findViewById(R.id.spinner_carbaoxian);
		AsyncHttpClient client = new AsyncHttpClient();
		list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("insurance", "请选择车险");
		list.add(map1);
		String url = "http://autoservice.example/index.php?m=Insurance&a=company";
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json = new String(responseBody);
				try {
					Log.i("tag", json + "(((((");
					JSONObject jsonObject = new JSONObject(json);
					JSONObject Result = jsonObject.getJSONObject("Result");
					JSONArray ListInfo = Result.getJSONArray("ListInfo");
					for (int i = 0; i < ListInfo.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject jsonObject2 = ListInfo.getJSONObject(i);
						String id = jsonObject2.getString("id");
						String insurance = jsonObject2.getString("insurance");
						map.put("id", id);
						map.put("insurance", insurance);
						list.add(map);
					}
					// The adapter is set only after a parsed response; on failure or a JSON error
					// the spinner has no adapter.
					MySpinnerAdapter adapter = new MySpinnerAdapter(list,
							getApplicationContext());
					mSpinner.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the prompt row, so choosing it leaves safe_ompany as it was.
				if (position != 0) {
					Log.i("tag", list.get(position).get("id").toString());
					safe_ompany = list.get(position).get("insurance")
							.toString();
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void getDataCarDetail() {
		Intent openIntent = getIntent();
		// The car id comes from the intent extra named id and is sent as a query parameter.
		String id = openIntent.getStringExtra("id");
		mHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String url = "http://autoservice.example/index.php?m=MyCar&a=carDetail";
		params.put("id", id);
		Log.i("tag", id + "^&*(");
		mHttpClient.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(json);
					JSONObject Result = jsonObject.getJSONObject("Result");
					String Status = Result.getString("Status");

					// Any other Status leaves the form empty and its listeners unattached.
					if ("Success".equals(Status)) {
						// getString throws JSONException for any missing key, so the entity and
						// form are built only when every field here is present.
						JSONObject DetailInfo = Result
								.getJSONObject("DetailInfo");
						String id = DetailInfo.getString("id");
						String mid = DetailInfo.getString("mid");
						String selected = DetailInfo.getString("selected");
						String brand = DetailInfo.getString("brand");
						String series = DetailInfo.getString("series");
						String type = DetailInfo.getString("type");
						String carBrand = DetailInfo.getString("carBrand");
						String carSeries = DetailInfo.getString("carSeries");
						String carType = DetailInfo.getString("carType");
						String color = DetailInfo.getString("color");
						String license_plate = DetailInfo
								.getString("license_plate");
						String buy_time = DetailInfo.getString("buy_time");
						String mileage = DetailInfo.getString("mileage");
						String safe_ompany = DetailInfo
								.getString("safe_ompany");
						String safe_type = DetailInfo.getString("safe_type");
						String money = DetailInfo.getString("money");
						String safe_start_time = DetailInfo
								.getString("safe_start_time");
						String safe_end_time = DetailInfo
								.getString("safe_end_time");
						String remark = DetailInfo.getString("remark");
						myCarEntity = new MyCarEntity(id, mid, selected, brand,
								series, type, carBrand, carSeries, carType,
								color, buy_time, mileage, license_plate,
								safe_ompany, safe_type, money, safe_start_time,
								safe_end_time);
						initView(myCarEntity);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}

	private void initView(MyCarEntity myCarEntity) {
		buyTime = (TextView) findViewById(R.id.edit_buytime);
		buyTime.setText(myCarEntity.getBuy_time());
		cartype = (TextView) findViewById(R.id.edit_cartype);
		// Brand and series are joined by a space, e.g. X and Y show as X Y; this field is not sent
		// on submit.
		cartype.setText(myCarEntity.getCarBrand() + " "
				+ myCarEntity.getCarSeries());
		color = (EditText) findViewById(R.id.edit_color);
		color.setText(myCarEntity.getColor());
		mileage = (EditText) findViewById(R.id.edit_mileage);
		mileage.setText(myCarEntity.getMileage());
		license_plate = (EditText) findViewById(R.id.edit_license_plate);
		license_plate.setText(myCarEntity.getLicense_plate());
		safe_start_time = (TextView) findViewById(R.id.edit_safe_start_time);
		safe_start_time.setText(myCarEntity.getSafe_start_time());
		safe_end_time = (TextView) findViewById(R.id.edit_safe_end_time);
		safe_end_time.setText(myCarEntity.getSafe_end_time());
		Button submit = (Button) findViewById(R.id.button_sunmmit);
		// Listeners are attached only here, after a successful load, so changeCarDetail and the
		// picker can rely on myCarEntity and these views being set.
		submit.setOnClickListener(listener);
		buyTime.setOnClickListener(listener);
		safe_start_time.setOnClickListener(listener);
		safe_end_time.setOnClickListener(listener);
	}

	private void changeCarDetail() {
		String url = "http://autoservice.example/index.php?m=MyCar&a=alterMemberCar";
		RequestParams params = new RequestParams();
		// Identity fields are always sent; the fields below are added only when the form text
		// differs from the loaded value.
		params.put("id", myCarEntity.getId());
		params.put("mid", myCarEntity.getMid());
		params.put("brand", myCarEntity.getBrand());
		params.put("series", myCarEntity.getSeries());
		params.put("type", myCarEntity.getType());
		params.put("mid", myCarEntity.getMid());
		if (!buyTime.getText().toString().equals(myCarEntity.getBuy_time())) {
			params.put("buy_time", buyTime.getText().toString());
		}

		// E.g. a loaded color red edited to blue sends color=blue, while leaving it red omits the
		// key.
		if (!color.getText().toString().equals(myCarEntity.getColor())) {
			params.put("color", color.getText().toString());
		}

		if (!license_plate.getText().toString()
				.equals(myCarEntity.getLicense_plate())) {
			params.put("license_plate", license_plate.getText().toString());
		}

		if (!mileage.getText().toString().equals(myCarEntity.getMileage())) {
			params.put("mileage", mileage.getText().toString());
		}
		// The company is not compared with the loaded one, so any spinner choice is sent even if
		// it matches the stored company.
		if (safe_ompany.length() != 0) {
			params.put("safe_ompany", safe_ompany);
		}

		if (!safe_start_time.getText().toString()
				.equals(myCarEntity.getSafe_start_time())) {
			params.put("safe_start_time", safe_start_time.getText().toString());
		}

		if (!safe_end_time.getText().toString()
				.equals(myCarEntity.getSafe_end_time())) {
			params.put("safe_end_time", safe_end_time.getText().toString());
		}
		mHttpClient.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(json);
					JSONObject Result = jsonObject.getJSONObject("Result");
					// On Success it opens the car list and closes this screen; any other Status
					// only logs the server Message.
					if (Result.getString("Status").equals("Success")) {
						String Message = Result.getString("Message");
						openActivity(MyCar.class);
						MyCarDetails.this.finish();
						Log.i("tag", Message + "(()");
						myExit();
					} else {
						String Message = Result.getString("Message");
						Log.i("tag", Message + "(()");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});

	}

	/**
	 * Broadcasts the ExitAppCar action to whatever receivers are registered for it, then finishes
	 * this activity.
	 */
	protected void myExit() {
		Intent intent = new Intent();
		intent.setAction("ExitAppCar");
		this.sendBroadcast(intent);
		super.finish();
	}

	// 时间选择的dialog
	public void initBuilder(Context context) {
		// A new builder and picker view are made on each open, so the wheels start again from the
		// current date every time.
		builder = new AlertDialog.Builder(context);
		view = getTimePick();
		builder.setView(view);
		alertDialog = builder.show();
	}

	/**
	 * 时间控件
	 */
	private View getTimePick() {
		// The year, month and day wheels start at the current date; the hour and minute wheels
		// choose a time of day.
		View view = inflater.inflate(R.layout.timepick, null);
		/**
		 * 获取年月日时分
		 */
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		// Calendar months are zero-based, so one is added to get 1 to 12.
		int curMonth = c.get(Calendar.MONTH) + 1;
		int curDate = c.get(Calendar.DATE);

		/**
		 * 年
		 */
		year = (WheelView) view.findViewById(R.id.year1);
		// Years 2000 to 2040, so wheel index equals year minus 2000, e.g. index 10 is 2010.
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
				2000, 2040);
		year.setAdapter(numericWheelAdapter1);
		year.setLabel("年");
		year.setCyclic(true);		
		// Only the year and month wheels get scrollListener, so the day wheel's length follows
		// them; the day wheel itself has no listener.
		year.addScrollingListener(scrollListener);

		/**
		 * 月
		 */
		month = (WheelView) view.findViewById(R.id.month1);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(1,
				12);
		month.setAdapter(numericWheelAdapter2);
		month.setLabel("月");
		month.setCyclic(true);
		month.addScrollingListener(scrollListener);

		/**
		 * 日
		 */

		day = (WheelView) view.findViewById(R.id.day1);
		// The day adapter must exist, sized for the current month, before setCurrentItem is called
		// on it below.
		initDay(curYear, curMonth);
		day.setLabel("日");
		day.setCyclic(true);

		// 时间默认值
		year.setCurrentItem(curYear - 2000);
		month.setCurrentItem(curMonth - 1);

		day.setCurrentItem(curDate - 1);

		/**
		 * 预约时间
		 */

		hour = (WheelView) view.findViewById(R.id.hour);
		// Hours 8 to 20, so the hour is index plus 8, e.g. index 1 is 9.
		NumericWheelAdapter numericWheelAdapter4 = new NumericWheelAdapter(8,
				20);
		hour.setAdapter(numericWheelAdapter4);
		hour.setLabel("时");
		hour.setCyclic(true);

		mins = (WheelView) view.findViewById(R.id.mins);
		ArrayWheelAdapter<String> adapter1 = new ArrayWheelAdapter<String>(
				minsStr);
		// Four quarter-hour choices; the minute is index times 15, e.g. index 2 is 30.
		mins.setAdapter(adapter1);
		mins.setLabel("分");
		mins.setCyclic(true);
		hour.setCurrentItem(8);
		mins.setCurrentItem(30);

		TextView bt = (TextView) view.findViewById(R.id.set);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int minsdate = 0;
				// Index 0 is written as the literal 00, because 0 would otherwise print as a
				// single digit.
				if (mins.getCurrentItem() == 0) {
					minsdate = 0;
				} else {
					minsdate = (mins.getCurrentItem() * 15);
				}
				String s = null;
				if (minsdate == 0) {
					s = "00";
				} else {
					s = "" + minsdate;
				}
				// Format is year-month-day-hour:minute with no zero padding on month, day or hour,
				// e.g. indexes 10, 2, 4, 1, 2 give 2010-3-5-9:30.
				bookedTime = (year.getCurrentItem() + 2000) + "-" + (month.getCurrentItem() + 1) + "-"
						+ (day.getCurrentItem() + 1) + "-"
						+ (hour.getCurrentItem() + 8) + ":" + s;
				// Only the field recorded in key receives the text; the dialog closes in every
				// case.
				if (key == 1) {
					buyTime.setText(bookedTime);
				}
				if (key == 2) {
					safe_start_time.setText(bookedTime);
				}
				if (key == 3) {
					safe_end_time.setText(bookedTime);
				}
				alertDialog.dismiss();

			}
		});
		return view;
	}

	/**
	 * 监听事件
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		// Rebuilds the day wheel once year or month stops scrolling, e.g. month 2 in a year
		// divisible by 4 yields 29 days.
		public void onScrollingFinished(WheelView wheel) {
			int n_year = year.getCurrentItem() + 2000;// 年
			int n_month = month.getCurrentItem() + 1;// 月

			initDay(n_year, n_month);
		}
	};

	/**
	 * 预约时间
	 */
	private String bookedTime = "";

	private void initDay(int year, int month) {
		// Days are shown zero-padded by %02d but read back by index, so day 5 is index 4.
		day.setAdapter(new NumericWheelAdapter(1, getDay(year, month), "%02d"));

	}

	private int getDay(int year, int month) {
		int day = 30;
		boolean flag = false;
		// Any year divisible by 4 counts as a leap year here, e.g. 2012 gives February 29 days and
		// 2013 gives 28.
		switch (year % 4) {
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = flag ? 29 : 28;
			break;
		// Months 4, 6, 9 and 11, and any value outside 1 to 12, get 30 days.
		default:
			day = 30;
			break;
		}
		return day;
	}
}
