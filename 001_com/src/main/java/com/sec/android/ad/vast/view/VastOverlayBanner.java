/*
 * Shows an overlay banner over a VAST video: an AdImage sized from the ad's dp size, with a close
 * button stacked in its top-right corner. The constructor hides the banner, converts the ad size
 * to pixels, shrinks it to the portrait screen width and takes space for the close button.
 * Pressing close posts message 11 to the supplied handler. resetBannerSize rescales the image
 * against the video's width; if loading has not finished, it stores the size and marks it pending,
 * to be applied later by the no-argument resizeBanner.
 */
package com.sec.android.ad.vast.view;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sec.android.ad.container.AdImage;
import com.sec.android.ad.info.AdSize;
import com.sec.android.ad.util.AdUtils;

/**
 * Hidden when built; showOverlayBanner and hideOverlayBanner switch its visibility.
 */
public class VastOverlayBanner extends LinearLayout {
    private static final String TAG = "SamsungAdHub";
    private static final boolean DEBUG = false;
    
    /**
     * Base close-button size, multiplied by mSizeRate to get pixels.
     */
    private int mSizeClose = 28;
    private int mOverlayWidth;
    private int mOverlayHeight;
    private int mWebViewWidth;
    private int mWebViewHeight;
    
    /* Layout*/
    private LinearLayout mAdImageLayout;
    private LinearLayout mCloseLayout;
    FrameLayout mframeImageCloseLayout;
    
    /* Image View */
    private ImageView mImageClose;
    /**
     * Holds the ad image; loadUrl, resizeBanner and resetBannerSize all work through it.
     */
    private AdImage mWebView;
    
    /* handler */
    private Handler mVastOverlayHandler;
    
    /* Density & Text size Rate */
    private final float mDensity;
    private float mSizeRate;
    
    /**
     * mDensity is read before the size rate, because the rate is computed from the ad width in
     * pixels.
     */
    public VastOverlayBanner(Context context, AdSize adSize, Handler handler){
    	
    	super(context);
	    setVisibility(View.GONE); 
	    mVastOverlayHandler = handler;
	   
	    mDensity = getResources().getDisplayMetrics().density;
	    mSizeRate = AdUtils.getControlSizeRate(context, (int)((float)adSize.getWidth() * mDensity));
	    
	    initOverlayBanner(context, adSize);
    }
    
