/*
 * Loads a picture from a URL into the view. loadBitmap shows a placeholder, a shared thread pool
 * downloads and decodes the image, and the main-thread handler sets it, optionally clipped to
 * rounded corners. mUrl holds the latest request, so a late result for an earlier URL is dropped
 * when the view is reused. Corner rounding and radii come from layout attributes, with 5 dp radii
 * by default.
 */
package com.torralia.lovecar.framework.cacheimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.brileza.user.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 从网络加载图片的ImageView，可显示圆角
 */
public class NetWorkImageView extends ImageView {

	/**
	 * Shared by all instances, so the pool size caps concurrent downloads across all views.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(Constants.MAX_THREADS);
	/**
	 * Results are posted to the main thread, where the view may be changed.
	 */
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	private boolean isShowRoundCorner;
	private float roundWidth;
	private float roundHeight;
	/** 当前要显示的url，行复用时旧的结果不再设置 */
	private String mUrl;

	public NetWorkImageView(Context context) {
		super(context);
		init(context, null);
	}

	public NetWorkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		float density = context.getResources().getDisplayMetrics().density;
		// 5 dp in px, such as 10 px at density 2; layout attributes override it.
		roundWidth = 5 * density;
		roundHeight = 5 * density;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NetWorkImageView);
			isShowRoundCorner = a.getBoolean(R.styleable.NetWorkImageView_isShowRoundCorner, false);
			roundWidth = a.getDimension(R.styleable.NetWorkImageView_roundWidth, roundWidth);
			roundHeight = a.getDimension(R.styleable.NetWorkImageView_roundHeight, roundHeight);
			a.recycle();
		}
	}

	/**
	 * 先显示默认图，再在后台下载url的图片，下载完在主线程显示。
	 * roundCorner或布局里的isShowRoundCorner为true时画圆角。
	 */
	public void loadBitmap(final String url, int defaultResId, boolean roundCorner) {
		// The per-call flag can only turn rounding on; passing false does not turn off the layout
		// attribute.
		final boolean round = roundCorner || isShowRoundCorner;
		// Set on the calling thread before the download starts, so any earlier request still
		// running no longer matches.
		mUrl = url;
		// The placeholder shows at once, even when url is null or empty.
		setImageResource(defaultResId);
		if (url == null || url.length() == 0) {
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				// A failed download leaves the placeholder in place.
				if (bitmap == null) {
					return;
				}
				HANDLER.post(new Runnable() {
					@Override
					public void run() {
						// Compared on the main thread: if loadBitmap has since been called with
						// another URL, this bitmap is discarded.
						if (url.equals(mUrl)) {
							// Rounding also runs on the main thread, inside this post.
							setImageBitmap(round ? toRoundCorner(bitmap) : bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// The Constants value is multiplied by 1000 because these setters take milliseconds.
			conn.setConnectTimeout(Constants.CONNECT_TIMEOUT * 1000);
			conn.setReadTimeout(Constants.CONNECT_TIMEOUT * 1000);
			InputStream in = conn.getInputStream();
			// decodeStream returns null for data it cannot decode, which loadBitmap treats as a
			// failure.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			if (Constants.DEBUG) {
				Log.e(Constants.TAG, "load " + url + " failed: " + e);
			}
			return null;
		} finally {
			// conn stays null if the URL failed before a connection was opened.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 画成圆角图 */
	private Bitmap toRoundCorner(Bitmap bitmap) {
		// ARGB_8888 has an alpha channel, so the cut corners can be transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// Paints the rounded shape first as a mask; roundWidth and roundHeight are its x and y
		// radii.
		canvas.drawRoundRect(new RectF(rect), roundWidth, roundHeight, paint);
		// SRC_IN keeps the source bitmap only where the mask is drawn, so pixels outside the
		// rounded rectangle stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
