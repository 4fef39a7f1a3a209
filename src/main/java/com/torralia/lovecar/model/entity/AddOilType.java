/*
 * Holds one recharge option's five values and converts the amount to pay into a float for
 * arithmetic.
 */
package com.torralia.lovecar.model.entity;

/**
 * One top-up option parsed by OrderInfo.parseList. All amounts are kept as the server's strings.
 */
public class AddOilType {
	private String option_id;
	private String recharge_amount;
	private String discount_preferent;
	private String discount_normal;
	/**
	 * Kept as received, so a value that is not a number only fails when getPay_amount_value is
	 * called.
	 */
	private String pay_amount;
	
	public String getOption_id() {
		return option_id;
	}
	public void setOption_id(String option_id) {
		this.option_id = option_id;
	}
	public String getRecharge_amount() {
		return recharge_amount;
	}
	public void setRecharge_amount(String recharge_amount) {
		this.recharge_amount = recharge_amount;
	}
	public String getDiscount_preferent() {
		return discount_preferent;
	}
	public void setDiscount_preferent(String discount_preferent) {
		this.discount_preferent = discount_preferent;
	}
	public String getDiscount_normal() {
		return discount_normal;
	}
	public void setDiscount_normal(String discount_normal) {
		this.discount_normal = discount_normal;
	}
	
	public String getPay_amount() {
		return pay_amount;
	}
	
	/**
	 * Returns 0 when pay_amount is null, empty or only spaces; otherwise it uses Float.parseFloat,
	 * which ignores surrounding spaces, so " 30.5 " gives 30.5, but throws NumberFormatException
	 * on text such as "30 yuan".
	 */
	public float getPay_amount_value() {
		return pay_amount == null || pay_amount.trim().equals("")?0:Float.parseFloat(pay_amount);
	}
	public void setPay_amount(String pay_amount) {
		this.pay_amount = pay_amount;
	}
	
	public static String getChargeResult(String value){
		
		return null;
	}

}
