/*
 * Shows one repair shop's detail screen. On creation it shows a loading dialog, starts repeating
 * location updates, builds two fragment tabs, reads bid, sid, oid and compositeScore from the
 * launching intent, and sends two requests: one for the shop's photos and one for its quote lines.
 * The first location fix triggers the shop-detail request with the device coordinates; that
 * response fills the header views, stores name, address and telephone, and dismisses the loading
 * dialog. The call dialog and the order screen read those stored fields, so they hold data only
 * after that response. An "ExitAppRepair" broadcast finishes the activity, and onDestroy
 * unregisters the receiver and stops location updates.
 */
package com.torralia.lovecar.ui;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brileza.user.R;
import com.torralia.lovecar.PhotoShowActivity;
import com.torralia.lovecar.consult.CustomDialog;
import com.torralia.lovecar.model.entity.BaoJia;
import com.torralia.lovecar.model.entity.ImageEntity;
import com.torralia.lovecar.model.entity.MyEntity;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.model.httpclient.RequestParams;
import com.torralia.lovecar.util.LoadImage;
import com.torralia.lovecar.view.viewpager.MyPagerAdapter;
import com.torralia.lovecar.view.viewpager.TabViewPager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairMerchantsDetails extends FragmentActivity {
	/**
	 * Hosts the two fragment tabs built in initTab.
	 */
	private FragmentTabHost mTabHost;
	private LayoutInflater layoutInflater;
	private ImageButton mTel;
	MyPagerAdapter pagerAdapter;
	TabViewPager tabViewPager;
	int screenW;
	/**
	 * Overwritten on every location fix, not just the first one.
	 */
	private String addrStr;
	/**
	 * Device coordinates from the latest fix; getData sends them to the server as strings.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Started in getAddress and stopped in onDestroy; until then it keeps delivering fixes to
	 * BDLocationListenerImpl.
	 */
	private LocationClient mLocClient;
	private ArrayList<ImageEntity> listImg;
	private String id;
	/**
	 * Set to null after dismissal, so whichever getData callback runs first dismisses it once and
	 * later checks skip it.
	 */
	private Dialog createLoadingDialog;
	private String name;
	private String telephone;
	private String address;
	private ArrayList<BaoJia> baojiaList;
	/**
	 * Read from the intent extras. bid keys the quote request and sid keys the photo and detail
	 * requests and the map and photo screens. All three are forwarded to FillOrderRepair.
	 */
	private int bid;
	private int sid;
	private int oid;
	/**
	 * Kept as a string. initView parses it as a float for the rating bar and also shows the raw
	 * text.
	 */
	private String compositeScore;
	private Button ok;
	// 图标
	private int[] mImageViewArray = { R.drawable.tab_home_btn,
			R.drawable.tab_home_btn };

	// Tab选项卡的文字
	private String mTextviewArray[] = { "评价", "服务推荐" };

	// Fragment数组界面
	@SuppressWarnings("rawtypes")
	private Class fragmentArray[] = { EvaluationFragment.class,
			ServiceFragment.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* 去掉标题栏和状态栏 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Hides the status bar. The title feature has to be removed before setContentView, which
		// is why this comes first.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_repair_merchants_details);

		// Dismissed only by getData's response handlers. It stays up until the first location fix
		// has arrived and the shop-detail request has finished.
		createLoadingDialog = CustomDialog.createLoadingDialog(
				RepairMerchantsDetails.this, "加载数据中…请稍候");
		createLoadingDialog.show();
		// Only starts the location client. The shop-detail request waits for the first fix in
		// BDLocationListenerImpl.
		getAddress();
		initTab();

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Bundle.getInt gives 0 for a missing key, so a missing extra sends id 0 to the server.
		bid = bundle.getInt("bid");
		sid = bundle.getInt("sid");
		oid = bundle.getInt("oid");
		// getString gives null for a missing key. initView later needs this to be a numeric
		// string.
		compositeScore = bundle.getString("compositeScore");

		ok = (Button) findViewById(R.id.btn_ok);
		mTel = (ImageButton) findViewById(R.id.imgbtn_tel);
		ok.setOnClickListener(clickListener);
		mTel.setOnClickListener(clickListener);

		Button buttonMap = (Button) findViewById(R.id.buttonMap);
		// Alpha 0 makes the background fully transparent while the button stays clickable over
		// whatever lies beneath it.
		buttonMap.getBackground().setAlpha(0);
		buttonMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						MapActivity.class);
				intent.putExtra("sid", sid);
				startActivity(intent);
			}
		});
		ImageView photo = (ImageView) findViewById(R.id.iv_sellerpic);
		photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						PhotoShowActivity.class);
				intent.putExtra("sid", sid);
				startActivity(intent);

			}
		});
		// The photo and quote requests don't depend on location, so they start at once and run
		// alongside the location lookup.
		getPhoto();
		getBaoJia();
	}

	/**
	 * A single listener serves both the call button and the confirm button, choosing by view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_tel:
				dialog();
				break;
			// The confirm button opens the order form with the three ids and the shop's address
			// and name.
			case R.id.btn_ok:
				Intent intent = new Intent(getApplicationContext(),
						FillOrderRepair.class);
				Bundle bundle = new Bundle();
				// address and name stay null until getData has succeeded.
				bundle.putInt("sid", sid);
				bundle.putInt("oid", oid);
				bundle.putInt("bid", bid);
				bundle.putString("address", address);
				bundle.putString("name", name);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	// 用Volley加载店铺图片到imageview
	private void loadImageByVolley(String imageUrl) {
		// Each call creates its own request queue and a 20-entry cache local to that call, so no
		// bitmaps are shared between calls.
		ImageView photo = (ImageView) findViewById(R.id.iv_sellerpic);
		RequestQueue requestQueue = Volley
				.newRequestQueue(RepairMerchantsDetails.this);
		// LruCache's default sizeOf counts each entry as 1, so 20 here means 20 bitmaps, not 20
		// bytes.
		final LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(20);
		ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
			@Override
			public void putBitmap(String key, Bitmap bitmap) {
				lruCache.put(key, bitmap);
			}

			@Override
			public Bitmap getBitmap(String key) {
				return lruCache.get(key);
			}
		};
		ImageLoader imageLoader = new ImageLoader(requestQueue, imageCache);
		// The same drawable is shown while loading and when the load fails.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(photo,
				R.drawable.moren, R.drawable.moren);
		imageLoader.get(imageUrl, listener);
	}

	// 获取报价信息
	private void getBaoJia() {
		// Replaced on each call, so a repeated request does not add to older quote lines.
		baojiaList = new ArrayList<BaoJia>();
		String url = "http://carservice.example/index.php?m=Repair&a=repairDetail";
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", bid + "");
		Log.i("tag", bid + "%^&*(");

		httpClient.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);

				try {
					Log.i("tag", result);
					JSONObject jsonObj = new JSONObject(result);
					JSONObject jsonObj2 = jsonObj.getJSONObject("Result");
					// 判断返回状态
					String state = jsonObj2.getString("Status");

					// Any status other than "Success" leaves the list empty. initBaojia still runs
					// and shows a total of 0.
					if ("Success".equals(state)) {
						// 返回ListInfo对应的json数组
						JSONArray jsonArray = jsonObj2
								.getJSONArray("ListInfo");

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							String project = object.getString("project");
							String deal_price = object.getString("deal_price");
							baojiaList.add(new BaoJia(project, deal_price));
						}
					}
					initBaojia(baojiaList);
				} catch (JSONException e) {
					// A malformed response skips initBaojia, so the quote rows and total keep
					// their layout defaults.
					e.printStackTrace();
				}

			}

			// A failed request leaves the quote rows and total untouched.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		});
	}

	// 装入报价信息
	private void initBaojia(ArrayList<BaoJia> baojiaList) {
		// BigDecimal keeps decimal prices exact; double addition could print something like
		// 200.49999.
		BigDecimal sum = BigDecimal.ZERO;
		if (baojiaList.size() != 0) {
			Log.i("tag", baojiaList.get(0).getProject());
			LinearLayout baojia = (LinearLayout) findViewById(R.id.baojia);
			LinearLayout item;
			TextView project;
			TextView money;
			for (int i = 0; i < baojiaList.size(); i++) {
				// Quote i fills the i-th child row of the baojia layout, and each row must hold a
				// project TextView then a price TextView. The layout needs at least as many rows
				// as there are quotes.
				item = (LinearLayout) baojia.getChildAt(i);
				// Rows start hidden in the layout and are shown only when they get a quote.
				item.setVisibility(View.VISIBLE);
				project = (TextView) item.getChildAt(0);
				money = (TextView) item.getChildAt(1);
				project.setText(baojiaList.get(i).getProject());
				money.setText(baojiaList.get(i).getDeal_price() + "");

				// An empty price adds nothing to the total; prices may have decimals, e.g. "120" and
				// "80.5" give 200.5.
				if (!baojiaList.get(i).getDeal_price().equals("")) {
					sum = sum.add(new BigDecimal(baojiaList.get(i).getDeal_price()));
				}

			}
		}
		TextView heji = (TextView) findViewById(R.id.textView_heji);
		// Printed through BigDecimal.toString. For example, "120" and "80.5" show 200.5, and no
		// quotes show 0.
		heji.setText(sum + "");
	}

	// 获取店铺头像
	private void getPhoto() {
		listImg = new ArrayList<ImageEntity>();
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String url = "http://carservice.example/index.php?m=Seller&a=sellerShow";
		// Unlike the other requests, sid is passed here as an int rather than a string.
		params.put("id", sid);

		httpClient.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				try {
					JSONObject jsonObj = new JSONObject(result);
					JSONObject jsonObj2 = jsonObj.getJSONObject("Result");
					// 判断返回状态
					String state = jsonObj2.getString("Status");

					if ("Success".equals(state)) {
						// 返回ListInfo对应的json数组
						JSONArray jsonArray = jsonObj2
								.getJSONArray("ListInfo");
						JSONObject jsonObject;
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = jsonArray.getJSONObject(i);

							String id = jsonObject.getString("id");
							String sid = jsonObject.getString("sid");
							String img_url = jsonObject.getString("img_url");
							String thumbnail_1 = jsonObject
									.getString("thumbnail_1");
							String thumbnail_2 = jsonObject
									.getString("thumbnail_2");
							String thumbnail_3 = jsonObject
									.getString("thumbnail_3");
							String cover = jsonObject.getString("cover");
							ImageEntity imageEntity = new ImageEntity(id, sid,
									img_url, thumbnail_1, thumbnail_2,
									thumbnail_3, cover);
							listImg.add(imageEntity);

						}
						// Called only after a "Success" status. Otherwise the server's Message
						// text is shown as a toast.
						initPhoto(listImg);
					} else {
						Toast.makeText(getApplicationContext(),
								jsonObj2.getString("Message"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// A network failure only shows a toast, and the image view keeps its layout
				// default.
				Toast.makeText(getApplicationContext(), "网络异常",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initPhoto(ArrayList<ImageEntity> listImg) {
		new LoadImage(RepairMerchantsDetails.this, new LoadImage.ImageLoadListener() {
			@Override
			public void imageLoadOk(Bitmap bitmap, String url) {
			}
		});
		ImageView photo = (ImageView) findViewById(R.id.iv_sellerpic);
		String cover;

		// 加载封面图片
		for (int i = 0; i < listImg.size(); i++) {
			cover = listImg.get(i).getCover();
			// Only entries whose cover flag is "1" are used, and their thumbnail_1 is loaded. If
			// several entries match, each starts a load into the same image view.
			if ("1".equals(cover)) {
				loadImageByVolley(listImg.get(i).getThumbnail_1());
			}
		}
	}

	private void getAddress() {
		// Uses the application context, so the client isn't tied to this activity's context.
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(new BDLocationListenerImpl());

		// 获取地理位置
		LocationClientOption option = new LocationClientOption(); // 相关配置
		option.setOpenGps(true); // 打开GPS
		option.setAddrType("all"); // 获取地址
		option.setCoorType("bd09ll"); // 百度坐标点
		// With a span of 5000 ms, the client keeps reporting position every five seconds until
		// onDestroy stops it.
		option.setScanSpan(5000); // 时间间隔
		// Passing false to disableCache lets the client use cached positions.
		option.disableCache(false); // 允许使用缓存
		mLocClient.setLocOption(option);
		mLocClient.start(); // 开启定位
	}

	public class BDLocationListenerImpl implements BDLocationListener {
		/**
		 * One instance is registered, so this flag makes getData run once per activity.
		 */
		private boolean flag = true;

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location is ignored and the flag stays true, so a later valid fix still
			// triggers getData.
			if (location != null) {
				latitude = location.getLatitude(); // 经纬度
				longitude = location.getLongitude();
				addrStr = location.getAddrStr(); // 获取地址信息
				// 只在第一次定位后获取店铺信息
				if (flag) {
					getData();
					flag = false;
				}
			}
		}

		/**
		 * POI results aren't requested or used here.
		 */
		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	// 获取店铺信息
	private void getData() {
		String url = "http://carservice.example/index.php?m=Seller&a=sellerDetail";
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// id is the shop; lat and lng are the device fix, which lets the server compute the gap
		// shown in kilometres.
		params.put("id", sid + "");
		params.put("lat", latitude + "");
		params.put("lng", longitude + "");

		httpClient.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				try {
					JSONObject jsonObj = new JSONObject(result);
					JSONObject jsonObj2 = jsonObj.getJSONObject("Result");
					// All shop fields come from the DetailInfo object inside Result. A missing key
					// throws JSONException and skips initView.
					JSONObject jsonObj3 = jsonObj2.getJSONObject("DetailInfo");

					id = jsonObj3.getString("id");
					name = jsonObj3.getString("name");
					String describe = jsonObj3.getString("describe");
					String insurance_partner = jsonObj3
							.getString("insurance_partner");
					// Android's JSONObject.getString returns a JSON null as the text "null". It's
					// blanked so the insurance label shows nothing.
					if ("null".equals(insurance_partner)) {
						insurance_partner = "";
					}

					String major_car = jsonObj3.getString("major_car");
					String major_business = jsonObj3
							.getString("major_business");
					String credit_ensure_iconBao = jsonObj3
							.getString("credit_ensure_icon");

					String credit_ensure_iconPei = jsonObj3
							.getString("credit_ensure_icon2");

					telephone = jsonObj3.getString("telephone");
					String business_hours = jsonObj3
							.getString("business_hours");
					address = jsonObj3.getString("address");
					String type = jsonObj3.getString("type");
					String gap = jsonObj3.getString("gap");
					// These locals shadow the device-coordinate fields, so the fields keep the
					// device fix.
					String longitude = jsonObj3.getString("longitude");
					String latitude = jsonObj3.getString("latitude");

					// The last two constructor arguments are passed as empty strings.
					MyEntity myEntity = new MyEntity(id, name, describe,
							insurance_partner, major_car, major_business,
							credit_ensure_iconBao, credit_ensure_iconPei,
							telephone, business_hours, address, type, gap, "",
							"");
					// A list of facility names that initView matches against wifi, water and
					// smoke.
					JSONArray object = jsonObj3.getJSONArray("provide_service");

					initView(myEntity, object);

				} catch (JSONException e) {

					e.printStackTrace();
				}
				// Runs after the try/catch, so the dialog closes whether or not parsing succeeded.
				if (createLoadingDialog != null) {
					createLoadingDialog.dismiss();
					createLoadingDialog = null;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// A failed request still closes the loading dialog, so the screen isn't left
				// blocked.
				Toast.makeText(RepairMerchantsDetails.this, "网络异常！",
						Toast.LENGTH_SHORT).show();
				if (createLoadingDialog != null) {
					createLoadingDialog.dismiss();
					createLoadingDialog = null;
				}
			}
		});
	}

	// 初始化店铺信息
	private void initView(MyEntity myEntity, JSONArray object) {
		RatingBar lv_item_ratingbar = (RatingBar) findViewById(R.id.lv_item_ratingbar);
		TextView score = (TextView) findViewById(R.id.textView_score);
		// compositeScore must parse as a float. For example, "4.5" fills four and a half stars,
		// and the same text appears beside the bar.
		lv_item_ratingbar.setRating(Float.parseFloat(compositeScore));
		score.setText(compositeScore);

		TextView tv_details_name = (TextView) findViewById(R.id.tv_details_name);
		tv_details_name.setText(myEntity.getName());

		TextView tv_details_address = (TextView) findViewById(R.id.textView_repair_address);
		tv_details_address.setText(myEntity.getAddress());

		TextView tv_project = (TextView) findViewById(R.id.tv_project);
		tv_project.setText(myEntity.getDescribe());

		TextView tv_distance = (TextView) findViewById(R.id.textView_repair_distanse);
		// The gap string gets a unit appended, so "3.2" shows as "3.2km".
		tv_distance.setText(myEntity.getGap() + "km");

		TextView tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setText(myEntity.getBusiness_hours());

		TextView tv_zhuying = (TextView) findViewById(R.id.tv_zhuying);
		tv_zhuying.setText(myEntity.getMajor_business());

		TextView tv_baoxian = (TextView) findViewById(R.id.tv_baoxian);
		tv_baoxian.setText(myEntity.getInsurance_partner());

		TextView tv_xiulileixing = (TextView) findViewById(R.id.tv_xiulileixing);
		tv_xiulileixing.setText(myEntity.getType());

		TextView carType = (TextView) findViewById(R.id.textView_carType);
		carType.setText(myEntity.getMajor_car());

		ImageView imageView_bao = (ImageView) findViewById(R.id.imageView_bao);
		// The two badges check different codes: "1" shows the first badge and "2" shows the
		// second. Other values leave them at their layout visibility, because nothing hides them
		// here.
		if (myEntity.getCredit_ensure_iconBao().equals("1")) {
			imageView_bao.setVisibility(View.VISIBLE);
		}

		ImageView imageView_pei = (ImageView) findViewById(R.id.imageView_pei);

		if (myEntity.getCredit_ensure_iconPei().equals("2")) {
			imageView_pei.setVisibility(View.VISIBLE);
		}

		// 设施
		ImageView wifi = (ImageView) findViewById(R.id.imageView_repair_wifi);
		ImageView tea = (ImageView) findViewById(R.id.imageView_repair_tea);
		ImageView smoke = (ImageView) findViewById(R.id.imageView_repair_smoke);

		// Facility names must match exactly and in lower case. Unknown names are ignored, and a
		// bad entry is logged without stopping the loop.
		for (int i = 0; i < object.length(); i++) {
			try {
				String s = object.getString(i);
				if (s.equals("wifi")) {
					wifi.setVisibility(View.VISIBLE);
				}
				if (s.equals("water")) {
					tea.setVisibility(View.VISIBLE);
				}
				if (s.equals("smoke")) {
					smoke.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Gives the same value getData already stored, read back from the entity for the call
		// dialog.
		telephone = myEntity.getTelephone();
	}

	private void initTab() {
		layoutInflater = LayoutInflater.from(this);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must come before any addTab. Fragments are placed in the realtabcontent container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		int count = fragmentArray.length;
		// Tab i uses mTextviewArray[i] as both its tag and label and fragmentArray[i] as its
		// content. The count comes from fragmentArray, so the label array must be at least as
		// long.
		for (int i = 0; i < count; i++) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i])
					.setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
			// The tab widget child exists only after addTab, so the background is set here.
			mTabHost.getTabWidget().getChildAt(i)
					.setBackgroundResource(R.drawable.selector_tab_background);

		}

	}

	private View getTabItemView(int index) {
		// Inflated without a parent, so each tab gets its own fresh indicator view.
		View view = layoutInflater.inflate(R.layout.tab_item_1, null);
		view.setBackgroundColor(Color.parseColor("#C1C1C1"));
		TextView textView = (TextView) view.findViewById(R.id.textView);
		textView.setText(mTextviewArray[index]);
		return view;
	}

	// 拨打电话
	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				RepairMerchantsDetails.this);
		// The number is shown as the message. It holds a value only after the shop-detail response
		// has been handled.
		builder.setMessage(telephone);
		builder.setTitle("是否拨打电话？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				Uri telUri = Uri.parse("tel:" + telephone);
				// ACTION_DIAL opens the dialer prefilled with "tel:" plus the number. The user
				// still has to place the call, so no call permission is needed.
				Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	// 应用退出接收广播
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Closes this screen when the exit broadcast arrives.
			finish();
		}

	};

	@Override
	public void onResume() {
		super.onResume();

		// The receiver listens only for the "ExitAppRepair" action and is registered each time the
		// activity resumes.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ExitAppRepair");
		registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
		// Stops the repeating five-second updates started in getAddress.
		mLocClient.stop();

	}

	public static void setAliasAndTags(Context context, String alias,
			Set<String> tags, TagAliasCallback callback) {
	}

}
