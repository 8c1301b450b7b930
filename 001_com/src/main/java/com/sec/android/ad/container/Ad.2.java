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
 * Base view for every ad format. Subclasses override load, clear and run and the device-state
 * callbacks; the versions here do nothing.
 */
public class Ad extends RelativeLayout implements DeviceStateListener {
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
    
    // methods
    public void loadAdData(AdInfo nextAdInfo) {
        
    }
    
    public void clearAd() {
    }
    
    public void runAd() {
    }
    
    // send message to Ui
    protected void sendFinishMessage() {
        // Each send helper silently does nothing when the ad was built with a null handler.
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
            // Unlike the other messages, the failure message carries an AdException in obj for the
            // receiver.
            msg.obj = new AdException(null, "fail to load adImage");
            mUiHandler.sendMessage(msg);
        }
    }
    
    protected void sendClickMessage() {
        if (mUiHandler != null) {
            mUiHandler.sendEmptyMessage(10);
        }
    }
    
    protected void sendCloseMessage() {
        if (mUiHandler != null) {
            mUiHandler.sendEmptyMessage(11);
        }
    }

    protected void sendClickMessage(boolean bUseCustomClose, int width, int height) {
        if (mUiHandler != null) {
            
            // A Bundle is attached only when custom close is requested or a size is non-negative.
            // Otherwise the receiver gets a bare 10, the same as sendClickMessage().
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
    
    @Override
    public void onScreenOn() {
        // override
    }
    
    @Override
    public void onScreenOff() {
        // override
    }

    @Override
    public void onUserPresent() {
        // override
    }
}
