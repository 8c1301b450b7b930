/*
 * Holds one city's weather state for drawing. It keeps text data in a Conditions record and an
 * ordered list of forecast days. Texture handles are stored as ints that start at -1 until a
 * setter stores one. A DisplayInfoGroup holds four DisplayInfo transforms: background, conditions
 * text, time text and refresh. The show, hide, reset and offset methods only write alpha, offset
 * and texture values into those DisplayInfo objects, so whatever draws must read them back through
 * getDisplayInfos. setDisplayInfos and setConditions replace the stored references, so a
 * DisplayInfo or Conditions fetched earlier no longer receives later writes.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.gl.objects;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class CityWeather {
	String Location;
	String mCity;
	String mForecast;

	/**
	 * Bundles the four per-element transforms with a depth value z. The copy constructor copies
	 * field values into its own new DisplayInfo instances, so it shares no objects with baseInfo.
	 */
	public static class DisplayInfoGroup {
		DisplayInfo mBackgroundInfo = new DisplayInfo();
		DisplayInfo mConditionsTextInfo = new DisplayInfo();
		DisplayInfo mTimeTextInfo = new DisplayInfo();
		DisplayInfo mRefreshInfo = new DisplayInfo();

		public DisplayInfoGroup() {

		}

		public DisplayInfoGroup(DisplayInfoGroup baseInfo) {
			copy(baseInfo);
		}

		/**
		 * Writes into the existing DisplayInfo instances rather than replacing them, so references
		 * already handed out see the new values; baseInfo and its four members must be non-null.
		 */
		public void copy(DisplayInfoGroup baseInfo) {
			mBackgroundInfo.copy(baseInfo.mBackgroundInfo);
			mConditionsTextInfo.copy(baseInfo.mConditionsTextInfo);
			mTimeTextInfo.copy(baseInfo.mTimeTextInfo);
			mRefreshInfo.copy(baseInfo.mRefreshInfo);
			z = baseInfo.z;
		}

		public DisplayInfo getBackgroundInfo() {
			return mBackgroundInfo;
		}

		public DisplayInfo getConditionsTextInfo() {
			return mConditionsTextInfo;
		}

		public DisplayInfo getRefreshInfo() {
			return mRefreshInfo;
		}

		public DisplayInfo getTimeTextInfo() {
			return mTimeTextInfo;
		}

		public float getZ() {
			return z;
		}

		/**
		 * Unlike copy, these setters swap in the caller's instance, so the group and the caller
		 * then share one mutable object.
		 */
		public void setBackgroundInfo(DisplayInfo mBackgroundInfo) {
			this.mBackgroundInfo = mBackgroundInfo;
		}

		public void setConditionsTextInfo(DisplayInfo mConditionsTextInfo) {
			this.mConditionsTextInfo = mConditionsTextInfo;
		}

		public void setRefreshInfo(DisplayInfo mRefreshInfo) {
			this.mRefreshInfo = mRefreshInfo;
		}

		public void setTimeTextInfo(DisplayInfo mTimeTextInfo) {
			this.mTimeTextInfo = mTimeTextInfo;
		}

		public void setZ(float z) {
			this.z = z;
		}

		/**
		 * Depth for the whole group, 0 by default and carried over by copy.
		 */
		float z = 0.0f;
	}

	/**
	 * Texture handles stay -1 until the matching setter runs; this class only stores and returns
	 * them.
	 */
	int mConditionsTextTexture = -1;
	int mTimeTextTexture = -1;

	int mRefreshTexture = -1;
	int mProgressTexture = -1;

	int mResId = -1;
	int mAnimationType = 0;

	/**
	 * Plain holder of display-ready values: temperatures, dates and times are kept as the strings
	 * given, with no parsing or checks. Fields read as null, 0 or false until set.
	 */
	public static class Conditions {
		String mTemperature;
		String mHighLowTemperature;
		String mHighTemperature;
		String mLowTemperature;

		String mCondition;
		int mIconID;

		String mDate;
		String mTime;
		String mTimeZone;
		String mUpdatedate;
		int mTempScale;
		int mSummertime;
		String mAmpm;
		boolean isSupportObserve;
		
		String mErrorMsg;
		

		public String getAmpm() {
			return mAmpm;
		}

		public String getCondition() {
			return mCondition;
		}

		public String getDate() {
			return mDate;
		}

		public String getErrorMsg() {
			return mErrorMsg;
		}
	
		
		public String getHiLowTemperature() {
			return mHighLowTemperature;
		}

		public String getHighTemperature() {
			return mHighTemperature;
		}

		public int getIconId() {
			return mIconID;
		}
		
		public boolean getIsSupportObserve(){
			return isSupportObserve;
		}

		public String getLowTemperature() {
			return mLowTemperature;
		}

		public int getSummertime() {
			return mSummertime;
		}

		public int getTempScale() {
			return mTempScale;
		}

		public String getTemperature() {
			return mTemperature;
		}

		public String getTime() {
			return mTime;
		}

		public String getTimeZone() {
			return mTimeZone;
		}

		public String getUpdateDate() {
			return mUpdatedate;
		}

		public void setAmpm(String mAmpm) {
			this.mAmpm = mAmpm;
		}

		public void setCondition(String mCondition) {
			this.mCondition = mCondition;
		}

		public void setDate(String mDate) {
			this.mDate = mDate;
		}
		
		public void setErrorMsg(String mErrorMsg) {
			this.mErrorMsg = mErrorMsg;
		}
		
		public void setHiLowTemperature(String mHighLowTemperature) {
			this.mHighLowTemperature = mHighLowTemperature;
		}

		public void setHighTemperature(String mHighTemperature) {
			this.mHighTemperature = mHighTemperature;
		}

		public void setIconId(int mIconID) {
			this.mIconID = mIconID;
		}

		public void setIsSupportObserve(boolean isSupportObserve) {
			this.isSupportObserve = isSupportObserve;
		}

		public void setLowTemperature(String mLowTemperature) {
			this.mLowTemperature = mLowTemperature;
		}

		public void setSummertime(int mSummertime) {
			this.mSummertime = mSummertime;
		}

		public void setTempScale(int mTempScale) {
			this.mTempScale = mTempScale;
		}

		public void setTemperature(String mTemperature) {
			this.mTemperature = mTemperature;
		}

		public void setTime(String mTime) {
			this.mTime = mTime;
		}

		public void setTimeZone(String mTimeZone) {
			this.mTimeZone = mTimeZone;
		}

		public void setUpdateDate(String mUpdatedate) {
			this.mUpdatedate = mUpdatedate;
		}
	}

	/**
	 * Ordered list of forecast days; the initial capacity of 5 is only a sizing hint, and more
	 * days can be added.
	 */
	public static class Forecasts {
		public static class Day {
			public String dayName;
			public String condition;
			public Bitmap conditionBitmap;
		}

		ArrayList<Day> days = new ArrayList<Day>(5);

		public void add(Day day) {
			days.add(day);
		}

		public int dayCount() {
			return days.size();
		}

		/**
		 * Valid i runs from 0 to dayCount() - 1; any other index makes ArrayList throw
		 * IndexOutOfBoundsException.
		 */
		public Day getDay(int i) {
			return days.get(i);
		}
	}

	/**
	 * Non-null from construction, but setConditions can replace it with any value, including null.
	 */
	Conditions mConditions = new Conditions();
	DisplayInfoGroup mDisplayInfos = new DisplayInfoGroup();

	int mBackgroundTexture = -1;
	int mBackgroundTexture2 = -1;
	int mBackgroundBlurTexture = -1;
	int mBackgroundNightEffectTexture = -1;

	/**
	 * The forecast string starts empty rather than null. resetAlphas writes the background values
	 * that a fresh DisplayInfo already holds, so this call changes nothing on a new object.
	 */
	public CityWeather(String city) {
		mCity = city;
		mForecast = "";
		resetAlphas();
	}

	public int getAnimationType() {
		return mAnimationType;
	}

	public int getBackgroundBlurTexture() {
		return mBackgroundBlurTexture;
	}

	public int getBackgroundNightEffectTexture() {
		return mBackgroundNightEffectTexture;
	}
	
	public int getBackgroundTexture() {
		return mBackgroundTexture;
	}

	public int getBackgroundTexture2() {
		return mBackgroundTexture2;
	}

	public String getCity() {
		return mCity;
	}

	public Conditions getConditions() {
		return mConditions;
	}

	public int getConditionsTextTexture() {
		return mConditionsTextTexture;
	}

	public DisplayInfoGroup getDisplayInfos() {
		return mDisplayInfos;
	}

	public String getLocation() {
		return Location;
	}

	public int getProgressTexture() {
		return mProgressTexture;
	}

	/**
	 * Reads mRotateOffsetY of the refresh info, the value setRefreshPanelOffsetY writes;
	 * setRefreshOffsetY writes offsetY instead, so the two refresh offsets are independent.
	 */
	public float getRefreshPanelOffsetY() {
		return mDisplayInfos.getRefreshInfo().mRotateOffsetY;
	}

	public int getRefreshTexture() {
		return mRefreshTexture;
	}

	public int getResId() {
		return mResId;
	}

	public int getTimeTextTexture() {
		return mTimeTextTexture;
	}

	/**
	 * Zeroes the alpha of all four elements; hideConditionTexts does the same but leaves the
	 * background visible.
	 */
	public void hideAll() {
		mDisplayInfos.getBackgroundInfo().alpha = 0f;
		mDisplayInfos.getConditionsTextInfo().alpha = 0f;
		mDisplayInfos.getTimeTextInfo().alpha = 0f;

		mDisplayInfos.getRefreshInfo().alpha = 0f;
	}

	public void hideConditionTexts() {
		mDisplayInfos.getConditionsTextInfo().alpha = 0f;
		mDisplayInfos.getTimeTextInfo().alpha = 0f;
		mDisplayInfos.getRefreshInfo().alpha = 0f;
	}

	/**
	 * Restores background alpha to 1 and the texture offset, scale and sampleDist to identity, but
	 * leaves the position offset and scale alone. resetBackgroundDisplayInfo does the reverse for
	 * alpha: it resets position and texture values but keeps alpha.
	 */
	public void resetAlphas() {
		mDisplayInfos.getBackgroundInfo().alpha = 1f;
		mDisplayInfos.getBackgroundInfo().texOffsetX = 0f;
		mDisplayInfos.getBackgroundInfo().texOffsetY = 0f;
		mDisplayInfos.getBackgroundInfo().texScaleX = 1f;
		mDisplayInfos.getBackgroundInfo().texScaleY = 1f;
		mDisplayInfos.getBackgroundInfo().sampleDist = 0.0f;
	}

	public void resetBackgroundDisplayInfo() {
		DisplayInfo info = mDisplayInfos.getBackgroundInfo();
		info.offsetX = 0.0f;
		info.offsetY = 0.0f;
		info.scaleX = 1.0f;
		info.scaleY = 1.0f;
		info.texOffsetX = 0.0f;
		info.texOffsetY = 0.0f;
		info.texScaleX = 1.0f;
		info.texScaleY = 1.0f;
		info.sampleDist = 0.0f;
	}

	public void setAnimationType(int type) {
		mAnimationType = type;
	}

	public void setBackgroundBlurTexture(int texture) {
		mBackgroundBlurTexture = texture;
	}

	public void setBackgroundNightEffectTexture(int texture) {
		mBackgroundNightEffectTexture = texture;
	}
	
	public void setBackgroundTexture(int texId) {
		mBackgroundTexture = texId;
	}

	public void setBackgroundTexture2(int texId) {
		mBackgroundTexture2 = texId;
	}

	public void setCity(String city) {
		mCity = city;
	}

	public void setConditions(Conditions condition) {
		mConditions = condition;
	}

	public void setConditionsTextTexture(int ct) {
		mConditionsTextTexture = ct;
	}

	public void setDisplayInfos(DisplayInfoGroup infos) {
		mDisplayInfos = infos;
	}

	public void setForecastString(String forecast) {
		mForecast = forecast;
	}

	public void setLocation(String Location) {
		this.Location = Location;
	}

	/**
	 * Moves only the background; text elements move through setTextOffsetY and the refresh element
	 * through setRefreshOffsetY.
	 */
	public void setOffsetY(float y) {
		mDisplayInfos.getBackgroundInfo().offsetY = y;
	}

	public void setProgressTexture(int texId) {
		mProgressTexture = texId;
	}

	public void setRefreshOffsetY(float y) {
		mDisplayInfos.getRefreshInfo().offsetY = y;
	}

	public void setRefreshPanelOffsetY(float y) {
		mDisplayInfos.getRefreshInfo().mRotateOffsetY = y;
	}

	public void setRefreshTexture(int texId) {
		mRefreshTexture = texId;
	}

	public void setResId(int r) {
		mResId = r;
	}

	public void setSampleDist(float dist) {
		mDisplayInfos.getBackgroundInfo().sampleDist = dist;
	}

	/**
	 * Applies one y to both conditions and time text so they stay aligned, for example y = 12.5
	 * sets both offsetY fields to 12.5.
	 */
	public void setTextOffsetY(float y) {
		mDisplayInfos.getConditionsTextInfo().offsetY = y;
		mDisplayInfos.getTimeTextInfo().offsetY = y;
	}

	public void setTimeTextTexture(int tt) {
		mTimeTextTexture = tt;
	}

	/**
	 * Sets conditions and time text alpha to 0, the same writes as showForecastsTexts; refresh
	 * alpha and background alpha keep their current values.
	 */
	public void showBackInfoTexts() {
		mDisplayInfos.getConditionsTextInfo().alpha = 0f;
		mDisplayInfos.getTimeTextInfo().alpha = 0f;
	}

	/**
	 * Makes conditions, time and refresh fully opaque at alpha 1; background alpha is not touched.
	 */
	public void showConditionTexts() {
		mDisplayInfos.getConditionsTextInfo().alpha = 1f;
		mDisplayInfos.getTimeTextInfo().alpha = 1f;

		mDisplayInfos.getRefreshInfo().alpha = 1f;
	}

	public void showForecastsTexts() {
		mDisplayInfos.getConditionsTextInfo().alpha = 0f;
		mDisplayInfos.getTimeTextInfo().alpha = 0f;
	}
}
