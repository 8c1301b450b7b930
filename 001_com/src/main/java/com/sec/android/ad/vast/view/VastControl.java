/*
 * Builds the volume part of a video-ad control overlay: a pop-up vertical slider panel at the
 * bottom right, scaled by a size factor, that reports user volume changes to a Handler.
 * addVolumeController turns the base sizes into pixels and stacks a level label, a 0 to 15 slider
 * and a speaker icon in a vertical panel, which starts hidden. Touches on the panel widgets send
 * message 101 to mVideoLayoutHandler, and slider moves send message 102 with the level in arg1.
 * setVolume then keeps the label, slider and icons in step.
 */
package com.sec.android.ad.vast.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sec.android.ad.util.AdTextStyle;
import com.sec.android.ad.util.AdUtils;

import java.io.IOException;

public class VastControl extends RelativeLayout {
	/**
	 * Base sizes in unscaled units; addVolumeController multiplies them by mSizeRate to get pixel
	 * sizes.
	 */
	protected final int mSizeTopHeight = 32;
	protected int mSizeBottomLayoutHeight = 55;
	protected int mSizeBottomControllbarHeight = 33;
	protected final int mSizeVolumeLayoutHeight = 164;
	protected final int mSizeVolumeLayoutWidth = 29;
	protected final int mSizeVolume = 29;
	protected final int mSizePlayWidth = 38;
	protected final int mSizePlayHeight = 33;

	protected final int mAlphaBAckground = 178;
	protected final int mPadding = 5;
	/**
	 * Set only by showVolumeControl and hideVolumeControl, so it matches mVolumeLayout's
	 * visibility as long as nothing else changes that visibility.
	 */
	protected boolean mIsShowingVolumeControl = false;
	/**
	 * Starts at zero, so it must be set to a positive factor before addVolumeController, or every
	 * computed size comes out zero or negative.
	 */
	protected float mSizeRate = 0f;

	protected TextView mTextViewDuration;
	protected RelativeLayout mBottomVolumeLayout;
	protected LinearLayout mVolumeLayout;
	protected ImageView mImageVolumeBottom;
	protected ImageView mImageVolumeBar;
	protected TextView mTextVolume;
	protected VerticalProgressBar mProgressbarRight;
	protected Drawable mDrawableVolume;
	protected Drawable mDrawableMute;
	/**
	 * Must be non-null before any volume widget is touched, because every listener sends to it
	 * without a check.
	 */
	protected Handler mVideoLayoutHandler;

	public VastControl(Context context) {
		super(context);
	}

	protected void addVolumeController() throws IOException {
		Context context = getContext();

		// Worked at mSizeRate 2: panel 58 by 328, slider 218 high, icon 58, text row 328 - 218 -
		// 58 = 52, bottom margin (66 - 58) / 2 = 4.
		int sizeVolumLayouteWidth = (int) (mSizeVolumeLayoutWidth * mSizeRate);
		int sizeVolumLayouteHeight = (int) (mSizeVolumeLayoutHeight * mSizeRate);
		int sizeProgressbarHeight = (int) (109 * mSizeRate);
		int sizeImageHeight = (int) (mSizeVolume * mSizeRate);
		// The text row takes whatever height is left, so text, slider and icon together fill the
		// panel height exactly.
		int sizeVolumeTextHeight = sizeVolumLayouteHeight
				- sizeProgressbarHeight - sizeImageHeight;
		// Half the gap between the control-bar height and the icon height, used as a bottom margin
		// so the icon sits centred against the control bar.
		int paddingBottom = ((int) (mSizeBottomControllbarHeight * mSizeRate) - sizeImageHeight) / 2;

		// Full-width strip pinned to the bottom, tall enough for the panel plus its bottom margin;
		// right gravity pushes the panel to the right edge.
		LayoutParams bottomLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, sizeVolumLayouteHeight
						+ paddingBottom);
		bottomLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
		mBottomVolumeLayout = new RelativeLayout(getContext());
		mBottomVolumeLayout.setLayoutParams(bottomLayoutParams);
		mBottomVolumeLayout.setGravity(Gravity.RIGHT);

