/*
 * Process-wide singleton over one private preferences file that holds login details, profile
 * values, a first-install flag and two push switches. getInstance opens the file through
 * MyApplication's context on the first call, and every accessor reads or writes that shared
 * handle. Each setter writes a single key and commits it synchronously.
 */
package com.torralia.lovecar.consult;

import android.content.Context;
import android.content.SharedPreferences;

import com.torralia.lovecar.jpush.MyApplication;

public class SharedPrefHelper {
	private static final String SP_FILE_NAME = "APPLICATION_SP";
	/**
	 * The application's SP_FILE_NAME preferences, opened when the instance is first created.
	 */
	private static SharedPreferences sharedPreferences;
	private static SharedPrefHelper sharedPrefHelper = null;

	/**
	 * Synchronized so that two threads calling first at the same time cannot create two instances;
	 * the preferences handle is assigned in the same guarded block.
	 */
	public static synchronized SharedPrefHelper getInstance() {
		if (sharedPrefHelper == null) {
			sharedPrefHelper = new SharedPrefHelper();
			sharedPreferences = MyApplication.getContext().getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		}
		return sharedPrefHelper;
	}

	public void setPhoneNumber(String phoneNumber) {

		// commit writes to disk before returning and blocks the calling thread; its success result
		// is ignored.
		sharedPreferences.edit().putString("phoneNumber", phoneNumber).commit();

	}

	public String getPhoneNumber() {
		// Phone number and password default to null when never stored, while the other string
		// getters default to the empty string, so callers must null-check these two.
		return sharedPreferences.getString("phoneNumber", null);
	}

	public void setPassword(String password) {

		sharedPreferences.edit().putString("password", password).commit();

	}

	public String getPassword() {
		return sharedPreferences.getString("password", null);
	}

	public void setAutoLogin(boolean isAutoLogin) {

		sharedPreferences.edit().putBoolean("autoLogin", isAutoLogin).commit();

	}

	public boolean isAutoLogin() {
		return sharedPreferences.getBoolean("autoLogin", false);
	}

	public void setPatientId(String patientId) {

		sharedPreferences.edit().putString("patientId", patientId).commit();

	}

	public String getPatientId() {
		return sharedPreferences.getString("patientId", "");
	}

	public void setHeadUrl(String headUrl) {

		// The stored key is "patientheadUrl", so any other reader of this file must use that key,
		// not the method name.
		sharedPreferences.edit().putString("patientheadUrl", headUrl).commit();

	}

	public String getHeadUrl() {
		return sharedPreferences.getString("patientheadUrl", "");
	}
	public void setPhotos(String photos) {

		sharedPreferences.edit().putString("photos", photos).commit();

	}

	public String getPhotos() {
		return sharedPreferences.getString("photos", "");
	}
	
	public void setIsFirstInstall(boolean isFirstInstall) {

		sharedPreferences.edit().putBoolean("isFirstInstall", isFirstInstall).commit();

	}

	public boolean getIsFirstInstall() {
		// Reports true until something stores false, so a fresh install counts as first.
		return sharedPreferences.getBoolean("isFirstInstall", true);
	}
	
	public boolean isAccAllPush() {
		// Both push switches default to true, meaning enabled until explicitly turned off.
		return sharedPreferences.getBoolean("accAllPush", true);
	}
	
	public boolean isAccSinglePush() {
		return sharedPreferences.getBoolean("accSinglePush", true);
	}
	
	public void setAccAllPush(boolean isAllPush) {
		sharedPreferences.edit().putBoolean("accAllPush", isAllPush).commit();

	}
	
	public void setAccSinglePush(boolean isSinglePush) {
		sharedPreferences.edit().putBoolean("accSinglePush", isSinglePush).commit();

	}

}
