/*
 * Review record with an int id and five strings, built either all at once or empty through the
 * no-argument constructor and then filled by setters.
 */
package com.torralia.lovecar.model.entity;

public class MyEvaluation {
	private int  id;
	private String info;//商家回复；
	private String create_time;//创建时间
	private String seller;//商户；
	private String service_category;//服务类别；
	private String actual_payments;//实付款；
	/**
	 * Argument order is id, info, create_time, seller, service_category, actual_payments; the five
	 * strings share a type, so their order is not checked by the compiler.
	 */
	public MyEvaluation( int id, String info,
			String create_time, String seller, String service_category,
			String actual_payments) {
		super();
		this.id = id;
		this.info = info;
		this.create_time = create_time;
		this.seller = seller;
		this.service_category = service_category;
		this.actual_payments = actual_payments;
	}
	
	/**
	 * Leaves id at 0 and every string null until setters run; a caller that reads before setting
	 * gets those defaults.
	 */
	public MyEvaluation() {
		super();
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getSeller() {
		return seller;
	}
	public void setSeller(String seller) {
		this.seller = seller;
	}
	public String getService_category() {
		return service_category;
	}
	public void setService_category(String service_category) {
		this.service_category = service_category;
	}
	public String getActual_payments() {
		return actual_payments;
	}
	public void setActual_payments(String actual_payments) {
		this.actual_payments = actual_payments;
	}

}
