/*
 * Holds a media player's state as an ordered enum whose numeric values drive the control check; it
 * starts at MP_IDLE and clearData resets it there.
 */
package com.sec.android.ad.state;

public class MediaPlayerState {
	public static enum State {
		MP_IDLE(0),
		MP_DESTROY(1),
		MP_PREPARING(2),	
		MP_PREPARED(3),		
		MP_START(4),		
		MP_PAUSE(5);	
		
		int value;
		State(int v) {
			value = v;
		}
		public int getValue() {
			return value;
		}
	}
	
	private State mCurrentVideoState = State.MP_IDLE;
	public boolean isMPControlPossible() {
		// Control is allowed from MP_PREPARED (3) upward, so PREPARED, START and PAUSE pass while
		// IDLE, DESTROY and PREPARING do not; renumbering the values would change this.
		return (mCurrentVideoState.getValue() >= State.MP_PREPARED.getValue())  ? true : false;
	}	
	public boolean isPlaying() {
		return (mCurrentVideoState == State.MP_START) ? true : false;
	}
	public void setCurrentVideoState(State s) {
		mCurrentVideoState = s;
	}
	public State getCurrentVideoState() {
		return mCurrentVideoState;
	}
	public int getCurrentMPStateValue() {
		return mCurrentVideoState.getValue();
	}
	public void clearData(){
		mCurrentVideoState = State.MP_IDLE;
	}
}
