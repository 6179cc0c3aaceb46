/*
 * CraftyOverlay theme in slot 3 reads themes/CraftyOverlay/, keeps the base effect and frame
 * drawing, and filters the bitmap with hue 1.026, saturation 0.02 and brightness -3 through
 * SuperFilter, in that order.
 */
package com.peldaro.android.library.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.peldaro.android.library.image.filtering.SuperFilter;

public class CraftyOverlay extends BaseTheme {

	public CraftyOverlay(Context context) {
		super(context, "CraftyOverlay", ThemeManager.CRAFTY_THEME);
	}
	
	protected void drawFilter(Bitmap bitmap, Canvas canvas) {
		super.drawFilter(bitmap, canvas);
		
		SuperFilter filter = new SuperFilter(bitmap,false);
		
		filter.core.hue(1.026f);
		filter.core.saturation(0.02f);
		filter.core.brightness(-3);
		
		filter.release();
	}
}
