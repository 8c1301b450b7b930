/*
 * An MRAID web view that serves as an expandable ad container. setInfo must supply the ad info
 * before showAd, which loads the redirect prefix joined to the click URL. Messages reaching the
 * inner handler, which is registered as the send-message listener, are relayed to the activity
 * handler as empty messages. The back key releases a held video player, or else steps back through
 * the page history.
 */
package com.sec.android.ad.container;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mraid.controller.util.MraidPlayer;
import com.mraid.view.MraidView;
import com.sec.android.ad.ConnectionManager;
import com.sec.android.ad.info.AdInfo;
import com.sec.android.ad.util.LogPrint;
import com.sec.android.ad.vast.AdHubVideoPlayer;

public class AdMraidExpandable extends MraidView implements AdActivityInterface {

	private static final boolean DEBUG = false;

	AdInfo mNextAdInfo;
	private Handler mActivityHandler;
	ConnectionManager mConnectionManager;

	private MraidMicroSiteHandler mMicroSiteHandler = new MraidMicroSiteHandler();

	private MraidPlayer videoPlayer;

	public AdMraidExpandable(Context context) {
		super(context);

        setSendMessageListener(mMicroSiteHandler);
	}

	public void setInfo(AdInfo nextAdInfo, ConnectionManager connectionManager) {
		mNextAdInfo = nextAdInfo;
		mConnectionManager = connectionManager;
	}

	public void preloadAd() {
	}

	@Override
	public void showAd() {
		LogPrint.error(DEBUG, "[AdMraidExpandable] showAd :: clickUrl = " + mNextAdInfo.getClickUrl());
		// The loaded URL is the redirect prefix plus the click URL, while setClickURL below
		// receives the bare click URL.
		String cURL = mNextAdInfo.getRdUrl() + mNextAdInfo.getClickUrl();
		// The vendor is compared after lower-casing, so "SEC" and "Sec" both count as the sec
		// vendor.
		setSecVendor(mNextAdInfo.getVendor().toLowerCase().equals("sec") ? true : false);
		setClickURL(mNextAdInfo.getClickUrl());
		setIsHtmlFileUrl(true);
		loadUrlThread(cURL);
	}

	@Override
	public void playVideoImpl(Bundle aBundle) {
		String playUrl = aBundle.getString("expand_url");
		AdHubVideoPlayer mVideoPlayer = new AdHubVideoPlayer(getContext(),
				"cktvo");
		mVideoPlayer.startAdPreRoll("cktvo" + playUrl, "");
	}

	@Override
	public void obtainMainView(View v) {
	}

	@Override
	public void setActivityHandler(Handler h) {

		LogPrint.error(DEBUG, "jb!!", "[AdMraidExpandable] set ActivityHandler");
		mActivityHandler = h;

	}

	@Override
	public void setMode(int mode) {
	}

	/**
	 * The result is false only when a video player was released; otherwise it is true, even when
	 * there is no history to go back to.
	 */
	public boolean onBackKeyDown(int keyCode) {
		LogPrint.debug(DEBUG, "BACK Key pressed");
		boolean ret = true;

		if (videoPlayer != null) {
			videoPlayer.releasePlayer();
			videoPlayer = null;
			ret = false;
		} else {
			if (this.canGoBack()) {
				this.goBack();
				ret = true;
			}
		}

		return ret;
	}

	@Override
	public void onResume() {
		LogPrint.debug(DEBUG, "AdMraidExpandableOnResume();");
	}

	@Override
	public void onPause() {
		LogPrint.debug(DEBUG, "AdMraidExpandableOnPause()");
	}

	private class MraidMicroSiteHandler extends AdMessageHandler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LogPrint.debug(DEBUG, "msg" + msg.getWhen());

			// Codes 7, 9, 11, 21 and 22 reach mActivityHandler, so setActivityHandler must have
			// been called before any of them arrive.
			switch (msg.what) {
			case 7:
				LogPrint.debug(DEBUG, "UI_LOAD_FINISHED");
				mActivityHandler.sendEmptyMessage(22);
				break;

			case 9:
				LogPrint.debug(DEBUG, "UI_LOAD_FAILED");
				mActivityHandler.sendEmptyMessage(22);
				// On failure, the progress bar is hidden (22) before the close (11) is sent.
				mActivityHandler.sendEmptyMessage(11);
				break;

			case 10:
				LogPrint.debug(DEBUG, "UI_ADCLICKED");
				break;

			case 11:
				LogPrint.debug(DEBUG, "UI_CLOSED");
				mActivityHandler.sendEmptyMessage(11);
				break;

			case 21:
				LogPrint.debug(DEBUG, "UI_PROGRESSBAR_VISIBLE");
				mActivityHandler.sendEmptyMessage(21);
				break;

			case 22:
				LogPrint.debug(DEBUG, "UI_PROGRESSBAR_INVISIBLE");
				mActivityHandler.sendEmptyMessage(22);
				break;
			}
		}
	};

	@Override
	public void onClosed() {
		LogPrint.warn(DEBUG, "jb", "expandclse");
	}

	public void onRefused() {
	}
}
