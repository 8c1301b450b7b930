package com.sec.android.widgetapp.ap.hero.cmaweather.model;

import android.os.Parcel;
import android.os.Parcelable;

/** 디테일한 GUI에 적용되는 각종 날씨 정보를 가지고 있는 Class */
public class HourWeatherInfo
	extends
		GeneralWeatherInfo
	implements
		Parcelable
{
	int mIsRainOrSnow; // 비 또는 눈 구분
	int mWindDirection; // 바람방향
	int mWindForce; // 바람세기
	int mHour; // 시간
	/**
	 * Kept apart from the base class's string mTimestamp. getHourDate and setHourDate use this
	 * int.
	 */
	int mDate;
	int mHumidity;

	float mCurrentTemp; // 기온
	String mRainForecast; // 강수 예보
	String mUpdateDate;

	public HourWeatherInfo()
	{
		super();
	}

	/**
	 * 시간별 날씨 정보를 저장한다.
	 * 
	 * @param tempScale
	 *            온도단위 (저장되지 않는다)
	 * @param curTemp
	 *            현재 온도
	 * @param hour
	 *            시간
	 * @param rainForecast
	 *            강수 예보
	 * @param windForce
	 *            바람 세기
	 * @param iconNum
	 *            아이콘 이미지 번호
	 * @param localInfoTime
	 *            업데이트 기준 시간
	 * @param date
	 *            날짜
	 * @see HourWeatherInfo#HourWeatherInfo(Parcel)
	 */
	public HourWeatherInfo(int tempScale, float curTemp, int hour, String rainForecast, int windForce, int iconNum, String localInfoTime,
			int date)
	{
		// Only the implicit super() runs, so mTempScale, mHighTemp, mLowTemp and mUrl keep their
		// defaults, as do mHumidity, mIsRainOrSnow and mWindDirection.
		this.mCurrentTemp = curTemp;
		this.mHour = hour;
		this.mRainForecast = rainForecast;
		this.mWindForce = windForce;
		this.mUpdateDate = localInfoTime;
		this.mIconNum = iconNum;
		this.mDate = date;
	}

	/**
	 * 일반적인 GUI에 적용되는 각종 날씨 정보를 저장한다.
	 * 
	 * @param in
	 *            android.os.Parcel 각종 날씨를 포함하는 parcel
	 */
	public HourWeatherInfo(Parcel in)
	{
		// Must come first because the base fields sit at the front of the parcel. The hourly
		// fields follow in writeToParcel's order, with mDate before mHour.
		super(in);
		this.mCurrentTemp = in.readFloat();
		this.mDate = in.readInt();
		this.mHour = in.readInt();
		this.mHumidity = in.readInt();
		this.mRainForecast = in.readString();
		this.mIsRainOrSnow = in.readInt();
		this.mWindDirection = in.readInt();
		this.mWindForce = in.readInt();
		this.mUpdateDate = in.readString();
	}

	/**
	 * 주어진 날씨 정보의 값을 복사하여 저장한다.
	 * 
	 * @param detail
	 *            HourWeatherInfo 복사할 날씨 데이터.
	 */
	public HourWeatherInfo(HourWeatherInfo detail)
	{
		// Copies the base fields first, then every hourly field, including mHumidity, which has no
		// setter in this class.
		super(detail);
		this.mCurrentTemp = detail.mCurrentTemp;
		this.mDate = detail.mDate;
		this.mHour = detail.mHour;
		this.mHumidity = detail.mHumidity;
		this.mRainForecast = detail.mRainForecast;
		this.mIsRainOrSnow = detail.mIsRainOrSnow;
		this.mWindDirection = detail.mWindDirection;
		this.mWindForce = detail.mWindForce;
		this.mUpdateDate = detail.mUpdateDate;
	}

	public int describeContents()
	{
		return 0;
	}

	/**
	 * 현재 기온 정보를 반환한다.
	 * 
	 * @return float 기온
	 * @see #setCurrentTemp(float)
	 */
	public float getCurrentTemp()
	{
		return this.mCurrentTemp;
	}

	/**
	 * 시간정보를 반환한다.
	 * 
	 * @return int 시간
	 * @see #setHour(int)
	 */
	public int getHour()
	{
		return this.mHour;
	}

	/**
	 * 날짜정보를 반환한다.
	 * 
	 * @return int 날짜
	 * @see #setHourDate(int)
	 */
	public int getHourDate()
	{
		return this.mDate;
	}

	public int getIconNum()
	{
		return mIconNum;
	}

	public int getIsRainOrSnow()
	{
		return mIsRainOrSnow;
	}

	/**
	 * 강수 예보 정보를 반환한다.
	 * 
	 * @return String
	 * @see #setRainForecast(String)
	 */
	public String getRainForecast()
	{
		return mRainForecast;
	}

	public String getUpdateDate()
	{
		return mUpdateDate;
	}

	/**
	 * 바람방향 정보를 반환한다.
	 * 
	 * @return int
	 * @see #setWindDirection(int)
	 */
	public int getWindDirection()
	{
		return mWindDirection;
	}

	/**
	 * 바람세기 정보를 반환한다.
	 * 
	 * @return int
	 * @see #setWindForce(int)
	 */
	public int getWindForce()
	{
		return mWindForce;
	}

	/**
	 * 현재 기온 정보를 설정한다.
	 * 
	 * @param currentTemp
	 *            float 기온
	 */
	public void setCurrentTemp(float currentTemp)
	{
		this.mCurrentTemp = currentTemp;
	}

	/**
	 * 시간정보를 설정한다.
	 * 
	 * @param hour
	 *            int 시간
	 * @see #getHour()
	 */
	public void setHour(int hour)
	{
		this.mHour = hour;
	}

	/**
	 * 날짜정보를 설정한다.
	 * 
	 * @param date
	 *            int 날짜
	 * @see #getHourDate()
	 */
	public void setHourDate(int date)
	{
		this.mDate = date;
	}

	public void setIconNum(int iconNum)
	{
		this.mIconNum = iconNum;
	}

	public void setIsRainOrSnow(int isRainOrSno)
	{
		this.mIsRainOrSnow = isRainOrSno;
	}

	/**
	 * 강수 예보 정보를 설정한다.
	 * 
	 * @param rainForecast
	 *            String
	 * @see #getRainForecast()
	 */
	public void setRainForecast(String rainForecast)
	{
		this.mRainForecast = rainForecast;
	}

	public void setUpdateDate(String localInfoTime)
	{
		this.mUpdateDate = localInfoTime;
	}

	/**
	 * 바람방향 정보를 설정한다.
	 * 
	 * @param windDirection
	 *            int
	 * @see #getWindDirection()
	 */
	public void setWindDirection(int windDirection)
	{
		this.mWindDirection = windDirection;
	}

	/**
	 * 바람세기 정보를 설정한다.
	 * 
	 * @param windForce
	 *            int
	 * @see #getWindForce()
	 */
	public void setWindForce(int windForce)
	{
		this.mWindForce = windForce;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		// Base fields go first so that super(in) in the Parcel constructor reads them back before
		// the hourly ones.
		super.writeToParcel(dest, flags);
		dest.writeFloat(mCurrentTemp);
		dest.writeInt(mDate);
		dest.writeInt(mHour);
		dest.writeInt(mHumidity);
		dest.writeString(mRainForecast);
		dest.writeInt(mIsRainOrSnow);
		dest.writeInt(mWindDirection);
		dest.writeInt(mWindForce);
		dest.writeString(mUpdateDate);
	}

	/**
	 * This CREATOR hides GeneralWeatherInfo.CREATOR. Lists of hourly data must be read with this
	 * one to keep the hourly fields.
	 */
	public static final Parcelable.Creator<HourWeatherInfo> CREATOR = new Parcelable.Creator<HourWeatherInfo>()
	{
		public HourWeatherInfo createFromParcel(Parcel in)
		{
			return new HourWeatherInfo(in);
		}

		public HourWeatherInfo[] newArray(int size)
		{
			return new HourWeatherInfo[size];
		}
	};
}
