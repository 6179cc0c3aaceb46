/*
 * Film theme in slot 6 reads themes/Film/ but skips the effect layer, so applyBitmap only runs its
 * hue and saturation filter and draws the frame.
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

public class Film extends BaseTheme {

	public Film(Context context) {
		super(context, "Film", ThemeManager.FILM_THEME);
	}
	
	/**
	 * Left empty, so a loaded effect.png is never drawn by applyBitmap.
	 */
	protected void drawEffect(Bitmap bitmap, Canvas canvas) {
	}
	
	protected void drawFilter(Bitmap bitmap, Canvas canvas) {
		super.drawFilter(bitmap, canvas);
		
		SuperFilter filter = new SuperFilter(bitmap,false);
		
		filter.core.hue(0.926f);
		filter.core.saturation(0.97f);
		
		filter.release();
	}
	
	/**
	 * SCREEN blend with the effect bitmap as an edge-clamped shader.
	 */
	protected Paint getPaint(Bitmap bitmap) {
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		return paint;
	}	
}
