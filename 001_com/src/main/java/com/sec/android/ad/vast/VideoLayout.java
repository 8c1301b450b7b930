/*
 * A FrameLayout that plays a VAST ad sequence. It builds a playlist from the creatives of a VastAd
 * (linear media files, non-linear overlays on the content video, and the content video itself),
 * drives a VastView through that playlist, and shows the matching controls on top: VastAdLayout
 * for linear ads, VastController plus an overlay banner for content. The host is expected to call
 * setPlayData, then setMode, then preloadAd and showAd. The background loader and showAd both
 * reach showVideo, and only the second of those calls starts playback. VastView reports playback
 * through mVideoListener, and all callbacks share mVideoState. Events go out to a notification
 * Handler and an activity Handler as numbered messages.
 */
package com.sec.android.ad.vast;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sec.android.ad.AdException;
import com.sec.android.ad.ScreenBroadcastReceiver;
import com.sec.android.ad.container.AdActivityInterface;
import com.sec.android.ad.container.AdMessageHandler;
import com.sec.android.ad.info.DeviceInfo;
import com.sec.android.ad.state.DeviceStateListener;
import com.sec.android.ad.state.VideoState;
import com.sec.android.ad.vast.view.VastAdLayout;
import com.sec.android.ad.vast.view.VastController;
import com.sec.android.ad.vast.view.VastOverlayLayout;
import com.sec.android.ad.vast.view.VastPausedLayout;
import com.sec.android.ad.vast.view.VastView;

/**
 * Implements AdActivityInterface so the hosting activity can forward its lifecycle (onResume,
 * onPause, back key, close) and its Handler into this view.
 */
public  class VideoLayout extends FrameLayout implements AdActivityInterface {  

    private static final String TAG = "SamsungAdHub";
    private static final boolean DEBUG = false;
    
    private VastView mVastView;
    private VastController mVastController;
    private VastOverlayLayout mOverlayLayout;
    private VastPausedLayout mVastPausedLayout;
    
    private String mOverlayBannerUrl;
    private String mOverlayClickThrough;
    private int mOverlayDuration;
    /**
     * Type of the playlist entry now loaded (1001, 1002 or 18, or 1001 for click-to-video). It
     * stays 0 until the first entry loads and is reset to 0 on detach. Most UI routing and event
     * handling branches on this value.
     */
    private int mCurrentVideoType;
    /**
     * Skip offset from the last linear creative read in loadPlayList. onBuffering compares it with
     * currentPosition/1000 to drive the skip countdown.
     */
    private int mSkipOffset = 0;
    /**
     * URL used for content (1002) and overlay (18) entries and for click-to-video. If it is empty
     * when an entry needs it, loadContent skips that entry.
     */
    public String mVideoContent;
        
    /**
     * Lock held while controllers are shown or hidden and while the overlay is relaid out, so
     * touch, timer and resize paths do not interleave.
     */
    private Object mControllerSyncObject;
    private final VideoState mVideoState;
    
    private VastAd mVastAd;
    private DeviceInfo mDeviceInfo;
    private Handler mActivityHandler;
    private final VastPlayList mVastPlayList;
    private final Handler mVideoLayoutHandler;
    
    /**
     * Two-call gate for showVideo. The first call only sets this flag, and later calls build the
     * playlist and start it.
     */
    private boolean mIsPossibleShowAd;
    /**
     * Lock guarding mIsPossibleShowAd. It is replaced with a fresh object on detach.
     */
    private Object mIsPossibleShowAdSyncObject;
    private String mTitle;
    

    /**
     * Tracking events of the current linear entry, passed to VastTracking for tracking types 0 to
     * 4.
     */
    private VastAd.TrackingEvents mCurrentTrackingEvents;
    /**
     * Receiver of outgoing status messages. While it is null, every sendMsgToMain and
     * sendFailedMsgToMain call is dropped.
     */
    private Handler mNotificationListener;
    
