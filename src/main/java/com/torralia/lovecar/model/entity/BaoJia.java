/*
 * Pairs a project with its deal price, both strings set by the constructor and replaceable through
 * setters.
 */
package com.torralia.lovecar.model.entity;

public class BaoJia {
	private String project;
	private String deal_price;
	
	public BaoJia(String project, String deal_price) {
		super();
		this.project = project;
		this.deal_price = deal_price;
	}
	public String getProject() {
		return project;
	}
	public void setProject(String project) {
		this.project = project;
	}
	public String getDeal_price() {
		return deal_price;
	}
	public void setDeal_price(String deal_price) {
		this.deal_price = deal_price;
	}

}
