/*
 * Shows rotating ads inside a RelativeLayout. init builds the device info, a ConnectionManager, an
 * AdContainer and two handlers, and startAd arms a refresh timer whose message calls refreshAd on
 * the handler thread. refreshAd runs a NetworkBackgroundWorker thread that fills mNextAdInfo
 * through ConnectionManager and posts a message to AdUiHandler; that handler loads the ad into the
 * container, shows it, stores it in mDeviceInfo, re-arms the timer and starts an impression
 * request. Clicks go through requestClick, which may report the click on a ClickRunnable thread
 * before AdUiHandler launches the click action. The flags in the shared AdState (init, stop,
 * screen-off, click, expand, lack of inventory) decide at each step whether timers are armed, and
 * screen broadcasts, window visibility and focus changes start or stop the timer.
 */
package com.sec.android.ad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cyvomex.view.CyvomexView;
import com.sec.android.ad.container.AdContainer;
import com.sec.android.ad.container.AdExpandable;
import com.sec.android.ad.container.AdMessageHandler;
import com.sec.android.ad.info.AdInfo;
import com.sec.android.ad.info.AdSize;
import com.sec.android.ad.info.AdSizeInterface;
import com.sec.android.ad.info.DeviceInfo;
import com.sec.android.ad.state.AdState;
import com.sec.android.ad.state.DeviceStateListener;
import com.sec.android.ad.targeting.UserProfile;
import com.sec.android.ad.util.AdUtils;
import com.sec.android.ad.vast.AdHubVideoPlayer;

public final class AdHubView extends RelativeLayout implements UserInterface {

    private static final String TAG = "SamsungAdHub";

    private final boolean DEBUG = false;

    private Context mContext;

    private AdUiHandler mAdUiHandler = null;

    private RefreshTimerHandler mRefreshTimerHandler;

    /**
     * Lock held while TIMER_REFRESH messages are removed and re-posted. Worker threads and the UI
     * thread both re-arm or cancel the timer, so without it a removal and a send could interleave
     * and leave two ticks queued.
     */
    private Object mRefreshTimerHandlerObj;

    /**
     * When null, a failed request in NetworkBackgroundWorker re-arms the timer directly instead of
     * posting message 9; setListener never sets it back to null.
     */
    private AdNotificationListener mNotiListener = null;

    /**
     * Taken from the ConnectionManager in init. Its onStart and onStop are called whenever a
     * request or the timer starts or stops, so before init it is null and refreshAd refuses to
     * run.
     */
    private TimerListener mTimerListener = null;

    private ConnectionManager mConnectionManager;

    /**
     * Holds the request parameters and, through getAdInfo, the ad currently shown. A null
     * getAdInfo means no ad has loaded yet, which startTimer, requestClick and checkNeed use to
     * choose between an immediate request and a timed one.
     */
    private DeviceInfo mDeviceInfo = null;

    private NetworkBackgroundWorker mNetworkBackgroundWorker = null;

    /**
     * Created lazily on the first loaded ad and reused for every later impression thread.
     */
    private ImpressionRunnable mImpressionRunnable = null;

    private AdContainer mAdContainer = null;

    private AdExpandable mWebViewRichAd = null;

    /**
     * Buffer the worker thread fills on each request; AdUiHandler loads it into the container and
     * then hands it to mDeviceInfo under mNextAdInfoSyncObj.
     */
    private AdInfo mNextAdInfo = null;

    private Object mNextAdInfoSyncObj = null;

    private ProgressBar mProgBar = null;

    /**
     * Priority given to every request, click and impression thread started after it is set;
     * setThreadPriority keeps it between MIN_PRIORITY and MAX_PRIORITY.
     */
    private int mThreadPriority = Thread.NORM_PRIORITY;

    /**
     * Pixel size of the banner from setBannerSize. It sizes the progress frame and the container
     * views, and onMeasure compares it with the space offered.
     */
    private int mScaledWidth = 0;

    private int mScaledHeight = 0;

    private ScreenBroadcastReceiver mScreenReceiver = null;

    private float mDensity;

    /**
     * Last request thread. refreshAd inspects its state so that a second request is never started
     * while one is still alive.
     */
    private Thread mThread = null;

    private AdState mAdState = new AdState(AdState.State.AD_READY);

    /** whether the API is called first time after calling init. */
    private boolean isFirstVisible = true;

    /** whether listener is registered or not. */
    private boolean receiverRegistered = false;

    int activityResult = -1;

    /**
     * Public mirrors of the Thread priority bounds, 1, 5 and 10, meant for setThreadPriority.
     */
    public static final int NORM_PRIORITY = Thread.NORM_PRIORITY;

    public static final int MAX_PRIORITY = Thread.MAX_PRIORITY;

    public static final int MIN_PRIORITY = Thread.MIN_PRIORITY;

    /**
     * constructor. can't recommend to use this because user needs other API to set inventory Id and
     * AdSize, you should call init API
     * 
     * @param context
     */
    public AdHubView(Context context) {
        // Leaves handlers, device info and layout unset, so init must be called before startAd can
        // do anything useful.
        super(context);
        mContext = context;
    }

    /**
     * constructor.
     * 
     * @param context you  can fill in "Application context" or "Activity
     * @param inventoryID value from AdHub support
     * @param adSize Default size is AdSize.BANNER. This is important value for decide a view size
     *            width It's pixel value.
     */
    public AdHubView(Context context, String inventoryID, AdSize adSize) {
        super(context);
        mContext = context;
        init(context, inventoryID, adSize);
    }

