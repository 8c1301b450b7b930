/*
 * Runs one ad request on whatever thread executes it and reports the outcome to the Handler given
 * by the caller. It calls VastConnectionManager.requestAd, which fills the shared VastAd. It never
 * throws; every outcome becomes a message. Success sends an empty message with what 4. Failure
 * sends what 9 with arg1 set to VastAd.VAST_VIDEOAD and the cause in obj.
 */
package com.sec.android.ad.vast;

import android.os.Handler;
import android.os.Message;

import com.sec.android.ad.AdException;
import com.sec.android.ad.info.DeviceInfo;

/**
 * This Worker process class,
 * Handle request in the background
 *
 */
public class NetworkBackgroundWorker implements Runnable {

    @SuppressWarnings("unused")
    private static final String TAG = "SamsungAdHub";

    @SuppressWarnings("unused")
    private static final boolean DEBUG = false;

    private final int adRequestMode;               // request mode
    private final int adRequestType;
    private final VastAd vastAd;
    private final DeviceInfo deviceInfo;
    private final Handler adLoadingHandler;   // handler from caller

    /**
     * Constructor
     */
    public NetworkBackgroundWorker(int mode,
                                                        int requestType,
                                                        VastAd vastAd,
                                                        DeviceInfo mDeviceInfo,
                                                        Handler handler) {
        this.adRequestMode = mode;
        this.adRequestType = requestType;
        this.vastAd = vastAd;
        this.deviceInfo = mDeviceInfo;

        adLoadingHandler = handler;
    }

    /**
     * Requests the ad and reports the result to the handler.
     */
    @Override
    public void run() {
        // Starts as failed, so any path that does not reach a successful request is reported as a
        // failure.
        int retVal = VastConnectionManager.AD_FAILED;
        Exception ex = null;
        try {
            retVal = VastConnectionManager.requestAd(adRequestType, vastAd, deviceInfo);
        } catch (Exception e) {
            ex = e;
            retVal = VastConnectionManager.AD_FAILED;
        }

        if (VastConnectionManager.AD_RECEIVED == retVal) {
            // xml received
            adLoadingHandler.sendEmptyMessage(4);
        } else {
            Message msg = Message.obtain();
            // video failed
            msg.what = 9;
            // arg1 marks the failure as the ad's; AdHubVideoPlayer's handler uses VAST_VIDEOAD to
            // choose onAdVideoFailed over onContentVideoFailed.
            msg.arg1 = VastAd.VAST_VIDEOAD;
            msg.arg2 = 0;
            // A failure with no exception still gets a generic AdException, so the receiver always
            // finds a non-null obj.
            if (ex == null)
                ex = new AdException(null, "network is unreachable");
            msg.obj = ex;

            adLoadingHandler.sendMessage(msg);
        }
    }
}
