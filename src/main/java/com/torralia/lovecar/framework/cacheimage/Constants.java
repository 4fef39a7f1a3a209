/*
 * Fixed settings for network image loading: a logging switch and tag, cache capacity, local cache
 * folder and file suffix, thread count, read limit and connect timeout.
 */
package com.torralia.lovecar.framework.cacheimage;

public class Constants {
	/**
	 * 是否开启输出log
	 */
	public static final boolean DEBUG = true;

	/**
	 * 默认标记
	 */
	public static final String TAG = "NetWorkImageView";

	/**
	 * 默认最大缓存容量
	 */
	public static final int LEVEL_TWO_CACHE_CAPACITY = 5;

	/**
	 * 本地缓存相关配置
	 */
	public static final String IMAGE_CACHE_DIR = "yuyi/pic";

	/**
	 * 图片格式
	 */
	public static final String WHOLESALE_CONV = ".png";

	/**
	 * 默认最大线程数
	 */
	public static final int MAX_THREADS = 2;

	/**
	 * 最大读取字节数，默认100KB
	 */
	public static final int MAX_SIZE = 100 * 1024;

	/**
	 * 默认超时时间
	 */
	public static final int CONNECT_TIMEOUT = 60;

}
