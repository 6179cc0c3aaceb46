/*
 * Brownie theme in slot 1 reads themes/Brownie/ and keeps the base effect and frame steps; its
 * filter step runs one SuperFilter saturation pass with the factor 0.38 on the bitmap and then
 * releases the filter.
 */
package com.peldaro.android.library.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.peldaro.android.library.image.filtering.SuperFilter;

/**
 * getPaint is not overridden, so any effect layer uses the plain base Paint.
 */
public class Brownie extends BaseTheme {
	private static final float saturation = 0.8f;
	private static final float brightness = 1f;
	private static final float contrast = 0.9f;
	
	public Brownie(Context context) {
		super(context, "Brownie", ThemeManager.BROWNIE_THEME);
	}
	
	protected void drawFilter(Bitmap bitmap, Canvas canvas) {
		super.drawFilter(bitmap, canvas);
		SuperFilter filter = new SuperFilter(bitmap,false);
		
		filter.core.saturation(0.38f);
		
		filter.release();		
	}
}
