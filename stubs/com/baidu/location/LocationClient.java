// Stand-in for the Baidu location SDK's client: it stands in for the GPS device and its city
// look-up. The position comes from the JVM system properties lovecar.latitude,
// lovecar.longitude, lovecar.address, lovecar.city and lovecar.province. It is sent to the
// listeners on the main thread once after start() and then every scan span (if > 0) until
// stop(). Without both latitude and longitude there is no fix, so nothing is sent.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	// One fix, then the next one after the scan span.
	private Runnable mLocate = new Runnable() {
		@Override
		public void run() {
			BDLocation location = readLocation();
			if (location != null) {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					listener.onReceiveLocation(location);
				}
			}
			// a listener may have stopped the client
			if (mStarted && mOption.mScanSpan > 0) {
				mHandler.postDelayed(this, mOption.mScanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		mStarted = true;
		mHandler.removeCallbacks(mLocate);
		mHandler.post(mLocate);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mLocate);
	}

	// The current position from the settings, or null when none is set.
	private static BDLocation readLocation() {
		String latitude = System.getProperty("lovecar.latitude");
		String longitude = System.getProperty("lovecar.longitude");
		if (latitude == null || longitude == null) {
			return null;
		}
		return new BDLocation(Double.parseDouble(latitude),
				Double.parseDouble(longitude),
				System.getProperty("lovecar.address"),
				System.getProperty("lovecar.city"),
				System.getProperty("lovecar.province"));
	}
}