    public VideoLayout(Context context) {
        super(context);
        
        mCurrentVideoType = 0;
        mSkipOffset = 0;
        mIsPossibleShowAd = false;
        mIsPossibleShowAdSyncObject = new Object();
        mOverlayDuration = 0;
        mControllerSyncObject = new Object();
        
        // The parent is expected to be a RelativeLayout, so this view asks to fill it and be
        // centered in it.
        RelativeLayout.LayoutParams rel = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        rel.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.setLayoutParams(rel);
        this.setBackgroundColor(Color.BLACK);
        
        // A tap toggles the controller, but only while playing or paused, so taps during loading
        // do nothing. In video mode 18, hiding moves the overlay back to its default spot, and
        // showing lets relayoutOverlay lift it above the control bar. Returning false lets the
        // touch continue to other handlers.
        this.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (mVideoState.isPlaying()||mVideoState.isPaused()) {
                	if(mVideoState.isShowingController()){
                		hideController();
                		if(mVastView.mVideoMode == 18)
                			relayoutOverlay(true);
                	} else {
                		showController();
                		if(mVastView.mVideoMode == 18)
                			relayoutOverlay(false);
                	}
                }
                return false;
            }
        });
        
        // The same playlist instance is handed to mVastView below, so entries added in
        // loadPlayList are visible to the view when runNextVideo is called.
        mVastPlayList = new VastPlayList();
        
        mVastView = new VastView(context);
        mVastView.setVideoListener(mVideoListener);

        mVastView.mVastPlayList = mVastPlayList;
        
        RelativeLayout videoRelative = new RelativeLayout(context);
        videoRelative.addView(mVastView);

        this.addView(videoRelative);

        // The paused layout is added once here and stays hidden until a pause or a completion of
        // content video shows it. Detach only hides it and never removes it.
        mVastPausedLayout = new VastPausedLayout(context, mVideoListener);
        mVastPausedLayout.setVisibility(View.GONE);
        this.addView(mVastPausedLayout);
        
        // Created after the touch listener is set. The listener reads it only when a touch
        // arrives, by which time the constructor has finished.
        mVideoState = new VideoState();
        mVideoLayoutHandler = new VideoLayoutHandler();
		}

    /**
     * Ad controls for linear entries, created lazily by initAdLayout and null until a mode that
     * needs it is set.
     */
    public VastAdLayout mAdLayout;
    
    /**
     * Built once, sized to the current VastView size, which can be 0 before layout;
     * resizeOverlayBanner corrects it later. It reads mVastAd, so setPlayData must run before
     * setMode(18).
     */
    private void initOverlay(Context context) {
        if(mOverlayLayout == null)
            mOverlayLayout = new VastOverlayLayout(context, mVastView.getWidth(),
                    mVastView.getHeight(), mVastAd.getAdSizeOverlay(), mAdLoadingHandler);
    }
    
    /**
     * Built once. It prefers the decoded video size and falls back to the view size when the video
     * size is still 0 (for example before the media is prepared). The controller-showing flag is
     * set true here. In mode 1000 the skip text is hidden from the start.
     */
    private void initAdLayout(Context context) {
        if(mAdLayout == null) {
            mVideoState.setShowingController(true);
            int videoWidth = mVastView.getVideoWidth();
            int videoHeight = mVastView.getVideoHeight();
            if(videoWidth == 0 || videoHeight == 0) {
                videoWidth = mVastView.getWidth();
                videoHeight = mVastView.getHeight();
            }
            mAdLayout = new VastAdLayout(context, mVideoListener, videoWidth, videoHeight);
            mAdLayout.setVideoLayoutHandler(mVideoLayoutHandler);
 
            if(mVastView.mVideoMode==1000)
                mAdLayout.hideSkipText();
        }
    }
    
    /**
     * Built once, anchored to the bottom, with its volume seeded from VastView so the control
     * matches the current stream volume.
     */
    private void initVastController(Context context) {
        if(mVastController == null) {
            mVastController = new VastController(this.getContext(), mVideoListener, mVideoState, mTitle);
            mVastController.setVideoLayoutHandler(mVideoLayoutHandler);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mVastController.setLayoutParams(param);        
            mVastController.setVolume(mVastView.getVolume());
        }
    }
    
    /**
     * Receives requests from VastController and VastAdLayout. Every case except SETVOLUME restarts
     * the 3-second auto-hide timer, so using a control keeps the controller visible. arg1 carries
     * the volume or the seek position. FORWARD and BACKWARD pass a fixed step of 10*1000 = 10000
     * to VastView.
     */
    public class VideoLayoutHandler extends Handler{

        public static final int SENDHIDECONTROL = 101;
        public static final int SETVOLUME= 102;
        public static final int SETSEEKPOSITION = 103;
        public static final int EXPANDSCREEN = 104;
        public static final int REDUCESCREEN = 105;
        public static final int FORWARD = 106;
        public static final int BACKWARD = 107;
        
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case SENDHIDECONTROL:
                    reSendHideControllerMessage();
                    break;
                case SETVOLUME:
                    mVastView.setVolume(msg.arg1);
                    break;
                case SETSEEKPOSITION:
                    reSendHideControllerMessage();
                    mVastView.seekTo(msg.arg1);
                    break;
                case EXPANDSCREEN:
                    reSendHideControllerMessage();
                    mVideoState.setIsFullScreen(true);
                    mVastView.expandScreen();
                    break;
                case REDUCESCREEN:
                    reSendHideControllerMessage();
                    mVideoState.setIsFullScreen(false);
                    mVastView.reduceScreen();
                    break;
                case FORWARD:
                    reSendHideControllerMessage();
                    mVastView.forward(10*1000);
                    break;
                case BACKWARD:
                    reSendHideControllerMessage();
                    mVastView.backward(10*1000);
                    break;
            }
            
        }
    }
    
    /**
     * A forced call, or one made while the controller is hidden, resets the overlay to its default
     * position (-1). Otherwise the overlay is lifted by the amount the control bar overlaps the
     * video. Example: bar height 120 and 80 below the video gives a gap of 40. With 150 below the
     * video the gap is negative and nothing moves.
     */
    private void relayoutOverlay(boolean bForceLayout){
        if(mVastController == null||mOverlayLayout==null)return;
        int controlHeight = mVastController.getBottomLayoutHeight();
        if(bForceLayout || mVideoState.isShowingController() == false ){
            mOverlayLayout.relayoutOverlay(-1);//Default
        }else{
            int gap = controlHeight - mBelowSizeOnOverlay;
            if(gap > 0){
                mOverlayLayout.relayoutOverlay(gap);
            }
        }
        
    }
    
    /**
     * Message 0 on this handler hides the controller. reSendHideControllerMessage schedules it,
     * and hideController cancels any pending one.
     */
    Handler mHideControlHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            hideController();
        }
    };
    
    /**
     * Space between the bottom of the video and the bottom of the screen, computed by getBelowSize
     * and used by relayoutOverlay.
     */
    int mBelowSizeOnOverlay;
    
    
    private AdLoadingHandler mAdLoadingHandler = new AdLoadingHandler();
    
    /**
     * Receives results from NetworkBackgroundWorker and from the overlay layout. Messages 7 and 9
     * are copied before forwarding because Android recycles the incoming Message once
     * handleMessage returns.
     */
    private class AdLoadingHandler extends AdMessageHandler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Message msgObj;
            switch(msg.what){
                case 7:
                    msgObj = Message.obtain();
                    msgObj.copyFrom(msg);
                    sendMsgToMain(msgObj);
                    break;
                case 9 :    // loading failed
                    msgObj = Message.obtain();
                    msgObj.copyFrom(msg);
                    sendMsgToMain(msgObj);
                    // When arg2 is 0, modes 16 and 18 can still play the content without the ad,
                    // so playback continues. Every other mode closes the window.
                    if(msg.arg2 == 0){
                        if(mVastView.mVideoMode == 18
                           ||mVastView.mVideoMode == 16){
                            showVideo();    //show video
                        }else{
                            mVideoListener.onCloseWindow(true, false);
                        }
                    }
                    break;
                    
                case 4:     // start video
                    // The layout was closed or detached while loading, so the player is released
                    // instead of starting.
                    if(mVideoState.isDestroyed()){
                        if (mVastView != null)
                            mVastView.release();
                        return;
                    }
                    // This is one of the two calls showVideo needs before playback begins; showAd
                    // is the other.
                    showVideo();
                    break;
            }
        }
    }
    
    /**
     * Does nothing while loading. Content and overlay entries use VastController, with the
     * progress bar resynchronized to the current position before showing. Linear entries use
     * VastAdLayout. Every successful show restarts the 3-second auto-hide.
     */
    private void showController(){
        synchronized(mControllerSyncObject){
            if(mVideoState.isLoading()){
                return;
            }
            if(1002==mCurrentVideoType
                    ||18==mCurrentVideoType){
                mVastController.hideVolumeControl();
                mVastController.getBottomProgressbar().setProgress(mVastView.getCurrentPosition());
                mVastController.showController();
            }else if(1001==mCurrentVideoType){
                mAdLayout.showController();
            }   
            
            reSendHideControllerMessage();
            mVideoState.setShowingController(true);
        }
    }

    /**
     * Hides whichever control belongs to the current entry, resets the overlay in mode 18, and
     * cancels the pending auto-hide so a stale timer cannot fire after a manual hide.
     */
    private void hideController(){
        synchronized(mControllerSyncObject){
            if(1001==mCurrentVideoType){
                if(mAdLayout != null){
                    mAdLayout.hideVolumeControl();
                    mAdLayout.hideController();
                }
            }else if(mCurrentVideoType==1002
                     ||mCurrentVideoType==18){
                if(mVastView.mVideoMode == 18)
                	relayoutOverlay(true);
            	if(mVastController != null){
                    mVastController.hideVolumeControl();
                    mVastController.hideController();
                }
            }
            mHideControlHandler.removeMessages(0);
            mVideoState.setShowingController(false);
        }
    }
    
    /**
     * Volume keys are consumed on ACTION_DOWN. VastView's volume changes first, and the new level
     * is then copied into the control for the current entry, which also keeps that control visible
     * for another 3 seconds. Key-up events and all other keys go to the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(android.view.KeyEvent event) {

        int action = event.getAction();
        int keycode = event.getKeyCode();
        if(action == KeyEvent.ACTION_DOWN){
            switch(keycode){
                case KeyEvent.KEYCODE_VOLUME_UP:
                    mVastView.adjustVolume(AudioManager.ADJUST_RAISE);
                    if (mCurrentVideoType == 1001) {
                    	if (mAdLayout != null) {
                            mAdLayout.setVolume(mVastView.getVolume());
                            reSendHideControllerMessage();
                    	}
                    } else if ( mCurrentVideoType == 18 
                             || mCurrentVideoType == 1002 ) {
                    	if (mVastController != null) {
                            mVastController.setVolume(mVastView.getVolume());
                            reSendHideControllerMessage();
                    	}
                    }    
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    mVastView.adjustVolume(AudioManager.ADJUST_LOWER);
                    if (mCurrentVideoType == 1001) {
                    	if (mAdLayout != null) {
                            mAdLayout.setVolume(mVastView.getVolume());
                            reSendHideControllerMessage();
                    	}
                    } else if ( mCurrentVideoType == 18 
                             || mCurrentVideoType == 1002 ) {
                        if (mVastController != null) {
                            mVastController.setVolume(mVastView.getVolume());
                            reSendHideControllerMessage();
                        }
                    }
                    return true;
            }
        }
        
        return super.dispatchKeyEvent(event);
    }
    
    /**
     * Walks the creatives in order. A linear creative adds a 1001 entry when it has a media file
     * and records its skip offset, so the last linear creative wins. A non-linear creative adds an
     * 18 entry that wraps mVideoContent. A null creative stops the walk, and a creative with
     * neither part is ignored. After each linear or non-linear creative, the mode check runs, and
     * the first mismatch fails the whole list.
     */
    private boolean loadPlayList(){
        VastAd.Creative creative;
        while(mVastAd.hasNextCreative()){
            creative = mVastAd.getNextCreative();
            if(creative==null)break;
            if(creative.mLinear!=null){
            	mSkipOffset = creative.mLinear.mSkipOffset;
            	mVastView.mSkipOffset = mSkipOffset;
            	if(creative.mLinear.mMediaFiles.mMediaFile != null){
	                mVastPlayList.add(mVastPlayList.getNewPlayListInstance(1001, 
	                        creative.mLinear.mMediaFiles.mMediaFile, creative.mLinear.mTrackingEvents, null));
            	}
                if(!checkValidInventoryId(1001))return false;
            }else if(creative.mNonLinearAds!=null){
                mVastPlayList.add(mVastPlayList.getNewPlayListInstance(18, 
                        mVideoContent, null, creative.mNonLinearAds));
                if(!checkValidInventoryId(18))return false;
            }
        }
        
        
        // Mode 16 always appends the content video after the ads. Example: one linear creative
        // gives the list [1001 ad, 1002 content].
        if (mVastView.mVideoMode == 16) {
            mVastPlayList.add(mVastPlayList.getNewPlayListInstance(1002, 
                     mVideoContent, null, null));
        }
        
        
        // With no creatives, mode 18 falls back to playing the content alone and mode 17 fails.
        // Other modes return true with whatever was added.
        if (mVastAd.hasCreatives() == false) {
            if (mVastView.mVideoMode == 18) {
                mVastPlayList.add(mVastPlayList.getNewPlayListInstance(1002, 
                        mVideoContent, null, null));
            } else if (mVastView.mVideoMode == 17) {
                return false;
            }
        }
        
        return true;
    }
    
    
    /**
     * Modes 16, 17 and 1000 accept only linear (1001) entries, mode 18 accepts only overlay (18)
     * entries, and any other mode accepts all. Example: a non-linear creative in mode 16 returns
     * false, and showVideo then reports "Invalid xml".
     */
    private boolean checkValidInventoryId(int videoType){
        boolean res = true;
        switch(mVastView.mVideoMode){
        case 16:
        case 17:
        case 1000:
            if(videoType != 1001){
                res = false;
            }
            break;
        case 18:
            if(videoType != 18){
                res = false;
            }
            break;
        default:break;
        }
        
        return res;
    }
    
    /**
     * Takes the next playlist entry and records its type and tracking events before choosing a
     * URL, so later callbacks see the new entry. When the list is exhausted, the entry data
     * throws, or the chosen URL is empty, url stays "" and onSkip runs. A null entry returns false
     * without skipping.
     */
    private boolean loadContent(){
        String url = "";
        try{
            if(mVastPlayList.hasNextPlayList()){
                VastPlayList.PlayList p = mVastPlayList.getNextPlayList();
                if(p==null){
                    return false;
                }
                mCurrentVideoType = p.getType();
                mCurrentTrackingEvents = p.getTrackingEvents();
                switch(mCurrentVideoType){
                case 18:    // overlay on the content video
                    url = mVideoContent;
                    VastAd.NonLinearAds ads = p.getNonLinearAds();
                    mOverlayBannerUrl = ads.mNonLinear.mStaticResource.data;
                    mOverlayDuration = ads.mNonLinear.minSuggestedDuration;
                    mOverlayClickThrough = ads.mNonLinear.mNonLinearClickThrough;
                    break;
                case 1001:  // linear ad
                    url = p.getMediaFile().mResource;
                    break;
                case 1002:  // content video
                    url = mVideoContent;
                    break;
                default:break;
                }
            }
        }catch(Exception e){
        }
        
        // Reaching here with an empty URL covers three cases: no next entry, a swallowed
        // exception, or empty content or media URL.
        if("".equalsIgnoreCase(url)){
            mVideoListener.onSkip();
            return false;
        }
        
        mVastView.setVideoURI(Uri.parse(url));

        
        // The overlay banner and its click target load together with the content URL. A linear
        // entry starts its skip text at the full offset, and onBuffering then counts it down.
        if(mCurrentVideoType == 18){
            mOverlayLayout.loadUrl(mOverlayBannerUrl);
            mOverlayLayout.setClickThrough(mOverlayClickThrough);   
        } else if (mCurrentVideoType == 1001) {
        	mAdLayout.setTextSkip(mSkipOffset);
        }
        return true;
    }
    
    /**
     * Stores the mode on VastView, then creates the views that mode needs and adds them above the
     * video in order. onDetachedFromWindow removes these views, so a later setMode after reattach
     * can add them again.
     */
    private void setVideoMode(int mode){
        mVastView.mVideoMode = mode;
        switch(mode){
        case 16:
            initAdLayout(this.getContext());
            initVastController(this.getContext());
            this.addView(mAdLayout);
            this.addView(mVastController);
            break;
        case 17:
            initAdLayout(this.getContext());
            this.addView(mAdLayout);
            break;
        case 1000:
            initAdLayout(this.getContext());
            this.addView(mAdLayout);
            break;
        case 18:
            initOverlay(this.getContext());
            initVastController(this.getContext());
            this.addView(mOverlayLayout);
            this.addView(mVastController);
            break;
        default:
            break;
        }
    }
    
    protected void setVideoContent(String contentUrl){
        mVideoContent = contentUrl;
    }
    
    /**
     * Must run before setMode(18), preloadAd and showVideo, which all read mVastAd. A null title
     * becomes "".
     */
    public void setPlayData(VastAd vastAd, DeviceInfo deviceInfo, String title){
        mVastAd = vastAd;
        mDeviceInfo = deviceInfo;
        if(title == null) title = "";
        mTitle = title;
    }

    private void sendMsgToMain(Message msg){
        if(mNotificationListener != null)
            mNotificationListener.sendMessage(msg);
    }   
    
    /**
     * Failure report: what 9, arg1 set to the current entry type, and an AdException carrying
     * errMsg in obj.
     */
    private void sendFailedMsgToMain(String errMsg){
        if(mNotificationListener != null){
            Message msg = Message.obtain();
            msg.arg1 = mCurrentVideoType;
            msg.what = 9;
            msg.obj = new AdException(null, errMsg);
            mNotificationListener.sendMessage(msg);
        }
    }
    
    /**
     * Status report with arg1 set to the current entry type so the receiver knows which kind of
     * entry it concerns.
     */
    private void sendMsgToMain(int what){
        if(mNotificationListener != null){
            Message msg = Message.obtain();
            msg.arg1 = mCurrentVideoType;
            msg.what = what;
            mNotificationListener.sendMessage(msg);
        }
    }   
    
    public void setNotificationListener(Handler handler){
        mNotificationListener = handler;
    }
    
    /**
     * Assumes the video is centered vertically, so the space below is half the leftover height.
     * Example: screen 1920 and video 1080 give (1920-1080)/2 = 420.
     */
    private void getBelowSize(int videoWidth, int videoHeight){
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        mBelowSizeOnOverlay = (screenHeight - videoHeight)/2;
    }
    
    /**
     * Mode 1000 bypasses the playlist. It plays mVideoContent directly as a 1001 entry, so the
     * linear-ad UI and skip handling apply.
     */
    private void showClickToVideo(){
        mVideoListener.onShowProgressbar(true);
        mCurrentVideoType = 1001;
        mVideoState.setCurrentVideoState(VideoState.State.VIDEO_LOADING);
        mVastView.setVideoURI(Uri.parse(mVideoContent));
    }
    
    /**
     * Reached from showAd and from AdLoadingHandler (messages 4 and 9), in either order. Whichever
     * call comes first only arms the flag, and the second builds the playlist and starts it.
     * Resetting first keeps a repeated call from appending duplicate entries.
     */
    private void showVideo(){
        synchronized(mIsPossibleShowAdSyncObject){   
            if(mIsPossibleShowAd){
                mVastPlayList.resetPlayList();
                if(!loadPlayList()){
                    sendFailedMsgToMain("Invalid xml");
                    mVideoListener.onCloseWindow(true, true);
                    return;
                }
                mVastView.runNextVideo(true);
            }else{
                mIsPossibleShowAd = true;   //first called for Video
            }
        }
    }

    /**
     * Applies only to overlay entries. It centers the banner at the video's w by h, recomputes the
     * space below, and lifts the overlay clear of the controller under the controller lock.
     */
    private void resizeOverlayBanner(int w, int h){
        if(mCurrentVideoType != 18 || mOverlayLayout == null){
            return;
        }
        RelativeLayout.LayoutParams re = new RelativeLayout.LayoutParams(w, h);
        re.addRule(RelativeLayout.CENTER_IN_PARENT);
        mOverlayLayout.getAdLinear().setLayoutParams(re);
        mOverlayLayout.resetBannerSize(mVastAd.getAdSizeOverlay(), w, h);
        
        synchronized(mControllerSyncObject){
            getBelowSize(w,h);
            relayoutOverlay(false);
        }
    }
    
    @Override
    public void setMode(int mode) {
        setVideoMode(mode);
    }
 
    /**
     * Mode 1000 has nothing to preload. Other modes load in a daemon thread whose results arrive
     * in mAdLoadingHandler on this view's thread.
     */
    @Override
    public void preloadAd() {
        if(mVastView.mVideoMode != 1000){
            Thread thread = new Thread(new NetworkBackgroundWorker(1,
                    mVastView.mVideoMode, mVastAd, mDeviceInfo, mAdLoadingHandler));
            thread.setDaemon(true);
            thread.start();
        }
    }
    
    /**
     * Mode 1000 starts at once. Other modes show the full-screen progress bar and make their call
     * to showVideo, which starts playback only if the loader has already called it.
     */
    @Override
    public void showAd() {
        if(mVastView.mVideoMode == 1000){
            showClickToVideo();
        }else{
            mVideoListener.onShowProgressbar(true);
            showVideo();
        }
    }
    
    /**
     * Callbacks from VastView, the paused layout, the ad layout and the controller. Most of them
     * branch on mCurrentVideoType and update mVideoState so that repeated calls are harmless.
     */
    VastView.VideoListener mVideoListener = new VastView.VideoListener(){
        @Override
        public void onLoadContent(){
            mVideoState.setCurrentVideoState(VideoState.State.VIDEO_LOADING);
            loadContent();
        }
        
        // Runs only once until hidden, and only for an overlay entry whose layout reports the
        // overlay as possible.
        @Override
        public void onShowOverlay() {
            if(mVideoState.isShowingOverlay())return;
            
            if(mCurrentVideoType != 18
                    || mOverlayLayout == null || !mOverlayLayout.isOverlayPossible())return;
            mOverlayLayout.setVisibility(View.VISIBLE);
            mOverlayLayout.setBannerVisibility(View.VISIBLE);
            mVideoState.setShowingOverlay(true);
        }
        
        @Override
        public void onHideOverlay() {
            if(!mVideoState.isShowingOverlay())return;
            
            if(mCurrentVideoType != 18
                    || mOverlayLayout == null || !mOverlayLayout.isOverlayPossible())return;
            mOverlayLayout.setBannerVisibility(View.GONE);
            mVideoState.setShowingOverlay(false);
        }
        
        @Override
        public void onShowSkippable() {
            if(mVideoState.isShowingSkippable())return;
            
            if(mCurrentVideoType != 1001
                    || mAdLayout == null)return;
                mAdLayout.showSkip();
                mVideoState.setShowingSkippable(true);
            
        }

        @Override
        public void onSizeChanged(int w, int h) {
            resizeOverlayBanner(w, h);
        }//End of onSizeChanged

        // If the layout was destroyed while preparing, the player is released and nothing else
        // runs. Otherwise the overlay is fitted to the view, and content entries get a progress
        // bar whose maximum is the duration.
        @Override
        public void onPrepared() {
            if(mVideoState.isDestroyed()){
                if (mVastView != null)
                    mVastView.release();
                
                return;
            }
            
            resizeOverlayBanner(mVastView.getWidth(), mVastView.getHeight());
    
            
            if((mCurrentVideoType==1002
                    ||mCurrentVideoType==18)&&(mVastController!=null)){
                mVastController.getBottomProgressbar().setMax(mVastView.getDuration());
            }
        }
        
        // First frame of an entry. It hides the loading bar and resets the controller flag. A
        // linear entry brings its ad layout to the front and focuses it; the skip button appears
        // at once only in mode 1000, and otherwise onBuffering counts it down. Content entries
        // reset the controller to its paused-control look. Whether playback actually continues is
        // decided by onResumeVideo from the activity's paused state.
        @Override
        public void onRealStart() {
            if(mVideoState.isDestroyed()){
                if (mVastView != null)
                    mVastView.release();
                
                return;
            }
            
            onHideProgressbar();
            mVideoState.setShowingController(false);
            if(mCurrentVideoType==1001){
                mAdLayout.setVisibility(View.VISIBLE);
                mAdLayout.hideController();
                if(mVastView.mVideoMode==1000)onShowSkippable();
                else mVideoState.setShowingSkippable(false);
                
                mAdLayout.setVolume(mVastView.getVolume());
                mAdLayout.bringToFront();
                mAdLayout.requestFocus();
            }else if(mCurrentVideoType==18
                    ||mCurrentVideoType==1002){
                mVastController.setVisibility(View.VISIBLE);
                mVastController.hideController();
                mVastController.setPauseControl();
                mVastPausedLayout.hidePausedLayout();
                mVastController.setVolume(mVastView.getVolume());
            }

            if(mbPaused == false){   
                onResumeVideo(true);
            } else {
                onResumeVideo(false);
            }
            
            sendMsgToMain(7);
        }
        
        // Hands progress updates to this handler's thread before touching the progress bar. arg1
        // is the position and arg2 the buffered amount.
        Handler mHandlerProgress = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                final int primary = msg.arg1;
                final int secondary = msg.arg2;
                
                if (mVastController != null) {
                    mVastController.getBottomProgressbar().setProgress(primary);
                    mVastController.getBottomProgressbar().setSecondaryProgress(secondary);
                }
            }
            
        };

        
        // A finished linear entry only hides its layout. Finished content stays on screen in the
        // paused state with the bar at its end and the play control shown. This method does not
        // advance the playlist.
        @Override
        public void onCompletion() {
            if(mCurrentVideoType==1001){
                if(mAdLayout != null){
                    mAdLayout.setVisibility(View.GONE);
                }
            }else{
                mVideoState.setCurrentVideoState(VideoState.State.VIDEO_PAUSED);
                mVastPausedLayout.showPausedLayout();
                if(mVastController != null){
                    mVastController.getBottomProgressbar().setProgress(mVastView.getDuration());
                    mVastController.setPlayControl();
                }
            }
        }
        
        // Content entries and click-to-video send no tracking. Linear entries fire tracking types
        // 0 to 4 from their own events and ignore any failure. Type 11 fires the ad's impression
        // URLs for any remaining entry type.
        @Override
        public void onTracking(int trackingType) {
            if(mCurrentVideoType==1002
                        ||mVastView.mVideoMode==1000)return;  //not used for ClickToVideo
            
            if(mCurrentVideoType==1001){
                if(trackingType>=0
                        &&trackingType <=4){            
                    try{
                        VastTracking.runTracking(trackingType, mCurrentTrackingEvents);
                    }catch(Exception e){}
                }
            }
            
            if(trackingType==11){   // impression
                VastTracking.runTracking(trackingType, mVastAd.mInLine.mImpression);
            }
            
        }
        
        // A linear entry closes on any request. Other entries close only when bForceClose is true.
        // Closing is message 11 to the activity handler.
        @Override
        public void onCloseWindow(boolean bForceClose, boolean bError) {
            if(mCurrentVideoType==1001){
                mActivityHandler.sendEmptyMessage(11);
            }else if(bForceClose){
                mActivityHandler.sendEmptyMessage(11);
            }
        }
        
        // Hides the control belonging to the entry being left, then asks VastView to move to the
        // next playlist entry.
        @Override
        public void onSkip() {
            if(mCurrentVideoType==1001){
                if(mAdLayout != null){
                    mAdLayout.setVisibility(View.GONE);
                }
            }else if(mCurrentVideoType==1002
                    ||mCurrentVideoType==18){
                if(mVastController != null){
                    mVastController.setVisibility(View.GONE);
                }
            }
            mVastView.runNextVideo(true);
        }

        // Skipped if already showing. The full-screen variant is message 21 with arg1 set to 100,
        // and the plain variant is message 21 with no arguments.
        @Override
        public void onShowProgressbar(boolean bFullScreen){
            if(mVideoState.isShowingProgressbar())return;
            
            if(bFullScreen){
                Message msg = Message.obtain();
                msg.what = 21;
                msg.arg1 = 100;
                mActivityHandler.sendMessage(msg);
            }else{
                mActivityHandler.sendEmptyMessage(21);
            }
            mVideoState.setShowingProgressbar(true);
        }
        
        @Override
        public void onHideProgressbar() {
            if(!mVideoState.isShowingProgressbar())return;
            
            mActivityHandler.sendEmptyMessage(22);
            mVideoState.setShowingProgressbar(false);
        }       
        
        // Periodic playback update. Example for a linear entry: skip offset 5 at position 2300
        // gives skipTemp 2 and shows 3. At 5000, skipTemp is 5, which is not below the offset, so
        // the skip text is hidden. An overlay with duration 10 shows from position 501 up to 10999
        // (10999/1000 = 10) and hides from 11000.
        @Override
        public void onBuffering(int currentPosition, int remainTime, int buffering, int percent){
            if(mCurrentVideoType==1001){
                if(mAdLayout != null){
                    mAdLayout.setTextDuration(currentPosition/1000
                            , mVastView.getDuration()/1000);
                    if(1000==mVastView.mVideoMode){
                        mAdLayout.hideSkipText();
                    }else{
                    	int skipTemp = currentPosition/1000;
                    	if(mSkipOffset>skipTemp){
                    		mAdLayout.setTextSkip(mSkipOffset - skipTemp);
                    	}else{
                    		mAdLayout.hideSkipText();
                    	}
                    }
                }   
            } else if(1002==mCurrentVideoType
                    ||18==mCurrentVideoType){
                if(mVastController!=null){
                	Message  msg = Message.obtain();
                          msg.what = 0;
                          msg.arg1 = currentPosition;
                          msg.arg2 = buffering;

                          mHandlerProgress.sendMessage(msg);
                    mVastController.setTextDuration(currentPosition/1000
                            ,mVastView.getDuration()/1000);
                }
                
                if(18==mCurrentVideoType){    //overlay duration
                    if(currentPosition/1000 > mOverlayDuration){
                        mVideoListener.onHideOverlay();
                    }else if(currentPosition>500){
                        mVideoListener.onShowOverlay();
                    }
                }

            }
        }

        // Content entries also show the paused layout and switch the controller to its play
        // button. A linear entry just pauses.
        @Override
        public void onPauseVideo() {
            mVideoState.setCurrentVideoState(VideoState.State.VIDEO_PAUSED);
            this.onHideProgressbar();
            mVastView.pause();
            
            if(1002==mCurrentVideoType
                    ||18==mCurrentVideoType){
                mVastPausedLayout.showPausedLayout();
                if(mVastController!=null){
                    mVastController.setPlayControl();
                }
            }
        }

        // Playback starts only when bForceStart is true, the activity is resumed (mbPaused false)
        // and the screen is USER_PRESENT. Every other combination leaves the player paused, with
        // the paused layout shown for content. For linear entries bForceStart is not consulted.
        // For any other type only the progress bar is hidden.
        @Override
        public void onResumeVideo(boolean bForceStart) {

            this.onHideProgressbar();
            
            if(1002==mCurrentVideoType
                    ||18==mCurrentVideoType){
                if(bForceStart){
                    if(mbPaused == false){   //App resume
                        if(getCurrentScreen() != USER_PRESENT){
                            mVideoState.setCurrentVideoState(VideoState.State.VIDEO_PAUSED);
                            mVastPausedLayout.showPausedLayout();
                            mVastController.setPlayControl();
                            mVastView.pause();
                        }else{
                            mVideoState.setCurrentVideoState(VideoState.State.VIDEO_PLAYING);
                            mVastPausedLayout.hidePausedLayout();
                            mVastController.setPauseControl();
                            startMediaPlayer();
                        } 
                    }else{
                        mVideoState.setCurrentVideoState(VideoState.State.VIDEO_PAUSED);
                        mVastPausedLayout.showPausedLayout();
                        mVastController.setPlayControl();
                        mVastView.pause();
                    }
                }else{
                    mVideoState.setCurrentVideoState(VideoState.State.VIDEO_PAUSED);
                    mVastPausedLayout.showPausedLayout();
                    mVastController.setPlayControl();
                    mVastView.pause();
                }
            }else{
                if(mCurrentVideoType==1001){
                    if(mbPaused == false){   //App resume
                        if(getCurrentScreen() != USER_PRESENT){
                            mVideoState.setCurrentVideoState(VideoState.State.VIDEO_PAUSED);
                            mVastView.pause();
                        }else{
                            mVideoState.setCurrentVideoState(VideoState.State.VIDEO_PLAYING);
                            startMediaPlayer();
                        }

                    }else{
                        mVideoState.setCurrentVideoState(VideoState.State.VIDEO_PAUSED);
                        mVastView.pause();
                    }
                }   
            }
        }
        
        @Override
        public void onVideoSizeChanged(int width, int height) {
            if(mVideoState!=null && !mVideoState.isFullScreen()) {
                mVideoState.isLoading();
            }
        } 

        // Closes first, then reports the failure with the current entry type.
        @Override
        public void onError(String errMsg) {
            this.onCloseWindow(true, true);
            sendFailedMsgToMain(errMsg);
        }
    };

    /* For dealing with event from AdActivity */
    @Override
    public void onClosed() {
        // Sends message 11, then marks the layout destroyed so a later onPrepared, onRealStart or
        // loader message 4 releases the player instead of playing.
        sendMsgToMain(11);    
        mVideoState.setCurrentVideoState(VideoState.State.VIDEO_DESTROYED);
    }
    
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Runs on every attach; receiverRegistered keeps the system registration to one at a time.
        registerBCastReceiver();  
    }
    
    @Override
	protected void onDetachedFromWindow() {   
        // Marked destroyed first so that callbacks arriving during teardown release the player
        // instead of starting it.
        mVideoState.setCurrentVideoState(VideoState.State.VIDEO_DESTROYED);

        if(receiverRegistered){
        	try{
        		receiverRegistered = false;
        		getContext().unregisterReceiver(mScreenReceiver);
        	}catch (IllegalArgumentException e) {
				super.onDetachedFromWindow();
				return;
			}
        }
        
        // State is reset so a reattached layout starts with no entry, no skip offset, a closed
        // showVideo gate and a fresh lock.
        mOverlayBannerUrl = "";
        mOverlayClickThrough = "";
        mCurrentVideoType = 0;
        mSkipOffset = 0;
        mVideoState.clearData();
        mTitle = "";
        mIsPossibleShowAd = false;
        mIsPossibleShowAdSyncObject = new Object();
        mOverlayDuration = 0;
        mCurrentTrackingEvents = null;
        
        // The views added by setVideoMode are removed so setMode can add them again. The paused
        // layout is only hidden because the constructor owns it.
        if(mAdLayout != null){
            mAdLayout.setVisibility(View.GONE);
            this.removeView(mAdLayout);
        }
        if(mOverlayLayout != null){
            mOverlayLayout.setVisibility(View.GONE);
            this.removeView(mOverlayLayout);
        }
        if(mVastController != null){
            mVastController.setVisibility(View.GONE);
            this.removeView(mVastController);
        }
        if(mVastPausedLayout != null){
            mVastPausedLayout.setVisibility(View.GONE);
        }
        
        super.onDetachedFromWindow();
	}

    private final static int SCREEN_ON = 1;
    private final static int SCREEN_OFF = 2;
    private final static int USER_PRESENT = 3;
    /**
     * Starts as USER_PRESENT so playback can begin before any screen broadcast arrives.
     */
    private int mCurrentScreen = USER_PRESENT;
    
    /**
     * Driven by the screen broadcasts. On unlock a linear ad resumes by itself, while content
     * stays paused until the user presses play. Player calls are made only when VastView's media
     * player reports control as possible.
     */
    DeviceStateListener mDeviceStateListener = new DeviceStateListener(){
        @Override
        public void onUserPresent() {
            mCurrentScreen = USER_PRESENT;
            
            if(mVideoListener != null 
                    && mVastView.mMPState.isMPControlPossible()){
                if(1001==mCurrentVideoType){
                    mVideoListener.onResumeVideo(true);
                }else if(1002==mCurrentVideoType
                        ||18==mCurrentVideoType){
                    mVideoListener.onPauseVideo();
                }
            }
        }
        @Override
        public void onScreenOn() {
            KeyguardManager km = (KeyguardManager)VideoLayout.this.getContext().getSystemService(Context.KEYGUARD_SERVICE);
            // When the screen turns on without a restrictive keyguard, this behaves like unlock.
            // Otherwise it records SCREEN_ON, which keeps onResumeVideo pausing until the user
            // unlocks.
            if(!km.inKeyguardRestrictedInputMode()){
                mCurrentScreen = USER_PRESENT;
                    if(mVideoListener != null 
                            && mVastView.mMPState.isMPControlPossible()){
                        if(1001==mCurrentVideoType){
                            mVideoListener.onResumeVideo(true);
                        }else if(1002==mCurrentVideoType
                                ||18==mCurrentVideoType){
                            mVideoListener.onPauseVideo();
                        }
                    }
                
            } else{
                mCurrentScreen = SCREEN_ON;
            }
            
        }

        @Override
        public void onScreenOff() {
            mCurrentScreen = SCREEN_OFF;
            
            // Pauses whatever entry is loaded. Before the first entry loads (type 0) there is
            // nothing to pause.
            if(mVideoListener != null 
                    && mVastView.mMPState.isMPControlPossible()
                    && mCurrentVideoType != 0){
                mVideoListener.onPauseVideo();
            }
        }
    };

    /**
     * Starts true, so until the host calls onResume, onRealStart leaves the player paused.
     */
    private boolean mbPaused = true;
    
    @Override
    public void obtainMainView(View v) {
    }

    @Override
    public void setActivityHandler(Handler handler) {
        mActivityHandler =  handler;    //for Video
    }


    @Override
    public boolean onBackKeyDown(int keyCode) {
        // During a linear entry, message 31 is sent first if it is still loading. Mode 17 then
        // closes the window, and other modes skip to the next entry. Other entries just skip.
        // Returning false leaves the key event to the caller.
        if(mCurrentVideoType == 1001){
            if(mVideoState.isLoading())sendMsgToMain(31);   
            if (mVastView.mVideoMode == 17)
                mVideoListener.onCloseWindow(true, false);
            else       
                mVideoListener.onSkip();
        }
        else mVideoListener.onSkip();
        return false;
    }
    
    @Override
    public void onRefused() {
        sendMsgToMain(31);
    }
    
    /**
     * Sets the playing state before starting so that touch handling sees a playing video.
     */
    private void startMediaPlayer() {
        mVideoState.setCurrentVideoState(VideoState.State.VIDEO_PLAYING);
        mVastView.start();
    }   
    
    /**
     * Routes screen-on, screen-off and user-present broadcasts to mDeviceStateListener. The flag
     * keeps the system from holding two registrations.
     */
    private void registerBCastReceiver(){
        mScreenReceiver = new ScreenBroadcastReceiver(mDeviceStateListener);
        IntentFilter mIntentfilter = new IntentFilter();
        mIntentfilter.addAction(Intent.ACTION_SCREEN_ON);
        mIntentfilter.addAction(Intent.ACTION_SCREEN_OFF);
        mIntentfilter.addAction(Intent.ACTION_USER_PRESENT);
        
        if(!receiverRegistered) {
        	receiverRegistered = true;
        	getContext().registerReceiver(mScreenReceiver, mIntentfilter);
        }
    }
    /**
     * Removing first keeps only one pending hide. Example: a tap at time t and a volume press at
     * t+2s hide the controller at t+5s.
     */
    private void reSendHideControllerMessage(){
        mHideControlHandler.removeMessages(0);
        mHideControlHandler.sendEmptyMessageDelayed(0, 3000L);
    }
    private ScreenBroadcastReceiver mScreenReceiver = null;
    private boolean receiverRegistered = false;

    /**
     * Clears the paused flag and copies the volume, which may have changed while paused, into the
     * visible control. Only a linear ad resumes by itself; content waits for the user.
     */
    @Override
    public void onResume() {
        mbPaused = false;
        if(mCurrentVideoType == 1002 || mCurrentVideoType == 18 ){
            if (mVastController != null && mVastView != null)
                mVastController.setVolume(mVastView.getVolume()); 
        } else if(mCurrentVideoType == 1001){
            if (mAdLayout != null && mVastView != null){
                mAdLayout.setVolume(mVastView.getVolume());
                if(mVastView.mMPState.isMPControlPossible())
                    mVideoListener.onResumeVideo(true);
            }
        }
    }

    @Override
    public void onPause() {
        // Set before pausing so a later onRealStart or onResumeVideo keeps the player paused until
        // onResume.
        mbPaused = true;
        if(mVastView.mMPState.isMPControlPossible()){
            mVideoListener.onPauseVideo();
        }
    }
    
    /**
     * Current screen status, used by onResumeVideo to decide whether playback may start.
     */
    protected int getCurrentScreen() {
        return mCurrentScreen;
    }
	
}
