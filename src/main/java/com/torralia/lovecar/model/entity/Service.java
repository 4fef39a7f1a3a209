package com.torralia.lovecar.model.entity;

/**
 * A recommended service. The prices come as ints here, unlike Reservation.
 */
public class Service {
	private String id;
	private String name;		//服务名称
	/**
	 * As ints, these prices have no empty state, unlike Reservation's deal price.
	 */
	private int stores_offer;	//门店报价
	private int deal_price;		//优惠价格

	public Service(String id, String name, int stores_offer, int deal_price) {
		this.id = id;
		this.name = name;
		this.stores_offer = stores_offer;
		this.deal_price = deal_price;
	}

	public String getName() {
		return name;
	}
}
