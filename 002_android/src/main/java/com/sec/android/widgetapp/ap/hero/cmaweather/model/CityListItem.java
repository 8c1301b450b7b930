package com.sec.android.widgetapp.ap.hero.cmaweather.model;

import android.os.Parcel;
import android.os.Parcelable;

/** 도시 항목의 GUI를 구성하는데 필요한 각종 정보들을 가지고 있는 Class */
public class CityListItem
	implements
		Parcelable
{

	private String mCityNameChn;//중국어 이름
	private String mCityNameEng;//영어 이름
	private String mStateChn;//중국어 이름의 시
	private String mStateEng;//영어 이름의 시
	private String mLocation;//지역 ID
	private String mLatitude;//위도
	private String mLongitude;//경도
	/**
	 * Only the Parcel constructor sets this. The other constructors leave it 0.
	 */
	int provider;
	/**
	 * Must stay a one-element array. readBooleanArray fills this existing array and expects the
	 * same length that writeToParcel wrote.
	 */
	boolean[] mMainDefault = new boolean[1];

	/**
	 * Reads fields in exactly the order writeToParcel writes them, so changing one side alone
	 * shifts every later value. mRealLocation, mSunRiseTime and mSunSetTime are not in the parcel,
	 * so an item rebuilt here has them null.
	 */
	public CityListItem(Parcel in)
	{
		mCityNameChn = in.readString();
		mCityNameEng = in.readString();
		mStateChn = in.readString();
		mStateEng = in.readString();
		mLocation = in.readString();
		mLatitude = in.readString();
		mLongitude = in.readString();
		in.readBooleanArray(mMainDefault);
		mSummerTime = in.readString();
		provider = in.readInt();
		mTemperature = in.readString();
		mTimeZone = in.readString();
		mTempScale = in.readInt();
		mIsSupportObserve = in.readInt();
	}

	/**
	 * 도시 항목의 GUI를 구성하는데 필요한 각종 정보들을 저장한다.
	 * 
	 * @param cityNameChn
	 *            java.lang.String 중국어 이름
	 * @param cityNameEng
	 *            java.lang.String 영어 이름
	 * @param stateChn
	 *            java.lang.String 중국어 이름의 도시
	 * @param stateEng
	 *            java.lang.String 영어 이름의 도시
	 * @param location
	 *            java.lang.String 지역 ID
	 * @param summerTime
	 *            java.lang.String 서머타임 여부
	 * @param latitude
	 *            지역 위도
	 * @param longitude
	 *            지역 경도
	 * @param realLocation
	 *            실제 서비스되는 지역
	 * @param timeZone
	 *            표준 시
	 * @param isSupportObserveInfo
	 *            관측 정보 지원 여부
	 */
	public CityListItem(String cityNameChn, String cityNameEng, String stateChn, String stateEng, String location, String summerTime, String
			latitude, String longitude, String realLocation, String timeZone, int isSupportObserveInfo)
	{
		// Argument order differs from field order: summerTime comes before latitude and longitude,
		// and realLocation before timeZone.
		mCityNameChn = cityNameChn;
		mCityNameEng = cityNameEng;
		mStateChn = stateChn;
		mStateEng = stateEng;
		mLocation = location;
		mLatitude = latitude;
		mLongitude = longitude;
		mSummerTime = summerTime;
		mRealLocation = realLocation;
		// Temperature stays null until setTemperature supplies one.
		mTemperature = null;
		mTimeZone = timeZone;
		// Every item built here starts in Celsius (1). Callers switch to Fahrenheit (2) through
		// setTempScale.
		mTempScale = 1;
		mIsSupportObserve = isSupportObserveInfo;
	}

	/**
	 * Leaves every field at its Java default: strings null; provider, mTempScale and
	 * mIsSupportObserve 0; mMainDefault one false entry.
	 */
	public CityListItem()
	{
	}

	public int describeContents()
	{
		return 0;
	}

	public String getCityNameChn()
	{
		return mCityNameChn;
	}

	public String getCityNameEng()
	{
		return mCityNameEng;
	}

	public int getIsSupportObserve()
	{
		return mIsSupportObserve;
	}

	public String getLatitude()
	{
		return mLatitude;
	}

	public String getLocation()
	{
		return mLocation;
	}

	public String getLongitude()
	{
		return mLongitude;
	}

	public String getRealLocation()
	{
		return mRealLocation;
	}

	public String getStateChn()
	{
		return mStateChn;
	}

	public String getStateEng()
	{
		return mStateEng;
	}

	public String getSummerTime()
	{
		return mSummerTime;
	}

	/**
	 * 서비스 지역의 다음 Sun Rise Time을 반환한다.
	 * 
	 * @return 다음 Sun Rise Time
	 * @see #setSunRiseTime(String)
	 */
	public String getSunRiseTime()
	{
		return mSunRiseTime;
	}

	/**
	 * 서비스 지역의 다음 Sun Set Time을 반환한다.
	 * 
	 * @return 다음 Sun Set Time
	 * @see #setSunSetTime(String)
	 */
	public String getSunSetTime()
	{
		return mSunSetTime;
	}

	/**
	 * 현재 사용자가 설정한 온도 단위를 반환한다.
	 * 
	 * @return <br><code>1</code> : 섭씨&deg;C , <code>2</code> : 화씨&deg;F
	 * @see #setTempScale(int)
	 */
	public int getTempScale()
	{
		return mTempScale;
	}

	/**
	 * 서비스 지역의 온도를 반환한다.
	 * 
	 * @return "10" 형식의 온도 값
	 * @see #setTemperature(String)
	 */
	public String getTemperature()
	{
		return mTemperature;
	}

	/**
	 * 표준 시를 반환한다.
	 * 
	 * @return java.lang.String 표준 시
	 * @see #setTimeZone(String)
	 */
	public String getTimeZone()
	{
		return mTimeZone;
	}

	/**
	 * 관측 정보를 지원하는지 여부를 설정한다.
	 */
	public void setIsSupportObserve(int isSupportObserve)
	{
		this.mIsSupportObserve = isSupportObserve;
	}

	/**
	 * 실제 서비스되는 지역명을 설정한다.
	 * 
	 * @param realLocation
	 *            java.lang.String 실제 서비스되는 지역명
	 * @see #getRealLocation()
	 */
	public void setRealLocation(String realLocation)
	{
		this.mRealLocation = realLocation;
	}

	/**
	 * 서머타임 여부를 설정한다.
	 * 
	 * @param summerTime
	 *            java.lang.String 서머타임 여부
	 * @see #getSummerTime()
	 */
	public void setSummerTime(String summerTime)
	{
		this.mSummerTime = summerTime;
	}

	/**
	 * 서비스 지역의 다음 Sun Rise Time을 설정한다.
	 * 
	 * @param sunRiseTime
	 *            다음 Sun Rise Time
	 * @see #getSunRiseTime()
	 */
	public void setSunRiseTime(String sunRiseTime)
	{
		this.mSunRiseTime = sunRiseTime;
	}

	/**
	 * 서비스 지역의 다음 Sun Set Time을 설정한다.
	 * 
	 * @param sunSetTime
	 *            다음 Sun Set Time
	 * @see #getSunSetTime()
	 */
	public void setSunSetTime(String sunSetTime)
	{
		this.mSunSetTime = sunSetTime;
	}

	/**
	 * 현재 사용자가 설정한 온도 단위를 설정한다.
	 * 
	 * @param scale
	 *            <br><code>1</code> : 섭씨&deg;C , <code>2</code> : 화씨&deg;F
	 * @see #getTempScale()
	 */
	public void setTempScale(int scale)
	{
		mTempScale = scale;
	}

	/**
	 * 서비스 지역의 온도를 설정한다.
	 * 
	 * @param temperature
	 *            "10" 형식의 온도 값
	 * @see #getTemperature()
	 */
	public void setTemperature(String temperature)
	{
		mTemperature = temperature;
	}

	/**
	 * 서비스 지역의 표준 시를 설정한다.
	 * 
	 * @param timeZone
	 *            java.lang.String 표준 시
	 * @see #getTimeZone()
	 */
	public void setTimeZone(String timeZone)
	{
		this.mTimeZone = timeZone;
	}

	/**
	 * Debug dump with one line per field. Temperature, time zone, scale and sun times are left
	 * out.
	 */
	public String toString()
	{
		StringBuilder stringBuilder = new StringBuilder();

		stringBuilder.append("CityListItem >> \n");
		stringBuilder.append("CityListItem.getCityNameChn() = " + mCityNameChn + "\n");
		stringBuilder.append("CityListItem.getCityNameEng() = " + mCityNameEng + "\n");
		stringBuilder.append("CityListItem.getLocation() = " + mLocation + "\n");
		stringBuilder.append("CityListItem.getLatitude() = " + mLatitude + "\n");
		stringBuilder.append("CityListItem.getLongitude() = " + mLongitude + "\n");
		stringBuilder.append("CityListItem.getProvider() = " + provider + "\n");
		stringBuilder.append("CityListItem.getStateChn() = " + mStateChn + "\n");
		stringBuilder.append("CityListItem.getStateEng() = " + mStateEng + "\n");
		stringBuilder.append("CityListItem.getRealLocation() =" + mRealLocation + "\n");
		stringBuilder.append("CityListItem.getIsSupportObserve() =" + mIsSupportObserve + "\n");
		return stringBuilder.toString();
	}

	/**
	 * This write order is the format read back by CityListItem(Parcel). Keep the two in step.
	 */
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(mCityNameChn);
		dest.writeString(mCityNameEng);
		dest.writeString(mStateChn);
		dest.writeString(mStateEng);
		dest.writeString(mLocation);
		dest.writeString(mLatitude);
		dest.writeString(mLongitude);
		dest.writeBooleanArray(mMainDefault);
		dest.writeString(mSummerTime);
		dest.writeInt(provider);
		dest.writeString(mTemperature);
		dest.writeString(mTimeZone);
		dest.writeInt(mTempScale);
		dest.writeInt(mIsSupportObserve);
	}

	/**
	 * createFromParcel rebuilds an item through the Parcel constructor. newArray only allocates,
	 * with every slot null.
	 */
	public static class MyCreator
		implements
			Parcelable.Creator<CityListItem>
	{
		public CityListItem createFromParcel(Parcel in)
		{
			return new CityListItem(in);
		}

		public CityListItem[] newArray(int size)
		{
			return new CityListItem[size];
		}
	}

	public static final Parcelable.Creator<CityListItem> CREATOR = new MyCreator();

	// 서머타임 여부
	private String mSummerTime;
	// 실제 서비스하는 지역
	private String mRealLocation;
	private String mSunRiseTime = null;
	private String mSunSetTime = null;
	// 관측 정보를 지원하는지 여부
	private int mIsSupportObserve = 0;

	//추가정보
	private String mTemperature = null;//온도
	private int mTempScale;//온도 단위 (섭씨 1, 화씨 2)
	private String mTimeZone; //표준 시

}
