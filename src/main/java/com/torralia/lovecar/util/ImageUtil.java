package com.torralia.lovecar.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtil {
	// longest side of the small image, in pixels
	private static final int LITTLE_SIZE = 200;

	/**
	 * Decodes an image file scaled down so its longest side is about LITTLE_SIZE pixels.
	 * Returns null when the file cannot be decoded.
	 */
	public static Bitmap parseHeadBitmapToLittle(String imgPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgPath, opts);
		// If the bounds decode fails the sizes are -1, sample stays 1 and the full decode returns
		// null.
		int longest = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		// Sample stays a power of two and stops before the decoded side drops under LITTLE_SIZE:
		// 3000 px gives sample 8 and 375 px, then scaling to 200.
		while (longest / (sample * 2) >= LITTLE_SIZE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(imgPath, opts);
		if (bitmap == null) {
			return null;
		}
		longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longest <= LITTLE_SIZE) {
			return bitmap;
		}
		float scale = (float) LITTLE_SIZE / longest;
		Bitmap little = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
		// createScaledBitmap may return the same bitmap; recycling it would free the result.
		if (little != bitmap) {
			bitmap.recycle();
		}
		return little;
	}
}
