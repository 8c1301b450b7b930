/*
 * Shows an MRAID creative in an MraidView sized to this container and passes the view's status
 * messages on to the handler given to the constructor. The constructor builds the view and
 * registers a MicroSiteHandler as its message listener. loadAdData must then be called to set the
 * scale, click URL and creative size and to start loading. Finish, failure, progress, click and
 * close messages from the view become message codes on the activity handler or calls to the base
 * class.
 */
package com.sec.android.ad.container;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mraid.view.MraidView;
import com.sec.android.ad.info.AdInfo;
import com.sec.android.ad.util.LogPrint;

public class AdMraid extends Ad {

	private final static boolean DEBUG = false;

	private MraidView mMraidView;
	
	LinearLayout root;
	LinearLayout.LayoutParams params;
	
	private Handler mActivityHandler;

	private MicroSiteHandler mMicroSiteHandler;
	
	private String mClickImpression = "";
	
	private int mCurrentAdType;
	
	private boolean mIsClick = false;
	
	private boolean mIsLoading = false;

	public AdMraid(Context context, Handler handler, int width, int height) {

		super(context, handler, width, height);
		
		mActivityHandler = handler;
		
		initMraidView(context);
	}


	@SuppressLint({ "SetJavaScriptEnabled", "DefaultLocale" })
	private void initMraidView(Context context) {

		root = new LinearLayout(context);
		
		mMraidView = new MraidView(context);
		mMicroSiteHandler = new MicroSiteHandler();
		// Registering the inner handler as listener sends every view event back through this
		// container's switch below.
		mMraidView.setSendMessageListener(mMicroSiteHandler);		
		
		this.setGravity(Gravity.CENTER);
		this.addView(mMraidView, new RelativeLayout.LayoutParams(mWidth, mHeight));
		this.setBackgroundColor(Color.WHITE);
	}
	
	public void loadAdData(AdInfo adInfo) {
			mClickImpression = new StringBuffer(adInfo.getRdUrl()).append(adInfo.getClickUrl()).toString();
			mCurrentAdType = adInfo.getAdType();
			// The initial scale is set before the load starts so the page is first laid out at the
			// container's width.
			mMraidView.setInitialScale(scaledSize(adInfo));
			loadAdMraid5Script(adInfo);
			mMraidView.setLayoutParams(new RelativeLayout.LayoutParams(mWidth, mHeight));
	}
	
	private int scaledSize(AdInfo adInfo) {
		int scale = 0;
		
		// Example: a 320 pixel container and a 640 pixel creative give 0.5, so the scale is 50. A
		// zero creative width gives Infinity, which the int cast turns into Integer.MAX_VALUE.
		float fScale = (float)mWidth / adInfo.getCreativeWidth();
		
		scale = (int)(fScale * 100);
		
		LogPrint.error(DEBUG, "[AdMraid] Scale: " + scale);
		return scale;
	}
	
	private void loadAdMraid5Script(AdInfo adInfo) {
		
		String createUrl = adInfo.getCreativeUrl();
		StringBuffer buffer = new StringBuffer();
		
		// click impression beacon script
		String clkBeacon = new StringBuffer("<script type='text/javascript'>")
		.append("function clkimp(url){")
		.append("var imgObj = new Image(); ")
		.append("imgObj.src=url;")
		.append("}</script>").toString();
		
		buffer.append("<!doctype html>");
		buffer.append("<html>");
		
		buffer.append("<head>");
		buffer.append("<title>Advertisement</title>");
		buffer.append(clkBeacon);
		buffer.append("</head>");
		
		buffer.append(createUrl);
		buffer.append("</html>");
		
		mIsLoading = true;
		// String.valueOf turns a null redirect URL into the text "null" before the click URL is
		// appended.
		mMraidView.setClickURLForMraid20(new StringBuffer(String.valueOf(adInfo.getRdUrl())).append(adInfo.getClickUrl()).toString());
		mMraidView.setCodeBase(createUrl);
		mMraidView.setIsHtmlFileUrl(true);
		mMraidView.setCreativeWidth(adInfo.getCreativeWidth());
		mMraidView.setCreativeHeight(adInfo.getCreativeHeight());
		// The view loads the creative URL itself, with the code base and creative size set just
		// above.
		mMraidView.loadUrl(createUrl);		
	}

	private class MicroSiteHandler extends AdMessageHandler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 7: // finished
				mActivityHandler.sendEmptyMessage(22);
				// Only ad type 94 also reports completion to the base class once loading has
				// finished.
				if (mCurrentAdType == 94) {
					sendFinishMessage();
				}
				break;
			case 9: // failed
				// A failure hides the progress bar and then sends the same code that a close does.
				mActivityHandler.sendEmptyMessage(22);
				mActivityHandler.sendEmptyMessage(11);
				break;
			case 21: // show progress bar
				mActivityHandler.sendEmptyMessage(21);
				break;
			case 22: // hide progress bar
				mActivityHandler.sendEmptyMessage(22);
				break;
			case 10: // clicked
				Bundle data = msg.getData();
				boolean bUseCustomClose = data.getBoolean("useCustomClose", false);
				// A width or height of -1 means the click message carried no value for it.
				int iWidth = data.getInt("width", -1);
				int iHeight = data.getInt("height", -1);
				sendClickMessage(bUseCustomClose, iWidth, iHeight);
				break;
			case 11: // closed
				mActivityHandler.sendEmptyMessage(11);
				break;
			}
		}

	}
}
