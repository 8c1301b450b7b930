/*
 * Plays a video ad on a SurfaceView through one MediaPlayer and reports playback events to a
 * VideoListener. setVideoURI stores the address, and loadVideoURI builds a player, registers the
 * listeners and starts prepareAsync. When preparation finishes, the video size is recorded and
 * playback either starts fresh or returns to a saved position. Buffering updates drive progress
 * reports, the skip notice and quartile tracking, with mTrackingCheck making sure each event is
 * sent only once per video. The surface callbacks tie the player's life to the surface: losing the
 * surface saves the position and releases the player, and regaining it after going to the
 * background builds a new player through createVideo. setVideoListener must be called before any
 * loading, because the listener is used without a null check.
 */
package com.sec.android.ad.vast.view;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.sec.android.ad.state.MediaPlayerState;
import com.sec.android.ad.vast.VastPlayList;

/**
 * Playback is driven through start, pause, seekTo, forward and backward, because the
 * MediaPlayerControl capability methods at the end report no pausing, no seeking and a zero buffer
 * percentage.
 */
public class VastView extends SurfaceView implements MediaController.MediaPlayerControl, SurfaceHolder.Callback {
	private final static String TAG = "SamsungAdHub";
	private final static boolean DEBUG = false;

	private final AudioManager mAudioManager;

	/**
	 * Holds the last playback position read in surfaceDestroyed.
	 */
	private long mOverlayBeforePosition = 0;

	private MediaPlayer mMediaPlayer;

	private VideoListener mVideoListener;

	/**
	 * Set true in onPrepared and cleared when the surface is destroyed or the view is detached;
	 * surfaceDestroyed reads the position only while it is true.
	 */
	private boolean bPrepared = false;

	private String mVideoUri;

	/**
	 * Video pixel size multiplied by display density, used for measuring, layout and the fixed
	 * surface size.
	 */
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	private int mSurfaceWidth = 0;
	private int mSurfaceHeight = 0;

	/**
	 * One flag per tracking event index, 0 to 4. Each event is reported at most once until
	 * resetTrackingCheck clears the flags for the next playlist item.
	 */
	private boolean mTrackingCheck[] = new boolean[5];
	/**
	 * Set when the window hides after a video has been requested. It makes surfaceCreated rebuild
	 * the player and makes onPrepared restore the saved position instead of signalling a real
	 * start.
	 */
	private boolean isBackground = false;
	private boolean isFullScreen = false;

	/**
	 * isPlaying reads this recorded state rather than asking the MediaPlayer.
	 */
	public MediaPlayerState mMPState;

	/**
	 * onPrepared hides the overlay for every mode except 18.
	 */
	public int mVideoMode;
	/**
	 * Skip offset in seconds: onShowSkippable fires while the playback second lies between this
	 * value and this value plus 5.
	 */
	public int mSkipOffset;
	public VastPlayList mVastPlayList;

	public interface VideoListener {
		void onPrepared();

		void onCompletion();

		void onRealStart();

		void onShowOverlay();

		void onHideOverlay();

		void onShowProgressbar(boolean bStartPlay);

		void onHideProgressbar();

		void onLoadContent();

		void onShowSkippable();

		void onSizeChanged(int w, int h);

		void onVideoSizeChanged(int w, int h);

		void onCloseWindow(boolean bCloseImmediately, boolean bIsCompleted);

		void onTracking(int trackingEvent);

		void onSkip();

		void onError(String str);

		void onBuffering(int curPos, int remainSeconds, int bufferedPos, int bufPercent);

		void onPauseVideo();

		void onResumeVideo(boolean overlay);
	}

	// Seek position kept when the surface is destroyed; -1 after completion
	private int mPreviousSeek = 0;

	/**
	 * Lock shared by player creation and surfaceCreated, so the display is never attached to a
	 * half-built player.
	 */
	private Object mPreparingObj = new Object();

	public VastView(Context context) {
		super(context);
		mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

		// Ask the music service to pause playback
		Intent intent = new Intent("com.android.music.musicservicecommand");
		intent.putExtra("command", "pause");
		context.sendBroadcast(intent);

		// Density is cached so each video size report can be scaled to pixels.
		mDisplayMetrics = getResources().getDisplayMetrics();
		mDensity = mDisplayMetrics.density;

		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(mParams);

		// Registering the callback lets surface creation and destruction drive the player's life.
		getHolder().addCallback(this);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		getHolder().setKeepScreenOn(true);

		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();

		mMPState = new MediaPlayerState();
	}

