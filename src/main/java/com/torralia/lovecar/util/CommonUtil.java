/*
 * Static helpers: server address constants, the installed version name, timestamps formatted from
 * the current clock, and human-readable file sizes.
 */
package com.torralia.lovecar.util;

import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtil {
	public static final String APPURL = "http://autoservice.example/index.php?m=";
	public static final String APPSERVER = "http://www.autoservice.example";
	public static final String client_version = "1.2.1";

	public static String getClientVersion(ContextWrapper thisContext) {
		String versionName;
		PackageManager pm = thisContext.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(thisContext.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e1) {

			e1.printStackTrace();
			// Falls back to the built-in constant when the package manager cannot find this
			// package.
			versionName = client_version;
		}

		return versionName;
	}

	public static String getSystime() {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddhhmmss");

		return formatter.format(new Date(System.currentTimeMillis()));

	}


	/**
	 * Picks the unit by comparing against powers of 1024 and divides once per step. For example,
	 * 1536 gives 1536/1024 = 1.5, formatted as "1.50 K", while 500 stays "500 B". Negative sizes
	 * fall into the bytes branch because they are below 1024.
	 */
	public static String getFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#.00");
		StringBuffer sb = new StringBuffer();
		if (size < 1024l) {
			sb.append(size).append(" B");
		} else if (size < 1024l * 1024) {
			sb.append(df.format((double) size / 1024)).append(" K");
		} else if (size < 1024l * 1024 * 1024) {
			sb.append(df.format((double) size / 1024 / 1024)).append(" M");
		} else {
			sb.append(df.format((double) size / 1024 / 1024 / 1024)).append(
					" G");
		}
		return sb.toString();
	}


	public static String getStrTime() {

		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");

		return formatter.format(new Date(System.currentTimeMillis()));
	}

}
