/*
 * Shows the photo saved at CameraApp's edited-image path and lets the user pick a theme from a
 * horizontal list. Each pick rebuilds a filtered bitmap from the untouched original. On the first
 * window focus the photo is decoded, the views are sized to its pixel size and the frame layout is
 * scaled down to fit, and theme 0 is applied. Save and share both draw the current theme on a copy
 * of the filtered bitmap (applyLabels) and then write a JPEG (createBitmapFile). Save adds the
 * file to the gallery, and share hands it to a chooser.
 */
package com.peldaro.android.camera.camera_plus.free;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldaro.android.library.image.filtering.FilterTemplate;
import com.peldaro.android.library.image.filtering.SuperFilter;
import com.peldaro.android.library.theme.BaseTheme;
import com.peldaro.android.library.theme.ThemeManager;
import com.peldaro.android.ui.common.list.HorizontalListView;
import com.peldaro.android.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

import junit.framework.Assert;

public class EditActivity extends Activity {
	private ImageView mIVPhoto;
	private SuperFilter mOrgFilter;
	private Bitmap mOrgBitmap;
	private Bitmap mWorkingBitmap;
	private SuperFilter mFilter;
	private SuperFilter mWorkingFilter;

	private Button mBtnSave;
	private Button mBtnShare;

	private FrameLayout mFLPhoto;
	private HorizontalListView mHLVFrames;
	private FrameAdapter mHLVAdapater;
	
