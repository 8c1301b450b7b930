/*
 * Tracks an ad's current lifecycle state plus the one before it, so a caller can step back once
 * with setBackState. It also holds separate stop, init, inventory and screen-off flags. setAdState
 * moves the current value into the previous slot before overwriting it.
 */
package com.sec.android.ad.state;

public class AdState {
	private final String TAG = "SamsungAdHub";
	private final boolean DEBUG = false;
	
	public static enum State {
		AD_READY,
		AD_LOADING,
		AD_CLICK,
		AD_EXPAND,
		AD_IDLE
	};
	
	private State mCurrentAdState;
	private State mBeforeAdState;
	/**
	 * @param init set initial ad state
	 */
	public AdState(State init) {
		// Both slots start equal, so setBackState before any setAdState leaves the state
		// unchanged.
		mCurrentAdState = mBeforeAdState = init;
	}
	/**
	 * @param state seting next ad state
	 */
	public void setAdState(State state) {
		mBeforeAdState = mCurrentAdState;
		mCurrentAdState = state;
	}
	public void setBackState() {
		// Only one step of history is kept: after READY, LOADING, CLICK, this returns to LOADING,
		// and a second call stays at LOADING because the previous slot is not changed.
		mCurrentAdState = mBeforeAdState;
	}

	public State getAdState() {
		return mCurrentAdState;
	}
	
	public boolean isClick() {
		return (State.AD_CLICK == mCurrentAdState) ? true : false;
	}
	public boolean isReady() {
		return (State.AD_READY == mCurrentAdState) ? true : false;
	}
	public boolean isLoading() {
		return (State.AD_LOADING == mCurrentAdState) ? true : false;
	}
	public boolean isIdle() {
		return (State.AD_IDLE == mCurrentAdState) ? true : false;
	}
	public boolean isExpand() {
		return (State.AD_EXPAND == mCurrentAdState) ? true : false;
	}
	
	// init ad state
	private boolean isStop = true;
	private boolean isInit = false;
	private boolean isLackInventory = false;
	private boolean isOffScreen = false;
	/**
	 * isStop starts as true, so isStopAd reports stopped until this is called with false.
	 */
	public void setIsStopAd(boolean stopAd) {
		isStop = stopAd;
	}
	public boolean isStopAd() {
		return isStop;
	}
	public void setIsScreenOff(boolean isScreenOff) {
		isOffScreen = isScreenOff;
	}
	public boolean isScreenOff() {
		return isOffScreen;
	}
	public void setIsLackOfInventory(boolean isLack) {
		isLackInventory = isLack;
	}
	public boolean isLackOfInventory() {
		return isLackInventory;
	}
	public void setIsInitAd(boolean isInit) {
		this.isInit = isInit;
	}
	public boolean isInitAd() {
		return isInit;
	}
}
