/*
 * Collects a car service or repair order and posts it to the server. onCreate reads the ids and
 * `key` from the intent extras and saved preferences, starts location updates and fills the form.
 * It then fires asynchronous GETs for the service detail and the available coupons, plus the
 * repair quotation when `key` is 2. The service detail and quotation write the base price into
 * tv_yuanjia; the coupon spinner derives tv_xianjia from it. The wheel-picker dialogs fill
 * bookedTime and buyTime. The post button runs doPost or repairDoPost by `key`; each validates the
 * form, asks for confirmation, posts, saves the returned user id and opens ResponseOrder.
 */
package com.torralia.lovecar.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lanlenex.pickview.widget.ArrayWheelAdapter;
import com.lanlenex.pickview.widget.NumericWheelAdapter;
import com.lanlenex.pickview.widget.OnWheelScrollListener;
import com.lanlenex.pickview.widget.WheelView;
import com.brileza.user.R;
import com.torralia.lovecar.model.entity.MyEntity;
import com.torralia.lovecar.model.entity.QuerenBusiness;
import com.torralia.lovecar.model.entity.Reservation;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.model.httpclient.RequestParams;
import com.torralia.lovecar.ui.adapter.MySpinnerYouhuiAdapter;
import com.torralia.lovecar.ui.base.BaseActivity;
import com.torralia.lovecar.ui.tabhost.PriceListActivity;
import com.torralia.lovecar.util.StringUtil;
import com.torralia.lovecar.util.VerifyCheck;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FillOrder extends BaseActivity {
	/* 经度， 纬度 地址 车牌 车型 车系 */
	private double longitude, latitude;// 经度纬度
	/**
	 * Null until a fix carrying an address arrives; doPost sends it as the order address.
	 */
	private String addrStr;// 地址
	private LocationClient mLocClient;
	/**
	 * buyTimePre and mileage are repairDoPost's fallbacks read from the "car" preferences; license
	 * holds the plate text read at submit time.
	 */
	private String buyTimePre, mileage, license;
	/**
	 * Date in "yyyy-M-d" form, set by the date picker or preloaded from the "user_id" preferences
	 * in initWidget.
	 */
	private String buyTime;// 选择的购买时间
	/**
	 * Read from the extras in onCreate and read again in repairDoPost, where it is posted as the
	 * repair order's id.
	 */
	private int bid;
	private TextView tv_buytime;
	private EditText et_name;
	private String name;// 联系人
	private EditText et_user_mobile;// 电话
	private EditText et_km;
	private EditText et_license;// 车牌
	private ImageView iv_select_time, iv_select_buytime;
	/**
	 * id is sent as the detail id to maintainDetail and confirmSeller and as gid in doPost; sid
	 * and cid are posted only by doPost.
	 */
	private int id, sid, cid;
	private Button btn_post, btn_clear;
	private TextView tv_yuanjia, tv_xianjia, leiXing;
	/**
	 * Filled only by the time picker's set button, in "yyyy-M-d-H:mm" form, which getTime parses
	 * before either post method submits.
	 */
	private String bookedTime = "";// 预约时间（存到服务器）
	private SharedPreferences preferences;
	private String mobile, km;
	private String chePaiId, chexingId, cheXiId;// 品牌ID 车型ID 车系ID 我选择的品牌id
	private Spinner mSpinnerYouhui;
	/**
	 * Index 0 always holds a placeholder entry, so a spinner position maps straight to a list
	 * index and position 0 means no coupon.
	 */
	private ArrayList<MyEntity> mListCoupons;
	private LinearLayout mLayoutService;
	private TextView tv_head, tv_title, tv_message;
	private String carType;// 车的型号
	/**
	 * fuid is taken from the service detail response; oid comes from the extras.
	 */
	private int fuid, oid;// 服务订单人oid id
	Dialog dialog;
	private TextView tv_selected_time;
	/**
	 * Chooses the flow: 1 makes the post button run doPost, 2 runs repairDoPost and sets the
	 * repair header and label; any other value makes the post button do nothing.
	 */
	private int key;
	/**
	 * Id of the chosen coupon, set to empty when the placeholder is picked; doPost sends it as
	 * "gift" only when it holds a real id.
	 */
	private String youhuiId;
	private String userId;
	/**
	 * Shared by both picker dialogs; their cancel and set buttons dismiss whichever dialog was
	 * shown last.
	 */
	AlertDialog alertDialog;
	AlertDialog.Builder builder;
	private LayoutInflater inflater;
	View view;
	/**
	 * The five wheels are rebound each time a picker opens, so scrollListener and the set handlers
	 * always read the most recently inflated picker.
	 */
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private WheelView hour;
	private WheelView mins;
	/**
	 * Quarter-hour labels; minute-wheel index i stands for i * 15 minutes.
	 */
	private String[] minsStr = { "00", "15", "30", "45" };

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The app theme is applied only from API 13 upward; older devices get the platform light
		// theme without a title bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			setTheme(R.style.app_theme);
		} else {
			setTheme(android.R.style.Theme_Light_NoTitleBar);
		}
		setContentView(R.layout.activity_fill_order);
		// Kept for getTimePick and getdatePick, which inflate the picker layouts on demand.
		inflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
		// Location updates start first so coordinates have time to arrive before the user submits.
		getAddress();
		leiXing = (TextView) findViewById(R.id.tv_leixing);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		tv_yuanjia = (TextView) findViewById(R.id.tv_service_price);
		tv_xianjia = (TextView) findViewById(R.id.tv_actual_price);

		// Bundle.getInt returns 0 for a missing key, so an intent without "key" falls into the
		// else branch below.
		key = bundle.getInt("key");
		Log.i("tag", "key:" + key);
		// The ids are read only when extras are present; otherwise they keep their default 0.
		if (bundle.size() != 0) {
			id = bundle.getInt("id");
			sid = bundle.getInt("sid");// 我选的商家id
			cid = bundle.getInt("cid");// 分类id
			oid = bundle.getInt("oid");// 拼团返回人id
			bid = bundle.getInt("bid");
		}
		Log.i("tag", "^&*()" + bid + "|" + oid + "|" + id + "||" + sid);
		carType = this.getSharedPreferences("car_model", MODE_PRIVATE).getString("car", "");
		SharedPreferences user = getSharedPreferences("user_id", MODE_PRIVATE);
		userId = user.getString("user_id", "");
		Log.i("tag", oid + "||" + bid);
		// For repairs the quotation request is sent here; its handler later writes buy time,
		// mileage, phone and base price into widgets that initWidget binds, so it may overwrite
		// the values prefilled from preferences. Only the other branch prefills the phone from the
		// saved mobile.
		if (key == 2) {
			getData();
			initWidget();
			leiXing.setText(carType + "维修");
		} else {
			initWidget();
			String mm = user.getString("mobile", "");
			et_user_mobile.setText(mm);
		}
		// initShop leads to getService, whose response sets the prices that the coupon spinner
		// later reads.
		initShop();
		initTitle();
		getYouHuiJuan();

	}

	/**
	 * Loads the user's available coupons into the spinner and wires the spinner to recompute the
	 * actual price from the base price.
	 */
	private void getYouHuiJuan() {
		mSpinnerYouhui = (Spinner) findViewById(R.id.spinner_youhui);
		String urlYouhui = "http://carcare.example/index.php?m=myCoupon&a=available&id=" + userId;
		Log.i("tag", "*()" + urlYouhui);

		AsyncHttpClient httpClient = new AsyncHttpClient();
		mListCoupons = new ArrayList<MyEntity>();
		httpClient.get(urlYouhui, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				Log.i("tag", json + "^&*()_");

				try {
					JSONObject object = new JSONObject(json).getJSONObject("Result");
					if (object.getString("Status").equals("Success")) {
						JSONArray jsonArray = object.getJSONArray("ListInfo");

						// The placeholder goes in first so that spinner position 0 stays the "no
						// coupon" choice.
						mListCoupons.add(new MyEntity("", 0, "点击选择优惠券", ""));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							String id = jsonObject.get("id").toString();
							int worth = jsonObject.getInt("worth");
							String name = jsonObject.get("name").toString();
							String star_date = jsonObject.get("star_date").toString();
							String end_date = jsonObject.get("end_date").toString();// 有效时间
							mListCoupons.add(new MyEntity(id, worth, name, star_date + "—" + end_date));
						}
						if (mListCoupons.size() == 0) {
							mListCoupons.add(new MyEntity("", 0, "", ""));
							tv_xianjia.setText(tv_yuanjia.getText().toString());
						}
					} else {
						// On a non-Success status the list holds a single "no coupons" entry, so
						// position 0 is the only choice.
						mListCoupons.add(new MyEntity("", 0, "暂无优惠券", ""));
					}
					MySpinnerYouhuiAdapter myAdapter = new MySpinnerYouhuiAdapter(mListCoupons,
							getApplicationContext());
					mSpinnerYouhui.setAdapter(myAdapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});

		// The listener is attached at once, before the coupon request returns, and fires again
		// whenever the adapter is set.
		mSpinnerYouhui.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Example: base price "120" with a coupon worth 30 gives "90"; a coupon worth 150
				// gives "0", because the clamped branch below replaces the first result.
				if (position != 0) {
					youhuiId = mListCoupons.get(position).getId();
					Log.i("tag", youhuiId + "()()");
					int worth = mListCoupons.get(position).getWorth();
					// parseInt needs tv_yuanjia to hold a plain integer; a decimal or empty text
					// throws NumberFormatException here.
					int yuanjia = Integer.parseInt(tv_yuanjia.getText().toString());
					tv_xianjia.setText(yuanjia - worth + "");

					worth = mListCoupons.get(position).getWorth();
					yuanjia = Integer.parseInt(tv_yuanjia.getText().toString());
					if (worth > yuanjia) {
						tv_xianjia.setText("0");
					} else {
						tv_xianjia.setText(yuanjia - worth + "");
					}
				} else {
					// Choosing the placeholder clears the coupon and restores the actual price to
					// the base price.
					youhuiId = "";
					tv_xianjia.setText(tv_yuanjia.getText().toString());
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	// 获取报价
	private void getData() {
		// Fetches the repair quotation for `id`. On Success it stores it in `business` and fills
		// buy time, mileage, base price and phone; otherwise it shows the server's Message.
		// Network failures are ignored.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		String url = "http://carcare.example/index.php?m=Repair&a=confirmSeller&id=" + id;

		httpClient.get(url, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String string = new String(responseBody);
				try {

					JSONObject jsonObject = new JSONObject(string).getJSONObject("Result");
					String status = jsonObject.getString("Status");

					if (status.equals("Success")) {
						JSONObject jsonObject2 = jsonObject.getJSONObject("DetailInfo");
						String id = jsonObject2.getString("id");
						String quotation = jsonObject2.getString("quotation");// 报价
						String address = jsonObject2.getString("address");// 服务地址
						String brand = jsonObject2.getString("brand");// 品牌
						String series = jsonObject2.getString("series");// 车系
						String type = jsonObject2.getString("type");// 车型
						String insurance = jsonObject2.getString("insurance");// 保单
						String mileage = jsonObject2.getString("mileage");// 里程数
						String buy_time = jsonObject2.getString("buy_time");// 购买时间
						String phone = jsonObject2.getString("phone");
						Log.i("tag", quotation + "^&*()");
						business = new QuerenBusiness(id, quotation, address, brand, series, type, phone, insurance,
								mileage, buy_time);
						tv_buytime.setText(business.getBuy_time());
						et_km.setText(business.getMileage());
						if (business.getQuotation() != null) {
							tv_yuanjia.setText(business.getQuotation());
						}
						et_user_mobile.setText(phone);
					} else
						showToast(getApplicationContext(), jsonObject.getString("Message"));

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
	}

	/**
	 * Last repair quotation; only getData sets it.
	 */
	private QuerenBusiness business;

	private void getAddress() {
		// Creates the location client, asks for a GPS-enabled fix with address in bd09ll
		// coordinates, and starts it; onDestroy stops it.
		mLocClient = new LocationClient(getApplicationContext());

		// 注册监听函数，获取经纬度
		mLocClient.registerLocationListener(new BDLocationListenerImp());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll");// 设置坐标类型
		// A 5000 ms scan span gives repeated fixes, so the coordinate fields keep tracking the
		// latest position.
		option.setScanSpan(5000);
		option.disableCache(false);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * Copies latitude, longitude and address into the activity's fields on every non-null fix; a
	 * null fix leaves the previous values in place.
	 */
	public class BDLocationListenerImp implements BDLocationListener {

		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				latitude = location.getLatitude();// 纬度
				longitude = location.getLongitude();// 经度
				addrStr = location.getAddrStr();// 获取详细的地址信息
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}

	}

	// 初始化展示商家
	private void initShop() {
		// Shows the shop address and name passed in the extras, then requests the service detail.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String address = bundle.getString("address");
		String name = bundle.getString("name");
		TextView tv_address = (TextView) findViewById(R.id.tv_order_location);
		TextView tv_name = (TextView) findViewById(R.id.tv_order_address);
		tv_address.setText(address);
		tv_name.setText(name);

		getService();
	}

	/**
	 * Requests the service detail for `id`; the response sets fuid, the prices and label through
	 * initView, and adds one row per included item to layout_service.
	 */
	private void getService() {
		mLayoutService = (LinearLayout) findViewById(R.id.layout_service);
		Log.i("tag", "$%^&*()_" + "Server");
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String url = "http://carcare.example/index.php?m=Service&a=maintainDetail";
		params.put("id", id);
		httpClient.get(url, params, new AsyncHttpResponseHandler() {

			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String string = new String(responseBody);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(string);
					JSONObject jsonObject1 = jsonObject.getJSONObject("Result").getJSONObject("DetailInfo");
					fuid = jsonObject1.getInt("id");
					String label = jsonObject1.getString("label");
					String stores_offer = jsonObject1.getString("stores_offer");
					String deal_price = jsonObject1.getString("deal_price");
					// Only id, label, stores_offer and deal_price come from the response; the
					// other two fields are passed as null.
					Reservation reservation = new Reservation(fuid, label, null, null, stores_offer,deal_price);
					initView(reservation);
					JSONObject jsonObject2 = jsonObject.getJSONObject("Result").getJSONObject("DetailInfo")
							.getJSONObject("introduce");
					// "introduce" is an object keyed "1", "2", … rather than an array, so keys 1
					// to length are read in turn; e.g. length 3 reads "1", "2" and "3". A missing
					// key throws JSONException and stops adding rows.
					for (int i = 1; i <= jsonObject2.length(); i++) {
						LinearLayout layout = new LinearLayout(FillOrder.this);
						String project = jsonObject2.getJSONObject(i + "").getString("project");
						String brand = jsonObject2.getJSONObject(i + "").getString("brand");
						TextView textView = new TextView(FillOrder.this);
						textView.setTextColor(Color.BLACK);
						textView.setText(project);
						layout.addView(textView);
						TextView textView2 = new TextView(FillOrder.this);
						textView2.setTextColor(Color.BLACK);
						textView2.setText(brand);
						// The padding separates the brand from the project name in the same row.
						textView2.setPadding(10, 0, 0, 0);
						layout.addView(textView2);
						mLayoutService.addView(layout);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				showToast(getApplicationContext(), "网络异常");
			}
		});
	}

	/**
	 * An empty deal_price shows stores_offer as both the base and the actual price; otherwise
	 * deal_price fills both. Example: stores_offer "200" with deal_price "" shows 200 twice. The
	 * actual price equals the base until a coupon is chosen.
	 */
	private void initView(Reservation reservation) {
		Log.i("tag", "$%^&*()_");
		Log.i("tag", "%^&*()_"+reservation.getDeal_price());
		if ("".equals(reservation.getDeal_price())) {
			tv_yuanjia.setText(reservation.getStores_offer());
			tv_xianjia.setText(reservation.getStores_offer());
		} else {
			tv_xianjia.setText(reservation.getDeal_price());
			tv_yuanjia.setText(reservation.getDeal_price());
		}
		leiXing.setText(reservation.getLabel());
	}

	// initTitle 根据key设置头文件

	private void initTitle() {
		// Only the repair flow changes the header; otherwise the layout's own header text stays.
		if (key == 2) {
			tv_head = (TextView) findViewById(R.id.tv_choose_header);
			tv_head.setText(R.string.weixiu_order);
		}
	}

	/**
	 * Binds the form views, prefills mileage, buy time, name and plate from the "user_id"
	 * preferences that a successful doPost saves, and attaches the shared click listener.
	 */
	private void initWidget() {
		/* 订单 */
		et_user_mobile = (EditText) findViewById(R.id.et_user_mobile); // 电话
		et_license = (EditText) findViewById(R.id.et_license); // 车牌
		tv_selected_time = (TextView) findViewById(R.id.tv_selected_time);
		tv_buytime = (TextView) findViewById(R.id.tv_buytime);
		et_name = (EditText) findViewById(R.id.et_name);
		et_km = (EditText) findViewById(R.id.et_km);
		preferences = getSharedPreferences("user_id", MODE_PRIVATE);
		// Preloading buyTime means an unchanged buy date from an earlier order is still sent.
		buyTime = preferences.getString("buyTime", "");

		et_km.setText(preferences.getString("mileage", ""));
		tv_buytime.setText(preferences.getString("buyTime", ""));
		et_name.setText(preferences.getString("name", ""));
		et_license.setText(preferences.getString("license", ""));
		btn_post = (Button) findViewById(R.id.btn_post);
		btn_clear = (Button) findViewById(R.id.btn_clear);
		iv_select_time = (ImageView) findViewById(R.id.iv_select_time);
		iv_select_buytime = (ImageView) findViewById(R.id.iv_select_buytime);
		btn_clear.setOnClickListener(onClickListener);
		btn_post.setOnClickListener(onClickListener);
		iv_select_time.setOnClickListener(onClickListener);
		iv_select_buytime.setOnClickListener(onClickListener);
		TextView cartype = (TextView) findViewById(R.id.tv_cartype);
		cartype.setText(carType);

	}

	/**
	 * One listener for the form's buttons and icons, dispatched on the clicked view's id.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_post:
				switch (key) {
				case 1:
					doPost();
					break;
				case 2:
					repairDoPost();
					break;
				default:
					break;
				}
				break;
			case R.id.iv_select_time:
				initBuilder(FillOrder.this);
				// Applies to the dialog that initBuilder has just shown and stored in alertDialog.
				alertDialog.setCanceledOnTouchOutside(false);
				break;
			case R.id.btn_clear:
				// Opens PriceListActivity; the form fields are left as they are.
				openActivity(PriceListActivity.class);
				break;
			case R.id.iv_select_buytime:
				initDateBuilder(FillOrder.this);
				alertDialog.setCanceledOnTouchOutside(false);
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Parses "yyyy-MM-dd-HH:mm" text and returns epoch seconds as a string by keeping the first 10
	 * digits of the millisecond value, i.e. dividing by 1000 for any 13-digit timestamp. The
	 * lenient parser also accepts single-digit month, day and hour, as bookedTime uses. It returns
	 * null if parsing fails.
	 */
	public static String getTime(String user_time) {
		String re_time = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm");
		Date d;
		try {
			d = sdf.parse(user_time);
			long l = d.getTime();
			re_time = String.valueOf(l).substring(0, 10);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return re_time;
	}

	private void repairDoPost() {
		Log.i("tag", "%^&*(");
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-M-d hh:mm:ss");
		String date = sDateFormat.format(new java.util.Date());
		Log.i("tag", date);

		String[] dateCut = date.split("[ ]");
		dateCut = dateCut[0].split("-");
		for (int i = 0; i < dateCut.length; i++) {
			Log.i("tag", i + "***" + dateCut[i]);

		}
		// Mileage and buy time saved under "car" are fallbacks for the fields the user leaves
		// unset.
		SharedPreferences carPref = getSharedPreferences("car", MODE_PRIVATE);
		mileage = carPref.getString("mileage", "");
		buyTimePre = carPref.getString("buyTime", "");
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		bid = bundle.getInt("bid");
		// 拿到输入的电话、姓名、里程、车牌
		mobile = et_user_mobile.getText().toString().trim();
		name = et_name.getText().toString().trim();
		km = et_km.getText().toString().trim();
		license = et_license.getText().toString();

		// 校验
		String longTime = getTime(bookedTime);
		/* 获取当前时间戳 */
		long time = System.currentTimeMillis() / 1000;
		Log.e("tag", longTime + "||" + time);
		// Checks run in order: a time was picked, it is not in the past, the mobile is present,
		// the mobile is valid, the name is present. The first failure shows a toast and nothing is
		// posted. Unlike doPost, the plate is not required.
		if (bookedTime == "") {
			showToast(this, "请填写预约时间");
		} else if (time > Long.parseLong(longTime)) {
			Log.i("tag", "*****");
			showToast(getApplicationContext(), "您选择的预约时间有误请重新选择");
		} else if (StringUtil.isNullOrEmpty(mobile)) {
			showToast(this, "请输入手机号");
			et_user_mobile.requestFocus();

		} else if (!VerifyCheck.isMobilePhoneVerify(mobile)) {
			showToast(this, "手机号格式不合法");
			et_user_mobile.setText("");
			// An invalid mobile is cleared and refocused so the user retypes it.
			et_user_mobile.requestFocus();
		} else if ("".equals(name)) {
			showToast(this, "请输入姓名");
		} else {

			/* 对话框实现 */
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			// The request is sent only after the user confirms; the positive button swaps this
			// dialog for a spinner-only progress dialog.
			builder2.setMessage("确认提交吗？");
			builder2.setTitle("提示");

			builder2.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					/* 把progressBar放到对话框中 */
					AlertDialog.Builder builder = new AlertDialog.Builder(FillOrder.this);
					ProgressBar bar = new ProgressBar(FillOrder.this);
					builder.setView(bar);
					final AlertDialog alertDialog = builder.create();
					alertDialog.show();
					AsyncHttpClient mHttpClient = new AsyncHttpClient();
					RequestParams params = new RequestParams();
					String url = "http://carcare.example/index.php?m=Repair&a=addOrder";
					// 参数
					params.put("id", bid);
					params.put("person", name);
					// 电话phone 姓名person
					params.put("phone", mobile);
					// 预约时间
					params.put("booked_time", bookedTime);
					// 车牌
					if (license != null) {
						params.put("license_plate", license);
					}
					// 购买时间，未选择时用已保存的
					if (!StringUtil.isNullOrEmpty(buyTime)) {
						buyTimePre = buyTime;
					}
					params.put("buy_time", buyTimePre);// 格式2011-11-11
					// 里程
					if (km != null) {
						mileage = km;
					}
					params.put("mileage", mileage);

					Log.i("tag", "http://carcare.example/index.php?m=Repair&a=addOrder&id=" + bid + "&person=" + name
							+ "&phone=" + mobile + "&booked_time=" + bookedTime + "&license=" + license + "&buy_time="
							+ buyTime + "&mileage=" + km);
					// On Success the returned user id and the mobile are saved under "user_id",
					// ResponseOrder opens with the order id and the activity finishes. A
					// non-Success status, bad JSON or a network failure dismisses the progress
					// dialog and shows a toast.
					mHttpClient.post(getApplicationContext(), url, params, new AsyncHttpResponseHandler() {
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							String string = new String(responseBody);
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(string);
								JSONObject jsonObject1 = jsonObject.getJSONObject("Result");
								String status = jsonObject1.getString("Status");
								if ("Success".equals(status)) {
									showToast(getApplicationContext(), "提交维修单单成功");
									JSONObject jsonObject2 = jsonObject1.getJSONObject("DetailInfo");
									Log.i("tag", jsonObject2.toString() + "^&*()");
									String user_id = jsonObject2.getString("user_id");
									String order_id = jsonObject2.getString("order_id");
									SharedPreferences shPreferences = getSharedPreferences("user_id",
											MODE_PRIVATE);
									SharedPreferences.Editor edit = shPreferences.edit();
									edit.putString("user_id", user_id);
									edit.putString("mobile", mobile);
									edit.commit();
									Bundle bundle = new Bundle();
									bundle.putString("id", order_id);
									openActivity(ResponseOrder.class, bundle);
									alertDialog.dismiss();
									finish();
								} else {
									alertDialog.dismiss();
									showToast(FillOrder.this, jsonObject1.getString("Message"));
								}

							} catch (JSONException e) {

								e.printStackTrace();
								alertDialog.dismiss();
								showToast(FillOrder.this, "网络异常");
							}

						}

						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							alertDialog.dismiss();
							showToast(FillOrder.this, "网络异常");
						}
					});
				}
			});
			builder2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder2.create().show();

		}
	}

	/**
	 * 时间选择器展示
	 * 
	 * @param context
	 */
	public void initBuilder(Context context) {
		// Builder, view and dialog are kept in fields so the picker's buttons and the click
		// listener can reach the shown dialog.
		builder = new AlertDialog.Builder(context);
		view = getTimePick();
		builder.setView(view);
		alertDialog = builder.show();
	}

	public void initDateBuilder(Context context) {
		builder = new AlertDialog.Builder(context);
		view = getdatePick();
		builder.setView(view);
		alertDialog = builder.show();
	}

	/**
	 * 初始化view
	 * 
	 * @return
	 */
	private View getTimePick() {
		// Builds the booking picker: year 2000–2040, month 1–12, day sized for the current month,
		// hour 8–20 and quarter-hour minutes, with the date wheels preset to today.
		View view = inflater.inflate(R.layout.timepick, null);
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1;
		int curDate = c.get(Calendar.DATE);
		// 年滚轮
		year = (WheelView) view.findViewById(R.id.year1);
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(2000, 2040);
		year.setAdapter(numericWheelAdapter1);
		year.setLabel("年");
		year.setCyclic(true);
		// Only the year and month wheels get scrollListener, because only they change how many
		// days the day wheel needs.
		year.addScrollingListener(scrollListener);
		// 月滚轮
		month = (WheelView) view.findViewById(R.id.month1);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(1, 12);
		month.setAdapter(numericWheelAdapter2);
		month.setLabel("月");
		month.setCyclic(true);
		month.addScrollingListener(scrollListener);
		// 日滚轮
		day = (WheelView) view.findViewById(R.id.day1);
		initDay(curYear, curMonth);
		day.setLabel("日");
		day.setCyclic(true);
		// Wheel indexes are offsets from each adapter's start: year − 2000, month − 1, date − 1.
		year.setCurrentItem(curYear - 2000);
		month.setCurrentItem(curMonth - 1);
		day.setCurrentItem(curDate - 1);
		// 时滚轮
		hour = (WheelView) view.findViewById(R.id.hour);
		// Index i on this wheel means hour i + 8, matching the + 8 in the set handler.
		NumericWheelAdapter numericWheelAdapter4 = new NumericWheelAdapter(8, 20);
		hour.setAdapter(numericWheelAdapter4);
		hour.setLabel("时");
		hour.setCyclic(true);
		// 分滚轮
		mins = (WheelView) view.findViewById(R.id.mins);
		ArrayWheelAdapter<String> numericWheelAdapter5 = new ArrayWheelAdapter<String>(minsStr);
		mins.setAdapter(numericWheelAdapter5);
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
		// Composes bookedTime from the wheel indexes: year + 2000, month + 1, day + 1, hour + 8
		// and minutes index × 15. Example: month index 2, day index 4, hour index 1 and minute
		// index 2 end in "-3-5-9:30", the dash-separated form getTime expects.
		bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int minsdate;
				if (mins.getCurrentItem() == 0) {
					minsdate = 0;
				} else {
					minsdate = mins.getCurrentItem() * 15;
				}
				String minsString;
				// Zero is written as "00" so the minutes always have two digits; 15, 30 and 45
				// already do.
				if (minsdate == 0) {
					minsString = "00";
				} else {
					minsString = minsdate + "";
				}
				bookedTime = new StringBuilder().append((year.getCurrentItem() + 2000)).append("-")
						.append(month.getCurrentItem() + 1).append("-").append(day.getCurrentItem() + 1).append("-")
						.append(hour.getCurrentItem() + 8 + ":").append(minsString).toString();
				tv_selected_time.setText(bookedTime);
				alertDialog.dismiss();
			}
		});

		return view;
	}

	/**
	 * 初始化view
	 * 
	 * @return
	 */
	private View getdatePick() {
		// Builds the buy-date picker with year, month and day wheels only; its set button writes
		// buyTime without a time part.
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1;
		// The + 1 makes the day wheel start one day after today's date.
		int curDate = c.get(Calendar.DATE) + 1;
		View view = inflater.inflate(R.layout.datepick, null);
		// 年滚轮
		year = (WheelView) view.findViewById(R.id.year);
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(2000, 2040);
		year.setAdapter(numericWheelAdapter1);
		year.setLabel("年");
		year.setCyclic(true);
		year.addScrollingListener(scrollListener);
		// 月滚轮
		month = (WheelView) view.findViewById(R.id.month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(1, 12);
		month.setAdapter(numericWheelAdapter2);
		month.setLabel("月");
		month.setCyclic(true);
		month.addScrollingListener(scrollListener);
		// 日滚轮
		day = (WheelView) view.findViewById(R.id.day);
		initDay(curYear, curMonth);
		day.setLabel("日");
		day.setCyclic(true);
		year.setCurrentItem(curYear - 2000);
		month.setCurrentItem(curMonth - 1);
		day.setCurrentItem(curDate - 1);

		TextView tv_set = (TextView) view.findViewById(R.id.tv_set);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		tv_set.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same index-to-value mapping as the booking picker, giving "yyyy-M-d".
				buyTime = new StringBuilder().append((year.getCurrentItem() + 2000)).append("-")
						.append(month.getCurrentItem() + 1).append("-").append(day.getCurrentItem() + 1).toString();
				tv_buytime.setText(buyTime);
				alertDialog.dismiss();
			}
		});

		return view;
	}

	/**
	 * When year or month stops scrolling, the day wheel gets a new adapter whose length fits that
	 * month, read from whichever picker was inflated last.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		public void onScrollingFinished(WheelView wheel) {
			int n_year = year.getCurrentItem() + 2000;
			int n_month = month.getCurrentItem() + 1;

			initDay(n_year, n_month);

		}
	};

	/**
	 * Returns the day count of a month, treating every year divisible by 4 as leap. Within the
	 * wheels' 2000–2040 range this matches the Gregorian rule, since 2000 is a leap year; e.g.
	 * month 2 gives 29 for 2024 and 28 for 2023.
	 */
	private int getDay(int year, int month) {
		int day = 30;
		boolean flag = false;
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
		default:
			day = 30;
			break;
		}
		return day;
	}

	private void initDay(int year, int month) {
		// The day adapter runs from 1 to the month's length and shows two-digit labels.
		day.setAdapter(new NumericWheelAdapter(1, getDay(year, month), "%02d"));
	}

	/**
	 * Service-order counterpart of repairDoPost: it reads brand, series and type ids from the
	 * "series" preferences, validates the form, confirms, then posts the service order with
	 * location, coupon and car data.
	 */
	private void doPost() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-M-d hh:mm:ss");
		String date = sDateFormat.format(new java.util.Date());
		Log.i("tag", date);
		String[] dateCut = date.split("[ ]");
		dateCut = dateCut[0].split("-");
		for (int i = 0; i < dateCut.length; i++) {
			Log.i("tag", i + "***" + dateCut[i]);

		}
		preferences = getSharedPreferences("series", MODE_PRIVATE);
		chePaiId = preferences.getString("id", "");
		chexingId = preferences.getString("chexingId", "");
		cheXiId = preferences.getString("cheXiId", "");
		mobile = et_user_mobile.getText().toString().trim();
		name = et_name.getText().toString().trim();
		km = et_km.getText().toString().trim();
		license = et_license.getText().toString();
		// 校验

		String longTime = getTime(bookedTime);
		/* 获取当前时间戳 */
		long time = System.currentTimeMillis() / 1000;
		// Same checks and order as repairDoPost, with a non-empty plate also required before the
		// name check.
		if (bookedTime == "") {
			showToast(this, "请填写预约时间");
		} else if (time > Long.parseLong(longTime)) {
			Log.i("tag", "*****");
			showToast(getApplicationContext(), "您选择的预约时间有误请重新选择");
		} else if (StringUtil.isNullOrEmpty(mobile)) {
			showToast(this, "请输入手机号");
			et_user_mobile.requestFocus();

		} else if (!VerifyCheck.isMobilePhoneVerify(mobile)) {
			showToast(this, "手机号格式不合法");
			et_user_mobile.setText("");
			et_user_mobile.requestFocus();
		} else if ("".equals(license)) {
			showToast(this, "请输入车牌号");
		} else if ("".equals(name)) {
			showToast(this, "请输入姓名");
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确定提交吗？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					AlertDialog.Builder builder = new AlertDialog.Builder(FillOrder.this);
					ProgressBar bar = new ProgressBar(FillOrder.this);
					builder.setView(bar);
					final AlertDialog alertDialog = builder.create();
					alertDialog.show();
					AsyncHttpClient mHttpClient = new AsyncHttpClient();
					RequestParams params = new RequestParams();
					String url = "http://carcare.example/index.php?m=Service&a=addOrder";
					// 参数
					params.put("sid", sid);
					// 服务详情
					params.put("gid", id);
					// 分类id
					params.put("classify_id", cid);
					// 品牌
					params.put("brand", chePaiId);
					// 车系
					params.put("series", cheXiId);

					// 车型
					params.put("type", chexingId);

					// 姓名
					params.put("person", name);

					params.put("phone", mobile);
					params.put("address", addrStr);
					// Coordinates are sent as decimal strings, and are 0.0 if no fix has arrived
					// yet.
					params.put("longitude", longitude + "");
					params.put("latitude", latitude + "");
					params.put("booked_time", bookedTime); // 预约时间
					// 车牌
					if (license != null) {
						params.put("license_plate", license);
					}
					// 购买时间
					if (buyTime != "") {
						params.put("buy_time", buyTime); // 2011-11-11
					}

					if (km != null) {
						params.put("mileage", km);
					}

					// The "null" text is excluded because org.json's toString renders a JSON null
					// id as "null".
					if (youhuiId != null && !youhuiId.equals("") && !youhuiId.equals("null")) {
						params.put("gift", youhuiId);
					}
					mHttpClient.post(getApplicationContext(), url, params, new AsyncHttpResponseHandler() {
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							String json = new String(responseBody);
							JSONObject object;
							try {
								Log.i("tag", json);
								object = new JSONObject(json).getJSONObject("Result");
								String status = object.getString("Status");
								// On Success the plate, mileage, name and buy time are saved under
								// "user_id", which is where initWidget prefills them next time,
								// along with the user id and mobile.
								if ("Success".equals(status)) {
									showToast(getApplicationContext(), "提交保养单成功");
									JSONObject jsonObject = object.getJSONObject("DetailInfo");
									String user = jsonObject.getString("user_id");
									String order_id = jsonObject.getString("order_id");
									preferences = getSharedPreferences("user_id", MODE_PRIVATE);
									SharedPreferences.Editor edit = preferences.edit();
									edit.putString("user_id", user);
									edit.putString("mobile", mobile);
									// 存储数据给Preferences
									edit.putString("license", license);
									edit.putString("mileage", km);
									edit.putString("name", name);
									edit.putString("buyTime", buyTime);
									edit.commit();
									Bundle bundle2 = new Bundle();
									bundle2.putString("user", "name");
									bundle2.putString("id", order_id);
									openActivity(ResponseOrder.class, bundle2);
									finish();
									// myExit broadcasts the exit action and finishes, after
									// ResponseOrder has been started.
									myExit();
									alertDialog.dismiss();
								} else {
									alertDialog.dismiss();
									showToast(FillOrder.this, object.getString("Message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								alertDialog.dismiss();
								showToast(FillOrder.this, "网络异常");
							}

						}

						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							alertDialog.dismiss();
							showToast(FillOrder.this, "网络异常");
						}
					});
					// The confirmation dialog closes once the request is queued; the progress
					// dialog stays until a response arrives.
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			// 创建对话框
			builder.create().show();
		}

	}

	/**
	 * Asks for confirmation, then runs the post method chosen by the given key, the same routing
	 * as the post button.
	 */
	protected void dialog(final int key) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认退出吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (key) {
				case 1:
					doPost();
					break;
				case 2:
					repairDoPost();
					break;
				default:
					break;
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// 创建对话框
		builder.create().show();
	}

	protected void myExit() {
		// Receivers registered for the "ExitAppfuwu" action get this broadcast, then the activity
		// finishes.
		Intent intent = new Intent();
		intent.setAction("ExitAppfuwu");
		sendBroadcast(intent);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location updates started in getAddress, so the listener no longer writes into
		// this activity.
		mLocClient.stop();
	}

}
