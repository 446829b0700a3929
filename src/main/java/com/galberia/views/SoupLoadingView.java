package com.galberia.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galberia.sfsoup.utilities.SfSoupConstants;

/**
 * Cycles the drawables loader_0 to loader_6 as a looping loading animation.
 */
public class SoupLoadingView extends ImageView {
	private long maxNumberOfImage = 7;
	private final int COUNT_LOADER_IMAGES = 7;

	public SoupLoadingView(Context context) {
		this(context, null);
	}

	public SoupLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}
	

	private int mIndex = -1;
    private long mDelay=150;
    private Handler mHandler = new Handler();
    
   
    
    /**
     * start loading animation
     */
    public void startAnimation() {

        mIndex = 0;
		// Clearing pending posts first keeps repeated starts from running two loops at once.
		mHandler.removeCallbacks(nextImageAdder);
		mHandler.postDelayed(nextImageAdder, mDelay);
	}

	/**
	 * stop the loader animation
	 */
	public void stopAnimation() {
        mHandler.removeCallbacks(nextImageAdder);
	}

	/**
	 * Sets the delay in milliseconds between the appearance of consecutive
	 * images.
	 * 
	 * @param millis
	 *            The delay, in milliseconds.
	 */
	public void setCharacterDelay(long millis) {
		// Takes effect from the next scheduled frame.
		mDelay = millis;
	}


	
	private Runnable nextImageAdder = new Runnable() {
		public void run() {			
				setImageResource(getImageId(mIndex));
				invalidate();
				mIndex++;
				// getImageId maps index 7 to frame 0. After the first pass the index runs 1 to 7,
				// showing frames 1 to 6 and then 0.
				if(mIndex > maxNumberOfImage)
					mIndex = 1;				
				mHandler.postDelayed(nextImageAdder, mDelay);			
		}
	};
	
	/*
	 * get image name and return the id
	 */
	private int getImageId(int id) {
		String imgName = "loader_";		
			if (id >= COUNT_LOADER_IMAGES)
				id = 0;	
		
		imgName = imgName + id;
		// Looks up each frame by name in the com.galberia.sfsoup package.
		return getResources().getIdentifier(SfSoupConstants.DIRECTORY_DRAWABLE + imgName, null, null);
	}

}
