/*
 * Shows a car-maintenance service menu for the car the user picked earlier. It reads the brand and
 * model from saved preferences or from the launch extras, starts periodic location updates, and
 * fetches a JSON list of service categories, building one titled grid per category. Clicks on the
 * fixed tiles and on grid items set the shared static by_state, and for grid items also serviceId
 * and name, before opening the next screen, which can read those statics. A progress dialog shown
 * before the request is dismissed once the grids are built or when the request fails. A broadcast
 * with action "ExitAppfuwu" finishes the activity, and onDestroy stops the location client.
 */
package com.torralia.lovecar.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brileza.user.R;
import com.torralia.lovecar.model.entity.FuWuEntity;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.ui.adapter.NQingXiAdapter;
import com.torralia.lovecar.ui.base.BaseActivity;
import com.torralia.lovecar.ui.tabhost.PriceListActivity;
import com.torralia.lovecar.view.viewpager.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuActivity extends BaseActivity {

	/**
	 * Values of by_state for the screens that are not price lists: RESTS leads to the cleaning
	 * screen and CHANG to parts selection.
	 */
	public static final int RESTS = 5;
	public static final int CHANG = 4;
	public static int serviceId;
	public static String name;
	private SharedPreferences sp;
	private AlertDialog dialog;
	private ArrayList<String> nameList;
	private ArrayList<List<FuWuEntity>> sumList;
	private LinearLayout cgby;
	private LinearLayout dby;
	private LinearLayout xby;
	private LinearLayout qxl;
	private LinearLayout ghl;
	private LinearLayout qtfw;
	
	private RelativeLayout mXiaobaoyangRelativeLayout;
	private RelativeLayout mChangGuiBaoyangRelativeLayout;
	private ImageView chexingImageView;
	/**
	 * Static, so other screens can read them; each location fix overwrites them, and they stay 0.0
	 * until the first fix arrives.
	 */
	public static double latitude;
	public static double longitude;
	public LocationClient mLocClient;
	private String addrStr;
	/**
	 * Static mode flag read after navigation: one of STATE_XIAOBY, STATE_CHANGGUIBY, STATE_DABY,
	 * CHANG or RESTS, whichever click or launch extra set it last.
	 */
	public static int by_state;
	private Bundle bundle;
	/**
	 * One listener serves the fixed views wired in onCreate, switched on view id; each branch sets
	 * by_state before opening the next screen so that screen sees the new mode.
	 */
	private View.OnClickListener clickListener=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.chexing_edit:
				//点击全局的   进入选车页面
				
				
				Bundle bundlekey = new Bundle();
				// Key 1 is passed so the car-selection screen can tell it was opened from here.
				bundlekey.putInt("key", 1);
				openActivity(XuanCheActivity.class,bundlekey);
				
				// This menu is closed while the car is re-chosen, so a new instance has to be
				// started once a car is picked.
				finish();
				break;
			case R.id.xiaobaoyang_relativelayout:
				by_state = STATE_XIAOBY;
				openActivity(PriceListActivity.class);
				break;
			case R.id.changguibaoyang_relativelayout:
				by_state = STATE_CHANGGUIBY;
				openActivity(PriceListActivity.class);
				break;
			case R.id.iv_dby:
				by_state = STATE_DABY;
				openActivity(PriceListActivity.class);
				break;
			case R.id.iv_qxl:
				by_state = RESTS;
				openActivity(CleanoutActivity.class);
				break;
			case R.id.iv_ghl:
				by_state = CHANG;
				openActivity(SelectPartsActivity.class);
				break;
			case R.id.iv_qtfw:
				by_state = RESTS;
				openActivity(CleanoutActivity.class);
				break;
			}
			
		}
	};
	
	public static final int STATE_XIAOBY = 1;
	public static final int STATE_CHANGGUIBY = 2;
	public static final int STATE_DABY = 3;
	private TextView tv_select;	
	private TextView brandTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baoyang_new);
		
		
		// The "car_model" preferences hold the chosen car as text plus an "isSelectOK" flag.
		sp=getSharedPreferences("car_model", MODE_PRIVATE);
		
		tv_select=(TextView) findViewById(R.id.tv_select);
		tv_select.setSingleLine(true);
		brandTextView = (TextView) findViewById(R.id.sp);
		if(sp.getBoolean("isSelectOK", false)){
			
			String sptext=sp.getString("car", "");
			// The text is split on two spaces, so "BrandA  ModelB" gives ["BrandA", "ModelB"]; any
			// other piece count leaves both labels unchanged.
			String result[] = sptext.split("  ");
			
			if(result.length==2){
				brandTextView.setText(result[0]);
				tv_select.setText(result[1]);
			}
		}else{
			
			Bundle extras = getIntent().getExtras();
			
			// With no saved selection the car text must come from the "car" extra of the launching
			// intent.
			String sptext=extras.get("car").toString();
			String result[] = sptext.split("  ");
			
			if(result.length==2){
				brandTextView.setText(result[0]);
				tv_select.setText(result[1]);
			}
		}
		
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			Log.e("tag22", "guanggao"+bundle.toString());
			String guanggao = bundle.getString("guanggao");
			Log.e("tag", "guanggao");
			// A launch extra "guanggao" equal to "guanggao" goes straight to the cleaning screen
			// in RESTS mode; this menu stays underneath.
			if("guanggao".equals(guanggao)){
				by_state = RESTS;
				openActivity(CleanoutActivity.class);
			}
		}
		
		tv_select.setOnClickListener(clickListener);

		
		// Location updates start before the layout is wired, so coordinates can arrive while the
		// category request is still running.
		getAddress();
		mXiaobaoyangRelativeLayout = (RelativeLayout) findViewById(R.id.xiaobaoyang_relativelayout);
		mChangGuiBaoyangRelativeLayout = (RelativeLayout) findViewById(R.id.changguibaoyang_relativelayout);
		
		mXiaobaoyangRelativeLayout.setOnClickListener(clickListener);
		mChangGuiBaoyangRelativeLayout.setOnClickListener(clickListener);
		getData();
		
		chexingImageView = (ImageView) findViewById(R.id.chexing_edit);
		
		chexingImageView.setOnClickListener(clickListener);
		
	}

	/**
	 * Starts the location client with GPS enabled, full address text and bd09ll coordinates, and
	 * registers BDLocationListenerImpl to receive each fix.
	 */
	private void getAddress(){
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(new BDLocationListenerImpl());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");// 设置地址信息，仅设置为“all”时有地址信息，默认为无地址信息
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a new fix every 5000 ms until onDestroy stops the client.
		option.setScanSpan(5000);
		option.disableCache(false);
		mLocClient.setLocOption(option);
		mLocClient.start(); 
	}
	
	
	/**
	 * Finishes this screen when a broadcast with action "ExitAppfuwu" arrives, so other screens
	 * can close it.
	 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {		 
        @Override
        public void onReceive(Context context, Intent intent) {
                // 退出 activity
        	MenuActivity.this.finish();
        }
	};
	
	public class BDLocationListenerImpl implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, and the last coordinates and address are kept.
			if(location==null)return;
			Log.i("map",location.getLatitude()+"||"+location.getLongitude()+"||"+location.getAddrStr());
			latitude=location.getLatitude();
			longitude=location.getLongitude();
			addrStr = location.getAddrStr();
		}
		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}

	}
	
	@Override
	public void onResume() {
	        super.onResume();
	        IntentFilter filter = new IntentFilter();
	        filter.addAction("ExitAppfuwu");
	        // Registered in onResume and unregistered only in onDestroy, so the receiver stays
	        // active while the activity is paused.
	        this.registerReceiver(broadcastReceiver, filter);
	}
	@Override
	protected void onDestroy() {
	        super.onDestroy();
	        this.unregisterReceiver(broadcastReceiver);
	        mLocClient.stop();
	}
	public static void setAliasAndTags(Context _context, String alias, Set<String> tags, TagAliasCallback callback)
	{
		
	}
	
	//得到数据
	private void getData(){
		// Fresh parallel lists: entry k of nameList is a category title and entry k of sumList
		// holds that category's child services.
		nameList = new ArrayList<String>();
		sumList = new ArrayList<List<FuWuEntity>>();
		
		String baseURL = "http://service.example/index.php?m=ServiceCategory&a=categoryList&id=52";
		
		AsyncHttpClient httpClient=new AsyncHttpClient();
		ProgressBar progressBar=new ProgressBar(this);
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setView(progressBar);
		dialog=builder.create();
		// The dialog is dismissed at the end of initShuJu, or when the request fails or its JSON
		// is bad.
		dialog.show();
		// The handler fills both lists and then builds the grids; every failure path dismisses the
		// dialog and shows a network-error toast.
		httpClient.get(baseURL, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String response = new String(responseBody);
					
					// The body must be a JSON array of objects that each have "name" and a
					// "childs" array whose items have "id", "name" and "pid"; any missing key
					// throws JSONException.
					JSONArray array = new JSONArray(response);
					Log.e("tag", array.length()+"|"+response);
					for (int i = 0; i < array.length(); i++) {
						JSONObject object2 = array.getJSONObject(i);
						String name = object2.getString("name");
						nameList.add(name);
						List<FuWuEntity> childList = new ArrayList<FuWuEntity>();
						JSONArray array2 = object2.getJSONArray("childs");
						for (int j = 0; j < array2.length(); j++) {
							JSONObject object3 = array2.getJSONObject(j);
							String id = object3.getString("id");
							String nameChild = object3.getString("name");
							String pid = object3.getString("pid");
							childList.add(new FuWuEntity(id, nameChild, pid));
						}
						sumList.add(childList);
					}
					// Called only after every category has been parsed, so the two lists have
					// equal length.
					initShuJu(nameList,sumList);
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
					showToast(getApplicationContext(), "网络异常");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dialog.dismiss();
				showToast(getApplicationContext(), "网络异常");
			}
		});
	}
	int i=0;
	/**
	 * Adds a white title row and a three-column grid to the "qita" container for each category,
	 * then attaches item listeners to the grids.
	 */
	private void initShuJu(ArrayList<String> nameList, ArrayList<List<FuWuEntity>> sumList){
		for (int i = 0; i < nameList.size(); i++) {
			Log.e("tag", nameList.get(i)+"****");
		}
		LinearLayout layoutZong = (LinearLayout) findViewById(R.id.qita);
		i=0;
		while(i<nameList.size()){
			LinearLayout titleLayout = new LinearLayout(getApplicationContext());
			titleLayout.setBackgroundColor(getResources().getColor(R.color.white));
			LinearLayout.LayoutParams linearlayoutparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			linearlayoutparams.setMargins(0, dp2Px(this, 10), 0, 0);
			titleLayout.setLayoutParams(linearlayoutparams);
			TextView nameTextView = new TextView(getApplicationContext());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(dp2Px(this, 10), dp2Px(this, 15), 0, 0);
			nameTextView.setLayoutParams(layoutParams);
			nameTextView.setTextColor(Color.BLACK);
			nameTextView.setPadding(0, 0, 0, 0);
			nameTextView.setText(nameList.get(i));
			nameTextView.setGravity(Gravity.CENTER_VERTICAL);
			nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			Drawable drawable = getResources().getDrawable(R.drawable.qitabaoyang);
			Drawable drawableqingxi = getResources().getDrawable(R.drawable.qingxilei);
			Drawable drawablegenghuan = getResources().getDrawable(R.drawable.gengkuanyouye);
			// Two fixed category names get their own icon, and every other name gets the default
			// one; each icon's height comes from the default drawable.
			if(nameList.get(i).equals("清洗")){
				drawableqingxi.setBounds(0, 0, drawableqingxi.getMinimumWidth(), drawable.getMinimumHeight());
				nameTextView.setCompoundDrawables(drawableqingxi, null, null, null);
			}else if(nameList.get(i).equals("更换油液")){
				drawablegenghuan.setBounds(0, 0, drawablegenghuan.getMinimumWidth(), drawable.getMinimumHeight());
				nameTextView.setCompoundDrawables(drawablegenghuan, null, null, null);
			}else{
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				nameTextView.setCompoundDrawables(drawable, null, null, null);
			}
			titleLayout.addView(nameTextView);
			MyGridView mGridView = new MyGridView(getApplicationContext());
			mGridView.setBackgroundColor(getResources().getColor(R.color.white));
			mGridView.setNumColumns(3);
			// The loop index becomes the grid's view id, which the listener loop below uses to
			// look each grid up again.
			mGridView.setId(i);
			mGridView.setTop(20);
			mGridView.setPadding(dp2Px(this, 5), dp2Px(this, 7), 10, dp2Px(this, 10));
			mGridView.setVerticalSpacing(dp2Px(this, 10));
			mGridView.setAdapter(new NQingXiAdapter(sumList.get(i), getApplicationContext()));
			layoutZong.addView(titleLayout);
			layoutZong.addView(mGridView);
			i++;
		}
		
		// 添加监听事件
		for (int j = 0; j < nameList.size(); j++) {
			
			// A copy of the index for the listener, so each click reads its own category from
			// sumList.
			int id=j;
			
			MyGridView gridView = (MyGridView) layoutZong.findViewById(j);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long rowId) {
					by_state = RESTS;
					
					// The chosen service's name and id reach the next screens both through statics
					// here and in CleanoutActivity and through the bundle.
					CleanoutActivity.name = sumList.get(id).get(position).getNameChild();
					
					Bundle bundle = new Bundle();
					bundle.putString("id", sumList.get(id).get(position).getId());
					bundle.putString("fuwu", sumList.get(id).get(position).getNameChild());
					// Integer.parseInt throws NumberFormatException when the service id text is
					// not a decimal integer.
					serviceId = Integer.parseInt(sumList.get(id).get(position).getId());
					CleanoutActivity.serviceId = serviceId;
					name = sumList.get(id).get(position).getNameChild();
					openActivity(PriceListActivity.class,bundle);
					
				}
			});
			
		}
		
		// Dismissed only after all grids and listeners are in place.
		dialog.dismiss();
	}
	
	
	/**
	 * Converts dp to pixels rounded to the nearest whole pixel: at density 2.0, 10 dp gives
	 * 10*2+0.5 = 20.5, cast to 20; at density 1.5, 7 dp gives 10.5+0.5 = 11.
	 */
	public int dp2Px(Context context,float dp){
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int)(dp * scale + 0.5f);
	}
	
	
}
