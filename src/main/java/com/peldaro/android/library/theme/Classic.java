/*
 * Classic theme in slot 2 reads themes/Classic/, keeps the base effect and frame drawing, and in
 * its filter step applies hue 0.97776 then saturation 0.91 to the bitmap through SuperFilter.
 */
package com.peldaro.android.library.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.peldaro.android.library.image.filtering.SuperFilter;

public class Classic extends BaseTheme {

	public Classic(Context context) {
		super(context, "Classic", ThemeManager.CLASSIC_THEME);
	}

	protected void drawFilter(Bitmap bitmap, Canvas canvas) {
		super.drawFilter(bitmap, canvas);
		SuperFilter filter = new SuperFilter(bitmap,false);
		
		filter.core.hue(0.97776f);
		filter.core.saturation(0.91f);		
		
		filter.release();
	}	
}
