/*
 * Dresden theme in slot 4 reads themes/Dresden/, blends its effect bitmap over the photo with
 * DARKEN, keeping the darker value of each channel, and then adjusts hue, saturation and
 * brightness through SuperFilter.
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

public class Dresden extends BaseTheme {
	
	public Dresden(Context context) {
		super(context, "Dresden", ThemeManager.DRESDEN_THEME);
	}
	
	protected Paint getPaint(Bitmap bitmap) {
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		return paint;
	}
	
	protected void drawFilter(Bitmap bitmap, Canvas canvas) {
		super.drawFilter(bitmap, canvas);
		
		// The filter works on the bitmap argument and is released once its three adjustments have
		// run.
		SuperFilter filter = new SuperFilter(bitmap,false);		
		
		filter.core.hue(0.911f);
		filter.core.saturation(0.99f);
		filter.core.brightness(13);
		
		filter.release(); 
	}
}
