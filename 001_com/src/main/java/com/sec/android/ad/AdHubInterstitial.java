/*
 * Requests one interstitial ad and shows it in a full-screen activity when the request succeeds.
 * The constructor checks the context and the trimmed inventory ID, then builds the device info,
 * connection manager and ad container that later calls share. startAd checks permissions and calls
 * requestAd, which marks the state as loading and runs the request on a daemon thread. On success
 * that thread starts AdActivity; on failure it posts message 9 to the inner handler. The handler
 * sets the state back to ready on messages 7, 9 and 11 and passes each one on to the listener
 * given to setListener.
 */
package com.sec.android.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;

import com.sec.android.ad.container.AdInterstitial;
import com.sec.android.ad.container.AdMessageHandler;
import com.sec.android.ad.info.AdInfo;
import com.sec.android.ad.info.AdInterstitialSize;
import com.sec.android.ad.info.DeviceInfo;
import com.sec.android.ad.state.AdState;
import com.sec.android.ad.state.AdState.State;
import com.sec.android.ad.targeting.UserProfile;
import com.sec.android.ad.util.AdUtils;

/**
 * AdHubInterstitial is the object for requesting and displaying interstitial ads.
 * 
 */
public class AdHubInterstitial implements UserInterface {
	final private static String TAG = "SamsungAdHub";
	final private static boolean DEBUG = false;
	
	final private Context mContext;
	private ConnectionManager mConnectionManager;
	private DeviceInfo mDeviceInfo = null;
	private AdInfo mAdInfo = null;
	AdInterstitial mAdInterstitial;
	private AdInterstitialSize mAdSize = null;
	private AdInterstitialListener mUserNotiListener = null;
	private AdHubInterstitialListener mAdHubinterstitialListener;
	/**
	 * Set here as well as in initInterstitial, so it is non-null even when the constructor returns
	 * early; requestAd then stops because mAdInfo is still null.
	 */
	private AdState mAdState = new AdState(State.AD_READY);
	
	/**
	 * Creates an interstitial ad object for the given inventory ID.
	 */
	public AdHubInterstitial(Context context, String inventoryID){
		if(context == null){
			Log.e(TAG, "Invalid context");
			// mContext is final, so it must be assigned on this early-return path too.
			mContext = null;
			return;
		}
		mContext = context;

		if(inventoryID != null){
			// Trimming first means an ID made only of spaces is rejected, and one like " abc " is
			// stored as "abc".
			inventoryID = inventoryID.trim();
			 if ("".equalsIgnoreCase(inventoryID)){
				 Log.e(TAG, "Invalid InventoryId");
				 return;
			 }
		}else{
			Log.e(TAG, "Invalid InventoryId");
			return;
		}
		// Reached only with a usable context and ID; otherwise mAdInfo, mDeviceInfo and the other
		// components stay null.
		initInterstitial(context, inventoryID);
    }
	
	/**
	 * Initializes the variables.
	 */
	private void initInterstitial(Context context, String inventoryId){
		mAdInfo = new AdInfo();
		mAdState = new AdState(State.AD_READY);
		mAdHubinterstitialListener = new AdHubInterstitialListener();
		mDeviceInfo = new DeviceInfo();
		mDeviceInfo.generateMandatoryDeviceInfo(context);
		mDeviceInfo.setInventoryId(inventoryId);
		mDeviceInfo.setDeviceType(1);
		mConnectionManager = new ConnectionManager(mDeviceInfo);
		mAdInterstitial = new AdInterstitial(context);

		// The user agent reported to the server is read from the ad container's own settings.
		mDeviceInfo.setUserAgent(mAdInterstitial.getSettings().getUserAgentString());
		
		DisplayMetrics displaymetrics = mContext.getResources().getDisplayMetrics();
		// Height comes first, so a portrait screen 800 wide and 1280 high is sent as "1280x800".
		mDeviceInfo.setScr(displaymetrics.heightPixels + "x" + displaymetrics.widthPixels);
		
		// The container gets the same AdInfo, ConnectionManager and DeviceInfo instances, so it
		// sees the data the worker thread loads into mAdInfo.
		mAdInterstitial.setInfo(mAdInfo, mConnectionManager, mDeviceInfo);

	}
	
