/*
 * Drives the TestMain activity under Robolectric. Its list holds one thumbnail per FilterTemplate
 * preset, and tapping a thumbnail shows a loading view until the sample image is replaced by the
 * sample filtered with that preset.
 */
package com.peldaro.android.library.image.filtering.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peldaro.android.library.image.filtering.FilterTemplate;
import com.peldaro.android.library.image.filtering.R;
import com.peldaro.android.library.image.filtering.SuperFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestMainTest {

	@Test
	public void tappingAThumbnailShowsTheSampleFilteredByThatPreset() throws Exception {
		TestMain activity = Robolectric.buildActivity(TestMain.class).setup().get();
		LinearLayout list = (LinearLayout) activity.findViewById(R.id.llListLayout);
		ImageView sample = (ImageView) activity.findViewById(R.id.ivSample);
		Bitmap original = ((BitmapDrawable) sample.getDrawable()).getBitmap();
		assertEquals(FilterTemplate.EFFECTION_COUNT, list.getChildCount());

		// Child 2 is the third thumbnail, which matches preset 3, since presets are numbered from
		// 1.
		list.getChildAt(2).performClick();
		View loading = activity.findViewById(R.id.pbLoading);
		assertEquals(View.VISIBLE, loading.getVisibility());
		// Polls for up to about 10 seconds, 500 rounds of 20 ms, running the main looper's queued
		// tasks each round, until the loading view is no longer visible.
		for (int wait = 0; wait < 500 && loading.getVisibility() == View.VISIBLE; wait++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Bitmap shown = ((BitmapDrawable) sample.getDrawable()).getBitmap();
		assertTrue(shown.sameAs(FilterTemplate.effection(new SuperFilter(original), 3).getBitmap()));
		assertFalse(shown.sameAs(original));
	}
}
