/*
 * Shows a full-screen ad view that was handed over through static setters before launch, and picks
 * layout and orientation from the intent's "mode" extra. onCreate moves the stored view into a
 * black, centred layout and gives it an ActivityHandler and the root frame. It then asks the view
 * to show, preloading first in video mode. The child drives the activity by messages: one code
 * finishes it, and others show or hide a loading overlay whose form depends on the mode.
 * Lifecycle, back key and close events go to the child, and auto-rotate turned on for video is
 * turned back off in onDestroy.
 */
package com.sec.android.ad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cyvomex.view.CyvomexView;
import com.sec.android.ad.container.AdActivityInterface;
import com.sec.android.ad.container.AdMessageHandler;
import com.sec.android.ad.util.AdUtils;

import java.io.IOException;

public class AdActivity extends Activity {
	private static final String TAG = "SamsungAdHub";
	private static final boolean DEBUG = false;

	private FrameLayout mMainFrameLayout;
	private RelativeLayout mMainLayout;
	/**
	 * Static so the ad view can be set before the activity exists; interstitial and expandable
	 * modes both read it.
	 */
	private static View mChildViewInterstitial;
	private AdActivityInterface mChildInterface;
	private static View mChildViewVideoView;

	public static final int MODE_INTERSTITIAL = 1001;
	public static final int MODE_VIDEO = 1002;
	public static final int MODE_EXPANDABLE = 1003;

	/**
	 * Set once in onCreate from the "mode" extra. It is 0 when the extra is absent, which matches
	 * no mode and sends the progress methods to their dialog branch.
	 */
	private int mActivityMode;
	
	// Variables for retaining the settings of the Rotation
	// Sensor(ACCELEROMETER)
	private boolean mbRotationSensorChanged = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mMainLayout = new RelativeLayout(this);
		mMainLayout.setBackgroundColor(Color.BLACK);
		mMainLayout.setGravity(Gravity.CENTER);
		mMainLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mMainLayout.removeAllViews();

		mMainFrameLayout = new FrameLayout(this);
		mMainFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The frame is the content root passed to the child through obtainMainView; the ad and any
		// loading overlay go into the inner relative layout.
		mMainFrameLayout
				.addView(mMainLayout, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

		setContentView(mMainFrameLayout);

		// Get mode from the Intent that started this activity.
		mActivityMode = getIntent().getIntExtra("mode", 0);
		int subMode = getIntent().getIntExtra("subMode", 0);

		if (mActivityMode == MODE_INTERSTITIAL) {
			// The view may still be attached to an earlier layout. removeAllViews on that parent
			// detaches it, and any siblings, so addView does not throw for a view that already has
			// a parent.
			if (mChildViewInterstitial != null) {
				ViewGroup v = (ViewGroup) mChildViewInterstitial.getParent();
				if (v != null)
					v.removeAllViews();
				mMainLayout.addView(mChildViewInterstitial);
				mChildInterface = (AdActivityInterface) mChildViewInterstitial;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				// Without a stored view the activity finishes, and mChildInterface stays null, so
				// the setup block below is skipped.
				finishActivity();
			}
		} else if (mActivityMode == MODE_VIDEO) {
			// Check Rotation Sensor Setting.
			if (Settings.System.getInt(getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 0) == 0) {
				Settings.System.putInt(getContentResolver(),
						Settings.System.ACCELEROMETER_ROTATION, 1);
				mbRotationSensorChanged = true;
			}
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

			if (mChildViewVideoView == null) {
				finishActivity();
				return;
			}
			ViewGroup v = (ViewGroup) mChildViewVideoView.getParent();
			if (v != null)
				v.removeAllViews();
			mMainLayout.addView(mChildViewVideoView);
			mChildInterface = (AdActivityInterface) mChildViewVideoView;
			// subMode comes from the "subMode" extra, 0 when absent, and is passed to the child
			// unchanged.
			mChildInterface.setMode(subMode);
		} else if (mActivityMode == MODE_EXPANDABLE) {
			if (mChildViewInterstitial != null) {
				ViewGroup v = (ViewGroup) mChildViewInterstitial.getParent();
				if (v != null)
					v.removeAllViews();
				mMainLayout.addView(mChildViewInterstitial);
				mChildInterface = (AdActivityInterface) mChildViewInterstitial;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				finishActivity();
			}

		}

		// The handler and root frame are set before showAd, so a child that sends messages or adds
		// views while showing already has both.
		if (mChildInterface != null) {
			mChildInterface.setActivityHandler(new ActivityHandler());
			mChildInterface.obtainMainView(mMainFrameLayout);

			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			if (mActivityMode != MODE_VIDEO) {
				mChildInterface.showAd();
			} else {
				mChildInterface.preloadAd();
				mChildInterface.showAd();
			}
		}
	}

