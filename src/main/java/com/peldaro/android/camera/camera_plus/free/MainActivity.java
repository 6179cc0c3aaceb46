/*
 * Runs a camera screen built around a three-level toolbar: main buttons, a sub toolbar of camera
 * settings, and a popup list of choices. The level and the selected main and sub button ids are
 * kept in fields; every click handler, the back key and orientation changes update them and then
 * call updateToolbar to redraw visibility, checked states and popup items. Popup lists are built
 * once from the preview's supported values and stored by button id. The chosen id for each list is
 * kept in shared preferences under the list title. Captures are decoded small, rotated to the
 * device angle, saved as JPEG and added to the media store. Gallery picks are resized and cropped
 * to the photo size, then handed to EditActivity.
 */
package com.peldaro.android.camera.camera_plus.free;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.peldaro.android.camera.CameraPreview;
import com.peldaro.android.util.ImageScaleType;
import com.peldaro.android.util.TimeEventListener;
import com.peldaro.android.util.TimeEventManager;
import com.peldaro.android.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

public class MainActivity extends Activity implements TimeEventListener, SensorEventListener{
	
	/**
	 * One popup entry. id is the raw value passed to the camera and stored in preferences. name is
	 * the display text with its first letter upper-cased, so "auto" shows as "Auto". iconResID 0
	 * means a radio option, -1 means text only, and any other value is a drawable resource.
	 */
	class PopupMenuItem{
		String id = "";
		String name = "";
		int iconResID = 0;
		PopupMenuItem(String _id, String _name, int _iconResID){
			id = _id;
			name = _name;
			if(_name != null && _name.length() > 0){
				name = name.substring(0, 1).toUpperCase() + name.substring(1);
			}
			iconResID = _iconResID;
		}		
	}
	
	/**
	 * A titled list of popup entries. The title is also the preferences key under which the chosen
	 * entry id is stored.
	 */
	class PopupMenuList{
		String title = "";
		ArrayList<PopupMenuItem> menuItems = new ArrayList<MainActivity.PopupMenuItem>();
	}
	
	/**
	 * Builds one row per popup entry for either the vertical or the horizontal popup container,
	 * choosing the layout by the parent that is passed in.
	 */
	private class PopupListAdapter extends ArrayAdapter<PopupMenuItem>{

		public PopupListAdapter(Context context, int textViewResourceId,
				ArrayList<PopupMenuItem> items) {
			super(context, textViewResourceId, items);
		}

		@Override
        public View getView(final int position, View convertView, ViewGroup parent){
            View v = convertView;
            final PopupMenuItem item = getItem(position);
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // updatePopupToolbar passes a null convertView every time, so each call inflates a
                // fresh row; the parent alone decides which layout is used.
                if(parent == mLVPopupMenu)
                	v = vi.inflate(R.layout.toolbar_popup_item, null);
                else{
                	v = vi.inflate(R.layout.toolbar_popup_horizontal_item, null);
        			// Horizontal rows get a fixed width of 130 pixels, and updatePopupToolbar adds
        			// these widths together to size the horizontal strip.
        			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(130, LinearLayout.LayoutParams.MATCH_PARENT);
                	v.setLayoutParams(params);
                }
            }
            // The entry is attached as the tag so mPopupOptionItemClickListener can tell which
            // choice was tapped. The radio button gets the same tag and listener below.
            v.setTag(item);
            v.setOnClickListener(mPopupOptionItemClickListener);

            LinearLayout	layout = (LinearLayout) v.findViewById(R.id.llPopupItem);
            TextView 		name = (TextView) v.findViewById(R.id.tvName);
            ImageView 		icon = (ImageView) v.findViewById(R.id.ivIcon);
            RadioButton 	option = (RadioButton) v.findViewById(R.id.rdOption);

            name.setText(item.name);
            icon.setVisibility(View.INVISIBLE);
            option.setVisibility(View.INVISIBLE);
            // Only entries with iconResID 0 show a radio button, which is checked when its id
            // equals the value stored under the list title. Entries with a real icon show the
            // icon, and -1 entries collapse both widgets.
            if(item.iconResID == 0){
            	option.setTag(item);
            	option.setVisibility(View.VISIBLE);
            	option.setOnClickListener(mPopupOptionItemClickListener);
            	if(CameraApp.APP.prefs.getString(mCurrPopupMenuList.title, "")
            			.equals(item.id))
              		option.setChecked(true);
            	else
            		option.setChecked(false);
        	}else if(item.iconResID != -1){
        		icon.setImageResource(item.iconResID);
        		icon.setVisibility(View.VISIBLE);
        	}else{
        		icon.setVisibility(View.GONE);
        		option.setVisibility(View.GONE);        		
        	}
            
            // The row whose id matches the stored preference also gets the selection background,
            // whatever kind of entry it is.
            if(CameraApp.APP.prefs.getString(mCurrPopupMenuList.title, "").equals(item.id))              	
            	layout.setBackgroundColor(getResources().getColor(R.color.item_sel_bg));
            else
            	layout.setBackgroundResource(0);
            
