/*
 * Holds one order a store has responded to. It pairs what was ordered (service category and goods)
 * with its status, creation and booking times, and the store's name and address. The constructor
 * sets every field, and they are read back through getters only.
 */
package com.torralia.lovecar.model.entity;

/**
 * A row of the orders a store has responded to.
 */
public class MyResponseOrderEntity {
	private int id;
	private String service_category;	//服务分类
	private String service_goods;		//服务项目
	private String status;				//订单状态
	private String create_time;			//下单时间
	private String booked_time;			//预约时间
	private String address;				//门店地址
	private String name;				//门店名称

	/**
	 * Argument order is id, category, goods, status, create time, booked time, address, name. All
	 * but id are strings, so swapping two of them compiles without warning.
	 */
	public MyResponseOrderEntity(int id, String service_category, String service_goods,
			String status, String create_time, String booked_time, String address, String name) {
		this.id = id;
		this.service_category = service_category;
		this.service_goods = service_goods;
		this.status = status;
		this.create_time = create_time;
		this.booked_time = booked_time;
		this.address = address;
		this.name = name;
	}

	public int getId() {
		return id;
	}
	public String getService_category() {
		return service_category;
	}
	public String getService_goods() {
		return service_goods;
	}
	public String getStatus() {
		return status;
	}
	public String getCreate_time() {
		return create_time;
	}
	public String getBooked_time() {
		return booked_time;
	}
	public String getAddress() {
		return address;
	}
	public String getName() {
		return name;
	}
}
