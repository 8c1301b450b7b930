package com.sec.android.ad;

/**
 * Receives notifications about the result of an ad request of an AdHubView.
 */
public interface AdNotificationListener {

    /**
     * Called when an AdHub ad view received an ad.
     * 
     * @param ad 
     *            The AdHub ad View(AdHubView) that received the ad.
     */
    public void onAdReceived(final AdHubView ad);
    
    /**
     * Called when an ad view failed to receive an ad.
     * 
     * @param ad
     *            The ad View that failed to receive the ad.
     * @param ex
     *            The exception describing the failure.
     */
    public void onAdFailed(final AdHubView ad, final Exception ex);

}
