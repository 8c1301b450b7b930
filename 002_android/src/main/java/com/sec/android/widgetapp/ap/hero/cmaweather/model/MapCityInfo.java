/*
 * Holds one city's names, position, temperatures, icon and sun times as strings and ints, and lets
 * Android pass it between components as a Parcelable. writeToParcel flattens all eighteen fields
 * in a fixed order. The Parcel constructor, reached through CREATOR, reads them back in that same
 * order, so the two lists form a single wire format. Getters and setters give plain field access.
 * Fields left unset by a constructor stay null or 0, and they are still written to and read from
 * the parcel.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MapCityInfo implements Parcelable
{
    String mCityChn;
    
    String mCityEng;
    
    String mCurTemp;
    
    String mHighTemp;
    
    String mIcon;
    
    int mIsSupportObserve;
    
    String mLatitude;
    
    String mLocation;
    
    String mLongitude;
    
    String mLowTemp;
    
    int mProvider;
    
    String mStateChn;
    
    String mStateEng;
    
    String mSunRiseTime;
    
    String mSunSetTime;
    
    String mTimeZone;
    
    String mUpdateDate;
    
    int zoomlevel;
    
    /**
     * Android unmarshalling looks up this static field by name, so it must stay public, static and
     * named CREATOR for a MapCityInfo to be read back from a Parcel or Bundle.
     */
    public static final Parcelable.Creator<MapCityInfo> CREATOR = new Parcelable.Creator<MapCityInfo>()
    {
        @Override
        public MapCityInfo createFromParcel(Parcel in)
        {
            return new MapCityInfo(in);
        }
        
        @Override
        public MapCityInfo[] newArray(int size)
        {
            // Returns an array of nulls, sized for the framework to fill when it reads a typed
            // array of MapCityInfo.
            return new MapCityInfo[size];
        }
    };
    
    /**
     * Leaves every String field null and every int field 0, so callers fill it only through the
     * setters.
     */
    public MapCityInfo()
    {
    }
    
    /**
     * Reads fields in exactly the order writeToParcel writes them: nine strings, two ints, four
     * strings, one int, two strings. Parcel reads are positional, so reordering either side, or
     * adding a field to only one of them, makes every later read pick up the wrong value.
     */
    public MapCityInfo(Parcel parcel)
    {
        mCityChn = parcel.readString();
        mCityEng = parcel.readString();
        mStateChn = parcel.readString();
        mStateEng = parcel.readString();
        mLocation = parcel.readString();
        mLatitude = parcel.readString();
        mLongitude = parcel.readString();
        mCurTemp = parcel.readString();
        mIcon = parcel.readString();
        mProvider = parcel.readInt();
        zoomlevel = parcel.readInt();
        mUpdateDate = parcel.readString();
        mTimeZone = parcel.readString();
        mSunRiseTime = parcel.readString();
        mSunSetTime = parcel.readString();
        mIsSupportObserve = parcel.readInt();
        mHighTemp = parcel.readString();
        mLowTemp = parcel.readString();
    }
    
    /**
     * Sets only the eight given fields. The English names, zoom level, update date, time zone, sun
     * times, high and low temperatures and the observe flag stay null or 0.
     */
    public MapCityInfo(String cityChn, String stateChn, String location, String lati, String longi, String icon,
            String curTemp, int provider)
    {
        super();
        mCityChn = cityChn;
        mStateChn = stateChn;
        mLocation = location;
        mLatitude = lati;
        mLongitude = longi;
        mIcon = icon;
        mCurTemp = curTemp;
        mProvider = provider;
    }
    
    /**
     * Unlike the eight-argument form, this also sets both English names and the zoom level. The
     * update date, time zone, sun times, high and low temperatures and the observe flag still stay
     * null or 0. Note that icon comes before curTemp in the parameter list.
     */
    public MapCityInfo(String cityChn, String cityEng, String stateChn, String stateEng, String location, String lati,
            String longi, String icon, String curTemp, int provider, int zoomlevel)
    {
        super();
        mCityChn = cityChn;
        mCityEng = cityEng;
        mStateChn = stateChn;
        mStateEng = stateEng;
        mLocation = location;
        mLatitude = lati;
        mLongitude = longi;
        mCurTemp = curTemp;
        mIcon = icon;
        mProvider = provider;
        // The parameter has the same name as the field, so this. is needed here; without it the
        // field would stay 0.
        this.zoomlevel = zoomlevel;
    }
    
    /**
     * Returning 0 tells the framework that the parcel holds no file descriptors or other special
     * objects.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    public String getCityChn()
    {
        return mCityChn;
    }
    
    public String getCityEng()
    {
        return mCityEng;
    }
    
    public String getCurTemp()
    {
        return mCurTemp;
    }
    
    public String getHighTemp()
    {
        return mHighTemp;
    }
    
    public String getIcon()
    {
        return mIcon;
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
    
    public String getLowTemp()
    {
        return mLowTemp;
    }
    
    public int getProvider()
    {
        return mProvider;
    }
    
    public String getStateChn()
    {
        return mStateChn;
    }
    
    public String getStateEng()
    {
        return mStateEng;
    }
    
    public String getSunRiseTime()
    {
        return mSunRiseTime;
    }
    
    public String getSunSetTime()
    {
        return mSunSetTime;
    }
    
    public String getTimeZone()
    {
        return mTimeZone;
    }
    
    public String getUpdateDate()
    {
        return mUpdateDate;
    }
    
    public int getZoomlevel()
    {
        return zoomlevel;
    }
    
    public void setCityChn(String mCityChn)
    {
        // The parameter shares the field's name, so this. is what makes the assignment reach the
        // field rather than the parameter.
        this.mCityChn = mCityChn;
    }
    
    public void setCityEng(String cityEng)
    {
        mCityEng = cityEng;
    }
    
    public void setCurTemp(String mCurTemp)
    {
        this.mCurTemp = mCurTemp;
    }
    
    public void setHighTemp(String highTemp)
    {
        mHighTemp = highTemp;
    }
    
    public void setIcon(String mIcon)
    {
        this.mIcon = mIcon;
    }
    
    public void setIsSupportObserve(int isSupportObserve)
    {
        mIsSupportObserve = isSupportObserve;
    }
    
    public void setLatitude(String lati)
    {
        mLatitude = lati;
    }
    
    public void setLocation(String mLocation)
    {
        this.mLocation = mLocation;
    }
    
    public void setLongitude(String longi)
    {
        mLongitude = longi;
    }
    
    public void setLowTemp(String lowTemp)
    {
        mLowTemp = lowTemp;
    }
    
    public void setProvider(int mProvider)
    {
        this.mProvider = mProvider;
    }
    
    public void setStateChn(String stateChn)
    {
        mStateChn = stateChn;
    }
    
    public void setStateEng(String stateEng)
    {
        mStateEng = stateEng;
    }
    
    public void setSunRiseTime(String sunRiseTime)
    {
        mSunRiseTime = sunRiseTime;
    }
    
    public void setSunSetTime(String sunSetTime)
    {
        mSunSetTime = sunSetTime;
    }
    
    public void setTimeZone(String timeZone)
    {
        mTimeZone = timeZone;
    }
    
    public void setUpdateDate(String updateDate)
    {
        mUpdateDate = updateDate;
    }
    
    public void setZoomlevel(int zoomlevel)
    {
        this.zoomlevel = zoomlevel;
    }
    
    /**
     * flags is not used. Null strings are written as parcel nulls and come back as null in the
     * Parcel constructor. Any new field must be added both here and in the Parcel constructor, at
     * the same position.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(mCityChn);
        parcel.writeString(mCityEng);
        parcel.writeString(mStateChn);
        parcel.writeString(mStateEng);
        parcel.writeString(mLocation);
        parcel.writeString(mLatitude);
        parcel.writeString(mLongitude);
        parcel.writeString(mCurTemp);
        parcel.writeString(mIcon);
        parcel.writeInt(mProvider);
        parcel.writeInt(zoomlevel);
        parcel.writeString(mUpdateDate);
        parcel.writeString(mTimeZone);
        parcel.writeString(mSunRiseTime);
        parcel.writeString(mSunSetTime);
        parcel.writeInt(mIsSupportObserve);
        parcel.writeString(mHighTemp);
        parcel.writeString(mLowTemp);
    }
}
