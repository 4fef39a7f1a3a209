/*
 * Turns one JSON object from a list response into a flat model. The constructor copies the scalar
 * keys with optString and builds the content list from the "introduce" array. Fields are public
 * and also have getters and setters, so callers can use either. Every value is kept as a string,
 * including coordinates and scores, so callers must parse them before using them as numbers.
 */
package com.torralia.lovecar.model;

import com.torralia.lovecar.model.entity.CleanContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListInfo {

	public String id;
	public String sid;
	public String name;
	public String longitude;
	public String latitude;
	public String address;
	public String credit_ensure_icon;
	public String credit_ensure_icon2;
	public String telephone;
	public String state;
	public String gap;
	public String thumbnail_3;
	public String compositeScore;
	/**
	 * Stays null unless the constructor parses the whole "introduce" array or setContent is
	 * called.
	 */
	public List<CleanContent> content;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCredit_ensure_icon() {
		return credit_ensure_icon;
	}
	public void setCredit_ensure_icon(String credit_ensure_icon) {
		this.credit_ensure_icon = credit_ensure_icon;
	}
	public String getCredit_ensure_icon2() {
		return credit_ensure_icon2;
	}
	public void setCredit_ensure_icon2(String credit_ensure_icon2) {
		this.credit_ensure_icon2 = credit_ensure_icon2;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getGap() {
		return gap;
	}
	public void setGap(String gap) {
		this.gap = gap;
	}
	public String getThumbnail_3() {
		return thumbnail_3;
	}
	public void setThumbnail_3(String thumbnail_3) {
		this.thumbnail_3 = thumbnail_3;
	}
	public String getCompositeScore() {
		return compositeScore;
	}
	public void setCompositeScore(String compositeScore) {
		this.compositeScore = compositeScore;
	}
	public List<CleanContent> getContent() {
		return content;
	}
	public void setContent(List<CleanContent> content) {
		this.content = content;
	}
	
	
	/**
	 * optString returns an empty string for a missing key, so absent scalar fields become ""
	 * rather than null.
	 */
	public ListInfo(JSONObject json){


		this.id=json.optString("id");
		this.sid=json.optString("sid");
		this.name=json.optString("name");
		this.longitude=json.optString("longitude");
		this.latitude=json.optString("latitude");
		this.address=json.optString("address");
		this.credit_ensure_icon=json.optString("credit_ensure_icon");
		this.credit_ensure_icon2=json.optString("credit_ensure_icon2");
		this.telephone=json.optString("telephone");
		this.state=json.optString("state");
		this.gap=json.optString("gap");
		this.thumbnail_3=json.optString("thumbnail_3");
		this.compositeScore=json.optString("compositeScore");
	
	
		// getJSONArray and getString throw if "introduce" or any car, wash or price key is
		// missing. Because content is assigned only after the loop, one bad element leaves content
		// null instead of half filled.
		try {
			StringBuilder item = new StringBuilder();
			JSONArray mlist = json.getJSONArray("introduce");
			List<CleanContent> cList = new ArrayList<CleanContent>();
			for (int j = 0; j < mlist.length(); j++) {
				JSONObject maps = mlist.getJSONObject(j);
				// 格式: 车型洗车项目|价格,

				// 车型
				String car = maps.getString("car");

				String wash = maps.getString("wash");

				String price = maps.getString("price");

				// For an element {car:"SUV", wash:"Wash", price:"30"}, this appends "SUVWash|30,"
				// to the builder.
				item.append(car);
				item.append(wash);
				item.append("|");
				item.append(price);
				item.append(",");
				
				// Each element also becomes one CleanContent, kept in the same order as the array.
				CleanContent ele = new CleanContent(car, wash, price);
				cList.add(ele);
			}
	
			this.content = cList;
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
}
}
