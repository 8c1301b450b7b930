/*
 * Callback contract for an interstitial ad being received, failing with an exception, or being
 * closed.
 */
package com.sec.android.ad;

public interface AdInterstitialListener {
    void onAdInterstitialReceived(AdHubInterstitial adHubInterstitial);

    void onAdInterstitialFailed(AdHubInterstitial adHubInterstitial, Exception e);

    void onAdInterstitialClosed(AdHubInterstitial adHubInterstitial);
}
