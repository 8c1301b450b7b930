/*
 * Builds a full-size layer that centres a fixed-size container holding an overlay banner, with a
 * small open button stacked over it in a FrameLayout. The open button is shown while a loaded
 * banner is hidden, and tapping it brings the banner back. The banner reports to
 * OverlayClickHandler. On a finished load the handler marks the banner ready, applies any
 * visibility requested earlier and passes a message on to the handler given to the constructor. On
 * a failure it passes on an AdException instead. Two further codes open the click-through URL or
 * hide the banner. setBannerVisibility always records the request but changes views only once
 * loading has finished, so callers may ask before the load completes.
 */
package com.sec.android.ad.vast.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sec.android.ad.AdException;
import com.sec.android.ad.container.AdMessageHandler;
import com.sec.android.ad.info.AdSize;
import com.sec.android.ad.util.AdUtils;

import java.io.IOException;

public class VastOverlayLayout extends RelativeLayout {

    private static final String TAG = "SamsungAdHub";
    private final static boolean DEBUG = false;
    private VastOverlayBanner mOverlayBanner;
    /**
     * Last visibility requested through setBannerVisibility. It starts as GONE, so a finished load
     * shows nothing unless VISIBLE was asked for first.
     */
    private int mOverlayBannerVisibility = View.GONE;
    ImageView mImageOverlayBannerOpen;
    /**
     * Unscaled edge of the open button. With mSizeRate 1.5 the button becomes 45 px square and
     * also gets a 45 px bottom margin.
     */
    private int mSizeOverlayBannerOpen = 30;
    private LinearLayout mOverlayBannerOpenLayout;
    private String mOverlayClickThrough;
    private LinearLayout mAdLinear;
    /**
     * Scale factor for the open button. It is first derived from the ad width in pixels and later
     * from the video height in resetBannerSize.
     */
    private float mSizeRate;
    private final float mDensity;
    private Handler mAdLoadingHandlerToVideoLayout;
    /**
     * Set true by a load-finished message and false by a failure message; isOverlayPossible
     * returns it.
     */
    private boolean mbOverlayPossible = false;

