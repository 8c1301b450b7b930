/*
 * Holds the weather widget's main-screen settings: temperature scale, refresh timing, location
 * index, notification, scroll, and a set of per-weather effect flags and frame values. Values are
 * filled either by the long constructor or one at a time through setters, and are read back
 * through getters. Only the temperature scale string, the auto refresh time and the current
 * location index cross a Parcel. writeToParcel and the Parcel constructor must keep those three in
 * the same order, and every other field takes its Java default after unparcelling. The frame
 * values given to the long constructor are first mapped through converterFPSTime.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SettingsInfoForMain implements Parcelable {
	
	/**
	 * The int setting and the String mTempScale are held separately and neither is derived from
	 * the other. The int is set by the long constructor and its setter, and the String only by
	 * setTempScale or from a parcel.
	 */
	int mTempScaleSetting;
	String mTempScale;
	int mAutoRefreshTime;
	int mCurrentLoccation;
	int mAutoScroll;
	int mNotification;
	long mNextTime;
	int mRefreshEntering;
	long mNotificationSetTime;
	String mLastSelectLocation;
	
	int mEffectSunny;
	int mEffectCloudy;
	int mEffectSnow;
	int mEffectRain;
	int mEffectThunder;
	int mEffectBlur;
	int mEffectScaleDown;
	int mEffectSensor;
	int mEffectCityChange;
	
	/**
	 * After the long constructor these hold the output of converterFPSTime, not the index that was
	 * passed in. The setters further down store their argument unchanged.
	 */
	int mEffectFPS;
	int mEffectFPS_Rain;
	int mEffectFPS_Snow;
	int mEffectFPS_Sunny;
	int mEffectFPS_Thunder;
	int mEffectFPS_Cloudy;


	public SettingsInfoForMain() {}
	/**
	 * Copies each argument into its field except mTempScale, which stays null. The six frame
	 * arguments are converted first: an effectFPS of 0 is stored as 66, 9 is stored as 16, and
	 * anything outside 0 to 9 is stored as 40.
	 */
	public SettingsInfoForMain(int tempscaleSettinsg, int autoRefreshTime, long nextTime, int autoscroll, int refreshEntering, 
			int currentLocation, int notification, long notificationSetTime, String lastSelectLocation, int effectSunny, int effectCloudy, 
			int effectSnow, int effectRain, int effectThunder, int effectBlur, int effectscaleDown, int effectsensor, int effectCityChange, int effectFPS,
			int effectFPS_Rain, int effectFPS_Snow, int effectFPS_Sunny, int effectFPS_Thunder, int effectFPS_Cloudy) {
		mTempScaleSetting = tempscaleSettinsg;
		mAutoRefreshTime = autoRefreshTime;
		mAutoScroll = autoscroll;
		mRefreshEntering = refreshEntering;
		mNextTime = nextTime;
		mCurrentLoccation = currentLocation;
		mNotification = notification;
		mNotificationSetTime = notificationSetTime;
		mLastSelectLocation = lastSelectLocation;
		mEffectRain = effectRain;
		mEffectSnow = effectSnow;
		mEffectSunny = effectSunny;
		mEffectThunder = effectThunder;
		mEffectBlur = effectBlur;
		mEffectScaleDown = effectscaleDown;
		mEffectSensor = effectsensor;
		mEffectCityChange = effectCityChange;
		mEffectCloudy = effectCloudy;
		
		mEffectFPS = converterFPSTime(effectFPS);
		mEffectFPS_Rain = converterFPSTime(effectFPS_Rain);
		mEffectFPS_Snow = converterFPSTime(effectFPS_Snow);
		mEffectFPS_Sunny = converterFPSTime(effectFPS_Sunny);
		mEffectFPS_Thunder = converterFPSTime(effectFPS_Thunder);
		mEffectFPS_Cloudy= converterFPSTime(effectFPS_Cloudy);
	}

	/**
	 * Reads exactly what writeToParcel writes, in the same order: one string, then two ints.
	 * Reordering either side shifts every later read. All other fields, including the effect flags
	 * and frame values, stay 0 or null.
	 */
	public SettingsInfoForMain(Parcel source) {
		mTempScale = source.readString();
		mAutoRefreshTime = source.readInt();
		mCurrentLoccation = source.readInt();

	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public int getTempScaleSetting() {
		return mTempScaleSetting;
	}

	public String getTempScale() {
		return mTempScale;
	}


	public int getAutoRefreshTime() {
		return mAutoRefreshTime;
	}


	public int getAutoScroll() {
		return mAutoScroll;
	}
	
	public int getRefreshEntering() {
		return mRefreshEntering;
	}


	public int getCurrentLoccation() {
		return mCurrentLoccation;
	}
	
	public int getNotification() {
		return mNotification;
	}
	
	public long getNextTime() {
		return mNextTime;
	}
	
	public long getNotificatioSetTime() {
		return mNotificationSetTime;
	}
	
	/**
	 * Reads the same field as getAutoRefreshTime, so the two getters always agree.
	 */
	public int getAutoUpdateTime() {
		return mAutoRefreshTime;
	}
	
	/**
	 * Writes the same field as setAutoRefreshTime, so whichever of the two runs last wins.
	 */
	public void setAutoUpdateTIme(int AutoRefreshTime) {
		mAutoRefreshTime = AutoRefreshTime;
	}
	
	
	public void setNotification(int notification) {
		mNotification = notification;
	}
	
	public void setAutoScroll(int autoScroll) {
		mAutoScroll = autoScroll;
	}
	
	public void setRefreshEntering(int refreshEntering ) {
		mRefreshEntering = refreshEntering;
	}
	
	public void setTempScaleSetting(int tempScaleSetting) {
		mTempScaleSetting= tempScaleSetting;
	}
	
	
	public void setTempScale(String tempScale) {
		mTempScale = tempScale;
	}


	public void setAutoRefreshTime(int autoRefreshTime) {
		mAutoRefreshTime = autoRefreshTime;
	}


	public void setCurrentLoccation(int currentLocation) {
		mCurrentLoccation = currentLocation;
	}
	
	public void setNextTime(long nextTime) {
		mNextTime = nextTime;
	}
	
	public void setNotificatioSetTime(long notificationSetTime) {
		mNotificationSetTime = notificationSetTime;
	}
	public String getLastSelectLocation() {
		return mLastSelectLocation;
	}
	public void setLastSelectLocation(String mLastSelectLocation) {
		this.mLastSelectLocation = mLastSelectLocation;
	}
	public int getmEffectSunny() {
		return mEffectSunny;
	}
	public void setmEffectSunny(int mEffectSunny) {
		this.mEffectSunny = mEffectSunny;
	}
	public int getmEffectCloudy() {
		return mEffectCloudy;
	}
	public int getmEffectSnow() {
		return mEffectSnow;
	}
	public void setmEffectSnow(int mEffectSnow) {
		this.mEffectSnow = mEffectSnow;
	}
	public int getmEffectRain() {
		return mEffectRain;
	}
	public void setmEffectRain(int mEffectRain) {
		this.mEffectRain = mEffectRain;
	}
	public int getmEffectThunder() {
		return mEffectThunder;
	}
	public void setmEffectThunder(int mEffectThunder) {
		this.mEffectThunder = mEffectThunder;
	}
	public int getmEffectBlur() {
		return mEffectBlur;
	}
	public void setmEffectBlur(int mEffectBlur) {
		this.mEffectBlur = mEffectBlur;
	}
	public int getmEffectScaleDown() {
		return mEffectScaleDown;
	}
	public void setmEffectScaleDown(int mEffectScaleDown) {
		this.mEffectScaleDown = mEffectScaleDown;
	}
	public int getmEffectSensor() {
		return mEffectSensor;
	}
	public void setmEffectSensor(int mEffectSensor) {
		this.mEffectSensor = mEffectSensor;
	}
	public int getmEffectCityChange() {
		return mEffectCityChange;
	}
	public void setmEffectCityChange(int mEffectCityChange) {
		this.mEffectCityChange = mEffectCityChange;
	}
	public int getmEffectFPS() {
		return mEffectFPS;
	}
	/**
	 * Stores the value as given, without passing it through converterFPSTime. A raw index passed
	 * here is kept as the index, unlike the values the long constructor stores.
	 */
	public void setmEffectFPS(int mEffectFPS) {
		this.mEffectFPS = mEffectFPS;
	}
	public int getmEffectFPS_Rain() {
		return mEffectFPS_Rain;
	}
	public void setmEffectFPS_Rain(int mEffectFPS_Rain) {
		this.mEffectFPS_Rain = mEffectFPS_Rain;
	}
	public int getmEffectFPS_Snow() {
		return mEffectFPS_Snow;
	}
	public void setmEffectFPS_Snow(int mEffectFPS_Snow) {
		this.mEffectFPS_Snow = mEffectFPS_Snow;
	}
	public int getmEffectFPS_Sunny() {
		return mEffectFPS_Sunny;
	}
	public void setmEffectFPS_Sunny(int mEffectFPS_Sunny) {
		this.mEffectFPS_Sunny = mEffectFPS_Sunny;
	}
	public int getmEffectFPS_Thunder() {
		return mEffectFPS_Thunder;
	}
	public void setmEffectFPS_Thunder(int mEffectFPS_Thunder) {
		this.mEffectFPS_Thunder = mEffectFPS_Thunder;
	}
	public int getmEffectFPS_Cloudy() {
		return mEffectFPS_Cloudy;
	}
	public void setmEffectFPS_Cloudy(int mEffectFPS_Cloudy) {
		this.mEffectFPS_Cloudy = mEffectFPS_Cloudy;
	}
	/**
	 * Writes only three fields, in the order the Parcel constructor reads them back.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mTempScale);
		dest.writeInt(mAutoRefreshTime);
		dest.writeInt(mCurrentLoccation);
	}


	/**
	 * Rebuilds instances through the Parcel constructor, so only the three parcelled fields
	 * survive the round trip.
	 */
	public static class MyCreator implements Parcelable.Creator<SettingsInfoForMain> {
		@Override
		public SettingsInfoForMain createFromParcel(Parcel source) {
			return new SettingsInfoForMain(source);
		}

		@Override
		public SettingsInfoForMain[] newArray(int size) {
			return new SettingsInfoForMain[size];
		}
	}

	/**
	 * Android looks up this public static CREATOR field when it reads the class back from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<SettingsInfoForMain> CREATOR = new MyCreator();

	/**
	 * Maps an index from 0 to 9 onto a falling table of values, from 66 at index 0 down to 16 at
	 * index 9. Any other input, whether negative or above 9, falls through to the default of 40.
	 * Index 2 also yields 40, so an out-of-range index gives the same result as 2.
	 */
	public static int converterFPSTime(int FPSTime) {
		int FPS = 0;
		switch(FPSTime) {
			case 0:
				FPS = 66;
				break;
			case 1:
				FPS = 50;
				break;
			case 2:
				FPS = 40;
				break;
			case 3:
				FPS = 33;
				break;
			case 4:
				FPS = 28;
				break;
			case 5:
				FPS = 25;
				break;
			case 6:
				FPS = 22;
				break;
			case 7:
				FPS = 20;
				break;
			case 8:
				FPS = 18;
				break;
			case 9:
				FPS = 16;
				break;
			default:
				FPS = 40;
				break;
		}
		return FPS;
	}
}
