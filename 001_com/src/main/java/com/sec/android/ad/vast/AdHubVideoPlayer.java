package com.sec.android.ad.vast;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebView;

import com.sec.android.ad.AdActivity;
import com.sec.android.ad.AdException;
import com.sec.android.ad.UserInterface;
import com.sec.android.ad.container.AdMessageHandler;
import com.sec.android.ad.info.AdSize;
import com.sec.android.ad.info.DeviceInfo;
import com.sec.android.ad.state.AdState;
import com.sec.android.ad.targeting.UserProfile;
import com.sec.android.ad.util.AdUtils;

/**
* <p>This AdHub Video Player starts video ads (app launch roll, pre roll and overlay)
*  by handing a VideoLayout to AdActivity, and forwards the results to the
*  registered AdVideoListener.</p>
 *
 */
public class AdHubVideoPlayer implements UserInterface {

    private static final String TAG = "SamsungAdHub";
    private static final boolean DEBUG = false;

    private final VideoLayout mVideoLayout;
    private final Context mContext;

    private AdHubVideoPlayerListener mAdHubVideoPlayerListener;
    /**
     * Static, so all players share one state: while any instance is loading, the start methods of
     * every instance return early until a result message sets it back to AD_READY.
     */
    private static final AdState mAdState = new AdState(AdState.State.AD_IDLE);
    private DeviceInfo mDeviceInfo;
    private VastAd mVastAd;
    private AdVideoListener mUserNotiListener;

    /**
     * Constructor
     * It initiates instance variables and objects.
     * @param context is the context for activity or application.
     * @param inventoryId is a id to identify application.
     */
    public AdHubVideoPlayer(Context context, String inventoryId) {
        this.mContext = context;

        mVideoLayout = new VideoLayout(this.mContext);
        mAdHubVideoPlayerListener = new AdHubVideoPlayerListener();
        mVideoLayout.setNotificationListener(mAdHubVideoPlayerListener);

        init(this.mContext, inventoryId);
    }

    /**
     * It initiates instance variables and objects.
     * @param context is the context for activity or application.
     * @param inventoryId is a id to identify application.
     */
    private void init(Context context, String inventoryId) {
        mDeviceInfo = new DeviceInfo();
        mDeviceInfo.setInventoryId(inventoryId);
        mDeviceInfo.generateMandatoryDeviceInfo(context);
        // The WebView is built only to read its default user agent string, which is later sent as
        // the User-Agent header of ad and tracking requests.
        mDeviceInfo.setUserAgent(new WebView(context).getSettings().getUserAgentString());
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // Height comes first: a portrait screen 1080 px wide and 1920 px high gives "1920x1080".
        mDeviceInfo.setScr(new StringBuilder(String.valueOf(metrics.heightPixels)).append("x").append(metrics.widthPixels).toString());

        mVastAd = new VastAd();
    }

