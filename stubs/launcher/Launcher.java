package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the Android system's part for the start command; it is not the project's code and no
 * test. Under Robolectric (run through JUnit, which builds its Android host) it starts the app as
 * Android does: the manifest's Application, then the launcher activity or the one that
 * -Dlaunch.activity names. It gives the window focus and its surfaces, lets it lay out, writes a PNG of it to
 * target/screen-<activity>.png and prints the texts it shows. With -Dlaunch.gallery=<jpeg> it also
 * plays the gallery app: it taps Gallery and answers the pick with that image, then shows the
 * activity that opens.
 */
public class Launcher {
	public static void main(String[] args) {
		Result result = new JUnitCore().run(Start.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Start {
		@Test
		public void start() throws Exception {
			Context app = RuntimeEnvironment.getApplication();
			String name = System.getProperty("launch.activity", "");
			Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
					: new Intent().setClassName(app, name);
			Activity activity = show(intent);

			String gallery = System.getProperty("launch.gallery", "");
			if (!gallery.isEmpty()) {
				activity.findViewById(app.getResources().getIdentifier("btnGallery", "id", app.getPackageName())).performClick();
				ShadowActivity shadow = shadowOf(activity);
				Intent request = shadow.getNextStartedActivityForResult().intent;
				Uri picked = Uri.parse("content://media/external/images/media/1");
				RoboCursor cursor = new RoboCursor();
				cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
				cursor.setResults(new Object[][] {{new File(gallery).getAbsolutePath()}});
				shadowOf(activity.getContentResolver()).setCursor(picked, cursor);
				shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
				show(shadow.getNextStartedActivity());
			}
		}

		private static Activity show(Intent intent) throws Exception {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
			ShadowLooper.idleMainLooper();

			View root = activity.getWindow().getDecorView();
			Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(screen));
			File png = new File("target/screen-" + type.getSimpleName() + ".png");
			FileOutputStream out = new FileOutputStream(png);
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println(type.getSimpleName() + " shown, " + png + " written; its texts:");
			walk(root);
			return activity;
		}

		/** Gives each SurfaceView its surface, as the window system does, and prints the texts shown. */
		private static void walk(View view) {
			if (view instanceof SurfaceView)
				for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks())
					callback.surfaceCreated(((SurfaceView) view).getHolder());
			if (view.getVisibility() != View.VISIBLE)
				return;
			if (view instanceof TextView && ((TextView) view).getText().length() > 0)
				System.out.println("  " + ((TextView) view).getText());
			if (view instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
					walk(((ViewGroup) view).getChildAt(i));
		}
	}
}
