package com.torralia.lovecar.model.entity;

/**
 * The quote and car details shown when the user confirms an order.
 */
public class QuerenBusiness {
	private String id;
	private String quotation;	//报价
	private String address;		//服务地址
	private String brand;		//品牌
	private String series;		//车系
	private String type;		//车型
	private String phone;
	private String insurance;	//保单
	private String mileage;		//里程数
	private String buy_time;	//购买时间

	/**
	 * Ten String arguments in field order; the quotation is kept as the text sent, not as a
	 * number.
	 */
	public QuerenBusiness(String id, String quotation, String address, String brand,
			String series, String type, String phone, String insurance, String mileage,
			String buy_time) {
		this.id = id;
		this.quotation = quotation;
		this.address = address;
		this.brand = brand;
		this.series = series;
		this.type = type;
		this.phone = phone;
		this.insurance = insurance;
		this.mileage = mileage;
		this.buy_time = buy_time;
	}

	public String getQuotation() {
		return quotation;
	}
	public String getPhone() {
		return phone;
	}
	public String getMileage() {
		return mileage;
	}
	public String getBuy_time() {
		return buy_time;
	}
}
