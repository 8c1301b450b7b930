package com.sec.android.widgetapp.ap.hero.cmaweather.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** 각종 날씨 정보를 가지고 있는 Class */
public class DetailWeatherInfo
	implements
		Parcelable
{

	TodayWeatherInfo todayInfo;
	/**
	 * Field initializers run before any constructor body, so both lists exist and start empty even
	 * in the Parcel constructor.
	 */
	ArrayList<HourWeatherInfo> hourInfo = new ArrayList<HourWeatherInfo>();
	ArrayList<GeneralWeatherInfo> forecastsInfo = new ArrayList<GeneralWeatherInfo>();;

	String cityNameChn;
	String cityNameEng;
	String stateNameChn;
	String stateNameEng;
	String Location;
	String mRealLocation;
	String mTemperature;
	
	/**
	 * A stored count set through setForecastSize and carried in the parcel. It is not kept in step
	 * with forecastsInfo.size().
	 */
	int mForecastSize;

	/**
	 * 빈 날씨 정보를 생성한다.
	 * 
	 */
	public DetailWeatherInfo()
	{
	}

	/**
	 * Parcel로부터 각종 날씨 정보를 저장한다.
	 * 
	 * @param in
	 *            android.os.Parcel TodayWeatherInfo, ArrayList<HourWeatherInfo>, ArrayList<GeneralWeatherInfo>,
	 *            도시 이름, 도시 위치, 실제 위치 정보가 있는 Parcel
	 */
	public DetailWeatherInfo(Parcel in)
	{
		// Read order must match writeToParcel. readParcelable uses the class name written by
		// writeParcelable, so a null todayInfo comes back null.
		todayInfo = in.readParcelable(TodayWeatherInfo.class.getClassLoader());
		// readTypedList creates each entry with the given creator. Hour entries come back as
		// HourWeatherInfo, and forecast entries always as plain GeneralWeatherInfo.
		in.readTypedList(hourInfo, HourWeatherInfo.CREATOR);
		in.readTypedList(forecastsInfo, GeneralWeatherInfo.CREATOR);
		cityNameChn = in.readString();
		cityNameEng = in.readString();
		stateNameChn = in.readString();
		stateNameEng = in.readString();
		Location = in.readString();
		mRealLocation = in.readString();
		mTemperature = in.readString();
		mForecastSize = in.readInt();
	}

	/**
	 * Forecast Weather Information를 추가한다.
	 * 
	 * @param info
	 *            GeneralWeatherInfo 날씨.
	 */
	public void addForecastInfo(GeneralWeatherInfo info)
	{
		forecastsInfo.add(info);
	}

	/**
	 * Hour Weather Information를 추가한다.
	 * 
	 * @param hour
	 *            HourWeatherInfo 날씨.
	 */
	public void addHourInfo(HourWeatherInfo hour)
	{
		hourInfo.add(hour);
	}

	public int describeContents()
	{
		return 0;
	}

	/**
	 * 서비스 지역의 중국어 이름을 반환한다.
	 * 
	 * @return java.lang.String 로 된 데이터
	 * @see #setCityNameChn(String)
	 */
	public String getCityNameChn()
	{
		return cityNameChn;
	}

	/**
	 * 서비스 지역의 영어 이름을 반환한다.
	 * 
	 * @see #setCityNameEng(String)
	 */
	public String getCityNameEng()
	{
		return cityNameEng;
	}

	/**
	 * 주어진 index에 해당하는 Forecast Weather Information를 반환한다.
	 * 
	 * @param index
	 *            int forecast index
	 * @return GeneralWeatherInfo forecast 날씨
	 */
	public GeneralWeatherInfo getForecastInfo(int index)
	{
		// Throws IndexOutOfBoundsException when index is negative or not below
		// getForecastInfoSize().
		return forecastsInfo.get(index);
	}

	/**
	 * Forecast Weather Information ArrayList를 반환한다.
	 * 
	 * @return Forecast Weather Information ArrayList
	 */
	public ArrayList<GeneralWeatherInfo> getForecastInfo()
	{
		// Returns the live list, not a copy. Changes made by the caller change this object and
		// what gets parcelled.
		return forecastsInfo;
	}

	/**
	 * Forecast Weather Information의 Size를 반환한다.
	 * 
	 * @return forecast 날씨 정보의 size
	 */
	public int getForecastInfoSize()
	{
		return forecastsInfo.size();
	}

	public int getForecastSize()
	{
		return mForecastSize;
	}

	/**
	 * 주어진 index에 해당하는 Hour Weather Information를 반환한다.
	 * 
	 * @param index
	 *            int hour index
	 * @return HourWeatherInfo hour 날씨
	 */
	public HourWeatherInfo getHourInfo(int index)
	{
		// Same bounds rule as getForecastInfo(int), checked against getHourSize().
		return hourInfo.get(index);
	}

	/**
	 * Hour Weather Information ArrayList를 반환한다.
	 * 
	 * @return hour Weather Information ArrayList
	 */
	public ArrayList<HourWeatherInfo> getHourInfo()
	{
		return hourInfo;
	}

	/**
	 * Hour Weather Information의 Size를 반환한다.
	 * 
	 * @return hour 날씨 정보의 size
	 */
	public int getHourSize()
	{
		return hourInfo.size();
	}

	public String getLocation()
	{
		return Location;
	}

	/**
	 * 실제 서비스되는 지역명을 반환한다.
	 * 
	 * @return 실제 서비스되는 지역명
	 * @see #setRealLocation(String)
	 */
	public String getRealLocation()
	{
		return mRealLocation;
	}

	/**
	 * 현재 서비스되는 지역의 중국어 이름을 주소를 반환한다.
	 * 
	 * @return java.lang.String 로 된 data
	 * @see #setStateNameChn(String)
	 */
	public String getStateNameChn()
	{
		return stateNameChn;
	}

	/**
	 * 현재 서비스되는 지역의 영어 이름 주소를 반환한다.
	 * 
	 * @return java.lang.String 로 된 data
	 * @see #setStateNameEng(String)
	 */
	public String getStateNameEng()
	{
		return stateNameEng;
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
	 * Today Weather Information를 반환한다.
	 * 
	 * @return Today Weather Information
	 */
	public TodayWeatherInfo getTodayWeatherInfo()
	{
		return todayInfo;
	}

	/**
	 * 서비스 지역의 중국어 이름을 설정한다.
	 * 
	 * @param cityNameChn
	 *            java.lang.String 로 된 데이터
	 * @see #getCityNameChn()
	 */
	public void setCityNameChn(String cityNameChn)
	{
		this.cityNameChn = cityNameChn;
	}

	/**
	 * 서비스 지역의 영어 이름을 설정한다.
	 * 
	 * @param cityNameEng
	 *            java.lang.String 로 된 데이터
	 * @see #getCityNameEng()
	 */
	public void setCityNameEng(String cityNameEng)
	{
		this.cityNameEng = cityNameEng;
	}

	/**
	 * 인자로 받은 ArrayList를 forecast ArrayList에 set한다.<br>
	 * Set(replace) forecast Weather Information
	 * 
	 * @param forecastInfo
	 *            forecast Weather Information ArrayList
	 */
	public void setForecastInfo(ArrayList<GeneralWeatherInfo> forecastInfo)
	{
		// Keeps the caller's list itself, so later addForecastInfo calls append to that same list.
		this.forecastsInfo = forecastInfo;
	}

	public void setForecastSize(int fcLength)
	{
		mForecastSize = fcLength;
	}

	public void setHourInfo(ArrayList<HourWeatherInfo> info)
	{
		// Shares the list the same way as setForecastInfo: the given list becomes the one
		// addHourInfo appends to.
		this.hourInfo = info;
	}

	public void setLocation(String location)
	{
		Location = location;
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
	 * 현재 서비스되는 지역의 중국어 이름 주소를 설정한다.
	 * 
	 * @param stateNameChn
	 *            java.lang.String 로 된 주소 데이터
	 * @see #getStateNameChn()
	 */
	public void setStateNameChn(String stateNameChn)
	{
		this.stateNameChn = stateNameChn;
	}

	/**
	 * 현재 서비스되는 지역의 영어 이름 주소를 설정한다.
	 * 
	 * @param stateNameEng
	 *            java.lang.String 로 된 주소 데이터
	 * @see #getStateNameEng()
	 */
	public void setStateNameEng(String stateNameEng)
	{
		this.stateNameEng = stateNameEng;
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
	 * Today Weather Information를 설정한다.<br>
	 * Set(replace) Today Weather Information
	 * 
	 * @param todayInfo
	 *            Today Weather Information
	 */
	public void setTodayWeatherInfo(TodayWeatherInfo todayInfo)
	{
		this.todayInfo = todayInfo;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		// This order is the format for DetailWeatherInfo(Parcel). Both lists are written through
		// each element's own writeToParcel.
		dest.writeParcelable(todayInfo, flags);
		dest.writeTypedList(hourInfo);
		dest.writeTypedList(forecastsInfo);
		dest.writeString(cityNameChn);
		dest.writeString(cityNameEng);
		dest.writeString(stateNameChn);
		dest.writeString(stateNameEng);
		dest.writeString(Location);
		dest.writeString(mRealLocation);
		dest.writeString(mTemperature);
		dest.writeInt(mForecastSize);
	}

	public static final Parcelable.Creator<DetailWeatherInfo> CREATOR = new Parcelable.Creator<DetailWeatherInfo>()
	{
		public DetailWeatherInfo createFromParcel(Parcel in)
		{
			return new DetailWeatherInfo(in);
		}

		public DetailWeatherInfo[] newArray(int size)
		{
			return new DetailWeatherInfo[size];
		}
	};
}