		// sound bar
		LayoutParams paramVolume = new LayoutParams(sizeVolumLayouteWidth,
				LayoutParams.MATCH_PARENT);
		paramVolume.addRule(ALIGN_PARENT_RIGHT);
		// mPadding is added as raw pixels, not scaled by mSizeRate.
		paramVolume.setMargins(0, 0, mPadding, paddingBottom);
		mVolumeLayout = new LinearLayout(getContext());
		mVolumeLayout.setOrientation(LinearLayout.VERTICAL);
		mVolumeLayout.setLayoutParams(paramVolume);

		Drawable board = AdUtils.createFromAsset(context, "image/vast/ms_sound_board.png");
		mVolumeLayout.setBackgroundDrawable(board);
		mVolumeLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		LayoutParams paramTextVolumeLayout = new LayoutParams(
				LayoutParams.MATCH_PARENT, sizeVolumeTextHeight);
		paramTextVolumeLayout.addRule(CENTER_IN_PARENT);
		LinearLayout textVolumeLayout = new LinearLayout(context);
		textVolumeLayout.setLayoutParams(paramTextVolumeLayout);
		textVolumeLayout.setGravity(Gravity.CENTER);

		// current volume
		LayoutParams paramTextVolume = new LayoutParams(
				LayoutParams.WRAP_CONTENT, sizeVolumeTextHeight);
		paramTextVolume.addRule(CENTER_IN_PARENT);
		mTextVolume = new TextView(context);
		mTextVolume.setText("0");
		mTextVolume.setTextSize(AdTextStyle.calcVideoTextSize(context));
		mTextVolume.setGravity(Gravity.CENTER);
		mTextVolume.setLayoutParams(paramTextVolume);

		textVolumeLayout.addView(mTextVolume);

		// Slider track width mixes scaled units with raw pixels: at rate 2 it is 36 - 5 = 31.
		int sizeProgressbarRightWidth = (int) (18 * mSizeRate) - mPadding;
		LayoutParams linearProgressbarParams = new LayoutParams(
				sizeVolumLayouteWidth, sizeProgressbarHeight);
		linearProgressbarParams.addRule(CENTER_IN_PARENT);
		LinearLayout linearProgressbar = new LinearLayout(context);
		linearProgressbar.setGravity(Gravity.CENTER);
		linearProgressbar.setLayoutParams(linearProgressbarParams);

		LayoutParams volumeRightParam = new LayoutParams(
				sizeProgressbarRightWidth, sizeProgressbarHeight);
		volumeRightParam.addRule(CENTER_IN_PARENT);

		// sound handle
		Drawable handleDrawable = AdUtils.createFromAsset(context, "image/vast/ms_sound_handle.png");
		// The cast requires createFromAsset to return a BitmapDrawable here; the handle is
		// rescaled to a square one pixel wider than the track, 32 by 32 at rate 2.
		Bitmap handleBitmap = ((BitmapDrawable) handleDrawable).getBitmap();
		handleDrawable = new BitmapDrawable(getResources(), Bitmap
				.createScaledBitmap(handleBitmap,
						sizeProgressbarRightWidth + 1,
						sizeProgressbarRightWidth + 1, true));

		// sound right
		mProgressbarRight = new VerticalProgressBar(context);
		mProgressbarRight.setLayoutParams(volumeRightParam);
		// Fifteen levels; every value sent in message 102 and passed to setVolume from this slider
		// lies in 0 to 15.
		mProgressbarRight.setMax(15);
		mProgressbarRight.setProgress(0);
		// Orientation 1 is ClipDrawable.HORIZONTAL.
		mProgressbarRight.setProgressDrawable(this.getGradientDrawableShort(1));
		mProgressbarRight.setPadding((int) (8 * mSizeRate), 0,
				(int) (8 * mSizeRate), 0);
		mProgressbarRight.setThumb(handleDrawable);
		linearProgressbar.addView(mProgressbarRight);

