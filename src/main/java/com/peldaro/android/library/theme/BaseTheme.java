/*
 * Loads one photo theme from the app assets and applies it as layers onto a camera picture. The
 * constructor parses themes/<id>/meta.json into a name plus lists of label and image settings.
 * attachView then decodes the curves, effect and frame bitmaps it does not already hold, and
 * detachView drops them again. applyBitmap draws the effect layer, runs the filter step, then
 * stretches the frame over everything; subclasses change the result by overriding getPaint and
 * drawFilter. attachView and detachView are synchronized on the theme, so a load and a release
 * cannot interleave.
 */
package com.peldaro.android.library.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.peldaro.android.camera.camera_plus.free.CameraApp;
import com.peldaro.android.util.Utils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseTheme {
	
	private static final int OVERLAY_PADDING = 28;
	private static final String PREVIEW_ICON_PATH = "themes/filter%d.jpg";
	
	/**
	 * Asset paths are formatted with the theme id, so id Blowout reads themes/Blowout/meta.json,
	 * curves.png, frame.png and effect.png.
	 */
	private static String THEME_PATH = "themes/%s/";
	private static final String META_PATH = THEME_PATH + "meta.json";
	private static final String CURVES_PATH = THEME_PATH + "curves.png";
	private static final String FRAME_PATH = THEME_PATH + "frame.png";
	private static final String EFFECT_PATH = THEME_PATH + "effect.png";	
	
	private Context mContext;
	private String mID;
	private String mName;
	/**
	 * Layer bitmaps are null until attachView loads them, after detachView, or when the asset
	 * could not be read; the draw steps that use them skip a null layer.
	 */
	private BitmapDrawable mCurvesDrawable;	
	private BitmapDrawable mFrameDrawable;
	private BitmapDrawable mEffectDrawable;
	private BitmapDrawable mPreviewIcon;
	private int mIndex;
	
	private JSONObject mJsonRoot;
	/**
	 * Filled once by loadMeta from labels_horz and images_horz, in file order.
	 */
	private ArrayList<LabelConfig> mLables = new ArrayList<LabelConfig>(); 
	private ArrayList<ImageConfig> mImages = new ArrayList<ImageConfig>();
	
	private ViewGroup mParent;
	
	/**
	 * Reads and parses meta.json before returning, so building a theme costs an asset read; an
	 * unreadable file ends construction with an AssertionFailedError.
	 */
	public BaseTheme(Context context, String theme_id, int theme_index) {
		mContext = context;
		mID = theme_id;
		mIndex = theme_index;
		
		loadMeta();
	}
	
	public int getIndex() {
		return mIndex;
	}
	
	public String getName() {
		return mName;
	}
	
	private void loadMeta() {
		String metaJsonPath = String.format(META_PATH, mID);
		StringBuffer jsonBuffer = new StringBuffer();
		
		try {
			InputStream is = mContext.getAssets().open(metaJsonPath);
			DataInputStream din = new DataInputStream(is);					
			String strLine; 		  
			// Lines are joined without separators, which JSON parsing tolerates because line
			// breaks only act as whitespace between tokens.
			while ((strLine = din.readLine()) != null) {
				jsonBuffer.append(strLine);
			}
			din.close();
		} catch (Exception e) {
			Assert.assertTrue(false);
		}
		
		Assert.assertTrue(jsonBuffer != null);
		
		try {
			// A missing name, labels_horz or images_horz key only prints the exception and leaves
			// the later fields unset; for example, a file with no images_horz keeps its labels but
			// gets no images.
			mJsonRoot = new JSONObject(jsonBuffer.toString());
			mName = mJsonRoot.getString("name");
			JSONArray labels = mJsonRoot.getJSONArray("labels_horz");			
			for (int i=0; i<labels.length(); i++) {
				JSONObject label = labels.getJSONObject(i);
				LabelConfig lc = parseLabelTag(label);
				mLables.add(lc);
			}
			
			JSONArray images = mJsonRoot.getJSONArray("images_horz");
			for (int i=0; i < images.length(); i++) {
				JSONObject image = images.getJSONObject(i);
				ImageConfig ic = parseImageTag(image);
				mImages.add(ic);
			}			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Every listed key is required: a missing or mistyped one prints the exception and then fails
	 * with an AssertionFailedError, which loadMeta does not catch.
	 */
	private LabelConfig parseLabelTag(JSONObject label) {
		LabelConfig config = new LabelConfig();
		
		try {
			config.size = label.getInt("size");
			config.color = Color.parseColor(label.getString("color"));
			config.background = Color.parseColor(label.getString("background"));
			config.font = label.getString("font");
			config.padLeft = (float)label.getDouble("padLeft");
			config.padRight = (float)label.getDouble("padRight");
			
			String top =  label.getString("top");
			// The string auto becomes the -1 sentinel; any other value is reread as a number, so
			// "12" yields 12.0.
			if (top.equals("auto"))
				config.top = -1;
			else
				config.top = (float)label.getDouble("top");
			
			config.rotation = label.getInt("rotation");
			config.lines = label.getInt("lines");
			config.lineSpacing = label.getInt("lineSpacing");
			config.minSize = label.getInt("minSize");
			config.align = label.getString("align");
			
			String lettercase = label.getString("lettercase");
			// Only the exact strings uppercase and lowercase are recognised; anything else,
			// including other spellings of those words, maps to SESITIVE_NORMAL.
			if (lettercase.equals("uppercase"))
				config.caseSensitve = LabelConfig.SESITIVE_UPPER;
			else if (lettercase.equals("lowercase"))
				config.caseSensitve = LabelConfig.SESITIVE_LOW;
			else
				config.caseSensitve = LabelConfig.SESITIVE_NORMAL;
			
			config.shadowColor = Color.parseColor(label.getString("shadowColor"));
			config.shadowRadius = label.getInt("shadowRadius");
			config.shadowX = label.getInt("shadowX");
			config.shadowY = label.getInt("shadowY");
			
		} catch (JSONException e) {
			e.printStackTrace();
			Assert.assertTrue(false);
		}
		
		return config;
	}
	
	private ImageConfig  parseImageTag(JSONObject image) {
		ImageConfig config = new ImageConfig();
		
		try {
			config.src = image.getString("src");
			config.type = image.getString("type");
		} catch (JSONException e) {
			e.printStackTrace();
			Assert.assertTrue(false);
		}
		
		return config;
	}
	
	/**
	 * Preview files are numbered from 1, so index 0 loads themes/filter1.jpg and index 10 loads
	 * themes/filter11.jpg; a failed load leaves the cache null, so the next call tries again.
	 */
	public Drawable getPreviewIcon() {
		if (mPreviewIcon == null) {	
			String previewPath = String.format(PREVIEW_ICON_PATH, mIndex + 1);
			try {
				mPreviewIcon = (BitmapDrawable)Utils.getBitmapDrawable(mContext, previewPath);				
			} catch(IOException ex) {
				mPreviewIcon = null;
			}
		}
		
		return mPreviewIcon;
	}
	
	/**
	 * Remembers the parent and loads only the layers not already held, so a second call without
	 * detachView reuses the decoded bitmaps.
	 */
	public synchronized void attachView(ViewGroup parent) {
		mParent = parent;
		
		if (mCurvesDrawable == null) {
			String resName = String.format(CURVES_PATH, mID);
			try {
				mCurvesDrawable = (BitmapDrawable)Utils.getBitmapDrawable(mContext, resName);			
			} catch(IOException ex) {
				mCurvesDrawable = null;
			}
		}
		
		if (mEffectDrawable == null) {
			String resName = String.format(EFFECT_PATH, mID);
			try {	
				mEffectDrawable = (BitmapDrawable)Utils.getBitmapDrawable(mContext, resName);
				Bitmap bitmap = mEffectDrawable.getBitmap();
				// The effect is resized, without filtering, to the photo size reported by
				// CameraApp.APP, because drawEffect's shader maps it pixel for pixel from the
				// canvas origin; replacing mEffectDrawable drops the unscaled decode.
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, CameraApp.APP.getPhotoWidth(), CameraApp.APP.getPhotoHeight(), false);    
				mEffectDrawable = new BitmapDrawable(mContext.getResources(), scaledBitmap);
				System.gc();
			} catch(IOException ex) {
				mEffectDrawable = null;
			}
		}
		
		if (mFrameDrawable == null) {
			String resName = String.format(FRAME_PATH, mID);
			try {				
				mFrameDrawable = (BitmapDrawable)Utils.getBitmapDrawable(mContext, resName);
			} catch(IOException ex) {
				mFrameDrawable = null;
			}
		}		
	}	
	
	/**
	 * Drops the three layer bitmaps so the next attachView decodes them afresh; the preview icon
	 * and the parsed meta data stay cached.
	 */
	public synchronized void detachView(ViewGroup subroot) {
		if (mCurvesDrawable != null) {
			mCurvesDrawable = null;
		}
		
		if (mEffectDrawable != null) {
			mEffectDrawable = null;
		}		
		
		if (mFrameDrawable != null) {
			mFrameDrawable = null;
		}
		
		System.gc();
	}
	
	public void onUpdateUI(Bitmap bitmap, Canvas canvas) {
		// nothing to do
	}	

	/**
	 * Each step is a protected hook; a subclass that empties one, as Film does with drawEffect,
	 * removes that layer from the sequence.
	 */
	public void applyBitmap(Bitmap bitmap, Canvas canvas) {
		drawEffect(bitmap, canvas);
		drawFilter(bitmap, canvas);
		drawFrame(bitmap, canvas); // must be final one to cover other layers		
	}	
	
	/**
	 * Stretches the whole curves bitmap over the canvas with MULTIPLY, scaling each pixel by the
	 * matching curves pixel, so an opaque white curves pixel leaves the photo unchanged.
	 */
	protected void drawCurves(Bitmap bitmap, Canvas canvas) {
		RectF destRect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
		
		if (mCurvesDrawable != null) {
			Rect srcRect = new Rect(0, 0, mCurvesDrawable.getIntrinsicWidth(), mCurvesDrawable.getIntrinsicHeight());
			Paint paint = new Paint();
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
			canvas.drawBitmap(mCurvesDrawable.getBitmap(),srcRect, destRect, paint);
		}
	}	
	
	/**
	 * Fills the whole canvas with the Paint from getPaint; subclasses put the effect bitmap in
	 * that Paint as a clamped shader with a blend mode, so edge pixels repeat wherever the canvas
	 * is larger than the bitmap.
	 */
	protected void drawEffect(Bitmap bitmap, Canvas canvas) {
		if (mEffectDrawable != null) {
			Paint paint = getPaint(mEffectDrawable.getBitmap());
			canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
		}
	}
	
	/**
	 * Hook for per-theme colour adjustment; the base does nothing, and the overriding subclasses
	 * call it first before running their own SuperFilter.
	 */
	protected void drawFilter(Bitmap bitmap, Canvas canvas) {
		
	}
	
	/**
	 * Returns a Paint with no shader or blend mode; subclasses override it to supply both for
	 * drawEffect.
	 */
	protected Paint getPaint(Bitmap bitmap) {
		Paint paint = new Paint();
		return paint;
	}
	
	/**
	 * Stretches the full intrinsic bounds of the frame bitmap to the canvas with a null Paint, so
	 * it is drawn with normal source-over compositing.
	 */
	protected void drawFrame(Bitmap bitmap, Canvas canvas) {
		RectF destRect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
		
		if (mFrameDrawable != null) {
			Rect srcRect = new Rect(0, 0, mFrameDrawable.getIntrinsicWidth(), mFrameDrawable.getIntrinsicHeight());
			canvas.drawBitmap(mFrameDrawable.getBitmap(), srcRect, destRect, null);
		}
	}
}
