/*
 * Reads and writes the shake-motion switches in system settings and relays shake start and stop
 * events from the motion recognition service to one MotionListener. The constructor looks up the
 * service and leaves it null when the device lacks it. setMotionListener registers or unregisters
 * the internal MRListener, which forwards the two shake codes. The settings are checked only when
 * a listener is set, so master_motion and motion_shake must already be 1 then for events to
 * arrive.
 */
package com.sec.android.widgetapp.motion;

import android.content.Context;
import android.hardware.motion.MREvent;
import android.hardware.motion.MRListener;
import android.hardware.motion.MotionRecognitionManager;
import android.provider.Settings;
import android.util.Log;

public class MotionManager {

	public interface MotionListener {
		void shakeStart();
		void shakeStop();
	}

	public static final int NONE = -1;
	public static final int OFF = 0;
	public static final int ON = 1;
	
	private Context mContext = null;
	private MotionListener mMotionListener = null;
	private MotionRecognitionManager mMotionRecognitionManager = null;
	/**
	 * Any other motion code matches no case and is ignored.
	 */
	private MRListener mMrListener = new MRListener() {

		// use only MOTION_SHAKE 
		@Override
		public void onMotionListener(MREvent event) {
			switch (event.getMotion()) {
			case 35: // SHAKE_START
				Log.d(MotionManager.class.getPackage().getName(), "SHAKE_START");
				if (mMotionListener == null) {
					Log.d(MotionManager.class.getPackage().getName(), "Motion Listener Null");
				} else {
					mMotionListener.shakeStart();
				}
				break;

			case 36: // SHAKE_STOP
				Log.d(MotionManager.class.getPackage().getName(), "SHAKE_STOP");
				if (mMotionListener == null) {
					Log.d(MotionManager.class.getPackage().getName(), "Motion Listener Null");
				} else {
					mMotionListener.shakeStop();
				}
				break;
			}
		}

	};

	public MotionManager(Context context) {
		this.mContext = context;
		try {			
			// A null manager, whether from a missing service or a caught error, makes
			// setMotionListener skip registration and unregistration.
			this.mMotionRecognitionManager = (MotionRecognitionManager) this.mContext.getSystemService("motion_recognition");
		} catch (NoClassDefFoundError e) {
			Log.e(MotionManager.class.getPackage().getName(), "Not support Motion");
			mMotionRecognitionManager = null;
			e.printStackTrace();
		} catch (Exception e2) {
			Log.e(MotionManager.class.getPackage().getName(), "Not support Motion");
			mMotionRecognitionManager = null;
			e2.printStackTrace();
		}
	}

	public int isMotionEngine() {
		// Stays -1, matching NONE, when the setting has never been written; otherwise the stored
		// value, which this class's setters write as 0 or 1.
		int result = -1;
		try {
			result = Settings.System.getInt(mContext.getContentResolver(), "master_motion");
		} catch (Settings.SettingNotFoundException e) {
			Log.d(MotionManager.class.getPackage().getName(), "SettingNotFoundException : MASTER_MOTION");
			e.printStackTrace();
		}
		return result;
	}

	public int isMotionShake() {
		int result = -1;
		try {
			result = Settings.System.getInt(mContext.getContentResolver(), "motion_shake");
		} catch (Settings.SettingNotFoundException e) {
			Log.d(MotionManager.class.getPackage().getName(), "SettingNotFoundException : MOTION_SHAKE");
			e.printStackTrace();
		}
		return result;
	}

	public int isMotionShakeRefreshGuideShowAgain() {
		int result = -1;
		try {
			result = Settings.System.getInt(mContext.getContentResolver(), "motion_shake_refresh_guide_show_again");
		} catch (Settings.SettingNotFoundException e) {
			Log.d(MotionManager.class.getPackage().getName(), "SettingNotFoundException : MOTION_SHAKE_REFRESH_GUIDE_SHOW_AGAIN");
			e.printStackTrace();
		}
		return result;
	}

	public void setMotionEngine(boolean power) {
		if (!power) {
			// Both keys get the same value, but isMotionEngine reads back only master_motion.
			Settings.System.putInt(mContext.getContentResolver(), "master_motion", 0);
			Settings.System.putInt(mContext.getContentResolver(), "motion_engine", 0);
			return;
		}
		Settings.System.putInt(mContext.getContentResolver(), "master_motion", 1);
		Settings.System.putInt(mContext.getContentResolver(), "motion_engine", 1);
	}

	public void setMotionListener(MotionListener listener) {
		if (listener != null) {
			// Registration needs the service and both settings at 1. If any check fails, the
			// listener is still stored below but never receives events.
			if (this.mMotionRecognitionManager != null && isMotionEngine() == 1) {
				if (isMotionShake() == 1) {
					this.mMotionRecognitionManager.registerListener(mMrListener, 1);
				}
			}
		} else if (this.mMotionRecognitionManager != null) {
			mMotionRecognitionManager.unregisterListener(mMrListener);
		}
		mMotionListener = listener;
	}

	public void setMotionShake(boolean power) {
		if (!power) {
			Settings.System.putInt(mContext.getContentResolver(), "motion_shake", 0);
			return;
		}
		Settings.System.putInt(mContext.getContentResolver(), "motion_shake", 1);
	}

	/**
	 * The show-again flag is only stored and read back here; nothing in this class acts on it.
	 */
	public void setMotionShakeRefreshGuideShowAgain(boolean power) {
		if (!power) {
			Settings.System.putInt(mContext.getContentResolver(), "motion_shake_refresh_guide_show_again", 0);
			return;
		}
		Settings.System.putInt(mContext.getContentResolver(), "motion_shake_refresh_guide_show_again", 1);
	}
}
