package com.sec.android.ad.container;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.sec.android.ad.AdException;
import com.sec.android.ad.info.AdInfo;
import com.sec.android.ad.state.DeviceStateListener;

public class Ad extends RelativeLayout implements DeviceStateListener {
	protected static final String TAG = "SamsungAdHub";
	
	protected int mWidth;
	protected int mHeight;
	protected Handler mUiHandler;

	public Ad(Context context, Handler handler, int width, int height) {
		super(context);
		mWidth = width;
		mHeight = height;
		mUiHandler = handler;
		setLayout();
	}

	public void setLayout() {
		setLayoutParams(new LayoutParams(mWidth, mHeight));
	}

	public void loadAdData(AdInfo nextAdInfo) {
	}

	public void clearAd() {
	}

	public void runAd() {
	}

	protected void sendFinishMessage() {
		if (mUiHandler != null) {
			Message msg = Message.obtain();
			msg.what = 7;
			mUiHandler.sendMessage(msg);
		}
	}

	protected void sendFailMessage() {
		if (mUiHandler != null) {
			Message msg = Message.obtain();
			msg.what = 9;
			msg.obj = new AdException(null, "fail to load adImage");
			mUiHandler.sendMessage(msg);
		}
	}

	public void onScreenOn() {
	}

	public void onScreenOff() {
	}

	public void onUserPresent() {
	}

}