    /**
     * The size comes out in pixels: ad width and height times density, scaled down to fit the
     * portrait screen width, then fitted around the close button.
     */
    private void initOverlayBanner(Context context, AdSize adSize){
    	int resizedClose = (int)((float)mSizeClose * mSizeRate);
    	 mOverlayWidth = (int)((float)adSize.getWidth() * mDensity);
	     mOverlayHeight = (int)((float)adSize.getHeight() * mDensity);   
    
	     int screenWidth = AdUtils.getPortraitWidth(getContext());

         // Scales both sides by the same factor to keep the aspect ratio; a 640×100 px ad on a 480
         // px-wide screen becomes 480×75.
         if(mOverlayWidth > screenWidth){
        	 float rate = ((float)(screenWidth)/mOverlayWidth);
        	 mOverlayWidth = (int)(mOverlayWidth * rate);
        	 mOverlayHeight = (int)(mOverlayHeight * rate);
         }

	     // leave room for the close button beside the ad image
	     mWebViewWidth = mOverlayWidth - resizedClose;
	     mWebViewHeight = mOverlayHeight;
	     // Shrinks the height by the same factor as the width to keep the image's aspect ratio.
	     // With a 640×100 overlay and a 56 px close button, the image is 584 px wide and 584/640 ×
	     // 100 = 91 px high.
	     float rate = (float)mWebViewWidth/(float)mOverlayWidth ;  
	     mWebViewHeight = (int)(mWebViewHeight * rate);
	     
	     // This works out to mWebViewHeight plus the close size; in that example 100 + (56 − 9) =
	     // 147 px.
	     mOverlayHeight += (resizedClose - (mOverlayHeight - mWebViewHeight)); 

	     // Centered horizontally within a RelativeLayout parent.
	     RelativeLayout.LayoutParams rel = new RelativeLayout.LayoutParams(mOverlayWidth, mOverlayHeight);
	     rel.addRule(RelativeLayout.CENTER_HORIZONTAL);
	     setLayoutParams(rel);
    	 // A FrameLayout stacks its children, and the close layout is added after the image, so
    	 // the button is drawn on top of the ad's top-right corner.
    	 mframeImageCloseLayout = new FrameLayout(context);
         mframeImageCloseLayout.setLayoutParams(new LinearLayout.LayoutParams(
                                 LinearLayout.LayoutParams.FILL_PARENT,
                                 LinearLayout.LayoutParams.FILL_PARENT));

         mCloseLayout = new LinearLayout(context);
         mCloseLayout.setLayoutParams(new LinearLayout.LayoutParams(
                                 LinearLayout.LayoutParams.FILL_PARENT,
                                 LinearLayout.LayoutParams.FILL_PARENT));
         mCloseLayout.setGravity(Gravity.RIGHT|Gravity.TOP);
         mImageClose = new ImageView(context);
         mImageClose.setImageDrawable(AdUtils.createHoverDrawable(context, 
                         "image/vast/ms_banner_close_01.png", "image/vast/ms_banner_close_02.png"));
     
         mImageClose.setLayoutParams(new LinearLayout.LayoutParams(resizedClose, resizedClose));
         /* Add Ad Image View & Close button */
         RelativeLayout.LayoutParams reladImageLayout = new RelativeLayout.LayoutParams(
                 RelativeLayout.LayoutParams.MATCH_PARENT,
                 RelativeLayout.LayoutParams.MATCH_PARENT); 
         reladImageLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
         mAdImageLayout = new LinearLayout(context);
         mAdImageLayout.setLayoutParams(reladImageLayout);
         mAdImageLayout.setGravity(Gravity.CENTER);
        
         // The image is created at the fitted size, the same size loadUrl later passes for
         // loading.
         mWebView = new AdImage(context, mVastOverlayHandler, mWebViewWidth, mWebViewHeight);
        
         mCloseLayout.addView(mImageClose);
         mAdImageLayout.addView(mWebView);
         mframeImageCloseLayout.addView(mAdImageLayout);
         mframeImageCloseLayout.addView(mCloseLayout);
        
         addView(mframeImageCloseLayout);
         mImageClose.setOnClickListener( new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Without a handler the close button does nothing.
                 if(mVastOverlayHandler!=null){
                	 mVastOverlayHandler.sendEmptyMessage(11);
                 }
             }
         });
    }
    
    /**
     * Applies the size that resetBannerSize stored while loading was unfinished.
     */
    protected void resizeBanner(){
    	mWebView.setImageSize(mWaitingResizeWidth, mWaitingResizeHeight);
    }
    
    protected void resizeBanner(int width, int height){
    	mWebView.setImageSize(width, height);
   }
    
    /**
     * Both flags are protected; these lines only read bLoadingFinished and write bWaitingResize in
     * resetBannerSize.
     */
    protected boolean bLoadingFinished = false;
    protected boolean bWaitingResize = false;
    private int mWaitingResizeWidth;
    private int mWaitingResizeHeight;

    /**
     * Takes the ad's pixel size, scales it by videoWidth / mWebViewWidth and caps it at the image
     * area. For a 640×100 px ad with a 584 px image width and a 292 px video, the rate is 0.5 and
     * the result is 320×50.
     */
    protected void resetBannerSize(AdSize adSize, int videoWidth, int videoHeight){
    	int width = (int)((float)adSize.getWidth() * mDensity);
        int height = (int)((float)adSize.getHeight() * mDensity);  

        float rate = ((float)videoWidth/(float)mWebViewWidth);
        
        width = (int)(width * rate);
        height = (int)(height * rate);
           
           // Each side is capped on its own, so a capped result may not keep the ad's aspect
           // ratio.
           if(mWebViewWidth < width) width = mWebViewWidth;
           if(mWebViewHeight < height) height = mWebViewHeight;
           
           // Applies the size now if loading is done; otherwise it stores the size and sets
           // bWaitingResize so the size can be applied later.
           if(bLoadingFinished){
               resizeBanner(width, height);       	   
               bWaitingResize = false;
           }else{
        	   mWaitingResizeWidth = width;
        	   mWaitingResizeHeight = height;
               bWaitingResize = true;
           }
    }
    
   /**
    * Loads at the image size fitted in initOverlayBanner, not at any size from resetBannerSize.
    */
   protected void loadUrl(String url){
        mWebView.loadAdData(url, mWebViewWidth, mWebViewHeight);
   }
   
   /**
    * A negative gap is clamped to zero, and the gap becomes the banner's bottom margin.
    */
   protected void relayoutOverlay(int gap){
       if(gap<=0) gap = 0;
       LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)getLayoutParams();
       lp.setMargins(0,0,0,gap);
       setLayoutParams(lp);
   }
   
   protected void showOverlayBanner(){
        setVisibility(View.VISIBLE);
   }
   
   protected void hideOverlayBanner(){
       setVisibility(View.GONE);
   }
}
