/*
 * Data holder for one child entry in CheExpAdapter, with the same id, name and pid fields as
 * CheTypeEntity. The adapter reads only car_type_name, as the child row text.
 */
package com.torralia.lovecar.ui.xuanche;

public class CheTypeNameEntity {

	
	public CheTypeNameEntity() {
		super();
		
		
	}

	
	public CheTypeNameEntity(int id, String car_type_name, String pid) {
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
