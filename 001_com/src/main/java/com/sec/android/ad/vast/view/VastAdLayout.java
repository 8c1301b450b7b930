/*
 * Builds the overlay that sits over a VAST video ad: a top bar with a logo area and a skip area, a
 * bottom bar with a duration label and a volume icon, and a volume panel, all sized by mSizeRate.
 * The constructor builds every bar once, and the bars start hidden. Later, showController and
 * hideController switch between a full state and a slim state. Taps on either bar, and presses on
 * the volume icon, post message 101 to the handler given to setVideoLayoutHandler. Skip taps reach
 * the VideoListener only after showSkip has set mIsSkippable.
 */
package com.sec.android.ad.vast.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.ad.util.AdTextStyle;
import com.sec.android.ad.util.AdUtils;

import java.io.IOException;

public class VastAdLayout extends VastControl {
    /**
     * Countdown label to the left of the skip image, written by setTextSkip and removed from
     * layout by hideSkipText.
     */
    private TextView mTextViewSkip;
    private ImageView mImageSkip;
    /**
     * Receives onSkip when the skip image is clicked, but only while mIsSkippable is true.
     */
    private final VastView.VideoListener mVideoListener;
    private LinearLayout mTopLayout;
    private RelativeLayout mBottomLayout;
    LinearLayout mSmallLogoLeft;
    LinearLayout mFullLogoLeft;
    /**
     * Starts false, so skip clicks are ignored until showSkip sets it; no code here clears it
     * again.
     */
    boolean mIsSkippable = false;

    public VastAdLayout(Context context, VastView.VideoListener videoListener, int width, int height) {
        super(context);
        mVideoListener = videoListener;
        RelativeLayout.LayoutParams videoAdParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoAdParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.setLayoutParams(videoAdParams);
        this.setGravity(Gravity.CENTER);
        // The size rate must be set before addVideoAdController, because every scaled width and
        // height in the builders multiplies by it.
        mSizeRate = AdUtils.getControlSizeRate(context);
        addVideoAdController();
        this.setVisibility(View.VISIBLE);
    }

    public void setVideoLayoutHandler(Handler videoLayoutHandler) {
        mVideoLayoutHandler = videoLayoutHandler;
    }
    
