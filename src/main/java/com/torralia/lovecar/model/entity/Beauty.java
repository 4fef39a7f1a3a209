package com.torralia.lovecar.model.entity;

/**
 * A child service item of a category: id and name.
 */
public class Beauty {
	private int id;
	private String name;

	/**
	 * Both fields are set only here; there are no setters.
	 */
	public Beauty(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
