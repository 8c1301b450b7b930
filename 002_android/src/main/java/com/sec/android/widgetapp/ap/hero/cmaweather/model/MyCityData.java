/*
 * Holds the display data for one city: names, location values, local time and date, weather text
 * and icon, temperatures as strings, daylight-saving and time zone values, sun times and two
 * flags. It is a plain mutable holder with no parceling and no logic of its own. The constructor
 * fills every field except dateForTTS, which stays null until setDateForTTS is called.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.model;

public class MyCityData
{
    private String date;

    /**
     * This is the only field the constructor does not set; it is filled separately through
     * setDateForTTS.
     */
    private String dateForTTS;

    private String weatherDesc;

    private String location;

    private String realLocation;

    private String time;

    private String nameChn;

    private String nameEng;

    private int weatherIcon;

    private boolean isCurrentLocation;

    private int isSupportObserve;

    private String tempCurrent;

    private String tempHigh;

    private String tempLow;

    private int mDst;

    private String timeZone;

    private String sunrise;

    private String sunset;

    /**
     * Arguments are positional and many are Strings, so a swapped pair still compiles. Note that
     * tempLow comes before tempHigh, and that sunRise and sunSet are stored in sunrise and sunset.
     * mDst and isSupportObserve are stored as given, with no range check.
     */
    public MyCityData(String nameChn, String nameEng, String location, String time, String date, String weatherDesc,
            String tempCurrent, String tempLow, String tempHigh, boolean isCurrentLocation, int weatherIcon, int mDst,
            String realLocation, String timeZone, String sunRise, String sunSet, int isSupportObserve)
    {
        // Every parameter except sunRise and sunSet has the same name as its field, so this. is
        // what sends each value to the field and not back to the parameter.
        this.nameChn = nameChn;
        this.nameEng = nameEng;
        this.location = location;
        this.time = time;
        this.date = date;
        this.weatherDesc = weatherDesc;
        this.tempCurrent = tempCurrent;
        this.tempLow = tempLow;
        this.tempHigh = tempHigh;
        this.isCurrentLocation = isCurrentLocation;
        this.weatherIcon = weatherIcon;
        this.mDst = mDst;
        this.realLocation = realLocation;
        this.timeZone = timeZone;
        this.sunrise = sunRise;
        this.sunset = sunSet;
        this.isSupportObserve = isSupportObserve;
    }

    public String getDate()
    {
        return date;
    }

    /**
     * Returns null unless setDateForTTS has been called, since the constructor never sets this
     * field.
     */
    public String getDateForTTS()
    {
        return dateForTTS;
    }

    public int getDst()
    {
        return mDst;
    }
    
    /**
     * Reads the single flag that both setCurrentLocation and setIsCurrentLocation write.
     */
    public boolean getIsCurrentLocation(){
        return isCurrentLocation;
    }

    public int getIsSupportObserve()
    {
        return isSupportObserve;
    }

    public String getLocation()
    {
        return location;
    }

    public String getNameChn()
    {
        return nameChn;
    }

    public String getNameEng()
    {
        return nameEng;
    }

    public String getRealLocation()
    {
        return realLocation;
    }

    public String getSunrise()
    {
        return sunrise;
    }

    public String getSunset()
    {
        return sunset;
    }

    public String getTempCurrent()
    {
        return tempCurrent;
    }

    public String getTempHigh()
    {
        return tempHigh;
    }

    public String getTempLow()
    {
        return tempLow;
    }

    public String getTime()
    {
        return time;
    }

    public String getTimeZone()
    {
        return timeZone;
    }

    public String getWeatherDesc()
    {
        return weatherDesc;
    }

    public int getWeatherIcon()
    {
        return weatherIcon;
    }

    /**
     * Has the same effect as setIsCurrentLocation; both assign the one isCurrentLocation field, so
     * either can be used.
     */
    public void setCurrentLocation(boolean isCurrentLocation)
    {
        this.isCurrentLocation = isCurrentLocation;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public void setDateForTTS(String dateForTTS)
    {
        this.dateForTTS = dateForTTS;
    }

    public void setDst(int dst)
    {
        mDst = dst;
    }

    public void setIsCurrentLocation(boolean isCurrentLocation)
    {
        this.isCurrentLocation = isCurrentLocation;
    }

    public void setIsSupportObserve(int isSupportObserve)
    {
        this.isSupportObserve = isSupportObserve;
    }

    public void setLocation(String location)
    {
        this.location = location;
    }

    public void setNameChn(String nameChn)
    {
        this.nameChn = nameChn;
    }

    public void setNameEng(String nameEng)
    {
        this.nameEng = nameEng;
    }

    public void setRealLocation(String realLocation)
    {
        this.realLocation = realLocation;
    }

    public void setSunrise(String sunrise)
    {
        this.sunrise = sunrise;
    }

    public void setSunset(String sunset)
    {
        this.sunset = sunset;
    }

    public void setTempCurrent(String tempCurrent)
    {
        this.tempCurrent = tempCurrent;
    }

    public void setTempHigh(String tempHigh)
    {
        this.tempHigh = tempHigh;
    }

    public void setTempLow(String tempLow)
    {
        this.tempLow = tempLow;
    }

    public void setTime(String time)
    {
        this.time = time;
    }

    public void setTimeZone(String timeZone)
    {
        this.timeZone = timeZone;
    }

    public void setWeatherDesc(String weatherDesc)
    {
        this.weatherDesc = weatherDesc;
    }

    public void setWeatherIcon(int weatherIcon)
    {
        this.weatherIcon = weatherIcon;
    }
}
