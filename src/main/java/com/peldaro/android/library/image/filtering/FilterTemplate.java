/*
 * Ten fixed colour presets, each applied to a SuperFilter by chaining Core adjustments and, for
 * some, Blend operations against layers taken from the same image. effection maps a preset number
 * to one method. Every preset edits the passed filter's bitmap in place and returns that same
 * object. Layered presets call duplicate first, which copies the bitmap, so side layers can change
 * without touching the base until they are blended in.
 */
package com.peldaro.android.library.image.filtering;

import android.util.Log;

/***
 * Filter Presets
 * 
 */
@SuppressWarnings("static-access")
public class FilterTemplate {

	/**
	 * Presets are numbered 1 through 10, matching the cases in effection; callers loop over this
	 * count to build one entry per preset.
	 */
	public static final int EFFECTION_COUNT = 10;

	public static SuperFilter effection(SuperFilter sf, int no) {
		switch (no) {
		case 1:
			return e1(sf);
		case 2:
			return e2(sf);
		case 3:
			return e3(sf);
		case 4:
			return e4(sf);
		case 5:
			return e5(sf);
		case 6:
			return e6(sf);
		case 7:
			return e7(sf);
		case 8:
			return e8(sf);
		case 9:
			return e9(sf);
		case 10:
			return e10(sf);
		// Any other number, including 0, only logs and falls through, so the filter is returned
		// unchanged.
		default:
			Log.d("Image Filter", "Not Supported Effection");
			break;
		}
		return sf;
	}

	public static SuperFilter e1(SuperFilter filtr){

		// The copy is taken before any edit, so this layer starts from the unfiltered image.
		SuperFilter top = filtr.duplicate();

		top.core
		.saturation(0)
		.blur();

		// The blend comes before the tint, so the tint acts on the combined result.
		filtr.blend.multiply(top);

		filtr.core
		.tint(new float[] { 60, 35, 10 }, new float[] { 170, 140, 160 })
		.contrast(0.8f)
		.brightness(10);

		return filtr;
	}
	public static SuperFilter e2(SuperFilter filtr){
		filtr.core.saturation(0.3f)
		.posterize(70)
		.tint(new float[] { 50, 35, 10 }, new float[] { 190, 190, 230 });
		return filtr;
	}

	public static SuperFilter e3(SuperFilter filtr){
		filtr.core
		.tint(new float[] { 60, 35, 10 }, new float[] { 170, 170, 230 })
		.contrast(0.8f);

		return filtr;
	}
	public static SuperFilter e4(SuperFilter filtr){
		filtr.core
		.grayScale()
		.tint(new float[] { 60, 60, 30 }, new float[] { 210, 210, 210 });	
		return filtr;
	}
	public static SuperFilter e5(SuperFilter filtr){
		filtr.core
		.tint(new float[] { 30, 40, 30 }, new float[] { 120, 170, 210 })
		.contrast(0.75f)
		.bias(1)
		.saturation(0.6f)
		.brightness(20);

		return filtr;
	}
	public static SuperFilter e6(SuperFilter filtr){
		filtr.core.saturation(0.4f)
		.contrast(0.75f)
		.tint(new float[] { 20, 35, 10 }, new float[] { 150, 160, 230 });
		return filtr;
	}
	public static SuperFilter e7(SuperFilter filtr){

		// top is copied before adjust runs below, so it keeps the original colours rather than the
		// adjusted ones.
		SuperFilter top = filtr.duplicate();
		top.core
		.tint(new float[] { 20, 35, 10 }, new float[] { 150, 160, 230 })
		.saturation(0.6f);

		filtr.core
		.adjust(0.1f, 0.7f, 0.4f)	
		.saturation(0.6f)
		.contrast(0.8f);

		filtr.blend.multiply(top);

		return filtr;
	}
	public static SuperFilter e8(SuperFilter filtr){

		SuperFilter top = filtr.duplicate();
		SuperFilter top1 = filtr.duplicate();
		SuperFilter top2 = filtr.duplicate();

		// All three copies were taken from the unedited image. top2 becomes a solid colour layer,
		// top1 a blurred copy and top a grey copy.
		top2.core.fill(167, 118, 12);
		top1.core.gaussianBlur();
		top.core.saturation(0);
		filtr.blend.overlay(top);

		// Each blend alters filtr before the next one runs, so the order is overlay, then the
		// blurred soft light, then the colour soft light.
		filtr.blend.softLight(top1);
		filtr.blend.softLight(top2);

		filtr.core
		.saturation(0.5f)
		.contrast(0.86f);

		return filtr;
	}
	public static SuperFilter e9(SuperFilter filtr){

		SuperFilter top2 = filtr.duplicate();
		SuperFilter top1 = filtr.duplicate();

		top1.core
		.fill(226, 217, 113)
		.saturation(0.2f);

		top2.core
		.gaussianBlur()
		.saturation(0.2f);

		// The solid fill in top1 is multiplied into the blurred copy first, and that combined
		// layer is later multiplied onto the tinted base.
		top2.blend.multiply(top1);

		filtr.core
		.saturation(0.2f)
		.tint(new float[] { 30, 45, 40 }, new float[] { 110, 190, 110 });

		filtr.blend.multiply(top2);

		// These run after the blend, so sharpening and contrast apply to the final composite.
		filtr.core
		.brightness(20)
		.sharpen()
		.contrast(1.1f);

		return filtr;
	}

	public static SuperFilter e10(SuperFilter filtr){
		filtr.core
		.sepia()
		.bias(0.6f);

		return filtr;
	}

}
