/*
 * Holds the resource IDs of the easy-mode weather widget's layout and its views in one place, so
 * code that fills the widget looks them up here rather than in R directly. Every value is a public
 * static field with a matching static getter. The fields are not final, so a caller may replace an
 * ID at runtime. Each getter returns the field's current value, which may differ from the R
 * constant it started with.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.common;

import com.sec.android.widgetapp.ap.hero.cmaweather.R;

public class WeatherViewId {

    /**
     * Field names do not always match the resource names they point at, so check the R.id on the
     * right before renaming either side.
     */
    public static int temper_zoneId = R.id.temper_zone;
    public static int empty_cityId = R.id.empty_city;
    public static int emptyselectId = R.id.emptyselect;
    public static int notempty_cityId = R.id.notempty_city;
    public static int refreshLayoutId = R.id.refreshLayout;
    public static int refreshId = R.id.refresh;
    public static int refreshflipperId = R.id.refreshflipper;
    public static int errorId = R.id.error;
    public static int error_messageId = R.id.error_message;
    public static int error_message_gps_offId = R.id.error_message_gps_off;
    /**
     * current_tempId points at R.id.current_temper and single_temp_unitId at R.id.temper_unit, so
     * searching layouts by field name will not find them.
     */
    public static int current_tempId = R.id.current_temper;
    public static int single_temp_unitId = R.id.temper_unit;
    public static int high_tempId = R.id.high_temper;
    public static int high_temp_unitId = R.id.high_temper_unit;
    public static int low_tempId = R.id.low_temper;
    public static int low_temp_unitId = R.id.low_temper_unit;
    /**
     * The only view field without the Id suffix; its getter keeps the same name.
     */
    public static int high_low_divide_line = R.id.high_low_divide_line;
    public static int weather_cityId = R.id.weather_city;
    public static int backgroundId = R.id.background;
    public static int taptoaddcityId = R.id.taptoaddcity;
    public static int taptoaddcitySubId = R.id.taptoaddcitysub;
    public static int weathertitleId = R.id.weathertitle;
    public static int logo_zoneId = R.id.logo_zone;

    public static int weather_bgId = R.id.weather_bg;
    /**
     * Points at R.id.weathericon, spelled without the underscore the field name has.
     */
    public static int weather_iconId = R.id.weathericon;

    /**
     * The only layout resource here; every other field is a view ID inside a layout.
     */
    public static int widget_layout = R.layout.easy_mode_widget_main;

    public static int getWidget_layout() {
	return widget_layout;
    }

    public static int getBackgroundId() {
	return backgroundId;
    }

    public static int getWeather_cityId() {
	return weather_cityId;
    }

    public static int getTaptoaddcityId() {
	return taptoaddcityId;
    }

    public static int getTaptoaddcitySubId() {
	return taptoaddcitySubId;
    }

    public static int getWeathertitleId() {
	return weathertitleId;
    }

    public static int getLogo_zoneId() {
	return logo_zoneId;
    }

    public static int getWeather_bgId() {
	return weather_bgId;
    }

    public static int getWeather_iconId() {
	return weather_iconId;
    }

    public static int getCurrent_tempId() {
	return current_tempId;
    }

    public static int getSingle_temp_unitId() {
	return single_temp_unitId;
    }

    public static int getHigh_tempId() {
	return high_tempId;
    }

    public static int getHigh_temp_unitId() {
	return high_temp_unitId;
    }

    public static int getLow_tempId() {
	return low_tempId;
    }

    public static int getLow_temp_unitId() {
	return low_temp_unitId;
    }

    public static int getHigh_low_divide_line() {
	return high_low_divide_line;
    }

    public static int getTemper_zoneId() {
	return temper_zoneId;
    }

    public static int getEmpty_cityId() {
	return empty_cityId;
    }

    public static int getEmptyselectId() {
	return emptyselectId;
    }

    public static int getNotempty_cityId() {
	return notempty_cityId;
    }

    public static int getRefreshLayoutId() {
	return refreshLayoutId;
    }

    public static int getRefreshId() {
	return refreshId;
    }

    public static int getRefreshflipperId() {
	return refreshflipperId;
    }

    public static int getErrorId() {
	return errorId;
    }

    public static int getError_messageId() {
	return error_messageId;
    }

    /**
     * The getter spells the field as "gps_Off" with a capital O, so callers must use this exact
     * name.
     */
    public static int getError_message_gps_OffId() {
	return error_message_gps_offId;
    }

}
