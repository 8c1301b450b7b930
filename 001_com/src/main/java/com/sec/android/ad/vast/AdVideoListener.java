package com.sec.android.ad.vast;

/**
 * Video Notification Interface class
 */
public interface AdVideoListener {

    /**
     * When video is received
     */
    public void onAdVideoReceived();

    /**
     * When video is failed to receive
     * @param ex the cause of the failure
     */
    public void onAdVideoFailed(Exception ex);

    /**
     * When user cancel video ad
     */
    public void onAdVideoRefusedByUser();

    /*
     * When video is closed
     */
    public void onVideoClosed();

    /*
     * When content video is received
     */
    public void onContentVideoReceived();

    /**
     * When content video is failed to receive
     * @param ex the cause of the failure
     */
    public void onContentVideoFailed(Exception ex);

}
