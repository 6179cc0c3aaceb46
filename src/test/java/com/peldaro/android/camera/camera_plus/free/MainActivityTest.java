/*
 * Runs MainActivity under Robolectric with its camera, sensors, content resolver, media scanner,
 * dialogs and toasts replaced by shadows, so tests check what the activity asked of them. start
 * builds the activity through to resumed and keeps the controller for later lifecycle steps.
 * Helpers find views and popup rows by their labels, and reflection reaches the preview's private
 * camera and the activity's private orientation listener. The tests cover the toolbar levels,
 * popups built from the camera's supported values, taking and saving pictures, switching cameras,
 * gallery picks, focusing, sharing and rotation.
 */
package com.peldaro.android.camera.camera_plus.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.RadioButton;
import android.widget.TextView;

import com.peldaro.android.camera.CameraPreview;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Kept so a test can drive later lifecycle steps, as the focus test does with pause.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	private MainActivity start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return activity = controller.get();
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private void click(int id) {
		view(id).performClick();
	}

	private ViewGroup verticalPopup() {
		return (ViewGroup) view(R.id.lvPopupMenu);
	}

	/** The popup row whose name reads text. */
	private View row(String text) {
		// Searches the vertical popup only; a missing label fails the test with that label in the
		// message.
		for (int i = 0; i < verticalPopup().getChildCount(); i++) {
			View row = verticalPopup().getChildAt(i);
			if (((TextView) row.findViewById(R.id.tvName)).getText().toString().equals(text))
				return row;
		}
		throw new AssertionError("no popup row " + text);
	}

	private CameraPreview preview() {
		return (CameraPreview) view(R.id.cameraView);
	}

	private ShadowCamera camera() throws Exception {
		// Reads the camera open at the time of the call, so after a switch it gives the newly
		// opened one.
		Field camera = CameraPreview.class.getDeclaredField("mCamera");
		camera.setAccessible(true);
		return shadowOf((Camera) camera.get(preview()));
	}

	private void turn(int rawOrientation) throws Exception {
		// Gives the listener a raw angle directly, with no orientation sensor involved.
		Field listener = MainActivity.class.getDeclaredField("mOrientationListener");
		listener.setAccessible(true);
		((OrientationEventListener) listener.get(activity)).onOrientationChanged(rawOrientation);
	}

	@Test
	public void startsOnTheMainToolbarWithTheAppReady() throws Exception {
		start();
		assertFalse(activity.isFinishing());
		// The test fires surfaceCreated on every registered callback itself; CameraPreview then
		// sets the holder as display and starts the preview.
		for (SurfaceHolder.Callback callback : shadowOf(preview()).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(preview().getHolder());
		assertTrue(camera().isPreviewing());
		assertEquals(preview().getHolder(), camera().getPreviewDisplay());
		assertEquals(View.VISIBLE, view(R.id.llMainToolbar).getVisibility());
		assertEquals(View.GONE, view(R.id.llSubToolbar).getVisibility());
		assertEquals(View.GONE, view(R.id.llPopupToolbar).getVisibility());
		assertTrue(new File(CameraApp.APP.getImageSavedPath()).isDirectory());
		assertTrue(new File(CameraApp.APP.getEditedImagePath()).isFile());
		// 320 x 480 frame scaled to the screen height, doubled
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		assertEquals(2 * height, CameraApp.APP.getPhotoWidth());
		// With a screen height of 800, the width is 2 × 800 = 1600 and the height is 2 × (int)(480
		// × 2.5) = 2400.
		assertEquals(2 * (int) (480 * (height / 320f)), CameraApp.APP.getPhotoHeight());
	}

	@Test
	public void toolbarLevelsStepUpByButtonsAndDownByPreviewTapAndBack() {
		start();
		click(R.id.btnSetting);
		assertEquals(View.VISIBLE, view(R.id.llSubToolbar).getVisibility());
		click(R.id.btnSCN);
		assertEquals(View.VISIBLE, view(R.id.llPopupToolbar).getVisibility());
		// A second click on the same button closes its popup but leaves the sub toolbar open.
		click(R.id.btnSCN);
		assertEquals(View.GONE, view(R.id.llPopupToolbar).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.llSubToolbar).getVisibility());

		click(R.id.btnFlash);
		// A tap on the preview closes both upper levels at once.
		click(R.id.cameraView);
		assertEquals(View.GONE, view(R.id.llPopupToolbar).getVisibility());
		assertEquals(View.GONE, view(R.id.llSubToolbar).getVisibility());

		click(R.id.btnSetting);
		click(R.id.btnExposure);
		// Back closes one level at a time and returns true while a level is open; the third Back
		// finishes the activity.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertEquals(View.GONE, view(R.id.llPopupToolbar).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.llSubToolbar).getVisibility());
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertEquals(View.GONE, view(R.id.llSubToolbar).getVisibility());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void popupsListWhatTheCameraSupportsAndAPickSetsTheCamera() throws Exception {
		start();
		click(R.id.btnSetting);
		click(R.id.btnSCN);
		// One row per scene the camera supports.
		assertEquals(preview().getAvailableSCN().size(), verticalPopup().getChildCount());
		assertEquals("Scene", ((TextView) view(R.id.llPopupToolbar).findViewById(R.id.tvTitle)).getText());
		row("Night").performClick();
		assertEquals("night", preview().getSCN());
		// The pick is also stored in the preferences under the key "Scene".
		assertEquals("night", CameraApp.APP.prefs.getString("Scene", ""));
		assertEquals(View.GONE, view(R.id.llPopupToolbar).getVisibility());
		click(R.id.btnSCN);
		// On reopening, the current value's row is checked and gets the item_sel_bg background,
		// and the other rows stay unchecked.
		assertTrue(((RadioButton) row("Night").findViewById(R.id.rdOption)).isChecked());
		assertEquals(activity.getResources().getColor(R.color.item_sel_bg),
				((ColorDrawable) row("Night").getBackground()).getColor());
		assertFalse(((RadioButton) row("Auto").findViewById(R.id.rdOption)).isChecked());

		click(R.id.btnExposure);
		assertEquals(6, verticalPopup().getChildCount());
		// Clicking the radio button picks a row just as clicking the row does.
		row("-3").findViewById(R.id.rdOption).performClick();
		assertEquals(-3, preview().getExposure());

		// white balance and flash show icons and leave out the values they have none for
		click(R.id.btnSetting);
		click(R.id.btnSetting);
		click(R.id.btnWhiteBalance);
		assertEquals(preview().getAvailableWB().size() - 1, verticalPopup().getChildCount());
		assertEquals(View.VISIBLE, row("Daylight").findViewById(R.id.ivIcon).getVisibility());
		// These rows show an icon in place of the radio button.
		assertEquals(View.INVISIBLE, row("Daylight").findViewById(R.id.rdOption).getVisibility());
		row("Daylight").performClick();
		assertEquals("daylight", preview().getWhiteBalance());

		click(R.id.btnFlash);
		assertEquals(3, verticalPopup().getChildCount());
		row("Off").performClick();
		assertEquals("off", preview().getFlashMode());
	}

	@Test
	public void shutterSavesAJpegRotatedForEachOrientationAndAddsItToTheGallery() throws Exception {
		start();
		// raw orientation -> angle onPictureTaken rotates by: 90 -> 180, 0 -> 90, 180 -> 270, 270 -> 0
		int[] raws = {90, 0, 180, 270};
		boolean[] portrait = {false, true, true, false};
		for (int i = 0; i < raws.length; i++) {
			turn(raws[i]);
			click(R.id.btnShutter);
			List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
			// The last insert belongs to the shot just taken.
			ContentValues row = inserts.get(inserts.size() - 1).getContentValues();
			String path = row.getAsString(MediaStore.Images.Media.DATA);
			assertTrue(path.startsWith(CameraApp.APP.getImageSavedPath() + "/") && path.endsWith(".jpg"));
			// Each saved file is also handed to the media scanner.
			assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
			BitmapFactory.Options size = new BitmapFactory.Options();
			size.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, size);
			assertEquals("raw orientation " + raws[i], portrait[i], size.outHeight > size.outWidth);
		}
		// The preview is running again after the pictures.
		assertTrue(camera().isPreviewing());
	}

	@Test
	public void timerCountsDownOnceASecondThenTakesThePicture() {
		start();
		click(R.id.btnSetting);
		click(R.id.btnSubShutter);
		row("Timer").performClick();
		TextView time = (TextView) view(R.id.tvTime);
		assertEquals(View.VISIBLE, time.getVisibility());
		// Each second of main-looper time steps the display down by one, from 09 to 00.
		for (int second = 9; second >= 0; second--) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(String.format("%02d", second), time.getText().toString());
		}
		// No picture yet at 00; it comes one second later, when the counter hides.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, time.getVisibility());
		assertEquals(1, ShadowMediaScannerConnection.getSavedPaths().size());
	}

	@Test
	public void switchTurnsBetweenBackAndFrontCamera() {
		start();
		click(R.id.btnSwitch);
		// The first Switch opens the front camera, id 1 here, and the second opens id 0 again.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		click(R.id.btnSwitch);
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
	}

	@Test
	public void switchWithoutAFrontCameraSaysSo() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// The only camera faces back, so findCamera finds no front camera, the activity shows a
		// toast and the back camera, id 0, stays in use.
		ShadowCamera.addCameraInfo(0, back);
		start();
		click(R.id.btnSwitch);
		assertEquals(activity.getString(R.string.not_support_front_camera), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
	}

	/** Clicks Gallery and answers the pick with the file picked; returns the next activity started. */
	private Intent pickFromGallery(File picked) {
		click(R.id.btnGallery);
		// Gallery starts a chooser for a result; the request inside it asks for any image.
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		Intent request = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		assertEquals("image/*", request.getType());

		Uri uri = Uri.parse("content://media/external/images/media/7");
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		// The cursor maps the content Uri to the picked file's path in the DATA column, which is
		// how the activity finds the file.
		cursor.setResults(new Object[][] {{picked.getPath()}});
		shadowOf(activity.getContentResolver()).setCursor(uri, cursor);
		// Delivers the pick as if the user had chosen the file.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void galleryPickIsScaledAndCroppedToThePhotoSizeThenEdited() throws Exception {
		start();
		File picked = new File(activity.getCacheDir(), "picked.jpg");
		// A 200 by 100 landscape picture, so it has to be scaled and cropped to the photo size.
		Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(picked);
		image.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Intent edit = pickFromGallery(picked);

		Bitmap edited = BitmapFactory.decodeFile(CameraApp.APP.getEditedImagePath());
		assertEquals(CameraApp.APP.getPhotoWidth(), edited.getWidth());
		assertEquals(CameraApp.APP.getPhotoHeight(), edited.getHeight());
		assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
	}

	@Test
	public void galleryPickThatIsNotAPictureOpensTheEditorWhichSaysSo() throws Exception {
		start();
		File picked = new File(activity.getCacheDir(), "picked.txt");
		FileOutputStream out = new FileOutputStream(picked);
		out.write("not a picture".getBytes());
		out.close();
		Intent edit = pickFromGallery(picked);

		assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
		// The editor is built from the very intent MainActivity started and reports the bad file
		// in a toast.
		Robolectric.buildActivity(EditActivity.class, edit).setup().windowFocusChanged(true);
		assertEquals("Invalid Image, Hope to select again", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tapAndMovementFocusTheCamera() throws Exception {
		ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE));
		// The sensor is added before start so the activity can find it when it registers its
		// listener.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		start();
		click(R.id.flEventBoard);
		assertTrue(camera().hasRequestedAutoFocus());

		assertTrue(sensors.hasListener(activity));
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 9.8f}).build());
		// The first reading, at rest, does not show the focus marker.
		assertEquals(View.GONE, view(R.id.ivFocus).getVisibility());
		// An x change of 0.6 from the previous reading counts as movement and shows the marker
		// with an animation.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0.6f, 0, 9.8f}).build());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, view(R.id.ivFocus).getVisibility());
		assertNotNull(view(R.id.ivFocus).getAnimation());

		controller.pause();
		// Pausing unregisters the activity from the sensors.
		assertFalse(sensors.hasListener(activity));
	}

	@Test
	public void feedbackMailsTheFeedbackAddressThroughAMailApp() {
		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "org.example.mail";
		mail.activityInfo.name = "org.example.mail.Compose";
		start();
		// Gives the package manager one mail app for plain-text sends, so the activity has an
		// installed app to aim the intent at.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("plain/text"), mail);
		click(R.id.btnETC);
		// ETC opens its popup without showing the sub toolbar.
		assertEquals(View.GONE, view(R.id.llSubToolbar).getVisibility());
		row("Feedback").performClick();
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(activity.getString(R.string.feedback_email_to), send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The send intent inside the chooser is aimed at that app's activity, as getBestIntentInfo
		// sets the class on a match.
		assertEquals("org.example.mail.Compose", send.getComponent().getClassName());
	}

	@Test
	public void rateDialogOpensTheStorePage() {
		start();
		AppRater.promptUserToRate(activity);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.settings_rate_description), shadowOf(dialog).getMessage());
		// Rate starts ACTION_VIEW on the store Uri built from the package name.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
	}

	@Test
	public void turningThePhoneRotatesControlsAndSwapsThePopupStrip() throws Exception {
		start();
		click(R.id.btnSetting);
		click(R.id.btnSubShutter);
		assertEquals(View.VISIBLE, view(R.id.llPopupToolbar).getVisibility());
		turn(0);
		// Raw 0 replaces the vertical strip with the horizontal one, two rows long, and starts a
		// RotateAnimation on the controls; raw 270 brings the vertical strip back.
		assertEquals(View.GONE, view(R.id.llPopupToolbar).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.llPopupToolbarHorizontal).getVisibility());
		assertEquals(2, ((ViewGroup) view(R.id.lvPopupMenuHorizontal)).getChildCount());
		assertTrue(view(R.id.btnGallery).getAnimation() instanceof RotateAnimation);
		turn(270);
		assertEquals(View.VISIBLE, view(R.id.llPopupToolbar).getVisibility());
		assertEquals(View.GONE, view(R.id.llPopupToolbarHorizontal).getVisibility());
	}
}
