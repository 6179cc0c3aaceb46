/*
 * Checks EditActivity under Robolectric against a known photo. Setup writes a gradient JPEG to the
 * path the editor reads, decodes it back as the reference and opens the editor. Tests compare what
 * the photo view shows with FilterTemplate.effection run on that reference, tap and drag the theme
 * row, and check Save and Share through toasts, JPEGs written beside the edited photo and
 * content-resolver inserts. The helpers idle the main looper after each step, so work the editor
 * posts is done before anything is asserted.
 */
package com.peldaro.android.camera.camera_plus.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.android.library.image.filtering.FilterTemplate;
import com.peldaro.android.library.image.filtering.SuperFilter;
import com.peldaro.android.ui.common.list.HorizontalListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
	private Bitmap photo;
	private EditActivity activity;

	/** Writes a known photo where the gallery pick leaves it, then opens the editor on it. */
	@Before
	public void openOnAKnownPhoto() throws Exception {
		Bitmap picture = Bitmap.createBitmap(90, 135, Bitmap.Config.ARGB_8888);
		// Every pixel differs: red is twice x (0 to 178), green is y (0 to 134) and blue stays
		// 128, so different effects give different images.
		for (int y = 0; y < 135; y++)
			for (int x = 0; x < 90; x++)
				picture.setPixel(x, y, Color.rgb(x * 2, y, 128));
		FileOutputStream out = new FileOutputStream(CameraApp.APP.getEditedImagePath());
		picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		// The reference is decoded from the written JPEG, not taken from picture, because JPEG
		// compression changes pixels and the editor loads the file.
		photo = BitmapFactory.decodeFile(CameraApp.APP.getEditedImagePath());
		// Window focus is given after setup, and the looper is idled so that whatever the editor
		// posts has run.
		activity = Robolectric.buildActivity(EditActivity.class).setup().windowFocusChanged(true).get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Bitmap shown() {
		// The cast assumes the photo view holds a BitmapDrawable; any other drawable fails the
		// test with a ClassCastException.
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivPhoto)).getDrawable()).getBitmap();
	}

	private Bitmap effect(int no) {
		// Effects are numbered from 1; the row's first cell matches effect(1).
		return FilterTemplate.effection(new SuperFilter(photo), no).getBitmap();
	}

	private static void touch(View view, int action, float x) {
		// Each event sits at y 10 with no meta state; a down and an up at the same x make a tap
		// for the row's GestureDetector.
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The newest JPEG that Save wrote beside the edited photo. */
	private File newestSaved() {
		File newest = null;
		// Only names made of digits plus .jpg count, and >= lets a later file with an equal
		// timestamp win.
		for (File file : new File(CameraApp.APP.getEditedImagePath()).getParentFile().listFiles())
			if (file.getName().matches("\\d+\\.jpg") && (newest == null || file.lastModified() >= newest.lastModified()))
				newest = file;
		return newest;
	}

	@Test
	public void listsTheThemesAndATapShowsThatCellsEffect() {
		HorizontalListView list = (HorizontalListView) activity.findViewById(R.id.lvFrame);
		// onLayout adds one child per adapter item, so all 11 themes are children even when some
		// lie off screen.
		assertEquals(11, list.getChildCount());
		View first = list.getChildAt(0);
		assertEquals("Blowout", ((TextView) first.findViewById(R.id.tvEffectName)).getText().toString());
		assertNotNull(((ImageView) first.findViewById(R.id.ivFrame)).getDrawable());
		assertTrue(shown().sameAs(effect(1)));

		View fourth = list.getChildAt(3);
		// onSingleTapUp finds the child whose left and right edges enclose this x and reports
		// position 3, which shows effect 4.
		float x = (fourth.getLeft() + fourth.getRight()) / 2f;
		touch(list, MotionEvent.ACTION_DOWN, x);
		touch(list, MotionEvent.ACTION_UP, x);
		assertTrue(shown().sameAs(effect(4)));

		// a drag scrolls the row sideways, no further than its last cell
		touch(list, MotionEvent.ACTION_DOWN, 300);
		// Moving from 300 to 200 gives a distanceX of 100, which raises mOffsetX, so every cell
		// moves left and the first one's left edge goes negative.
		touch(list, MotionEvent.ACTION_MOVE, 200);
		touch(list, MotionEvent.ACTION_MOVE, 100);
		touch(list, MotionEvent.ACTION_UP, 100);
		assertTrue(list.getChildAt(0).getLeft() < 0);
		touch(list, MotionEvent.ACTION_DOWN, 300);
		// The drag overshoots; onLayout clamps the offset to the row's width minus the view's
		// width, so the last cell's right edge lands on the view's right edge.
		touch(list, MotionEvent.ACTION_MOVE, -3000);
		touch(list, MotionEvent.ACTION_UP, -3000);
		assertEquals(list.getWidth(), list.getChildAt(10).getRight());
	}

	@Test
	public void upFinishes() {
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void saveWritesTheThemedPhotoToTheGallery() {
		shadowOf(activity).clickMenuItem(R.id.menu_save);
		assertEquals("Saved to Gallery", ShadowToast.getTextOfLatestToast());
		File saved = newestSaved();
		assertNotNull(saved);
		Bitmap written = BitmapFactory.decodeFile(saved.getPath());
		// The saved picture keeps the source photo's width.
		assertEquals(photo.getWidth(), written.getWidth());
		// Blowout's red frame is on top at the edge
		int edge = written.getPixel(1, 1);
		assertTrue(Color.red(edge) > 200 && Color.green(edge) < 90 && Color.blue(edge) < 90);
		// Save also adds the picture to the gallery through the content resolver.
		assertFalse(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
	}

	@Test
	public void saveThatCannotWriteSaysSo() throws Exception {
		// Empties the folder and replaces it with a plain file of the same name, so nothing can be
		// written there.
		File base = new File(CameraApp.APP.getEditedImagePath()).getParentFile();
		for (File file : base.listFiles())
			file.delete();
		assertTrue(base.delete() && base.createNewFile());
		shadowOf(activity).clickMenuItem(R.id.menu_save);
		assertEquals("Saving failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareAfterSaveSendsTheSameThemedPhotoAsAJpegFile() {
		// The photo is saved first so the shared file can be compared with it.
		shadowOf(activity).clickMenuItem(R.id.menu_save);
		Bitmap saved = BitmapFactory.decodeFile(newestSaved().getPath());
		shadowOf(activity).clickMenuItem(R.id.menu_share);
		// Share starts a chooser, and the ACTION_SEND intent rides in its EXTRA_INTENT.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("file", stream.getScheme());
		// the theme is drawn once, not again over the saved picture
		assertTrue(saved.sameAs(BitmapFactory.decodeFile(stream.getPath())));
	}
}
