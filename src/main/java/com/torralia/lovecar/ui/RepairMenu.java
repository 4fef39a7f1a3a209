/*
 * Repair-type menu that shows the saved car model and starts location updates. Each location fix
 * overwrites the static latitude, longitude and address and the "address" preferences. Each of the
 * three repair options sets the static wx_state. If SysApplication reports the current city as
 * "北京市", the option stores a serviceId in the "car" preferences and opens the next screen;
 * otherwise it calls dialogNotice. The screen closes itself on an "ExitAppRepair" broadcast, whose
 * receiver is registered in onResume and removed in onDestroy.
 */
package com.torralia.lovecar.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.brileza.user.R;
import com.torralia.lovecar.app.SysApplication;
import com.torralia.lovecar.ui.base.BaseActivity;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class RepairMenu extends BaseActivity {
	private LinearLayout ll_wggc, ll_ghpj, ll_qtwx;
	/**
	 * Static, so it outlives this activity; it holds the last chosen STATE_ value and is 0 until
	 * an option is tapped.
	 */
	public static int wx_state;
	private TextView tv_select;
	private LocationClient mLocClient;
	/**
	 * These statics are overwritten on every location fix, so readers see only the most recent
	 * one.
	 */
	public static double longitude;
	public static double latitude;
	public static String address;
	public static final int STATE_GUACENG = 1;
	public static final int STATE_GENGHUAN = 2;
	public static final int STATE_QITA = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair_menu);
		
		tv_select = (TextView) findViewById(R.id.tv_select);
		tv_select.setSingleLine(true);
		SharedPreferences preferences = getSharedPreferences("car_model", MODE_PRIVATE);
		// Falls back to an empty label when no car has been saved yet.
		String car = preferences.getString("car", "");
		tv_select.setText(car);
		ll_wggc = (LinearLayout) findViewById(R.id.ll_wggc);
		ll_ghpj = (LinearLayout) findViewById(R.id.ll_ghpj);
		ll_qtwx = (LinearLayout) findViewById(R.id.ll_qtwx);
		
		tv_select.setOnClickListener(clickListener);
		ll_wggc.setOnClickListener(clickListener);
		ll_ghpj.setOnClickListener(clickListener);
		ll_qtwx.setOnClickListener(clickListener);
		get("天安门");
		getAddress();
	}
	
	private void getAddress() {
		mLocClient=new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(new BDLocationListenerImpl());
		LocationClientOption option=new LocationClientOption();
		option.setOpenGps(true);
		// Address type "all" is needed so that getAddrStr returns a street address; coordinates
		// come in the bd09ll system.
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		// Asks for a new fix every 5000 ms, so the listener keeps firing until mLocClient.stop
		// runs in onDestroy.
		option.setScanSpan(5000);
		option.disableCache(false);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	public class BDLocationListenerImpl implements BDLocationListener{
		private String url;
		private boolean flag=true;
		@Override
		public void onReceiveLocation(BDLocation location) {
			if(location!=null){
				latitude=location.getLatitude();
				longitude=location.getLongitude();
				address=location.getAddrStr();
				Log.i("tag", latitude+"||"+longitude+"||"+address);
				SharedPreferences preferences=getSharedPreferences("address", MODE_PRIVATE);
				SharedPreferences.Editor edit = preferences.edit();
				edit.putString("lat", latitude+"");
				edit.putString("lon", longitude+"");
				// Concatenating with "" turns a null address into the text "null" rather than
				// failing.
				edit.putString("address", address+"");
				edit.commit();
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			
		}
	}

	/**
	 * Returns null when the name is null, when nothing matches, or on IOException; otherwise it
	 * uses the first of up to 10 matches, looked up with the Chinese locale.
	 */
	public GeoPoint get(String add) {
		GeoPoint mGeoPoint = null;
		if (add != null) {
			Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.CHINA);
			try {
				List<Address> addresses = geocoder.getFromLocationName(add, 10);
				if (!addresses.isEmpty()) {

					Address addr = addresses.get(0);
					double latitude = addr.getLatitude();
					double longitude = addr.getLongitude();

					Log.i("tagtag", "经度：" + latitude + "纬度：" + longitude);
					mGeoPoint = new GeoPoint((int) latitude,
							(int) longitude);

				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return mGeoPoint;
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Bundle bundle=new Bundle();
			// A fresh editor is made on each tap, but it is committed only on the branches that
			// open a service screen.
			SharedPreferences preferences=getSharedPreferences("car", MODE_PRIVATE);
			SharedPreferences.Editor edit = preferences.edit();
			SysApplication sa=SysApplication.getInstance();
			switch (v.getId()) {
			case R.id.tv_select:
				{
					Bundle b = new Bundle();
					// Choosing a car goes to XuanCheActivity with key STATE_QITA and closes this
					// menu.
					b.putInt("key", RepairMenu.STATE_QITA);
					openActivity(XuanCheActivity.class, b);
					finish();
					break;
				}
			
			case R.id.ll_wggc:
				{
					wx_state=STATE_GUACENG;
					// An exact string match is required; a null city also fails it and shows the
					// notice.
					if(!"北京市".equals(sa.getCurrentCity())){
						dialogNotice();
					}else{
						// Each option writes its own serviceId before navigating: ll_wggc 47,
						// ll_ghpj 48, ll_qtwx 49.
						edit.putString("serviceId", "47");
						edit.commit();
						openActivity(RepairReason.class, bundle);
					}
				}
				break;
			case R.id.ll_ghpj:
				{
					wx_state=STATE_GENGHUAN;
					if(!"北京市".equals(sa.getCurrentCity())){
						dialogNotice();
					}else{
						edit.putString("serviceId", "48");
						edit.commit();
						openActivity(SelectPartsActivity.class);
					}
				}
				
				break;
			case R.id.ll_qtwx:
				{
					wx_state=STATE_QITA;
					if(!"北京市".equals(sa.getCurrentCity())){
						dialogNotice();
					}else{
						edit.putString("serviceId", "49");
						edit.commit();
						openActivity(RepairReason.class);
					}
				}
				break;

			default:
				break;
			}
		}
	};
	

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitAppRepair");
		// Any "ExitAppRepair" broadcast finishes this screen through broadcastReceiver.
		registerReceiver(broadcastReceiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
		// Location updates stop only here, after the receiver is removed.
		mLocClient.stop();
	}

	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	
	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback)
	  {
	  }
	
}
