package com.zaltevel.ctcounselor.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.zaltevel.ctcounselor.MyApplication;
import com.zaltevel.ctcounselor.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	private static final String TAG = "FileUtils";
	// Longest side of a picture compressed for upload
	private static final int UPLOAD_SIZE = 1024;

	public static File createSDDir(String dir) throws IOException {
		File file = new File(dir);
		if (!file.exists() && !file.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		return file;
	}

	/**
	 * Installs the bundled area database (res/raw/afinal) as the app's afinal.db, unless it is
	 * already there.
	 */
	public static void imporDatabase(Context context) {
		File db = context.getDatabasePath("afinal.db");
		if (db.exists()) {
			return;
		}
		db.getParentFile().mkdirs();
		try {
			copy(context.getResources().openRawResource(R.raw.afinal), new FileOutputStream(db));
		} catch (IOException e) {
			Log.e(TAG, "importing the database failed", e);
			db.delete();
		}
	}

	/**
	 * The file at path, created with its folders so another app can write into it.
	 */
	public static File getFile(String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			file.createNewFile();
		} catch (IOException e) {
			Log.e(TAG, "cannot create " + path, e);
		}
		return file;
	}

	public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "cannot read " + uri, e);
			return null;
		}
	}

	/**
	 * Decodes a large drawable with 2 bytes a pixel.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeResource(context.getResources(), resId, opt);
	}

	/**
	 * Decodes the drawable sub-sampled to about reqWidth x reqHeight; a size of 0 means full size.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
			int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	private static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			while (options.outWidth / (inSampleSize * 2) >= reqWidth
					&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Path of a smaller JPEG copy of the picture for upload. An empty path comes back as it is, and
	 * so does the path of a file that does not decode.
	 */
	public static String compressImg(String path) {
		if (TextUtils.isEmpty(path)) {
			return path;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options, UPLOAD_SIZE, UPLOAD_SIZE);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return path;
		}
		String compressed = saveBitmap(bitmap, "upload_" + System.currentTimeMillis());
		return compressed == null ? path : compressed;
	}

	/**
	 * Writes the bitmap as a JPEG file named fileName in the app's picture folder and returns its
	 * path, or null if it cannot be written.
	 */
	public static String saveBitmap(Bitmap bitmap, String fileName) {
		File file = new File(MyApplication.SD_DIR_IMG, fileName + ".jpg");
		return writeJpeg(bitmap, file) ? file.getAbsolutePath() : null;
	}

	static boolean writeJpeg(Bitmap bitmap, File file) {
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			Log.e(TAG, "cannot write " + file, e);
			return false;
		}
	}

	/**
	 * Text of a file in assets (UTF-8); empty if it cannot be read.
	 */
	public static String AssetsRead(Context context, String assetName) {
		try {
			return readText(context.getAssets().open(assetName));
		} catch (IOException e) {
			Log.e(TAG, "cannot read asset " + assetName, e);
			return "";
		}
	}

	public static boolean fileIsExists(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * Size in bytes of a single file.
	 */
	public static long getFileSizes(File file) {
		return file.length();
	}

	/**
	 * Opens the package installer on the APK file.
	 */
	public static void APKopenFile(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	// Copies in to out and closes both.
	static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			pipe(in, out);
		} finally {
			out.close();
		}
	}

	// Copies in to out and closes in; out stays open.
	static void pipe(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
	}

	// The rest of in as UTF-8 text; closes in.
	static String readText(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		pipe(in, out);
		return out.toString("UTF-8");
	}
}
