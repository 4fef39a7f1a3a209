/*
 * Holds one car-wash store for the wash list: its ids, name, position and address, two badge
 * flags, a map-state flag, distance, thumbnail, overall score and the list of wash items. The
 * constructor takes the items as an ArrayList but stores and returns them as a List. getContent()
 * hands back the very list object passed in, so a change made through it is seen by every holder
 * of that list.
 */
package com.torralia.lovecar.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A car-wash store in the wash list, with its wash items and prices.
 */
public class XiCheEntity {
	private String id;
	/**
	 * sid is an int while id is a String; both are stored, but only id has a getter.
	 */
	private int sid;					//门店id
	private String name;				//门店名称
	private String longitude;
	private String latitude;
	private String address;
	private int credit_ensure_icon;		//全付全赔保, badge shown when 1
	private int credit_ensure_icon2;	//可赛验保, badge shown when 2
	private String telephone;
	private int state;					//map icon shown when 1
	private String gap;					//距离
	private String thumbnail_3;			//缩略图
	private String compositeScore;		//综合评分
	private List<CleanContent> content;	//洗车项目

	public XiCheEntity(String id, int sid, String name, String longitude, String latitude,
			String address, int credit_ensure_icon, int credit_ensure_icon2, String telephone,
			int state, String gap, String thumbnail_3, String compositeScore,
			ArrayList<CleanContent> introduce) {
		this.id = id;
		this.sid = sid;
		this.name = name;
		this.longitude = longitude;
		this.latitude = latitude;
		this.address = address;
		this.credit_ensure_icon = credit_ensure_icon;
		this.credit_ensure_icon2 = credit_ensure_icon2;
		this.telephone = telephone;
		this.state = state;
		this.gap = gap;
		this.thumbnail_3 = thumbnail_3;
		this.compositeScore = compositeScore;
		// Stores the introduce argument itself as content. A null list stays null, and
		// getContent() then returns null.
		this.content = introduce;
	}

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getAddress() {
		return address;
	}
	public int getCredit_ensure_icon() {
		return credit_ensure_icon;
	}
	public int getCredit_ensure_icon2() {
		return credit_ensure_icon2;
	}
	public int getState() {
		return state;
	}
	public String getGap() {
		return gap;
	}
	public String getThumbnail_3() {
		return thumbnail_3;
	}
	public String getCompositeScore() {
		return compositeScore;
	}
	public List<CleanContent> getContent() {
		return content;
	}
}
