/*
 * Turns a server reply string into a User built from nine fixed keys of one JSON object.
 */
package com.torralia.lovecar.model.biz.parser;

import android.content.Context;

import com.torralia.lovecar.model.entity.User;

import org.json.JSONObject;

public class LovecarParser {

	/**
	 * Any failure, such as malformed JSON, a missing key or a non-numeric id, sex or integral, is
	 * caught and printed, so callers get null and must check for it.
	 */
	public static User parserUser(Context context, String result) {
		User user = null;
		try {
			System.out.println(result + ".........");
			JSONObject jsonObject =  new JSONObject(result);
			int id = jsonObject.getInt("id");
			String username =jsonObject.getString("username");
			String vip_name = jsonObject.getString("vip_name");
			String phone = jsonObject.getString("phone");
			String email = jsonObject.getString("email");
			int sex = jsonObject.getInt("sex");
			String address = jsonObject.getString("address");
			String headPic = jsonObject.getString("photo_url");
			int integral = jsonObject.getInt("integral");
			user = new User(id, username, vip_name, phone, email, sex, address,headPic,integral);
         
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}

}
