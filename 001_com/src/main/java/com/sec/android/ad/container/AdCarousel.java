/*
 * Shows a rotating sequence of downloaded images as one ad view. loadAdData starts one
 * asynchronous download per image. Each result arrives in onImageComplete, which stores it in
 * mMapDrawable under its numeric id as a string, and only id 0 decides whether the finish or fail
 * message goes to the UI handler. runAd resets the flipper, shows the first available image and
 * arms ImageAnimationHandler, whose REFRESH message shows the next image and re-arms itself every
 * 5000 ms. Hiding, detaching or screen off stop that loop; screen on, user present and the window
 * becoming visible restart it.
 */
package com.sec.android.ad.container;

import android.content.Context;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sec.android.ad.info.AdInfo;
import com.sec.android.ad.state.AsyncImageListener;
import com.sec.android.ad.util.AsyncLoadImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdCarousel extends Ad implements AsyncImageListener<Integer, Drawable, Movie> {
	private final String TAG = "SamsungAdHub";
	private final boolean DEBUG = false;
	/**
	 * Delay between two image changes in milliseconds; it is also the per-image unit used by
	 * getRefreshRate.
	 */
	private static final int REFRESH_RATE = 5000;
	/**
	 * Number of images to cycle, taken from the carousel info; showNextAd only reads keys 0
	 * through mImageCnt - 1.
	 */
	private int mImageCnt = 0;
	private int mCurrentRefreshRate = 0;
	/**
	 * Key of the next image to show; showNextAd leaves it in the range 0 to mImageCnt - 1 after
	 * each call.
	 */
	private int mCurrentAdIndex = 0;
	private ImageViewFlipper mImageViewFlipper;
	/**
	 * Downloaded images keyed by download id as a string; a null result is stored under its key
	 * too, and showNextAd skips it.
	 */
	private Map<String, Drawable> mMapDrawable;	
	private ImageAnimationHandler mImageAnimationHandler;
	
	public AdCarousel(Context context, Handler handler, int width, int height) {
		super(context, handler, width, height);
		initCarousel(context);
	}
	
	private void initCarousel(Context context) {
		mImageViewFlipper = new ImageViewFlipper(context, this);
		mImageAnimationHandler = new ImageAnimationHandler();
	}
	
	@Override
	/**
	 * Get carousel image url from AdInfo and Load image 
	 */
	public void loadAdData(AdInfo adInfo) {
		mImageCnt = 0;
		mCurrentAdIndex = 0;
		
		AdInfo.CarouselInfo carouselInfo = adInfo.getCarouselInfo();
		List<String> carouselImgList =  carouselInfo.getCarouselImg();
		
		if(mMapDrawable == null)
		{
			// Sized one above the list to hold the extra entry for id 0.
			mMapDrawable = new HashMap<String, Drawable>(carouselImgList.size()+1);
		}else{
			// Cleared on reload so images from the previous ad cannot be shown.
			mMapDrawable.clear();
		}
		
		mImageCnt = carouselInfo.getImgCnt();
		// Must follow the mImageCnt assignment, since the rate is derived from it.
		setRefreshRate();		
		
		/**
		 * Load the first image with id 0, then the carousel images from id 1.
		 */		
		new AsyncLoadImage(0, this, false).execute(adInfo.getCreativeUrl());
		
		// Carousel images take ids 1, 2, ... in list order; downloads may complete in any order,
		// so images enter the map as they arrive.
		int downloadCnt = 1; 
		for(String img: carouselImgList){
			new AsyncLoadImage(downloadCnt++, this, false).execute(img);
		}
	}

	@Override
	/**
	 * Stop the image animation handler
	 */
	public void clearAd() {
		stopAnimationHandler();
	}
	
	@Override
	/*
	 * clear ImageViewFlipper and Show next ad
	 */	
	public void runAd(){
		// Resetting the flipper makes the next image replace every child instead of animating over
		// the previous ad.
		mImageViewFlipper.clearImageViewFlipper();
		
		showNextAd();
		startAnimationHandler();
	}
	
	private void setRefreshRate() {
		// Total cycle time minus 200 ms; for example 3 images give 3 * 5000 - 200 = 14800, and 0
		// images give -200.
		mCurrentRefreshRate = (mImageCnt * REFRESH_RATE)-200;
	}

	public int getRefreshRate() {
		return mCurrentRefreshRate;
	}

	private class ImageAnimationHandler extends Handler {
		public static final int REFRESH = 1;

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case REFRESH:
				/**
				 * Show the next image and schedule the following one
				 */
				showNextAd();
				startAnimationHandler();
				break;
			}
			
			super.handleMessage(msg);
		}
	};
	
	private boolean showNextAd() {				
		boolean res = false;		
		// Post-increment: reads the key at mCurrentAdIndex, then advances it.
		Drawable drawable = mMapDrawable.get(Integer.toString(mCurrentAdIndex++));
		
		/**if mCurrentAdIndex + 1 > mImageCnt, this means we download all images, 
		 * so we let mCurrentAdIndex = 0;
		 */

		for(int i =0; i < mImageCnt && drawable == null; i++){
			if(mCurrentAdIndex + 1>mImageCnt){
				mCurrentAdIndex = 0;	
				}
			drawable = mMapDrawable.get(Integer.toString(mCurrentAdIndex++));			
		}
		
		// If every tried key was missing, the drawable is null, the flipper returns false and the
		// shown image stays.
		res =mImageViewFlipper.setNextImageView(drawable); 
			
		// Wraps here as well, so the call after the last image starts again at key 0.
		if(mCurrentAdIndex + 1>mImageCnt){
			mCurrentAdIndex = 0;	
			}
		
		return res;
	}
	
	private void startAnimationHandler() {
		if (mImageAnimationHandler != null) {
	        // Removing a pending REFRESH first keeps at most one queued, so repeated starts do not
	        // speed up the rotation.
	        if (mImageAnimationHandler.hasMessages(ImageAnimationHandler.REFRESH)) {
	            mImageAnimationHandler.removeMessages(ImageAnimationHandler.REFRESH);
	        }
	        mImageAnimationHandler.sendEmptyMessageDelayed(
	        		ImageAnimationHandler.REFRESH, REFRESH_RATE);
		}
		
	}

	/**
	 * Drops the pending REFRESH, which ends the loop until startAnimationHandler is called again.
	 */
	private void stopAnimationHandler() {
		if (mImageAnimationHandler != null) {
			mImageAnimationHandler.removeMessages(ImageAnimationHandler.REFRESH);
		}	
	}
	
	private void setImageToDrawable(int id, Drawable drawable){
		mMapDrawable.put(Integer.toString(id), drawable);
		// Only the main creative (id 0) reports success or failure; a failed carousel image sends
		// no message.
		if (id == 0) {
			if (drawable != null) {
				sendFinishMessage();
			}else {
				sendFailMessage();
			}
		}
	}
	
	
	/**
	 * Alternates two ImageViews so the outgoing image can fade while the incoming one slides in
	 * over it.
	 */
	public class ImageViewFlipper {
		ImageView mImageView1;
		ImageView mImageView2;
		RelativeLayout mParent;
		/**
		 * Holds 1 or 2; after changeImageViewIndex, getNextView is the incoming view and
		 * getCurrentView the outgoing one.
		 */
		int mCurrentImageView = 1;
		/**
		 * True until the first image is placed, and again after clearImageViewFlipper.
		 */
		private boolean mbFirstLoad = true;
		public ImageViewFlipper(Context context, RelativeLayout parent) {
			mImageView1 = new ImageView(context);
			mImageView2 = new ImageView(context);			
			mImageView1.setScaleType(ImageView.ScaleType.FIT_XY);
			mImageView2.setScaleType(ImageView.ScaleType.FIT_XY);			
			mParent = parent;
		}
		
		public void clearImageViewFlipper() {
			mCurrentImageView = 1;
			mbFirstLoad = true;
			
			mImageView1.setAnimation(null);
			mImageView2.setAnimation(null);
			mImageView1.setImageDrawable(null);
			mImageView2.setImageDrawable(null);
		}
		
		private ImageView getCurrentView() {
			if (mCurrentImageView == 1) {
				return mImageView1;
			} else {
				return mImageView2;
			}
		}
		private ImageView getNextView() {
			if (mCurrentImageView == 1) {
				return mImageView2;
			} else {
				return mImageView1;
			}
		}
		
		protected boolean setNextImageView(Drawable drawable){
			
			if(drawable == null) {
				return false;
			}
			
			// Flipping first picks the view that is not on screen: with view 1 shown the index is
			// 2, it flips to 1, and view 2 receives the drawable.
			changeImageViewIndex();
			
			getNextView().setImageDrawable(drawable);
	
			// The first image is added alone, without animation.
			if (mbFirstLoad) {
				if(mParent.getChildCount()>0){
					mParent.removeAllViews();
				}
				mParent.addView(getNextView(),new LayoutParams(mWidth, mHeight));
				mbFirstLoad = false;
			} else {
				// Re-adds both views so the incoming one sits at index 1 and is drawn above the
				// outgoing one.
				mParent.removeAllViews();

				mParent.addView(getCurrentView(), 0,new LayoutParams(mWidth, mHeight));
				mParent.addView(getNextView(), 1,new LayoutParams(mWidth, mHeight));
				startAnimation();
				startAnimationOut();
			}

			return true;
		}

		private void changeImageViewIndex() {
			if (mCurrentImageView == 1) {
				mCurrentImageView = 2;
			} else {
				mCurrentImageView = 1;
			}
		}

		protected ImageView getCurrentImageView() {
			return getCurrentView();
		}

		private void startAnimation() {
			// Slides in from one own width to the right, with no vertical move, over 500 ms.
			TranslateAnimation inani = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
					TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
			inani.setDuration(500);
			inani.setInterpolator(new AccelerateDecelerateInterpolator());
			getNextView().startAnimation(inani);

		}

		private void startAnimationOut() {
			// The outgoing view fades over 600 ms, slightly longer than the 500 ms slide.
			Animation aniFadeOut = AnimationUtils.loadAnimation(getContext(),android.R.anim.fade_out);
			aniFadeOut.setDuration(600);
			getCurrentView().startAnimation(aniFadeOut);
		}
	}
	
	@Override
	public void setVisibility(int visibility) {
		// Hiding stops the rotation; this override restarts nothing, which is left to the window,
		// screen and user-present callbacks.
		if (INVISIBLE == visibility || GONE == visibility) {
			stopAnimationHandler();
		}
		
		super.setVisibility(visibility);
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAnimationHandler();
		
		// Nulling the handler turns later start and stop calls into no-ops, since both check for
		// null.
		if (mImageAnimationHandler != null) {
			mImageAnimationHandler = null;
		}
		
		if (mImageViewFlipper != null) {
			mImageViewFlipper = null;
		}
		
		super.onDetachedFromWindow();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		
		if (INVISIBLE == visibility || GONE == visibility ) {
			stopAnimationHandler();
		} else {
			startAnimationHandler();
		}
	}
	
	@Override
	public void onScreenOn() {
		startAnimationHandler();
	}

	@Override
	public void onScreenOff() {
		stopAnimationHandler();
	}

	@Override
	public void onUserPresent() {
		startAnimationHandler();
	}

	@Override
	public void onImageComplete(Integer id, Drawable result) {
		setImageToDrawable(id,result);		
	}

	@Override
	public void onGifImageComplete(Integer id, Movie result) {
		//Do nothing
	}

}
