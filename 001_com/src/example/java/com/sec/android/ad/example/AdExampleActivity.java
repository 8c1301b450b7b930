/*
 * Sets up the example app's ad views and gives each a Printer that tags every callback with that
 * ad's name. The two banners start in onCreate. The interstitial and the pre-roll start only when
 * showInterstitial or playPreRoll is called, which AdExample does after the banners have had time
 * to load. Each of those calls builds and starts a new ad object, and no reference to it is kept
 * here.
 */
package com.sec.android.ad.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.sec.android.ad.AdHubInterstitial;
import com.sec.android.ad.AdHubView;
import com.sec.android.ad.AdInterstitialListener;
import com.sec.android.ad.AdNotificationListener;
import com.sec.android.ad.info.AdSize;
import com.sec.android.ad.vast.AdHubVideoPlayer;
import com.sec.android.ad.vast.AdVideoListener;

/**
 * Example app of the ad SDK: a banner from its layout and a banner made in code, then, when asked,
 * an interstitial and a VAST pre-roll before a content video. It prints what each listener is told.
 */
public class AdExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById. Otherwise the lookup returns null and
        // setListener throws.
        setContentView(R.layout.main);

        AdHubView layoutBanner = (AdHubView) findViewById(R.id.banner);
        // Every ad in this file gets its listener before startAd is called, and this order is kept
        // throughout.
        layoutBanner.setListener(new Printer("layout banner"));
        layoutBanner.startAd();

        // This banner takes its inventory id ("text") and size from the constructor. The first
        // banner takes them from R.layout.main.
        AdHubView codeBanner = new AdHubView(this, "text", AdSize.BANNER);
        codeBanner.setListener(new Printer("code banner"));
        ((LinearLayout) findViewById(R.id.ads)).addView(codeBanner);
        codeBanner.startAd();
    }

    public void showInterstitial() {
        // The interstitial is shown in the AdActivity that the SDK asks Android to start.
        // AdExample opens that activity with useAdActivity once this call returns.
        AdHubInterstitial interstitial = new AdHubInterstitial(this, "interstitial");
        interstitial.setListener(new Printer("interstitial"));
        interstitial.startAd();
    }

    public void playPreRoll(String contentUrl) {
        // contentUrl plays after the ad, and "Example video" is passed as its title.
        AdHubVideoPlayer player = new AdHubVideoPlayer(this, "video");
        player.setListener(new Printer("pre-roll"));
        player.startAdPreRoll(contentUrl, "Example video");
    }

    /**
     * One class implements all three listener interfaces, so every ad here can take a Printer.
     * Each method prints only its callback name, and the failure callbacks add the exception's
     * text.
     */
    private static class Printer implements AdNotificationListener, AdInterstitialListener, AdVideoListener {
        /**
         * This is the prefix of every printed line; for example, the code banner prints "code
         * banner: onAdReceived".
         */
        private final String mName;

        Printer(String name) {
            mName = name;
        }

        private void print(String event) {
            System.out.println(mName + ": " + event);
        }

        public void onAdReceived(AdHubView ad) {
            print("onAdReceived");
        }

        public void onAdFailed(AdHubView ad, Exception ex) {
            print("onAdFailed " + ex);
        }

        public void onAdInterstitialReceived(AdHubInterstitial ad) {
            print("onAdInterstitialReceived");
        }

        public void onAdInterstitialFailed(AdHubInterstitial ad, Exception e) {
            print("onAdInterstitialFailed " + e);
        }

        public void onAdInterstitialClosed(AdHubInterstitial ad) {
            print("onAdInterstitialClosed");
        }

        public void onAdVideoReceived() {
            print("onAdVideoReceived");
        }

        public void onAdVideoFailed(Exception ex) {
            print("onAdVideoFailed " + ex);
        }

        public void onAdVideoRefusedByUser() {
            print("onAdVideoRefusedByUser");
        }

        public void onVideoClosed() {
            print("onVideoClosed");
        }

        public void onContentVideoReceived() {
            print("onContentVideoReceived");
        }

        public void onContentVideoFailed(Exception ex) {
            print("onContentVideoFailed " + ex);
        }
    }
}
