/*
 * Opens a camera as soon as the view is built, attaches it to the surface once the surface exists,
 * and releases it when the surface is destroyed. mHasSurface tells openCamera whether it can start
 * the preview right away. surfaceCreated reopens a released camera, and setFrontCamera closes the
 * current camera and opens the one facing the chosen way. Each parameter setter reads the camera's
 * whole Parameters, changes one value and writes the whole set back. Every method that calls into
 * the camera needs it open.
 */
package com.peldaro.android.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * Shows the camera's preview on its surface and reads and sets the camera's parameters. The back
 * camera opens with the view, so its parameters can be read before the surface exists.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * The open camera, or null after surfaceDestroyed until surfaceCreated or setFrontCamera opens
	 * one again.
	 */
	private Camera mCamera;
	/**
	 * Chooses which facing openCamera asks findCamera for; false means the back camera.
	 */
	private boolean mFrontCamera = false;
	/**
	 * True only between surfaceCreated and surfaceDestroyed, so a camera opened with no surface is
	 * not given a display.
	 */
	private boolean mHasSurface = false;

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		openCamera();
	}

	/**
	 * The id of the first camera facing the given way, or -1 where there is none.
	 */
	private static int findCamera(int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Ids are tried in ascending order, so the lowest matching id wins; with back at 0 and
		// front at 1, asking for front returns 1.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing)
				return i;
		}
		return -1;
	}

	private void openCamera() {
		mCamera = Camera.open(findCamera(mFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT
				: Camera.CameraInfo.CAMERA_FACING_BACK));
		// With no surface yet, only the camera opens; surfaceCreated starts the preview later.
		if (mHasSurface)
			startPreview();
	}

	private void startPreview() {
		try {
			// The display has to be set before startPreview; if setting it throws, the error is
			// printed and the preview stays off.
			mCamera.setPreviewDisplay(getHolder());
			mCamera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Set before openCamera so that a camera reopened here also starts its preview.
		mHasSurface = true;
		if (mCamera == null)
			openCamera();
		else
			startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared before closing, so a later setFrontCamera opens the new camera without
		// previewing onto a destroyed surface.
		mHasSurface = false;
		closeCamera();
	}

	private void closeCamera() {
		mCamera.stopPreview();
		mCamera.release();
		// Null is what makes surfaceCreated and setFrontCamera reopen rather than reuse the
		// camera.
		mCamera = null;
	}

	public boolean getSupportFrontCamera() {
		return findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT) >= 0;
	}

	public boolean isFrontCamera() {
		return mFrontCamera;
	}

	/**
	 * Closes the camera in use and opens the one facing the other way.
	 */
	public void setFrontCamera(boolean front) {
		mFrontCamera = front;
		// The camera is already null while the surface is gone; then there is nothing to close.
		if (mCamera != null)
			closeCamera();
		openCamera();
	}

	public void autoFocus() {
		mCamera.autoFocus(null);
	}

	/**
	 * Returns the exception that stopped the picture, or null once it is taken.
	 */
	public Exception takePicture(Camera.PictureCallback callback) {
		try {
			mCamera.takePicture(null, null, callback);
			return null;
		} catch (Exception e) {
			return e;
		}
	}

	private Camera.Parameters getParameters() {
		return mCamera.getParameters();
	}

	public List<String> getAvailableFocusMode() {
		return getParameters().getSupportedFocusModes();
	}

	public String getFocusMode() {
		return getParameters().getFocusMode();
	}

	public void setFocusMode(String mode) {
		// The rest of the fetched set goes back unchanged, so the other settings keep their
		// values.
		Camera.Parameters params = getParameters();
		params.setFocusMode(mode);
		mCamera.setParameters(params);
	}

	public List<String> getAvailableSCN() {
		return getParameters().getSupportedSceneModes();
	}

	public String getSCN() {
		return getParameters().getSceneMode();
	}

	public void setSCN(String scn) {
		Camera.Parameters params = getParameters();
		params.setSceneMode(scn);
		mCamera.setParameters(params);
	}

	public int getExposure() {
		return getParameters().getExposureCompensation();
	}

	public void setExposure(int exposure) {
		Camera.Parameters params = getParameters();
		params.setExposureCompensation(exposure);
		mCamera.setParameters(params);
	}

	public List<String> getAvailableWB() {
		return getParameters().getSupportedWhiteBalance();
	}

	public String getWhiteBalance() {
		return getParameters().getWhiteBalance();
	}

	public void setWhiteBalance(String wb) {
		Camera.Parameters params = getParameters();
		params.setWhiteBalance(wb);
		mCamera.setParameters(params);
	}

	public List<String> getAvailableFlashMode() {
		return getParameters().getSupportedFlashModes();
	}

	public String getFlashMode() {
		return getParameters().getFlashMode();
	}

	public void setFlashMode(String mode) {
		Camera.Parameters params = getParameters();
		params.setFlashMode(mode);
		mCamera.setParameters(params);
	}
}
