/*
 * Data holder for one list row: an int id plus the start word and car type name that CheAdapter
 * displays; the no-argument constructor leaves the id 0 and both strings null.
 */
package com.torralia.lovecar.ui.xuanche;

public class CheEntity {

	public CheEntity() {
		super();

	}

	public CheEntity(int id, String start_word, String car_type_name) {
		super();
		this.id = id;
		this.start_word = start_word;
		this.car_type_name = car_type_name;
	}

	private int id;
	private String start_word;
	private String car_type_name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStart_word() {
		return start_word;
	}

	public void setStart_word(String start_word) {
		this.start_word = start_word;
	}

	public String getCar_type_name() {
		return car_type_name;
	}

	public void setCar_type_name(String car_type_name) {
		this.car_type_name = car_type_name;
	}

}
