/*
 * Floria theme in slot 7 reads themes/Floria/, blends its effect layer with LIGHTEN, keeping the
 * lighter value per channel, and applies one tone curve to every channel, the same steps as
 * Blowout.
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

public class Floria extends BaseTheme {

	public Floria(Context context) {
		super(context, "Floria", ThemeManager.FLORIA_THEME);
	}
	
	protected Paint getPaint(Bitmap bitmap) {
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		return paint;
	}
	
	protected void drawFilter(Bitmap bitmap, Canvas canvas) {
		super.drawFilter(bitmap, canvas);
		
		SuperFilter filter = new SuperFilter(bitmap,false);
		
		// Three control points, (0,0), (132,161) and (256,256): the ends lie on the diagonal and
		// the middle point sits above it.
		int[] curveX = {0, 132, 256};
		int[] curveY = {0, 161, 256};		
		filter.core.curve(SuperFilter.Core.CURVE_ALL, curveX, curveY);
		
		filter.release();
	}
}
