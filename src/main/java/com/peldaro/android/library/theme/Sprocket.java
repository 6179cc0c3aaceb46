/*
 * Sprocket theme in slot 9 reads themes/Sprocket/, DARKEN-blends its effect layer so each channel
 * keeps the darker of photo and effect, then runs hue 0.832 and saturation 0.97 through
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

public class Sprocket extends BaseTheme {

	public Sprocket(Context context) {
		super(context, "Sprocket", ThemeManager.SPROCKET_THEME);
	}
	
	/**
	 * The shader clamps, so past the effect bitmap's edges its border pixels repeat across the
	 * canvas.
	 */
	protected Paint getPaint(Bitmap bitmap) {
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		return paint;
	}
	
	protected void drawFilter(Bitmap bitmap, Canvas canvas) {
		super.drawFilter(bitmap, canvas);
		
		SuperFilter filter = new SuperFilter(bitmap, false);
		
		filter.core.hue(0.832f);
		filter.core.saturation(0.97f);
		
		filter.release();
	}
}
