/*
 * Holds one repair request as received: the car's brand, series and type, a contact phone, the
 * service category and description, a creation time and an int status. The constructor sets
 * everything, and the class offers only getters.
 */
package com.torralia.lovecar.model.entity;

/**
 * A repair request that has been offered on. status 0 means it can still be opened.
 */
public class MyOfferEntity {
	private String id;
	private String brand;				//汽车品牌
	private String series;				//汽车系列
	private String type;				//车型
	private String phone;				//维修电话
	private String service_category;	//服务分类
	private String text_description;	//服务详情
	private String create_time;			//创建时间
	/**
	 * Kept as an int, unlike the string statuses in the order classes. Per the class note, 0 is
	 * the value that lets the request still be opened.
	 */
	private int status;					//状态

	public MyOfferEntity(String id, String brand, String series, String type, String phone,
			String service_category, String text_description, String create_time, int status) {
		this.id = id;
		this.brand = brand;
		this.series = series;
		this.type = type;
		this.phone = phone;
		this.service_category = service_category;
		this.text_description = text_description;
		this.create_time = create_time;
		this.status = status;
	}

	public String getId() {
		return id;
	}
	public String getBrand() {
		return brand;
	}
	public String getSeries() {
		return series;
	}
	public String getPhone() {
		return phone;
	}
	public String getService_category() {
		return service_category;
	}
	public String getText_description() {
		return text_description;
	}
	public String getCreate_time() {
		return create_time;
	}
	public int getStatus() {
		return status;
	}
}
