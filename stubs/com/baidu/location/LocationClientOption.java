// Stand-in for the Baidu location SDK's request options. Only the scan span changes what the
// stand-in client does; the other settings are kept as given.
package com.baidu.location;

public class LocationClientOption {
	boolean mOpenGps;
	String mAddrType;
	String mCoorType;
	int mScanSpan;
	boolean mDisableCache;

	public LocationClientOption() {
	}

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setAddrType(String addrType) {
		mAddrType = addrType;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	// Time between two fixes in ms; 0 or less means one fix only.
	public void setScanSpan(int scanSpan) {
		// Baidu's SDK treats spans under 1000 ms as one fix.
		mScanSpan = scanSpan;
	}

	public void disableCache(boolean disableCache) {
		mDisableCache = disableCache;
	}
}
