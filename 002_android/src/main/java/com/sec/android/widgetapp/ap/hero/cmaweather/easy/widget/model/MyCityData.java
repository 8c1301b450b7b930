/*
 * Mutable value object for one city's weather display data. Most values are kept as the strings
 * they were given, with no parsing or checks. The constructor fills every field except dateForTTS,
 * which stays null until setDateForTTS is called. Each field has a plain getter and setter.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.model;

public class MyCityData {

    private String name;
    private String location;
    private String time;
    private String date;
    private String weatherDesc;
    private String tempCurrent;
    private String tempHigh;
    private String tempLow;
    private boolean isCurrentLocation;
    private String dateForTTS;
    private int weatherIcon;
    /**
     * Stored under the name mDst but exposed only through getDst and setDst.
     */
    private int mDst;
    private String realLocation;

    /**
     * The parameter order puts tempLow before tempHigh, so swapping those two arguments silently
     * swaps the stored high and low; dst is stored into mDst.
     */
    public MyCityData(String name, String location, String time, String date, String weatherDesc,
	    String tempCurrent, String tempLow, String tempHigh, boolean isCurrentLocation,
	    int weatherIcon, int dst, String realLocation) {
	this.name = name;
	this.location = location;
	this.time = time;
	this.date = date;
	this.weatherDesc = weatherDesc;
	this.tempCurrent = tempCurrent;
	this.tempLow = tempLow;
	this.tempHigh = tempHigh;
	this.isCurrentLocation = isCurrentLocation;
	this.weatherIcon = weatherIcon;
	this.mDst = dst;
	this.realLocation = realLocation;
    }

    public String getDate() {
	return date;
    }

    /**
     * Returns null for any object whose setDateForTTS has not been called, because the constructor
     * never sets this field.
     */
    public String getDateForTTS() {
	return dateForTTS;
    }

    public int getDst() {
	return mDst;
    }

    /**
     * Named with a get prefix rather than is, so bean-style tools that expect isCurrentLocation
     * will not find it.
     */
    public boolean getIsCurrentLocation() {
	return isCurrentLocation;
    }

    public String getLocation() {
	return location;
    }

    public String getName() {
	return name;
    }

    public String getRealLocation() {
	return realLocation;
    }

    public String getTempCurrent() {
	return tempCurrent;
    }

    public String getTempHigh() {
	return tempHigh;
    }

    public String getTempLow() {
	return tempLow;
    }

    public String getTime() {
	return time;
    }

    public String getWeatherDesc() {
	return weatherDesc;
    }


    public int getWeatherIcon() {
	return weatherIcon;
    }

    public void setDate(String date) {
	this.date = date;
    }

    public void setDateForTTS(String dateForTTS) {
	this.dateForTTS = dateForTTS;
    }

    public void setDst(int dst) {
	this.mDst = dst;
    }

    public void setIsCurrentLocation(boolean isCurrentLocation) {
	this.isCurrentLocation = isCurrentLocation;
    }

    public void setLocation(String location) {
	this.location = location;
    }

    public void setName(String name) {
	this.name = name;
    }

    public void setRealLocation(String realLocation) {
	this.realLocation = realLocation;
    }

    public void setTempCurrent(String tempCurrent) {
	this.tempCurrent = tempCurrent;
    }

    public void setTempHigh(String tempHigh) {
	this.tempHigh = tempHigh;
    }

    public void setTempLow(String tempLow) {
	this.tempLow = tempLow;
    }

    public void setTime(String time) {
	this.time = time;
    }

    public void setWeatherDesc(String weatherDesc) {
	this.weatherDesc = weatherDesc;
    }

    public void setWeatherIcon(int weatherIcon) {
	this.weatherIcon = weatherIcon;
    }


}
