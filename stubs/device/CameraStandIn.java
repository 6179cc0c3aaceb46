package device;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Stand-in for the camera device, not the project's code: a Robolectric shadow of
 * android.hardware.Camera (listed in robolectric.properties). Where no test has set cameras up it
 * gives a back camera (id 0) and a front one (id 1); each opens with scene modes and white-balance
 * values beside Robolectric's flash and focus modes and exposure range, and takePicture hands the
 * jpeg callback a real JPEG of the picture size: a plain grey frame.
 */
@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {
	@RealObject
	private Camera camera;

	@Implementation
	protected static int getNumberOfCameras() {
		if (ShadowCamera.getNumberOfCameras() == 0) {
			for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
				Camera.CameraInfo info = new Camera.CameraInfo();
				info.facing = facing;
				addCameraInfo(facing, info);
			}
		}
		return ShadowCamera.getNumberOfCameras();
	}

	@Implementation
	protected static Camera open(int cameraId) {
		Camera camera = ShadowCamera.open(cameraId);
		Camera.Parameters params = camera.getParameters();
		params.set("scene-mode-values", "auto,action,night,sunset,party");
		params.set("scene-mode", "auto");
		params.set("whitebalance-values", "auto,incandescent,fluorescent,daylight,cloudy-daylight,shade");
		params.set("whitebalance", "auto");
		params.set("flash-mode-values", "auto,on,off,torch");
		camera.setParameters(params);
		return camera;
	}

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		stopPreview();
		Camera.Size size = camera.getParameters().getPictureSize();
		Bitmap frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.GRAY);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
		if (shutter != null)
			shutter.onShutter();
		if (jpeg != null)
			jpeg.onPictureTaken(out.toByteArray(), camera);
	}
}
