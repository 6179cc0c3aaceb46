/*
 * Activity that shows a sample image and a row of ten preset thumbnails. Tapping a thumbnail
 * applies that preset to a fresh copy of the sample on a background thread and then shows the
 * result. The thread hands the bitmap back through runOnUiThread, because views may only be
 * touched on the UI thread.
 */
package com.peldaro.android.library.image.filtering.test;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.peldaro.android.library.image.filtering.FilterTemplate;
import com.peldaro.android.library.image.filtering.R;
import com.peldaro.android.library.image.filtering.SuperFilter;

public class TestMain extends Activity {
	
	private ImageView mIVSample;
	private LinearLayout mLLList;
	private ProgressBar mPBLoading;
	private Bitmap mSampleBmp;
	private SuperFilter mSampleFilter;	 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		setContentView(R.layout.main); 	    	
    	// The sample must be loaded before buildUI, which shows mSampleBmp in the image view.
    	loadSampleBitmap();
    	buildUI();
 	}
	
	private void loadSampleBitmap(){
		
		mSampleBmp = 
			BitmapFactory.decodeResource
				( 	getResources(),
					R.drawable.filtrr_sample
				);
		 
		// The one-argument constructor copies the decoded bitmap, so the mSampleBmp shown at start
		// stays unfiltered.
		mSampleFilter	= new SuperFilter(mSampleBmp);						 		

	}
	
	private void buildUI(){
				
		mIVSample	= (ImageView)findViewById(R.id.ivSample);
		mLLList		= (LinearLayout)findViewById(R.id.llListLayout);
		mPBLoading	= (ProgressBar)findViewById(R.id.pbLoading);
		
		mIVSample.setImageBitmap(mSampleBmp);		
		
		buildListView();	
		
	}

	public View.OnClickListener mImageClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
      		mPBLoading.setVisibility(View.VISIBLE);
      		
      		Thread t = new Thread(new ExtendedRunnable(v) {
				@Override  
				public void run() {
					final ImageView iv	= ((ImageView)item);
					
					// Tags run from 0 to 9, set in buildListView; adding 1 gives the 1 to 10
					// numbering that effection expects.
					int no = ((Integer)iv.getTag()).intValue();
					
					final Bitmap bmp =	
						FilterTemplate
							.effection
								(	mSampleFilter.duplicate(),									
									no + 1
								)
							.getBitmap();

					runOnUiThread(new ExtendedRunnable(bmp) {
						@Override
						public void run() {
							mIVSample.setImageBitmap((Bitmap)item);
							mPBLoading.setVisibility(View.GONE);
						}
					});
					
				}
			});
      		
      		t.start();
      		
		}
	};

	public void buildListView(){

		for(int i=0; i<FilterTemplate.EFFECTION_COUNT; i++){
			
			ImageView iv = new ImageView(this);
					
			// Thumbnails are looked up by name, so resources filter1 through filter10 must exist,
			// one per preset.
			String imageInDrawable = "drawable/filter" + (i+1);
			int imageResourceId =
				getResources().getIdentifier
					(	imageInDrawable, 
						null, 
						getApplicationContext().getPackageName());

			Drawable image = getResources().getDrawable(imageResourceId);
			iv.setImageDrawable(image);

			iv.setOnClickListener(mImageClickListener);
			// The index is stored on the view so the one shared click listener can tell which
			// preset was tapped.
			iv.setTag(new Integer(i));
			
			mLLList.addView(iv);
			
		}


	}
}
