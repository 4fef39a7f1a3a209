/*
 * Activity screen where the user fills in and submits a repair booking for a chosen quote.
 * onCreate reads bid, oid and sid from the intent extras and the car model and user id from
 * SharedPreferences. It then starts several independent async GETs (seller confirmation, coupons,
 * service detail, quote items) whose callbacks fill the views in whatever order the responses
 * arrive. Two wheel-picker dialogs share the year/month/day wheels and the alertDialog field, and
 * they write bookedTime and buyTime. repairDoPost validates those fields, asks for confirmation,
 * posts the order, saves the returned user id, opens ResponseOrder and broadcasts an exit action.
 */
package com.torralia.lovecar.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.torralia.lovecar.model.entity.BaoJia;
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

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FillOrderRepair extends BaseActivity{
	private Button btn_clear,btn_post;
	private EditText et_user_mobile,et_license,et_name,et_km;
	private TextView tv_selected_time,tv_buytime,leiXing;
	private ImageView iv_select_time,iv_select_buytime;
	View view;
	private PopupWindow popupWindow;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private WheelView hour;
	private WheelView mins;
	private LinearLayout mLayoutService;
	private Spinner mSpinnerYouhui;
	private ArrayList<MyEntity> mListCoupons;
	private String youhuiId;
	private TextView tv_head , tv_title,tv_xianjia,tv_yuanjia;
	/**
	 * oid, sid and bid come from the intent extras and keep 0 when absent; fuid is set from the
	 * service detail response.
	 */
	private int oid,fuid,cid,id,sid,bid,key;
	private LayoutInflater inflater;
	AlertDialog alertDialog;
	AlertDialog.Builder builder;
	Dialog dialog;
	/**
	 * Four quarter-hour labels; the time picker turns the selected index i into i*15 minutes.
	 */
	private String[] minsStr = {"00", "15", "30", "45"};
	private LinearLayout layoutService;
	private SharedPreferences preferences;
    private String userId;
    private String chexingId;
    private String chePaiId;
    private String addrStr;
    private double latitude;
    private double longitude;
    private LocationClient mLocClient;
    private QuerenBusiness business;
	private String mobile,name,km,license;
	/**
	 * Starts empty so that repairDoPost can refuse to submit until the time picker has written a
	 * value such as "Y-M-D-H:mm".
	 */
	private String bookedTime=""; 
	/**
	 * Stays null until the purchase-date picker is confirmed; repairDoPost then falls back to
	 * buyTimePre from the "car" preferences.
	 */
	private String buyTime;
	private String mileage;
	private String carType;
	private String cheXiId;
	private String buyTimePre;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The theme is chosen before setContentView so that it applies to the inflated layout.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) setTheme(R.style.app_theme);
        else setTheme(android.R.style.Theme_Light_NoTitleBar); 
	    setContentView(R.layout.activity_fill_order_repair);	
	    inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // Location updates start early so that latitude, longitude and addrStr may be filled by
	    // the time the user submits.
	    getAddress();
	    leiXing = (TextView) findViewById(R.id.tv_leixing);
	    Intent intent = getIntent();
	    Bundle bundle = intent.getExtras();
	    tv_yuanjia = (TextView) findViewById(R.id.tv_service_price);
	    tv_xianjia = (TextView) findViewById(R.id.tv_actual_price);
	    // Bundle.getInt returns 0 for a missing key, so any id not passed stays 0 and is sent to
	    // the server as "0".
	    if(bundle.size() != 0){
	    	//取值传递过来的值
	    	sid = bundle.getInt("sid");
	    	oid = bundle.getInt("oid");
	    	bid = bundle.getInt("bid");
	    }
	    //从SharedPreferences中取出车型
	    SharedPreferences chexing = getSharedPreferences("car_model",MODE_PRIVATE);
	    // Empty when no car model was saved, in which case the type label reads only the repair
	    // suffix.
	    carType = chexing.getString("car", "");
	    //取出user_id
	    preferences = getSharedPreferences("user_id", MODE_PRIVATE);
	    userId = preferences.getString("user_id", "");
	    Log.i("tag", oid+"||"+bid);
	    // initWidget reads the license from the preferences field, so it has to run after
	    // preferences is assigned two lines above.
	    initWidget();
	    // getData's callback writes into et_km, tv_buytime and the price views, which initWidget
	    // has already looked up.
	    getData();
	    leiXing.setText(carType+"维修");
	    initWidget();
        // Each of the following calls fires its own request; both getData and getService can
        // overwrite tv_yuanjia, so the value from the later response wins.
        initShop();
        initTitle();
        getYouHuiJuan();
        getService();
        getBaoJia();
	}
	//得到报价
	private void getBaoJia() {
		// The list is filled inside the success callback and passed to initBaojia from there, so
		// it is read only after the response arrives.
		final ArrayList<BaoJia> baojiaList = new ArrayList<BaoJia>();
		String url="http://shop.example/index.php?m=Repair&a=repairDetail";
		AsyncHttpClient httpClient =new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", bid+"");
		Log.i("tag", bid+"%^&*(");
		httpClient.get(url, params, new AsyncHttpResponseHandler() {
			
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				
				try {
					Log.i("tag", json);
					JSONObject object = new JSONObject(json);
					JSONObject result = object.getJSONObject("Result");
					String status = result.getString("Status");
					// A non-Success status still reaches initBaojia with an empty list, so the
					// total shows 0.
					if(status.equals("Success")){
						JSONArray jsonArray = result.getJSONArray("ListInfo");
						for (int i = 0; i < jsonArray.length(); i++) {
							Log.i("tag", "##########1");
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							Log.i("tag", "##########2");
							String project = jsonObject.getString("project");
							Log.i("tag", "##########3");
							String deal_price = jsonObject.getString("deal_price");
							Log.i("tag", "##########4");
							baojiaList.add(new BaoJia(project, deal_price));
						}
						Log.i("tag", "##########");
					}
					initBaojia(baojiaList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			// Failures are ignored, so the quote rows stay hidden and the total keeps its layout
			// text.
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				
			}
		});

	}
	/*初始化报价*/
	private void initBaojia(ArrayList<BaoJia> baojiaList) {
		// BigDecimal adds the price strings exactly; for example "120.50" plus "80" gives 200.50,
		// with the scale kept in the displayed text.
		BigDecimal sum = BigDecimal.ZERO;
		if(baojiaList.size() != 0){
			Log.i("tag", baojiaList.get(0).getProject());
			LinearLayout baojia = (LinearLayout) findViewById(R.id.baojia);
			for (int i = 0; i < baojiaList.size(); i++) {
				// Rows are pre-built children of the baojia layout, hidden until filled; the
				// layout must hold at least as many rows as there are quote items.
				LinearLayout filter = (LinearLayout) baojia.getChildAt(i);
				// An empty project name ends the loop, so it and every later item are neither
				// shown nor added to the total.
				if(baojiaList.get(i).getProject().equals("")){
					break;
				}else{
					filter.setVisibility(View.VISIBLE);
					TextView tv_project = (TextView) filter.getChildAt(0);
					TextView tv_dealprice = (TextView) filter.getChildAt(1);
					tv_project.setText(baojiaList.get(i).getProject());
					tv_dealprice.setText(baojiaList.get(i).getDeal_price());
					// Each deal_price must be plain numeric text; otherwise the BigDecimal
					// constructor throws NumberFormatException.
					sum = sum.add(new BigDecimal(baojiaList.get(i).getDeal_price()));
					
				}
			}
		}
		TextView tv_heji= (TextView) findViewById(R.id.textView_heji);
		tv_heji.setText(sum+"");
	}
	
	//显示优惠券
		private void getYouHuiJuan() {
			// The spinner is looked up before the request because the selection listener below is
			// attached right away, not in the callback.
			mSpinnerYouhui=(Spinner) findViewById(R.id.spinner_youhui);
			String urlYouhui="http://shop.example/index.php?m=myCoupon&a=available&id="+userId;
			Log.i("tag", "*()"+urlYouhui);
			AsyncHttpClient httpClient = new AsyncHttpClient();
			// A fresh list is used on each call; the adapter and the selection listener both index
			// into this same list.
			mListCoupons = new ArrayList<MyEntity>();
			httpClient.get(urlYouhui, new AsyncHttpResponseHandler() {
				
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String json = new String(responseBody);
					Log.i("tag", json+"^&*()_");
					try {
						JSONObject jsonObject = new JSONObject(json);
						JSONObject jsonObjectResult = jsonObject.getJSONObject("Result");
						String status = jsonObjectResult.getString("Status");
						if(status.equals("Success")){
							JSONArray jsonArray = jsonObjectResult.getJSONArray("ListInfo");
							// Index 0 is a prompt entry; the selection listener treats position 0
							// as "no coupon".
							mListCoupons.add(new MyEntity("", 0, "点击选择优惠券", ""));
							for(int i=0;i<jsonArray.length();i++){
		        				JSONObject jsonObject2 = jsonArray.getJSONObject(i);
		        				String id = jsonObject2.get("id").toString();
		        				int worth = jsonObject2.getInt("worth");
		        				String name = jsonObject2.get("name").toString();
		        				String star_date = jsonObject2.get("star_date").toString();
		        				String end_date = jsonObject2.get("end_date").toString();
		        				mListCoupons.add(new MyEntity(id, worth, name, star_date+"—"+end_date));
		        			}
							if(mListCoupons.size()==0){
								mListCoupons.add(new MyEntity("", 0, "", ""));
								tv_xianjia.setText(tv_yuanjia.getText().toString());
							}
						}else{
							// On a non-Success status the list holds only a "no coupons" entry at
							// position 0, so selecting it clears the coupon.
							mListCoupons.add(new MyEntity("", 0, "暂无优惠券", ""));
						}
						
						// The adapter is set only when the JSON parses; on a parse error or a
						// network failure the spinner gets no adapter.
						mSpinnerYouhui.setAdapter(new MySpinnerYouhuiAdapter(mListCoupons, getApplicationContext()));
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					
				}
			});
			mSpinnerYouhui.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Positions above 0 are real coupons; their id is kept for the order post and
					// their worth is subtracted from the original price.
					if(position!=0){
						youhuiId = mListCoupons.get(position).getId();
						Log.i("tag", youhuiId+"()()");
		
						int worth = mListCoupons.get(position).getWorth();
						// The original price must be integer text here; for example worth 30
						// against 200 shows 170, and worth 250 against 200 is clamped to 0.
						int yuanjia = Integer.parseInt(tv_yuanjia.getText().toString());
						// 优惠券面值超过原价时实付为0
						if(worth>yuanjia){
							tv_xianjia.setText("0");
						}else{
							tv_xianjia.setText(yuanjia-worth+"");
						}
						
					}else{
						// Choosing the prompt clears the coupon id, so no gift is sent, and resets
						// the actual price to the original.
						youhuiId="";
						tv_xianjia.setText(tv_yuanjia.getText().toString());
					}
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}

				
			});
		}
		private void getData() {
			layoutService = (LinearLayout) findViewById(R.id.layout_service);
			AsyncHttpClient httpClient = new AsyncHttpClient();
			// The seller confirmation is looked up by the quote id bid taken from the extras.
			String url="http://shop.example/index.php?m=Repair&a=confirmSeller&id="+bid;
			httpClient.get(url, new AsyncHttpResponseHandler() {
				
				public void onSuccess(int statusCode,Header[] headers, byte[] responseBody) {
					String json = new String(responseBody);
					Log.i("tag1", json);
					try {
						JSONObject jsonObject = new JSONObject(json);
						JSONObject resultObject = jsonObject.getJSONObject("Result");
						String status = resultObject.getString("Status");
						if(status.equals("Success")){
							JSONObject jsonObject2 = resultObject.getJSONObject("DetailInfo");
							String id = jsonObject2.getString("id");
							String quotation = jsonObject2.getString("quotation");
							String address = jsonObject2.getString("address");
							String brand = jsonObject2.getString("brand");
							String series = jsonObject2.getString("series");
							String type = jsonObject2.getString("type");
							String insurance = jsonObject2.getString("insurance");
							String mileage = jsonObject2.getString("mileage");
							String buy_time = jsonObject2.getString("buy_time");
							String phone = jsonObject2.getString("phone");
							// The constructor takes phone before insurance, which differs from the
							// order in which the fields are read above.
							business = new QuerenBusiness(id, quotation, address, brand, series, type, phone, insurance, mileage, buy_time);
							
							//动态创建服务项目
							JSONArray jsonArray = jsonObject2.getJSONArray("introduce");
							// Each introduce string becomes its own TextView appended to
							// layout_service; getService appends to the same layout, so the order
							// of items depends on which response arrives first.
							for (int i = 0; i < jsonArray.length(); i++) {
								TextView tv = new TextView(FillOrderRepair.this);
								String data = jsonArray.getString(i);
								tv.setText(data);
								layoutService.addView(tv);
								
							}
							//将信息展示到界面
							tv_buytime.setText(business.getBuy_time());
							et_km.setText(business.getMileage());
							tv_yuanjia.setText(business.getQuotation());
							tv_xianjia.setText(business.getQuotation());
							et_user_mobile.setText(business.getPhone());
							
						}else{
							// The server's Message text is shown as a toast when the status is not
							// Success.
							showToast(getApplicationContext(), resultObject.getString("Message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					
				}
			});
		}
		//得到经纬度
		private void getAddress() {
			// The application context is used so that the client is not tied to this activity's
			// views; onDestroy stops it.
			mLocClient= new LocationClient(getApplicationContext());
			// 注册监听函数
			mLocClient.registerLocationListener( new BDLocationListenerImpl());
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true); // 打开GPS
			option.setAddrType("all");// 返回的定位结果包含地址信息
			option.setCoorType("bd09ll");// 设置坐标类型
			//设置扫描时间
			option.setScanSpan(5000);
			option.disableCache(false);
			mLocClient.setLocOption(option);
			mLocClient.start();	
		}
		
		/**
		 * 定位监听，保存经纬度和地址
		 */
		public class BDLocationListenerImpl implements BDLocationListener {
			
			/**
			 * Each fix overwrites the stored coordinates and address; a null location leaves the
			 * previous values.
			 */
			public void onReceiveLocation(BDLocation location) {
				if(location != null){
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					addrStr = location.getAddrStr();
				}
				
			}
			
			public void onReceivePoi(BDLocation poiLocation){}
			
		}
		    
	
		private void initShop() {
			
			// The shop address and name come from the same extras bundle as the ids read in
			// onCreate.
			Intent intent = getIntent();// 获取intent对象
			Bundle bundle = intent.getExtras();
			String addr = bundle.getString("address");
			String name = bundle.getString("name");
			TextView tv_addr = (TextView) findViewById(R.id.tv_order_location);
			TextView tv_name = (TextView) findViewById(R.id.tv_order_address);
			tv_addr.setText(addr);
			tv_name.setText(name);
		}
		//得到服务
		private void getService(){
			//从"car"文件内拿出serviceId
			SharedPreferences sp= getSharedPreferences("car", MODE_PRIVATE);
			String serviceId = sp.getString("serviceId", "");
			
			Log.i("tag", oid+"&&&&&"+bid+"||"+sid+"||"+serviceId);
			mLayoutService = (LinearLayout) findViewById(R.id.layout_service);
			AsyncHttpClient httpClient = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			String url ="http://shop.example/index.php?m=MemberCenter&a=orderDetail&id=101";
			
			params.put("id", sid);
			httpClient.get(url, params, new AsyncHttpResponseHandler() {
				
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String responseString = new String(responseBody);
					Log.i("tag", responseString);
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						JSONObject jsonObject2 = jsonObject.getJSONObject("Result");
						JSONObject detailInfo = jsonObject2.getJSONObject("DetailInfo");
						// fuid is taken from the response id and passed on to the Reservation.
						fuid = detailInfo.getInt("id");
						String label = detailInfo.getString("label");
						String stores_offer = detailInfo.getString("stores_offer");
						String deal_price = detailInfo.getString("deal_price");
						Reservation reservation = new Reservation(fuid, label, null, null, stores_offer, deal_price);
						//动态控制
						initView(reservation);
						//显示服务介绍
						LinearLayout linearLayout = new LinearLayout(FillOrderRepair.this);
                        String introduce = detailInfo.getString("introduce");
                        TextView textView = new TextView(FillOrderRepair.this);
                        textView.setTextColor(Color.BLACK);
                        textView.setText(introduce);
                        linearLayout.addView(textView);
						mLayoutService.addView(linearLayout);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// This is the only request in onCreate whose failure is reported to the user.
					showToast(getApplicationContext(), "网络异常");
					
				}
			});
			
		}
		//动态控制各个显示
		private void initView(Reservation reservation) {
			
			if(key == 2){
				leiXing.setText(carType+"维修");
			}else{
				// An empty deal price falls back to the store offer; for example a deal price of
				// "" and an offer of "300" shows 300.
				if("".equals(reservation.getDeal_price())){
					tv_yuanjia.setText(reservation.getStores_offer());
				}else{
					tv_yuanjia.setText(reservation.getDeal_price());	
				}
				leiXing.setText(reservation.getLabel());
			}
			
		}
		private void initTitle() {
			tv_head = (TextView) findViewById(R.id.tv_choose_header);
			tv_head.setText(R.string.weixiu_order);
		}
		private void initWidget() {
			
			et_user_mobile = (EditText) findViewById(R.id.et_user_mobile);
			et_license = (EditText) findViewById(R.id.et_license);
			tv_selected_time = (TextView) findViewById(R.id.tv_selected_time);
			tv_buytime = (TextView) findViewById(R.id.tv_buytime);
			et_name = (EditText) findViewById(R.id.et_name);
			et_km = (EditText)findViewById(R.id.et_km);
			// The license saved after a previous successful order is pre-filled here, which is why
			// preferences must already be set.
			et_license.setText(preferences.getString("license", ""));
			btn_post = (Button)findViewById(R.id.btn_post);
			btn_clear = (Button)findViewById(R.id.btn_clear);

			iv_select_time=(ImageView) findViewById(R.id.iv_select_time);
			iv_select_buytime = (ImageView) findViewById(R.id.iv_select_buytime);
			
			// A single listener handles all four controls and dispatches on the view id.
			btn_clear.setOnClickListener(onClickListener);
			btn_post.setOnClickListener(onClickListener);
			iv_select_time.setOnClickListener(onClickListener);
			iv_select_buytime.setOnClickListener(onClickListener);
			TextView tv_cartype = (TextView) findViewById(R.id.tv_cartype);
			tv_cartype.setText(carType);
			
		}
		
		private View.OnClickListener onClickListener = new View.OnClickListener() {
			
			
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_post:
					repairDoPost();
					break;
				case R.id.iv_select_time:
					// initBuilder assigns alertDialog synchronously, so it is non-null on the next
					// line.
					initBuilder(FillOrderRepair.this);
					alertDialog.setCanceledOnTouchOutside(false);
					
					break;
				case R.id.btn_clear:
					// Opens the price list screen without finishing this one.
					openActivity(PriceListActivity.class);
					break;
				case R.id.iv_select_buytime:
					// Opens the purchase-date picker; it reuses the same wheel fields and
					// alertDialog as the time picker.
					initDateBuilder(FillOrderRepair.this);
					alertDialog.setCanceledOnTouchOutside(false);
					break;
				default:
					break;
				}
				
			}
		};
		
		private void repairDoPost() {
			//获取当前的系统时间
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-M-d hh:mm:ss");
			String date = sDateFormat.format(new Date());
			Log.i("tag",date );
			String[] split = date.split("[ ]");
			String[] split2 = split[0].split("-");
			for (int i = 0; i < split2.length; i++) {
				Log.i("tag", i+"***"+split2[i]);
			}
			//从SharedPreferences中取出里程
			SharedPreferences sharedPreferences = getSharedPreferences("car", MODE_PRIVATE);
			// Stored mileage and purchase time act as fallbacks when the user leaves the fields
			// blank or does not pick a date.
			mileage = sharedPreferences.getString("mileage", "");
			buyTimePre = sharedPreferences.getString("buyTime", "");
			//得到bid
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			// bid is reread from the extras so that the posted id matches the quote this screen
			// was opened for.
			bid = bundle.getInt("bid");
			
			//获取车牌号 预约时间
			mobile = et_user_mobile.getText().toString().trim();
			name = et_name.getText().toString().trim();
			km = et_km.getText().toString().trim();
			// Unlike the other inputs, the license is not trimmed before it is sent and saved.
			license = et_license.getText().toString();
			
			//获取系统时间
			long timestamp = System.currentTimeMillis()/1000;
			String time = getTime(bookedTime);
			
			if(bookedTime ==""){
				showToast(FillOrderRepair.this, "请填写预约时间");
				return;
			}
			// The booked time must be later than now; for example a booked value one hour behind
			// the current second count is rejected.
			if(timestamp > Long.parseLong(time)){
				showToast(getApplicationContext(), "您选择的预约时间有误请重新选择");
				return;
			}
			if(StringUtil.isNullOrEmpty(mobile)){
				showToast(FillOrderRepair.this, "请输入手机号");
				et_user_mobile.requestFocus();
				return;
			}
			// The number has to pass VerifyCheck's format test; on failure the field is cleared
			// and focused for re-entry.
			if(!VerifyCheck.isMobilePhoneVerify(mobile)){
				showToast(FillOrderRepair.this, "手机号格式不合法");
				et_user_mobile.setText("");
				et_user_mobile.requestFocus();
				return;
			}
			
			if(name.equals("")){
				showToast(FillOrderRepair.this, "请输入姓名");
				return;
			}
			
			// Nothing is sent until the user confirms; cancelling only closes the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(FillOrderRepair.this);
			builder.setMessage("确认提交吗？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					AlertDialog.Builder builder2 = new AlertDialog.Builder(FillOrderRepair.this);
					// A progress dialog covers the screen during the post and is dismissed on
					// success, on a server error, on a parse error and on a network failure.
					ProgressBar progressBar = new ProgressBar(FillOrderRepair.this);
					builder2.setView(progressBar);
					final AlertDialog alertDialog2 = builder2.create();
					alertDialog2.show();
					AsyncHttpClient mHttpClient = new AsyncHttpClient();
					RequestParams params = new RequestParams();
					String Url="http://shop.example/index.php?m=Repair&a=addOrder";
					params.put("id",bid);
					params.put("person",name);
					params.put("phone",mobile);
					params.put("booked_time", bookedTime);
					
					// getText().toString() does not return null, so the license plate is always
					// sent, even when it is empty.
					if(license !=null){
						params.put("license_plate", license);
						
					}
					// A date picked in this session overrides the stored purchase time.
					if(buyTime != null && !buyTime.equals("")){
						buyTimePre = buyTime;
					}
					params.put("buy_time",buyTimePre);
					// km is the trimmed text of the field and so is never null; the typed mileage
					// therefore always replaces the stored value, even when it is empty.
					if(km != null){
						mileage = km;
					}
					Log.i("tag", "^&^&^"+youhuiId);
					// The gift is sent only for a real coupon id, skipping the empty prompt value
					// and the literal text "null".
					if(youhuiId != null && !youhuiId.equals("") && !youhuiId.equals("null")){
						params.put("gift", youhuiId);
						
					}
					params.put("mileage", mileage);
					Log.i("tag", "http://shop.example/index.php?m=Repair&a=addOrder&id="+bid+
							"&person="+name+"&phone="+mobile+"&booked_time="+bookedTime+
							"&license="+license+"&buy_time="+buyTime+"&mileage="+km);
					mHttpClient.post(getApplicationContext(),Url, params, new AsyncHttpResponseHandler() {
						
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							String json = new String(responseBody);
							try {
								JSONObject jsonObject = new JSONObject(json);
								JSONObject jsonObject2 = jsonObject.getJSONObject("Result");
								String Status = jsonObject2.getString("Status");
								if("Success".equals(Status)){
									showToast(getApplicationContext(), "提交维修单单成功");
									//获得orderId => 跳转到响应的界面
									JSONObject jsonObject3 = jsonObject2.getJSONObject("DetailInfo");
									Log.i("tag", jsonObject3.toString()+"^&*()");
									String userId = jsonObject3.getString("user_id");
									String orderId = jsonObject3.getString("order_id");
									//存到SharPreference中
									SharedPreferences sp = getSharedPreferences("user_id",MODE_PRIVATE);
									SharedPreferences.Editor edit = sp.edit();
									edit.putString("user_id", userId);//得到用户的id
									edit.putString("mobile", mobile);//得到用户的电话号码
									edit.putString("license", license);
									edit.commit();
									//将orderId封装到Bundle中，传递到响应的界面
									Bundle data = new Bundle();
									data.putString("id", orderId);
									// The new order id goes to ResponseOrder under the key "id".
									openActivity(ResponseOrder.class, data);
									alertDialog2.dismiss();
									finish();
									// myExit also sends the exit broadcast and calls super.finish,
									// after the finish call just above.
									myExit();
								}else{
									alertDialog2.dismiss();
									showToast(FillOrderRepair.this, jsonObject2.getString("Message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								alertDialog2.dismiss();
								showToast(FillOrderRepair.this, "网络异常");
							}
							
							
						}
						
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							alertDialog2.dismiss();
							showToast(FillOrderRepair.this, "网络异常");
						}
					});
									
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			
		}
	private void initPopWindow() {
		view = getTimePick();
		popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.FILL_PARENT,  
	            ViewGroup.LayoutParams.WRAP_CONTENT);  
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup can dismiss it.
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		popupWindow.setAnimationStyle(R.style.popupWindowAnim);  
		popupWindow.update();  
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(iv_select_time, Gravity.BOTTOM, 0, 0);
	}
	private void initDatePopWindow() {
		view = getdatePick();
		popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.FILL_PARENT,  
                ViewGroup.LayoutParams.WRAP_CONTENT);  
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		popupWindow.setAnimationStyle(R.style.popupWindowAnim);  
		popupWindow.update();  
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(iv_select_time, Gravity.BOTTOM, 0, 0);
	}
	
	
	/**
	 * builder.show creates and shows the dialog in one step; alertDialog keeps it so the picker
	 * buttons and onClick can dismiss or configure it.
	 */
	public void initBuilder(Context context) {  
        // 实例化builder对象    
       builder = new AlertDialog.Builder(context);  
        // 获取自定义布局文件的视图  
       view = getTimePick();  
        // 设置builder的自定义视图  
        builder.setView(view);  
        //弹出dialog  
      alertDialog = builder.show();
  
    }
	
	public void initDateBuilder(Context context) {
		
		builder = new AlertDialog.Builder(context);
		view = getdatePick();
		builder.setView(view);
		alertDialog = builder.show();
	}
	
	private View getTimePick() {
    	//弹出窗口
    	
		View view = inflater.inflate(R.layout.timepick, null);
        // The wheels start on today's date; a year wheel index plus 2000 gives the year and a
        // month index plus 1 gives the month.
        final Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH) + 1;
        int curDate = c.get(Calendar.DATE);
        year = (WheelView) view.findViewById(R.id.year1);
        year.setAdapter(new NumericWheelAdapter(2000, 2040));
        year.setLabel("年");
        year.setCyclic(true);
        // Only the year and month wheels are listened to, because only they change how many days
        // the day wheel must offer.
        year.addScrollingListener(scrollListener);
        month = (WheelView) view.findViewById(R.id.month1);
        month.setAdapter(new NumericWheelAdapter(1, 12));
        month.setLabel("月");
        month.setCyclic(true);
        month.addScrollingListener(scrollListener);

        day = (WheelView) view.findViewById(R.id.day1);
        // The day adapter is built for the current month before its current item is set, so that
        // the item falls within the range.
        initDay(curYear, curMonth);
        day.setLabel("日");
        day.setCyclic(true);
        year.setCurrentItem(curYear - 2000);
        month.setCurrentItem(curMonth - 1);
        day.setCurrentItem(curDate - 1);

        hour = (WheelView) view.findViewById(R.id.hour);
        hour.setAdapter(new NumericWheelAdapter(8, 20));
        hour.setLabel("时");
        hour.setCyclic(true);

        mins = (WheelView) view.findViewById(R.id.mins);
        mins.setAdapter(new ArrayWheelAdapter<String>(minsStr));
        mins.setLabel("分");
        mins.setCyclic(true);
        hour.setCurrentItem(8);
        mins.setCurrentItem(30);
        TextView bt = (TextView) view.findViewById(R.id.set);
        TextView cancel = (TextView)view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
        bt.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                 int minsdate = 0;
                 // The minute is index*15; for example index 2 gives 30 and index 0 gives "00".
                 if (mins.getCurrentItem() == 0) {
                     minsdate = 0;
                    } else {
                        minsdate = mins.getCurrentItem() * 15;
                    }
                 String minsstring = "";
                 if (minsdate == 0) {
                     minsstring = "00";
                    } else {
                        minsstring = minsdate + "";
                    }
                 // Fields are not zero-padded, and the hour is index plus 8 because the hour wheel
                 // starts at 8; hour index 2 with minute index 1 ends in "-10:15".
                 bookedTime = (year.getCurrentItem() + 2000) + "-"
                            + (month.getCurrentItem() + 1) + "-"
                            + (day.getCurrentItem() + 1) + "-"
                            +  (hour.getCurrentItem() + 8) + ":" + minsstring;
                
                tv_selected_time.setText(bookedTime);
                alertDialog.dismiss();
                // The timestamp is computed here only for logging; repairDoPost converts
                // bookedTime again when it validates.
                String time = getTime(bookedTime);
                Log.e("time", bookedTime+"|"+time);
            }
        });
        return view;
    }
	 // 根据当前的年月信息生成对应的日期信息,月份的天数不同
	 OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

	        public void onScrollingStarted(WheelView wheel) {

	        }

	        // When the year or month wheel stops, the day wheel is rebuilt so that its range
	        // matches that month.
	        public void onScrollingFinished(WheelView wheel) {

	            int n_year = year.getCurrentItem() + 2000;//年

	            int n_month = month.getCurrentItem() + 1;//月

	            initDay(n_year, n_month);
	        }
	    };
	    /**
         * 把文本时间，转换为时间戳。
         * @param user_time
         * @return
         */
        public static String getTime(String user_time)
        {
            // Stays null if parsing fails, and the caller receives null.
            String re_time = null;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm");
            Date d;
            try {
                d = sdf.parse(user_time);
                long l = d.getTime();
                String str = String.valueOf(l);
                // getTime gives milliseconds; for a 13-digit millisecond value the first 10 digits
                // are the whole seconds.
                re_time = str.substring(0, 10);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return re_time;
        }
	    private View getdatePick() {

	        final Calendar c = Calendar.getInstance();
	        int curYear = c.get(Calendar.YEAR);
	        int curMonth = c.get(Calendar.MONTH) + 1;
	        // Adding one moves the initial day to the day after today; on the 14th, index 14 is
	        // selected, which shows 15.
	        int curDate = c.get(Calendar.DATE)+1;
	        View view = inflater.inflate(R.layout.datepick, null);
	        
	        year = (WheelView) view.findViewById(R.id.year);
	        year.setAdapter(new NumericWheelAdapter(2000, 2040));
	        year.setLabel("年");
	        year.setCyclic(true);
	        year.addScrollingListener(scrollListener);
	        month = (WheelView) view.findViewById(R.id.month);
	        month.setAdapter(new NumericWheelAdapter(1, 12));
	        month.setLabel("月");
	        month.setCyclic(true);
	        month.addScrollingListener(scrollListener);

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
				
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
	        tv_set.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The purchase date is built from the wheel indexes as unpadded "Y-M-D"; the
					// "%02d" format affects only the wheel labels.
					buyTime = (year.getCurrentItem()+2000)+"-"+(month.getCurrentItem()+1)+"-"+(day.getCurrentItem()+1);
					tv_buytime.setText(buyTime);
					alertDialog.dismiss();
				}
			});
	        
	        
	    
	        return view;
	    }
	 // 根据当前的年月信息生成对应的日期信息,月份的天数不同
	    private int getDay(int year, int month) {
	        int max_day = 31;//
	        boolean is_leap = false;// 是否可以被4整除
	        // A year divisible by 4 is counted as a leap year.
	        switch (year % 4) {
	        case 0:
	            is_leap = true;
	            break;
	        default:
	            is_leap = false;
	            break;
	        }
	        // Months 1, 3, 5, 7, 8, 10 and 12 give 31 days, February gives 29 or 28, and every
	        // other month gives 30; for example month 4 gives 30.
	        switch (month) {
	        case 1:
	        case 3:
	        case 5:
	        case 7:
	        case 8:
	        case 10:
	        case 12:
	            max_day = 31;
	            break;
	        case 2:
	            if (is_leap)
	                max_day = 29;
	            else
	                max_day = 28;
	            break;
	        default:
	            max_day = 30;
	        }
	        return max_day;
	    }

	    private void initDay(int curYear, int curMonth) {
	        // The new adapter runs from 1 to the month's length and shows two-digit labels, so 5
	        // appears as "05".
	        day.setAdapter(new NumericWheelAdapter(1,
	                getDay(curYear, curMonth), "%02d"));

	    }
	    protected void myExit() {
			// 广播通知退出并关闭当前界面
			Intent intent = new Intent();
            // Other screens that registered a receiver for this action can close themselves when
            // it is sent.
            intent.setAction("ExitAppRepair");
            sendBroadcast(intent);
			super.finish();
		}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location updates that getAddress started, after the activity is destroyed.
		mLocClient.stop();
	}
}