	// Video Controller
	public void setVideoURI(final Uri uri) {
		// Marks that a video has been requested; after this, hiding the window sets isBackground
		// and runNextVideo cycles visibility.
		bFirst = false;

		mVideoUri = uri.toString();
		loadVideoURI();
	}

	private void loadVideoURI() {
		try {
			synchronized (mPreparingObj) {
				mMediaPlayer = new MediaPlayer();

				mMediaPlayer.setOnCompletionListener(mCompletionListener);
				mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
				mMediaPlayer.setOnErrorListener(mErrorListener);
				mMediaPlayer.setOnPreparedListener(mPreparedListener);
				mMediaPlayer.setOnVideoSizeChangedListener(mVideoSizeChangedListener);
				mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);

				// With no surface yet, the display is attached later in surfaceCreated, once the
				// state shows that preparation has begun.
				if (bSurfaceCreated) {
					mMediaPlayer.setDisplay(getHolder());
				}

				mMediaPlayer.setDataSource(mVideoUri);
				mMediaPlayer.setScreenOnWhilePlaying(true);

				// The state is set before prepareAsync so that surfaceCreated, running under the
				// same lock, sees that preparation has begun.
				mMPState.setCurrentVideoState(MediaPlayerState.State.MP_PREPARING);
				mMediaPlayer.prepareAsync();
			}
		} catch (Exception e) {
			Log.e(TAG, "[VastView] loadVideoUri : " + e.toString());
			// Setup failures, such as a bad data source, reach the listener as an error string.
			mVideoListener.onError("[VastView] loadVideoUri : " + e.toString());
		}
	}

	boolean bMainMediaPlayer = false;

	/**
	 * Rebuilds the player after the surface returns from the background. The display is attached
	 * unconditionally because this runs from surfaceCreated. Preparation happens only while
	 * isBackground is set.
	 */
	private void createVideo() {
		try {
			synchronized (mPreparingObj) {
				mMediaPlayer = new MediaPlayer();

				mMediaPlayer.setOnCompletionListener(mCompletionListener);
				mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
				mMediaPlayer.setOnErrorListener(mErrorListener);
				mMediaPlayer.setOnPreparedListener(mPreparedListener);
				mMediaPlayer.setOnVideoSizeChangedListener(mVideoSizeChangedListener);
				mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);

				mMediaPlayer.setDisplay(getHolder());

				if (isBackground) {
					mMediaPlayer.setDataSource(mVideoUri);
					mMediaPlayer.setScreenOnWhilePlaying(true);

					mMPState.setCurrentVideoState(MediaPlayerState.State.MP_PREPARING);
					mMediaPlayer.prepareAsync();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "[VastView] createVideo : " + e.toString());
			mVideoListener.onHideProgressbar();
			mVideoListener.onError("[VastView] createVideo : " + e.toString());
		}
	}

	public void setVideoListener(final VideoListener videoListener) {
		mVideoListener = videoListener;
	}

	public void showProgressbar(final boolean bStartPlay) {
		mVideoListener.onShowProgressbar(bStartPlay);
		requestFocus();
	}

	public int getVolume() {
		return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public void setVolume(final int currentVolume) {
		// RINGER_MODE_SILENT and RINGER_MODE_VIBRATE are below RINGER_MODE_NORMAL, so a muted
		// phone is switched to normal before the music volume is set.
		if (mAudioManager.getRingerMode() < AudioManager.RINGER_MODE_NORMAL) {
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		}

		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
				AudioManager.FLAG_PLAY_SOUND);
	}

	public int getRingerMode() {
		return mAudioManager.getRingerMode();
	}

	public void adjustVolume(final int direction) {
		mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction,
				AudioManager.FLAG_PLAY_SOUND);
	}

	public void toggleIsFullScreen() {
		isFullScreen = !isFullScreen;
	}

	public void setIsFullScreen(final boolean isFull) {
		isFullScreen = isFull;
	}

	/**
	 * Fits the video's aspect ratio inside the screen taken in landscape. For example, a 1080x1920
	 * screen becomes 1920x1080; a 640x360 video gives 1080*640/360 = 1920, which is not wider than
	 * the screen, so the surface is 1920x1080. A 400x400 video gives 1080x1080. A nonzero video
	 * size must already be known.
	 */
	public void expandScreen() {
		int screenWidth = mDisplayMetrics.widthPixels;
		int screenHeight = mDisplayMetrics.heightPixels;
		int temp = 0;

		if (screenWidth < screenHeight) {
			temp = screenWidth;
			screenWidth = screenHeight;
			screenHeight = temp;
		}

		temp = screenHeight * mVideoWidth / mVideoHeight;
		if (temp > screenWidth) {
			mSurfaceWidth = screenWidth;
			mSurfaceHeight = screenWidth * mVideoHeight / mVideoWidth;
		} else {
			mSurfaceWidth = temp;
			mSurfaceHeight = screenHeight;
		}


		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mSurfaceWidth,
				mSurfaceHeight);
		
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.setLayoutParams(layoutParams);
	}

	/**
	 * Returns the layout to the density-scaled video size, centred in the parent.
	 */
	public void reduceScreen() {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mVideoWidth, mVideoHeight);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.setLayoutParams(layoutParams);
	}

	/**
	 * Clamps at the duration. For example, position 58000 plus 10000 with a 60000 duration seeks
	 * to 60000.
	 */
	public void forward(final int forward) {
		int pos = mMediaPlayer.getCurrentPosition();
		pos += forward;

		if (pos > mMediaPlayer.getDuration()) {
			pos = mMediaPlayer.getDuration();
		}

		seekTo(pos);
	}

	public void backward(final int backward) {
		int pos = mMediaPlayer.getCurrentPosition();
		pos -= backward;

		// Clamps at the start, so stepping back past zero seeks to 0.
		if (pos < 0) {
			pos = 0;
		}

		seekTo(pos);
	}

	/**
	 * Pauses, then loads the next playlist item if there is one, or asks the listener to close,
	 * passing forceClose. Nothing happens when no playlist is set.
	 */
	public void runNextVideo(final boolean forceClose) {
		pause();

		if (mVastPlayList != null) {
			if (mVastPlayList.hasNextPlayList()) {

				if (bFirst == false) {
					// Hiding and showing a SurfaceView drops and recreates its surface, so
					// surfaceDestroyed releases the current player before the next item loads.
					setVisibility(View.GONE);
					setVisibility(View.VISIBLE);
				} else {
					bFirst = false;
				}
				resetTrackingCheck();

				showProgressbar(true);
				mVideoListener.onLoadContent();

				// Alternates on each advance to the next item.
				if (bMainMediaPlayer) {
					bMainMediaPlayer = false;
				} else {
					bMainMediaPlayer = true;
				}
			} else {
				mVideoListener.onCloseWindow(forceClose, false);
			}
		}
	}

	// For MediaPlayer [S] ---------------------------------
	public void release() {
		// The state is marked destroyed before reset so that observers of mMPState see the
		// teardown.
		if (mMediaPlayer != null) {
			mMPState.setCurrentVideoState(MediaPlayerState.State.MP_DESTROY);
			reset();
			mMediaPlayer.release();
		}
	}

	private void reset() {
		if (mMediaPlayer != null) {
			try {
				mMPState.setCurrentVideoState(MediaPlayerState.State.MP_IDLE);
				// An IllegalStateException from reset is swallowed, so release still proceeds.
				mMediaPlayer.reset();
			} catch (IllegalStateException e) {
			}
		}
	}

	// For MediaPlayer [E] -------------------------------

	private void resetTrackingCheck() {
		for (int i = 0; i < mTrackingCheck.length; i++) {
			mTrackingCheck[i] = false;
		}
	}

	public int getVideoWidth() {
		return mVideoWidth;
	}

	public int getVideoHeight() {
		return mVideoHeight;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		switch (visibility) {
		case View.VISIBLE:
			break;
		case View.GONE:
		case View.INVISIBLE:
			if (bFirst == false) {
				isBackground = true;
			}
			break;
		}

		super.onWindowVisibilityChanged(visibility);
	}

	private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			pause();
			// 1000 flushes any tracking events not yet sent. A mPreviousSeek of -1 stops
			// surfaceDestroyed from saving the final position, so a rebuilt player starts from the
			// beginning.
			runTracking(1000);
			mPreviousSeek = -1;

			mVideoListener.onCompletion();

			// A recorded error makes the advance force-close when no next item exists; the flag is
			// consumed here.
			if (isError) {
				isError = false;
				runNextVideo(true);
			} else {
				runNextVideo(false);
			}
		}
	};

	private final MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
			StringBuffer buf = new StringBuffer();
			buf.append("Media Player error, framewrok_err: ").append(framework_err)
					.append(" impl_err: ").append(impl_err);

			isError = true;
			mVideoListener.onError(buf.toString());

			// Returning true marks the error as handled, so the framework does not call
			// onCompletion for it. isError stays set until the next completion or a detach.
			return true;
		}
	};

	public boolean isError = false;

	DisplayMetrics mDisplayMetrics;
	float mDensity;

	private final MediaPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			// For example, a 320-pixel-wide video at density 2.0 is stored as 640. The fixed size
			// is applied only when both sides are nonzero, and the listener receives the view's
			// current size, not the video's.
			mVideoWidth = (int) (mp.getVideoWidth() * mDensity);
			mVideoHeight = (int) (mp.getVideoHeight() * mDensity);

			if (mVideoWidth != 0 && mVideoHeight != 0) {
				getHolder().setFixedSize(mVideoWidth, mVideoHeight);
			}

			mVideoListener.onVideoSizeChanged(getWidth(), getHeight());
		}
	};

	private final MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
		public void onSeekComplete(MediaPlayer mp) {
		}
	};

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
		int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
		if (mVideoWidth > 0 && mVideoHeight > 0) {

			if (mVideoWidth * height > width * mVideoHeight) {
				height = width * mVideoHeight / mVideoWidth;
			} else if (mVideoWidth * height < width * mVideoHeight) {
				width = height * mVideoWidth / mVideoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mVastPlayList != null) {
			mVastPlayList.resetPlayList();
		}

		isBackground = false;

		bFirst = true;
		isFullScreen = false;
		isError = false;
		bPrepared = false;

		mPreviousSeek = 0;

		super.onDetachedFromWindow();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		getHolder().setFixedSize(w, h);
		// The listener call goes through a Handler message, so it runs on a later turn of this
		// thread's looper rather than inside the size-change pass.
		Message msg = Message.obtain();
		msg.arg1 = w;
		msg.arg2 = h;

		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mVideoListener.onSizeChanged(msg.arg1, msg.arg2);
			}
		}.sendMessage(msg);
	}

	boolean bFirst = true;
	boolean bBackground = false;

	MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		// The player is not started here. In the background path the saved position is restored;
		// pause then does nothing because the state is PREPARED, and the listener is told to
		// resume without an overlay.
		public void onPrepared(MediaPlayer mp) {
			bPrepared = true;
			mVideoWidth = (int) (mp.getVideoWidth() * mDensity);
			mVideoHeight = (int) (mp.getVideoHeight() * mDensity);

			mMPState.setCurrentVideoState(MediaPlayerState.State.MP_PREPARED);
			mVideoListener.onPrepared();

			if (isBackground) {
				isBackground = false;

				if (mPreviousSeek > 0) {
					mMediaPlayer.seekTo(mPreviousSeek);
				}

				pause();
				mVideoListener.onResumeVideo(false);
			} else {
				mVideoListener.onRealStart();
			}
			// Cleared so a later surface loss saves a fresh position.
			mPreviousSeek = 0;

			if (mVideoMode != 18) {
				mVideoListener.onHideOverlay();
			}
		}
	};


	private final MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			// Updates are ignored unless the recorded state is playing.
			if (isPlaying() == false) {
				return;
			}

			int curPos = mp.getCurrentPosition();
			int duration = mp.getDuration();

			// For example, curPos 15000 and duration 60000 give 25, which falls in the
			// first-quartile band. The listener then gets 45 seconds remaining and, at 50%
			// buffered, a buffered position of 30000.
			int durationPer = (int) (((float) curPos / (float) duration) * 100);


			mVideoListener.onBuffering(curPos, (duration - curPos) / 1000, (duration * percent) / 100, percent);

			// With a skip offset of 5, any position from 5000 to 10999 ms qualifies, since integer
			// division gives 5 to 10.
			if (curPos / 1000 >= mSkipOffset && curPos / 1000 <= mSkipOffset + 5) {
				mVideoListener.onShowSkippable();
			}

			runTracking(durationPer);
		}
	};

	// percent == 1000 marks completion and reports every event not sent yet
	private void runTracking(final int percent) {
		// Bands: 0–9 sends 11 then 0; 20–30 sends 1; 45–54 sends 2; 70–79 sends 3. Percentages
		// between the bands send nothing.
		if (percent >= 20 && percent <= 30) {
			if (mTrackingCheck[1] == false) {
				mTrackingCheck[1] = true;
				mVideoListener.onTracking(1);
			}
		} else if (percent >= 45 && percent < 55) {
			if (mTrackingCheck[2] == false) {
				mTrackingCheck[2] = true;
				mVideoListener.onTracking(2);
			}
		} else if (percent >= 70 && percent < 80) {
			if (mTrackingCheck[3] == false) {
				mTrackingCheck[3] = true;
				mVideoListener.onTracking(3);
			}
		} else if (percent >= 0 && percent < 10) {
			if (mTrackingCheck[0] == false) {
				mTrackingCheck[0] = true;
				mVideoListener.onTracking(11);
				mVideoListener.onTracking(0);
			}
		} else if (percent == 1000) {
			// Fills in the missing events 0 to 3 in order, with 11 before 0, and then sends 4
			// last.
			for (int i = 0; i <= 3; i++) {
				if (mTrackingCheck[i] == false) {
					mTrackingCheck[i] = true;

					if (i == 0) {
						mVideoListener.onTracking(11);
					}

					mVideoListener.onTracking(i);
				}
			}

			if (mTrackingCheck[4] == false) {
				mTrackingCheck[4] = true;
				mVideoListener.onTracking(4);
			}
		}
	}

	// For SurfaceHolder [S]--------------------------
	private boolean bSurfaceCreated = false;

	public void surfaceCreated(SurfaceHolder holder) {
		// Records that a surface exists, so loadVideoURI can attach its display immediately.
		bSurfaceCreated = true;

		// For Background [S]
		if (isBackground) {
			// Before any video has been requested there is no saved video to rebuild.
			if (bFirst) {
				return;
			}

			showProgressbar(true);
			createVideo();
		} else {

			synchronized (mPreparingObj) {
				// Reattaches the existing player once it has at least begun preparing, because
				// loadVideoURI skips setDisplay when no surface exists.
				if (mMPState.getCurrentMPStateValue() >= MediaPlayerState.State.MP_PREPARING.getValue()) {
					mMediaPlayer.setDisplay(holder);
				}
			}
		}
		// For Background [E]
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mSurfaceWidth = width;
		mSurfaceHeight = height;
	}

	/**
	 * The player is released on every surface loss, so showing the video again needs createVideo
	 * or a new load.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		bSurfaceCreated = false;

		if (mMediaPlayer != null) {
			// Back Previous Seek Position
			if (bPrepared) {
				mOverlayBeforePosition = mMediaPlayer.getCurrentPosition();
				// A value of -1 left by completion is kept, so a finished video is not resumed at
				// its end.
				if (mPreviousSeek >= 0) {
					mPreviousSeek = (int) mOverlayBeforePosition;
				}
			}

			if (isPlaying()) {
				pause();
			}

			bPrepared = false;

			release();
		}
	}

	public void start() {
		if (mMediaPlayer != null) {
			try {
				// The state is recorded before the call; an IllegalStateException leaves it
				// recorded as started.
				mMPState.setCurrentVideoState(MediaPlayerState.State.MP_START);
				mMediaPlayer.start();
			} catch (IllegalStateException e) {
			}
		}
	}

	public void pause() {
		if (mMediaPlayer != null) {
			try {
				// Pauses only when the recorded state says playing, so repeated calls are
				// harmless.
				if (isPlaying()) {
					mMPState.setCurrentVideoState(MediaPlayerState.State.MP_PAUSE);
					mMediaPlayer.pause();
				}
			} catch (IllegalStateException e) {
			}
		}
	}

	public int getDuration() {
		if (mMediaPlayer != null) {
			return mMediaPlayer.getDuration();
		}
		// Returns 0 when there is no player.
		return 0;
	}

	public int getCurrentPosition() {
		if (mMediaPlayer != null) {
			return mMediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	public void seekTo(int pos) {
		if (mMediaPlayer != null) {
			mMediaPlayer.seekTo(pos);
		}
	}

	public boolean isPlaying() {
		// Reflects what start and pause recorded, not a live query of the player.
		if (mMPState.isPlaying()) {
			return true;
		}
		return false;
	}

	public int getAudioSessionId() {
		if (mMediaPlayer != null) {
			return mMediaPlayer.getAudioSessionId();
		}
		return 0;
	}

	public int getBufferPercentage() {
		return 0;
	}

	public boolean canPause() {
		return false;
	}

	public boolean canSeekBackward() {
		return false;
	}

	public boolean canSeekForward() {
		return false;
	}
	// For SurfaceHolder [E]--------------------------
}