	/**
	 * Starts at -1 so that the first selectFilter(0) counts as a change and applies a filter.
	 */
	private int mCurrFilterIndex = -1;
	private int mPrevFilterIndex = mCurrFilterIndex;
	private float mScale;
	/**
	 * Holds one inflated cell per list position; FrameAdapter fills and reuses these cells.
	 */
	private SparseArray<View> mFilterPreviews = new SparseArray<View>();

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_caption);
		initUIComponents();

		if(Utils.getSdkVersion() >= Build.VERSION_CODES.FROYO ) {
			// The home arrow is handled in onOptionsItemSelected, where android.R.id.home finishes
			// the activity.
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// Calls getPreviewIcon on every theme and discards the results, so whatever that call does
		// runs here rather than when a list cell first draws.
		for(int i = 0; i < ThemeManager.getInstance(this).getThemeCount(); i ++) {
			BaseTheme bt = ThemeManager.getInstance(this).getTheme(i);
			bt.getPreviewIcon();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_edit_options, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.menu_save) {
			// The menu reuses the button listeners and passes a null view, which they never read.
			mSaveClickListener.onClick(null);
		} else if(item.getItemId() == R.id.menu_share) {
			mShareClickListener.onClick(null);
		} else if(item.getItemId() == android.R.id.home) {
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Right after loading, mWorkingBitmap is the same object as mOrgBitmap, so the isRecycled
		// check stops a second recycle of one bitmap.
		if(mOrgBitmap != null && !mOrgBitmap.isRecycled())
			mOrgBitmap.recycle();

		if(mWorkingBitmap != null && !mWorkingBitmap.isRecycled())
			mWorkingBitmap.recycle();

		if(mFilter != null)
			mFilter.release();

		if(mWorkingFilter != null)
			mWorkingFilter.release();

		System.gc();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Loading waits for focus because the view's measured width is only known after layout. If
		// decoding fails, mOrgBitmap stays null, so each later focus gain tries again and shows
		// the toast again.
		if(hasFocus && mOrgBitmap == null) {
			int w = mIVPhoto.getMeasuredWidth();

			mOrgBitmap = mWorkingBitmap = BitmapFactory.decodeFile(CameraApp.APP.getEditedImagePath());
			if (mOrgBitmap == null) {
				Toast.makeText(this, "Invalid Image, Hope to select again", Toast.LENGTH_LONG).show();
			} else {
				mOrgFilter = new SuperFilter(mOrgBitmap);

				// Example: a view 720 px wide and a bitmap 1440 px wide give a scale of 0.5.
				float scaleX = (float) w / mOrgBitmap.getWidth();
				mScale = scaleX;

				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIVPhoto.getLayoutParams();
				// Both views take the bitmap's pixel size, so child label bounds are in bitmap
				// pixels; createBitmapFile relies on this when it copies labels onto the bitmap.
				params.width = mOrgBitmap.getWidth();
				params.height = mOrgBitmap.getHeight();
				mIVPhoto.setLayoutParams(params);

				params = (FrameLayout.LayoutParams) mFLPhoto.getLayoutParams();
				params.width = mOrgBitmap.getWidth();
				params.height = mOrgBitmap.getHeight();
				mFLPhoto.setLayoutParams(params);

				// A zero-length scale from 0 to scaleX about the centre, with fill-after, leaves
				// the frame layout drawn at scaleX without changing its layout size.
				Animation anim = new ScaleAnimation(0.0f, scaleX,0.0f, scaleX, 
						Animation.RELATIVE_TO_SELF, 0.5f , Animation.RELATIVE_TO_SELF, 0.5f);
				anim.setDuration(0);
				anim.setFillAfter(true);
				anim.setFillEnabled(true);

				mFLPhoto.startAnimation(anim);

				selectFilter(0);
			}
		}
	}

	private void initUIComponents() {
		mFLPhoto = (FrameLayout) findViewById(R.id.flPhoto);
		mIVPhoto = (ImageView) findViewById(R.id.ivPhoto);
		mIVPhoto.setDrawingCacheEnabled(true);
		
		int frameWidth = getResources().getInteger(R.integer.frame_width);
		int frameHeight = getResources().getInteger(R.integer.frame_height);
		// Example: a frame of 320x480 on a 720 px wide screen gives a scale of 2.25 and an image
		// view of 720x1080.
		float scale = (float) Utils.getScreenWidth(this) / frameWidth;
		int orgWidth = (int) (frameWidth * scale);
		int orgHeight = (int) (frameHeight * scale);		
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIVPhoto.getLayoutParams();
		params.width = orgWidth;
		params.height = orgHeight;
		mIVPhoto.setLayoutParams(params);
		
		mHLVFrames = (HorizontalListView) findViewById(R.id.lvFrame);
		mHLVFrames.setOnItemClickListener(mFrameItemClickListener);
		ArrayList<Integer> items = new ArrayList<Integer>();
		for(int i = 0 ; i < ThemeManager.getInstance(EditActivity.this).getThemeCount() ; i++) {
			BaseTheme theme = ThemeManager.getInstance(this).getTheme(i);
			items.add(theme.getIndex());
		}
		for(int i = 0; i < 10; i ++) {
			items.add(i);
		}
		// The adapter does not use this list's size: getCount returns the theme count, and getView
		// looks up each theme by position.
		mHLVAdapater = new FrameAdapter(this, R.id.lvFrame, items);
		mHLVFrames.setAdapter(mHLVAdapater);
		mHLVAdapater.notifyDataSetChanged();
	}

	private View.OnClickListener mSaveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Draws the current theme onto mWorkingBitmap, a copy of the filtered photo, before it
			// is written.
			applyLabels();
			// false writes a timestamp-named file in the app's SD folder rather than a temp file.
			File file = createBitmapFile(false);
			if(file == null) {
				Toast.makeText(EditActivity.this, "Saving failed", Toast.LENGTH_LONG).show();
			} else {
				try {
					// Copies the written JPEG into the gallery; a missing file is reported as a
					// failed save.
					MediaStore.Images.Media.insertImage(getContentResolver(), 
							file.getAbsolutePath(), file.getName(), null);
					Toast.makeText(EditActivity.this, "Saved to Gallery", Toast.LENGTH_LONG).show();
				} catch (FileNotFoundException e) {
					Toast.makeText(EditActivity.this, "Saving failed", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		}
	};

	private View.OnClickListener mShareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			applyLabels();
			File file = createBitmapFile(true);
			if(file == null) {
				Toast.makeText(EditActivity.this, "Saving failed", Toast.LENGTH_LONG).show();
			} else {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				Uri screenshotUri = Uri.fromFile(file);
				sharingIntent.setType("image/jpeg");
				sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
				startActivity(Intent.createChooser(sharingIntent, "Share image using"));
			}
		}
	};

	private AdapterView.OnItemClickListener mFrameItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
			selectFilter(pos);
		}
	};
	
	private void selectFilter(int pos) {
		mPrevFilterIndex = mCurrFilterIndex;
		mCurrFilterIndex = pos;

		// Choosing the current item again does nothing. Before the photo loads, only the index is
		// recorded.
		if(mPrevFilterIndex != mCurrFilterIndex && mOrgBitmap != null) {
			if(mFilter != null) {
				mFilter.release();
				mFilter = null;
			}

			// mWorkingBitmap comes from this filter and is replaced a few lines below.
			if(mWorkingFilter != null)
				mWorkingFilter.release();

			// Filters a duplicate of the original so effects never pile up; effect numbers are one
			// more than the list position, so position 0 asks for effect 1.
			mWorkingFilter = FilterTemplate.effection(mOrgFilter.duplicate(), mCurrFilterIndex + 1);
			mWorkingBitmap = mWorkingFilter.getBitmap();
			onUpdateUI();
		}
	}

	private void onUpdateUI() {
		mIVPhoto.setImageBitmap(mWorkingBitmap);
	}

	private File createBitmapFile(boolean forSharing) {
		File retFileToSave = null;
		// A null bitmap raises junit's AssertionFailedError, an Error that the catch below does
		// not trap.
		Assert.assertTrue(mWorkingBitmap != null);
		
		try {
			mIVPhoto.buildDrawingCache();
			Bitmap bm = mWorkingBitmap;
		
			// Draw the text labels over the photo
			Canvas canvas = new Canvas(bm);
			// Only direct TextView children are drawn. Each is copied from its drawing cache into
			// its own layout bounds, which are already in bitmap pixels.
			for(int i = 0; i < mFLPhoto.getChildCount(); i ++) {
				View child = mFLPhoto.getChildAt(i);
				if(child instanceof TextView) {
					TextView tv = (TextView) child;
					tv.buildDrawingCache();
					Bitmap b = tv.getDrawingCache();
					canvas.drawBitmap(b, new Rect(0, 0, b.getWidth(), b.getHeight()),
			    		new Rect(tv.getLeft(),tv.getTop(), tv.getRight(), tv.getBottom()), null);
				}		
			}
			
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Quality 100 is the JPEG maximum. The whole image is compressed into memory before
			// any file is opened.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
			File f;
			if(!forSharing) {
				String destPath = Utils.getSDFilePath(EditActivity.this, Utils.getTimeMilis() + ".jpg");
				f = new File(destPath);
			} else {				
				// A sharing file goes to the system temp directory with the log tag as its prefix.
				f = File.createTempFile(CameraApp.LOG_TAG, ".jpg");
			}
			
			FileOutputStream fo = new FileOutputStream(f);
			try {
				fo.write(bytes.toByteArray());
			} finally {
				// The stream closes even when the write throws. The exception then reaches the
				// catch below.
				fo.close();
			}
			retFileToSave = f;
		} catch (Exception e) {
			// Any failure returns null; both callers turn null into a "Saving failed" toast.
			retFileToSave = null;
		}

		return retFileToSave;
	}
	
	private void applyLabels() {
		// Each save or share draws on a fresh copy of the filtered photo, so the theme and labels
		// are never drawn twice.
		mWorkingBitmap = mWorkingFilter.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
		// The list position doubles as the theme index. The theme is attached to the frame layout
		// before it draws onto the canvas.
		BaseTheme bt = ThemeManager.getInstance(this).getTheme(mCurrFilterIndex);
		bt.attachView(mFLPhoto);
		Canvas c = new Canvas(mWorkingBitmap);
		bt.applyBitmap(mWorkingBitmap, c);
	}
	
	/**
	 * Presents one cell per theme, showing the theme's preview icon and name.
	 */
	private class FrameAdapter extends ArrayAdapter<Integer> {
		public FrameAdapter(Context context, int textViewResourceId, ArrayList<Integer> items) {
			super(context, textViewResourceId, items);
		}

		@Override
		public int getCount() {
			return ThemeManager.getInstance(EditActivity.this).getThemeCount();
		}

		@Override
		public View getView(final int pos, View v, ViewGroup parent) {
			// Cells are cached per position rather than recycled
			v = mFilterPreviews.get(pos);
			if (v == null) {
				v = LayoutInflater.from(EditActivity.this).inflate(R.layout.frame_cell, null, false);
				mFilterPreviews.put(pos, v);
			}

			BaseTheme bt = ThemeManager.getInstance(EditActivity.this).getTheme(pos);
			Drawable d = bt.getPreviewIcon();
			// A theme without a preview icon leaves the cell's image and name as they were, which
			// for a new cell means the layout's defaults.
			if(d != null) {
				ImageView iv = (ImageView) v.findViewById(R.id.ivFrame);
				iv.setImageDrawable(d);
				TextView tv = (TextView) v.findViewById(R.id.tvEffectName);
				tv.setText(bt.getName());
			}
			
			return v;
		}
	}
}
