/*
 * Builds the on-screen controls drawn over a VAST video ad: a top bar with a title and a close
 * button, a bottom bar with a seek bar, rewind, play/pause and fast-forward buttons, a duration
 * label and a volume button, plus a volume panel inherited from VastControl. Skip and pause/resume
 * go straight to the VideoListener; seeking, rewind, fast-forward and keep-alive touches are
 * posted as numbered messages on the layout handler from setVideoLayoutHandler. Sizes are base
 * pixel values multiplied by mSizeRate, so the constructor sets that rate before any view is
 * built. setVideoLayoutHandler must be called before the user touches a control, because every
 * listener sends through that handler.
 */
package com.sec.android.ad.vast.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sec.android.ad.state.VideoState;
import com.sec.android.ad.util.AdTextStyle;
import com.sec.android.ad.util.AdUtils;

import java.io.IOException;

/**
 * The bars start hidden; callers toggle them with showController and hideController and keep the
 * play icon in step with playback through setPlayControl and setPauseControl.
 */
public class VastController extends VastControl {
    /**
     * Read on each play-button click to choose between pausing and resuming, so it must reflect
     * the player's real state.
     */
    private final VideoState mVideoState;
    private VastView.VideoListener mVideoListener;
    private LinearLayout mBottomLayout;
    private ImageView mImagePlay;
    private SeekBar mProgressbarBottom;

    /**
     * Offsets below are fractions of the parent's height, so the slide distance scales with the
     * video area.
     */
    private TranslateAnimation transUpSideToptoBottom;
    private TranslateAnimation transDownSideDowntoTop;

    private TranslateAnimation transUpSideBottomtoTop;
    private TranslateAnimation transDownSideToptoDown;

    /**
     * Base size of the close button and the top bar's height, multiplied by mSizeRate; at a rate
     * of 1.5 this gives 48 px.
     */
    private final int mSizeClose = 32;
    private LinearLayout mTopLayout;

    /**
     * The order matters: mSizeRate must be set before addVidoController, since every size in the
     * built views is computed from it.
     */
    public VastController(Context context, VastView.VideoListener videoListener, VideoState videoState, String title) {
        super(context);
        
        mSizeRate = AdUtils.getControlSizeRate(context);
        
        mVideoListener = videoListener;
        mVideoState = videoState;
        initAnimation();
        addVidoController(title);
    }

    /**
     * Every touch, click and seek listener posts through this handler, so it must be set before
     * any control is used.
     */
    public void setVideoLayoutHandler(Handler videoLayoutHandler){
        mVideoLayoutHandler = videoLayoutHandler;
    }

    /**
     * Each animation moves only vertically. The 500 ms pair decelerates from 10% of the parent
     * height above or below into the resting spot. The 1000 ms pair accelerates from the resting
     * spot out by one full parent height, up or down.
     */
    private void initAnimation() {
        transUpSideToptoBottom = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, -0.1f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        transUpSideToptoBottom.setInterpolator(new DecelerateInterpolator());
        transUpSideToptoBottom.setDuration(500);

        transDownSideDowntoTop = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.1f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
        transDownSideDowntoTop.setInterpolator(new DecelerateInterpolator());
        transDownSideDowntoTop.setDuration(500);

        transUpSideBottomtoTop = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, -1.0f);
        transUpSideBottomtoTop.setInterpolator(new AccelerateInterpolator());
        transUpSideBottomtoTop.setDuration(1000);