    /**
     * Handler to receive notifications from the video layout.
     * @custom.impl
     */
    private class AdHubVideoPlayerListener extends AdMessageHandler {
        @Override
        public void handleMessage(Message msg) {
            // Each case below resets the shared state to AD_READY before it checks for a listener,
            // so the next start call is allowed even when no listener is set.
            super.handleMessage(msg);

            switch (msg.what) {
            // video received
            case 7:
                mAdState.setAdState(AdState.State.AD_READY);
                if (mUserNotiListener != null) {
                    // arg1 picks the callback. Any value other than VAST_VIDEOAD, including the
                    // default 0, is reported as a content video event.
                    if (msg.arg1 == VastAd.VAST_VIDEOAD)
                        mUserNotiListener.onAdVideoReceived();
                    else
                        mUserNotiListener.onContentVideoReceived();
                }
                break;

            // video failed
            case 9:
                mAdState.setAdState(AdState.State.AD_READY);
                if (mUserNotiListener != null) {
                    // A message without an exception still reaches the listener, with a generic
                    // AdException in its place, so the listener never receives null.
                    Exception ex = (Exception) msg.obj;
                    if (ex == null)
                        ex = new AdException(null, "unknown error");
                    if (msg.arg1 == VastAd.VAST_VIDEOAD)
                        mUserNotiListener.onAdVideoFailed(ex);
                    else
                        mUserNotiListener.onContentVideoFailed(ex);

                }
                break;

            // video closed
            case 11:
                mAdState.setAdState(AdState.State.AD_READY);
                if (mUserNotiListener != null) {
                    mUserNotiListener.onVideoClosed();
                }
                break;

            // video refused by user
            case 31:
                mAdState.setAdState(AdState.State.AD_READY);
                if (mUserNotiListener != null) {
                    mUserNotiListener.onAdVideoRefusedByUser();
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * It initiates UI Video player component as an activity.
     * @param mode is a mode to indicate what type of creative will be displayed.
     * @param adTitle is a text to be shown in Video player
     * @return void
     * @custom.impl
     */
    private void showVideoActivity(int mode, String adTitle) {

        // attach videoLayout object to adActivity class
        mVideoLayout.setPlayData(mVastAd, mDeviceInfo, adTitle);
        // AdActivity takes the layout from a static slot, so it has to be set before the activity
        // starts.
        AdActivity.setChildVideoView(mVideoLayout);
        Intent videoIntent = new Intent(mContext, AdActivity.class);

        videoIntent.putExtra("mode", 1002);
        videoIntent.putExtra("subMode", mode);
        // NEW_TASK lets mContext be an application context and not only an activity.
        videoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        mContext.startActivity(videoIntent);
    }

    /**
     * Checks the permissions needed for video ads.
     * On failure the listener is notified, or an error is logged if no listener is set.
     * @custom.impl
     */
    private boolean checkPermission() {
        boolean result = false;

        // The failure is delivered later through the handler. arg1 is left at 0, so the listener
        // gets onContentVideoFailed, not onAdVideoFailed, and the shared state is reset to
        // AD_READY.
        if (!AdUtils.checkPermissionsVideoAd(mContext)) {
            result = false;
            if (mUserNotiListener != null) {
                Message msg = Message.obtain();
                msg.what = 9;
                msg.obj = new AdException(null, "please check your permission");
                mAdHubVideoPlayerListener.sendMessage(msg);
            }else {
                Log.e(TAG,"please check your permission");
            }
        }else {
            result = true;
        }

        return result;
    }

    /**
     * Checks inventoryId that is set in AdHubVideoPlayer
     * @return true which means inventoryId is ok, otherwise it returns false
     * @custom.impl
     */
    private boolean checkInventoryID() {
        boolean result = false;
        String inventoryID = mDeviceInfo.getInventoryId();

        if (inventoryID != null) {
            // Whitespace-only ids are rejected the same way as empty ones.
            inventoryID = inventoryID.trim();
            if("".equalsIgnoreCase(inventoryID)) {
                Log.e(TAG,"Invalid InventoryId");
                result = false;
            }else {
                result = true;
            }
        }else {
            Log.e(TAG,"Invalid InventoryId");
            result = false;
        }
        return result;
    }

    /**
     * It displays a Video ad.
     * Example : while AppLaunch of application, this method can be used to display Video ad
     * @return void
     * @custom.impl
    */
    public void startAdAppLaunchRoll() {
        // Both checks run before the loading check and leave the shared state untouched, so a
        // rejected call never leaves a load pending.
        if (!checkPermission())
            return;
        if (!checkInventoryID())
            return;
        if (mAdState.isLoading()) {
            Log.e(TAG, "Ad Process was started already");
            return;
        }
        mAdState.setAdState(AdState.State.AD_LOADING);
        showVideoActivity(VastAd.VAST_APPLAUNCHROLL, null);
    }

    /**
     * It displays Video ad, and after it the content video given by videoContentUrl.
     * A videoContentUrl starting with "cktvo" plays the content without the ad loading check.
     * Example : before video content like game play, this method can be used to display Video ad.
     * @return void
     * @param videoContentUrl must be a value. Video content will be shown for it.
     * @param adTitle is a text to be shown in Video player
     * @custom.impl
    */
    public void startAdPreRoll(String videoContentUrl, String adTitle) {
        int mode = VastAd.VAST_PREROLL;

        if (!checkPermission())
            return;
        if (!checkInventoryID())
            return;
        if (adTitle == null) {
            adTitle = "";
        }

        // Click-to-video path. The prefix is stripped ("cktvoclip.mp4" gives "clip.mp4"), the
        // loading check is skipped and AD_LOADING is not set. A null videoContentUrl throws
        // NullPointerException here.
        if (videoContentUrl.startsWith("cktvo")) {
            // startsWith has already matched, so index is always 0.
            int index = videoContentUrl.indexOf("cktvo");
            videoContentUrl = videoContentUrl.substring(index + "cktvo".length());
            mode = VastAd.VAST_CLICKTOVIDEO;
            mVideoLayout.setVideoContent(videoContentUrl);
        }else {
            if (mAdState.isLoading()) {
                Log.e(TAG, "Ad Process was started already");
                 return;
            }

            mAdState.setAdState(AdState.State.AD_LOADING);
            mVideoLayout.setVideoContent(videoContentUrl);
        }

        showVideoActivity(mode, adTitle);
    }

    /**
     * It displays a Video ad on top of applications.
     * Example : while playing game, this method can be used to display video ad on top of game.
     * @return void
     * @param videoContentUrl must be a value. Video content will be shown for it.
     * @param adTitle is a text to be shown in Video player
     * @param adSizeOverlay parameter that indicates size of video windows
     * @custom.impl
    */
    public void startAdOverlay(String videoContentUrl, String adTitle, AdSize adSizeOverlay) {
        if (!checkPermission())
            return;
        if (!checkInventoryID())
            return;
        if (mAdState.isLoading()) {
            Log.e(TAG, "Ad Process was started already");
            return;
        }

        // setting default AdSize value if parameter is invalid
        if (AdSize.BANNER != adSizeOverlay && AdSize.TABLET_480x60 != adSizeOverlay && AdSize.TABLET_728x90 != adSizeOverlay ) {
            adSizeOverlay = AdSize.BANNER;
        }

        mAdState.setAdState(AdState.State.AD_LOADING);
        mVideoLayout.setVideoContent(videoContentUrl);

        mVastAd.setAdSizeOverlay(adSizeOverlay);

        showVideoActivity(VastAd.VAST_OVERLAY, adTitle);
    }

    /**
     * It sets user profile after creating UserProfile object in UserProfile class.
     * This userProfile object is transferred as extra value at request message to server.
     * @param userProfile that contains user information
     * @custom.impl
     */
    @Override
    public void setUserProfile(UserProfile userProfile) {
        // A null profile is ignored and the previous one is kept.
        if (userProfile != null) {
            if (mDeviceInfo == null)
                mDeviceInfo = new DeviceInfo();
            mDeviceInfo.setUserProfile(userProfile);
        }
    }

    /**
     * It sets class object that implements AdVideoListener.
     * AdVideoPlayer will call this callback when Video ad is displayed or played.
     * @param listener instance that implements AdVideoListener interface.
     * @custom.impl
    **/
    public void setListener(AdVideoListener listener) {
        // A null listener is ignored, so passing null cannot remove a listener once it is set.
        if(listener != null) {
            mUserNotiListener = listener;
        }
    }

    /**
     * It set whether extracting GEO data.
     * @see setLocation(double latitude, double longitude, double altitude)
     * @see setLocation(double latitude, double longitude)
     */
    @Override
    public void setGeoCoder() {
        mDeviceInfo.setGeoCoder(mContext);
    }

    /**
     * It set longitude, latitude and altitude using given parameters.
     * @see setGeoCoder()
     * @see setLocation(double latitude, double longitude)
     */
    @Override
    public void setLocation(double latitude, double longitude, double altitude) {
        mDeviceInfo.setLocation(latitude, longitude, altitude);
    }

    /**
     * It set longitude, latitude using given parameters.
     * @see setGeoCoder()
     * @see setLocation(double latitude, double longitude, double altitude)
     */
    @Override
    public void setLocation(double latitude, double longitude) {
        mDeviceInfo.setLocation(Double.valueOf(latitude), Double.valueOf(longitude));
    }

}
