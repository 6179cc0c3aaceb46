/*
 * Tests three helpers against Robolectric's shadows. getBestIntentInfo must choose among
 * activities registered for a send intent. makeThumb must scale a JPEG written to the cache
 * directory. A TimeEventManager refresh event must arrive on the main looper after its delay,
 * which the test drives by advancing the looper's clock by hand.
 */
package com.peldaro.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Registers one activity as a handler for intent through Robolectric's package manager shadow,
	 * so package-manager lookups for that intent list it.
	 */
	private void install(Intent intent, String packageName, String activity) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = activity;
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	@Test
	public void bestIntentPrefersThePackageThenTheNameHint() {
		Intent send = new Intent(Intent.ACTION_SEND).setType("plain/text");
		// With no handler, and then with only a handler that matches neither the preferred package
		// nor the hint, the returned intent has no component. Each call gets its own copy of send,
		// so a component set on one call's intent cannot reach the next call or send itself.
		assertNull(Utils.getBestIntentInfo(context, new Intent(send), "mail", "org.example.preferred").getComponent());
		install(send, "org.example.notes", "org.example.notes.Share");
		assertNull(Utils.getBestIntentInfo(context, new Intent(send), "mail", "org.example.preferred").getComponent());
		install(send, "org.example.mailer", "org.example.mailer.Compose");
		install(send, "org.example.preferred", "org.example.preferred.Send");
		// The preferred package wins over the handler matching the hint; when another package is
		// preferred, the handler whose package and class names contain "mail" is chosen.
		assertEquals("org.example.preferred.Send",
				Utils.getBestIntentInfo(context, new Intent(send), "mail", "org.example.preferred").getComponent().getClassName());
		assertEquals("org.example.mailer.Compose",
				Utils.getBestIntentInfo(context, new Intent(send), "mail", "org.example.other").getComponent().getClassName());
	}

	@Test
	public void thumbKeepsItsProportionsInsideTheBox() throws Exception {
		File file = new File(context.getCacheDir(), "wide.jpg");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// A 400 x 200 picture fitted into a 100 x 100 box scales by 1/4, giving 100 x 50 with its
		// 2:1 ratio kept.
		Bitmap thumb = Utils.makeThumb(file.getPath(), 100, 100, 0, ImageScaleType.SCALE_FIT_PROPER, true);
		assertEquals(100, thumb.getWidth());
		assertEquals(50, thumb.getHeight());
	}

	@Test
	public void timeEventArrivesOnTheMainThreadAfterItsDelay() {
		final List<Integer> events = new ArrayList<Integer>();
		TimeEventManager.safeGetEventManager().addRefreshTimeEventMessage(context, new TimeEventListener() {
			public void onTimeEvent(int eventId, long scheduledTime) {
				// The listener checks that it runs on the main looper and records eventId, so
				// deliveries can be counted.
				assertEquals(Looper.getMainLooper(), Looper.myLooper());
				events.add(eventId);
			}
		}, 1000L);
		// The main looper's clock is advanced by hand: nothing arrives at 999 ms, and exactly one
		// event arrives at 1000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertEquals(0, events.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(1, events.size());
	}
}
