/*
 * Sets up process-wide services when the app starts. onCreate stores the instance for getContext,
 * configures the shared ImageLoader with default display options and then starts periodic location
 * updates. Each location fix writes the province and city into this object, and the getters return
 * them with a placeholder until a fix arrives. getContext returns null until onCreate has run.
 */
package com.torralia.lovecar.jpush;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class MyApplication extends Application  {
	private static final String TAG = "JPush";
	private static MyApplication mInstance = null;
	private LocationClient mLocClient;
	/**
	 * Set in onCreate and returned by getContext.
	 */
	private static MyApplication instance;

	public ImageLoader imageLoader = ImageLoader.getInstance();
	public DisplayImageOptions options;
	private String mCity;
	private String mProvince;

	@Override
	public void onCreate() {
		Log.d(TAG, "[ExampleApplication] onCreate");
		super.onCreate();
		instance = this;


		// Default options: images are cached on disc, scaled exactly to the target size and
		// decoded as RGB_565, which uses 2 bytes per pixel instead of 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Two low-priority threads load images, newest request first (LIFO), with a weak memory
		// cache, at most 30 files in the disc cache and MD5-named files. Downloads time out after
		// 5000 ms to connect and 15000 ms to read.
		ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(
				this)
				.threadPoolSize(2)
				.threadPriority(Thread.MIN_PRIORITY)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSizePercentage(2)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(30)
				.imageDownloader(
						new BaseImageDownloader(this, 5 * 1000, 15 * 1000))
				.writeDebugLogs().defaultDisplayImageOptions(options)
				.build();
		// init must run before any image is displayed, so it comes before the location setup.
		imageLoader.init(imageLoaderConfiguration);
		getAddress();
	}

	public static MyApplication getContext() {
		return instance;
	}

	private void getAddress() {
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(new BDLocationListenerImpl());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		// A location fix is requested every 5000 ms, so province and city refresh every five
		// seconds while the client runs.
		option.setScanSpan(5000);
		option.disableCache(false);// 启用缓存定位
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	public String getmCity() {
		// Returns "未知" until the first non-null fix has been received.
		return mCity == null ? "未知" : mCity;
	}

	public void setmCity(String mCity) {
		this.mCity = mCity;
	}

	public String getmProvince() {
		return mProvince == null ? "未知" : mProvince;
	}

	public void setmProvince(String mProvince) {
		this.mProvince = mProvince;
	}

	public class BDLocationListenerImpl implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// A fix that lacks a province or city falls back to "北京市" for that field, so after
				// the first fix the getters no longer return "未知".
				mProvince = location.getProvince() == null ? "北京市" : location
						.getProvince();
				mCity = location.getCity() == null ? "北京市" : location.getCity();
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}

	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

}