	/**
	 * Set ad request query parameters and send it to the server through the network.
	 */
	private void requestAd(int adRequestMode) {
		// Blocks a second request while one is in flight, and any request after a failed
		// constructor (mAdInfo null).
		if(mAdState.isLoading() || mAdInfo == null) {
			return;
		}
		mAdState.setAdState(State.AD_LOADING);
		// The requested size is always 768x1024 here, whatever the screen size.
		mAdSize = AdInterstitialSize.INTERSTITIAL_768x1024;
		mAdInfo.setAdSize(mAdSize);
		// The handler is registered through a static setter on AdInterstitial before the request
		// starts, so the container's later messages, such as 7 and 11, reach it.
		setAdHubInterstitialListener();
		// Clears data left from an earlier ad, because the same AdInfo object is reused for every
		// request.
		mAdInfo.clearData();
		
		Thread thread = new Thread(new NetworkBackgroundWorker(adRequestMode, mAdInfo));
		// The request runs off the caller's thread, and as a daemon it does not keep the process
		// alive.
		thread.setDaemon(true);
		thread.start();
	}
	
	/**
	 * Calculate the ad size matches the device's resolution.
	 */
	private AdInterstitialSize calcInventorySize() {
		AdInterstitialSize ret = null;
		DisplayMetrics displaymetrics = mContext.getResources().getDisplayMetrics();
		int wPixels = displaymetrics.widthPixels;
		int hPixels = displaymetrics.heightPixels;
		
		// A square screen, where width equals height, takes the landscape branch.
		if (wPixels < hPixels) {	// Portrait
			// Each nested test checks the width against the next larger size; for example, a
			// portrait width that reaches the 480x720 width but not the 720x1080 width gives
			// 480x720.
			if (wPixels >= AdInterstitialSize.INTERSTITIAL_320x480.getWidth()) {
				if (wPixels >= AdInterstitialSize.INTERSTITIAL_480x720.getWidth()) {
					if (wPixels >= AdInterstitialSize.INTERSTITIAL_720x1080.getWidth()) {
						if (wPixels >= AdInterstitialSize.INTERSTITIAL_768x1024.getWidth()) {
							if (wPixels >= AdInterstitialSize.INTERSTITIAL_800x1280.getWidth()) { // 800x1280
								if (hPixels < AdInterstitialSize.INTERSTITIAL_800x1280.getHeight()) { // 768x1024
									ret = AdInterstitialSize.INTERSTITIAL_768x1024;
								} else { // 800x1280
									ret = AdInterstitialSize.INTERSTITIAL_800x1280;
								}
							} else { // 768x1024
								if (hPixels < AdInterstitialSize.INTERSTITIAL_768x1024.getHeight()) { // 480x720
									ret = AdInterstitialSize.INTERSTITIAL_480x720;
								} else { // 768x1024
									ret = AdInterstitialSize.INTERSTITIAL_768x1024;
								}
							}
						}
					} else { // 480x720
						ret = AdInterstitialSize.INTERSTITIAL_480x720;
					}
				} else { // 320x480
					ret = AdInterstitialSize.INTERSTITIAL_320x480;
				}
			} else { // 320x480
				ret = AdInterstitialSize.INTERSTITIAL_320x480;
			}
		} else { // Landscape
			if (wPixels >= AdInterstitialSize.INTERSTITIAL_480x320.getWidth()) {
				if (wPixels >= AdInterstitialSize.INTERSTITIAL_720x480.getWidth()) {
					if (wPixels >= AdInterstitialSize.INTERSTITIAL_1024x768.getWidth()) {
						if (wPixels >= AdInterstitialSize.INTERSTITIAL_1080x720.getWidth()) {
							if (wPixels >= AdInterstitialSize.INTERSTITIAL_1280x800.getWidth()) { // 1280x800
								// Among the widest screens, the height picks the size: below the
								// 1080x720 height gives 720x480, between that and the 1280x800
								// height gives 1080x720, and anything else gives 1280x800.
								if (hPixels < AdInterstitialSize.INTERSTITIAL_1280x800.getHeight() && hPixels >= AdInterstitialSize.INTERSTITIAL_1080x720.getHeight()) { // 1080x720
									ret = AdInterstitialSize.INTERSTITIAL_1080x720;
								} else if (hPixels < AdInterstitialSize.INTERSTITIAL_1080x720.getHeight()) { // 720x480
									ret = AdInterstitialSize.INTERSTITIAL_720x480;
								} else { // 1280x800
									ret = AdInterstitialSize.INTERSTITIAL_1280x800;
								}
							} else { // 1080x720
								if (hPixels < AdInterstitialSize.INTERSTITIAL_1080x720.getHeight()) { // 720x480
									ret = AdInterstitialSize.INTERSTITIAL_720x480;
								} else { // 1080x720
									ret = AdInterstitialSize.INTERSTITIAL_1080x720;
								}
							}
						} else { // 1024x768
							ret = AdInterstitialSize.INTERSTITIAL_1024x768;
						}
					} else { // 720x480								
						ret = AdInterstitialSize.INTERSTITIAL_720x480;
					}
				} else { // 480x320
					ret = AdInterstitialSize.INTERSTITIAL_480x320;
				}
			} else { // 480x320
				ret = AdInterstitialSize.INTERSTITIAL_480x320;
			}
		}
		
		return ret;
	}
	
