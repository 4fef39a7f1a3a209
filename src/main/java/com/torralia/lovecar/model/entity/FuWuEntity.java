/*
 * Holds an id, a child name and a parent id, all strings; the constructor's name argument is
 * stored in nameChild, so getNameChild returns it.
 */
package com.torralia.lovecar.model.entity;

public class FuWuEntity {
	private String  id;
	private String nameChild;
	private String pid;
	
	public  FuWuEntity(String id,String name,String pid){
		this.id = id;
		this.nameChild = name;
		this.pid  = pid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNameChild() {
		return nameChild;
	}

	public void setNameChild(String name) {
		this.nameChild = name;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
	
	
}
