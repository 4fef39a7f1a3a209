/*
 * Holds one store review as data set once by its constructor. Getters expose the user, date, text,
 * service category, avatar, replies and score, several under names that differ from their fields.
 */
package com.torralia.lovecar.model.entity;

import java.util.List;
import java.util.Map;

/**
 * A user's review of a store. Each reply is a map with "info" and "speaker".
 */
public class Evaluation {
	private String id;
	private String sid;					//门店id
	private String user;				//用户名
	private String service_category;	//服务分类
	private String create_time;			//评价时间
	private String info;				//评价内容
	private String praise;				//赞
	private String small_photo;			//用户头像
	private List<String> review_img;	//评价图片
	private List<Map<String, Object>> reply;	//回复
	/**
	 * The score is a float, while praise is kept as text.
	 */
	private float average;				//评分

	public Evaluation(String id, String sid, String user, String service_category,
			String create_time, String info, String praise, String small_photo,
			List<String> review_img, List<Map<String, Object>> reply, float average) {
		this.id = id;
		this.sid = sid;
		this.user = user;
		this.service_category = service_category;
		this.create_time = create_time;
		this.info = info;
		this.praise = praise;
		this.small_photo = small_photo;
		this.review_img = review_img;
		// The lists are stored as passed, not copied, so later changes by the caller show through
		// getReply.
		this.reply = reply;
		this.average = average;
	}

	public String getUsername() {
		return user;
	}
	public String getDate() {
		return create_time;
	}
	public String getContent() {
		return info;
	}
	public String getType() {
		return service_category;
	}
	public String getUser_image() {
		return small_photo;
	}
	public List<Map<String, Object>> getReply() {
		return reply;
	}
	public float getAverage() {
		return average;
	}
}
