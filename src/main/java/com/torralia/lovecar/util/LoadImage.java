package com.torralia.lovecar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from the network in the background and keeps them in a memory cache shared by
 * every LoadImage. HttpURLConnection follows the JVM's proxy settings by itself.
 */
public class LoadImage {
	private static final String TAG = "LoadImage";

	// an eighth of the heap, counted in KB
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Same KB unit as the max size: a 64 MB heap gives 8192 KB, room for about eight 1 MB
			// bitmaps.
			return value.getRowBytes() * value.getHeight() / 1024;
		}
	};
	/**
	 * At most three downloads run at once; the rest wait in the queue.
	 */
	private static final ExecutorService pool = Executors.newFixedThreadPool(3);
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private Context context;
	private ImageLoadListener listener;

	public interface ImageLoadListener {
		void imageLoadOk(Bitmap bitmap, String url);
	}

	/**
	 * listener may be null; then loaded images only go to the cache.
	 */
	public LoadImage(Context context, ImageLoadListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Returns the cached bitmap, or null and starts loading it. When it arrives the listener is
	 * called on the main thread with the bitmap and this url.
	 */
	public Bitmap getBitmap(final String url) {
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		// A failed or undecodable download caches nothing and never calls the listener, so the
		// next getBitmap tries again.
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bm = download(url);
				if (bm == null) {
					return;
				}
				cache.put(url, bm);
				if (listener != null) {
					// Posting to the main looper lets the listener touch views.
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.imageLoadOk(bm, url);
						}
					});
				}
			}
		});
		return null;
	}

	private Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Up to 5 s to connect and 15 s between reads before the download fails.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			Log.e(TAG, "load " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
