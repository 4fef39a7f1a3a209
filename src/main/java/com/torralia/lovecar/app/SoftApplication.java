/*
 * Keeps its own instance in a private static field when the process creates the application, and
 * offers a process-wide key/value store through instance methods over one static map. It also
 * carries a pid string that is held only in memory.
 */
package com.torralia.lovecar.app;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoftApplication extends Application
{
	public static SoftApplication		softApplication;
	public static List<Activity>		unDestroyActivityList	= new ArrayList<Activity>();
	/**
	 * Static, so every caller shares one map for the life of the process; nothing here
	 * synchronizes access to it.
	 */
	private static Map<String, Object>	data					= new HashMap<String, Object>();
	private static SoftApplication	application;

	@Override
	public void onCreate() {
		super.onCreate();
		// The platform calls onCreate before creating any activity, service or receiver, so the
		// static reference is set before app components run.
		application=this;

	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	

	/***
	 * 添加数据
	 * 
	 * @param k
	 * @param v
	 */
	public void addData(String k, Object v) {
		data.put(k, v);
	}

	/**
	 * 删除对应key数据
	 * 
	 * @param k
	 */
	public void delData(String k) {
		// Removing a key that is absent would leave the map unchanged either way.
		if (data.containsKey(k)) {
			data.remove(k);
		}
	}

	/**
	 * 清空数据
	 */
	public void clearData() {
		data.clear();
	}

	public Object getData(String k) {
		// A missing key and a key stored with a null value both return null, so callers cannot
		// tell them apart.
		Object obj = null;
		if (data.containsKey(k)) {
			obj = data.get(k);
		}
		return obj;
	}
	
	/**
	 * Held per instance and not persisted; it stays null until setPid is called.
	 */
	private String pid;
	public void setPid(String pid){
		this.pid = pid;
	}
	public String getPid(){
		return this.pid;
	}
}
