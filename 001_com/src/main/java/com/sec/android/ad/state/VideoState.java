/*
 * Holds a video ad's playback state together with six visibility flags for the progress bar,
 * controller, ad controller, overlay, skippable element and full-screen mode. Each predicate
 * compares against a single state, and the flags are plain setters and getters with no link to the
 * playback state.
 */
package com.sec.android.ad.state;

public class VideoState{
	public enum State {
		VIDEO_LOADING,
		VIDEO_PLAYING,
		VIDEO_IDLE,
		VIDEO_PAUSED,
		VIDEO_DESTROYED
	};
	
	private State mCurrentVideoState;
	private boolean bProgressbar = false;
	private boolean bController = false;
	private boolean bAdController = false;
	private boolean bShowingOverlay = false;
	private boolean bShowingSkippable = false;
	private boolean bFullScreen = false;

	public boolean isLoading() {
		return (mCurrentVideoState == State.VIDEO_LOADING) ? true : false;
	}
	public boolean isPlaying() {
		return (mCurrentVideoState == State.VIDEO_PLAYING) ? true : false;
	}
	public boolean isPaused() {
		return (mCurrentVideoState == State.VIDEO_PAUSED) ? true : false;
	}
	public boolean isDestroyed() {
		return (mCurrentVideoState == State.VIDEO_DESTROYED) ? true : false;
	}
	/**
	 * Any value is accepted with no transition check; passing null makes isLoading, isPlaying,
	 * isPaused and isDestroyed all return false.
	 */
	public void setCurrentVideoState(State s) {
		mCurrentVideoState = s;
	}
	public State getCurrentVideoState() {
		return mCurrentVideoState;
	}
	
	public void setShowingOverlay(boolean b) {
		bShowingOverlay = b;
	}
	public void setShowingProgressbar(boolean b) {
		bProgressbar = b;
	}
	public void setShowingController(boolean b) {
		bController = b;
	}
	public void setShowingSkippable(boolean b) {
		bShowingSkippable = b;
	}
	public void setShowingAdController(boolean b) {
		bAdController = b;
	}
	public void setIsFullScreen(boolean b) {
		bFullScreen = b;
	}
	public boolean isShowingProgressbar() {
		return bProgressbar;
	}
	public boolean isShowingController() {
		return bController;
	}
	public boolean isShowingOverlay() {
		return bShowingOverlay;
	}
	public boolean isShowingSkippable() {
		return bShowingSkippable;
	}
	public boolean isShowingAdController() {
		return bAdController;
	}
	public boolean isFullScreen() {
		return bFullScreen;
	}
	public VideoState() {
		mCurrentVideoState = State.VIDEO_IDLE;
	}

	/**
	 * Returns the instance to the same condition the constructor leaves it in: VIDEO_IDLE with
	 * every flag false.
	 */
	public void clearData() {
		mCurrentVideoState = State.VIDEO_IDLE;
		bProgressbar = false;
		bController = false;
		bAdController = false;
		bShowingOverlay = false;
		bShowingSkippable = false;
		bFullScreen = false;
	}
}
