/*
 * Application subclass that stores itself in the static APP field on creation and then sets up
 * shared state. That state covers the default preferences and an editor, the file that holds the
 * photo being edited, a "photo" directory, the web HTML cache and a target photo size. Other
 * screens read these values through APP, so they exist only after onCreate has run.
 */
package com.peldaro.android.camera.camera_plus.free;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.peldaro.android.util.Utils;
import com.peldaro.android.web.cache.WebHtmlCache;

public class CameraApp extends Application {
	public static CameraApp APP;
	public static final String LOG_TAG = "Camera+";
	private static final String PHOTO_SRC_FILENAME = "camera_out";
	private String appID;

	private String mEditedPhotoPath;
	public String mPhotoSavedPath;
	
	private int mPhotoWidth;
	private int mPhotoHeight;
	
	public static CameraApp getInstance() {
		return APP;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// APP is assigned before initApp so that anything initApp reaches can already use the
		// static instance.
		APP = this;
		initApp();
	}

	public void initApp() {	
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();
		
		Utils.createDir(Utils.getSDFilePath(getApplicationContext(), ""));
		setImagePath(PHOTO_SRC_FILENAME);
		WebHtmlCache.init(getApplicationContext());
		
		int frameWidth = getResources().getInteger(R.integer.frame_width);
		int frameHeight = getResources().getInteger(R.integer.frame_height);
		// Example: if frame_width is 320, frame_height is 480 and the screen height is 800, then
		// scale is 2.5, the original size is 800x1200 and the photo size is 1600x2400.
		float scale = (float) Utils.getScreenHeight(this) / frameWidth;
		int orgWidth = (int) (frameWidth * scale);
		int orgHeight = (int) (frameHeight * scale);
		
		mPhotoWidth = 2 * orgWidth;
		mPhotoHeight = 2 * orgHeight;
	}
	
	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;

	private void setImagePath(String path) {
		// A null or empty name skips the setup, and both paths stay null.
		if(path!=null && !path.equals("")) {    			
			mEditedPhotoPath = Utils.getSDFilePath(getApplicationContext(), path + ".jpg");
	    	Utils.ensureFile(getApplicationContext(), mEditedPhotoPath);
	    	
			mPhotoSavedPath = Utils.getSDFilePath(getApplicationContext(), "photo");
	    	Utils.ensureDir(getApplicationContext(), mPhotoSavedPath, false);
		}
	}
	
	public String getEditedImagePath() {
		return mEditedPhotoPath;
	}
	
	public String getImageSavedPath() {
		return mPhotoSavedPath;
	}
	
	public int getPhotoWidth() {
		return mPhotoWidth;
	}
	
	public int getPhotoHeight() {
		return mPhotoHeight;
	}
}
