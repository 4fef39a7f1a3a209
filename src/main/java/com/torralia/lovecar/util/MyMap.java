/*
 * Wraps a Baidu LocationClient configured for GPS, full address data and bd09ll coordinates. Its
 * listener copies latitude, longitude and the address string from each fix into the enclosing
 * MyMap, then stops the client.
 */
package com.torralia.lovecar.util;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Starts locating in the constructor and stops once the first fix has arrived; fields stay 0 or
 * null until then.
 */
public class MyMap {
	
	private Context context;
	private LocationClient mLocClient;
	private String addrStr;

	public double latitude;
	private double longitude;
	
	
	public MyMap(Context context){
		this.context = context;
		getAddress();
	}

	
	private void getAddress() {
		mLocClient = new LocationClient(context);
		mLocClient.registerLocationListener(new BDLocationListenerImpl());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		// Requests a fix every 5000 ms until the first one arrives.
		option.setScanSpan(5000);
		option.disableCache(false);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	public class BDLocationListenerImpl implements BDLocationListener {
		
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null callbacks are ignored, so the client keeps polling until a non-null location
			// arrives.
			if (location != null) {

				Log.i("MapMy",location.getLatitude()
						+"||"+location.getLongitude()
						+ "||" + location.getAddrStr());
				
				MyMap.this.latitude = location.getLatitude();
				MyMap.this.longitude = location.getLongitude();
				MyMap.this.addrStr = location.getAddrStr();
				mLocClient.stop();
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			
		}

		
	}

}
