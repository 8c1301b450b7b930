package com.sec.android.ad.container;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.sec.android.ad.info.AdInfo;
import com.sec.android.ad.util.AdUtils;

/**
 * AdImage class is used for showning banner ad which
 * is main view. 
 *
 */
public class AdImage extends Ad {

	private static final String TAG = "SamsungAdHub";
	private static final boolean DEBUG = false;

	private WebView mWebView;
	
    private boolean mbClose = false;

	/**
	 * Constructor
	 * @param context	Context of activity where banner view will be shown for showning popup or toast
	 * @param activityHandler	handler of activity where banner view will be shown
	 * @param width	width of ad banner
	 * @param height	height of ad banner
	 */
	public AdImage(Context context, Handler activityHandler, int width, int height){
		super(context, activityHandler, width, height);
		mbClose = false;
		
		initWebView(context);
    }
	
	/**
	 * Constructor with close button
	 * @param context	Context of activity where banner view will be shown for showning popup or toast
	 * @param activityHandler	handler of activity where banner view will be shown
	 * @param width	width of ad banner
	 * @param height	height of ad banner
	 * @param bClose	true for enable showning close button otherwise false
	 */
	public AdImage(Context context, Handler activityHandler, int width, int height, boolean bClose){
		super(context, activityHandler, width, height);
		mbClose = bClose;
		
		initWebView(context);
    }

	/**
	 * Creates the WebView which shows the banner and adds it to this layout.
	 */
	private void initWebView(Context context){
		mWebView = new WebView(context);
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		setDrawingCacheEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setInitialScale(100);
		mWebView.addJavascriptInterface(new NotificationController(), "Notification");
		setGravity(Gravity.CENTER);
		//layout for set horizontal/vertical center
		addView(mWebView,new RelativeLayout.LayoutParams(mWidth,mHeight));
	}
	
	/* (non-Javadoc)
	 * @see com.sec.android.ad.container.Ad#loadAdData(com.sec.android.ad.info.AdInfo)
	 */
	@Override
	public void loadAdData(AdInfo adInfo) {
		loadAdBanner(adInfo.getCreativeUrl());
		mWebView.setLayoutParams(new RelativeLayout.LayoutParams(mWidth, mHeight));
	}
	
	/**
	 * Loads ad data with banner URL and width/hight of banner
	 * @param url	banner URL
	 * @param width	banner width
	 * @param height	banner height
	 */
	public void loadAdData(String url, int width, int height) {
		mWidth = width;
		mHeight = height;
		loadAdBanner(url);
		mWebView.setLayoutParams(new RelativeLayout.LayoutParams(mWidth, mHeight));
	}
	
	/**
	 * Resizes the shown banner image (and the close button, if any)
	 * through the page's setImageSize script.
	 * @param width	new image width in pixels
	 * @param height	new image height in pixels
	 */
	public void setImageSize(int width, int height)
	{		
		StringBuffer buff = new StringBuffer("javascript:setImageSize('");
    	
    	buff.append(width)
    		.append("','")
    		.append(height)
    		.append("')");
    	
    	mWebView.loadUrl(buff.toString());
	}
	
	  private int mSizeClose = 30;
	 
	/**
	 * Makes HTML data which loads ad image URL and shows it in WebView.
	 * @param  url	ad image URL
	 */
	private void loadAdBanner(String url){
		AdUtils.getControlSizeRate(getContext());
		
		mSizeClose = 30*mHeight/48;
		StringBuffer buffer = new StringBuffer();
		buffer.append("<html><head><meta http-equiv='Content-Type' content='text/html charset=utf-8'><script type='text/javascript'>")
					.append("var sizeClose = '")
					.append(mSizeClose)
					.append("'; function mrv(image){image.style['height'] =")
					.append(mHeight)
					.append(" + 'px';")					
					.append("image.style['width'] =")
					.append(mWidth)
					.append(" + 'px'; window.Notification.onAdImageReceived();}");
		buffer.append("function clickclosebutton(){window.Notification.onCloseButtonClick();}");
		buffer.append("function setImageSize(w,h){var img = document.getElementById('ad_img');")
					.append(" img.style['width']= w + 'px';")
					.append(" img.style['height']= h + 'px';")
					.append(" var close = document.getElementById('closeBtn');")
					.append(" if(close != null){")
					.append("close.style.marginLeft=w-sizeClose; close.style.width=sizeClose; close.style.height=sizeClose;}}");
		buffer.append("function trv(){window.Notification.onAdImageReceived();}")
					.append("function err(){window.Notification.onAdImageFailed();var div_adimg = document.getElementById('adimg_div');")
					.append(" div_adimg=null;}")
					.append("function mck(){window.Notification.onAdImageClicked();}")
					.append("</script></head><body style='margin:0; padding:0;'>")
					.append("<div id='adimg_div' style='position: absolute; margin:0; padding:0px;'>")
					.append("<img id='ad_img' style='margin:0; padding:0;' src='")
					.append(url == null ? null : TextUtils.htmlEncode(url))
					.append("' onclick='mck();'")
					.append(" onload='mrv(this);' onerror='err();'/></div>");
		
		if(mbClose){
			buffer.append("<image id='closeBtn' src='file:///android_asset/image/vast/btn_close_banner.png' style='position:absolute;margin:0 0 0 ")
			.append(mWidth - mSizeClose)
			.append(";width:")
			.append(mSizeClose)
			.append("; height:")
			.append(mSizeClose)
			.append(";' onclick='clickclosebutton();' align='right' />");
		}					
		buffer.append("</body></html>");
		mWebView.loadDataWithBaseURL("file:///android_asset/", buffer.toString(), "text/html", "UTF-8", "");
	}
	
	/**
	 * Class provides notification to Java, when an event in JavaScript occurs.
	 *
	 */
	private class NotificationController{
		/**
		 * On ad loading failed
		 */
		@JavascriptInterface
		public void onAdImageFailed(){
			sendFailMessage();
		}
		
		/**
		 * On ad loading success
		 */
		@JavascriptInterface
		public void onAdImageReceived(){			
			sendFinishMessage();
		}
		
		/**
		 * On ad image clicked
		 */
		@JavascriptInterface
		public void onAdImageClicked(){
			sendClickMessage();
		}		    
		

		@JavascriptInterface
		public void onCloseButtonClick(){
			sendCloseMessage();
		}
	}
}
