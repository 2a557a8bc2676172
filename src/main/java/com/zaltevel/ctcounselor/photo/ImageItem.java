package com.zaltevel.ctcounselor.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A picked picture: its file path and, once set or decoded, its bitmap.
 */
public class ImageItem {
	/** Longest side of a bitmap decoded from imagePath. */
	private static final int MAX_SIDE = 1024;

	public String imagePath;
	private Bitmap bitmap;

	/** The bitmap set with setBitmap, else one decoded (down-sampled) from imagePath. */
	public Bitmap getBitmap() {
		if (bitmap != null || imagePath == null) {
			return bitmap;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(imagePath, options);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
