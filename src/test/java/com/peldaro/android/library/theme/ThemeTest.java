/*
 * Checks themes built from asset images. ThemeManager must list the eleven themes, in order, under
 * their asset folder names, each with a preview icon. A theme draws its layers onto a bitmap only
 * while a view is attached, and a missing layer image is left out.
 */
package com.peldaro.android.library.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.peldaro.android.library.image.filtering.SuperFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** Applies theme to a white picture of its frame's size, 64 x 96. */
	private static Bitmap apply(BaseTheme theme) {
		Bitmap bitmap = Bitmap.createBitmap(64, 96, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		// The canvas wraps the same bitmap, so the theme's layers are drawn straight into the
		// picture that is returned.
		theme.applyBitmap(bitmap, new Canvas(bitmap));
		return bitmap;
	}

	/** The colour of a theme's frame.png at its edge. */
	private int frameColor(String id) throws Exception {
		return BitmapFactory.decodeStream(context.getAssets().open("themes/" + id + "/frame.png")).getPixel(1, 1);
	}

	@Test
	public void eachThemeReadsItsNameAndPreviewFromItsAssets() {
		String[] ids = {"Blowout", "Brownie", "Classic", "CraftyOverlay", "Dresden", "FeranisOverlay",
				"Film", "Floria", "Foldie", "Sprocket", "Victoria"};
		ThemeManager manager = ThemeManager.getInstance(context);
		// Order is checked as well as the count: theme i must carry the i-th name.
		assertEquals(ids.length, manager.getThemeCount());
		for (int i = 0; i < ids.length; i++) {
			assertEquals(ids[i], manager.getTheme(i).getName());
			assertNotNull(ids[i], manager.getTheme(i).getPreviewIcon());
		}
	}

	@Test
	public void attachedLayersAreDrawnEffectFilterThenFrameOnTop() throws Exception {
		BaseTheme dresden = new Dresden(context);
		// plain is drawn before any view is attached and is the unthemed reference; after
		// detaching with null, the edge must match it again.
		Bitmap plain = apply(dresden);
		dresden.attachView(new FrameLayout(context));
		Bitmap themed = apply(dresden);
		// the frame covers the edge exactly as drawn; the middle takes the effect, then the filter
		int frame = frameColor("Dresden");
		assertEquals(frame, themed.getPixel(1, 1));
		assertNotEquals(frame, plain.getPixel(1, 1));
		assertNotEquals(plain.getPixel(32, 48), themed.getPixel(32, 48));
		dresden.detachView(null);
		assertEquals(plain.getPixel(1, 1), apply(dresden).getPixel(1, 1));
	}

	@Test
	public void aMissingLayerImageIsSkipped() throws Exception {
		BaseTheme brownie = new Brownie(context);
		brownie.attachView(new FrameLayout(context));
		Bitmap themed = apply(brownie);
		assertEquals(frameColor("Brownie"), themed.getPixel(1, 1));
		// no effect.png: the middle gets only the filter
		Bitmap filtered = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		filtered.eraseColor(Color.WHITE);
		// With false, the filter works on the bitmap it is given, so filtered itself holds the
		// white pixel after saturation 0.38, the value the theme's middle must match.
		new SuperFilter(filtered, false).core.saturation(0.38f);
		assertEquals(filtered.getPixel(0, 0), themed.getPixel(32, 48));
	}
}
