package com.sec.android.widgetapp.ap.hero.cmaweather.model;

import android.os.Parcel;
import android.os.Parcelable;

/** 일반적인 GUI에 적용되는 각종 날씨 정보를 가지고 있는 Class */
public class GeneralWeatherInfo
	implements
		Parcelable
{
	/**
	 * Set only by setDate, the copy constructor or a parcel. Neither value constructor fills it.
	 */
	String mTimestamp; // 날씨 날짜
	int mTempScale; // 섭씨 & 화씨 변환  1-섭씨 , 2-화씨
	int mIconNum; // 날씨 아이콘 번호
	float mHighTemp, mLowTemp; // 최고, 최저 온도
	String mUrl;
	String mSummerTime;

	public GeneralWeatherInfo()
	{
	}

	/**
	 * 일반적인 GUI에 적용되는 각종 날씨 정보를 저장한다.
	 * 
	 * @param tempScale
	 *            온도단위 (섭씨 : 1, 화씨 : 2)
	 * @param highTemp
	 *            최고 온도
	 * @param lowTemp
	 *            최저 온도
	 * @see GeneralWeatherInfo#GeneralWeatherInfo(Parcel)
	 * @see GeneralWeatherInfo#GeneralWeatherInfo(int, float, float, int,
	 *      String, String)
	 */
	public GeneralWeatherInfo(int tempScale, float highTemp, float lowTemp, int iconNum, String url)
	{
		// This constructor leaves mSummerTime null. Use the six-argument one to set it.
		this.mTempScale = tempScale;
		this.mLowTemp = lowTemp;
		this.mHighTemp = highTemp;
		this.mIconNum = iconNum;
		this.mUrl = url;
	}

	public GeneralWeatherInfo(int tempScale, float highTemp, float lowTemp, int iconNum, String url, String summerTime)
	{
		this.mTempScale = tempScale;
		this.mLowTemp = lowTemp;
		this.mHighTemp = highTemp;
		this.mIconNum = iconNum;
		this.mUrl = url;
		this.mSummerTime = summerTime;
	}

	/**
	 * 일반적인 GUI에 적용되는 각종 날씨 정보를 저장한다.
	 * 
	 * @param in
	 *            android.os.Parcel 각종 날씨를 포함하는 parcel
	 * @see GeneralWeatherInfo#GeneralWeatherInfo(int, float, float, int,
	 *      String, String)
	 */
	public GeneralWeatherInfo(Parcel in)
	{
		// Order must match writeToParcel. HourWeatherInfo reads its own fields right after these,
		// so adding a field here also shifts every hourly value.
		mTimestamp = in.readString();
		mTempScale = in.readInt();
		mIconNum = in.readInt();
		mHighTemp = in.readFloat();
		mLowTemp = in.readFloat();
		mUrl = in.readString();
		mSummerTime = in.readString();
	}

	/**
	 * 주어진 날씨 정보의 값을 복사하여 저장한다.
	 * 
	 * @param forecast
	 *            GeneralWeatherInfo 복사할 날씨 데이터.
	 */
	public GeneralWeatherInfo(GeneralWeatherInfo forecast)
	{
		// Field-by-field copy. The strings are shared but immutable, so the copy does not follow
		// later changes to the source. A null forecast throws NullPointerException.
		this.mTimestamp = forecast.mTimestamp;
		this.mTempScale = forecast.mTempScale;
		this.mIconNum = forecast.mIconNum;
		this.mHighTemp = forecast.mHighTemp;
		this.mLowTemp = forecast.mLowTemp;
		this.mUrl = forecast.mUrl;
		this.mSummerTime = forecast.mSummerTime;
	}

	public int describeContents()
	{
		return 0;
	}

	/**
	 * 날씨 날짜를 반환한다.
	 * 
	 * @return java.lang.String = YYYYMMDD
	 * @see #setDate(String)
	 */
	public String getDate()
	{
		return mTimestamp;
	}

	public float getHighTemp()
	{
		return mHighTemp;
	}

	/**
	 * 각 날씨 정보에 따른 아이콘 image number를 반환한다.
	 * 
	 * @return 아이콘 이미지 번호
	 * @see #setIconNum(int)
	 */
	public int getIconNum()
	{
		return mIconNum;
	}

	/**
	 * 최저 온도를 반환한다.
	 * 
	 * @return 최저 온도
	 * @see #setLowTemp(float)
	 */
	public float getLowTemp()
	{
		return mLowTemp;
	}

	public String getSummerTime()
	{
		return mSummerTime;
	}

	public int getTempScale()
	{
		return mTempScale;
	}

	public String getUrl()
	{
		return mUrl;
	}

	/**
	 * 날씨 날짜를 설정한다.
	 * 
	 * @param date
	 *            java.lang.String = YYYYMMDD
	 * @see #getDate()
	 */
	public void setDate(String date)
	{
		this.mTimestamp = date;
	}

	public void setHighTemp(float highTemp)
	{
		this.mHighTemp = highTemp;
	}

	/**
	 * 각 날씨 정보에 따른 아이콘 image number를 설정한다.
	 * 
	 * @param iconNum
	 *            아이콘 이미지 번호
	 * @see #getIconNum()
	 */
	public void setIconNum(int iconNum)
	{
		this.mIconNum = iconNum;
	}

	public void setLowTemp(float lowTemp)
	{
		this.mLowTemp = lowTemp;
	}

	public void setSummerTime(String summerTime)
	{
		this.mSummerTime = summerTime;
	}

	public void setTempScale(int tempScale)
	{
		this.mTempScale = tempScale;
	}

	public void setUrl(String url)
	{
		this.mUrl = url;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		// Subclasses append after this block, so this order is the fixed prefix of every
		// HourWeatherInfo parcel.
		dest.writeString(mTimestamp);
		dest.writeInt(mTempScale);
		dest.writeInt(mIconNum);
		dest.writeFloat(mHighTemp);
		dest.writeFloat(mLowTemp);
		dest.writeString(mUrl);
		dest.writeString(mSummerTime);
	}

	public static final Parcelable.Creator<GeneralWeatherInfo> CREATOR = new Parcelable.Creator<GeneralWeatherInfo>()
	{
		public GeneralWeatherInfo createFromParcel(Parcel in)
		{
			return new GeneralWeatherInfo(in);
		}

		public GeneralWeatherInfo[] newArray(int size)
		{
			return new GeneralWeatherInfo[size];
		}
	};
}
