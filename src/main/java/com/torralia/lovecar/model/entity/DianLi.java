package com.torralia.lovecar.model.entity;

/**
 * A named service item. Nothing constructs it yet, so only the name getter exists.
 */
public class DianLi {
	private String name;

	public String getName() {
		return name;
	}
}
