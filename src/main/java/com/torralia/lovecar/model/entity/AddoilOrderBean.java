/*
 * Carries one top-up order as five strings, filled from a JSON object by parseObject.
 */
package com.torralia.lovecar.model.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class AddoilOrderBean {
	//订单编号
	private String id;
	//实际支付
	private String pay_amount;
	//充值金额
	private String recharge_amount;
	//创建时间
	private String create_time;
	//折扣
	private String discount;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRecharge_amount() {
		return recharge_amount;
	}
	public void setRecharge_amount(String recharge_amount) {
		this.recharge_amount = recharge_amount;
	}
	public String getPay_amount() {
		return pay_amount;
	}
	public void setPay_amount(String pay_amount) {
		this.pay_amount = pay_amount;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	
	/**
	 * Builds and returns a new bean and leaves the receiver unchanged, so use the return value.
	 * Each key is copied only when present and not JSON null; otherwise that field stays null.
	 * getString returns numbers as their text, so {"pay_amount": 90} gives "90".
	 */
	public AddoilOrderBean parseObject(JSONObject mJsonObject) throws JSONException {
		AddoilOrderBean mBean = new AddoilOrderBean();
		// The isNull guard treats a missing key and an explicit null alike, which keeps getString
		// from throwing.
		if (!mJsonObject.isNull("id")) {
			mBean.setId(mJsonObject.getString("id"));
		}
		if (!mJsonObject.isNull("create_time")) {
			mBean.setCreate_time(mJsonObject.getString("create_time"));
		}
		
		
		if (!mJsonObject.isNull("pay_amount")) {
			mBean.setPay_amount(mJsonObject.getString("pay_amount"));
		}
		if (!mJsonObject.isNull("recharge_amount")) {
			mBean.setRecharge_amount(mJsonObject.getString("recharge_amount"));
		}
		if (!mJsonObject.isNull("discount")) {
			mBean.setDiscount(mJsonObject.getString("discount"));
		}
		return mBean;
	}
}
