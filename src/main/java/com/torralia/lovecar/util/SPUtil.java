/*
 * Stores and reads a card code and card name in the private "oilcode_info" preferences file.
 * saveData writes both keys in one synchronous commit, and each getter returns null until saveData
 * has stored a value.
 */
package com.torralia.lovecar.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
	private Context mContext;

	public SPUtil(Context mContext) {
		this.mContext = mContext;
	}

	public void saveData(String cardcode, String cardname) {
		SharedPreferences sp = mContext.getSharedPreferences("oilcode_info",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("addoil_code", cardcode);
		edit.putString("addoil_name", cardname);
		edit.commit();
	}

	public String getCardCode() {
		SharedPreferences sp = mContext.getSharedPreferences("oilcode_info",
				Context.MODE_PRIVATE);
		return sp.getString("addoil_code", null);
	}

	public String getCardName() {
		SharedPreferences sp = mContext.getSharedPreferences("oilcode_info",
				Context.MODE_PRIVATE);
		return sp.getString("addoil_name", null);
	}

}
