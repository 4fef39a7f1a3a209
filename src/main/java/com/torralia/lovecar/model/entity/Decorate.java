package com.torralia.lovecar.model.entity;

/**
 * A named service item.
 */
public class Decorate {
	/**
	 * Nothing in this class assigns name, so a plain new Decorate() returns null from getName.
	 */
	private String name;

	public String getName() {
		return name;
	}
}
