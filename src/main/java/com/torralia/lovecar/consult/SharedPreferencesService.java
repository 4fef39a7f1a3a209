/*
 * Wraps two private preference files from the given context. "temp_count" stores a count string
 * and a JSON string, and "app_info" stores a token id. Each read returns a new HashMap.
 */
package com.torralia.lovecar.consult;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SharedPreferencesService {
	private Context context;

	public SharedPreferencesService(Context context) {
		this.context = context;

	}

	/**
	 * 保存信息
	 */
	public void save(String number, String json) {

		SharedPreferences sp = context.getSharedPreferences("temp_count",
				Context.MODE_PRIVATE);
		// Both values go through one editor, so a single commit writes them together.
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("count", number);
		editor.putString("json", json);
		editor.commit();
	}

	/**
	 * 保存tokenid
	 */
	public void saveTokenid(String tokenid) {

		SharedPreferences sp = context.getSharedPreferences("app_info",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("tokenid", tokenid);
		editor.commit();
	}

	/**
	 * 读取保存的信息
	 */
	public HashMap<String, String> getData() {
		HashMap<String, String> data = new HashMap<String, String>();
		SharedPreferences sp = context.getSharedPreferences("temp_count",
				Context.MODE_PRIVATE);
		// Missing values become the empty string, so the returned map always has both keys and
		// never null values.
		String count = sp.getString("count", "");
		String json = sp.getString("json", "");
		data.put("count", count);
		data.put("json", json);
		return data;
	}

	/**
	 * 读取tokenid
	 */
	public HashMap<String, String> getTokenid() {
		HashMap<String, String> data = new HashMap<String, String>();
		SharedPreferences sp = context.getSharedPreferences("app_info",
				Context.MODE_PRIVATE);
		// The map always holds exactly one entry, the empty string when no token was saved.
		String tokenid = sp.getString("tokenid", "");
		data.put("tokenid", tokenid);
		return data;
	}
}
