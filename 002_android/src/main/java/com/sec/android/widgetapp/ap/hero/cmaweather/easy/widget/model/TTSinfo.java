/*
 * Holds the spoken-feedback text for the widget: city name, temperatures, weather text and two
 * flags, all set and read through plain accessors. makeTTSTimeText builds a separate spoken
 * time-and-date string. It reads only its arguments and none of the fields, so it can be called on
 * any instance at any time.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.model;

import android.content.Context;
import android.text.format.DateFormat;

import com.sec.android.widgetapp.ap.hero.cmaweather.R;

import java.util.Calendar;

public class TTSinfo {
    private String mTTScityname = null;
    private String mTTStemp = null;
    private String mTTShighTemp = null;
    private String mTTSlowTemp = null;

    /**
     * Defaults to false and changes only through setIsSupportObserve.
     */
    private boolean mIsSupportObserve = false;
    private String mTTSweatherText = null;
    /**
     * Starts at 1; setmTTStoScaleSetting stores any int without a range check.
     */
    private int mTTStoScaleSetting = 1;

    public boolean getIsSupportObserve() {
	return this.mIsSupportObserve;
    }

    public String getmTTScityname() {
	return this.mTTScityname;
    }

    public String getmTTShighTemp() {
	return this.mTTShighTemp;
    }

    public String getmTTSlowTemp() {
	return this.mTTSlowTemp;
    }

    public String getmTTStemp() {
	return this.mTTStemp;
    }

    public int getmTTStoScaleSetting() {
	return this.mTTStoScaleSetting;
    }

    public String getmTTSweatherText() {
	return this.mTTSweatherText;
    }

    /**
     * Returns "time, date, " with a trailing comma and space in every case. The time follows the
     * device's 24-hour setting, and the date string is appended as given.
     */
    public String makeTTSTimeText(Calendar calendar, Context context, String dateFormat) {
	StringBuffer sb = new StringBuffer();

	// A null calendar means the current time in the default time zone and locale.
	if (calendar == null) {
	    calendar = Calendar.getInstance();
	}

	// Reads the user's 12/24-hour preference through the given context, so the same calendar can
	// yield different text on different devices.
	if (DateFormat.is24HourFormat(context)) {
	    sb.append(DateFormat.format("kk:mm", calendar).toString() + ", ");
	} else {
	    // Calendar.AM_PM is 0 for AM and 1 for PM, so any nonzero value selects the PM string.
	    boolean isPM = (calendar.get(Calendar.AM_PM) != 0);
	    if (isPM) {
		// The marker is appended with no space. For example, 14:05 gives "02:05" followed directly
		// by the time_pm resource text and ", ".
		sb.append(DateFormat.format("hh:mm", calendar).toString()
			+ context.getResources().getString(R.string.time_pm) + ", ");
	    } else {
		sb.append(DateFormat.format("hh:mm", calendar).toString()
			+ context.getResources().getString(R.string.time_am) + ", ");
	    }
	}

	// Concatenation turns a null dateFormat into the text "null", and the trailing ", " is always
	// added.
	sb.append(dateFormat + ", ");

	return sb.toString();

    }

    public void setIsSupportObserve(boolean isSupportObserve) {
	mIsSupportObserve = isSupportObserve;
    }

    public void setmTTScityname(String mTTScityname) {
	this.mTTScityname = mTTScityname;
    }

    public void setmTTShighTemp(String highTemp) {
	mTTShighTemp = highTemp;
    }

    public void setmTTSlowTemp(String lowTemp) {
	mTTSlowTemp = lowTemp;
    }

    public void setmTTStemp(String mTTStemp) {
	this.mTTStemp = mTTStemp;
    }

    /**
     * Stores the given flag unchanged; it replaces the default of 1.
     */
    public void setmTTStoScaleSetting(int fahrenheit_flag) {
	this.mTTStoScaleSetting = fahrenheit_flag;
    }

    public void setmTTSweatherText(String mTTSweatherText) {
	this.mTTSweatherText = mTTSweatherText;
    }
}
