/*
 * Base ad view that sizes itself to the given width and height and reports ad events to a UI
 * Handler as message codes: 7 from sendFinishMessage, 9 from sendFailMessage, 10 from both click
 * senders and 11 from sendCloseMessage. The load, clear, run and screen-state methods do nothing
 * here and are left for subclasses to override. Each send is skipped when the handler is null.
 */
package com.sec.android.ad.container;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.sec.android.ad.AdException;
import com.sec.android.ad.info.AdInfo;
import com.sec.android.ad.state.DeviceStateListener;

/**
 * Make view to load ad according to ad type. 
 *
 */
public class Ad extends RelativeLayout implements DeviceStateListener{
	
	protected Handler mUiHandler;
	protected static final String TAG = "SamsungAdHub";
	protected int mWidth = 0;
	protected int mHeight = 0;
	
	public Ad(Context context, Handler handler,int width,int height) {
		super(context);
		this.mWidth = width;
		this.mHeight = height;
		this.mUiHandler = handler;
		// Called after width and height are stored, so the layout params use the sizes passed in.
		setLayout();
	}
	
	/**
	 * Make sure the size of view
	 */
	public void setLayout(){
		setLayoutParams(new LayoutParams(mWidth, mHeight));
	}
	
	/**
	 * Load image, drawable, url for ad mData 
	 * @param adData
	 */
	public void loadAdData(AdInfo adData){
		//for override 
	}	
	
	public void clearAd() {
		//for override 		
	}
	
	public void runAd() {
		//for override
	};
	
	protected void sendFinishMessage(){
		if (null != mUiHandler) {
			Message msg = Message.obtain();
			msg.what = 7;
			mUiHandler.sendMessage(msg);
		}
	}

	protected void sendFailMessage()
	{
		if (null != mUiHandler) {
			Message msg = Message.obtain();
			msg.what = 9;
			msg.obj = new AdException(null, "fail to load adImage");;		
			mUiHandler.sendMessage(msg);
		}
	}
	
	protected void sendClickMessage(){
		if (null != mUiHandler) {
			mUiHandler.sendEmptyMessage(10);
		}		
	}
	
	protected void sendCloseMessage()
	{
		if (mUiHandler != null) {
			mUiHandler.sendEmptyMessage(11);
		}						
	}

	protected void sendClickMessage(boolean bUseCustomClose, int width, int height) {
		if (mUiHandler != null) {
			// The bundle is sent only if custom close is set or either size is non-negative; for
			// example, (false, -1, -1) sends a bare message 10, while (false, 0, -1) sends the
			// bundle.
			if (bUseCustomClose || width >= 0 || height >= 0) {
				Message msg = mUiHandler.obtainMessage(10);
				Bundle data = new Bundle();
				data.putBoolean("useCustomClose", bUseCustomClose);
				data.putInt("width", width);
				data.putInt("height", height);
				msg.setData(data);
				mUiHandler.sendMessage(msg);
			} else {
				mUiHandler.sendEmptyMessage(10);
			}
		}
	}
	
	/**
	 * Screen and user-present events are ignored by the base view.
	 */
	@Override
	public void onScreenOn() {
		
	}
	

	@Override
	public void onScreenOff() {
		
	}

	@Override
	public void onUserPresent() {
		
	}

}