	/**
	 * Network Background Worker
	 */
	private class NetworkBackgroundWorker implements Runnable {
		private final int adRequestMode;
		private final AdInfo adInfo;
		
		public NetworkBackgroundWorker(int mode, AdInfo adInfo) {
			adRequestMode = mode;
			this.adInfo = adInfo;
		}
		
		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public void run() {
			int result = 0;
			Exception exception = null;
			Log.d(TAG, "interstitialAd request");
			
			try {
				// A result of 1 means success; any exception thrown by the request is mapped to
				// result 2 and kept for the failure report.
				result = mConnectionManager.requestAd(adRequestMode, adInfo);
			} catch (Exception e) {
				result = 2;
				exception = e;
			}
			
			if (1 == result) {
				// Runs on this worker thread, not on the main thread.
				showInterstitialActivity();
			} else {
				if (mAdHubinterstitialListener != null) {
					Message msg = Message.obtain();
					msg.what = 9;
					if(exception == null) {
						// The handler always receives a non-null Exception in obj, even when the
						// request failed without throwing.
						exception = new AdException(null, "unknown error");
					}
					msg.obj = exception;
					mAdHubinterstitialListener.sendMessage(msg);
				} else {
					if(exception != null) Log.e(TAG, exception.toString());
				}
			}
		}
	}
	
	/**
	 * Displays the interstitial ad.
	 */
	private void showInterstitialActivity() {
		try {
			if (mAdInfo != null) {
				// Mode 1001 tells AdActivity which kind of content to show.
				Intent intent = new Intent(mContext, AdActivity.class);
				intent.putExtra("mode", 1001);
				// NEW_TASK is required because mContext may not be an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				// The container is handed over through a static setter before the activity starts,
				// so AdActivity can take it when it is created.
				AdActivity.setChildInterstitial(mAdInterstitial);
				mContext.startActivity(intent);
			}
		} catch(Exception e) {
			if (mAdHubinterstitialListener != null) {
				Message msg = Message.obtain();
				msg.what = 9;
				msg.arg1 = 2;   
				msg.obj = e;
				mAdHubinterstitialListener.sendMessage(msg);
			} else {
				Log.e(TAG, e.toString());
			}
		}
	}
	
