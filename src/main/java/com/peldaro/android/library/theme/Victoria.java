/*
 * Victoria theme in slot 10 reads themes/Victoria/ and blends its effect bitmap with DARKEN as an
 * edge-clamped shader, keeping the darker value per channel; it has no filter step of its own.
 */
package com.peldaro.android.library.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

public class Victoria extends BaseTheme {

	public Victoria(Context context) {
		super(context, "Victoria", ThemeManager.VICTORIA_THEME);
	}
	
	protected Paint getPaint(Bitmap bitmap) {
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		return paint;
	}
}
