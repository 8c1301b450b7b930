/*
 * Holds one city's names, coordinates, provider code, map zoom level and a snapshot of current
 * weather readings, and carries it between Android components as a Parcelable. Values enter
 * through a constructor, the setters or a Parcel, and leave through the getters or writeToParcel.
 * writeToParcel flattens the fields in a fixed sequence, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same sequence. The two methods share nothing but the
 * fields, so the rule to keep is that their lists match in order and type.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CityInfo implements Parcelable {
	String mCityEng;
	String mStateChn;
	String mStateEng;
	String mLocation;
	String mCityChn;
	/**
	 * Coordinates are kept as strings exactly as given; nothing in this class parses or
	 * range-checks them.
	 */
	String mLatitude;
	String mLongitude;
	String mRealLocation;
	String mTimeZone;
	/**
	 * The value constructors never touch these current-weather fields, so they stay 0 or null
	 * until a setter or a parcel fills them.
	 */
	int mCurrentHumidity;
	int mCurrentWindForce;
	int mCurrentWindDirectionID;
	int mCurrentWeatherPhenomenonID;
	float mCurrentTemperature;
	float mCurrentPrecipitation;
	String mCurrentConditionsPublished;
	/**
	 * Each value constructor sets this flag to 0 explicitly.
	 */
	int mIsSupportObserve;
	String mSummerTime;
	/**
	 * Filled from the parameter named degree in the constructors and in setProvider.
	 */
	int mProvider;
	int zoomlevel;

	/**
	 * Android finds this static field by name when unparcelling; createFromParcel delegates to the
	 * Parcel constructor, and newArray returns an array of nulls of the requested size.
	 */
	public static final Parcelable.Creator<CityInfo> CREATOR = new Parcelable.Creator<CityInfo>() {
		@Override
		public CityInfo createFromParcel(Parcel parcel) {
			return new CityInfo(parcel);
		}

		@Override
		public CityInfo[] newArray(int size) {
			return new CityInfo[size];
		}

	};

	/**
	 * Reads in exactly the order writeToParcel writes: seven strings, the provider and zoom ints,
	 * three strings, then a float, four ints, a float, and finally the published string and the
	 * observe flag. A new field must go at the same position in both methods, or every later read
	 * picks up the wrong value.
	 */
	public CityInfo(Parcel parcel) {
		mCityChn = parcel.readString();
		mCityEng = parcel.readString();
		mStateChn = parcel.readString();
		mStateEng = parcel.readString();
		mLocation = parcel.readString();
		mLatitude = parcel.readString();
		mLongitude = parcel.readString();
		mProvider = parcel.readInt();
		zoomlevel = parcel.readInt();
		mRealLocation = parcel.readString();
		mSummerTime = parcel.readString();
		mTimeZone = parcel.readString();

		mCurrentTemperature = parcel.readFloat();
		mCurrentHumidity = parcel.readInt();
		mCurrentWindForce = parcel.readInt();
		mCurrentWindDirectionID = parcel.readInt();
		mCurrentWeatherPhenomenonID = parcel.readInt();
		mCurrentPrecipitation = parcel.readFloat();

		mCurrentConditionsPublished = parcel.readString();
		mIsSupportObserve = parcel.readInt();
	}

	/**
	 * Leaves every string null and every number 0.
	 */
	public CityInfo() {

	}

	/**
	 * Sets names, location, coordinates and provider; zoomlevel, real location, summer time, time
	 * zone and the weather block keep their defaults.
	 */
	public CityInfo(String cityChn, String cityEng, String stateChn,
			String stateEng, String loc, String lati, String longi, int degree) {
		mCityChn = cityChn;
		mCityEng = cityEng;
		mStateChn = stateChn;
		mStateEng = stateEng;
		mLocation = loc;
		mLatitude = lati;
		mLongitude = longi;
		mProvider = degree;
		mIsSupportObserve = 0;
	}

	/**
	 * Like the eight-argument form, but also sets zoomlevel.
	 */
	public CityInfo(String cityChn, String cityEng, String stateChn,
			String stateEng, String loc, String lati, String longi, int degree,
			int zoom) {
		mCityChn = cityChn;
		mCityEng = cityEng;
		mStateChn = stateChn;
		mStateEng = stateEng;
		mLocation = loc;
		mLatitude = lati;
		mLongitude = longi;
		mProvider = degree;
		zoomlevel = zoom;
		mIsSupportObserve = 0;
	}

	/**
	 * Note that summertime comes before degree and zoom in the argument list.
	 */
	public CityInfo(String cityChn, String cityEng, String stateChn,
			String stateEng, String loc, String lati, String longi,
			String summertime, int degree, int zoom) {
		mCityChn = cityChn;
		mCityEng = cityEng;
		mStateChn = stateChn;
		mStateEng = stateEng;
		mLocation = loc;
		mLatitude = lati;
		mLongitude = longi;
		mProvider = degree;
		zoomlevel = zoom;
		mSummerTime = summertime;
		mIsSupportObserve = 0;
	}

	/**
	 * Returns 0 because no field is a file descriptor.
	 */
	public int describeContents() {
		return 0;
	}

	public String getCityChn() {
		return mCityChn;
	}

	public String getCityEng() {
		return mCityEng;
	}

	public String getCurrentConditionsPublished() {
		return mCurrentConditionsPublished;
	}

	public int getCurrentHumidity() {
		return mCurrentHumidity;
	}

	public float getCurrentPrecipitation() {
		return mCurrentPrecipitation;
	}

	public float getCurrentTemperature() {
		return mCurrentTemperature;
	}

	public int getCurrentWeatherPhenomenonID() {
		return mCurrentWeatherPhenomenonID;
	}

	public int getCurrentWindDirectionID() {
		return mCurrentWindDirectionID;
	}

	public int getCurrentWindForce() {
		return mCurrentWindForce;
	}

	public int getIsSupportObserve() {
		return mIsSupportObserve;
	}

	public String getLatitude() {
		return mLatitude;
	}

	public String getLocation() {
		return mLocation;
	}

	public String getLongitude() {
		return mLongitude;
	}

	public int getProvider() {
		return mProvider;
	}

	public String getRealLocation() {
		return mRealLocation;
	}

	public String getStateChn() {
		return mStateChn;
	}

	public String getStateEng() {
		return mStateEng;
	}

	public String getSummerTime() {
		return mSummerTime;
	}

	public String getTimeZone() {
		return mTimeZone;
	}

	public int getZoomlevel() {
		return zoomlevel;
	}

	public void setCityChn(String string) {
		mCityChn = string;
	}

	public void setCityEng(String string) {
		mCityEng = string;
	}

	public void setCurrentConditionsPublished(String string) {
		mCurrentConditionsPublished = string;
	}

	public void setCurrentHumidity(int i) {
		mCurrentHumidity = i;
	}

	public void setCurrentPrecipitation(float f) {
		mCurrentPrecipitation = f;
	}

	public void setCurrentTemperature(float f) {
		mCurrentTemperature = f;
	}

	public void setCurrentWeatherPhenomenonID(int i) {
		mCurrentWeatherPhenomenonID = i;
	}

	public void setCurrentWindDirectionID(int i) {
		mCurrentWindDirectionID = i;
	}

	public void setCurrentWindForce(int i) {
		mCurrentWindForce = i;
	}

	public void setIsSupportObserve(int i) {
		mIsSupportObserve = i;
	}

	public void setLatitude(String lat) {
		mLatitude = lat;
	}

	public void setLocation(String loc) {
		mLocation = loc;
	}

	public void setLongitude(String longi) {
		mLongitude = longi;
	}

	public void setProvider(int degree) {
		mProvider = degree;
	}

	public void setRealLocation(String loc) {
		mRealLocation = loc;
	}

	public void setStateChn(String state) {
		mStateChn = state;
	}

	public void setStateEng(String state) {
		mStateEng = state;
	}

	public void setSummerTime(String time) {
		mSummerTime = time;
	}

	public void setTimeZone(String zone) {
		mTimeZone = zone;
	}

	public void setZoomlevel(int zoom) {
		zoomlevel = zoom;
	}

	/**
	 * Covers only provider, zoomlevel, real location and summer time, one per line, for example
	 * "cityInfo.getProvider() = 3". The last two labels have no space after "=", and a null string
	 * prints as "null".
	 */
	public String toString() {
		StringBuilder stringbuilder = new StringBuilder();
		stringbuilder.append((new StringBuilder()).append("CityInfo >> ")
				.append("\n").toString());
		stringbuilder.append((new StringBuilder())
				.append("cityInfo.getProvider() = ").append(mProvider)
				.append("\n").toString());
		stringbuilder.append((new StringBuilder())
				.append("cityInfo.zoomlevel() = ").append(zoomlevel)
				.append("\n").toString());
		stringbuilder.append((new StringBuilder())
				.append("cityInfo.getRealLocation() =").append(mRealLocation)
				.append("\n").toString());
		stringbuilder.append((new StringBuilder())
				.append("cityInfo.getSummerTime() =").append(mSummerTime)
				.append("\n").toString());
		return stringbuilder.toString();
	}

	/**
	 * The flags argument is ignored; the write order here is the contract the Parcel constructor
	 * reads against.
	 */
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(mCityChn);
		parcel.writeString(mCityEng);
		parcel.writeString(mStateChn);
		parcel.writeString(mStateEng);
		parcel.writeString(mLocation);
		parcel.writeString(mLatitude);
		parcel.writeString(mLongitude);
		parcel.writeInt(mProvider);
		parcel.writeInt(zoomlevel);
		parcel.writeString(mRealLocation);
		parcel.writeString(mSummerTime);
		parcel.writeString(mTimeZone);

		// Weather block: temperature, humidity, wind force, wind direction, phenomenon, then
		// precipitation.
		parcel.writeFloat(mCurrentTemperature);
		parcel.writeInt(mCurrentHumidity);
		parcel.writeInt(mCurrentWindForce);
		parcel.writeInt(mCurrentWindDirectionID);
		parcel.writeInt(mCurrentWeatherPhenomenonID);
		parcel.writeFloat(mCurrentPrecipitation);

		parcel.writeString(mCurrentConditionsPublished);
		parcel.writeInt(mIsSupportObserve);
	}
}
