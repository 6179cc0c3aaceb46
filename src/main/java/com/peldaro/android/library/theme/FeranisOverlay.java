/*
 * FeranisOverlay theme, stored in slot 5 under FERRANIA_THEME, reads themes/FeranisOverlay/ and
 * blends its effect bitmap over the photo with DARKEN, so each channel keeps the darker of the
 * two.
 */
package com.peldaro.android.library.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

/**
 * drawFilter is not overridden, so only the effect and frame layers change the photo.
 */
public class FeranisOverlay extends BaseTheme {
	
	public FeranisOverlay(Context context) {
		super(context, "FeranisOverlay", ThemeManager.FERRANIA_THEME);
	}
	
	protected Paint getPaint(Bitmap bitmap) {
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		return paint;
	}
}
