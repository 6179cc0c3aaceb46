/*
 * Checks image filtering under Robolectric in three ways. Every numbered FilterTemplate preset
 * must change a 6 x 6 test picture and must differ from every other preset. Single SuperFilter
 * core operations must reach hand-worked pixel values on one-colour pictures. CheapFilter must
 * give, pixel for pixel, the same ARGB array as SuperFilter for each core and blend operation the
 * two share. Further tests pin down release's recycling, multiply's identity with white, and
 * CheapFilter's own Gaussian blur and Sobel edges. Each check builds fresh bitmaps, so no state
 * carries from one test to the next.
 */
package com.peldaro.android.library.image.filtering;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Arrays;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SuperFilterTest {

	/** A 6 x 6 picture whose channels run across the whole range. */
	private static Bitmap picture() {
		Bitmap bitmap = Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888);
		// Red steps through 0, 51, ..., 255 across x and green the same down y, so all 36 pixels
		// differ; blue mixes both coordinates modulo 256.
		for (int y = 0; y < 6; y++)
			for (int x = 0; x < 6; x++)
				bitmap.setPixel(x, y, Color.rgb(x * 51, y * 51, (x * 7 + y * 13) * 5 % 256));
		return bitmap;
	}

	private static int[] pixels(Bitmap bitmap) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		// With the stride equal to the width this gives row-major ARGB ints, pixel (x, y) at y *
		// width + x, the layout compared against CheapFilter.getCurrentImageData.
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return pixels;
	}

	/** The r, g, b of a 3 x 3 picture of one colour after op. */
	private static int[] after(int color, Consumer<SuperFilter.Core> op) {
		// Three by three, so the middle pixel read at (1, 1) has a full ring of same-coloured
		// neighbours and neighbourhood operations such as blur are checked without edge handling.
		Bitmap bitmap = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		SuperFilter filter = new SuperFilter(bitmap);
		op.accept(filter.core);
		int c = filter.getBitmap().getPixel(1, 1);
		return new int[] {Color.red(c), Color.green(c), Color.blue(c), Color.alpha(c)};
	}

	/**
	 * The expected value for an opaque result, in the r, g, b, alpha order that after returns.
	 */
	private static int[] rgba(int r, int g, int b) {
		return new int[] {r, g, b, 255};
	}

	@Test
	public void eachPresetChangesThePictureInItsOwnWay() {
		int[] original = pixels(picture());
		// One slot past the count, so results[no] is indexed by the preset number, which starts at
		// 1; slot 0 stays null.
		int[][] results = new int[FilterTemplate.EFFECTION_COUNT + 1][];
		for (int no = 1; no <= FilterTemplate.EFFECTION_COUNT; no++) {
			results[no] = pixels(FilterTemplate.effection(new SuperFilter(picture()), no).getBitmap());
			assertFalse("preset " + no, Arrays.equals(original, results[no]));
			// Compares only with earlier presets, so each pair is checked once.
			for (int other = 1; other < no; other++)
				assertFalse("presets " + other + " and " + no, Arrays.equals(results[other], results[no]));
		}
	}

	@Test
	public void coreOperationsFollowTheirWorkedValues() {
		int color = Color.rgb(250, 5, 100);
		// The expected values clamp at 255: 250 + 10 stops at 255, while 5 + 10 gives 15 and 100 +
		// 10 gives 110.
		assertArrayEquals(rgba(255, 15, 110), after(color, c -> c.brightness(10)));
		// Here green goes 5 - 30, below zero, and clamps to 0.
		assertArrayEquals(rgba(220, 0, 70), after(color, c -> c.brightness(-30)));
		// Factor 0 gives the grey 100, 100, 100, which equals the channels' mean here; factor 2
		// spreads them from it, so 200 becomes 300 and clamps to 255, and 0 becomes -100 and
		// clamps to 0.
		assertArrayEquals(rgba(100, 100, 100), after(Color.rgb(200, 100, 0), c -> c.saturation(0)));
		assertArrayEquals(rgba(255, 100, 0), after(Color.rgb(200, 100, 0), c -> c.saturation(2)));
		// tint scales by 255 / (max - min) in whole numbers: 2, 2 and 1 here
		assertArrayEquals(rgba(80, 0, 190), after(Color.rgb(100, 30, 200),
				c -> c.tint(new float[] {60, 35, 10}, new float[] {170, 140, 160})));
		// Contrast 0 flattens every channel to the mid grey 127, whatever its value; contrast 2
		// pushes 192 past 255, so it clamps to white.
		assertArrayEquals(rgba(127, 127, 127), after(Color.rgb(10, 128, 250), c -> c.contrast(0)));
		assertArrayEquals(rgba(255, 255, 255), after(Color.rgb(192, 192, 192), c -> c.contrast(2)));
		// Each expected channel is rounded down to a multiple of 63: 200 to 189, 100 to 63 and 62
		// to 0.
		assertArrayEquals(rgba(189, 63, 0), after(Color.rgb(200, 100, 62), c -> c.posterize(4)));
		// the tone curve through (0, 0), (132, 161), (256, 256), on the channels its bits name
		int[] x = {0, 132, 256}, y = {0, 161, 256};
		// Red 132 sits on the curve's middle point and goes to 161; green 66 is halfway along the
		// first segment, 80.5, expected as 80.
		assertArrayEquals(rgba(161, 80, 0), after(Color.rgb(132, 66, 0), c -> c.curve(SuperFilter.Core.CURVE_ALL, x, y)));
		// With only the red bit set, green keeps its 66 while red still maps to 161.
		assertArrayEquals(rgba(161, 66, 0), after(Color.rgb(132, 66, 0), c -> c.curve(SuperFilter.Core.CURVE_RED, x, y)));
		// hue 1 keeps the colour; another factor turns it and keeps grey as it is
		assertArrayEquals(rgba(200, 100, 50), after(Color.rgb(200, 100, 50), c -> c.hue(1)));
		// For 1.5 only a change is asserted; the exact turned colour is not pinned down.
		assertFalse(Arrays.equals(rgba(200, 100, 50), after(Color.rgb(200, 100, 50), c -> c.hue(1.5f))));
		assertArrayEquals(rgba(90, 90, 90), after(Color.rgb(90, 90, 90), c -> c.hue(1.5f)));
		// 255 * 0.5 = 127.5 is expected as 127; index 3 of after's result is alpha.
		assertEquals(127, after(Color.WHITE, c -> c.opacity(0.5f))[3]);
		// blur's weights add up to 1, and each of the nine products is truncated: 120 gives 117
		assertArrayEquals(rgba(117, 117, 117), after(Color.rgb(120, 120, 120), c -> c.blur()));
	}

	@Test
	public void releaseRecyclesOnlyTheFiltersOwnCopy() {
		Bitmap source = picture();
		// The one-argument constructor's release recycles the bitmap getBitmap returns; with false
		// as the second argument, release leaves the passed bitmap unrecycled.
		SuperFilter copying = new SuperFilter(source);
		copying.release();
		assertTrue(copying.getBitmap().isRecycled());
		new SuperFilter(source, false).release();
		assertFalse(source.isRecycled());
	}

	@Test
	public void multiplyWithWhiteKeepsTheBase() {
		SuperFilter base = new SuperFilter(picture());
		Bitmap white = Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888);
		white.eraseColor(Color.WHITE);
		base.blend.multiply(new SuperFilter(white));
		// White is 255 in every channel, so the product must equal the picture exactly; a newly
		// built picture() is the expectation, apart from base's changed bitmap.
		assertArrayEquals(pixels(picture()), pixels(base.getBitmap()));
	}

	/** Runs the same operation through both filters on the test picture. */
	private static void same(String name, Consumer<SuperFilter> native_, Consumer<CheapFilter> java) {
		// Each filter starts from its own copy of the test picture, so neither sees the other's
		// changes.
		SuperFilter superFilter = new SuperFilter(picture());
		CheapFilter cheapFilter = new CheapFilter(picture());
		native_.accept(superFilter);
		java.accept(cheapFilter);
		assertArrayEquals(name, cheapFilter.getCurrentImageData(), pixels(superFilter.getBitmap()));
	}

	private static void sameBlend(String name, BiConsumer<SuperFilter, SuperFilter> native_,
			BiConsumer<CheapFilter, CheapFilter> java) {
		Bitmap top = picture();
		// Only picture's size is kept: the top layer is one flat colour with a single odd pixel at
		// (2, 3), so blends are checked on a uniform area and on a lone change.
		top.eraseColor(Color.rgb(30, 140, 220));
		top.setPixel(2, 3, Color.rgb(250, 10, 129));
		// Each side wraps top in its own filter of its own kind.
		same(name, s -> native_.accept(s, new SuperFilter(top)), c -> java.accept(c, new CheapFilter(top)));
	}

	@Test
	public void cheapFilterComputesWhatTheNativeLibraryComputes() {
		same("adjust", s -> s.core.adjust(0.1f, 0.7f, -0.4f), c -> c.core.adjust(0.1f, 0.7f, -0.4f));
		same("brightness", s -> s.core.brightness(-40), c -> c.core.brightness(-40));
		same("fill", s -> s.core.fill(167, 118, 12), c -> c.core.fill(167, 118, 12));
		same("saturation", s -> s.core.saturation(0.38f), c -> c.core.saturation(0.38f));
		same("threshold", s -> s.core.threshold(100), c -> c.core.threshold(100));
		same("posterize", s -> s.core.posterize(70), c -> c.core.posterize(70));
		same("gamma", s -> s.core.gamma(1.1f), c -> c.core.gamma(1.1f));
		same("negative", s -> s.core.negative(), c -> c.core.negative());
		same("grayScale", s -> s.core.grayScale(), c -> c.core.grayScale());
		// SuperFilter's tint takes float arrays and CheapFilter's takes int arrays; both get the
		// same whole numbers.
		same("tint", s -> s.core.tint(new float[] {60, 35, 10}, new float[] {170, 140, 160}),
				c -> c.core.tint(new int[] {60, 35, 10}, new int[] {170, 140, 160}));
		same("mask", s -> s.core.mask(0xF0, 0x0F, 0xAA), c -> c.core.mask(0xF0, 0x0F, 0xAA));
		same("sepia", s -> s.core.sepia(), c -> c.core.sepia());
		same("bias", s -> s.core.bias(0.6f), c -> c.core.bias(0.6f));
		same("contrast", s -> s.core.contrast(0.8f), c -> c.core.contrast(0.8f));
		same("blur", s -> s.core.blur(), c -> c.core.blur());
		same("sharpen", s -> s.core.sharpen(), c -> c.core.sharpen());
		same("bump", s -> s.core.bump(), c -> c.core.bump());
		same("gaussianBlur", s -> s.core.gaussianBlur(), c -> c.core.gaussianBlur());
		sameBlend("multiply", (s, t) -> s.blend.multiply(t), (c, t) -> c.blend.multiply(t));
		sameBlend("screen", (s, t) -> s.blend.screen(t), (c, t) -> c.blend.screen(t));
		sameBlend("overlay", (s, t) -> s.blend.overlay(t), (c, t) -> c.blend.overlay(t));
		sameBlend("softLight", (s, t) -> s.blend.softLight(t), (c, t) -> c.blend.softLight(t));
		sameBlend("addition", (s, t) -> s.blend.addition(t), (c, t) -> c.blend.addition(t));
		sameBlend("difference", (s, t) -> s.blend.difference(t), (c, t) -> c.blend.difference(t));
		sameBlend("exclusion", (s, t) -> s.blend.exclusion(t), (c, t) -> c.blend.exclusion(t));
	}

	@Test
	public void cheapGaussianBlurKeepsAFlatPicture() {
		// Seven by seven, so the centre pixel (3, 3), at index 3 * 7 + 3, has its whole 5 x 5
		// neighbourhood inside the picture.
		Bitmap grey = Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888);
		grey.eraseColor(Color.rgb(120, 120, 120));
		CheapFilter filter = new CheapFilter(grey);
		filter.core.gaussianBlur();
		// the weights add up to about 1, and each of the 25 products is truncated: 120 gives 110
		assertEquals(110, Color.red(filter.getCurrentImageData()[3 * 7 + 3]));
	}

	@Test
	public void cheapSobelFindsEdgesFromDarkToBrightAndBack() {
		// black, white, black columns: the left edge rises, the right one falls
		Bitmap stripes = Bitmap.createBitmap(6, 3, Bitmap.Config.ARGB_8888);
		stripes.eraseColor(Color.BLACK);
		for (int y = 0; y < 3; y++)
			for (int x = 2; x < 4; x++)
				stripes.setPixel(x, y, Color.WHITE);
		CheapFilter filter = new CheapFilter(stripes);
		filter.core.edgeDetection("sobel");
		// Only the middle row, indices 6 to 11, is checked. Columns 1 to 4 border the white stripe
		// and come out white, the falling side the same as the rising one; columns 0 and 5 touch
		// no edge and stay black.
		int[] row = Arrays.copyOfRange(filter.getCurrentImageData(), 6, 12);
		assertArrayEquals(new int[] {Color.BLACK, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK}, row);
	}
}
