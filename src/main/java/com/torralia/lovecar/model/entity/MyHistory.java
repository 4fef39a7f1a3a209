package com.torralia.lovecar.model.entity;

/**
 * A row of the order history. The id is kept as the string the server sent.
 */
public class MyHistory {
	private String id;
	private String seller;				//维修商家
	private String service_category;	//维修分类
	private String service_goods;		//维修项目
	private String create_time;
	private String status;				//订单状态
	private String price;				//金额
	private String mileage;				//里程数, no constructor sets it, so it stays null

	/**
	 * Seven String arguments in field order; mileage is not among them.
	 */
	public MyHistory(String id, String seller, String service_category, String service_goods,
			String create_time, String status, String price) {
		// The id stays a String, so callers pass it on without parsing.
		this.id = id;
		this.seller = seller;
		this.service_category = service_category;
		this.service_goods = service_goods;
		this.create_time = create_time;
		this.status = status;
		this.price = price;
	}

	public String getId() {
		return id;
	}
	public String getSeller() {
		return seller;
	}
	public String getService_category() {
		return service_category;
	}
	public String getService_goods() {
		return service_goods;
	}
	public String getCreate_time() {
		return create_time;
	}
	public String getPrice() {
		return price;
	}
	/**
	 * Always null: the history list carries no mileage, so the row shows it blank.
	 */
	public String getMileage() {
		return mileage;
	}
}
