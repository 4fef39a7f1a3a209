package com.torralia.lovecar.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class MyHelper {
	// the picture is sampled down until it fits in this size
	private static final float MAX_W = 480f;
	private static final float MAX_H = 800f;
	// JPEG quality drops until the picture is at most this many KB
	private static final int MAX_KB = 100;

	/**
	 * Shrinks a picture for upload: samples it down to about 480x800, then lowers the JPEG
	 * quality in steps of 10 until it is at most 100 KB, and decodes the result.
	 */
	public static Bitmap comp(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 here only serves to read the size from the encoded bytes.
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, opts);
		int w = opts.outWidth;
		int h = opts.outHeight;
		int sample = 1;
		// The longer side decides the ratio, truncated: 1920x1080 gives 4 and about 480x270, while
		// 1000x1500 gives 1 and keeps full size.
		if (w > h && w > MAX_W) {
			sample = (int) (w / MAX_W);
		} else if (w <= h && h > MAX_H) {
			sample = (int) (h / MAX_H);
		}
		if (sample <= 0) {
			sample = 1;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeStream(
				new ByteArrayInputStream(baos.toByteArray()), null, opts);
		return compressImage(bitmap);
	}

	private static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Stops at quality 10 even above 100 KB; the limit bounds the JPEG bytes, not the decoded
		// Bitmap that is returned.
		while (baos.toByteArray().length / 1024 > MAX_KB && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
	}
}
