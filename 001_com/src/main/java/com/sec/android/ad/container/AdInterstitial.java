package com.sec.android.ad.container;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cyvomex.view.CyvomexView;
import com.sec.android.ad.ConnectionManager;
import com.sec.android.ad.info.AdInfo;
import com.sec.android.ad.info.DeviceInfo;
import com.sec.android.ad.vast.AdHubVideoPlayer;

import java.io.IOException;

/**
 * AdInterstitial class shows the interstitial ad on full screen view.
 * AdInterstitial works as notifier that sends notifications about events to 
 * the notification and activity handlers.
 *
 */
public class AdInterstitial extends CyvomexView implements AdActivityInterface{

	private final String TAG = "SamsungAdHub";
	private final boolean DEBUG = false;

	private AdInfo mAdInfo;
	private DeviceInfo mDeviceInfo;
	private ConnectionManager mConnectionManager;
	
	protected AdInterstitialHandler mAdInterstitialHandler = new AdInterstitialHandler();
	protected static Handler mNotificationHandler;
	
	private Handler mActivityHandler;


	/**
	 * Constructor
	 * @param context	context of activity where interstitial view will be shown.
	 */	
	public AdInterstitial(Context context) {
		super(context);
		
	}
	
	/**
	 * Sets information needed like ad information, ConnectionManager and DeviceInfo.
	 * @param adInfo	ad information 
	 * @param conn	ConnectionManager for sending notifications to Ad server
	 * @param deviceInfo	device info
	 */
	public void setInfo(AdInfo adInfo, ConnectionManager conn, DeviceInfo deviceInfo){
		mAdInfo = adInfo;
		mConnectionManager = conn;
		mDeviceInfo = deviceInfo;
	}
	
	/**
	 * Initiate CyvomexView.
	 */
	private void initCyvomexView(){
		this.setBackgroundColor(Color.TRANSPARENT);
		setSendMessageListener(mAdInterstitialHandler);
	}
	
	/* (non-Javadoc)
	 * @see com.cyvomex.view.CyvomexView#playVideoImpl(android.os.Bundle)
	 */
	@Override
	public void playVideoImpl(Bundle parameters) {
		String url = parameters.getString("expand_url");
		AdHubVideoPlayer player = new AdHubVideoPlayer(getContext(), mDeviceInfo.getInventoryId());
		player.startAdPreRoll("cktvo" + url, "");
	}	
	
	/**
	 *	Handler of AdInterstitial
	 */
	public class AdInterstitialHandler extends AdMessageHandler{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case UI_LOAD_FINISHED:
				mActivityHandler.sendEmptyMessage(UI_PROGRESSBAR_INVISIBLE);
				// Notify that loading of ad creative is finished.
				mNotificationHandler.sendEmptyMessage(UI_LOAD_FINISHED);
				// Request impression.
				requestImpression();
				break;
			case UI_STOP_LOADING:
				//not support stop loading
				break;
			case UI_LOAD_FAILED:
				mActivityHandler.sendEmptyMessage(UI_PROGRESSBAR_INVISIBLE);
				// Notify that loading of ad creative is failed.
				mNotificationHandler.sendEmptyMessage(UI_LOAD_FAILED);
				// Ask the activity to close
				mActivityHandler.sendEmptyMessage(UI_CLOSED);
				break;
			case UI_ADCLICKED:
				break;
			case UI_CLOSED:
				// Ask the activity to close
				mActivityHandler.sendEmptyMessage(UI_CLOSED);
				break;
			case UI_SENDNOTIFICATION:
				break;
			case UI_PROGRESSBAR_VISIBLE:
				mActivityHandler.sendEmptyMessage(UI_PROGRESSBAR_VISIBLE);
				break;
			case UI_PROGRESSBAR_INVISIBLE:
				mActivityHandler.sendEmptyMessage(UI_PROGRESSBAR_INVISIBLE);
				break;
			}
		}
	}
	
	/**
	 * Show interstitial ad on full screen view.
	 * @throws IOException when making ad creative html is failed.
	 */
	private void showInterstitialAd() throws IOException {
		String creative = mAdInfo.getRdUrl()
		+ mAdInfo.getClickUrl();

		initCyvomexView();
		
		// Load url for ad creative
		loadUrlThread(creative);
	}
	
	/**
	 * Request impression to ad server
	 */
	private void requestImpression() {
		// 	Send impression in thread 
		Thread impressionThread = new Thread(new ImpInterstitialRunnable());
		impressionThread.setDaemon(true);
		impressionThread.start();
	}
	
	/**
	 * Class for executing thread to send impression to ad server
	 */
	private class ImpInterstitialRunnable implements Runnable {
		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		public void run() {
			try {
				// 6: impression request type
				mConnectionManager.requestAd(6,
						mAdInfo);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Set notification handler to receive notifications.
	 * @param handler	notification handler
	 * 
	 */
	public static void setNotificationListener(Handler handler){
		mNotificationHandler = handler;
	}

	@Override
	public void preloadAd() {
		
	}
	
	@Override
	public void showAd() {
		try{
			if(mAdInterstitialHandler != null)
				mAdInterstitialHandler.sendEmptyMessage(UI_PROGRESSBAR_VISIBLE);
			
			// Set necessary values
			setClickURL(mAdInfo.getClickUrl());
			setSecVendor(mAdInfo.getVendor().toLowerCase().equals("sec"));
			
			showInterstitialAd();
		}catch(IOException e){
		}
	}
	
	/* (non-Javadoc)
	 * @see com.sec.android.ad.container.AdActivityInterface#onClosed()
	 */
	@Override
	public void onClosed() {
		// Notify the notification handler of close event.
		mNotificationHandler.sendEmptyMessage(UI_CLOSED);
	}
	
	/* (non-Javadoc)
	 * @see com.sec.android.ad.container.AdActivityInterface#setActivityHandler(android.os.Handler)
	 */
	@Override
	public void setActivityHandler(Handler activityHandler) {
		mActivityHandler = activityHandler;		
	}

	/* (non-Javadoc)
	 * @see com.sec.android.ad.container.AdActivityInterface#onResume()
	 */
	@Override
	public void onResume() {
		// Do nothing
	}
	
	/* (non-Javadoc)
	 * @see com.sec.android.ad.container.AdActivityInterface#onRefused()
	 */
	@Override
	public void onRefused() {
		// Do nothing
	}
	
	@Override
	public void setMode(int mode) {
		// Do nothing
	}
	
	@Override
	public void onPause() {
		// Do nothing
	}
	
	@Override
	public void obtainMainView(View view) {
		// Do nothing
	}

	
	@Override
	public boolean onBackKeyDown(int keyCode) {
		// Back key event is always reported as handled.
		boolean isHandled = true;
		
		return isHandled;
	}
}