	/**
	 * Masks the size bits of screenLayout and compares them with XLARGE, so only extra-large
	 * screens return true; normal or large screens give false.
	 */
	public boolean isXLargeScreen() {
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			return true;
		}
		return false;
	}

	/**
	 * The view must be a CyvomexView or the cast throws. If its user agent lacks "mobile", the
	 * result is 3 for any rotation. Otherwise rotation 0 or 90 gives 90, 180 or 270 gives 270, and
	 * any other value gives -1.
	 */
	private int getOrientation(View v) {
		int displayRotation = getWindowManager().getDefaultDisplay().getOrientation();

		String UA = ((CyvomexView) v).getSettings().getUserAgentString();

		boolean isTablet = (UA.toLowerCase().contains("mobile")) ? false : true;

		int ret = -1;
		if (isTablet) {
			// Tablets yield the same value for every rotation.
			ret = 3;
		} else {
			switch (displayRotation) {
			case Surface.ROTATION_0:
			case Surface.ROTATION_90:
				ret = 90;
				break;
			case Surface.ROTATION_180:
			case Surface.ROTATION_270:
				ret = 270;
				break;
			default:
				break;
			}
		}
		return ret;
	}

	/**
	 * Handles the child's messages. What 11 finishes the activity; 21 shows the loading overlay,
	 * full-screen when arg1 is 100 and the small form otherwise (e.g. arg1 50); 22 hides it. Other
	 * codes are ignored.
	 */
	class ActivityHandler extends AdMessageHandler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				finishActivity();
				break;

			case 21:
				if (msg.arg1 == 100)
					showProgressBar(true);
				else
					showProgressBar(false);
				break;

			case 22:
				hideProgressBar();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Call this before starting the activity in interstitial or expandable mode; the reference
	 * outlives the activity until it is replaced.
	 */
	public static synchronized void setChildInterstitial(View v) {
		mChildViewInterstitial = v;
	}

	public static synchronized void setChildVideoView(View v) {
		mChildViewVideoView = v;
	}

	private void finishActivity() {
		finish();
	}

	private ProgressDialog progressDialog = null;
	private ProgressBar mProgressBar = null;
	RelativeLayout mLoadingLayout;
	RelativeLayout mLoadingImageLayout;
	RelativeLayout mLoadingTextLayout;
	ImageView mLoadingImageView;
	AnimationDrawable mAniCircle;


	/**
	 * Video mode reuses one overlay. Interstitial and expandable build a fresh centred ProgressBar
	 * on every call and add it over the ad. Any other mode uses a ProgressDialog. bFullScreen
	 * matters only in video mode.
	 */
	private void showProgressBar(boolean bFullScreen) {
		if (mActivityMode == MODE_VIDEO) {
			showVideoLoading(bFullScreen);
		} else if (mActivityMode == MODE_INTERSTITIAL || mActivityMode == MODE_EXPANDABLE) {
			RelativeLayout.LayoutParams relativeParams2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			relativeParams2.addRule(RelativeLayout.CENTER_IN_PARENT);

			mLoadingLayout = new RelativeLayout(getApplicationContext());
			mLoadingLayout.setLayoutParams(relativeParams2);
			
			RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			mProgressBar = new ProgressBar(getApplicationContext(), null, android.R.attr.progressBarStyleLarge);
			mProgressBar.setLayoutParams(relativeParams);
			mProgressBar.setVisibility(View.VISIBLE);

			mLoadingLayout.addView(mProgressBar);

			mMainLayout.addView(mLoadingLayout);

		} else{
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
			}
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("Loading..");
			progressDialog.show();
		}
	}

	private void showVideoLoading(boolean bFullScreen){
		// Sizes scale with the control rate. At a rate of 1.5 the spinner box is 80*1.5 = 120 px
		// and the text image is 265 by 24 px, while the 88 px bottom padding stays unscaled.
		int size = 80;
		float sizeRate = AdUtils
				.getControlSizeRate(getApplicationContext());
		int loadingSize = (int) (size * sizeRate);
		Context context = getApplicationContext();

		// The overlay is built only on the first call. Later calls just make it visible and
		// restart the animation, so bFullScreen on later calls has no effect.
		if (mLoadingLayout == null) {
			RelativeLayout.LayoutParams relativeParams2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			relativeParams2.addRule(RelativeLayout.CENTER_IN_PARENT);

			mLoadingLayout = new RelativeLayout(getApplicationContext());
			mLoadingLayout.setLayoutParams(relativeParams2);

			RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(
					loadingSize, loadingSize);

			webParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			mLoadingImageLayout = new RelativeLayout(getApplicationContext());
			mLoadingImageLayout.setGravity(Gravity.CENTER);
			mLoadingImageLayout.setLayoutParams(webParams);
			mLoadingImageLayout.setBackgroundColor(Color.BLACK);

			mLoadingImageView = new ImageView(this);
			mLoadingImageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			mAniCircle = getLoadingAnimation();
			mLoadingImageView.setBackgroundDrawable(mAniCircle);
			mLoadingImageLayout.addView(mLoadingImageView);

			// The full-screen form adds a text image near the bottom, a black background over the
			// ad, and focusability. The small form shows only the spinner box.
			if (bFullScreen) {
				int sizeBottomPadding = 88;
				int sizeLoadingTextWidth = (int) (177 * sizeRate);
				int sizeLoadingTextHeight = (int) (16 * sizeRate);

				ImageView imageLoadingText = new ImageView(this);

				// The height covers padding plus text, e.g. 88 + 24 = 112 at rate 1.5, so the text
				// sits 88 px above the bottom edge.
				RelativeLayout.LayoutParams loadingTextParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						sizeBottomPadding + sizeLoadingTextHeight);

				loadingTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

				mLoadingTextLayout = new RelativeLayout(getApplicationContext());
				mLoadingTextLayout.setLayoutParams(loadingTextParams);
				mLoadingTextLayout.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.BOTTOM);
				mLoadingTextLayout.setPadding(0, 0, 0, sizeBottomPadding);

				// If the asset fails to load, the image view stays empty and the overlay still
				// shows.
				try {
					Drawable d = AdUtils.createFromAsset(context, "image/vast/m_loading_text.png");

					Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
					d = new BitmapDrawable(getResources(),
							Bitmap.createScaledBitmap(bitmap,
									sizeLoadingTextWidth,
									sizeLoadingTextHeight, true));
					imageLoadingText.setImageDrawable(d);
				} catch (IOException e) {
				}

				mLoadingTextLayout.addView(imageLoadingText);
				mLoadingLayout.addView(mLoadingTextLayout);
				
				mLoadingLayout.setBackgroundColor(Color.BLACK);
				mLoadingLayout.setFocusable(true);

			}

			// The spinner box is added after the text layout, so it draws on top of it.
			mLoadingLayout.addView(mLoadingImageLayout);
			mMainLayout.addView(mLoadingLayout);

			// Consume all touches while loading.
			mLoadingLayout.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}

		mLoadingImageLayout.setVisibility(View.VISIBLE);
		mLoadingLayout.setVisibility(View.VISIBLE);

		// Posting makes start run later from the image view's message queue, after the overlay has
		// been added, not during this call.
		mLoadingImageView.post(circleAnimationRunnable);
	}

	/**
	 * One runnable is reused for every start; it reads mAniCircle, which showVideoLoading sets
	 * before posting.
	 */
	private StartCircleAnimation circleAnimationRunnable = new StartCircleAnimation();

	class StartCircleAnimation implements Runnable {
		@Override
		public void run() {
			mAniCircle.start();
		}
	}

	/**
	 * Eight asset frames at 100 ms each, looping, give an 800 ms cycle. If a load throws, that
	 * frame and the ones after it stay null.
	 */
	private AnimationDrawable getLoadingAnimation() {
		AnimationDrawable ani = new AnimationDrawable();

		Drawable[] frame = new Drawable[8];

		try {
			frame[0] = AdUtils.createFromAsset(this, "image/vast/1.png");
			frame[1] = AdUtils.createFromAsset(this, "image/vast/2.png");
			frame[2] = AdUtils.createFromAsset(this, "image/vast/3.png");
			frame[3] = AdUtils.createFromAsset(this, "image/vast/4.png");
			frame[4] = AdUtils.createFromAsset(this, "image/vast/5.png");
			frame[5] = AdUtils.createFromAsset(this, "image/vast/6.png");
			frame[6] = AdUtils.createFromAsset(this, "image/vast/7.png");
			frame[7] = AdUtils.createFromAsset(this, "image/vast/8.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		for (int x = 0; x < 8; x++) {
			ani.addFrame(frame[x], 100);
		}

		ani.setOneShot(false);

		return ani;
	}

	/**
	 * Reverses showProgressBar by mode. Video hides the overlay and stops the animation.
	 * Interstitial and expandable hide only the most recently created ProgressBar and leave its
	 * layout attached. Otherwise the dialog is cancelled.
	 */
	private void hideProgressBar() {
		if (mActivityMode == MODE_VIDEO) {
			if (mLoadingLayout != null) {
				mLoadingLayout.setVisibility(View.GONE);
				mAniCircle.stop();
			}
		} else if ((mActivityMode == MODE_INTERSTITIAL || mActivityMode == MODE_EXPANDABLE)){
			if (mProgressBar != null)
				mProgressBar.setVisibility(View.INVISIBLE);
		
		}else{
			if (progressDialog != null)
				progressDialog.cancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && mChildInterface != null)
			res = mChildInterface.onBackKeyDown(keyCode);
		if (res)
			return super.onKeyDown(keyCode, event);
		else
			return false;
	}

	@Override
	protected void onDestroy() {
		if (mChildInterface != null) {
			mChildInterface.onClosed();
		}

		// The Rotation Sensor should be restored if it has been changed and
		// finished.
		if (mbRotationSensorChanged == true) {
			// Writes 0 only when onCreate turned auto-rotate on, which returns it to its earlier
			// off state.
			Settings.System.putInt(getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 0);
		}

		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mChildInterface != null)
			mChildInterface.onResume();
	}

	@Override
	public void onPause() {
		if (mChildInterface != null)
			mChildInterface.onPause();
		super.onPause();
	}
}
