/*
 * Shows the detail page for one reservable service at one merchant, using the merchant and service
 * identifiers passed in the launching intent. Startup copies those extras into fields and the
 * header views, builds the service-detail request URL, then starts a carousel-image request and
 * three more parallel requests: service detail, a notice text and recommended services. All three
 * share one loading dialog. The business block, the reserve button and the map button each open
 * another screen, re-sending the stored extras. A broadcast with action "ExitAppfuwu" closes the
 * page.
 */
package com.torralia.lovecar.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.TagAliasCallback;

import com.brileza.user.R;
import com.torralia.lovecar.consult.CustomDialog;
import com.torralia.lovecar.consult.SharedPreferencesService;
import com.torralia.lovecar.model.biz.HttpManager;
import com.torralia.lovecar.model.entity.Reservation;
import com.torralia.lovecar.model.entity.Service;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.model.httpclient.RequestParams;
import com.torralia.lovecar.model.httpclient.ResponseHandlerInterface;
import com.torralia.lovecar.model.httpclient.TextHttpResponseHandler;
import com.torralia.lovecar.ui.adapter.ServiceListAdapter;
import com.torralia.lovecar.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReservationActivity extends BaseActivity {
	private RelativeLayout relativeLayout;
	private Button btn;
	private TextView tv_yuyuerenshu, tv_yuanjia, tv_xianjia, tv_title,
			tv_by_brand;
	private MyListView lv_service;
	private ArrayList<Reservation> reList;
	private ArrayList<Service> sList;
	private LinearLayout mLayoutPrompt, mLayoutService;
	private Dialog createLoadingDialog;
	private ServiceListAdapter serviceListAdapter;
	private SharedPreferencesService shared;
	/**
	 * Filled from the intent extras by setBusinesses and sent on unchanged to the merchant-detail,
	 * order and map screens.
	 */
	private String compositeScore, address, name, gap;
	private int sid, id, cid, credit_ensure_icon, credit_ensure_icon2, has_sold;
	/**
	 * Built in onCreate only after setBusinesses has read id, so the query carries the real
	 * service id rather than the int default 0.
	 */
	String ReUrl = null;
	HttpManager httpManager;
	AsyncHttpClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation);
		// Must run before getPhotos and before ReUrl is built, because both read sid or id from
		// the fields it sets.
		setBusinesses();
		getPhotos();
		ReUrl = "http://shop.example/index.php?m=Service&a=maintainDetail&id="
				+ id;
		initTitle();
		// initWidget must precede loadData, since the response handlers write into tv_by_brand,
		// tv_yuanjia, tv_xianjia, mLayoutService, mLayoutPrompt, sList and serviceListAdapter,
		// which would still be null otherwise.
		initWidget();
		loadData();
		Log.i("tag", "*********" + ReUrl);

		LinearLayout mapBtn = (LinearLayout) findViewById(R.id.toMap);
		mapBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("sid", sid);
				openActivity(MapActivity.class, bundle);
			}
		});
	}

	/**
	 * Requests the seller's image list for sid on the client's worker path; on success it caches
	 * the raw JSON in preferences, and on network failure it only shows a toast.
	 */
	public void getPhotos() {

		AsyncHttpClient client = new AsyncHttpClient();

		// 服务器的地址
		String url = "http://shop.example/index.php?m=Seller&a=sellerShow";

		RequestParams params = new RequestParams();
		// 存放参数(对应着服务器的名称)
		params.put("id", sid);
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json = new String(responseBody);
				try {
					JSONObject jsonObj = new JSONObject(json).getJSONObject("Result");

					String state = jsonObj.getString("Status");
					JSONArray jsonArray = jsonObj.getJSONArray("ListInfo");

					// The "ListInfo" array is read before the status check, so a response without
					// it throws JSONException and reaches neither branch.
					if ("Success".equals(state)) {
						List<Map<String, Object>> img_list = lunhua_imgs_list(jsonArray);
					shared = new SharedPreferencesService(getApplicationContext());
					// The cache key is the image count as a string, so a response with three
					// images is stored under "3", replacing any earlier response with the same
					// count.
					shared.save(Integer.toString(img_list.size()), json);
					}else{
						Log.i("tag", jsonObj.getString("Message"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	//轮换图
		public List<Map<String, Object>> lunhua_imgs_list(JSONArray json_array){
			// Turns each array element into a map of six string fields; any missing field or bad
			// element stops the loop, and the images parsed so far are still returned.
			List<Map<String, Object>> img_list = new ArrayList<Map<String, Object>>();
			try {
				for (int i = 0; i < json_array.length(); i++) {
					JSONObject new_obj = json_array.getJSONObject(i);
					Map<String, Object> img_new = new HashMap<String, Object>();

					img_new.put("id", new_obj.getString("id"));
					img_new.put("sid", new_obj.getString("sid"));
					img_new.put("img_url", new_obj.getString("img_url"));
					img_new.put("thumbnail_1", new_obj.getString("thumbnail_1"));
					img_new.put("thumbnail_2", new_obj.getString("thumbnail_2"));
					img_new.put("thumbnail_3", new_obj.getString("thumbnail_3"));
					img_list.add(img_new);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("---------------------无法解析数据");
			}
			return img_list;
		}

	// 商家信息
	private void setBusinesses() {
		// Requires the activity to be started with extras; every value is read from that bundle,
		// and absent ints default to 0.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		sid = bundle.getInt("sid");
		id = bundle.getInt("id");
		cid = bundle.getInt("cid");
		address = bundle.getString("address");
		name = bundle.getString("name");
		compositeScore = bundle.getString("compositeScore");
		gap = bundle.getString("gap");
		credit_ensure_icon = bundle.getInt("credit_ensure_icon");
		credit_ensure_icon2 = bundle.getInt("credit_ensure_icon2");
		has_sold = bundle.getInt("has_sold");
		TextView tv_businame = (TextView) findViewById(R.id.tv_businame);
		TextView tv_re_score = (TextView) findViewById(R.id.tv_re_score);
		TextView tv_re_address = (TextView) findViewById(R.id.tv_re_address);
		TextView tv_re_distance = (TextView) findViewById(R.id.tv_re_distance);
		tv_yuyuerenshu = (TextView) findViewById(R.id.tv_yuyuerenshu);
		RatingBar lv_re_ratingbar = (RatingBar) findViewById(R.id.lv_re_ratingbar);

		ImageView imageViewBao = (ImageView) findViewById(R.id.image_bao);
		ImageView imageViewPei = (ImageView) findViewById(R.id.iv_pei);
		tv_businame.setText(name);
		tv_re_address.setText(address);
		tv_re_score.setText(compositeScore + "分");
		Log.i("tag", has_sold + "&*()-");
		tv_yuyuerenshu.setText("");
		tv_re_distance.setText(gap + "km");
		// compositeScore must be a numeric string such as "4.5", which drives both the text "4.5分"
		// and a rating of 4.5 stars.
		lv_re_ratingbar.setRating(Float.parseFloat(compositeScore));

		// The two badges stay at their layout visibility unless the flags match exactly, 1 for the
		// first icon and 2 for the second.
		if (credit_ensure_icon == 1) {
			imageViewBao.setVisibility(View.VISIBLE);
		}
		if (credit_ensure_icon2 == 2) {
			imageViewPei.setVisibility(View.VISIBLE);
		}
	}

	private void initWidget() {

		tv_yuanjia = (TextView) findViewById(R.id.tv_yuanjia);
		// Sets only the strike-through flag on the paint, so the original price is shown crossed
		// out next to the current price.
		tv_yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tv_xianjia = (TextView) findViewById(R.id.tv_xianjia);
		tv_by_brand = (TextView) findViewById(R.id.tv_by_brand);

		relativeLayout = (RelativeLayout) findViewById(R.id.rl_business);
		relativeLayout.setOnClickListener(onClickListener);

		btn = (Button) findViewById(R.id.btn_imreserve);
		btn.setOnClickListener(onClickListener);

		lv_service = (MyListView) findViewById(R.id.lv_service);
		// Keeping the embedded list unfocusable stops it from taking focus from the surrounding
		// layout when its rows load.
		lv_service.setFocusable(false);
		serviceListAdapter = new ServiceListAdapter(this);
		lv_service.setAdapter(serviceListAdapter);

		sList = new ArrayList<Service>();
		mLayoutService = (LinearLayout) findViewById(R.id.layout_Service);

		mLayoutPrompt = (LinearLayout) findViewById(R.id.layout_Prompt);
	}

	// 点击监听
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();

			// One listener serves both the business block and the reserve button, dispatching on
			// the clicked view's id.
			switch (v.getId()) {
			case R.id.rl_business:// 打开business信息
				bundle.putInt("sid", sid);
				bundle.putString("compositeScore", compositeScore);
				openActivity(MerchantsDetails.class, bundle);
				break;
			case R.id.btn_imreserve:
				// 打开填写订单
				bundle.putInt("id", id);
				bundle.putInt("cid", cid);
				bundle.putInt("sid", sid);
				bundle.putString("address", address);
				bundle.putString("name", name);
				// The fixed value 1 in "key" is passed to FillOrder together with the service,
				// category and merchant details.
				bundle.putInt("key", 1);
				openActivity(FillOrder.class, bundle);
				break;
			}
		}
	};

	/**
	 *  设置title
	 */
	private void initTitle() {
		// The header text is replaced only when MainPageActivity.state is 1; otherwise the
		// layout's default title remains.
		if (MainPageActivity.state == 1) {
			tv_title = (TextView) findViewById(R.id.tv_choose_header);
			tv_title.setText(R.string.meirong_title);// 美容
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// One dialog is shared by the three requests below; whichever handler finishes first, by
		// success or failure, dismisses it and clears the field, so the later handlers skip it.
		createLoadingDialog = CustomDialog.createLoadingDialog(this, "加载数据中…请稍候");
		createLoadingDialog.show();
		httpManager = HttpManager.getInstance(this);
		// The three requests run independently, and their handlers may arrive in any order.
		httpManager.get(ReUrl, responseHandler);
		httpManager
				.get("http://shop.example/index.php?m=System&a=reminder",
						responseHandlerPrompt);
		httpManager
				.get("http://shop.example/index.php?m=Seller&a=recommend&id="
						+ sid, responseHandlerRecommend);
	}

	/**
	 * Parses Result.DetailInfo into the price and label views and a single Reservation, then adds
	 * one row per "introduce" entry to mLayoutService.
	 */
	private ResponseHandlerInterface responseHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			try {
				Log.i("tag33", responseString);
				reList = new ArrayList<Reservation>();
				JSONObject jsonObject = new JSONObject(responseString);
				JSONObject resultObject = jsonObject.getJSONObject("Result");
				JSONObject infoObject = resultObject
						.getJSONObject("DetailInfo");
				String stores_offer, deal_price, label;
				int sid;
				sid = infoObject.getInt("sid");
				label = infoObject.getString("label");
				stores_offer = infoObject.getString("stores_offer");
				deal_price = infoObject.getString("deal_price");
				infoObject.getString("has_sold");
				tv_yuyuerenshu.setText("");
				reList.add(new Reservation(sid, label, null, null,
						stores_offer, deal_price));
				tv_by_brand.setText(label);
				// The original price is prefixed with "原价:￥" and the deal price with "￥" only;
				// both are shown exactly as the server sends them.
				tv_yuanjia.setText("原价:￥" + stores_offer);
				tv_xianjia.setText("￥" + deal_price);

				JSONObject serviceObject = jsonObject.getJSONObject("Result")
						.getJSONObject("DetailInfo").getJSONObject("introduce");

				// Expects "introduce" to be keyed by consecutive strings from "1"; with two
				// entries it reads "1" and "2". A missing key throws, keeping the rows already
				// added.
				for (int i = 1; i <= serviceObject.length(); i++) {
					LinearLayout linear = new LinearLayout(ReservationActivity.this);
					linear.setTop(10);
					String project = serviceObject.getJSONObject(i + "")
							.getString("project");
					String brand = serviceObject.getJSONObject(i + "")
							.getString("brand");

					TextView tv_project = new TextView(ReservationActivity.this);
					tv_project.setTextColor(Color.BLACK);
					tv_project.setText(project);
					linear.addView(tv_project);

					TextView tv_brand = new TextView(ReservationActivity.this);
					tv_brand.setTextColor(Color.BLACK);
					tv_brand.setText(brand);
					// Left padding of 10 pixels separates the brand text from the project text in
					// the same horizontal row.
					tv_brand.setPadding(10, 0, 0, 0);
					linear.addView(tv_brand);
					mLayoutService.addView(linear);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// 数据读取完毕后卸载进度条
			if (createLoadingDialog != null) {
				createLoadingDialog.dismiss();
				createLoadingDialog = null;
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			Toast.makeText(ReservationActivity.this, "网络异常！",
					Toast.LENGTH_SHORT).show();
			if (createLoadingDialog != null) {
				createLoadingDialog.dismiss();
				createLoadingDialog = null;
			}
		}
	};

	/**
	 * Adds one black TextView holding Result.DetailInfo.notice to the prompt layout.
	 */
	private ResponseHandlerInterface responseHandlerPrompt = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			try {
				reList = new ArrayList<Reservation>();
				String notice;
				JSONObject jsonObject = new JSONObject(responseString);
				JSONObject resultObject = jsonObject.getJSONObject("Result");

				JSONObject infoObject = resultObject
						.getJSONObject("DetailInfo");

				notice = infoObject.getString("notice");
				TextView tv = new TextView(ReservationActivity.this);
				tv.setTextColor(Color.BLACK);
				tv.setText(notice);
				mLayoutPrompt.addView(tv);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// 数据读取完毕后卸载进度条
			if (createLoadingDialog != null) {
				createLoadingDialog.dismiss();
				createLoadingDialog = null;
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			Toast.makeText(ReservationActivity.this, "网络异常！",
					Toast.LENGTH_SHORT).show();
			if (createLoadingDialog != null) {
				createLoadingDialog.dismiss();
				createLoadingDialog = null;
			}
		}
	};

	/**
	 * Appends one Service per "ListInfo" element to sList, with both prices read as ints, then
	 * hands the whole list to the adapter and refreshes it.
	 */
	private ResponseHandlerInterface responseHandlerRecommend = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			try {
				reList = new ArrayList<Reservation>();

				JSONObject jsonObject = new JSONObject(responseString);
				JSONObject resultObject = jsonObject.getJSONObject("Result");
				JSONArray listObject = resultObject.getJSONArray("ListInfo");
				for (int i = 0; i < listObject.length(); i++) {
					JSONObject recommendObject = listObject.getJSONObject(i);
					String id, name;
					int stores_offer, deal_price;
					id = recommendObject.getString("id");
					name = recommendObject.getString("label");
					stores_offer = recommendObject.getInt("stores_offer");
					deal_price = recommendObject.getInt("deal_price");
					sList.add(new Service(id, name, stores_offer, deal_price));
				}
				serviceListAdapter.appendData(sList, true);
				serviceListAdapter.update();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// 数据读取完毕后卸载进度条
			if (createLoadingDialog != null) {
				createLoadingDialog.dismiss();
				createLoadingDialog = null;
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			Toast.makeText(ReservationActivity.this, "网络异常！",
					Toast.LENGTH_SHORT).show();
			if (createLoadingDialog != null) {
				createLoadingDialog.dismiss();
				createLoadingDialog = null;
			}
		}
	};

	/**
	 * Finishes this page on any broadcast it is registered for, which onResume limits to the
	 * "ExitAppfuwu" action.
	 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Registration happens on each resume, and the receiver is unregistered in onDestroy.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("ExitAppfuwu");
		registerReceiver(broadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	public static void setAliasAndTags(Context context, String cid,
			Set<String> tags, TagAliasCallback tagCallBack) {
	}
}
