/*
 * Carries today's weather for one place on top of the update time, low, high, icon and url passed
 * to GeneralWeatherInfo. The extra data covers current temperature, time zone and update date, the
 * mRealFell value, sunrise and sunset, wind, and rain, snow, hail and precipitation probabilities
 * and amounts. The constructors take low, high and icon either as explicit values or from an
 * existing GeneralWeatherInfo, and all of them chain into the eight-argument constructor that
 * calls the superclass. Parcelling writes the superclass part first and then every field here in a
 * fixed order, which the Parcel constructor reads back identically.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TodayWeatherInfo extends GeneralWeatherInfo implements Parcelable {

	float mCurrentTemp;
	String mTimeZone;
	String mUpdateDate;
	String mSummerTime;
	String mWeatherText;
	String mUrl;
	float mRealFell;
	String mSunRiseTime;
	String mSunSetTime;
	int mWindDirection;
	int mWindForce;
	String mRainForecast;
	int mIsRainOrSnow;

	int mRainProbability;
	int mSnowProbability;
	int mHailProbability;
	int mPrecipitationProbability;

	/**
	 * These four are boxed Doubles, so they start out null after any constructor except the Parcel
	 * one. They become non-null only through their setters or unparcelling.
	 */
	Double mRainAmount;
	Double mSnowAmount;
	Double mHailAmount;
	Double mPrecipitationAmount;
	int mIsSupportObserve;

	public TodayWeatherInfo() {
	}

	/**
	 * Copies low, high and icon from generalInfo and leaves weatherText and url null. generalInfo
	 * must be non-null, since its getters are called before any field is set.
	 */
	public TodayWeatherInfo(int updateTime, GeneralWeatherInfo generalInfo, float currentTemp, String timeZone) {
		this(updateTime, generalInfo.getLowTemp(), generalInfo.getHighTemp(), generalInfo.getIconNum(), currentTemp, timeZone, null, null);
	}

	/**
	 * The url goes both to the superclass constructor and into this class's mUrl, and getUrl here
	 * returns mUrl. All fields other than the four set here keep their defaults of 0 or null.
	 */
	public TodayWeatherInfo(int updateTime, float lowTemp, float highTemp, int iconNum, float currentTemp, String timeZone, String weatherText, String url) {
		super(updateTime, lowTemp, highTemp, iconNum, url);
		mCurrentTemp = currentTemp;
		mTimeZone = timeZone;
		mWeatherText = weatherText;
		mUrl = url;
	}

	public TodayWeatherInfo(int updateTime, GeneralWeatherInfo generalInfo, float currentTemp, String timeZone, String weatherText, String url) {
		this(updateTime, generalInfo.getLowTemp(), generalInfo.getHighTemp(), generalInfo.getIconNum(), currentTemp, timeZone, weatherText, url);
	}

	/**
	 * Runs the same chain as the six-argument form and sets mUpdateDate only after it returns,
	 * because a this(...) call has to come first.
	 */
	public TodayWeatherInfo(int updateTime, GeneralWeatherInfo generalInfo, float currentTemp, String timeZone, String updateDate, String weatherText, String url) {
		this(updateTime, generalInfo.getLowTemp(), generalInfo.getHighTemp(), generalInfo.getIconNum(), currentTemp, timeZone, weatherText, url);
		mUpdateDate = updateDate;
	}

	/**
	 * GeneralWeatherInfo reads its own part first, then this class's fields are read in exactly
	 * the order writeToParcel writes them. Each readDouble is boxed into its Double field, so the
	 * amounts are never null after unparcelling.
	 */
	public TodayWeatherInfo(Parcel source) {
		super(source);
		mCurrentTemp = source.readFloat();
		mTimeZone = source.readString();
		mUpdateDate = source.readString();
		mSummerTime = source.readString();
		mWeatherText = source.readString();
		mUrl = source.readString();

		mRealFell = source.readFloat();
		mSunRiseTime = source.readString();
		mSunSetTime = source.readString();
		mWindDirection = source.readInt();
		mWindForce = source.readInt();

		mRainForecast = source.readString();
		mIsRainOrSnow = source.readInt();
		mRainProbability = source.readInt();
		mSnowProbability = source.readInt();
		mHailProbability = source.readInt();
		mPrecipitationProbability = source.readInt();
		mRainAmount = source.readDouble();
		mSnowAmount = source.readDouble();
		mHailAmount = source.readDouble();
		mPrecipitationAmount = source.readDouble();
		mIsSupportObserve = source.readInt();
	}

	public int describeContents() {
		return 0;
	}

	public float getCurrentTemp() {
		return mCurrentTemp;
	}

	/**
	 * Returns the inherited mHighTemp field directly.
	 */
	public float getHighTemp() {
		return mHighTemp;
	}

	public String getSummerTime() {
		return mSummerTime;
	}

	public String getTimeZone() {
		return mTimeZone;
	}

	public String getWeatherText() {
		return mWeatherText;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setCurrentTemp(float currentTemp) {
		mCurrentTemp = currentTemp;
	}

	/**
	 * Writes the inherited mLowTemp field, the same one the constructors fill through the
	 * superclass.
	 */
	public void setLowTemp(float lowTemp) {
		mLowTemp = lowTemp;
	}

	public void setSummerTime(String summertime) {
		mSummerTime = summertime;
	}

	public void setTimeZone(String timeZone) {
		mTimeZone = timeZone;
	}

	public void setWeatherText(String weatherText) {
		mWeatherText = weatherText;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public float getRealFell() {
		return mRealFell;
	}

	public void setRealFell(float realFell) {
		mRealFell = realFell;
	}

	public String getUpdateDate() {
		return mUpdateDate;
	}

	public void setUpdateDate(String updateDate) {
		mUpdateDate = updateDate;
	}

	public String getSunRiseTime() {
		return mSunRiseTime;
	}

	public void setSunRiseTime(String sunRiseTime) {
		mSunRiseTime = sunRiseTime;
	}

	public String getSunSetTime() {
		return mSunSetTime;
	}

	public void setSunSetTime(String sunSetTime) {
		mSunSetTime = sunSetTime;
	}

	public int getWindDirection() {
		return mWindDirection;
	}

	public void setWindDirection(int windDirection) {
		mWindDirection = windDirection;
	}

	public int getWindForce() {
		return mWindForce;
	}

	public void setWindForce(int windForce) {
		mWindForce = windForce;
	}

	public String getRainForecast() {
		return mRainForecast;
	}

	public void setRainForecast(String rainForecast) {
		mRainForecast = rainForecast;
	}

	public int getRainProbability() {
		return mRainProbability;
	}

	public void setRainProbability(int mRainProbability) {
		this.mRainProbability = mRainProbability;
	}

	public int getSnowProbability() {
		return mSnowProbability;
	}

	public void setSnowProbability(int mSnowProbability) {
		this.mSnowProbability = mSnowProbability;
	}

	public int getHailProbability() {
		return mHailProbability;
	}

	public void setHailProbability(int mHailProbability) {
		this.mHailProbability = mHailProbability;
	}

	public int getPrecipitationProbability() {
		return mPrecipitationProbability;
	}

	public void setPrecipitationProbability(int mPrecipitationProbability) {
		this.mPrecipitationProbability = mPrecipitationProbability;
	}

	public Double getRainAmount() {
		return mRainAmount;
	}

	/**
	 * Takes a primitive double, which is boxed when assigned, so this setter and the other amount
	 * setters can never store null.
	 */
	public void setRainAmount(double mRainAmount) {
		this.mRainAmount = mRainAmount;
	}

	public Double getSnowAmount() {
		return mSnowAmount;
	}

	public void setSnowAmount(double mSnowAmount) {
		this.mSnowAmount = mSnowAmount;
	}

	public Double getHailAmount() {
		return mHailAmount;
	}

	public void setHailAmount(double mHailAmount) {
		this.mHailAmount = mHailAmount;
	}

	public Double getPrecipitationAmount() {
		return mPrecipitationAmount;
	}

	public void setPrecipitationAmount(double mPrecipitationAmount) {
		this.mPrecipitationAmount = mPrecipitationAmount;
	}

	public int getIsRainOrSnow() {
		return mIsRainOrSnow;
	}

	public void setIsRainOrSnow(int mIsRainOrSnow) {
		this.mIsRainOrSnow = mIsRainOrSnow;
	}

	public int getIsSupportObserve() {
		return mIsSupportObserve;
	}

	public void setIsSupportObserve(int mIsSupportObserve) {
		this.mIsSupportObserve = mIsSupportObserve;
	}

	/**
	 * The order must mirror the Parcel constructor. After the superclass part it is one float,
	 * five strings, one float, two strings, two ints, one string, five ints, four doubles and one
	 * int. A new field has to go in at the same position on both sides.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeFloat(mCurrentTemp);
		dest.writeString(mTimeZone);
		dest.writeString(mUpdateDate);
		dest.writeString(mSummerTime);
		dest.writeString(mWeatherText);
		dest.writeString(mUrl);
		dest.writeFloat(mRealFell);
		dest.writeString(mSunRiseTime);
		dest.writeString(mSunSetTime);
		dest.writeInt(mWindDirection);
		dest.writeInt(mWindForce);

		dest.writeString(mRainForecast);
		dest.writeInt(mIsRainOrSnow);
		dest.writeInt(mRainProbability);
		dest.writeInt(mSnowProbability);
		dest.writeInt(mHailProbability);
		dest.writeInt(mPrecipitationProbability);
		// Each Double amount is unboxed here, so an amount that is still null throws
		// NullPointerException. All four amounts need to be set before an object built by a
		// non-Parcel constructor is written.
		dest.writeDouble(mRainAmount);
		dest.writeDouble(mSnowAmount);
		dest.writeDouble(mHailAmount);
		dest.writeDouble(mPrecipitationAmount);
		dest.writeInt(mIsSupportObserve);
	}

	/**
	 * Android reads this CREATOR field to rebuild instances through the Parcel constructor.
	 * newArray only allocates an array whose entries are all null.
	 */
	public static final Parcelable.Creator<TodayWeatherInfo> CREATOR = new Parcelable.Creator<TodayWeatherInfo>() {
		@Override
		public TodayWeatherInfo createFromParcel(Parcel source) {
			return new TodayWeatherInfo(source);
		}

		@Override
		public TodayWeatherInfo[] newArray(int size) {
			return new TodayWeatherInfo[size];
		}
	};
}