    // for overlay ad
    public VastOverlayLayout(Context context, int width, int height, AdSize adSize,
            Handler adLoadingHandler) {
        super(context);
        mAdLoadingHandlerToVideoLayout = adLoadingHandler;
        mDensity = getResources().getDisplayMetrics().density;
        // Converts the ad width from dp to pixels before asking for the rate, for example 320 *
        // 2.0 = 640.
        mSizeRate = AdUtils.getControlSizeRate(context, (int) (adSize.getWidth() * mDensity));

        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));
        setGravity(Gravity.CENTER);

        LinearLayout lin = initOverLay(context, width, height, adSize);
        addView(lin);

    }

    /**
     * Builds the tree mAdLinear > frame > (lin holding the banner, open-button layout). Both
     * children are bottom-centred, and the open button is added last so it draws above the banner
     * row. It relies on mSizeRate, which the constructor sets before calling it.
     */
    private LinearLayout initOverLay(Context context, int width, int height, AdSize adSize) {

        RelativeLayout.LayoutParams re = new RelativeLayout.LayoutParams(width, height);
        re.addRule(RelativeLayout.CENTER_IN_PARENT);

        mAdLinear = new LinearLayout(context);
        mAdLinear.setLayoutParams(re);
        mAdLinear.setVisibility(View.VISIBLE);

        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));

        LinearLayout lin = new LinearLayout(context);
        lin.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));

        lin.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        // Must run before frame.addView below, because it creates mOverlayBannerOpenLayout.
        initOverlayBannerOpenLayout(context);
        mOverlayBanner = new VastOverlayBanner(context, adSize, new OverlayClickHandler());

        lin.addView(mOverlayBanner);

        frame.addView(lin);
        frame.addView(mOverlayBannerOpenLayout);
        mAdLinear.addView(frame);
        return mAdLinear;
    }

    private void initOverlayBannerOpenLayout(Context context) {
        mImageOverlayBannerOpen = new ImageView(context);
        mImageOverlayBannerOpen.setLayoutParams(new RelativeLayout.LayoutParams(
                (int) (mSizeOverlayBannerOpen * mSizeRate),
                (int) (mSizeOverlayBannerOpen * mSizeRate)));
        // An IOException is ignored, which leaves the button without an image but still touchable.
        try {
            mImageOverlayBannerOpen.setImageDrawable(AdUtils.createFromAsset(context, "image/vast/ms_open.png"));
        } catch (IOException e) {
        }

        LayoutParams relOpenButton = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        relOpenButton.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // The bottom margin equals the button size, so the button sits one button-height above the
        // bottom edge.
        relOpenButton
                .setMargins(0, 0, 0, (int) (mSizeOverlayBannerOpen * mSizeRate));

        mOverlayBannerOpenLayout = new LinearLayout(context);
        mOverlayBannerOpenLayout.setLayoutParams(relOpenButton);
        mOverlayBannerOpenLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mOverlayBannerOpenLayout.setVisibility(View.GONE);
        mOverlayBannerOpenLayout.addView(mImageOverlayBannerOpen);

        // Returning true for every action consumes the whole gesture, so the ACTION_UP that shows
        // the banner is delivered here.
        mImageOverlayBannerOpen.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setBannerVisibility(View.VISIBLE);
                }
                return true;
            }

        });
    }

    /**
     * Calls the superclass first, then acts on the what code; codes not listed are ignored.
     */
    class OverlayClickHandler extends AdMessageHandler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                // overlay loading finished
                case 7:

                    mOverlayBanner.bLoadingFinished = true;
                    // Replays a VISIBLE request made before loading finished, which
                    // setBannerVisibility could only store at the time.
                    if (View.GONE != mOverlayBannerVisibility) {
                        setBannerVisibility(mOverlayBannerVisibility);
                    }

                    // Completes a resize that the banner flagged as pending while it was still
                    // loading.
                    if (mOverlayBanner.bWaitingResize) {
                        mOverlayBanner.resizeBanner();
                    }

                    mbOverlayPossible = true;

                    // Builds a fresh pooled Message rather than re-sending the one being
                    // dispatched. It uses the same what code plus arg1 1001 for the video layout's
                    // handler.
                    Message msgObjFinished = Message.obtain();
                    msgObjFinished.what = 7;
                    msgObjFinished.arg1 = 1001;
                    mAdLoadingHandlerToVideoLayout.sendMessage(msgObjFinished);
                    break;
                // overlay loading failed
                case 9:
                    mbOverlayPossible = false;
                    Message msgObj = Message.obtain();
                    msgObj.what = 9;
                    msgObj.arg1 = 1001;
                    msgObj.arg2 = 1;
                    msgObj.obj = new AdException(null, "Overlay loading to fail");
                    mAdLoadingHandlerToVideoLayout.sendMessage(msgObj);
                    break;
    
                // overlay clicked: open click-through
                case 10:
                    // A null or empty click-through makes a tap do nothing. NEW_TASK lets
                    // startActivity work when getContext() is not an Activity.
                    if (null != mOverlayClickThrough && !"".equalsIgnoreCase(mOverlayClickThrough)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mOverlayClickThrough));
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
                    break;
    
                // overlay closed
                case 11:
                    setBannerVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Resizes the banner first, then rescales the open button from the video height rather than
     * the ad width. It uses LinearLayout params because the button's parent is a LinearLayout.
     */
    public void resetBannerSize(AdSize adSize, int videoWidth, int videoHeight) {
        mOverlayBanner.resetBannerSize(adSize, videoWidth, videoHeight);

        if (null != mImageOverlayBannerOpen) {
            mSizeRate = AdUtils.getControlSizeRate(getContext(), videoHeight);
            mImageOverlayBannerOpen.setLayoutParams(new LinearLayout.LayoutParams(
                    (int) (mSizeOverlayBannerOpen * mSizeRate),
                    (int) (mSizeOverlayBannerOpen * mSizeRate)));
        }
    }

    /**
     * Before loading finishes, only the request is stored. Afterwards, VISIBLE hides the open
     * button and shows the banner. Any other value, INVISIBLE included, hides the banner and shows
     * the open button.
     */
    public void setBannerVisibility(int visibility) {
        mOverlayBannerVisibility = visibility;
        if (mOverlayBanner.bLoadingFinished) {
            if (visibility == View.VISIBLE) {
                mOverlayBannerOpenLayout.setVisibility(View.GONE);
                mOverlayBanner.showOverlayBanner();
            } else {
                mOverlayBanner.hideOverlayBanner();
                mOverlayBannerOpenLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void loadUrl(String url) {
        mOverlayBanner.loadUrl(url);
    }

    public LinearLayout getAdLinear() {
        return mAdLinear;
    }

    public void setClickThrough(String click) {
        mOverlayClickThrough = click;
    }

    public void relayoutOverlay(int gap) {
        mOverlayBanner.relayoutOverlay(gap);
    }
    
    public boolean isOverlayPossible() {
        return mbOverlayPossible;
    }
}
