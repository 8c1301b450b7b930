/*
 * Holds a city identifier with the city's name, province and country, each in a Chinese and an
 * English form, as plain strings read and replaced through getters and setters. The constructor
 * starts every field as an empty string rather than null, so a fresh item can be read without null
 * checks.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.model;

public class CityItem {
	private String mCityID;
	private String mCityNameChn;
	private String mCityNameEng;
	private String mCityProvChn;
	private String mCityProvEng;
	private String mCityCountryChn;
	private String mCityCountryEng;

	public CityItem() {
		mCityID = "";
		mCityNameChn = "";
		mCityNameEng = "";
		mCityProvChn = "";
		mCityProvEng = "";
		mCityCountryChn = "";
		mCityCountryEng = "";
	}

	public String getCityCountryChn() {
		return mCityCountryChn;
	}

	public String getCityCountryEng() {
		return mCityCountryEng;
	}

	public String getCityID() {
		return mCityID;
	}

	public String getCityNameChn() {
		return mCityNameChn;
	}

	public String getCityNameEng() {
		return mCityNameEng;
	}

	public String getCityProvChn() {
		return mCityProvChn;
	}

	public String getCityProvEng() {
		return mCityProvEng;
	}

	/**
	 * The setters store whatever they are given, null included, so later reads can return null.
	 */
	public void setCityCountryChn(String s) {
		mCityCountryChn = s;
	}

	public void setCityCountryEng(String s) {
		mCityCountryEng = s;
	}

	public void setCityID(String s) {
		mCityID = s;
	}

	public void setCityNameChn(String s) {
		mCityNameChn = s;
	}

	public void setCityNameEng(String s) {
		mCityNameEng = s;
	}

	public void setCityProvChn(String s) {
		mCityProvChn = s;
	}

	public void setCityProvEng(String s) {
		mCityProvEng = s;
	}
}
