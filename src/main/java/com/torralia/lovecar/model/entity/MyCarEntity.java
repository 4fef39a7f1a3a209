/*
 * Holds one car of a member as plain strings: which member owns it (mid), its brand, series and
 * type both as ids and as display names, purchase and mileage data, the plate and the insurance
 * policy. The constructor sets every value. selected is the only field with a setter, so a caller
 * can change which car is the default without building a new object. Strings are kept exactly as
 * given, with no parsing or checks.
 */
package com.torralia.lovecar.model.entity;

/**
 * One of the member's cars. selected "1" marks the default car.
 */
public class MyCarEntity {
	private String id;
	private String mid;				//会员id
	private String selected;		//是否默认 0/1
	private String brand;			//品牌id
	private String series;			//车系id
	private String type;			//车型id
	private String carBrand;		//品牌名
	private String carSeries;		//车系名
	private String carType;			//车型名
	private String color;
	private String buy_time;
	private String mileage;
	private String license_plate;
	private String safe_ompany;		//保险公司
	private String safe_type;		//保险类型
	private String money;			//保险金额
	private String safe_start_time;
	private String safe_end_time;

	/**
	 * Takes all eighteen values in field order. Every parameter is a String, so two swapped
	 * arguments still compile and quietly land in the wrong fields.
	 */
	public MyCarEntity(String id, String mid, String selected, String brand, String series,
			String type, String carBrand, String carSeries, String carType, String color,
			String buy_time, String mileage, String license_plate, String safe_ompany,
			String safe_type, String money, String safe_start_time, String safe_end_time) {
		this.id = id;
		this.mid = mid;
		this.selected = selected;
		this.brand = brand;
		this.series = series;
		this.type = type;
		this.carBrand = carBrand;
		this.carSeries = carSeries;
		this.carType = carType;
		this.color = color;
		this.buy_time = buy_time;
		this.mileage = mileage;
		this.license_plate = license_plate;
		this.safe_ompany = safe_ompany;
		this.safe_type = safe_type;
		this.money = money;
		this.safe_start_time = safe_start_time;
		this.safe_end_time = safe_end_time;
	}

	public String getId() {
		return id;
	}
	public String getMid() {
		return mid;
	}
	public String getSelected() {
		return selected;
	}
	/**
	 * Stores whatever string is given. Per the class note, "1" marks the default car, so callers
	 * are expected to pass "0" or "1".
	 */
	public void setSelected(String selected) {
		this.selected = selected;
	}
	public String getBrand() {
		return brand;
	}
	public String getSeries() {
		return series;
	}
	public String getType() {
		return type;
	}
	public String getCarBrand() {
		return carBrand;
	}
	public String getCarSeries() {
		return carSeries;
	}
	public String getColor() {
		return color;
	}
	public String getBuy_time() {
		return buy_time;
	}
	public String getMileage() {
		return mileage;
	}
	public String getLicense_plate() {
		return license_plate;
	}
	public String getSafe_start_time() {
		return safe_start_time;
	}
	public String getSafe_end_time() {
		return safe_end_time;
	}
}
