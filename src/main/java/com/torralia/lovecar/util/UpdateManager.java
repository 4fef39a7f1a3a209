package com.torralia.lovecar.util;

import android.content.Context;

/**
 * Only keeps the context. UserActivity runs the version check and the update dialog itself
 * right after creating this.
 */
public class UpdateManager {
	private Context mContext;

	/**
	 * Keeps the context reference; no version check starts here.
	 */
	public UpdateManager(Context context) {
		this.mContext = context;
	}
}
