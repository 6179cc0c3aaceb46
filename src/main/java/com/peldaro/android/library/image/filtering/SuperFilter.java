/*
 * Wraps an Android Bitmap and exposes two groups of image operations, mostly implemented in the
 * native "filter" library. Core makes single-image adjustments, and Blend combines the bitmap with
 * another SuperFilter. Both inner objects hold the same bitmap as their outer filter, so every
 * operation writes into that one bitmap. Core calls return the Core so they can be chained. The
 * kernel filters call native convolve and then setPixels to write the result back. By default the
 * constructor copies the source into a mutable ARGB_8888 bitmap, and release recycles only such
 * copies.
 */
package com.peldaro.android.library.image.filtering;

import android.graphics.Bitmap;

import junit.framework.Assert;

public class SuperFilter {

	public Core core;
	public Blend blend;
	private Bitmap mBitmap;
	private boolean isCopy = false;
	private int w, h;

	static {
		// Runs once when the class loads, before any native method is called; init receives the
		// two inner classes.
		System.loadLibrary("filter");
		init(Core.class, Blend.class);
	}

	private static native void init(Class<Core> c, Class<Blend> b);

	public class Blend {

		private Bitmap mBitmap;
		private int w, h;

		public Blend(Bitmap bitmap) {
			setBitmap(bitmap);
		}

		public void setBitmap(Bitmap bitmap) {
			// A null bitmap is ignored and the previous one is kept. The constructor relies on
			// this when it builds Core and Blend before mBitmap is chosen.
			if (bitmap != null) {
				mBitmap = bitmap;

				w = mBitmap.getWidth();
				h = mBitmap.getHeight();
			}
		}

		public native void multiply(SuperFilter superfilter);

		public native void screen(SuperFilter superfilter);

		public native void overlay(SuperFilter superfilter);

		public native void softLight(SuperFilter superfilter);

		public native void addition(SuperFilter superfilter);

		public native void difference(SuperFilter superfilter);

		public native void exclusion(SuperFilter superfilter);
	}

	public class Core {

		private Bitmap mBitmap;
		private int w, h;

		public static final int CURVE_RED = 0x01;
		public static final int CURVE_GREEN = 0x02;
		public static final int CURVE_BLUE = 0x04;
		/**
		 * These are bit flags, so CURVE_ALL is 0x01|0x02|0x04 = 0x07, which selects all three
		 * channels.
		 */
		public static final int CURVE_ALL = CURVE_RED | CURVE_GREEN | CURVE_BLUE;

		public Core(Bitmap bitmap) {
			setBitmap(bitmap);
		}

		public void setBitmap(Bitmap bitmap) {
			if (bitmap != null) {
				mBitmap = bitmap;

				w = mBitmap.getWidth();
				h = mBitmap.getHeight();
			}
		}

		public Core bump() {// Embossment
			// Four weights of +1 and three of -1 sum to 1, so flat areas keep their value.
			float[][] matrix = { { -1, -1, 0 }, { -1, 1, 1 }, { 0, 1, 1 } };
			int[] pixels = convolve(matrix);
			setPixels(pixels);

			return this;
		}

		public Core blur() {
			// The weights are divided by their sum, 14, so flat areas keep their colour.
			float[][] matrix = { { 1 / 14f, 2 / 14f, 1 / 14f }, { 2 / 14f, 2 / 14f, 2 / 14f },
					{ 1 / 14f, 2 / 14f, 1 / 14f } };

			int[] pixels = convolve(matrix);
			setPixels(pixels);

			return this;
		}

		public Core gaussianBlur() {
			// A 5x5 kernel, symmetric about its centre, with the largest weight in the middle and
			// smaller weights toward the edges.
			float[][] matrix = {
					{ 0.0036630037f, 0.014652015f, 0.025641026f, 0.014652015f, 0.0036630037f },
					{ 0.014652015f, 0.05860806f, 0.0952381f, 0.05860806f, 0.014652015f },
					{ 0.025641026f, 0.0952381f, 0.15018316f, 0.0952381f, 0.025641026f },
					{ 0.014652015f, 0.05860806f, 0.0952381f, 0.05860806f, 0.014652015f },
					{ 0.0036630037f, 0.014652015f, 0.025641026f, 0.014652015f, 0.0036630037f } };

			int[] pixels = convolve(matrix);
			setPixels(pixels);

			return this;
		}

		public Core sharpen() {
			// The centre weight of 1.8 minus four neighbours of 0.2 sums to 1. Flat areas stay
			// unchanged, and only differences from neighbours are amplified.
			float[][] matrix = { { 0, -0.2f, 0 }, { -0.2f, 1.8f, -0.2f },
					{ 0, -0.2f, 0 } };

			int[] pixels = convolve(matrix);
			setPixels(pixels);

			return this;
		}

		public native int[] convolve(float[][] matrix);

		public native Core grayScale();// Grayscale

		public native Core hue(float degree); // Hue

		public native Core saturation(float factor); // Saturation

		public native Core bias(float factor); // Bias

		public native Core adjust(float r, float g, float b);

		public native Core contrast(float factor); // Contrast

		public native Core brightness(int factor); // Brightness

		public native Core gamma(float factor); // Gamma

		public native Core curve(int direction, int[] curves, int[] offsets); // Curve

		public native Core negative(); // Negative

		public native Core mask(int color, int intensity, int level); // Mask

		public native Core fill(int red, int green, int blue); // fill

		public native Core tint(float[] a, float[] b); // Tint

		public native Core opacity(float factor); // Opacity

		public native Core threshold(int threshold); // Threshold

		public native Core posterize(float divider); // Posterize

		public native Core sepia(); // Sepia

		public native void setPixels(int[] pixels);

	}

	public SuperFilter(Bitmap source, boolean copy) {
		// mBitmap is still null here, so these calls set nothing; the setBitmap calls below fill
		// in the bitmap once it is chosen.
		core = new Core(mBitmap);
		blend = new Blend(mBitmap);

		if (copy) {
			// copy with true gives a mutable ARGB_8888 bitmap that the operations can write to,
			// leaving source untouched.
			mBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
			isCopy = true;
		} else {
			// Without a copy, every operation alters the caller's bitmap directly.
			mBitmap = source;
		}

		core.setBitmap(mBitmap);
		blend.setBitmap(mBitmap);

		w = mBitmap.getWidth();
		h = mBitmap.getHeight();
		// Fails for a zero-sized bitmap.
		Assert.assertTrue(w > 0 && h > 0);
	}

	public SuperFilter(Bitmap source) {
		this(source, true);
	}

	public void release() {
		// A bitmap passed in with copy false belongs to the caller and is never recycled here.
		if (isCopy && mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
	}

	private native boolean init(Bitmap bitmap);

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public SuperFilter duplicate() {
		// The one-argument constructor always copies, so the duplicate can be edited and later
		// blended without changing this filter.
		return new SuperFilter(mBitmap);
	}

	/**
	 * Holds one instance per thread, created on first use by getRGBData.
	 */
	private static ThreadLocal<RGB> shareStore = new ThreadLocal<RGB>();

	public static RGB getRGBData() {
		RGB rgb = shareStore.get();
		if (rgb == null) {
			rgb = new RGB();
			shareStore.set(rgb);
		}
		return rgb;
	}
}