            return v;
        }
	}

	
	/**
	 * Request code for the gallery chooser, checked again in onActivityResult.
	 */
	private final static int SELECT_PICTURE_FROM_GALLERY = 1;
	
	/**
	 * Shutter choice ids, stored as preference values under the shutter list title; isBurstOn
	 * compares against the burst id.
	 */
	private final static String POPUP_SHUTTER_NORMAL 	= "Shutter_Normal";
	private final static String POPUP_SHUTTER_BURST 	= "Shutter_Burst"; 
	private final static String POPUP_SHUTTER_TIMER 	= "Shutter_Timer";
	private final static String POPUP_SHUTTER_STABLE 	= "Shutter_Stable"; 

	
	/**
	 * ETC choice ids, matched in performETC.
	 */
	private final static String POPUP_ETC_FEEDBACK 		= "Feedback";
	private final static String POPUP_ETC_RATEUS 			= "Rate US";
	private final static String POPUP_ETC_VIDEO_QUALITY 	= "Video Quality"; 

	private ToggleButton 	mBtnMainGallery;
	private ToggleButton 	mBtnMainSwitch;
	private ToggleButton 	mBtnMainShutter;
	private ToggleButton	mBtnMainSetting;
	private ToggleButton	mBtnMainETC;
	private ToggleButton 	mBtnSubSCN;
	private ToggleButton 	mBtnSubExposure;
	private ToggleButton 	mBtnSubWhiteBalance;
	private ToggleButton 	mBtnSubFlash;
	private ToggleButton 	mBtnSubShutter;
	
	private CameraPreview 	mCameraPreview;
	private FrameLayout 	mFLEventBoard;
	private FrameLayout 	mFLMainToolbar;
	private LinearLayout 	mLLSubToolbar;
	private LinearLayout 	mLLPopupToolbar;
	private LinearLayout 	mLLPopupHorizontalToolbar;
	private LinearLayout 	mLVPopupMenuHorizontal;
	private TextView 		mTVTime;
	private ImageView		mIVFocus;
	private LinearLayout 	mLVPopupMenu;
	private TextView 		mTVPopupMenuTitle;
	private TextView 		mTVPopupMenuHorizontalTitle;

	/**
	 * The list currently shown in the popup. The adapter reads its title to find the selected
	 * entry, and the item click listener writes the choice under it.
	 */
	private PopupMenuList			mCurrPopupMenuList;
	private PopupListAdapter 		mPopupMenuAdapter;
	
	private String					mMediaPath;
	/**
	 * 1, 2 or 3 (TOOLBAR_MAIN, TOOLBAR_SUB, TOOLBAR_POPUP). The back key lowers it by one step;
	 * updateSubToolbar and updatePopupToolbar read it to decide what is visible.
	 */
	private int						mToolbarLevel = 1;
	/**
	 * View id of the selected main or sub button, or 0 when none is selected; updateMainToolbar
	 * and updateSubToolbar look these ids up to check the matching button.
	 */
	private int						mCurrMainToolbarID = 0;
	private int						mCurrSubToolbarID = 0;
	/**
	 * Countdown value for the timer shutter. setShutter resets it to SHUTTER_WAITING_TIME and
	 * onTimeEvent counts it down.
	 */
	private int						mTimer = SHUTTER_WAITING_TIME;
	/**
	 * Popup lists keyed by the view id of the button that opens them: the five sub buttons and the
	 * ETC main button.
	 */
	private SparseArray<PopupMenuList>  mMenuList = new SparseArray<MainActivity.PopupMenuList>();
	private final static int    SHUTTER_WAITING_TIME 						= 10;	// counter down
	private final static int    TOOLBAR_MAIN 		= 1;
	private final static int    TOOLBAR_SUB 		= 2;
	private final static int    TOOLBAR_POPUP 		= 3;
	/**
	 * Exposure popup bounds. The build loop includes the minimum and excludes the maximum, so the
	 * entries run from -3 to 2.
	 */
	private final static int MIN_EXPOSURE = -3;
	private final static int MAX_EXPOSURE = 3;
	private final static int POPUP_EXPOSURE_MIN_ID = 10;
    /**
     * Converts raw sensor degrees into a rotation for the controls. Enabled in onResume and
     * disabled in onPause.
     */
    private OrientationEventListener   	mOrientationListener = null;
    /**
     * mPrevOrientation is the angle the controls were last rotated to and mCurrOrientation is the
     * target. Both can be negative, since the listener picks whichever equivalent angle is nearer
     * the previous one.
     */
    private int							mPrevOrientation = 0;
    private int							mCurrOrientation = 0;
    /**
     * Degree tolerances for getOrientation: 70 either side of 90, and 45 either side of 0 and 180.
     */
    private static int THRESHOLD = 45;
    private static int PORT_THRESHOLD = THRESHOLD;
    private static int LAND_THRESHOLD = 70;
    
    /**
     * Tapping the selected main button again while the sub or popup level is open collapses back
     * to the main level. Any other tap selects the button: Setting opens the sub level, ETC goes
     * straight to the popup, and Gallery, Switch and Shutter stay at main level and run their
     * action at once.
     */
    private View.OnClickListener mMainTabbarItemClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(mCurrMainToolbarID == v.getId() && mToolbarLevel >= TOOLBAR_SUB){
				mToolbarLevel = TOOLBAR_MAIN;
				mCurrMainToolbarID = 0;
				mCurrSubToolbarID = 0;
			}else{
				mCurrMainToolbarID = v.getId();
				if(mCurrMainToolbarID == mBtnMainSetting.getId())
					mToolbarLevel = TOOLBAR_SUB;
				else
					if(mCurrMainToolbarID == mBtnMainETC.getId()){
						// ETC has no sub button, so the sub id is cleared; updatePopupToolbar then
						// takes the ETC list from mMenuList.
						mCurrSubToolbarID = 0;
						mToolbarLevel = TOOLBAR_POPUP;
					}else
						mToolbarLevel = TOOLBAR_MAIN;
				
				if(mCurrMainToolbarID == mBtnMainGallery.getId())
					openGallery();
				else if(mCurrMainToolbarID == mBtnMainSwitch.getId())
					switchCamera();
				else if(mCurrMainToolbarID == mBtnMainShutter.getId())
					takePicture();
			}

			updateToolbar();
		}	    	
    };
    
    /**
     * Toggles the popup for a sub button. A second tap on the same button while its popup is open
     * returns to the sub level.
     */
    private View.OnClickListener mSubTabbarItemClickListener = new View.OnClickListener() {
    	public void onClick(View v) {
			if(mCurrSubToolbarID == v.getId() && mToolbarLevel == TOOLBAR_POPUP){
				mToolbarLevel = TOOLBAR_SUB;
				mCurrSubToolbarID = 0;
			}else{
				mToolbarLevel = TOOLBAR_POPUP;
				mCurrSubToolbarID = v.getId();
			}
			updateToolbar();
    	}	    	
    };
	
    private View.OnClickListener mEventBoardClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			if(mCameraPreview != null)
				mCameraPreview.autoFocus();
		}
	};
	
	/**
	 * Tapping the preview closes every toolbar level and clears both selections.
	 */
	private View.OnClickListener mCameraClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			mToolbarLevel = TOOLBAR_MAIN;
			mCurrMainToolbarID = 0;
			mCurrSubToolbarID = 0;
			updateToolbar();
		}
	};

	/**
	 * Applies a popup choice. It dispatches on the selected sub button, and falls to the ETC
	 * action only when no sub button matches. It then saves the choice id under the current list
	 * title, so the next render shows it selected, and drops back to the sub level.
	 */
	private View.OnClickListener mPopupOptionItemClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			PopupMenuItem item = (PopupMenuItem)v.getTag();
			if(mCurrSubToolbarID == mBtnSubSCN.getId())
				setSCN(item.id);
			else if(mCurrSubToolbarID == mBtnSubExposure.getId())
				setExposure(Integer.parseInt(item.id));
			else if(mCurrSubToolbarID == mBtnSubWhiteBalance.getId())
				setWhiteBalance(item.id);
			else if(mCurrSubToolbarID == mBtnSubFlash.getId())
				setFlashMode(item.id);
			else if(mCurrSubToolbarID == mBtnSubShutter.getId())
				setShutter(item.id);
			else if(mCurrMainToolbarID == mBtnMainETC.getId())
				performETC(item.id);
			
			// mCurrPopupMenuList is set by updatePopupToolbar each time the popup is shown, so a
			// row can only be tapped after that has run.
			Assert.assertTrue(mCurrPopupMenuList != null);
			
			CameraApp.APP.prefsEditor.putString(mCurrPopupMenuList.title, item.id);
			CameraApp.APP.prefsEditor.commit();
			
			// For an ETC choice this also lands on the sub level, but updateSubToolbar keeps the
			// sub toolbar hidden while ETC is the main selection.
			mToolbarLevel = TOOLBAR_SUB;
			mCurrSubToolbarID = 0;
			updateToolbar();
		}
	};	
	
	
	private Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
		
		// Runs when the camera delivers the JPEG bytes. It decodes a reduced RGB_565 copy, rotates
		// it to the device angle, saves it under a millisecond-timestamp name, registers it in
		// MediaStore and asks the media scanner to index it. Any failure is printed. The preview
		// is restarted in every case, and in burst mode another capture follows while the shutter
		// is still pressed.
		public void onPictureTaken(final byte[] data, Camera camera) {
			try {
				String tmpName = String.valueOf(Utils.getTimeMilis());
				String fileName = tmpName + ".jpg";
				String filePath = CameraApp.getInstance().getImageSavedPath()+"/"+fileName;
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Subsampling at decode keeps the bitmap much smaller than the sensor frame.
				// RGB_565 uses 2 bytes per pixel instead of 4.
				options.inSampleSize = 6;
				options.inDither = false;
				options.inPurgeable = true;
				options.inInputShareable = true;
				options.inTempStorage = new byte[32 * 1024];
				options.inPreferredConfig = Bitmap.Config.RGB_565;	
				Bitmap bMap = BitmapFactory.decodeByteArray(data, 0, data.length,options);
				Bitmap bMapRotate = bMap;
		        // Negative control angles are moved into 0..359 and then mirrored, because the
		        // controls turn opposite to the picture. For example, -90 becomes 270 and then 90,
		        // and 90 becomes 270; 180 stays 180.
		        int orientation = (mCurrOrientation < 0) ? 360 + mCurrOrientation : mCurrOrientation;
		        switch (orientation) {
				case 0:
				case 360:
					orientation = 0;
					break;
				case 90:
					orientation = 270;
					break;
				case 180:
					orientation = 180;
					break;
				case 270:
					orientation = 90;
					break;
				}
				// An upright capture (0) keeps the decoded bitmap itself. Every other angle goes
				// through a copy rotated by that angle.
				if (orientation != 0) {
	                Matrix matrix = new Matrix();
	                matrix.postRotate(orientation);
	                bMapRotate = Bitmap.createBitmap(bMap, 0, 0,
	                        bMap.getWidth(), bMap.getHeight(), matrix, true);
				}
				FileOutputStream fo;
				try {
					fo = new FileOutputStream(filePath);
					bMapRotate.compress(Bitmap.CompressFormat.JPEG, 100, fo);
					fo.close();
					if(bMapRotate != null)
						bMapRotate.recycle();
				} catch (FileNotFoundException e) {
					// The outer catch prints it, so no gallery entry is made for a file that was never
					// written; the preview still restarts below.
					throw e;
				}
				bMap.recycle();
				ContentValues image = new ContentValues();
				image.put(MediaStore.Images.Media.TITLE, fileName);
				// The bucket id is the hash of the full file path.
				image.put(MediaStore.Images.ImageColumns.BUCKET_ID, filePath.hashCode());
				image.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,getString(R.string.app_name));
				image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
				image.put(MediaStore.Images.Media.DATA, filePath);
				ContentResolver cr = getContentResolver();
				cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
				MediaScannerConnection.scanFile(MainActivity.this,
						new String[] { filePath }, null,
						new MediaScannerConnection.OnScanCompletedListener() {
							public void onScanCompleted(String path, Uri uri) {
								Log.d("Camera+", "Media Scanned " + path + ":");
							}
				});
				
			}catch (Exception e) {
				 e.printStackTrace();
			}
			// The camera does not resume its preview by itself after a capture, so it is restarted
			// here.
			camera.startPreview();
			if(isBurstOn() && mBtnMainShutter.isPressed())
				takePicture();
		}
	};
	
	/**
	 * Plays the focus marker: the image is scaled from 4x to nothing around its center over 1500
	 * ms, shown at once and hidden 3000 ms later. A non-null mFocusAnimation means the marker is
	 * already playing, so overlapping triggers are ignored until onAnimationEnd clears it.
	 */
	private Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
		
		@Override
		public void onAutoFocus(boolean state, Camera camera) {
			if(mFocusAnimation == null){
				mFocusAnimation = new ScaleAnimation(4, 0, 4, 0, Animation.RELATIVE_TO_SELF, .5f,
						Animation.RELATIVE_TO_SELF, .5f);
				mFocusAnimation.setDuration(1500);
				mFocusAnimation.setFillAfter(true);
				mFocusAnimation.setAnimationListener(mFocusAnimationListener);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mIVFocus.setVisibility(View.VISIBLE);
						// The Handler is created inside a runnable on the UI thread, so the
						// delayed hide is posted to the main looper.
						Handler handle = new Handler();
						handle.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										mIVFocus.setVisibility(View.GONE);
									}
								});
							}
						}, 3000);
					}
				});
				mIVFocus.startAnimation(mFocusAnimation);
			}
		}
	};
	
	private Animation mFocusAnimation;
	private Animation.AnimationListener mFocusAnimationListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		// Ending the animation frees the guard and sets mAutoFocus again, which lets
		// onSensorChanged trigger the next focus.
		@Override
		public void onAnimationEnd(Animation animation) {
			mFocusAnimation = null;
			mAutoFocus = true;
		}
	};
	private Sensor mAccel;
	private boolean mAutoFocus = true;
	private SensorManager mSensorManager;
	private boolean mInitialized = false;
	/**
	 * Last accelerometer reading, compared with each new one in onSensorChanged; mInitialized
	 * marks whether a baseline exists yet.
	 */
	private float mLastX = 0, mLastY = 0, mLastZ = 0;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be bound before initData, because initPopupMenus queries mCameraPreview. Any
		// exception during setup closes the activity.
		try {
			setContentView(R.layout.activity_main);
			initUIComponents();
			initData();
			updateToolbar();
		}catch (Exception e) {
			finish();
		}
	}
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Resetting mTimer here does not schedule a tick; only setShutter starts a countdown.
    	mTimer = 0;
        mOrientationListener.enable();
        mSensorManager.registerListener(this, mAccel, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onPause() {
    	super.onPause();
        mOrientationListener.disable();
        mSensorManager.unregisterListener(this);
    }
	
	/**
	 * Maps the angle through getOrientation and returns true for 0 and 180. Any negative angle
	 * falls through to 270 there, so both -90 and -180 give false, as do 90 and 270.
	 */
	private boolean isLandscape(int orientation) {
		int currOrientAngle = Math.abs(getOrientation(orientation));
		return (currOrientAngle != 90 && currOrientAngle != 270);
	}
	
	/**
	 * Buckets degrees in this order: 20..160 gives 90, 315..360 or 0..45 gives 0, 135..225 gives
	 * 180, and anything else gives 270. Because 90 is tested first, 150 gives 90 and not 180; 200
	 * gives 180, 250 gives 270, and -1 gives 270.
	 */
	private int getOrientation(int orientation){
        return (orientation >= 90 - LAND_THRESHOLD && orientation <= 90 + LAND_THRESHOLD) ? 90
				: ((orientation >= 360 - PORT_THRESHOLD && orientation <= 360) || (orientation >= 0 && orientation <= PORT_THRESHOLD)) ? 0
				: ((orientation >= 180 - PORT_THRESHOLD && orientation <= 180 + PORT_THRESHOLD)) ? 180
				: 270;
	}
	
	/**
	 * Rotates only visible leaf controls. With rotateParents true it recurses into nested groups,
	 * so the groups keep their layout and only their image and text children turn.
	 */
	private void rotateControlView(ViewGroup viewGroup, int fromDegree, int toDegree, boolean rotateParents){
		for(int i=0; i<viewGroup.getChildCount(); i++){
			View child = viewGroup.getChildAt(i);
			if(child.isShown()){
				if(rotateParents && child instanceof ViewGroup){
					rotateControlView((ViewGroup)child, fromDegree, toDegree, rotateParents);
				}else if(child instanceof ImageView || child instanceof TextView
						|| child instanceof RadioButton || child instanceof ToggleButton)
					rotateItself(child, fromDegree, toDegree);
			}
		}
	}
	
	/**
	 * Like rotateControlView, but recurses into every group and rotates each leaf whether it is
	 * shown or not.
	 */
	private void rotateView(ViewGroup viewGroup, int fromDegree, int toDegree){
		for(int i=0; i<viewGroup.getChildCount(); i++){
			View child = viewGroup.getChildAt(i);
			if(child instanceof ViewGroup){
				rotateView((ViewGroup)child, fromDegree, toDegree);
			}else{
				rotateItself(child, fromDegree, toDegree);
			}
		}
	}
	
	/**
	 * A 150 ms linear turn around the view's center. setFillAfter keeps the final angle, because
	 * the view's own rotation is never changed.
	 */
	private void rotateItself(View view, int fromDegree, int toDegree){
		RotateAnimation animation = new RotateAnimation(fromDegree, toDegree,
				   Animation.RELATIVE_TO_SELF, 0.5f, 
				   Animation.RELATIVE_TO_SELF, 0.5f);
		LinearInterpolator interpolator = new LinearInterpolator();
		animation.setInterpolator(interpolator);
		animation.setDuration(150);
		animation.setFillAfter(true);		
		view.startAnimation(animation);
	}

	
	/**
	 * Builds the popup lists, gets the accelerometer and creates the orientation listener;
	 * registration and enabling wait for onResume.
	 */
	private void initData(){
		initPopupMenus();
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mAccel = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI){

			@Override
			public void onOrientationChanged(int rawOrient) {
				// Converts the bucket to a control angle of 270 minus the bucket, so 0, 90, 180
				// and 270 give 270, 180, 90 and 0. currOrient2 is the same angle one turn away
				// (270 becomes -90, 0 becomes 360), and the one nearer mPrevOrientation is kept.
				// For example, with previous 0 and bucket 0, 270 is 270 away and -90 is only 90
				// away, so -90 is chosen and the controls turn the short way.
				mCurrOrientation = 360 - getOrientation(rawOrient) - 90;
				if(mCurrOrientation == 360)
					mCurrOrientation = 0;
				int currOrient2 = mCurrOrientation;
				if(mCurrOrientation > 0)
					currOrient2 = -(360-mCurrOrientation);
				else
					currOrient2 = mCurrOrientation + 360;
				int diff1 = Math.abs(mCurrOrientation - mPrevOrientation);
				int diff2 = Math.abs(currOrient2 - mPrevOrientation);
				if(diff1 > diff2) 
					mCurrOrientation = currOrient2;
				if(mPrevOrientation != mCurrOrientation) {
					Log.i("Camera+", "Orientation Changed: from = "+ mPrevOrientation + ", to = "+ mCurrOrientation);
					rotateItself(mTVTime, mPrevOrientation, mCurrOrientation);
					updateToolbar();
					// The previous angle is updated only after updateToolbar, which uses it as the
					// starting angle of its rotations.
					mPrevOrientation = mCurrOrientation;
				}
			}
			
		};
	}
	
	/**
	 * Fills one list per setting from the values the preview supports and records the camera's
	 * current value under each list title, so the matching entry appears selected. Scene and
	 * exposure entries use radio buttons; white balance and flash keep only values with a known
	 * icon; shutter and ETC are text-only.
	 */
	private void initPopupMenus(){
		List<String> focusModes = mCameraPreview.getAvailableFocusMode();
		mCameraPreview.setFocusMode("auto");
		List<String> scns = mCameraPreview.getAvailableSCN();
		//init SCNs
		PopupMenuList menuList = new PopupMenuList();
		menuList.title = getString(R.string.popup_scene_title);
		if(scns != null)
			for(String scn : scns){
				menuList.menuItems.add(new PopupMenuItem(scn, scn, 0));
			}
		mMenuList.put(mBtnSubSCN.getId(), menuList);
		// These puts are only staged; the commit after the shutter list writes them all at once.
		// The ETC list gets no stored default.
		CameraApp.APP.prefsEditor.putString(menuList.title, mCameraPreview.getSCN());
		
		menuList = new PopupMenuList();
		menuList.title = getString(R.string.popup_exposure_title);
		for(int i= MIN_EXPOSURE; i< MAX_EXPOSURE; i++){
			menuList.menuItems.add(new PopupMenuItem(String.valueOf(i), String.valueOf(i), 0));
		}
		mMenuList.put(mBtnSubExposure.getId(), menuList);
		CameraApp.APP.prefsEditor.putString(menuList.title, String.valueOf(mCameraPreview.getExposure()));
		
		List<String> wbs = mCameraPreview.getAvailableWB();
		//init WB
		menuList = new PopupMenuList();
		menuList.title = getString(R.string.popup_white_balance_title);
		if(wbs != null){
			for(String wb : wbs){
				int iconResId = 0;
				// Only white-balance values with a known icon are listed and the rest are skipped.
				if(wb.toLowerCase().equals(Camera.Parameters.WHITE_BALANCE_AUTO))
					iconResId = R.drawable.ic_white_balance_auto;
				else if(wb.toLowerCase().equals(Camera.Parameters.WHITE_BALANCE_INCANDESCENT))
					iconResId = R.drawable.ic_white_balance_incandescent;
				else if(wb.toLowerCase().equals(Camera.Parameters.WHITE_BALANCE_DAYLIGHT))
					iconResId = R.drawable.ic_white_balance_sunlight;
				else if(wb.toLowerCase().equals(Camera.Parameters.WHITE_BALANCE_FLUORESCENT))
					iconResId = R.drawable.ic_white_balance_fluorescent;
				else if(wb.toLowerCase().equals("cloudy") ||
						wb.toLowerCase().equals(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT))
					iconResId = R.drawable.ic_white_balance_cloudy;
				else
					continue;
				menuList.menuItems.add(new PopupMenuItem(wb, wb, iconResId));
			}
		}
		mMenuList.put(mBtnSubWhiteBalance.getId(), menuList);
		CameraApp.APP.prefsEditor.putString(menuList.title, mCameraPreview.getWhiteBalance());
		
		List<String> fms = mCameraPreview.getAvailableFlashMode();
		//init Flash Modes
		menuList = new PopupMenuList();
		menuList.title = getString(R.string.popup_flash_title);
		if(fms != null){
			for(String fm : fms){
				int iconResId = 0;
				if(fm.toLowerCase().equals(Camera.Parameters.FLASH_MODE_AUTO))
					iconResId = R.drawable.ic_flash_auto;
				else if(fm.toLowerCase().equals(Camera.Parameters.FLASH_MODE_OFF))
					iconResId = R.drawable.ic_flash_off;
				else
					if(fm.toLowerCase().equals(Camera.Parameters.FLASH_MODE_ON))
					iconResId = R.drawable.ic_flash_on;
				else
					continue;
				menuList.menuItems.add(new PopupMenuItem(fm, fm, iconResId));
			}
		}
		mMenuList.put(mBtnSubFlash.getId(), menuList);
		CameraApp.APP.prefsEditor.putString(menuList.title, mCameraPreview.getFlashMode());
		
		//Shutter
		PopupMenuList menuListShutter = new PopupMenuList();
		menuListShutter.title = getString(R.string.popup_shutter_title);
		menuListShutter.menuItems.add(new PopupMenuItem(POPUP_SHUTTER_NORMAL, getString(R.string.popup_shutter_normal), -1));
		menuListShutter.menuItems.add(new PopupMenuItem(POPUP_SHUTTER_TIMER, getString(R.string.popup_shutter_timer), -1));
		mMenuList.put(mBtnSubShutter.getId(), menuListShutter);
		CameraApp.APP.prefsEditor.putString(menuListShutter.title, POPUP_SHUTTER_NORMAL);
		CameraApp.APP.prefsEditor.commit();
		
		// The ETC list is stored under the ETC main button's id, not a sub button id;
		// updatePopupToolbar looks it up by that key.
		menuList = new PopupMenuList();
		menuList.title = getString(R.string.popup_etc_title);
		menuList.menuItems.add(new PopupMenuItem(POPUP_ETC_FEEDBACK, getString(R.string.popup_etc_feedback), -1));
		mMenuList.put(mBtnMainETC.getId(), menuList);
	}
	
	/**
	 * Binds the views and wires the click handlers. Every main button shares one listener and
	 * every sub button shares another, and the handlers tell them apart by view id.
	 */
	private void initUIComponents(){
		mFLMainToolbar = (FrameLayout)findViewById(R.id.llMainToolbar);
		mBtnMainGallery = (ToggleButton)findViewById(R.id.btnGallery);
		mBtnMainSwitch = (ToggleButton)findViewById(R.id.btnSwitch);
		mBtnMainShutter = (ToggleButton)findViewById(R.id.btnShutter);
		mBtnMainSetting = (ToggleButton)findViewById(R.id.btnSetting);
		mBtnMainETC = (ToggleButton)findViewById(R.id.btnETC);
		mBtnMainGallery.setOnClickListener(mMainTabbarItemClickListener);
		mBtnMainSwitch.setOnClickListener(mMainTabbarItemClickListener);
		mBtnMainShutter.setOnClickListener(mMainTabbarItemClickListener);
		mBtnMainSetting.setOnClickListener(mMainTabbarItemClickListener);
		mBtnMainETC.setOnClickListener(mMainTabbarItemClickListener);
		
		mLLSubToolbar = (LinearLayout)findViewById(R.id.llSubToolbar);
		mBtnSubSCN = (ToggleButton)findViewById(R.id.btnSCN);
		mBtnSubExposure = (ToggleButton)findViewById(R.id.btnExposure);
		mBtnSubWhiteBalance = (ToggleButton)findViewById(R.id.btnWhiteBalance);
		mBtnSubFlash = (ToggleButton)findViewById(R.id.btnFlash);
		mBtnSubShutter = (ToggleButton)findViewById(R.id.btnSubShutter);
		mBtnSubSCN.setOnClickListener(mSubTabbarItemClickListener);
		mBtnSubExposure.setOnClickListener(mSubTabbarItemClickListener);
		mBtnSubWhiteBalance.setOnClickListener(mSubTabbarItemClickListener);
		mBtnSubFlash.setOnClickListener(mSubTabbarItemClickListener);
		mBtnSubShutter.setOnClickListener(mSubTabbarItemClickListener);
		
		mFLEventBoard = (FrameLayout)findViewById(R.id.flEventBoard);
		mFLEventBoard.setOnClickListener(mEventBoardClickListener);
		
		mCameraPreview = (CameraPreview)findViewById(R.id.cameraView);
		mCameraPreview.setOnClickListener(mCameraClickListener);
		
		mLLPopupToolbar = (LinearLayout)findViewById(R.id.llPopupToolbar);
		mTVPopupMenuTitle = (TextView)mLLPopupToolbar.findViewById(R.id.tvTitle);
		mLVPopupMenu = (LinearLayout)mLLPopupToolbar.findViewById(R.id.lvPopupMenu);
		
		mLLPopupHorizontalToolbar = (LinearLayout)findViewById(R.id.llPopupToolbarHorizontal);
		mTVPopupMenuHorizontalTitle = (TextView)mLLPopupHorizontalToolbar.findViewById(R.id.tvTitle);
		mLVPopupMenuHorizontal = (LinearLayout)mLLPopupHorizontalToolbar.findViewById(R.id.lvPopupMenuHorizontal);
		
		mTVTime = (TextView)findViewById(R.id.tvTime);
		// The countdown text stays hidden until setShutter starts the timer.
		mTVTime.setVisibility(View.GONE);
		mIVFocus = (ImageView)findViewById(R.id.ivFocus);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back lowers the toolbar level by one step and clears the selection of the level being
		// closed, consuming the key. At main level it finishes the activity, and the method
		// returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mToolbarLevel > TOOLBAR_MAIN){
				mToolbarLevel--;
				if(mToolbarLevel == TOOLBAR_SUB)
					mCurrSubToolbarID = 0;
				else if(mToolbarLevel == TOOLBAR_MAIN)
					mCurrMainToolbarID = 0;
				updateToolbar();
				return true;
			}else{
				finish();
			}
		}
		return false;
	}

	/**
	 * Redraws all three levels, then rotates the visible controls from the previous angle to the
	 * current one. The horizontal popup's title and items are rotated too when the angle is not
	 * one isLandscape accepts.
	 */
	private void updateToolbar(){
		updateMainToolbar();
		updateSubToolbar();
		updatePopupToolbar();
		
		rotateControlView(mFLMainToolbar, mPrevOrientation, mCurrOrientation, true);
		rotateControlView(mLLSubToolbar, mPrevOrientation, mCurrOrientation, true);
		if(!isLandscape(mCurrOrientation)){
			View view = mLLPopupHorizontalToolbar.findViewById(R.id.tvTitle);
			rotateItself(view, mPrevOrientation, mCurrOrientation);
			rotateControlView(mLVPopupMenuHorizontal, mPrevOrientation, mCurrOrientation, true);
		}
	}

	private void updateMainToolbar(){
		mFLMainToolbar.setVisibility(View.VISIBLE);
		mBtnMainGallery.setChecked(false);
		mBtnMainSwitch.setChecked(false);
		mBtnMainShutter.setChecked(false);
		mBtnMainSetting.setChecked(false);
		mBtnMainETC.setChecked(false);
		// With mCurrMainToolbarID 0 no button is found, so every main button stays unchecked.
		ToggleButton currToggleButton = (ToggleButton)findViewById(mCurrMainToolbarID);
		if(currToggleButton != null)
			currToggleButton.setChecked(true);
	}

	private void updateSubToolbar(){
		// The sub toolbar is hidden at main level and whenever ETC is selected, since ETC goes
		// straight to its popup.
		if(mCurrMainToolbarID == mBtnMainETC.getId() || mToolbarLevel < TOOLBAR_SUB)
			mLLSubToolbar.setVisibility(View.GONE);
		else{
			mBtnSubSCN.setChecked(false);
			mBtnSubExposure.setChecked(false);
			mBtnSubWhiteBalance.setChecked(false);
			mBtnSubFlash.setChecked(false);
			mBtnSubShutter.setChecked(false);
			ToggleButton currToggleButton = (ToggleButton)findViewById(mCurrSubToolbarID);
			if(currToggleButton != null)
				currToggleButton.setChecked(true);
			mLLSubToolbar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * At popup level it shows the vertical container when isLandscape accepts the angle and the
	 * horizontal one otherwise. It then rebuilds both containers from the selected list, taking
	 * the ETC list when ETC is selected and the sub button's list otherwise.
	 */
	private void updatePopupToolbar(){
		if(mToolbarLevel == TOOLBAR_POPUP){
			if(isLandscape(mCurrOrientation)){
				mLLPopupToolbar.setVisibility(View.VISIBLE);
				mLLPopupHorizontalToolbar.setVisibility(View.GONE);
			}else{
				mLLPopupToolbar.setVisibility(View.GONE);
				mLLPopupHorizontalToolbar.setVisibility(View.VISIBLE);
			}
			PopupMenuList currMenuList;
			if(mCurrMainToolbarID == mBtnMainETC.getId()){
				currMenuList = mMenuList.get(mBtnMainETC.getId());				
			}else
				currMenuList = mMenuList.get(mCurrSubToolbarID);
			mLVPopupMenu.removeAllViews();
			mCurrPopupMenuList = currMenuList;
			mTVPopupMenuTitle.setText(currMenuList.title);
			mTVPopupMenuHorizontalTitle.setText(currMenuList.title);
			mPopupMenuAdapter = new PopupListAdapter(this, 
					R.id.lvPopupMenu, 
					mCurrPopupMenuList.menuItems);
			mLVPopupMenu.removeAllViews();
			for (int i = 0; i < mPopupMenuAdapter.getCount(); i++)
				mLVPopupMenu.addView(mPopupMenuAdapter.getView(i, null, mLVPopupMenu));
			
			mPopupMenuAdapter = new PopupListAdapter(this, 
					R.id.lvPopupMenuHorizontal, 
					mCurrPopupMenuList.menuItems);
			mLVPopupMenuHorizontal.removeAllViews();
			int width = 0;		
			// The horizontal strip is sized to the sum of the fixed row widths, so 3 entries make
			// it 390 pixels wide. The cast assumes the strip sits inside a FrameLayout.
			for (int i = 0; i < mPopupMenuAdapter.getCount(); i++){
				View child = mPopupMenuAdapter.getView(i, null, mLVPopupMenuHorizontal);
				width += child.getLayoutParams().width;
				mLVPopupMenuHorizontal.addView(child);
			}		
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mLVPopupMenuHorizontal.getLayoutParams();
			params.width = width;
			mLVPopupMenuHorizontal.setLayoutParams(params);
			rotateControlView(mLVPopupMenuHorizontal, mPrevOrientation, mCurrOrientation, true);
		}else{
			mLLPopupToolbar.setVisibility(View.GONE);
			mLLPopupHorizontalToolbar.setVisibility(View.GONE);
		}
	}
	
	private void openGallery(){
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "Select Photo"), SELECT_PICTURE_FROM_GALLERY);
	}
	
	/**
	 * Resolves a content URI to a file path by reading the DATA column of the first row returned.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK continues; only the gallery request copies the picked file over the
		// edited-image path first. The image is scaled to cover the photo size, its width is made
		// even, and it is cropped to the center if the result differs. EditActivity then opens
		// even if that processing threw.
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == SELECT_PICTURE_FROM_GALLERY){
				Uri selectedImageUri = data.getData();
				String selectedImagePath = getPath(selectedImageUri);
				Utils.copyFile(selectedImagePath, CameraApp.getInstance().getEditedImagePath());
			}
			try{
				int width = 0, height = 0;
				BitmapFactory.Options opt = Utils.getBitmapInfo(CameraApp.getInstance().getEditedImagePath());
				width = CameraApp.APP.getPhotoWidth();
				height = CameraApp.APP.getPhotoHeight();
				// Taking the larger ratio makes the image cover the target on both axes. For a
				// 1200x800 target and a 3000x1000 source, the ratios are 0.4 and 0.8, so the image
				// becomes 2400x800. The later crop starts at x (2400-1200)/2 = 600, y 0.
				float scale = Math.max( (float) width / opt.outWidth,
						(float) height / opt.outHeight);
				width = (int)(opt.outWidth * scale);
				height = (int)(opt.outHeight * scale);
				// Rounds the width down to even, so 2401 becomes 2400.
				width = width / 2 * 2;
				Bitmap result = Utils.makeThumb(CameraApp.getInstance().getEditedImagePath(), width, height, 0, ImageScaleType.SCALE_FIT_PROPER, true);
				width = CameraApp.APP.getPhotoWidth();
				height = CameraApp.APP.getPhotoHeight();
				if(width != result.getWidth() || height != result.getHeight()){
					Bitmap resultDest = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(resultDest);
					// The difference is divided as integers before the float conversion, so an odd
					// difference drops its half pixel.
					float xOffset = (result.getWidth() - width) / 2;
					float yOffset = (result.getHeight() - height) / 2;
					canvas.drawBitmap(result, new Rect((int)xOffset, (int)yOffset, 
							(int)xOffset + width,(int)yOffset + height), new Rect(0, 0, 
							width, height), null);
					result.recycle();
					result = resultDest;
				}
				
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				result.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
				// The file the image was read from is overwritten with the processed JPEG.
				FileOutputStream fo = new FileOutputStream(CameraApp.getInstance().getEditedImagePath());
				try {
					fo.write(bytes.toByteArray());
				} finally {
					fo.close();
				}
				result.recycle();	
			}catch (IOException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(this, EditActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Shows a toast when there is no front camera; otherwise it switches to the other camera.
	 */
	private void switchCamera(){
		if(!mCameraPreview.getSupportFrontCamera()){
			Toast.makeText(this, getString(R.string.not_support_front_camera), Toast.LENGTH_LONG).show();
		}else
			mCameraPreview.setFrontCamera(!mCameraPreview.isFrontCamera());
	}
	
	private void takePicture(){
		// The preview returns a failure as an exception value instead of throwing it, and its
		// message is shown as a toast.
		Exception e = mCameraPreview.takePicture(mPictureCallback);
		if(e != null)
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
	}
	
	private void rateUS(){
		AppRater.promptUserToRate(this);
	}
	
	private void setSCN(String scn){
		mCameraPreview.setSCN(scn);
	}
	private void setExposure(int exposure){
		mCameraPreview.setExposure(exposure);
	}
	private void setWhiteBalance(String wb){
		mCameraPreview.setWhiteBalance(wb);
	}
	private void setFlashMode(String flashMode){
		mCameraPreview.setFlashMode(flashMode);
	}
	
	private void setShutter(String shutter){
		// Only the timer choice acts here. It starts at SHUTTER_WAITING_TIME and ticks once a
		// second.
		if(shutter.equals(POPUP_SHUTTER_TIMER)){
			mTimer = SHUTTER_WAITING_TIME;
	        TimeEventManager.safeGetEventManager().addRefreshTimeEventMessage(this, this, 1000L);
			mTVTime.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onTimeEvent(int eventId, long scheduledTime) {
		mTimer --;
		if(mTimer < 0){
			mTimer = SHUTTER_WAITING_TIME;
			mTVTime.setVisibility(View.GONE);
			takePicture();
		}else{
			String time = Utils.getDateString(mTimer * 1000, "ss");
			mTVTime.setText(time);
	        TimeEventManager.safeGetEventManager().addRefreshTimeEventMessage(this, this, 1000L);
		}
	}
	
	/**
	 * True only when the stored shutter choice is the burst id; the picture callback then repeats
	 * captures while the shutter is pressed.
	 */
	private boolean isBurstOn(){
		return CameraApp.APP.prefs.getString(getString(R.string.popup_shutter_title), "").equals(POPUP_SHUTTER_BURST);
	}
	
	/**
	 * Matches the chosen ETC id. Feedback opens a chooser for a send intent addressed to the email
	 * from resources; the rate id prompts for a rating.
	 */
	private void performETC(String id){
		if(id.equals(POPUP_ETC_VIDEO_QUALITY)){
			// video quality has no action
		}else if(id.equals(POPUP_ETC_RATEUS))
			AppRater.promptUserToRate(this);
		else if(id.equals(POPUP_ETC_FEEDBACK)){
			final Intent feedbackEmailIntent = new Intent(android.content.Intent.ACTION_SEND);
			feedbackEmailIntent.setType("plain/text");
			feedbackEmailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { getString(R.string.feedback_email_to) });
			startActivity(Intent.createChooser(Utils.getBestIntentInfo(CameraApp.APP.getApplicationContext(), feedbackEmailIntent, "mail", "com.google.android.gm"), "Feedback"));
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		if (!mInitialized) {
			mLastX = x;
			mLastY = y;
			mLastZ = z;
			mInitialized = true;
		}
		float deltaX = Math.abs(mLastX - x);
		float deltaY = Math.abs(mLastY - y);
		float deltaZ = Math.abs(mLastZ - z);
		float velocity = 0.5f;
		if (deltaX > velocity) {
			if(mAutoFocus){
				mAutoFocus = false;
				setCameraFocus(mAutoFocusCallback);
			}
		}
		if (deltaY > velocity) {
			if(mAutoFocus){
				mAutoFocus = false;
				setCameraFocus(mAutoFocusCallback);
			}
		}
		if (deltaZ > velocity) {
			if(mAutoFocus){
				mAutoFocus = false;
				setCameraFocus(mAutoFocusCallback);
			}
		}
		mLastX = x;
		mLastY = y;
		mLastZ = z;
	}
	
	/**
	 * Does not ask the camera to focus. When the preview's focus mode is "auto" it calls the focus
	 * callback directly with a successful state, which plays the marker animation.
	 */
	public void setCameraFocus(Camera.AutoFocusCallback autoFocus){
		if(mCameraPreview != null && mCameraPreview.getFocusMode().equals("auto"))
			mAutoFocusCallback.onAutoFocus(true, null);
	}
}
