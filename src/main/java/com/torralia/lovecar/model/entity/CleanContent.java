package com.torralia.lovecar.model.entity;

/**
 * One wash item of a store: car type, wash kind and price.
 */
public class CleanContent {
	private String car;		//车型
	private String wash;	//洗车项目
	/**
	 * The price is kept as text, and nothing here parses it as a number.
	 */
	private String price;

	public CleanContent(String car, String wash, String price) {
		this.car = car;
		this.wash = wash;
		this.price = price;
	}

	public String getCar() {
		return car;
	}
	public String getWash() {
		return wash;
	}
	public String getPrice() {
		return price;
	}
}
