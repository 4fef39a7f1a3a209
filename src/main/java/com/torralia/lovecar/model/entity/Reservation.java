package com.torralia.lovecar.model.entity;

/**
 * A bookable service with its store price and deal price. An empty deal price means the store
 * price applies.
 */
public class Reservation {
	private int id;
	private String label;			//产品副标题
	private String stores_offer;	//门店报价
	/**
	 * Prices stay Strings, so an empty deal price can be told apart from a price of 0.
	 */
	private String deal_price;		//优惠价格

	/**
	 * The third and fourth arguments are always passed as null and are not kept.
	 */
	public Reservation(int id, String label, String unused3, String unused4,
			String stores_offer, String deal_price) {
		this.id = id;
		this.label = label;
		this.stores_offer = stores_offer;
		this.deal_price = deal_price;
	}

	public String getLabel() {
		return label;
	}
	public String getStores_offer() {
		return stores_offer;
	}
	public String getDeal_price() {
		return deal_price;
	}
}
