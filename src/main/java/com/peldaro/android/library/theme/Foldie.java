/*
 * Foldie theme in slot 8 reads themes/Foldie/, LIGHTEN-blends its effect layer so each channel
 * keeps the lighter of photo and effect, then applies saturation 0.86 and brightness 14 through
 * SuperFilter.
 */
package com.peldaro.android.library.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import com.peldaro.android.library.image.filtering.SuperFilter;

public class Foldie extends BaseTheme {

	public Foldie(Context context) {
		super(context, "Foldie", ThemeManager.FOLDIE_HAWN_THEME);
	}
	
	protected Paint getPaint(Bitmap bitmap) {
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		return paint;
	}
	
	protected void drawFilter(Bitmap bitmap, Canvas canvas) {
		super.drawFilter(bitmap, canvas);
		
		// The filter wraps the bitmap argument and is released after both adjustments.
		SuperFilter filter = new SuperFilter(bitmap, false);
		
		filter.core.saturation(0.86f);
		filter.core.brightness(14);
		
		filter.release();
	}
}
