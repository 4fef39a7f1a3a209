// Stand-in for the Baidu location SDK's position fix: coordinates plus the looked-up address.
package com.baidu.location;

public class BDLocation {
	private double mLatitude;
	private double mLongitude;
	private String mAddrStr;
	private String mCity;
	private String mProvince;

	/**
	 * Package-private here, unlike the Baidu SDK's BDLocation, which has a public no-argument
	 * constructor and setters.
	 */
	BDLocation(double latitude, double longitude, String addrStr,
			String city, String province) {
		mLatitude = latitude;
		mLongitude = longitude;
		mAddrStr = addrStr;
		mCity = city;
		mProvince = province;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getAddrStr() {
		return mAddrStr;
	}

	public String getCity() {
		return mCity;
	}

	public String getProvince() {
		return mProvince;
	}
}