    /**
     * constructor.
     * 
     * @param context you  can fill in "Application context" or "Activity
     * @param attrs AttributeSet
     */
    public AdHubView(Context context,AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Custom attributes are looked up in the app's own resource namespace, so XML must declare
        // them under the package name of the context.
        String nameSpace = "http://schemas.android.com/apk/res/" + context.getPackageName();
        String inventoryId = attrs.getAttributeValue(nameSpace, "inventoryId");
        String adSizeString = attrs.getAttributeValue(nameSpace, "adSize");
        boolean onlyXml = attrs.getAttributeBooleanValue(nameSpace, "onlyXml", false);
        String gender = attrs.getAttributeValue(nameSpace, "gender");
        int age = attrs.getAttributeIntValue(nameSpace, "age", -1);
        String interests = attrs.getAttributeValue(nameSpace, "interests");

        // A missing adSize or a blank inventoryId returns before init, leaving a plain empty
        // layout; the caller can still call init afterwards.
        if (adSizeString == null || inventoryId == null || "".equals(inventoryId.trim())) {
            return;
        }
        AdSize adSize = null;
        // The attribute is matched to one of four sizes ignoring case, so "banner" and "BANNER"
        // both give AdSize.BANNER; any other string logs an error and skips init.
        if (adSizeString.equalsIgnoreCase("BANNER")) {
            adSize = AdSize.BANNER;
        } else if (adSizeString.equalsIgnoreCase("TABLET_300x250")) {
            adSize = AdSize.TABLET_300x250;
        } else if (adSizeString.equalsIgnoreCase("TABLET_480x60")) {
            adSize = AdSize.TABLET_480x60;
        } else if (adSizeString.equalsIgnoreCase("TABLET_728x90")) {
            adSize = AdSize.TABLET_728x90;
        } else {
            Log.e(TAG, "invalid attributes in xml.");
            return;
        }

        // -1 is the default passed to getAttributeIntValue, so it doubles as "age not given"; a
        // profile is built only when at least one targeting attribute is present.
        if (gender != null || age != -1 || interests != null) {
            UserProfile user = new UserProfile();
            if (gender != null) {
                user.setGender(gender);
            }
            if (age != -1) {
                user.setAge(age);
            }
            if (interests != null) {
                user.setInterests(interests);
            }
            // Called before init on purpose: setUserProfile creates mDeviceInfo if needed, and
            // init reuses an existing mDeviceInfo, so the profile survives initialization.
            setUserProfile(user);
        }

        init(context, inventoryId, adSize);
        // With onlyXml true, requests start right after construction; otherwise the caller must
        // call startAd.
        if (onlyXml) {
            startAd();
        }
    }

    /**
     * constructor for AdHubView. *** not use ****
     * 
     * @param context
     * @param attrs AttributeSet
     * @param defStyle
     */
    @Deprecated
    public AdHubView(Context context, AttributeSet attrs, int defStyle) {
        // Reads no attributes and calls no init, so the view stays uninitialized until init is
        // called.
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * initializer. call this method after inflation from xml in the case of using xml layout.
     * 
     * @param context you  can fill in "Application context" or "Activity
     * @param inventoryID value from AdHub support
     * @param adSize Default size is AdSize.BANNER. This is important value for decide a view size
     *            width It's pixel value.
     */
    public void init(Context context, String inventoryID, AdSize adSize) {
        if (null == mAdState) {
            mAdState = new AdState(AdState.State.AD_READY);
        }

        // Makes init run once per AdState; a second call only logs, even with a different
        // inventory id or size.
        if (mAdState.isInitAd()) {
            Log.e(TAG, "init(...) finished already..");
            return;
        }

        // The id is trimmed, and null or whitespace-only ids are rejected before any handler,
        // receiver or device info is created.
        String inventory = null;
        if (inventoryID != null) {
            inventory = inventoryID.trim();
            if ("".equalsIgnoreCase(inventory)) {
                Log.e(TAG, "Invalid InventoryId");
                return;
            }
        } else {
            Log.e(TAG, "Invalid InventoryId");
            return;
        }

        if (adSize == null || !(adSize instanceof AdSize)) {
            Log.e(TAG, "Invalid AdSize");
            return;
        }

        AdSize adSizeTemp = adSize;
        // RefreshTimerHandler uses the no-argument Handler constructor, which binds it to the
        // Looper of the calling thread, so init has to run on a thread with a Looper, normally the
        // UI thread.
        mAdUiHandler = new AdUiHandler();
        mRefreshTimerHandler = new RefreshTimerHandler();
        mRefreshTimerHandlerObj = new Object();

        mNextAdInfoSyncObj = new Object();

        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        mDensity = metrics.density;
        int displayWidth = metrics.widthPixels;
        int displayHeight = metrics.heightPixels;

        // A 320x480 display always gets AdSize.BANNER, whatever size was asked for.
        if ((displayWidth == 320 && displayHeight == 480) || null == adSizeTemp) {
            adSizeTemp = AdSize.BANNER;
        }

        if (null == mDeviceInfo) {
            mDeviceInfo = new DeviceInfo();
        }

        mDeviceInfo.generateMandatoryDeviceInfo(getContext());
        mDeviceInfo.setInventoryId(inventory);
        // The screen string puts height first, e.g. widthPixels 480 and heightPixels 800 give
        // "800x480".
        mDeviceInfo.setScr(new StringBuilder().append(displayHeight).append("x")
                .append(displayWidth).toString());
        // A throwaway WebView supplies the user agent string; creating a WebView is another reason
        // init must run on the UI thread.
        mDeviceInfo.setUserAgent(new WebView(getContext()).getSettings().getUserAgentString());

        mConnectionManager = new ConnectionManager(mDeviceInfo);
        // The timer listener comes from the connection manager, so the manager learns of every
        // start and stop of the refresh cycle.
        setTimerListener(mConnectionManager.getTimerListener());

        // mNextAdInfo carries the chosen size into every request the worker makes.
        mNextAdInfo = new AdInfo();
        mNextAdInfo.setAdSize(adSizeTemp);

        mScreenReceiver = new ScreenBroadcastReceiver(mDeviceStateListener);
        IntentFilter mIntentfilter = new IntentFilter();
        mIntentfilter.addAction(Intent.ACTION_SCREEN_ON);
        mIntentfilter.addAction(Intent.ACTION_SCREEN_OFF);
        mIntentfilter.addAction(Intent.ACTION_USER_PRESENT);
        // The receiver is registered only when not already registered. onDetachedFromWindow
        // unregisters it and clears the flag, and onAttachedToWindow registers it again.
        if (!receiverRegistered) {
            receiverRegistered = true;
            getContext().registerReceiver(mScreenReceiver, mIntentfilter);
        }

        // Must come before initLayout and the container setup, since both size their views from
        // mScaledWidth and mScaledHeight.
        setBannerSize(mNextAdInfo.getAdSize());
        initLayout();

        mAdContainer = new AdContainer();
        mAdContainer.setOnClickListener(mClickListener);
        mAdContainer.initTextAd(getContext(), mAdUiHandler, mScaledWidth, mScaledHeight);
        mAdContainer.initImageBanner(getContext(), mAdUiHandler, mScaledWidth, mScaledHeight);

        // Set before initExpandable; from here on startAd, stopAd and the visibility handlers stop
        // returning early.
        mAdState.setIsInitAd(true);

        initExpandable(context);
    }

    /**
     * Clicks on the container go to requestClick, the same path as message 10 on AdUiHandler.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // user clicks ad.
            requestClick();
        }
    };

    /**
     * TABLET_300x250 uses its raw size unscaled. Other sizes are multiplied by density and 1.2,
     * then shrunk evenly to fit the portrait width. Example: a 400x50 size at density 2 becomes
     * 960x120; on a 480-pixel portrait width the rate is 0.5, giving 480x60.
     */
    private void setBannerSize(AdSizeInterface adSize) {
        if (AdSize.TABLET_300x250 == adSize) {
            mScaledWidth = AdSize.TABLET_300x250.getWidth();
            mScaledHeight = AdSize.TABLET_300x250.getHeight();
            return;
        }

        mScaledWidth = (int) (adSize.getWidth() * mDensity * 1.2);
        mScaledHeight = (int) (adSize.getHeight() * mDensity * 1.2);

        int screenWidth = AdUtils.getPortraitWidth(getContext());

        // shrink to fit the portrait screen width
        if (mScaledWidth > screenWidth) {
            float rate = ((float) screenWidth / (float) mScaledWidth);
            mScaledWidth = (int) (mScaledWidth * rate);
            mScaledHeight = (int) (mScaledHeight * rate);

        }
    }

    /**
     * Frame sized to the banner that holds the centered spinner; setProgressBarVisibility adds it
     * on top of the ad and removes it again.
     */
    private FrameLayout mFrameProgressBar;

    /**
     * The view starts GONE and becomes visible only when runLoadFinished shows the first ad.
     */
    private void initLayout() {
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);
        setFocusable(false);

        // progressbar
        RelativeLayout progressLayout = new RelativeLayout(getContext());
        progressLayout.setLayoutParams(new RelativeLayout.LayoutParams(mScaledWidth, mScaledHeight));
        progressLayout.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // Small inverse spinner, invisible until message 21 or a click shows it.
        mProgBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmallInverse);
        mProgBar.setLayoutParams(relativeParams);
        mProgBar.setVisibility(View.INVISIBLE);
        progressLayout.addView(mProgBar);

