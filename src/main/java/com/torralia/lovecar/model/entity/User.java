/*
 * Holds the member profile: ids and contact data, with sex and points as ints and nickname and
 * avatar as strings. The constructor sets everything, but only nickname, phone, avatar and points
 * can be read back.
 */
package com.torralia.lovecar.model.entity;

/**
 * The logged-in member's profile.
 */
public class User {
	private int id;
	private String username;
	private String vip_name;	//昵称
	private String phone;
	private String email;
	private int sex;
	private String address;
	private String photo_url;	//头像
	/**
	 * An int, so points arrive already parsed, unlike the string values the other models keep.
	 */
	private int integral;		//积分

	public User(int id, String username, String vip_name, String phone, String email, int sex,
			String address, String photo_url, int integral) {
		this.id = id;
		this.username = username;
		this.vip_name = vip_name;
		this.phone = phone;
		this.email = email;
		this.sex = sex;
		this.address = address;
		this.photo_url = photo_url;
		this.integral = integral;
	}

	public String getVip_name() {
		return vip_name;
	}
	public String getPhone() {
		return phone;
	}
	public String getPhoto_url() {
		return photo_url;
	}
	public int getIntegral() {
		return integral;
	}
}
