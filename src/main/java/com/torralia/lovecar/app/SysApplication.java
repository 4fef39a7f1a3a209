package com.torralia.lovecar.app;

import android.app.Activity;

import com.torralia.lovecar.jpush.MyApplication;

import java.util.LinkedList;
import java.util.List;

/**
 * Process-wide helper (not an Application): keeps the activities that have been opened and
 * gives the city the location client last reported.
 */
public class SysApplication {
	private static SysApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	private SysApplication() {
	}

	/**
	 * Created on the first call and kept for the life of the process.
	 */
	public static SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	/**
	 * Called from every BaseActivity.onCreate; nothing removes them again.
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * The located city, "未知" until the first location arrives.
	 */
	public String getCurrentCity() {
		// Nothing is cached here; every call asks MyApplication again.
		return MyApplication.getContext().getmCity();
	}
}