    /**
     * Builds the bars in order: top, bottom, then volume. The bottom builder creates
     * mImageVolumeBottom, which the volume steps use. A failed asset load throws IOException out
     * of the current builder, so the builders after it are skipped.
     */
    private void addVideoAdController() {
        Context context = getContext();
        try {
            addTopController(context);
            addBottomController(context);
            addVolumeController();
        } catch (IOException e) {
        }
        // Both bar listeners return true, which consumes the touch, and post message 101 through
        // the handler stored by setVideoLayoutHandler; that handler must be set before the bars
        // can be touched.
        mTopLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mVideoLayoutHandler.sendEmptyMessage(101);
                return true;
            }
        });
        mBottomLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mVideoLayoutHandler.sendEmptyMessage(101);
                return true;
            }
        });

        this.addView(mTopLayout);
        this.addView(mBottomLayout);
        // mBottomVolumeLayout is expected to be built by addVolumeController above; it is added
        // last, so it draws over both bars.
        this.addView(mBottomVolumeLayout);
        // Both bars start GONE and take no space until showController or hideController runs.
        mTopLayout.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);
    }

    /**
     * Base sizes for the logo and skip images, multiplied by mSizeRate when used; at a rate of 1.5
     * the full logo becomes 175 by 42 pixels, since (int)(117*1.5) is 175.
     */
    private int mSizeFullLogoWidth = 117;
    private int mSizeFullLogoHeight = 28;

    private int mSizeAdLogoWidth = 25;
    private int mSizeAdLogoheight = 16;

    private int mSizeSkipAdWidth = 92;
    private int mSizeSkipAdHeight = 31;

    /**
     * Top bar, 32 times mSizeRate high, pinned to the parent's top. It holds a FrameLayout that
     * stacks the small logo group under the full logo, and a right-aligned row with the countdown
     * text followed by the skip image.
     */
    private void addTopController(Context context) throws IOException {
        RelativeLayout.LayoutParams paramUpLinear = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (32.0F * mSizeRate));
        paramUpLinear.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mTopLayout = new LinearLayout(getContext());
        mTopLayout.setLayoutParams(paramUpLinear);
        mTopLayout.setGravity(Gravity.TOP);
        mTopLayout.setBackgroundDrawable(AdUtils.createFromAsset(context, "image/vast/top_bg.png"));
        mTopLayout.setOrientation(LinearLayout.HORIZONTAL);
        mTopLayout.setPadding(5, 0, 5, 0);

        FrameLayout logoLayout = new FrameLayout(context);
        logoLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mFullLogoLeft = new LinearLayout(context);
        mFullLogoLeft.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        mFullLogoLeft.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView imageFullLogo = new ImageView(context);
        imageFullLogo.setImageDrawable(AdUtils.createFromAsset(context, "image/vast/m_logo_01.png"));
        RelativeLayout.LayoutParams paramLogo = new RelativeLayout.LayoutParams((int) (mSizeFullLogoWidth * mSizeRate), (int) (mSizeFullLogoHeight * mSizeRate));
        paramLogo.addRule(RelativeLayout.CENTER_VERTICAL);
        imageFullLogo.setLayoutParams(paramLogo);
        mFullLogoLeft.addView(imageFullLogo);

        mSmallLogoLeft = new LinearLayout(context);
        mSmallLogoLeft.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        mSmallLogoLeft.setOrientation(LinearLayout.HORIZONTAL);
        mSmallLogoLeft.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView imageSmallLogo = new ImageView(context);
        imageSmallLogo.setImageDrawable(AdUtils.createFromAsset(context, "image/vast/m_logo_02.png"));
        // Uses the full-logo height for both dimensions, plus 5 on the width to allow for the
        // right padding. At rate 1.5 this gives 47 by 42.
        RelativeLayout.LayoutParams paramSmallLogo = new RelativeLayout.LayoutParams(
                (int) (mSizeFullLogoHeight * mSizeRate + 5), (int) (mSizeFullLogoHeight * mSizeRate));
        paramSmallLogo.addRule(RelativeLayout.CENTER_VERTICAL);
        imageSmallLogo.setLayoutParams(paramSmallLogo);
        imageSmallLogo.setPadding(0, 0, 5, 0);

        ImageView imageSmallLogoAd = new ImageView(context);
        imageSmallLogoAd.setImageDrawable(AdUtils.createFromAsset(context, "image/vast/m_ad.png"));
        RelativeLayout.LayoutParams paramSmallLogoAd = new RelativeLayout.LayoutParams(
                (int) (mSizeAdLogoWidth * mSizeRate + 5), (int) (mSizeAdLogoheight * mSizeRate));
        paramSmallLogoAd.addRule(RelativeLayout.CENTER_VERTICAL);
        imageSmallLogoAd.setLayoutParams(paramSmallLogoAd);
        imageSmallLogoAd.setPadding(5, 0, 0, 0);

        TextView textViewSmallLogoLine = new TextView(context);
        textViewSmallLogoLine.setWidth(1);
        // setHeight takes pixels, so this divider is 23 pixels high (28 minus 5) and is not scaled
        // by mSizeRate.
        textViewSmallLogoLine.setHeight(mSizeFullLogoHeight - 5);
        textViewSmallLogoLine.setGravity(Gravity.CENTER);
        textViewSmallLogoLine.setBackgroundColor(0xFFFFFFFF);

        mSmallLogoLeft.addView(imageSmallLogo);
        mSmallLogoLeft.addView(textViewSmallLogoLine);
        mSmallLogoLeft.addView(imageSmallLogoAd);

        // Both logo groups share the same FrameLayout cell. showController and hideController make
        // exactly one of them visible.
        logoLayout.addView(mSmallLogoLeft);
        logoLayout.addView(mFullLogoLeft);

        LinearLayout skipRight = new LinearLayout(context);
        skipRight.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        skipRight.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mImageSkip = new ImageView(context);
        // Shows the non-skip image until showSkip swaps in the skip image.
        mImageSkip.setImageDrawable(AdUtils.createFromAsset(context, "image/vast/m_non_skip_ad.png"));
        mImageSkip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before showSkip are absorbed here and never reach the listener.
                if (mIsSkippable) {
                    mVideoListener.onSkip();
                }
            }
        });
        RelativeLayout.LayoutParams paramSkip = new RelativeLayout.LayoutParams(
                (int) (mSizeSkipAdWidth * mSizeRate), (int) (mSizeSkipAdHeight * mSizeRate));
        paramSkip.addRule(RelativeLayout.CENTER_VERTICAL);
        mImageSkip.setLayoutParams(paramSkip);
        
        if (mTextViewSkip == null) {
            mTextViewSkip = new TextView(context);
            mTextViewSkip.setGravity(Gravity.CENTER);
            mTextViewSkip.setTextColor(0xFFFFFFFF);
            mTextViewSkip.setTypeface(Typeface.DEFAULT_BOLD);
            mTextViewSkip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AdTextStyle.calcVideoTextSize(context));
            mTextViewSkip.setPadding(0, 0, 5, 0);
            mTextViewSkip.setText("00:00");
        }
        // FrameLayout params on a view inside a LinearLayout: the width and height are applied,
        // and the view fills the bar's height so gravity can center its text.
        mTextViewSkip.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
        skipRight.addView(mTextViewSkip);
        skipRight.addView(mImageSkip);

        mTopLayout.addView(logoLayout);
        mTopLayout.addView(skipRight);
    }

    /**
     * Bottom bar, mSizeBottomControllbarHeight times mSizeRate high and pinned to the parent's
     * bottom. A centered row holds a right-aligned group made of the duration text and a
     * fixed-width volume box.
     */
    private void addBottomController(Context context) throws IOException {
        android.widget.RelativeLayout.LayoutParams paramBottom = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (mSizeBottomControllbarHeight * mSizeRate));
        paramBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        mBottomLayout = new RelativeLayout(getContext());
        mBottomLayout.setLayoutParams(paramBottom);
        mBottomLayout.setGravity(Gravity.BOTTOM);
        mBottomLayout.setBackgroundDrawable(AdUtils.createFromAsset(context, "image/vast/bottom_controller_bg.png"));
        mBottomLayout.setPadding(5, 0, 5, 0);

        mImageVolumeBottom = new ImageView(context);
        mImageVolumeBottom.setImageDrawable(AdUtils.createFromAsset(context, "image/vast/video_player_control_vol_icon.png"));
        // The volume icon is 29 by 29 scaled units, and its holder below uses the same width, so
        // the icon fills it horizontally.
        android.widget.RelativeLayout.LayoutParams paramsVolume = new RelativeLayout.LayoutParams(
                (int) (29 * mSizeRate), (int) (29 * mSizeRate));
        mImageVolumeBottom.setLayoutParams(paramsVolume);
        mImageVolumeBottom.setPadding(8, 0, 8, 0);

        android.widget.RelativeLayout.LayoutParams bottomHorizontalParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (mSizeBottomControllbarHeight * mSizeRate));
        bottomHorizontalParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        LinearLayout bottomHorizontal = new LinearLayout(context);
        bottomHorizontal.setGravity(Gravity.CENTER);
        bottomHorizontal.setLayoutParams(bottomHorizontalParam);
        bottomHorizontal.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout bottomRightLayout = new LinearLayout(context);
        bottomRightLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        // Reuses the params object from bottomHorizontal, so both layouts share one instance and a
        // change to it affects both.
        bottomRightLayout.setLayoutParams(bottomHorizontalParam);
        bottomRightLayout.setOrientation(LinearLayout.HORIZONTAL);

        if (mTextViewDuration == null) {
            mTextViewDuration = new TextView(context);
            mTextViewDuration.setGravity(Gravity.CENTER);
            mTextViewDuration.setTextColor(0xFFFFFFFF);
            mTextViewDuration.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AdTextStyle.calcVideoTextSize(context));
            mTextViewDuration.setPadding(0, 0, 15, 0);
            mTextViewDuration.setText("00:00 ~ 00:00");
        }
        mTextViewDuration.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) (mSizeBottomControllbarHeight * mSizeRate)));

        LinearLayout volumeLayout = new LinearLayout(context);
        volumeLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) (29 * mSizeRate),
                (int) (mSizeBottomControllbarHeight * mSizeRate)));
        volumeLayout.setGravity(Gravity.CENTER);
        volumeLayout.addView(mImageVolumeBottom);

        bottomRightLayout.addView(mTextViewDuration);
        bottomRightLayout.addView(volumeLayout);

        bottomHorizontal.addView(bottomRightLayout);
        mBottomLayout.addView(bottomHorizontal);
        mImageVolumeBottom.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on ACTION_DOWN, so one press toggles the volume panel once instead of
                // once per move or up event. It also posts message 101, as the bar listeners do.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mVideoLayoutHandler.sendEmptyMessage(101);

                    if (isShowingVolumeControl()) {
                        hideVolumeControl();
                    } else {
                        showVolumeControl();
                    }
                }
                // Returning false leaves the event unconsumed by this listener.
                return false;
            }
        });
    }

    public void hideSkipText() {
        // GONE rather than INVISIBLE, so the skip image shifts right into the space the label
        // used.
        mTextViewSkip.setVisibility(View.GONE);
    }
    
    /**
     * Marks the ad skippable before changing the image. If the asset load fails, the flag stays
     * true and clicks still skip even though the old image remains.
     */
    public void showSkip() {
        try {
            mIsSkippable = true;
            mImageSkip.setImageDrawable(AdUtils.createFromAsset(getContext(), "image/vast/m_skip_ad.png"));
        } catch (IOException e) {
        }
    }

    public void reAddAdLinear(Context context, int width, int height) {
    }
    
    public void setTextSkip(int time) {
        // Takes whole seconds and splits them into minutes and seconds. For example, 125 becomes
        // "02:05", and 3725 becomes "62:05" because minutes are not capped at 59.
        mTextViewSkip.setText(String.format("%02d:%02d", time / 60, time % 60));
    }

    /**
     * Full state: the full logo is shown, and the top bar gets a black background at alpha 178 of
     * 255, about 70 percent opaque. Both bars become visible.
     */
    public void showController() {
        mFullLogoLeft.setVisibility(View.VISIBLE);
        mSmallLogoLeft.setVisibility(View.GONE);
        mTopLayout.setBackgroundColor(Color.BLACK);
        // The alpha is set on the drawable created by setBackgroundColor just above, so the color
        // must be set first.
        mTopLayout.getBackground().setAlpha(178);
        mTopLayout.setVisibility(View.VISIBLE);
        mBottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Slim state: the small logo and the skip area stay visible on a top bar whose black
     * background is fully transparent (alpha 0). The volume panel is closed. The bottom bar is
     * INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    public void hideController() {
        mFullLogoLeft.setVisibility(View.GONE);
        mSmallLogoLeft.setVisibility(View.VISIBLE);
        
        mTopLayout.setBackgroundColor(Color.BLACK);
        mTopLayout.getBackground().setAlpha(0);
        mTopLayout.setVisibility(View.VISIBLE);
        hideVolumeControl();
        mBottomLayout.setVisibility(View.INVISIBLE);
    }
}
