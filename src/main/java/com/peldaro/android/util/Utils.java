package com.peldaro.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

	/**
	 * The path of name under the app's base folder on external storage; an empty name gives the
	 * folder itself.
	 */
	public static String getSDFilePath(Context context, String name) {
		return new File(context.getExternalFilesDir(null), name).getPath();
	}

	public static boolean createDir(String path) {
		return new File(path).mkdirs();
	}

	/**
	 * Creates the folder where it is missing. A hidden folder gets a .nomedia file, so the media
	 * scanner leaves its pictures out of the gallery.
	 */
	public static void ensureDir(Context context, String path, boolean hidden) {
		createDir(path);
		if (hidden)
			ensureFile(context, new File(path, ".nomedia").getPath());
	}

	/**
	 * Creates an empty file, and its folder, where the file is missing.
	 */
	public static void ensureFile(Context context, String path) {
		File file = new File(path);
		createDir(file.getParent());
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void copyFile(String src, String dest) {
		try {
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0)
				out.write(buffer, 0, count);
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static long getTimeMilis() {
		return System.currentTimeMillis();
	}

	/**
	 * Formats a time in milliseconds with a SimpleDateFormat pattern; 9000 with "ss" gives "09".
	 */
	public static String getDateString(long time, String format) {
		return new SimpleDateFormat(format).format(new Date(time));
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * The SDK level of the device.
	 */
	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Reads only the size of an image file, in outWidth and outHeight.
	 */
	public static BitmapFactory.Options getBitmapInfo(String path) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		return opt;
	}

	/**
	 * Decodes an image file scaled to fit inside width x height as scaleType says. A sampleSize of
	 * 0 picks the largest power of two that still decodes the image at least that size; filter
	 * smooths the scaling. A file that does not decode as an image is an IOException.
	 */
	public static Bitmap makeThumb(String path, int width, int height, int sampleSize,
			ImageScaleType scaleType, boolean filter) throws IOException {
		BitmapFactory.Options opt = getBitmapInfo(path);
		if (sampleSize == 0) {
			sampleSize = 1;
			while (opt.outWidth / (sampleSize * 2) >= width && opt.outHeight / (sampleSize * 2) >= height)
				sampleSize *= 2;
		}
		opt.inJustDecodeBounds = false;
		opt.inSampleSize = sampleSize;
		Bitmap source = BitmapFactory.decodeFile(path, opt);
		if (source == null)
			throw new IOException("Cannot decode " + path);
		float scale = Math.min((float) width / source.getWidth(), (float) height / source.getHeight());
		Bitmap thumb = Bitmap.createScaledBitmap(source, Math.round(source.getWidth() * scale),
				Math.round(source.getHeight() * scale), filter);
		if (thumb != source)
			source.recycle();
		return thumb;
	}

	/**
	 * Loads an image from the app's assets.
	 */
	public static Drawable getBitmapDrawable(Context context, String assetPath) throws IOException {
		InputStream in = context.getAssets().open(assetPath);
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		in.close();
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * Aims intent at the installed app that best handles it: the one in preferredPackage, else the
	 * first whose package or activity name contains nameHint. With no match the intent is left for
	 * the chooser to offer every app.
	 */
	public static Intent getBestIntentInfo(Context context, Intent intent, String nameHint, String preferredPackage) {
		ResolveInfo best = null;
		for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
			String name = (info.activityInfo.packageName + info.activityInfo.name).toLowerCase();
			if (info.activityInfo.packageName.equals(preferredPackage)) {
				best = info;
				break;
			}
			if (best == null && name.contains(nameHint))
				best = info;
		}
		if (best != null)
			intent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
		return intent;
	}
}