		mDrawableVolume = AdUtils.createHoverDrawable(context,
				"image/vast/video_player_control_vol_icon.png",
				"image/vast/video_player_control_vol_icon_p.png");

		mDrawableMute = AdUtils.createFromAsset(context,
				"image/vast/video_player_control_vol_mute_icon_d.png");
	
		mImageVolumeBar = new ImageView(context);
		mImageVolumeBar.setImageDrawable(mDrawableVolume);
		LinearLayout.LayoutParams paramsVolume = new LinearLayout.LayoutParams(
				sizeImageHeight, sizeImageHeight);
		mImageVolumeBar.setLayoutParams(paramsVolume);
		// This padding is raw pixels and is not scaled by mSizeRate.
		mImageVolumeBar.setPadding(8, 0, 8, 0);

		// Adding order sets the vertical stacking: level text on top, slider in the middle, icon
		// at the bottom.
		mVolumeLayout.addView(textVolumeLayout);
		mVolumeLayout.addView(linearProgressbar);
		mVolumeLayout.addView(mImageVolumeBar);

		mBottomVolumeLayout.addView(mVolumeLayout);

		// Must come after mVolumeLayout is built, because hideVolumeControl uses it.
		this.hideVolumeControl();
		// Only ACTION_DOWN toggles the panel; returning false leaves the event unconsumed.
		mImageVolumeBar.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mVideoLayoutHandler.sendEmptyMessage(101);
					if (isShowingVolumeControl()) {
						hideVolumeControl();
					} else {
						showVolumeControl();
					}
				}
				return false;
			}
		});

		// Returning true consumes every touch on the panel itself, while each touch still sends
		// message 101.
		mVolumeLayout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				mVideoLayoutHandler.sendEmptyMessage(101);
				return true;
			}
		});
		// Returns false so the SeekBar still receives the touch and can be dragged.
		mProgressbarRight.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				mVideoLayoutHandler.sendEmptyMessage(101);
				return false;
			}
		});

		mProgressbarRight
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					// fromUser is not checked, so a setVolume call that changes the level also
					// sends message 102. The nested setVolume passes the same progress, which does
					// not change the bar again.
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						Message msg = Message.obtain();
						msg.what = 102;
						msg.arg1 = progress;
						mVideoLayoutHandler.sendMessage(msg);
						setVolume(progress);
					}
				});
	}

	/**
	 * Stacks background, secondary and primary layers. The primary and secondary layers are
	 * wrapped in ClipDrawables, whose level the progress bar sets to show how much is filled. If
	 * an asset load throws, the empty catch leaves the later layers null and still builds the
	 * LayerDrawable.
	 */
	protected Drawable getGradientDrawable(int orientation) {
		Drawable progress = null;
		Drawable secondaryProgress = null;
		Drawable backgroundProgress = null;

		try {
			progress = AdUtils.createFromAsset(getContext(), "image/vast/ms_v_bar_blue_full.9.png");
			secondaryProgress = AdUtils.createFromAsset(getContext(), "image/vast/ms_v_bar_gray_full.9.png");
			backgroundProgress = AdUtils.createFromAsset(getContext(), "image/vast/ms_bar_full.9.png");
			progress.setBounds(0, 0, progress.getIntrinsicWidth(), progress
					.getIntrinsicHeight());
		} catch (Exception e) {
		}

		ClipDrawable clipDrawableProgress = new ClipDrawable(progress,
				Gravity.LEFT, orientation);
		ClipDrawable clipDrawableSecondaryProgress = new ClipDrawable(
				secondaryProgress, Gravity.LEFT, orientation);

		Drawable[] progressDrawables = { backgroundProgress,
				clipDrawableSecondaryProgress, clipDrawableProgress };
		LayerDrawable progressLayerDrawable = new LayerDrawable(
				progressDrawables);
		// These ids let the progress bar find which layer to clip for progress and for secondary
		// progress.
		progressLayerDrawable.setId(0, android.R.id.background);
		progressLayerDrawable.setId(1, android.R.id.secondaryProgress);
		progressLayerDrawable.setId(2, android.R.id.progress);

		return progressLayerDrawable;
	}

	/**
	 * Same layering as getGradientDrawable, but with the sound-bar assets for the primary and
	 * background layers.
	 */
	protected Drawable getGradientDrawableShort(int orientation) {
		Drawable progress = null;
		Drawable secondaryProgress = null;
		Drawable backgroundProgress = null;

		try {
			progress = AdUtils.createFromAsset(getContext(), "image/vast/ms_sound_bar_blue_h.9.png");
			secondaryProgress = AdUtils.createFromAsset(getContext(), "image/vast/ms_v_bar_gray_full.9.png");
			backgroundProgress = AdUtils.createFromAsset(getContext(), "image/vast/ms_sound_bar_h.9.png");
			progress.setBounds(0, 0, progress.getIntrinsicWidth(), progress
					.getIntrinsicHeight());
		} catch (Exception e) {
		}

		ClipDrawable clipDrawableProgress = new ClipDrawable(progress,
				Gravity.LEFT, orientation);
		ClipDrawable clipDrawableSecondaryProgress = new ClipDrawable(
				secondaryProgress, Gravity.LEFT, orientation);

		Drawable[] progressDrawables = { backgroundProgress,
				clipDrawableSecondaryProgress, clipDrawableProgress };
		LayerDrawable progressLayerDrawable = new LayerDrawable(
				progressDrawables);
		progressLayerDrawable.setId(0, android.R.id.background);
		progressLayerDrawable.setId(1, android.R.id.secondaryProgress);
		progressLayerDrawable.setId(2, android.R.id.progress);

		return progressLayerDrawable;
	}

	/**
	 * Callers such as the icon's touch listener read mIsShowingVolumeControl, so visibility and
	 * flag are changed together.
	 */
	public void showVolumeControl() {
		mVolumeLayout.setVisibility(View.VISIBLE);
		mIsShowingVolumeControl = true;
	}

	public void hideVolumeControl() {
		mVolumeLayout.setVisibility(View.GONE);
		mIsShowingVolumeControl = false;
	}

	protected boolean isShowingVolumeControl() {
		return mIsShowingVolumeControl;
	}

	/**
	 * Updates label, slider and both icons; level 0 shows the mute image and any other level shows
	 * the volume image. mImageVolumeBottom and mTextVolume must already be assigned.
	 */
	public void setVolume(int volume) {
		mTextVolume.setText(Integer.toString(volume));
		mProgressbarRight.setProgress(volume);

		if (volume == 0) {
			changeImage(mImageVolumeBottom, mDrawableMute);
			changeImage(mImageVolumeBar, mDrawableMute);
		} else {
			changeImage(mImageVolumeBottom, mDrawableVolume);
			changeImage(mImageVolumeBar, mDrawableVolume);
		}
	}

	/**
	 * Hook for replacing an icon's image, used by setVolume for both icons.
	 */
	protected void changeImage(ImageView image, Drawable drawable) {
		image.setImageDrawable(drawable);
	}

	/**
	 * Arguments are in seconds, e.g. 75 and 200 give "01:15 / 03:20". Minutes are never folded
	 * into hours, so 3700 shows as "61:40"; mTextViewDuration must be assigned before this is
	 * called.
	 */
	public void setTextDuration(int currentPosition, int duration) {
		mTextViewDuration.setText(String.format("%02d:%02d / %02d:%02d",
				(currentPosition / 60), (currentPosition % 60),
				(duration / 60), (duration % 60)));
	}
}
