/*
 * Data holder for one group entry in CheExpAdapter: an int id, the car type name shown as the
 * group label, and a pid kept as a String, all settable without validation.
 */
package com.torralia.lovecar.ui.xuanche;

public class CheTypeEntity {
	public CheTypeEntity() {
		super();

	}

	public CheTypeEntity(int id, String car_type_name, String pid) {
		super();
		this.id = id;
		this.car_type_name = car_type_name;
		this.pid = pid;
	}

	private int id;
	private String car_type_name;
	private String pid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCar_type_name() {
		return car_type_name;
	}

	public void setCar_type_name(String car_type_name) {
		this.car_type_name = car_type_name;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
}
