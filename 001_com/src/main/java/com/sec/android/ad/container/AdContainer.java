/*
 * Holds one instance of each ad view type and routes calls to the one picked for the current ad.
 * The init methods create the views, and setCurrentAd picks one from the ad type. loadAdData,
 * runAd, clearAd and the device-state callbacks are forwarded to that view, and do nothing while
 * no view is picked.
 */
package com.sec.android.ad.container;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sec.android.ad.info.AdInfo;
import com.sec.android.ad.state.DeviceStateListener;

public class AdContainer implements DeviceStateListener {

	private AdImage mImageBanner = null;
    private AdHtml  mHtmlView    = null;
    private AdText  mTextAdLayout = null;
    private AdCarousel mAdCarousel = null;
    
    private View.OnClickListener mClickListener; 
    
    private Ad mCurrentAd = null;
	
	public AdContainer() {
		// mImageBanner is still null here, so mCurrentAd starts null until setCurrentAd runs after
		// the init methods.
		mCurrentAd = mImageBanner;
	}

	public void setCurrentAd(AdInfo adInfo) {		
		// Types 2 and 8 use the image banner, 7 the carousel, 1 and 6 the text ad, and 91 and 92
		// the HTML view; any other type keeps the previous choice. A type whose init method was
		// not called selects null.
		switch (adInfo.getAdType()) {
		case 2:
		case 8:
			mCurrentAd = mImageBanner;
			break;
		case 7:
			mCurrentAd = mAdCarousel;
			break;
		case 1:
		case 6:
			mCurrentAd = mTextAdLayout;
			break;
		case 91:
		case 92:
			mCurrentAd = mHtmlView;
			break;			
		default:
			break;
		}			
	}
	
	/**
	 * Must be called before initTextAd and initCarousel, which copy the listener into the views
	 * they create.
	 */
	public void setOnClickListener(View.OnClickListener clickListener){
		mClickListener = clickListener;
	}

	public void initTextAd(Context context, Handler handler, int width, int height) {
		mTextAdLayout = new AdText(context,handler,width,height);
		mTextAdLayout.setOnClickListener(mClickListener);
	}

	public void initImageBanner(Context context, Handler handler, int width, int height) {
		mImageBanner = new AdImage(context,handler,width,height);
	}
	
	public void initCarousel(Context context, Handler handler, int width, int height) {
		mAdCarousel = new AdCarousel(context,handler,width,height);
		mAdCarousel.setOnClickListener(mClickListener);
	}
	
	public void initHtmlView(Context context, Handler handler, int width, int height) {
		mHtmlView = new AdHtml(context,handler,width,height);
	}

	public void addCurrentView(RelativeLayout relative){
		if (mCurrentAd != null) {
			// Uses the size the chosen view was created with.
			relative.addView(mCurrentAd ,new ViewGroup.LayoutParams(mCurrentAd.mWidth,mCurrentAd.mHeight));
		}
	}
	
	public int getCarouselRefreshRate() {
		// Stays 0 when no carousel has been created.
		int res = 0;
		if (mAdCarousel != null) {
			res = mAdCarousel.getRefreshRate();
		}

		return res;
	}
	
	public Ad getCurrentAd() {
		return mCurrentAd;
	}

	public void loadAdData(AdInfo adData) {	
		if (mCurrentAd != null) {
			mCurrentAd.loadAdData(adData);
		}		
	}

	public void clearAd() {
		if (mCurrentAd != null) {
			mCurrentAd.clearAd();
		}
	}

	public void runAd() {
		if ( mCurrentAd!=null ) {
			mCurrentAd.runAd();
		}		
	}
	
	@Override
	public void onScreenOn() {
		if (mCurrentAd != null) {
			mCurrentAd.onScreenOn();
		}
	}

	@Override
	public void onScreenOff() {
		if (mCurrentAd != null) {
			mCurrentAd.onScreenOff();
		}
	}

	@Override
	public void onUserPresent() {
		if (mCurrentAd != null) {
			mCurrentAd.onUserPresent();
		}
	}

}
