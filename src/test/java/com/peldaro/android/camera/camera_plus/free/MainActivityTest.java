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
		Field camera = CameraPreview.class.getDeclaredField("mCamera");
		camera.setAccessible(true);
		return shadowOf((Camera) camera.get(preview()));
	}

	private void turn(int rawOrientation) throws Exception {
		Field listener = MainActivity.class.getDeclaredField("mOrientationListener");
		listener.setAccessible(true);
		((OrientationEventListener) listener.get(activity)).onOrientationChanged(rawOrientation);
	}

	@Test
	public void startsOnTheMainToolbarWithTheAppReady() throws Exception {
		start();
		assertFalse(activity.isFinishing());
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
		assertEquals(2 * (int) (480 * (height / 320f)), CameraApp.APP.getPhotoHeight());
	}
}