        transDownSideToptoDown = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f);

        transDownSideToptoDown.setInterpolator(new AccelerateInterpolator());
        transDownSideToptoDown.setDuration(1000);
    }

    /**
     * All three builders share one try block, so an IOException in one of them skips the builders
     * after it.
     */
    private void addVidoController(String title) {
        Context context = getContext();

        try {
            addTopController(context, title);
            addBottomController(context);
            addVolumeController();
         } catch (IOException e) {
         }
       
        // The top bar is added first and the volume layout last, so the volume layout sits above
        // the two bars where they overlap.
        addView(mTopLayout);
        addView(mBottomLayout);
        addView(mBottomVolumeLayout);

        // Both bars start hidden, so nothing shows until showController is called.
        mTopLayout.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);

        // Returning true consumes the touch, so taps on an empty part of a bar go no further.
        mTopLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mVideoLayoutHandler.sendEmptyMessage(101);
                return true;
            }
        });
        mBottomLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mVideoLayoutHandler.sendEmptyMessage(101);
                return true;
            }
        });
        
        // Chooses the action from mVideoState rather than from the icon, so the button stays right
        // even if the icon falls out of step.
        mImagePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoState.isPlaying() == true) {
                    changeImage(mImagePlay, "image/vast/ms_play_01.png");
                    mVideoListener.onPauseVideo();
                } else {
                    changeImage(mImagePlay, "image/vast/ms_pause_01.png");
                    mVideoListener.onResumeVideo(true);
                }

                // Sent after either branch, so the action and the keep-alive message both happen
                // on every click.
                mVideoLayoutHandler.sendEmptyMessage(101);
            }
        });
    }

    /**
     * The bar's height equals the close button's size, so the button fills the bar vertically.
     */
    private void addTopController(Context context, String title) throws IOException {
        RelativeLayout.LayoutParams paramUpLinear = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, (int) (mSizeClose * mSizeRate));
        paramUpLinear.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mTopLayout = new LinearLayout(getContext());
        mTopLayout.setLayoutParams(paramUpLinear);
        mTopLayout.setGravity(Gravity.CENTER_VERTICAL);
        mTopLayout.setBackgroundDrawable(AdUtils.createFromAsset(context, "image/vast/top_bg.png"));
        mTopLayout.setOrientation(LinearLayout.HORIZONTAL);
        mTopLayout.setPadding(5, 0, 5, 0);

        ImageView imageClose = new ImageView(context);
        imageClose.setImageDrawable(AdUtils.createHoverDrawable(context, "image/vast/ms_close_01.png",
                "image/vast/ms_close_02.png"));

        // A weight of 1.0 gives the title every pixel the fixed-width close area does not take, so
        // a long title is cut off instead of pushing the button away.
        RelativeLayout relativeTitle = new RelativeLayout(context);
        relativeTitle.setGravity(Gravity.LEFT);
        relativeTitle.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT, 1.0f));

        RelativeLayout.LayoutParams paramTitle = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        paramTitle.addRule(RelativeLayout.CENTER_VERTICAL);

        TextView textTitle = new TextView(context);
        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AdTextStyle.calcVideoTextSize(context));
        textTitle.setTextColor(Color.WHITE);
        textTitle.setText(title);
        textTitle.setSingleLine();
        textTitle.setGravity(Gravity.CENTER);
        textTitle.setLayoutParams(paramTitle);
        // Together with single-line mode and end ellipsizing, a title wider than its area is
        // shortened with a trailing ellipsis instead of wrapping.
        textTitle.setHorizontallyScrolling(true);
        textTitle.setEllipsize(TextUtils.TruncateAt.END);
        relativeTitle.addView(textTitle);

        // Weight 0 with a fixed width of mSizeClose * mSizeRate keeps the close area at the
        // button's size on every screen width.
        LinearLayout closeLayout = new LinearLayout(context);
        closeLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        closeLayout.setLayoutParams(new LinearLayout.LayoutParams((int) (mSizeClose * mSizeRate),
                RelativeLayout.LayoutParams.MATCH_PARENT, 0));

        RelativeLayout.LayoutParams paramClose = new RelativeLayout.LayoutParams(
                (int) (mSizeClose * mSizeRate), (int) (mSizeClose * mSizeRate));
        paramClose.addRule(RelativeLayout.CENTER_VERTICAL);
        imageClose.setLayoutParams(paramClose);
        closeLayout.addView(imageClose);

        mTopLayout.addView(relativeTitle);
        mTopLayout.addView(closeLayout);

        // Closing the ad goes straight to the listener's onSkip and does not post to the layout
        // handler.
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoListener.onSkip();
            }
        });
    }

    /**
     * The bar is a vertical stack: a seek-bar row on top and a row of buttons below it.
     */
    private void addBottomController(Context context) throws IOException {
        int sizeBottomLayoutHeight = (int) (mSizeBottomLayoutHeight * mSizeRate);
        int sizeBottomControlHeight = (int) (mSizeBottomControllbarHeight * mSizeRate);
        // The seek row gets whatever height the button row leaves; with a 60 px bar and a 40 px
        // button row, for example, it gets 20 px.
        int sizeProgressHeight = sizeBottomLayoutHeight - sizeBottomControlHeight;

        RelativeLayout.LayoutParams paramBottomLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, sizeBottomLayoutHeight);
        paramBottomLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mBottomLayout = new LinearLayout(getContext());
        mBottomLayout.setLayoutParams(paramBottomLayout);
        mBottomLayout.setGravity(Gravity.BOTTOM);
        mBottomLayout.setOrientation(LinearLayout.VERTICAL);
        mBottomLayout.setBackgroundDrawable(AdUtils.createFromAsset(context,
                "image/vast/content_bottom_controller_bg.png"));
        mBottomLayout.setPadding(5, 0, 5, 0);

        ImageView imageBackward = new ImageView(context);
        mImagePlay = new ImageView(context);
        ImageView imageForward = new ImageView(context);
        mImageVolumeBottom = new ImageView(context);

        imageBackward.setImageDrawable(AdUtils.createHoverDrawable(
        		context, "image/vast/video_player_control_rew_n.png", 
        		"image/vast/video_player_control_rew_p.png"));	

        mImagePlay.setImageDrawable(AdUtils.createHoverDrawable(
        		context, "image/vast/video_player_control_play_n.png", 
        		"image/vast/video_player_control_play_p.png"));
         
        imageForward.setImageDrawable(AdUtils.createHoverDrawable(
        		context, "image/vast/video_player_control_ff_n.png", 
        		"image/vast/video_player_control_ff_p.png"));		

        mImageVolumeBottom.setImageDrawable(AdUtils.createFromAsset(context,
                "image/vast/video_player_control_vol_icon.png"));

        // layout params
        LinearLayout.LayoutParams paramsBackward = new LinearLayout.LayoutParams((int) (38 * mSizeRate),
                (int) (33 * mSizeRate));
        imageBackward.setLayoutParams(paramsBackward);

        LinearLayout.LayoutParams paramsPlay = new LinearLayout.LayoutParams((int) (38 * mSizeRate),
                (int) (33 * mSizeRate));
        mImagePlay.setLayoutParams(paramsPlay);

        LinearLayout.LayoutParams paramsForward = new LinearLayout.LayoutParams((int) (38 * mSizeRate),
                (int) (33 * mSizeRate));
        imageForward.setLayoutParams(paramsForward);

        LinearLayout.LayoutParams paramsVolume = new LinearLayout.LayoutParams((int) (29 * mSizeRate),
                (int) (29 * mSizeRate));
        mImageVolumeBottom.setLayoutParams(paramsVolume);

        LinearLayout progressbarLayout = new LinearLayout(context);
        progressbarLayout.setLayoutParams(new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.MATCH_PARENT, sizeProgressHeight));
        progressbarLayout.setGravity(Gravity.CENTER);
        progressbarLayout.setPadding(0, 0, 0, 0);

        RelativeLayout.LayoutParams progressbarParam = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.MATCH_PARENT, sizeProgressHeight);
        progressbarParam.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Progress is set to zero here, and the listener below forwards only changes the user
        // makes, so this does not trigger a seek.
        mProgressbarBottom = new SeekBar(context);
        mProgressbarBottom.setLayoutParams(progressbarParam);
        mProgressbarBottom.setProgress(0);
        mProgressbarBottom.setSecondaryProgress(0);
        mProgressbarBottom
                .setPadding((int) (15 * mSizeRate), 0, (int) (15 * mSizeRate), 0);
        Drawable thumbDrawable = AdUtils.createFromAsset(context, "image/vast/ms_sound_handle.png");
        // Relies on createFromAsset returning a BitmapDrawable; any other drawable type makes this
        // cast throw.
        Bitmap thumbBitmap = ((BitmapDrawable)thumbDrawable).getBitmap();
        // Scales the thumb to a square one pixel larger than the seek row, e.g. a 21 × 21 px thumb
        // in a 20 px row.
        thumbDrawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(thumbBitmap, sizeProgressHeight + 1 , sizeProgressHeight + 1, true));
        mProgressbarBottom.setThumb(thumbDrawable);
        mProgressbarBottom.setProgressDrawable(getGradientDrawable(1));

        progressbarLayout.addView(mProgressbarBottom);

        // bottom horizontal layout
        RelativeLayout.LayoutParams bottomHorizontalParam = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.MATCH_PARENT, sizeBottomControlHeight);

        bottomHorizontalParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        LinearLayout bottomHorizontal = new LinearLayout(context);
        bottomHorizontal.setGravity(Gravity.CENTER);
        bottomHorizontal.setLayoutParams(bottomHorizontalParam);
        bottomHorizontal.setOrientation(LinearLayout.HORIZONTAL);

        bottomHorizontal.setPadding(7, 0, 0, 0);
        mImageVolumeBottom.setPadding(8, 0, 8, 0);

        // right side controller
        LinearLayout bottomRightLayout = new LinearLayout(context);
        bottomRightLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        bottomRightLayout.setLayoutParams(bottomHorizontalParam);
        bottomRightLayout.setOrientation(LinearLayout.HORIZONTAL);

        // An existing duration label is reused with its text and styling kept; only its layout
        // params are replaced below.
        if (mTextViewDuration == null) {
            mTextViewDuration = new TextView(context);
            mTextViewDuration.setGravity(Gravity.CENTER);
            mTextViewDuration.setTextColor(Color.WHITE);
            mTextViewDuration.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AdTextStyle.calcVideoTextSize(context));
            mTextViewDuration.setPadding(0, 0, 15, 0);
            mTextViewDuration.setText("00:00 ~ 00:00");
        }
        mTextViewDuration.setLayoutParams(new FrameLayout.LayoutParams(
        		LinearLayout.LayoutParams.WRAP_CONTENT, sizeBottomControlHeight));

        LinearLayout volumeLayout = new LinearLayout(context);
       volumeLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) (29 * mSizeRate),
                sizeBottomControlHeight));

        volumeLayout.setGravity(Gravity.CENTER);
        volumeLayout.addView(mImageVolumeBottom);

        bottomRightLayout.addView(mTextViewDuration);
        bottomRightLayout.addView(volumeLayout);

        // The transport buttons come first, and the right-side group with the duration and volume
        // button follows them in the same row.
        bottomHorizontal.addView(imageBackward);
        bottomHorizontal.addView(mImagePlay);
        bottomHorizontal.addView(imageForward);

        bottomHorizontal.addView(bottomRightLayout);

        // The seek-bar row is added before the button row, so it sits above it in the vertical
        // bar.
        mBottomLayout.addView(progressbarLayout);
        mBottomLayout.addView(bottomHorizontal);

        // register event
        mImageVolumeBottom.setOnTouchListener(new ImageView.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on ACTION_DOWN, so one tap toggles the volume panel once, not again on
                // release.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mVideoLayoutHandler.sendEmptyMessage(101);
                    if (isShowingVolumeControl()) {
                        hideVolumeControl();
                    } else {
                        showVolumeControl();
                    }
                }
                // Returning false leaves the touch unconsumed, so other touch handling on the
                // button still runs.
                return false;
            }
        });

        // Fast-forward and rewind post message 106 or 107 and do nothing locally; the handler
        // performs the jump.
        imageForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoLayoutHandler.sendEmptyMessage(106);
            }
        });

        imageBackward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	mVideoLayoutHandler.sendEmptyMessage(107);
            }
        });

        mProgressbarBottom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only drags by the user are forwarded, as message 103 with the new progress in
                // arg1. Progress set in code, such as playback updates through
                // getBottomProgressbar, is not sent back as a seek.
                if (fromUser) {
                    // 위치이동
                    Message msg = Message.obtain();
                    msg.what = 103;
                    msg.arg1 = progress;
                    mVideoLayoutHandler.sendMessage(msg);
                }
            }
        });

    }

    /**
     * Shows the play icon with its pressed state, the same image setPlayControl sets.
     */
    public void changeImageToPlay() {
        changeImage(mImagePlay, AdUtils.createHoverDrawable(getContext(), 
        		"image/vast/video_player_control_play_n.png", 
        		"image/vast/video_player_control_play_p.png"));
    }

    public void setPlayControl() {
    	changeImage(mImagePlay, AdUtils.createHoverDrawable(getContext(), 
        		"image/vast/video_player_control_play_n.png", 
        		"image/vast/video_player_control_play_p.png"));
    }

    /**
     * Swaps in the pause icon with its pressed state; callers use it when playback starts.
     */
    public void setPauseControl() {
    	changeImage(mImagePlay, AdUtils.createHoverDrawable(getContext(), 
        		"image/vast/video_player_control_pause_n.png", 
        		"image/vast/video_player_control_pause_p.png"));
    }

    /**
     * If the asset cannot be read, the IOException is swallowed and the view keeps its current
     * image.
     */
    private void changeImage(ImageView image, String url) {
        try {
            image.setImageDrawable(AdUtils.createFromAsset(getContext(), url));
        } catch (IOException e) {
        }
    }

    /**
     * Only the two bars are shown; the volume panel stays as it is until the user taps the volume
     * button.
     */
    public void showController() {
        mTopLayout.setVisibility(View.VISIBLE);

        mBottomLayout.setVisibility(View.VISIBLE);
    }

    public void hideController() {
        mTopLayout.setVisibility(View.GONE);
        // The volume panel is closed together with the bars, so it is never left open with its
        // button hidden.
        hideVolumeControl();

        mBottomLayout.setVisibility(View.GONE);

    }

    /**
     * Returns the SeekBar as a ProgressBar, so callers can update progress; those changes do not
     * post seeks because fromUser is false.
     */
    public ProgressBar getBottomProgressbar() {
        return mProgressbarBottom;
    }
    
    /**
     * Uses the same formula as addBottomController, so the value matches the height the bottom bar
     * was given.
     */
    public int getBottomLayoutHeight(){
    	return (int)(mSizeBottomLayoutHeight * mSizeRate);
    }
    
}