        mFrameProgressBar = new FrameLayout(getContext());
        mFrameProgressBar.setLayoutParams(new FrameLayout.LayoutParams(mScaledWidth, mScaledHeight));
        mFrameProgressBar.addView(progressLayout);
    }

    /**
     * One AdExpandable per view, reused for every rich-ad click handled by action 5 in
     * startClickAction.
     */
    private void initExpandable(Context context) {
        if (mWebViewRichAd == null) {
            mWebViewRichAd = new AdExpandable(context);
        }
    }

    /**
     * The first call after construction is ignored, so the first request is left to startAd. Later
     * calls do nothing while stopped, uninitialized or expanded. VISIBLE hides the spinner and
     * restarts the timer, INVISIBLE cancels pending ticks, and GONE leaves the timer as it is.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        if (isFirstVisible) {
            isFirstVisible = false;
            return;
        }

        if (mAdState == null) {
            return;
        }

        if (mAdState.isStopAd() || !mAdState.isInitAd() || mAdState.isExpand()) {
            return;
        }

        switch (visibility) {
            case View.VISIBLE:
                // hide progress
                sendUiHandlerMsg(22);
                startTimer();
                break;
            case View.INVISIBLE:
                stopTimer();
                break;
            case View.GONE:
                break;
        }
    }

    /**
     * mbClick is set by requestClick, so after any click each regain of focus restarts the timer,
     * for example when the user returns from the activity a click opened.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        if (mbClick && hasWindowFocus) {
            startTimer();
        }

        // Any exception here is swallowed, including one raised when no ad has loaded yet and
        // getAdInfo returns null.
        try {
            // call action on a device without phone: stop refreshing while focus is lost
            if (null != mDeviceInfo && 2 == mDeviceInfo.getAdInfo().getAdAction()) {
                TelephonyManager tManager = (TelephonyManager) getContext().getSystemService(
                        Context.TELEPHONY_SERVICE);
                // The comparison is against PHONE_TYPE_NONE from getPhoneType, so it tests for a
                // device without a telephony radio, not the call state. On such a device, losing
                // focus while the current ad's action is 2 stops the timer.
                int Call_state_Idle = TelephonyManager.PHONE_TYPE_NONE;
                int Call_state = tManager.getPhoneType();

                if (Call_state == Call_state_Idle) {
                    if (!hasWindowFocus) {
                        stopTimer();
                    }
                }
            }

        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Single point where worker threads, the click listener and the container reach the view.
     * Message codes follow the inline labels, and view changes happen here rather than on the
     * posting threads.
     */
    private class AdUiHandler extends AdMessageHandler {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10: // click
                    requestClick();
                    break;

                // Any failure to launch, such as ActivityNotFoundException when nothing handles
                // the intent, re-arms the timer instead. In every case the spinner is hidden and
                // the state returns to AD_READY, so the next click is accepted.
                case 4: // start click action
                    try {
                        startClickAction();
                    } catch (Exception e) {
                        sendTimerHandlerMsgDelayed(RefreshTimerHandler.TIMER_REFRESH);
                    }
                    setProgressBarVisibility(View.INVISIBLE);
                    mAdState.setAdState(AdState.State.AD_READY);
                    break;

                case 8: // notification
                    sendNotification(msg);
                    break;

                case 21: // show progress
                    setProgressBarVisibility(View.VISIBLE);
                    break;

                case 22: // hide progress
                    setProgressBarVisibility(View.INVISIBLE);
                    break;

                case 7: // load finished
                    runLoadFinished(msg);
                    break;

                case 9: // load failed
                    runLoadFailed(msg);
                    break;

                // Sent by onAdSuccess for types 1 and 6. It is skipped during a click so the ad
                // the user tapped is not replaced under them.
                case 3: // mobile ad
                    if (!mAdState.isClick()) {
                        mAdContainer.loadAdData(mNextAdInfo);
                    }
                    break;

                // Types 7, 91 and 92 each get a freshly initialized view in the container before
                // loadAdData. The container was handed mAdUiHandler in init for posting back.
                case 1: // carousel / html ad
                    if (!mAdState.isClick()) {
                        if (mNextAdInfo.getAdType() == 7) {
                            mAdContainer.initCarousel(getContext(), mAdUiHandler, mScaledWidth,
                                    mScaledHeight);
                            mAdContainer.setCurrentAd(mNextAdInfo);
                        }

                        //html1.0
                        if (mNextAdInfo.getAdType() == 91
                         || mNextAdInfo.getAdType() == 92) {
                            mAdContainer.initHtmlView(getContext(), mAdUiHandler, mScaledWidth,
                                    mScaledHeight);
                            mAdContainer.setCurrentAd(mNextAdInfo);
                        }

                        mAdContainer.loadAdData(mNextAdInfo);
                    }
                    break;
            }
        }

        /**
         * Steps in order: hide the spinner, notify success, drop the old ad and all child views
         * including the progress frame, attach the new view for known types, show the view, hand
         * the ad to mDeviceInfo, re-arm the timer, then start the impression thread. The hand-over
         * must precede re-arming because the refresh rate is read from mDeviceInfo.getAdInfo().
         */
        private void runLoadFinished(Message msg) {
            setProgressBarVisibility(View.INVISIBLE);
            Message msgTemp = Message.obtain();
            msgTemp.what = 8;
            msgTemp.arg1 = 1;

            // sendNotification turns this success into a failure when the lack-of-inventory flag
            // is set.
            sendNotification(msgTemp);

            mAdContainer.clearAd();
            // Also removes the progress frame, so a spinner left over from a click or refresh does
            // not sit on top of the new ad.
            removeAllViews();
            switch (mNextAdInfo.getAdType()) {
                case 1:
                case 2:
                case 6:
                case 7:
                case 8:
                case 91:
                case 92:
                    mAdContainer.runAd();
                    mAdContainer.addCurrentView(AdHubView.this);
                    break;

                default:
                    break;
            }

            setVisibility(View.VISIBLE);

            // After this, mDeviceInfo.getAdInfo() is what click handling, refresh-rate lookup and
            // the impression request read; the lock pairs the hand-over with mNextAdInfoSyncObj.
            synchronized (mNextAdInfoSyncObj) {
                mDeviceInfo.copyAdInfo(mNextAdInfo);
            }

            if ((!mAdState.isStopAd() && !mAdState.isScreenOff())) {
                synchronized (mRefreshTimerHandlerObj) {
                    // For type 7 the delay is the larger of the view's refresh rate and the
                    // carousel's own rate, e.g. 15000 and 20000 give 20000, so the carousel can
                    // finish a cycle before the next request.
                    if (mNextAdInfo.getAdType() == 7) {
                        int carouselRefreshRate = mAdContainer.getCarouselRefreshRate();
                        int currentRefreshRate = getRefreshRate();
                        carouselRefreshRate = (currentRefreshRate > carouselRefreshRate) ? currentRefreshRate
                                : carouselRefreshRate;
                        sendTimerHandlerMsgDelayed(RefreshTimerHandler.TIMER_REFRESH, carouselRefreshRate);
                    } else {
                        sendTimerHandlerMsgDelayed(RefreshTimerHandler.TIMER_REFRESH);
                    }
                }
            }
            mAdState.setAdState(AdState.State.AD_READY);

            // One daemon thread per loaded ad reports the impression, so network time never blocks
            // the handler.
            if (null == mImpressionRunnable) {
                mImpressionRunnable = new ImpressionRunnable();
            }
            Thread thread = new Thread(mImpressionRunnable);
            thread.setPriority(mThreadPriority);
            thread.setDaemon(true);
            thread.start();
        }

        /**
         * The failure goes out as message 8 with arg1 2, handled on a later pass of this handler;
         * a null cause becomes "unknown error". The timer is re-armed unless stopped or the screen
         * is off.
         */
        private void runLoadFailed(Message msg) {
            setProgressBarVisibility(View.INVISIBLE);

            if (mNotiListener != null) {
                Message msgFail = Message.obtain();
                msgFail.what = 8;
                msgFail.arg1 = 2;
                if (msg.obj == null) {
                    msgFail.obj = new AdException(null, "unknown error");
                } else {
                    msgFail.obj = msg.obj;
                }
                mAdUiHandler.sendMessage(msgFail);
            }

            if (!mAdState.isStopAd() && !mAdState.isScreenOff()) {
                synchronized (mRefreshTimerHandlerObj) {
                    sendTimerHandlerMsgDelayed(RefreshTimerHandler.TIMER_REFRESH);
                }
            }

            mAdState.setAdState(AdState.State.AD_READY);
        }

        /**
         * True when there is an active network that is connected or connecting; startClickAction
         * uses it before opening a rich ad.
         */
        public boolean isOnline() {
            ConnectivityManager cm = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm.getActiveNetworkInfo() != null
                    && cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
                return true;
            }
            return false;
        }

        /**
         * Picks the intent from the current ad's action code; each branch that has no usable
         * target re-arms the timer instead of launching anything.
         */
        private void startClickAction() throws Exception {
            Intent intent = null;
            String targetClickUrl = mDeviceInfo.getAdInfo().getTargetClickUrl();

            switch (mDeviceInfo.getAdInfo().getAdAction()) {
                case 1:
                // The address is rdUrl followed directly by clickUrl when rdUrl is non-empty, e.g.
                // "prefix" and "path" give "prefixpath"; otherwise clickUrl alone.
                case 6: {
                    StringBuffer addr = new StringBuffer();

                    if (mDeviceInfo.getAdInfo().getRdUrl() != null
                            && !"".equals(mDeviceInfo.getAdInfo().getRdUrl())) {
                        addr.append(mDeviceInfo.getAdInfo().getRdUrl());
                        addr.append(mDeviceInfo.getAdInfo().getClickUrl());
                    } else {
                        addr.append(mDeviceInfo.getAdInfo().getClickUrl());
                    }
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(addr.toString()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                    break;
                }
                case 2: {
                    if (targetClickUrl != null && !"".equalsIgnoreCase(targetClickUrl)) {
                        // ACTION_DIAL only opens the dialer with the number filled in; it does not
                        // place the call.
                        intent = new Intent(Intent.ACTION_DIAL, Uri.parse(targetClickUrl));
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    } else {
                        sendTimerHandlerMsgDelayed(RefreshTimerHandler.TIMER_REFRESH);
                    }
                    break;
                }
                case 3: {
                    if (targetClickUrl != null && !"".equalsIgnoreCase(targetClickUrl)) {
                        // A URI with this scheme is sent as an implicit intent carrying only data.
                        // If no activity handles it, ActivityNotFoundException switches to a view
                        // intent for the store's web page; other URIs open with ACTION_VIEW.
                        if (targetClickUrl.startsWith("samsungapps:")) {
                            try {
                                intent = new Intent();
                                intent.setData(Uri.parse(targetClickUrl));
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                getContext().startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                intent = new Intent(Intent.ACTION_VIEW, Uri
                                        .parse("http://www.samsungapps.com"));
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                getContext().startActivity(intent);
                            }
                        } else {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetClickUrl));
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(intent);
                        }
                    } else {
                        sendTimerHandlerMsgDelayed(RefreshTimerHandler.TIMER_REFRESH);
                    }
                    break;
                }
                case 8: {
                    if (targetClickUrl != null && !"".equalsIgnoreCase(targetClickUrl)) {
                        // Starts a pre-roll video for the target, prefixed with a fixed string,
                        // using the inventory id of this view.
                        AdHubVideoPlayer player = new AdHubVideoPlayer(getContext(),
                                mDeviceInfo.getInventoryId());
                        player.startAdPreRoll("cktvo" + targetClickUrl, "");
                    } else {
                        sendTimerHandlerMsgDelayed(RefreshTimerHandler.TIMER_REFRESH);
                    }
                    break;
                }
                case 5: {
                    StringBuffer addr = new StringBuffer();

                    if (mDeviceInfo.getAdInfo().getRdUrl() != null
                            && !"".equals(mDeviceInfo.getAdInfo().getRdUrl())) {
                        addr.append(mDeviceInfo.getAdInfo().getRdUrl());
                        addr.append(mDeviceInfo.getAdInfo().getClickUrl());
                    } else {
                        addr.append(mDeviceInfo.getAdInfo().getClickUrl());
                    }

                    if(isOnline())
                    {
                        // When online, the shared expandable receives the current ad and the
                        // connection manager. setChildInterstitial is called before AdActivity
                        // starts in mode 1003; when offline only the timer is re-armed.
                        mWebViewRichAd.setInfo(mDeviceInfo.getAdInfo(), mConnectionManager);

                        intent = new Intent(mContext, AdActivity.class);
                        intent.putExtra("mode", 1003);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AdActivity.setChildInterstitial(mWebViewRichAd);
                        mContext.startActivity(intent);
                    }
                    else
                    {
                        sendTimerHandlerMsgDelayed(RefreshTimerHandler.TIMER_REFRESH);
                    }

                    break;
                }
                default:
                    // Unknown action codes launch nothing and simply resume the refresh cycle.
                    sendTimerHandlerMsgDelayed(RefreshTimerHandler.TIMER_REFRESH);
                    break;
            }
        }

        /**
         * arg1 1 means success and 2 failure. A set lack-of-inventory flag forces failure with its
         * own exception, and without a listener only that case is logged.
         */
        private void sendNotification(Message msg) {
            int msgType = msg.arg1;
            Exception e = (Exception) msg.obj;

            if (mNotiListener != null) {
                if (mAdState.isLackOfInventory()) {
                    msgType = 2;
                    e = new AdException(null, "cannot display because of the lack of Inventory Size");
                }

                switch (msgType) {
                    case 1: // success
                        Log.d(TAG, "ad received");
                        mNotiListener.onAdReceived(AdHubView.this);
                        break;

                    case 2: // fail
                        if (null == e) {
                            e = new AdException(null, "Unknown Exception");
                        }
                        Log.d(TAG, "ad failed: " + e.toString());
                        mNotiListener.onAdFailed(AdHubView.this, e);
                        break;

                    default:
                        break;
                }
            } else {
                if (mAdState.isLackOfInventory()) {
                    Log.e(TAG, "cannot display because of the lack of Inventory Size");
                }
            }
        }
    }

    /**
     * The frame is removed before being added, because addView throws IllegalStateException for a
     * view that already has a parent; adding it last puts the spinner above the ad.
     */
    private void setProgressBarVisibility(int visibility) {
        if (View.VISIBLE == visibility) {
            if(mFrameProgressBar != null)
            {
                removeView(mFrameProgressBar);
                addView(mFrameProgressBar);
            }
        } else {
            if(mFrameProgressBar != null)
            {
                removeView(mFrameProgressBar);
            }
        }

        mProgBar.setVisibility(visibility);
    }

    /** refresh handler */
    private class RefreshTimerHandler extends Handler {
        private static final int TIMER_REFRESH = 1;

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIMER_REFRESH:
                    if (AdHubView.this.getWindowVisibility() == VISIBLE) {
                        AdHubView.this.refreshAd(1);
                    }
                    break;
            }
        }
    }

    /**
     * Holds the handler, the buffer and the mode fixed at construction; refreshAd reuses one
     * instance for every request.
     */
    private class NetworkBackgroundWorker implements Runnable {
        private final Handler mUiHandler;

        private final int mAdRequestMode;

        private final AdInfo mAdInfo;

        /**
         * constructor for background Worker. this NetworkBackgroundWorker is initialized by
         * AdHubView and send message to UI handler that is AdUiHandler for update UI.
         * 
         * @param handler
         * @param adInfo
         * @param mode
         */
        public NetworkBackgroundWorker(Handler handler, AdInfo adInfo, int mode) {

            this.mUiHandler = handler;
            this.mAdRequestMode = mode;
            this.mAdInfo = adInfo;
        }

        /**
         * NetworkBackgroundWorker request to connectionManager for AD and send message shows if
         * success then call onAdSuccess() or not then send failed message to UI handle
         */
        public void run() {
            Log.d(TAG, "ad request");

            int res = 0;
            Exception exception = null;
            // The shared buffer is cleared before each request, so a failed request leaves no data
            // from the previous ad in it.
            mAdInfo.clearData();

            int requestType = mAdRequestMode;
            try {
                // requestAd returns 1 for success; a thrown exception is mapped to 2 and kept as
                // the reported cause.
                res = mConnectionManager.requestAd(requestType, mAdInfo);
            } catch (Exception e) {
                res = 2;
                exception = e;
            }

            // success case
            if (1 == res) {
                // onAdSuccess can still turn a success into 2 when the ad type is not one the view
                // can show.
                res = onAdSuccess();
            }

            // With a listener, failure goes through message 9 and runLoadFailed, which also
            // re-arms the timer; without one, the timer is re-armed directly so refreshing
            // continues either way.
            if (1 != res) {
                if (mNotiListener != null) {
                    Message msg = Message.obtain();
                    msg.what = 9;
                    if (exception == null) {
                        exception = new AdException(null, "unknown ad type");
                    }
                    msg.obj = exception;
                    mUiHandler.sendMessage(msg);
                } else{
                    sendTimerHandlerMsgDelayed(RefreshTimerHandler.TIMER_REFRESH);
                }
            }
        }

        /**
         * A user refresh rate replaces the server's. A type 2 ad from vendor "opx" is treated as
         * type 92. Types 1 and 6 post message 3, types 2, 7, 8, 91 and 92 post message 1, and any
         * other type returns 2 so run reports a failure.
         */
        private int onAdSuccess() {
            int res = 1;

            if (isUserRefreshRate()) {
                mAdInfo.setAdRefreshRate(getUserRefreshRate());
            }
            mAdContainer.setCurrentAd(mAdInfo);

            // mobile div1.0 auto detect
            if (mAdInfo.getAdType() == 2 &&  "opx".equalsIgnoreCase(mAdInfo.getVendor())) {
                mAdInfo.setAdType(92);
            }

            switch (mAdInfo.getAdType()) {
                case 1:
                case 6:
                    mUiHandler.sendEmptyMessage(3);
                    break;
                case 2:
                case 7:
                case 8:
                case 91:
                case 92:
                    mUiHandler.sendEmptyMessage(1);
                    break;
                default:
                    res = 2;
                    break;
            }
            return res;
        }
    }

    /**
     * request the AD to AD server. if this is important Inner method that can make avalidation of
     * all request AD including first request.
     * 
     * @param adRequestMode request type
     * @return 0 if the request was started, otherwise -1
     */
    private int refreshAd(int adRequestMode) {
        int res = -1;

        if (mThread != null && (mThread.getState() == Thread.State.RUNNABLE || mThread.getState() == Thread.State.TIMED_WAITING
                || mThread.getState() == Thread.State.WAITING || mThread.getState() == Thread.State.BLOCKED)) {
            // previous request still running
            res = -1;

        } else if (mTimerListener != null) {
            // runnable ready.
            mTimerListener.onStart();
            mAdState.setAdState(AdState.State.AD_LOADING);

            if (mNetworkBackgroundWorker == null) {
                mNetworkBackgroundWorker = new NetworkBackgroundWorker(mAdUiHandler, mNextAdInfo,
                        adRequestMode);
            }

            mThread = new Thread(mNetworkBackgroundWorker);
            mThread.setDaemon(true);
            mThread.setPriority(mThreadPriority);
            mThread.start();

            res = 0;
        }
        return res;
    }

    /**
     * Set by every requestClick; onWindowFocusChanged reads it to restart the timer when focus
     * comes back.
     */
    private boolean mbClick = false;

    private Thread mThreadClick = null;

    /**
     * Guards run in order: a live click thread, no displayed ad, or a click already in progress
     * each end the call. Otherwise the state becomes AD_CLICK, timers stop and the spinner shows.
     * Actions 2, 3 and 8 report the click on a background thread before acting, 1, 5 and 6 go
     * straight to message 4, and any other action resets the state and resumes refreshing.
     */
    private void requestClick() {
        mbClick = true;
        if (mThreadClick != null && (mThreadClick.getState() == Thread.State.RUNNABLE
                || mThreadClick.getState() == Thread.State.TIMED_WAITING
                || mThreadClick.getState() == Thread.State.WAITING || mThreadClick.getState() == Thread.State.BLOCKED)) {
            // return, do nothing. previous thread is already runnable.
            return;
        }

        if (mDeviceInfo.getAdInfo() == null) {
            return;
        }

        if (mAdState.isClick()) {
            return;
        }

        mAdState.setAdState(AdState.State.AD_CLICK);
        if (mTimerListener != null) {
            mTimerListener.onStop();
        }
        // show progress
        sendUiHandlerMsg(21);
        stopTimer();

        if (mClickRunnable == null) {
            mClickRunnable = new ClickRunnable();
        }

        // click impression
        switch (mDeviceInfo.getAdInfo().getAdAction()) {
            case 2:
            case 3:
            case 8:
                mThreadClick = new Thread(mClickRunnable);
                mThreadClick.setDaemon(true);
                mThreadClick.setPriority(mThreadPriority);
                mThreadClick.start();
                break;

            case 1:
            case 5:
            case 6:
                // do not check click url when this ad is mobilead.
                // start click action
                sendUiHandlerMsg(4);
                break;

            default:
                mAdState.setAdState(AdState.State.AD_READY);
                // hide progress
                sendUiHandlerMsg(22);
                sendTimerHandlerMsgDelayed(RefreshTimerHandler.TIMER_REFRESH);
                break;
        }

    }

    /**
     * Sends request mode 6 for the displayed ad unless the view lacks room for it; errors are
     * dropped, so a failed impression never affects display.
     */
    private class ImpressionRunnable implements Runnable {

        public void run() {
            try {
                if (!mAdState.isLackOfInventory()) { // first, check LackOfInventory
                    mConnectionManager.requestAd(6, mDeviceInfo.getAdInfo());
                }

            } catch (Exception e) {
                // ignored
            }
        }
    }

    private ClickRunnable mClickRunnable = null;

    /**
     * Reports the click with request mode 2. On failure it undoes the click state, hides the
     * spinner and re-arms the timer without launching the action; on success it posts message 4.
     */
    private class ClickRunnable implements Runnable {
        public void run() {
            try {
                mConnectionManager.requestAd(2, mDeviceInfo.getAdInfo());
            } catch (Exception e) {
                mAdState.setAdState(AdState.State.AD_READY);
                // hide progress
                sendUiHandlerMsg(22);
                sendTimerHandlerMsgDelayed(RefreshTimerHandler.TIMER_REFRESH);
                return;
            }

            // start click action
            sendUiHandlerMsg(4);
        }
    }

    /**
     * Posting instead of calling directly moves the work onto the handler's thread, so worker
     * threads can use this.
     */
    private void sendUiHandlerMsg(int msg) {
        mAdUiHandler.sendEmptyMessage(msg);
    }

    private void sendTimerHandlerMsgDelayed(int msg) {
        sendTimerHandlerMsgDelayed(msg, getRefreshRate());
    }

    /**
     * Does nothing while stopped. Any pending tick is removed first, so at most one TIMER_REFRESH
     * is queued. When the displayed ad is type 7 the delay is raised to the carousel rate if that
     * is longer.
     */
    private void sendTimerHandlerMsgDelayed(int msg, int refreshRate) {
        if (!mAdState.isStopAd()) {
            synchronized (mRefreshTimerHandlerObj) {
                if (mRefreshTimerHandler.hasMessages(msg)) {
                    mRefreshTimerHandler.removeMessages(msg);
                }

                if (mDeviceInfo.getAdInfo() != null
                        && mDeviceInfo.getAdInfo().getAdType() == 7) {
                    int carouselRefreshRate = mAdContainer.getCarouselRefreshRate();
                    refreshRate = (refreshRate > carouselRefreshRate) ? refreshRate
                            : carouselRefreshRate;
                }
                mRefreshTimerHandler.sendEmptyMessageDelayed(msg, refreshRate);
            }
        }
    }

    /**
     * Before any ad has loaded the rate is 15000 ms; afterwards it is the refresh rate stored with
     * the displayed ad.
     */
    private int getRefreshRateInternal() {
        int res = 0;
        AdInfo tempAdinfo = mDeviceInfo.getAdInfo();

        if (tempAdinfo == null) {
            res = 15 * 1000;
        } else {
            res = tempAdinfo.getAdRefreshRate();
        }

        return res;
    }

    /**
     * Cancels pending ticks but does not stop a request thread already running. That request still
     * completes and its handler re-arms the timer unless stopAd or screen-off was set, and
     * RefreshTimerHandler drops the tick if the window is not visible.
     */
    protected void stopTimer() {
        if (mTimerListener != null) {
            mTimerListener.onStop();
        }

        synchronized (mRefreshTimerHandlerObj) {
            if (mRefreshTimerHandler != null) {
                mRefreshTimerHandler.removeMessages(RefreshTimerHandler.TIMER_REFRESH);
            }
        }
    }

    /**
     * With no ad shown yet a request starts at once; otherwise the next request waits a full
     * refresh interval. Before init or any device-info setter, mDeviceInfo is null and only the
     * listener is notified.
     */
    protected void startTimer() {
        if (mTimerListener != null) {
            mTimerListener.onStart();
        }

        if (mRefreshTimerHandler == null) {
            mRefreshTimerHandler = new RefreshTimerHandler();
        }

        if (null == mDeviceInfo) {
            return;
        }

        if ((mDeviceInfo.getAdInfo() == null)) {
            refreshAd(1);
        } else {
            sendTimerHandlerMsgDelayed(RefreshTimerHandler.TIMER_REFRESH);
        }
    }

    protected RefreshTimerHandler getTimerHandler() {
        return mRefreshTimerHandler;
    }

    protected AdUiHandler getAdUiHandler() {
        return mAdUiHandler;
    }

    /**
     * Same test as hasAdContent: true once an ad has been handed to mDeviceInfo.
     */
    protected boolean isAdInfo() {
        boolean res = false;

        if (mDeviceInfo.getAdInfo() == null) {
            res = false;
        } else {
            res = true;
        }

        return res;

    }

    private void setTimerListener(TimerListener listener) {
        mTimerListener = listener;
    }

    /**
     * -1 until setRefreshRate stores a valid value; mbUserRefreshRate decides whether it is read
     * at all.
     */
    private int mRefreshRate = -1;

    private boolean mbUserRefreshRate = false;

    protected boolean isUserRefreshRate() {
        return mbUserRefreshRate;
    }

    private void setIsUserRefreshRate(boolean bUserRefreshRate) {
        mbUserRefreshRate = bUserRefreshRate;
    }

    private void setUserRefreshRate(int rate) {
        mRefreshRate = rate;
        setIsUserRefreshRate(true);
    }

    protected int getUserRefreshRate() {
        return mRefreshRate;
    }

    /**
     * Runs only when both dimensions are constrained. If the space offered is smaller than the
     * banner, e.g. 320 pixels wide for a 480x60 banner, the lack-of-inventory flag is set and
     * startAd and notifications report failure. The flag is cleared only while initialized, not
     * stopped and with the screen on; UNSPECIFIED specs leave it unchanged.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode != MeasureSpec.UNSPECIFIED && heightMode != MeasureSpec.UNSPECIFIED) {
            if (width < mScaledWidth || height < mScaledHeight) {
                mAdState.setIsLackOfInventory(true);
            } else {
                if (!mAdState.isStopAd() && mAdState.isInitAd() && !mAdState.isScreenOff()) {
                    mAdState.setIsLackOfInventory(false);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Registers the screen receiver again after a detach, with the same three actions init uses;
     * the flag prevents a second registration while one is active.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mScreenReceiver != null && !receiverRegistered && getContext() != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            receiverRegistered = true;
            getContext().registerReceiver(mScreenReceiver, filter);
        }
    }

    /**
     * Puts the expandable back to DEFAULT and unregisters the receiver. If unregisterReceiver
     * throws IllegalArgumentException, the flag stays true and the method returns early;
     * super.onDetachedFromWindow is called on both paths.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (null != mWebViewRichAd) {
            mWebViewRichAd.setState(CyvomexView.ViewState.DEFAULT);
        }
        if (receiverRegistered && getContext() != null) {
            try {
                getContext().unregisterReceiver(mScreenReceiver);
            } catch (IllegalArgumentException e) {
                // receiver is already unregistered
                super.onDetachedFromWindow();
                return;
            }
            receiverRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    // CYVOMEX view listener
    CyvomexView.CyvomexViewListener cyvomexListener = new CyvomexView.CyvomexViewListener() {

        @Override
        public boolean onReady() {
            return false;
        }

        @Override
        public boolean onResize() {
            return false;
        }

        @Override
        public boolean onExpand() {
            mAdState.setAdState(AdState.State.AD_EXPAND);
            stopTimer();
            return false;
        }

        @Override
        public boolean onExpandClose() {
            mAdState.setBackState();
            mWebViewRichAd.setLayoutParams(new LayoutParams(mScaledWidth, mScaledHeight));
            sendTimerHandlerMsgDelayed(RefreshTimerHandler.TIMER_REFRESH);
            invalidate();
            return false;
        }

        @Override
        public boolean onResizeClose() {
            return false;
        }

        @Override
        public boolean onEventFired() {
            return false;
        }

        @Override
        public void handleRequest(String url) {
        }
    };

    /**
     * Screen-on and user-present clear the screen-off flag before checkNeed and restart the timer;
     * screen-off sets it and stops the timer. Ad types 6 and 7 also get the event forwarded to the
     * container.
     */
    DeviceStateListener mDeviceStateListener = new DeviceStateListener() {
        @Override
        public void onUserPresent() {
            mAdState.setIsScreenOff(false);
            if (checkNeed()) {
                startTimer();
                if (mDeviceInfo != null && mDeviceInfo.getAdInfo() != null) {
                    switch (mDeviceInfo.getAdInfo().getAdType()) {
                        case 6:
                        case 7:
                            mAdContainer.onUserPresent();
                            break;
                    }
                }
            }
        }

        @Override
        public void onScreenOn() {
            mAdState.setIsScreenOff(false);
            if (checkNeed()) {
                startTimer();
                if (mDeviceInfo != null && mDeviceInfo.getAdInfo() != null) {
                    switch (mDeviceInfo.getAdInfo().getAdType()) {
                        case 6:
                        case 7:
                            mAdContainer.onScreenOn();
                            break;
                    }
                }
            }
        }

        @Override
        public void onScreenOff() {
            mAdState.setIsScreenOff(true);
            if (checkNeed()) {
                stopTimer();
                if (mDeviceInfo != null && mDeviceInfo.getAdInfo() != null) {
                    switch (mDeviceInfo.getAdInfo().getAdType()) {
                        case 6:
                        case 7:
                            mAdContainer.onScreenOff();
                            break;
                    }
                }
            }
        }

        // Requires a visible window and no stop. Once an ad exists it also needs init done and no
        // expansion; with no ad yet, visibility and not being stopped are enough.
        public boolean checkNeed() {
            boolean need = false;
            if (!mAdState.isStopAd()) {
                if (getWindowVisibility() == VISIBLE) {
                    if (isAdInfo()) {
                        if (mAdState.isInitAd() && !mAdState.isExpand()) {
                            need = true;
                        }
                    } else {
                        need = true;
                    }
                }
            }
            return need;
        }
    };

    /**
     * set listener that will be triggered when the ad is received or fail.
     * 
     * @param listener instance of AdNotificationListener that is interface.
     */
    public void setListener(AdNotificationListener listener) {
        if (listener != null) {
            mNotiListener = listener;
        }
    }

    /**
     * set the interval correct commitment change how often to make new advertising.
     * 
     * @param milliseconds (mSec over 15 sec)
     */
    public void setRefreshRate(int milliseconds) {
        if (milliseconds >= 15000) {
            setUserRefreshRate(milliseconds);
        } else {
            Log.e(TAG, "must be bigger than 15sec");
        }
    }

    /**
     * get refresh rate value that can be set by setRefreshRate(int rate) internal or external.
     * 
     * @return refresh time of int value
     */
    public int getRefreshRate() {
        int rate = 0;

        if (isUserRefreshRate()) {
            rate = mRefreshRate;
        } else {
            rate = getRefreshRateInternal();
        }

        return rate;
    }

    /**
     * check to make sure whether it has ad contents.
     * 
     * @return boolean
     */
    public boolean hasAdContent() {
        boolean res = false;

        if (mDeviceInfo.getAdInfo() != null) {
            res = true;
        } else {
            res = false;
        }

        return res;
    }

    /**
     * set stop advertising. causes processes related to advertising are suspended.
     */
    public void stopAd() {
        if (!mAdState.isInitAd()) {
            return;
        }

        mAdState.setIsStopAd(true);
        stopTimer();
    }

    /**
     * the advertising is enabled again. checks permissions, the inventory size and whether init
     * has been completed before starting.
     */
    public void startAd() {
        // checkPermissions
        if (!AdUtils.checkPermissions(getContext())) {
            if (mNotiListener != null) {
                Message msg = Message.obtain();
                msg.what = 8;
                msg.arg1 = 2;
                msg.obj = new AdException(null, "please check your permission");
                mAdUiHandler.sendMessage(msg);
            } else {
                Log.e(TAG, "please check your permission");
            }
            return;
        }

        // calculate width and height
        if (mAdState.isLackOfInventory()) {
            Message msg = Message.obtain();
            msg.what = 8;
            msg.arg1 = 2;
            msg.obj = new AdException(null, "cannot display because of the lack of Inventory Size");
            mAdUiHandler.sendMessage(msg);
            return;
        }

        if (!mAdState.isInitAd()) {
            Log.e(TAG, "init(...) is not completed.");
            return;
        }

        mAdState.setIsStopAd(false);
        startTimer();
    }

    /**
     * this is supposed to show target marketting ad. set user info to make a stand about more
     * correct ad.
     * 
     * @param profile instance of user profile
     */
    public void setUserProfile(UserProfile profile) {
        if (profile != null) {
            if (mDeviceInfo == null) {
                mDeviceInfo = new DeviceInfo();
            }
            mDeviceInfo.setUserProfile(profile);
        }
    }

    /**
     * take a value capable of a depth correct setting.try to using a GPS location address
     * information.
     */
    public void setGeoCoder() {
        mDeviceInfo.setGeoCoder(getContext());
    }

    /**
     * select the location capable of a depth correct setting.try to using a GPS location
     * information.
     * 
     * @param latitude the latitude coordinate
     * @param longitude the longitude coordinate
     * @param altitude the altitude
     */
    public void setLocation(double latitude, double longitude, double altitude) {
        // Like setUserProfile, creates mDeviceInfo when missing so location can be set before
        // init.
        if (mDeviceInfo == null) {
            mDeviceInfo = new DeviceInfo();
        }
        mDeviceInfo.setLocation(latitude, longitude, altitude);
    }

    /**
     * select the location capable of a depth correct setting. try to using a GPS location
     * information.
     * 
     * @param latitude the latitude coordinate
     * @param longitude the longitude coordinate
     */
    public void setLocation(double latitude, double longitude) {
        if (mDeviceInfo == null) {
            mDeviceInfo = new DeviceInfo();
        }
        mDeviceInfo.setLocation(Double.valueOf(latitude), Double.valueOf(longitude));
    }

    /**
     * set to the priority how to reserve an object available CPU.
     * 
     * @param priority (1<=priority<=10)
     */
    public void setThreadPriority(int priority) {
        if (MAX_PRIORITY < priority) {
            this.mThreadPriority = MAX_PRIORITY;
        } else if (MIN_PRIORITY > priority) {
            this.mThreadPriority = MIN_PRIORITY;
        } else {
            mThreadPriority = priority;
        }
    }

    /**
     * get current thread priority.
     * 
     * @return priority
     */
    public final int getThreadPriority() {
        return mThreadPriority;
    }

    /**
     * Implemented by the ConnectionManager's listener; onStart is called when a request or the
     * timer starts, onStop when the timer is cancelled or a click begins.
     */
    protected interface TimerListener {
        public void onStop();

        public void onStart();
    }

    /**
     * @deprecated has no effect.
     * @param visible ignored
     */
    @Deprecated
    public void setProgressBarVisibility(boolean visible) {
    }

    /**
     * @deprecated has no effect.
     * @param color ignored
     */
    @Deprecated
    public void setTextAdTextColor(int color) {
    }

    /**
     * @deprecated has no effect.
     * @param topColor ignored
     * @param bottomColor ignored
     */
    @Deprecated
    public void setTextAdBackgroundGradient(int topColor, int bottomColor) {
    }

}
