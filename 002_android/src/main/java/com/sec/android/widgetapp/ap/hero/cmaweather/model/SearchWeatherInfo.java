/*
 * Carries one weather report and can be passed between Android components as a Parcelable.
 * Temperatures (current, high, low and felt) are floats, the scale and icon number are ints, and
 * the time zone, dates, text, URL and sun times are strings. It can be built empty, from ten
 * separate values, or by copying every field from a TodayWeatherInfo. writeToParcel and the Parcel
 * constructor, used by CREATOR, share one fixed field order that must stay in step.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchWeatherInfo implements Parcelable
{
    float mCurrentTemp;
    String mTimeZone;
    String mUpdateDate;
    String mWeatherText;
    String mUrl;
    String mTimestamp;
    int mTempScale;
    int mIconNum;
    float mHighTemp;
    float mLowTemp;
    float mRealFell;
    String mSunRiseTime;
    String mSunSetTime;
    
    /**
     * Looked up by name during unmarshalling, so it must stay a public static field named CREATOR.
     */
    public static final Parcelable.Creator<SearchWeatherInfo> CREATOR = new Parcelable.Creator<SearchWeatherInfo>()
    {
        @Override
        public SearchWeatherInfo createFromParcel(Parcel in)
        {
            return new SearchWeatherInfo(in);
        }
        
        @Override
        public SearchWeatherInfo[] newArray(int size)
        {
            return new SearchWeatherInfo[size];
        }
    };
    
    public SearchWeatherInfo()
    {
    }
    
    /**
     * Reads in writeToParcel's order: one float, five strings, two ints, three floats, two
     * strings. An int and a float each take four bytes in a Parcel, so reading one in place of the
     * other may not fail but yields a wrong number.
     */
    public SearchWeatherInfo(Parcel parcel)
    {
        mCurrentTemp = parcel.readFloat();
        mTimeZone = parcel.readString();
        mUpdateDate = parcel.readString();
        mWeatherText = parcel.readString();
        mUrl = parcel.readString();
        mTimestamp = parcel.readString();
        mTempScale = parcel.readInt();
        mIconNum = parcel.readInt();
        mHighTemp = parcel.readFloat();
        mLowTemp = parcel.readFloat();
        mRealFell = parcel.readFloat();
        mSunRiseTime = parcel.readString();
        mSunSetTime = parcel.readString();
    }

    /**
     * Sets the ten given values; mRealFell stays 0 and both sun times stay null. Note that
     * highTemp comes before lowTemp here.
     */
    public SearchWeatherInfo(float currentTemp, String timeZone, String updateDate, String weatherText, String url,
            String timestamp, int tempScale, int iconNum, float highTemp, float lowTemp)
    {
        super();
        mCurrentTemp = currentTemp;
        mTimeZone = timeZone;
        mUpdateDate = updateDate;
        mWeatherText = weatherText;
        mUrl = url;
        mTimestamp = timestamp;
        mTempScale = tempScale;
        mIconNum = iconNum;
        mHighTemp = highTemp;
        mLowTemp = lowTemp;
    }

    /**
     * Copies all thirteen fields by reading the argument's fields directly. Strings are shared
     * references and, being immutable, cannot change underneath either object. A null argument
     * throws NullPointerException on the first line.
     */
    public SearchWeatherInfo(TodayWeatherInfo todayWeatherinfo)
    {
        mCurrentTemp = todayWeatherinfo.mCurrentTemp;
        mTimeZone = todayWeatherinfo.mTimeZone;
        mUpdateDate = todayWeatherinfo.mUpdateDate;
        mWeatherText = todayWeatherinfo.mWeatherText;
        mUrl = todayWeatherinfo.mUrl;
        mTimestamp = todayWeatherinfo.mTimestamp;
        mTempScale = todayWeatherinfo.mTempScale;
        mIconNum = todayWeatherinfo.mIconNum;
        mHighTemp = todayWeatherinfo.mHighTemp;
        mLowTemp = todayWeatherinfo.mLowTemp;
        mSunRiseTime = todayWeatherinfo.mSunRiseTime;
        mSunSetTime = todayWeatherinfo.mSunSetTime;
        mRealFell = todayWeatherinfo.mRealFell;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public float getCurrentTemp()
    {
        return mCurrentTemp;
    }

    /**
     * Returns mTimestamp, not mUpdateDate. The class has no separate timestamp accessor, so this
     * method and setDate are the only way to reach that field.
     */
    public String getDate()
    {
        return mTimestamp;
    }

    public float getHighTemp()
    {
        return mHighTemp;
    }

    public int getIconNum()
    {
        return mIconNum;
    }

    public float getLowTemp()
    {
        return mLowTemp;
    }

    public float getRealFell()
    {
        return mRealFell;
    }

    public String getSunRiseTime()
    {
        return mSunRiseTime;
    }

    public String getSunSetTime()
    {
        return mSunSetTime;
    }

    public int getTempScale()
    {
        return mTempScale;
    }

    public String getTimeZone()
    {
        return mTimeZone;
    }

    public String getUpdateDate()
    {
        return mUpdateDate;
    }

    public String getUrl()
    {
        return mUrl;
    }

    public String getWeatherText()
    {
        return mWeatherText;
    }

    public void setCurrentTemp(float currentTemp)
    {
        mCurrentTemp = currentTemp;
    }

    /**
     * Writes mTimestamp, the same field that getDate reads.
     */
    public void setDate(String date)
    {
        mTimestamp = date;
    }

    public void setHighTemp(float highTemp)
    {
        mHighTemp = highTemp;
    }

    public void setIconNum(int iconNum)
    {
        mIconNum = iconNum;
    }

    public void setLowTemp(float lowTemp)
    {
        mLowTemp = lowTemp;
    }

    public void setRealFell(float realFell)
    {
        mRealFell = realFell;
    }

    public void setSunRiseTime(String sunRiseTime)
    {
        mSunRiseTime = sunRiseTime;
    }

    public void setSunSetTime(String sunSetTime)
    {
        mSunSetTime = sunSetTime;
    }

    public void setTempScale(int tempScale)
    {
        mTempScale = tempScale;
    }

    public void setTimeZone(String timeZone)
    {
        mTimeZone = timeZone;
    }

    public void setUpdateDate(String updateDate)
    {
        mUpdateDate = updateDate;
    }

    public void setUrl(String url)
    {
        mUrl = url;
    }

    public void setWeatherText(String weatherText)
    {
        mWeatherText = weatherText;
    }

    /**
     * flags is not used. Any field added to the class must be written here and read in the Parcel
     * constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeFloat(mCurrentTemp);
        parcel.writeString(mTimeZone);
        parcel.writeString(mUpdateDate);
        parcel.writeString(mWeatherText);
        parcel.writeString(mUrl);
        parcel.writeString(mTimestamp);
        parcel.writeInt(mTempScale);
        parcel.writeInt(mIconNum);
        parcel.writeFloat(mHighTemp);
        parcel.writeFloat(mLowTemp);
        parcel.writeFloat(mRealFell);
        parcel.writeString(mSunRiseTime);
        parcel.writeString(mSunSetTime);
    }
}