	/**
	 * This method sets InterstitialListener.
	 */
	private void setAdHubInterstitialListener() {
		AdInterstitial.setNotificationListener(mAdHubinterstitialListener);
	}
	
	/**
	 * Handler for interstitial ad notifications that reports the status
	 * of the ad request to the user listener.
	 */
	private class AdHubInterstitialListener extends AdMessageHandler {

		@Override
		public void handleMessage(Message msg) {
			// The base handler processes the message first, then the state and the user listener
			// are updated.
			super.handleMessage(msg);
			Exception e = null;
			switch (msg.what) {
				case 7: // ad received
					mAdState.setAdState(State.AD_READY);
					if (mUserNotiListener != null) {
						mUserNotiListener.onAdInterstitialReceived(AdHubInterstitial.this);
					}
					Log.d(TAG, "interstitialAd received");
					break;
				case 9: // ad failed
					mAdState.setAdState(State.AD_READY);
					// obj must hold an Exception or null for message 9; null is replaced below so
					// the listener never gets null.
					e = (Exception)msg.obj;
					if (e == null) {
						e = new AdException(null, "unknown error");
					}
					if (mUserNotiListener != null) {
						mUserNotiListener.onAdInterstitialFailed(AdHubInterstitial.this, e);
					}
					Log.d(TAG, "interstitialAd failed: " + e.toString());
					break;
				case 11: // ad closed
					mAdState.setAdState(State.AD_READY);
					if (mUserNotiListener != null) {
						mUserNotiListener.onAdInterstitialClosed(AdHubInterstitial.this);
					}
					Log.d(TAG, "interstitialAd closed");
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Sets the interstitial event listener.
	 */
	public void setListener(AdInterstitialListener interstitialListener) {
		// A null argument is ignored, so the previous listener is kept and cannot be cleared this
		// way.
		if(interstitialListener != null)
			mUserNotiListener = interstitialListener;
	}
	
	/**
	 * Starts the interstitial ad.
	 */
	public void startAd() {
		// Without the permissions, no request is made; the failure goes through message 9 only
		// when a user listener exists, otherwise it is just logged.
		if(!AdUtils.checkPermissionsInterstitial(mContext)) {
			if (mUserNotiListener != null) {
				Message msg = Message.obtain();
				msg.what = 9;
				msg.arg1 = 2;   
				msg.obj = new AdException(null, "please check your permission");
				mAdHubinterstitialListener.sendMessage(msg);
			} else {
				Log.e(TAG, "please check your permission");
			}
		} else {
			// Mode 1 is passed unchanged through NetworkBackgroundWorker to
			// ConnectionManager.requestAd.
			requestAd(1);
		}
	}

	@Override
	public void setUserProfile(UserProfile userProfile) {
		if(userProfile != null) {
			// mDeviceInfo is null here only when the constructor returned early.
			if(mDeviceInfo == null) {
				mDeviceInfo = new DeviceInfo();
			}
			mDeviceInfo.setUserProfile(userProfile);
		}
	}
	
	@Override
	public void setGeoCoder() {
		// This needs initInterstitial, setUserProfile or setLocation to have created
		// mDeviceInfo.
		mDeviceInfo.setGeoCoder(mContext);
	}
	
	@Override
	public void setLocation (double latitude, double longitude, double altitude) {
		// Creates DeviceInfo on demand, as setUserProfile does, so a location can be stored even
		// after a failed constructor.
		if(mDeviceInfo == null) {
			mDeviceInfo = new DeviceInfo();
		}
		mDeviceInfo.setLocation(latitude, longitude, altitude);
	}
	
	@Override
	public void setLocation (double latitude, double longitude) {
		if(mDeviceInfo == null) {
			mDeviceInfo = new DeviceInfo();
		}
		mDeviceInfo.setLocation(latitude, longitude);
	}
}
