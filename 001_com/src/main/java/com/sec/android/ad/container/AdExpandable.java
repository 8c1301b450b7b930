/*
 * Ad view that loads its creative page through the CyvomexView base and relays that view's
 * messages to the hosting activity. setInfo must supply the AdInfo before showAd, which loads the
 * redirect URL followed by the click URL. The constructor registers MicroSiteHandler as the
 * message listener, and it forwards each code to mActivityHandler, so setActivityHandler must run
 * before any message arrives. Most AdActivityInterface hooks do nothing here.
 */
package com.sec.android.ad.container;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cyvomex.controller.util.CyvomexPlayer;
import com.cyvomex.view.CyvomexView;
import com.sec.android.ad.ConnectionManager;
import com.sec.android.ad.info.AdInfo;
import com.sec.android.ad.vast.AdHubVideoPlayer;

public class AdExpandable extends CyvomexView implements AdActivityInterface {
	private final boolean DEBUG = false;
	private final String TAG = "SamsungAdhub";
	private Handler mActivityHandler;
	private MicroSiteHandler mMicroSiteHandler = new MicroSiteHandler();
	private CyvomexPlayer  videoPlayer;
	
	AdInfo mNextAdInfo;
	ConnectionManager mConnectionManager;
	
	
	public AdExpandable(Context context) {
		super(context);
		setSendMessageListener(mMicroSiteHandler);
	}

	@Override
	public void preloadAd() {
		//do nothing
	}

	@Override
	public void showAd() {
		String creative = mNextAdInfo.getRdUrl() + mNextAdInfo.getClickUrl();
		// The vendor test ignores case, so "SEC" matches as well as "sec".
		setSecVendor(mNextAdInfo.getVendor().toLowerCase().equals("sec"));
		setClickURL(mNextAdInfo.getClickUrl());
		loadUrlThread(creative);
	}

	@Override
	public void playVideoImpl(Bundle data) {
		String url = data.getString("expand_url");
		// The URL is passed with the same prefix given to the player constructor.
		AdHubVideoPlayer player = new AdHubVideoPlayer(getContext(), "cktvo");
		player.startAdPreRoll("cktvo"+url, "");
	}



	public void setActivityHandler(Handler handler) {
		mActivityHandler = handler;
	}

	@Override
	public void onClosed() {
		//do nothing
	}
	

	public class MicroSiteHandler extends AdMessageHandler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Codes 7 and 22 are forwarded as 22, codes 21 and 11 unchanged, and 9 as 22 followed
			// by 11; any other code is dropped after the base handler has seen it.
			switch (msg.what) {
			case 7:
				mActivityHandler
						.sendEmptyMessage(22);
				break;
			case 21:
				mActivityHandler
				.sendEmptyMessage(21);
				break;
			case 22:
				mActivityHandler
				.sendEmptyMessage(22);
				break;
			case 9:
				mActivityHandler
						.sendEmptyMessage(22);
				mActivityHandler
				.sendEmptyMessage(11);
				break;
			case 11:
				mActivityHandler.sendEmptyMessage(11);
				break;			
			default:
				break;
			}
		}
	}

	@Override
	public void obtainMainView(View v) {
		//do nothing
	}

	@Override
	public boolean onBackKeyDown(int kc) {
		// Returns false only when a video player was released; otherwise it returns true, whether
		// or not the web history had a page to go back to.
		boolean res = true;
		if (videoPlayer != null) {
			videoPlayer.releasePlayer();
			videoPlayer = null;
			return false;
		}
		else {
			if (canGoBack()) {
				goBack();
			} else {
				res = true;
			}
		}		
		return res;
	}

	@Override
	public void onResume() {
		//do nothing
	}

	@Override
	public void onPause() {
		//do nothing
		
	}

	@Override
	public void onRefused() {
	//do nothing
	}
	
	public void setInfo(AdInfo adinfo, ConnectionManager connectionMgr) {
		mNextAdInfo = adinfo;
		mConnectionManager = connectionMgr;
	}

	@Override
	public void setMode(int mode) {
		//not used
	}
	
}
