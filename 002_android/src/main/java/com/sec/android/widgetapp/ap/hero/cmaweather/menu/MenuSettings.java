/*
 * Runs the settings screen for the weather widget. onCreate loads one of three preference XMLs,
 * then init() binds each preference by key, fills list labels, and copies the stored settings from
 * the database onto the widgets. onPreferenceChange writes each handled change to the database
 * itself. It updates the widget only after the write succeeds, and it mostly returns false so the
 * framework never stores the value. Turning on current-location mode walks through a chain of
 * permission and location-provider dialogs, then starts a MyCurrentLocation lookup whose results
 * arrive as messages on getLocDataHandler and are saved as the city "cityId:current". Notification
 * toggles and the time picker register or unregister the notification time through Util, and a
 * developer mode adds effect and frame-rate options.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.menu;

import android.app.Activity;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sec.android.touchwiz.widget.TwCheckBox;
import com.sec.android.widgetapp.ap.hero.cmaweather.MyCurrentLocation;
import com.sec.android.widgetapp.ap.hero.cmaweather.R;
import com.sec.android.widgetapp.ap.hero.cmaweather.WeatherClockApplication;
import com.sec.android.widgetapp.ap.hero.cmaweather.WeatherClockDetailGL;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.CommonDialog;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.DaemonInterface;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.DialogInteraction;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.GeneralWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.IActivityVisibleState;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.SettingsInfoForMain;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Listens for changes and clicks on every preference it binds, and implements
 * IActivityVisibleState so the location handler can skip toasts and dialogs while the screen is
 * paused.
 */
public class MenuSettings extends PreferenceActivity implements IActivityVisibleState, OnPreferenceChangeListener, OnPreferenceClickListener {
    /**
     * Filled by setView through findPreference. A field stays null when the loaded XML has no such
     * key, so setEntries and setValues null-check each one before use.
     */
    private ListPreference unit_preferences;
    private ListPreference autorefresh_preferences;
    private CheckBoxPreference refreshentering_preferences;
    private ListPreference autoscroll_preferences;
    private CheckBoxPreference animationeffect_preferences;
    private CheckBoxPreference set_current_city_preferences;
    private CheckBoxPreference set_notifications_preferences;
    /**
     * A plain Preference, not a checkbox: it is clicked, not changed, and opens a time picker in
     * onPreferenceClick.
     */
    private Preference set_notificationsettime_preferences;

    /**
     * Effect and frame-rate preferences, looked up only when devSetting is true.
     */
    private ListPreference ef_fps_preferences;
    private ListPreference ef_fps_cloudy_preferences;
    private ListPreference ef_fps_rain_preferences;
    private ListPreference ef_fps_snow_preferences;
    private ListPreference ef_fps_sunny_preferences;
    private ListPreference ef_fps_thunder_preferences;
    private CheckBoxPreference ef_rain_preferences;
    private CheckBoxPreference ef_snow_preferences;
    private CheckBoxPreference ef_sunny_preferences;
    private CheckBoxPreference ef_cloudy_preferences;
    private CheckBoxPreference ef_thunder_preferences;
    private CheckBoxPreference ef_blur_preferences;
    private CheckBoxPreference ef_scaledown_preferences;
    private CheckBoxPreference ef_sensor_preferences;
    private CheckBoxPreference ef_changecity_preferences;

    /**
     * Keys given to findPreference and compared with prefs.getKey() in onPreferenceChange to route
     * each change.
     */
    private static final String KEY_UNIT = "unit";
    private static final String KEY_AUTOSCROLL = "autoscroll";
    private static final String KEY_AUTOREFRESH = "autorefresh";
    private static final String KEY_REFRESH_ENTERING = "refreshentering";
    private static final String KEY_ANIMATION_EFFECT = "animationeffect";
    private static final String KEY_SET_CURRENT_CITY = "setcurrentcity";
    private static final String KEY_SET_NOTIFICATIONS = "setnotifications";
    private static final String KEY_SET_NOTIFICATIONS_TIME = "setnotificationtime";

    /**
     * Parallel arrays: index i is the value stored for a choice, refreshItemsValue[i] is its list
     * value, and refreshTimes[i] is the hour count put into its label. The stored auto-refresh
     * setting is that index, so setValues uses it directly, e.g. stored 3 selects the entry built
     * from 6.
     */
    private String[] refreshItems = new String[6];
    private String[] refreshItemsValue = { "0", "1", "2", "3", "4", "5" };
    private int[] refreshTimes = { 0, 1, 3, 6, 12, 24 };
    /**
     * Same layout for auto-scroll: index 0 reads as none, and indices 1 to 3 format 5, 10 and 30
     * into the seconds string.
     */
    private String[] scrollItems = new String[4];
    private String[] scrollItemsValue = { "0", "1", "2", "3" };
    private int[] scrollTimes = { 0, 5, 10, 30 };

    /**
     * Developer-only keys, used only when devSetting loaded the developer XML.
     */
    private static final String KEY_FPS = "fps";
    private static final String KEY_FPS_CLOUDY = "fps_cloudy";
    private static final String KEY_FPS_RAIN = "fps_rain";
    private static final String KEY_FPS_SNOW = "fps_snow";
    private static final String KEY_FPS_SUNNY = "fps_sunny";
    private static final String KEY_FPS_THUNDER = "fps_thunder";
    private static final String KEY_RAIN = "rain";
    private static final String KEY_SNOW = "snow";
    private static final String KEY_SUNNY = "sunny";
    private static final String KEY_CLOUDY = "cloudy";
    private static final String KEY_THUNDER = "thunder";
    private static final String KEY_BLUR = "blur";
    private static final String KEY_SCALE_DOWN = "scaledown";
    private static final String KEY_SENSOR = "sensor";
    private static final String KEY_CHANGE_CITY = "changecity";

    /**
     * Label i pairs with value i. convertFPS turns a stored rate into this index, and
     * convertFPSText turns it into the number shown in the label.
     */
    private String[] fpsItems = { "FPS 15", "FPS 20", "FPS 25", "FPS 30", "FPS 35", "FPS 40", "FPS 45", "FPS 50", "FPS 55", "FPS 60" };
    private String[] fpsItemsValue = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
    private ActionBar actionbar;
    private RelativeLayout actionbarLayout;
    private RelativeLayout actionbarBack;
    /**
     * Starts at 99, which onPause treats as unchanged; only a different value, unequal to
     * location, makes onPause set the CURRENT_LOCATION_SETTING_CHANGED result.
     */
    int ch_location = 99;
    private TextView actionbarTitle = null;

    private Context mCtx;
    /**
     * Set in onCreate and onResume and cleared in onPause; isActivityVisible returns it to the
     * location handler.
     */
    boolean mIsVisible;
    /**
     * Created in onCreate. getLocationInfo uses it to start the lookup, and the loading dialog's
     * dismiss listener uses it to cancel that lookup.
     */
    private MyCurrentLocation mcl;
    /**
     * Holds the last button type pressed in the auto-refresh confirmation dialog, recorded through
     * setButtenTypeCheck.
     */
    private int CheckType = 0;
    /**
     * Set to the pattern's length together with sdf in saveSwitchState and the time listener.
     */
    private static int len;

    /**
     * Maps a DBHelper insert or update result to 999 when it is -1 or 0, and to 0 otherwise;
     * saveData treats 999 as a failed write. E.g. updateCity returning 1 gives 0, so the last
     * selected location is updated.
     */
    private int checkResultCode(int resultCode) {
        switch (resultCode) {
        case -1:
        case 0:
            return 999;
        default:
            return 0;
        }
    }

    /**
     * Turns a stored effect rate into the list index for setValueIndex, so the index lines up with
     * fpsItems: 66 gives 0 ("FPS 15"), 33 gives 3 ("FPS 30"). Any value not listed falls back to
     * 3, which matches the default of 30 in convertFPSText.
     */
    private int convertFPS(int fps) {
        int i = 0;

        switch (fps) {
        case 66:
            i = 0;
            break;
        case 50:
            i = 1;
            break;
        case 40:
            i = 2;
            break;
        case 33:
            i = 3;
            break;
        case 28:
            i = 4;
            break;
        case 25:
            i = 5;
            break;
        case 22:
            i = 6;
            break;
        case 20:
            i = 7;
            break;
        case 18:
            i = 8;
            break;
        case 16:
            i = 9;
            break;
        default:
            i = 3;
            break;
        }

        SLog.e("", "----------- v : " + fps + " i :" + i);
        return i;
    }

    /**
     * Gives the number shown in a rate summary for the same stored values, and setValues appends "
     * FPS", so 40 becomes "25 FPS". Unlisted values read as 30.
     */
    private int convertFPSText(int fps) {
        int i = 0;

        switch (fps) {
        case 66:
            i = 15;
            break;
        case 50:
            i = 20;
            break;
        case 40:
            i = 25;
            break;
        case 33:
            i = 30;
            break;
        case 28:
            i = 35;
            break;
        case 25:
            i = 40;
            break;
        case 22:
            i = 45;
            break;
        case 20:
            i = 50;
            break;
        case 18:
            i = 55;
            break;
        case 16:
            i = 60;
            break;
        default:
            i = 30;
            break;
        }

        return i;
    }

    /**
     * Chooses from Util.getLocationCheck what happens before locating; the branches are tested in
     * order and only the first match runs. Current location disabled asks for confirmation, and
     * location services disabled offers the settings screen. GPS only shows a notice unless the
     * user ticked do-not-show, in which case it locates at once; otherwise it locates only if
     * current-location mode is still off. The mode flag itself is set only later, by
     * GET_CURRENT_LOCATION_OK.
     */
    private void enableCurrentLocation() {
        if (Util.getLocationCheck(MenuSettings.this) == Constants.DISABLE_CURRENT_LOCATION) {
            mPopupDialog = CommonDialog.showDialog(MenuSettings.this, CommonDialog.CONFIRM_GPS_LOCATING, new DialogInteraction() {
                @Override
                public void click(int typeOfButton) {
                    switch (typeOfButton) {
                    case CommonDialog.BUTTON_POSITIVE:
                        // The check is repeated on button 10. If the result is
                        // DISABLE_LOCATION_SERVICES by then, dialog 1014 is shown instead of
                        // locating.
                        if (Util.getLocationCheck(MenuSettings.this) != Constants.DISABLE_LOCATION_SERVICES) {
                            if (DBHelper.getCheckCurrentCityLocation(MenuSettings.this) == 0) { // current location mode off
                                getCurrentLocation();
                            }
                        } else {
                            // Services went off while the first dialog was open, so the settings
                            // screen is offered instead; the negative button closes all dialogs
                            // and reloads the preferences.
                            mPopupDialog = CommonDialog.showDialog(MenuSettings.this, CommonDialog.NOTICE_GPS_TURNED_OFF, new DialogInteraction() {
                                @Override
                                public void click(int typeOfButton) {
                                    switch (typeOfButton) {
                                    case CommonDialog.BUTTON_POSITIVE:
                                        // open settings
                                        Util.startLocationSettingActivity(MenuSettings.this);
                                        break;
                                    case CommonDialog.BUTTON_NEGATIVE:
                                        // Reloads from the database so the screen shows the
                                        // current-location setting as still stored.
                                        hideAllDialog();
                                        init();
                                        break;
                                    }
                                }
                            });
                        }
                        break;
                    case CommonDialog.BUTTON_NEGATIVE:
                        // cancel
                        hideAllDialog();
                        init();
                        break;
                    }
                }
            });

        } else if (Util.getLocationCheck(MenuSettings.this) == Constants.DISABLE_LOCATION_SERVICES) {
            mPopupDialog = CommonDialog.showDialog(MenuSettings.this, CommonDialog.NOTICE_GPS_TURNED_OFF, new DialogInteraction() {
                @Override
                public void click(int typeOfButton) {
                    switch (typeOfButton) {
                    case CommonDialog.BUTTON_POSITIVE:
                        // open settings
                        Util.startLocationSettingActivity(MenuSettings.this);
                        break;
                    case CommonDialog.BUTTON_NEGATIVE:
                        hideAllDialog();
                        init();
                        break;
                    }
                }
            });

            // Closing this notice with back also reloads the preferences, the same as the negative
            // button does.
            mPopupDialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    init();
                }
            });

        } else if (Util.getLocationCheck(MenuSettings.this) == Constants.LOCATION_SERVICE_GPS_ONLY && Util.getPreferenceGPSOnlyDoNotShow(MenuSettings.this) == false) {
            mPopupDialog = CommonDialog.showDialog(MenuSettings.this, CommonDialog.NOTICE_GPS_ONLY, new DialogInteraction() {
                @Override
                public void click(int typeOfButton) {
                    switch (typeOfButton) {
                    case CommonDialog.BUTTON_POSITIVE:
                        // retry
                        getLocationInfo();
                        break;
                    case CommonDialog.BUTTON_NEGATIVE:
                        // Dismissing fires the dismiss listener set below, which calls init,
                        // before the settings screen is opened.
                        mPopupDialog.dismiss();
                        Util.startLocationSettingActivity(MenuSettings.this);
                        // open settings
                        break;
                    case CommonDialog.BUTTON_CHECK:
                        // save donot show it again
                        SharedPreferences prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("CHECK_GPS_ONLY_DONOT_SHOW", true);
                        editor.commit();
                        break;
                    }
                }
            });
            // However the GPS-only notice closes, the preferences are reloaded.
            mPopupDialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    init();
                }
            });

        } else if ((Util.getLocationCheck(MenuSettings.this) == Constants.LOCATION_SERVICE_GPS_ONLY)
                && (Util.getPreferenceGPSOnlyDoNotShow(MenuSettings.this) == true)) {
            // The user opted out of the GPS-only notice, so locating starts at once with no
            // network check.
            getLocationInfo();
        } else if (DBHelper.getCheckCurrentCityLocation(this) == 0) { // current location mode off
            getCurrentLocation();
        }
        // Runs after every branch, including those that just opened a dialog, so the widgets show
        // the stored settings while the dialog is up.
        init();
    }

    /**
     * Starts locating only when Util reports a network connection; otherwise it shows a toast and
     * leaves current-location mode off.
     */
    private void getCurrentLocation() {
        // Check network connection
        if (Util.checkNetworkConnected(MenuSettings.this) == true) {
            getLocationInfo();
        } else {
            Util.toast(this, R.string.message_network_unavailable);
        }
    }

    /**
     * Receives the results of mcl.performGetCurrentLocation, which getLocationInfo gives this
     * handler. Each case closes the dialogs it needs to, and init() after the switch runs for any
     * message, so the widgets follow whatever the case wrote to the database.
     */
    Handler getLocDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case Constants.GET_DATA_OK:
                // Opens the detail screen with flags ACTIVITY_FLAG_MAIN_TO_DETAIL and closes settings.
                Intent detailGLIntent = new Intent(MenuSettings.this, WeatherClockDetailGL.class);
                detailGLIntent.putExtra("flags", Constants.ACTIVITY_FLAG_MAIN_TO_DETAIL);
                hideLoadingDialog();
                startActivity(detailGLIntent);
                finish();
                break;
            case Constants.GET_DATA_NETWORK_ERROR:
                // Toasts only while visible, so no message appears after onPause.
                if (isActivityVisible()) {
                    hideAllDialog();
                    Util.toast(MenuSettings.this, R.string.message_network_connnection_failed);
                }
                break;
            // Bundle keys: "cityinfo" holds the located city and "cityxmlinfo" the id passed to
            // the daemon check. The weather comes either as "today" plus forecast entries or, with
            // cma_new_api, as one DetailWeatherInfo under "today".
            case Constants.GET_CURRENT_LOCATION_OK:
                SLog.i("", "GET_CURRENT_LOCATION_OK");
                CityInfo currentLocation = msg.getData().getParcelable("cityinfo");
                String cityId = msg.getData().getString("cityxmlinfo");

                DetailWeatherInfo detailWeatherInfo = new DetailWeatherInfo();

                if (!mCtx.getResources().getBoolean(R.bool.cma_new_api)) {
                    // Today Forecast Weather Set
                    detailWeatherInfo.setTodayWeatherInfo((TodayWeatherInfo) msg.getData().getParcelable("today"));

                    // Forecast entries are keyed "0" to "6", and missing keys are skipped, so
                    // fewer than seven days still build a usable object.
                    for (int i = 0; i <= 6; i++) {
                        if (msg.getData().getParcelable(String.valueOf(i)) != null) {
                            detailWeatherInfo.addForecastInfo((GeneralWeatherInfo) msg.getData().getParcelable(String.valueOf(i)));
                        }
                    }
                } else {
                    detailWeatherInfo = (DetailWeatherInfo) msg.getData().getParcelable("today");
                }

                // Stores the city as "cityId:current" before the mode flag below is set; a failed
                // write posts a finish with result 999.
                saveData(currentLocation, detailWeatherInfo);

                hideAllDialog();
                // Turns current-location mode on, so the init() after the switch enables the
                // notification switch in setValues.
                DBHelper.updateCheckCurrentCityLocation(MenuSettings.this, 1);
                DaemonInterface.checkSameDaemonCityIdAtDate(MenuSettings.this, null, cityId);
                // If notifications were already on, saveSwitchState registers the stored
                // notification time again with Util.
                if (DBHelper.getNotificationSettings(MenuSettings.this) == 1) {
                    saveSwitchState(MenuSettings.this, set_notifications_preferences, true);
                }
                break;
            // Locating failed: the error dialog's positive button runs getLocationInfo again, and
            // the dialog is shown only while the screen is visible.
            case Constants.GET_CURRENT_LOCATION_ERROR:
                hideLoadingDialog();
                if (isActivityVisible()) {
                    mPopupDialog = CommonDialog.showDialog(MenuSettings.this, CommonDialog.ERROR_LOCATION_MESSAGE, new DialogInteraction() {
                        @Override
                        public void click(int typeOfButton) {
                            switch (typeOfButton) {
                            case CommonDialog.BUTTON_POSITIVE:
                                getLocationInfo();
                                break;
                            case CommonDialog.BUTTON_NEGATIVE:
                                hideAllDialog();
                                break;
                            }
                        }
                    });
                }
                break;
            // No usable location provider: only a toast is shown, with a separate string when
            // WeatherClockApplication.isVerizon is set.
            case Constants.GET_CURRENT_LOCATION_PROVIDER_ERR:
                hideAllDialog();
                if (isActivityVisible()) {
                    if (!WeatherClockApplication.isVerizon) {
                        Util.toast(MenuSettings.this, R.string.notice_gps_turn_off_message);
                    } else {
                        Util.toast(MenuSettings.this, R.string.notice_gps_trun_off_message_verizon);
                    }
                }
                break;
            // Closes with result 999, the same code saveData uses when a database write fails.
            case Constants.NOT_ENOUGHT_SPACE_ERR:
                hideAllDialog();
                setResult(999, null);
                finish();
            default:
                break;
            }

            init();
        }
    };

    /**
     * Reads the opt-out saved as CHECK_SENSOR_SETTING by the BUTTON_CHECK branch of the
     * animation-effect dialog; it is false, so the dialog is shown, when nothing was saved.
     */
    private boolean getPreferenceDoNotShow() {
        SharedPreferences prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
        return prefs.getBoolean("CHECK_SENSOR_SETTING", false);
    }

    /**
     * Closes the loading, network-error and popup dialogs. An exception from one dismiss is
     * ignored so the remaining dialogs are still closed.
     */
    private void hideAllDialog() {
        hideLoadingDialog();

        if (mNetworkErrorDialog != null) {
            try {
                mNetworkErrorDialog.dismiss();
            } catch (Exception e) {
            }
        }

        if (mPopupDialog != null) {
            try {
                mPopupDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Dismissing also runs the loading dialog's own dismiss listener, which cancels the location
     * lookup, stops HTTP threads and clears the keep-screen-on flag. The field is nulled here too,
     * so showLocatingDialog builds a new dialog next time.
     */
    private void hideLoadingDialog() {
        if (mLoadingDialog != null) {
            try {
                mLoadingDialog.dismiss();
            } catch (Exception e) {
                Util.debug("MenuAdd.hideLoadingDialog() " + e.getLocalizedMessage());
            }
            mLoadingDialog = null;
        }
    }

    /**
     * Binds the preferences, then sets their entries, then their values. Values come last because
     * ListPreference.setValueIndex picks from the entry values set just before.
     */
    private void init() {
        setView();
        setEntries();
        setValues();
    }

    /**
     * Stores the located city under the fixed key "cityId:current", keeping the real location code
     * as realLocation. It inserts the city on first use and updates it afterwards. A null city or
     * weather returns without writing. A result of -1 or 0 posts a finish with result 999 instead
     * of updating the last selected location.
     */
    private void saveData(CityInfo cityInfo, DetailWeatherInfo detailWeatherInfo) {
        if (cityInfo == null || detailWeatherInfo == null) {
            return;
        }
        final String locationCode = cityInfo.getLocation();
        int result = 0;

        // Changes the passed CityInfo itself, so the caller's object also carries the fixed key
        // from here on.
        cityInfo.setLocation("cityId:current");
        cityInfo.setRealLocation(locationCode);

        if (!DBHelper.isRegisteredToCityList(this, "cityId:current")) {
            result = DBHelper.insertCityCurrentLocation(this, cityInfo, detailWeatherInfo);
        } else {
            result = DBHelper.updateCity(this, "cityId:current", cityInfo, detailWeatherInfo);
        }

        if (999 != checkResultCode(result)) {
            SLog.d("", "LC : " + locationCode + " -> ");
            // The last selected location is the fixed id, the key the city list keeps this city under.
            DBHelper.updateLastSelectedLocation(getApplicationContext(), "cityId:current");
        } else {
            // Posted rather than called, so finish runs after the handler message that called
            // saveData, including its trailing init, has completed.
            getDataHandler.post(new Runnable() {
                @Override
                public void run() {
                    setResult(999, null);
                    finish();
                }
            });
        }
    }

    /**
     * Main-thread handler used only for the finish posted by saveData; cleanResource empties and
     * nulls it.
     */
    private Handler getDataHandler = new Handler();

    /**
     * Static so other classes can call it with a context. It writes the notification switch (1 on,
     * 0 off) and then unregisters, or registers the daily time with Util. Only the hour and minute
     * of the stored time are used. The last flag to registerNotiTime is true when that time of day
     * is at or before now, e.g. stored 07:30 with now 09:00 gives true, and stored 21:00 gives
     * false.
     */
    public static void saveSwitchState(Context ctx,
            CheckBoxPreference notiCheckBox, boolean isChecked) {

        int switchState = 0;
        if (isChecked == true) {
            switchState = 1;
        }
        DBHelper.updateNotificationSettings(ctx, switchState);

        if (switchState != 1) {
            Util.unregisterNotiTime(ctx);
        } else {
            long nNotiTimeSettingsLong = DBHelper.getNotificationTimeSettings(ctx);
            long now = System.currentTimeMillis();

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(nNotiTimeSettingsLong);
            int hour = calendar.getTime().getHours();
            int min = calendar.getTime().getMinutes();

            Calendar calendarDayCheck = Calendar.getInstance();
            calendarDayCheck.setTimeInMillis(now);
            int get_hour = calendarDayCheck.getTime().getHours();
            int get_min = calendarDayCheck.getTime().getMinutes();

            sdf = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
            len = "yy/MM/dd HH:mm:ss".length();
            // An equal hour and minute counts as passed, as in the time listener, which also
            // passes true unless the picked time is strictly later than now.
            if (hour < get_hour || (hour == get_hour && min <= get_min)) {
                Util.registerNotiTime(ctx, hour, min, true);
            } else {
                Util.registerNotiTime(ctx, hour, min, false);
            }
        }
    }

    /**
     * Called from onDestroy. It interrupts tracked HTTP threads and removes queued messages and
     * posted runnables from both handlers before nulling them, so a queued location result or the
     * finish posted by saveData is dropped.
     */
    public void cleanResource() {
        unit_preferences = null;
        autoscroll_preferences = null;
        autorefresh_preferences = null;
        refreshentering_preferences = null;
        animationeffect_preferences = null;
        set_notifications_preferences = null;
        set_notificationsettime_preferences = null;
        scrollItems = null;
        scrollItemsValue = null;
        scrollTimes = null;
        refreshItems = null;
        refreshItemsValue = null;
        refreshTimes = null;
        actionbar = null;
        actionbarLayout = null;
        actionbarBack = null;
        actionbarTitle = null;

        stopHttpThread();

        if (getDataHandler != null) {
            getDataHandler.removeCallbacksAndMessages(null);
            getDataHandler = null;
        }

        if (getLocDataHandler != null) {
            getLocDataHandler.removeCallbacksAndMessages(null);
            getLocDataHandler = null;
        }

        mLoadingDialog = null;
        mPopupDialog = null;
        mNetworkErrorDialog = null;
    }

    /**
     * Static formatter assigned by saveSwitchState and the time listener; the summary text itself
     * comes from checkDateFormat.
     */
    private static SimpleDateFormat sdf;

    /**
     * Builds labels for the auto-refresh and auto-scroll lists from their time arrays and sets
     * them with their value arrays. Auto-scroll entries are applied only outside remote widget
     * mode, where setView binds that list. The rate lists are filled only in developer mode. The
     * array null checks cover a call made after cleanResource has cleared the arrays.
     */
    private void setEntries() {
        SLog.i("", "setEntries");

        // Set Entries of Auto Update
        if (refreshTimes != null) {
            for (int i = 0; i < refreshTimes.length; i++) {
                if (i == 0) {
                    refreshItems[i] = getString(R.string.refresh_time_none);
                } else if (i == 1) {
                    refreshItems[i] = getString(R.string.refresh_time_1h);
                } else {
                    // Indices 2 to 5 fill one format string with the hour count, e.g. index 4
                    // formats 12.
                    refreshItems[i] = String.format(getString(R.string.refresh_time_3h), refreshTimes[i]);
                }
            }
        }
        if (autorefresh_preferences != null) {
            autorefresh_preferences.setEntries(refreshItems);
            autorefresh_preferences.setEntryValues(refreshItemsValue);
        }

        // Build Entries of Auto Scroll
        if (scrollTimes != null) {
            for (int i = 0; i < scrollTimes.length; i++) {
                if (i == 0) {
                    scrollItems[i] = getString(R.string.refresh_time_none);
                } else {
                    // E.g. index 2 formats 10 into the seconds string.
                    scrollItems[i] = String.format(getString(R.string.seconds), scrollTimes[i]);
                }
            }
        }

        // Set Entries of Unit
        if (unit_preferences != null) {
            // Value "0" is Celsius and "1" Fahrenheit. This is the reverse of the stored
            // temperature scale, where 1 means Celsius (see setValues and the KEY_UNIT branch).
            unit_preferences.setEntries(new String[] { getString(R.string.centigrade), getString(R.string.farenheit) });
            unit_preferences.setEntryValues(new String[] { "0", "1" });
        }

        // Set Entries of Auto Scroll
        if (Util.getWIdgetMode(this) != Constants.WIDGET_MODE_REMOTE) {
            if (autoscroll_preferences != null) {
                autoscroll_preferences.setEntries(scrollItems);
                autoscroll_preferences.setEntryValues(scrollItemsValue);
            }
        }

        if (devSetting) {
            if (ef_fps_preferences != null) {
                ef_fps_preferences.setEntries(fpsItems);
                ef_fps_preferences.setEntryValues(fpsItemsValue);
            }
            if (ef_fps_sunny_preferences != null) {
                ef_fps_sunny_preferences.setEntries(fpsItems);
                ef_fps_sunny_preferences.setEntryValues(fpsItemsValue);
            }
            if (ef_fps_snow_preferences != null) {
                ef_fps_snow_preferences.setEntries(fpsItems);
                ef_fps_snow_preferences.setEntryValues(fpsItemsValue);
            }
            if (ef_fps_cloudy_preferences != null) {
                ef_fps_cloudy_preferences.setEntries(fpsItems);
                ef_fps_cloudy_preferences.setEntryValues(fpsItemsValue);
            }
            if (ef_fps_thunder_preferences != null) {
                ef_fps_thunder_preferences.setEntries(fpsItems);
                ef_fps_thunder_preferences.setEntryValues(fpsItemsValue);
            }
            if (ef_fps_rain_preferences != null) {
                ef_fps_rain_preferences.setEntries(fpsItems);
                ef_fps_rain_preferences.setEntryValues(fpsItemsValue);
            }
        }
    }

    /**
     * Copies the settings returned by DBHelper.getSettingsForMain onto each bound preference as
     * checked state, selected index and summary. Stored list settings are indices into the arrays
     * above, so they go straight to setValueIndex. It also keeps the current-location flag in
     * location for onPause. If no settings come back, nothing changes and only a log line is
     * written.
     */
    private void setValues() {
        SLog.i("", "setValues");

        SettingsInfoForMain sifm = DBHelper.getSettingsForMain(mCtx);
        if (sifm != null) {
            int tempScaleSetting = sifm.getTempScaleSetting();
            // Saved for the comparison with ch_location in onPause.
            location = sifm.getCurrentLoccation();

            String autoupdatekSelect = "";
            // Set Summary & Value of Unit Menu
            if (unit_preferences != null) {
                // A stored scale of 1 shows Celsius at index 0; any other value shows Fahrenheit
                // at index 1.
                unit_preferences.setSummary(tempScaleSetting != 1 ? getString(R.string.farenheit) : getString(R.string.centigrade));
                unit_preferences.setValueIndex(tempScaleSetting != 1 ? 1 : 0);
            }

            // Set Summary & Value of Auto Refresh Menu
            int j = 0;
            j = sifm.getAutoScroll();

            // Summary choice: 0 and 1 have their own strings, and 2 to 5 format the hour count,
            // e.g. stored 3 formats 6.
            int autoRefreshTime = sifm.getAutoRefreshTime();
            if (autoRefreshTime == 0) {
                autoupdatekSelect = getString(R.string.refresh_time_none);
            } else if (autoRefreshTime == 1) {
                autoupdatekSelect = getString(R.string.refresh_time_1h);
            } else if (refreshTimes == null) {
                SLog.e("", "RT NULL err af = " + autoRefreshTime + " !!!!!!");
                autoupdatekSelect = getString(R.string.refresh_time_none);
            } else {
                autoupdatekSelect = getString(R.string.refresh_time_3h, refreshTimes[autoRefreshTime]);
            }

            if (autorefresh_preferences != null) {
                autorefresh_preferences.setSummary(autoupdatekSelect);
                autorefresh_preferences.setValueIndex(autoRefreshTime);
            }

            if (refreshentering_preferences != null) {
                refreshentering_preferences.setChecked(sifm.getRefreshEntering() == 1 ? true : false);
                refreshentering_preferences.setSummary(R.string.inform_refresh_when_entering);
            }

            // These preferences are bound only outside remote widget mode, the same as in setView.
            if (Util.getWIdgetMode(this) != Constants.WIDGET_MODE_REMOTE) {
                // Set Summary of Auto Scroll Menu
                if (autoscroll_preferences != null && scrollTimes != null) {
                    autoscroll_preferences.setSummary((j != 0) ? getString(R.string.seconds, scrollTimes[j]) : getString(R.string.refresh_time_none));
                    autoscroll_preferences.setValueIndex(j);
                }

                // Set Summary of Animation Effects Menu
                if (animationeffect_preferences != null) {
                    // Mirrors the sensor effect setting, the same value the developer sensor
                    // checkbox shows, because the animation-effect branch writes the
                    // "EFFECT_SEMSOR" setting.
                    animationeffect_preferences.setChecked((sifm.getmEffectSensor() == 1) ? true : false);
                    animationeffect_preferences.setSummary(R.string.dialog_check_animation_effect_contents);
                }

                String currentCityinfo = DBHelper.getCurrentCityinfo(MenuSettings.this);

                // Set Summary of Use Current Location Mode Menu
                if (set_current_city_preferences != null) {
                    // With the mode on, the summary shows the stored current city text instead of
                    // the off message.
                    set_current_city_preferences.setChecked((sifm.getCurrentLoccation() == 1) ? true : false);
                    if (sifm.getCurrentLoccation() != 1) {
                        set_current_city_preferences.setSummary(R.string.current_location_off_title);
                    } else {
                        set_current_city_preferences.setSummary(currentCityinfo);
                    }
                }

                // Set Summary of Notifications Menu
                if (set_notifications_preferences != null) {
                    set_notifications_preferences.setChecked((sifm.getNotification() == 1) ? true : false);
                }

                long nNotiTimeSettingsLong = DBHelper.getNotificationTimeSettings(MenuSettings.this);

                // Set Summary of Notifications Time Menu
                if (set_notificationsettime_preferences != null) {
                    // A stored time of 0 means no time has been set yet; any other value is shown
                    // in the device's time format.
                    if (nNotiTimeSettingsLong != 0) {
                        set_notificationsettime_preferences.setSummary(checkDateFormat(nNotiTimeSettingsLong));
                    } else {
                        set_notificationsettime_preferences.setSummary(R.string.notification_no_set_time_msg);
                    }
                }

                // Notifications can be switched only while current-location mode is on, and the
                // time can be picked only while notifications are on as well.
                if (DBHelper.getCheckCurrentCityLocation(MenuSettings.this) != 0) { // current location mode on
                    if (set_notifications_preferences != null) {
                        set_notifications_preferences.setEnabled(true);
                        set_notifications_preferences.setSummary(getString(R.string.menu_settings_notification_message));
                    }

                    if (set_notificationsettime_preferences != null) {
                        if (DBHelper.getNotificationSettings(MenuSettings.this) != 1) { // notification mode off
                            set_notificationsettime_preferences.setEnabled(false);
                        } else {
                            set_notificationsettime_preferences.setEnabled(true);
                        }
                    }
                } else {
                    if (set_notifications_preferences != null) {
                        set_notifications_preferences.setSummary(getString(R.string.menu_settings_notification_message));
                        set_notifications_preferences.setEnabled(false);
                    }
                    if (set_notificationsettime_preferences != null) {
                        set_notificationsettime_preferences.setEnabled(false);
                    }
                }
            }

            // Each rate list shows the converted number with " FPS" and selects the matching
            // index, e.g. stored 25 shows "40 FPS" at index 5.
            if (devSetting) {
                String str = new StringBuilder(String.valueOf(convertFPSText(sifm.getmEffectFPS()))).append(" FPS").toString();
                if (ef_fps_preferences != null) {
                    ef_fps_preferences.setSummary(str);
                    ef_fps_preferences.setValueIndex(convertFPS(sifm.getmEffectFPS()));
                }

                str = new StringBuilder(String.valueOf(convertFPSText(sifm.getmEffectFPS_Cloudy()))).append(" FPS").toString();
                if (ef_fps_cloudy_preferences != null) {
                    ef_fps_cloudy_preferences.setSummary(str);
                    ef_fps_cloudy_preferences.setValueIndex(convertFPS(sifm.getmEffectFPS_Cloudy()));
                }

                str = new StringBuilder(String.valueOf(convertFPSText(sifm.getmEffectFPS_Rain()))).append(" FPS").toString();
                if (ef_fps_rain_preferences != null) {
                    ef_fps_rain_preferences.setSummary(str);
                    ef_fps_rain_preferences.setValueIndex(convertFPS(sifm.getmEffectFPS_Rain()));
                }

                str = new StringBuilder(String.valueOf(convertFPSText(sifm.getmEffectFPS_Snow()))).append(" FPS").toString();
                if (ef_fps_snow_preferences != null) {
                    ef_fps_snow_preferences.setSummary(str);
                    ef_fps_snow_preferences.setValueIndex(convertFPS(sifm.getmEffectFPS_Snow()));
                }

                str = new StringBuilder(String.valueOf(convertFPSText(sifm.getmEffectFPS_Sunny()))).append(" FPS").toString();
                if (ef_fps_sunny_preferences != null) {
                    ef_fps_sunny_preferences.setSummary(str);
                    ef_fps_sunny_preferences.setValueIndex(convertFPS(sifm.getmEffectFPS_Sunny()));
                }

                str = new StringBuilder(String.valueOf(convertFPSText(sifm.getmEffectFPS_Thunder()))).append(" FPS").toString();
                if (ef_fps_thunder_preferences != null) {
                    ef_fps_thunder_preferences.setSummary(str);
                    ef_fps_thunder_preferences.setValueIndex(convertFPS(sifm.getmEffectFPS_Thunder()));
                }

                if (ef_rain_preferences != null) {
                    ef_rain_preferences.setChecked((sifm.getmEffectRain() == 1) ? true : false);
                }
                if (ef_snow_preferences != null) {
                    ef_snow_preferences.setChecked((sifm.getmEffectSnow() == 1) ? true : false);
                }
                if (ef_sunny_preferences != null) {
                    ef_sunny_preferences.setChecked((sifm.getmEffectSunny() == 1) ? true : false);
                }
                if (ef_cloudy_preferences != null) {
                    ef_cloudy_preferences.setChecked((sifm.getmEffectCloudy() == 1) ? true : false);
                }
                if (ef_thunder_preferences != null) {
                    ef_thunder_preferences.setChecked((sifm.getmEffectThunder() == 1) ? true : false);
                }
                if (ef_blur_preferences != null) {
                    ef_blur_preferences.setChecked((sifm.getmEffectBlur() == 1) ? true : false);
                }
                if (ef_scaledown_preferences != null) {
                    ef_scaledown_preferences.setChecked((sifm.getmEffectScaleDown() == 1) ? true : false);
                }
                if (ef_sensor_preferences != null) {
                    ef_sensor_preferences.setChecked((sifm.getmEffectSensor() == 1) ? true : false);
                }
                if (ef_changecity_preferences != null) {
                    ef_changecity_preferences.setChecked((sifm.getmEffectCityChange() == 1) ? true : false);
                }
            }
        } else {
            SLog.e("", "sV N");
        }
    }

    /**
     * Binds the preference fields by key and registers this activity as their listener. The
     * auto-scroll, animation, current-city and notification entries are looked up only outside
     * remote widget mode. The effect entries are looked up only when devSetting is set. A
     * NullPointerException is logged and stops the remaining lookups, and fields not yet reached
     * keep their earlier values.
     */
    private void setView() {
        try {
            // Add Listeners of Unit, Auto Refresh and Refresh Entering
            unit_preferences = (ListPreference) findPreference(KEY_UNIT);
            autorefresh_preferences = (ListPreference) findPreference(KEY_AUTOREFRESH);
            refreshentering_preferences = (CheckBoxPreference) findPreference(KEY_REFRESH_ENTERING);

            if (unit_preferences != null) {
                unit_preferences.setOnPreferenceChangeListener(this);
            }
            if (autorefresh_preferences != null) {
                autorefresh_preferences.setOnPreferenceChangeListener(this);
            }
            if (refreshentering_preferences != null) {
                refreshentering_preferences.setOnPreferenceChangeListener(this);
            }

            if (Util.getWIdgetMode(this) != Constants.WIDGET_MODE_REMOTE) {
                autoscroll_preferences = (ListPreference) findPreference(KEY_AUTOSCROLL);
                if (autoscroll_preferences != null) {
                    autoscroll_preferences.setOnPreferenceChangeListener(this);
                }
                animationeffect_preferences = (CheckBoxPreference) findPreference(KEY_ANIMATION_EFFECT);
                set_current_city_preferences = (CheckBoxPreference) findPreference(KEY_SET_CURRENT_CITY);
                set_notifications_preferences = (CheckBoxPreference) findPreference(KEY_SET_NOTIFICATIONS);
                if (set_notifications_preferences != null) {
                    set_notifications_preferences.setOnPreferenceChangeListener(this);
                }
                set_notificationsettime_preferences = findPreference(KEY_SET_NOTIFICATIONS_TIME);
                if (set_notificationsettime_preferences != null) {
                    // The time entry gets a click listener, because onPreferenceClick opens the
                    // time picker for it.
                    set_notificationsettime_preferences.setOnPreferenceClickListener(this);
                }
                if (animationeffect_preferences != null) {
                    animationeffect_preferences.setOnPreferenceChangeListener(this);
                }
                if (set_current_city_preferences != null) {
                    set_current_city_preferences.setOnPreferenceChangeListener(this);
                }
            }
            

            if (devSetting) {
                ef_fps_preferences = (ListPreference) findPreference(KEY_FPS);
                ef_fps_snow_preferences = (ListPreference) findPreference(KEY_FPS_SNOW);
                ef_fps_cloudy_preferences = (ListPreference) findPreference(KEY_FPS_CLOUDY);
                ef_fps_thunder_preferences = (ListPreference) findPreference(KEY_FPS_THUNDER);
                ef_fps_sunny_preferences = (ListPreference) findPreference(KEY_FPS_SUNNY);
                ef_fps_rain_preferences = (ListPreference) findPreference(KEY_FPS_RAIN);
                ef_rain_preferences = (CheckBoxPreference) findPreference(KEY_RAIN);
                ef_snow_preferences = (CheckBoxPreference) findPreference(KEY_SNOW);
                ef_sunny_preferences = (CheckBoxPreference) findPreference(KEY_SUNNY);
                ef_cloudy_preferences = (CheckBoxPreference) findPreference(KEY_CLOUDY);
                ef_thunder_preferences = (CheckBoxPreference) findPreference(KEY_THUNDER);
                ef_blur_preferences = (CheckBoxPreference) findPreference(KEY_BLUR);
                ef_scaledown_preferences = (CheckBoxPreference) findPreference(KEY_SCALE_DOWN);
                ef_sensor_preferences = (CheckBoxPreference) findPreference(KEY_SENSOR);
                ef_changecity_preferences = (CheckBoxPreference) findPreference(KEY_CHANGE_CITY);

                if (ef_fps_preferences != null) {
                    ef_fps_preferences.setOnPreferenceChangeListener(this);
                }
                if (ef_fps_cloudy_preferences != null) {
                    ef_fps_cloudy_preferences.setOnPreferenceChangeListener(this);
                }
                if (ef_fps_rain_preferences != null) {
                    ef_fps_rain_preferences.setOnPreferenceChangeListener(this);
                }
                if (ef_fps_snow_preferences != null) {
                    ef_fps_snow_preferences.setOnPreferenceChangeListener(this);
                }
                if (ef_fps_sunny_preferences != null) {
                    ef_fps_sunny_preferences.setOnPreferenceChangeListener(this);
                }
                if (ef_fps_thunder_preferences != null) {
                    ef_fps_thunder_preferences.setOnPreferenceChangeListener(this);
                }
                if (ef_rain_preferences != null) {
                    ef_rain_preferences.setOnPreferenceChangeListener(this);
                }
                if (ef_snow_preferences != null) {
                    ef_snow_preferences.setOnPreferenceChangeListener(this);
                }
                if (ef_sunny_preferences != null) {
                    ef_sunny_preferences.setOnPreferenceChangeListener(this);
                }
                if (ef_cloudy_preferences != null) {
                    ef_cloudy_preferences.setOnPreferenceChangeListener(this);
                }
                if (ef_thunder_preferences != null) {
                    ef_thunder_preferences.setOnPreferenceChangeListener(this);
                }
                if (ef_blur_preferences != null) {
                    ef_blur_preferences.setOnPreferenceChangeListener(this);
                }
                if (ef_scaledown_preferences != null) {
                    ef_scaledown_preferences.setOnPreferenceChangeListener(this);
                }
                if (ef_sensor_preferences != null) {
                    ef_sensor_preferences.setOnPreferenceChangeListener(this);
                }
                if (ef_changecity_preferences != null) {
                    ef_changecity_preferences.setOnPreferenceChangeListener(this);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            SLog.e("", "setView : preference is null");
        }
    }

    /**
     * Shows the permission notice before current location is turned on; its positive button
     * continues into enableCurrentLocation. When the dialog closes with the "dontshow" box ticked,
     * Util.setShowPermissionPopup is given 2. Other buttons only close it, and the checkbox keeps
     * its stored state because onPreferenceChange returned false.
     */
    private void showPermissionPopup() {
        Dialog confirm = CommonDialog.showDialog(mCtx, CommonDialog.CONFIRM_PERMISSION_POPUP, new DialogInteraction() {

            @Override
            public void click(int typeOfButton) {

                switch (typeOfButton) {

                case CommonDialog.BUTTON_POSITIVE:
                    // enable Current Location
                    enableCurrentLocation();
                    break;

                }
            }
        }, Constants.PERMISSION_POPUP);

        confirm.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                TwCheckBox dontShow = (TwCheckBox) confirm.findViewById(R.id.dontshow);
                if (dontShow.isChecked()) {
                    SLog.i("", "on dismiss");
                    Util.setShowPermissionPopup(mCtx, 2);
                }

            }
        });
    }

    /**
     * Interrupts each tracked thread and then drops the list, so later calls see null and do
     * nothing.
     */
    private void stopHttpThread() {
        if (mHttpThreads != null) {
            if (mHttpThreads.size() > 0) {
                for (Thread thread : mHttpThreads) {
                    thread.interrupt();
                }
            }
            mHttpThreads = null;
        }
    }

    /**
     * Toggles a checkbox setting. The value written is the opposite of the current checked state
     * (1 when unchecked), because onPreferenceChange returns false and the framework has not
     * flipped the box. The box is set to match only after DBHelper.updateSettings succeeds, and a
     * -1 result cancels and closes the screen. Other preference types are ignored.
     */
    private void updateCheckboxPreference(Preference prefs, String id) {
        if (prefs instanceof CheckBoxPreference) {
            int switchState = 0;
            if (!((CheckBoxPreference) prefs).isChecked()) {
                switchState = 1; // get Switch state.
            }

            int result = DBHelper.updateSettings(mCtx, id, switchState);
            if (result != -1) {
                if (switchState != 1) {
                    ((CheckBoxPreference) prefs).setChecked(false);
                } else {
                    ((CheckBoxPreference) prefs).setChecked(true);
                }
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }

        }
    }

    /**
     * Writes a list choice to the setting named by id. It returns true only when the choice equals
     * the current value, and then nothing is written. After a successful write it reloads the
     * screen, selects the new index itself and broadcasts CHANGE_SETTING, then returns false so
     * the framework does not store the value. A -1 result cancels and closes the screen. newValue
     * must parse as an integer, e.g. "3" writes 3 and selects index 3.
     */
    private boolean updateListPreference(Preference prefs, String id, Object newValue) {
        if (prefs instanceof ListPreference) {
            if (((ListPreference) prefs).getValue().equals(newValue.toString())) {
                return true;
            }
            int result = DBHelper.updateSettings(mCtx, id, Integer.parseInt(newValue.toString()));
            if (result != -1) {
                init();
                ((ListPreference) prefs).setValueIndex(Integer.parseInt(newValue.toString()));
                setValues();
                sendBroadcast(new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.action.CHANGE_SETTING"));
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
        return false;
    }

    /**
     * Formats a millisecond time in the device's time-of-day format, so the summary follows the
     * user's 12- or 24-hour choice and shows no date.
     */
    public String checkDateFormat(long afterDate) {
        java.text.DateFormat mDateFormat = android.text.format.DateFormat.getTimeFormat(this);

        return mDateFormat.format(new Date(afterDate));
    }

    public int getButtenTypeCheck() {
        return CheckType;
    }

    @Override
    public boolean isActivityVisible() {
        return mIsVisible;
    }

    /**
     * RESULT_OK from any request becomes this screen's result and closes it; the request-code
     * checks below still run afterwards. Request code 0 only reloads the preferences.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            setResult(resultCode);
            finish();
        }
        if (requestCode == 0) {
            init();
        }

        // For LOCATION_SETTING_REQUEST_CODE, locating is retried only if the check is not
        // DISABLE_LOCATION_SERVICES and current-location mode is still off.
        if (Util.LOCATION_SETTING_REQUEST_CODE == requestCode) {

            if (Util.getLocationCheck(MenuSettings.this) != Constants.DISABLE_LOCATION_SERVICES) {
                if (DBHelper.getCheckCurrentCityLocation(MenuSettings.this) == 0) { // current location mode off
                    getCurrentLocation();
                }
            }
        }
    }

    /**
     * Reloads the preferences after a configuration change handled without restarting the screen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        init();
    }

    /**
     * Set once in onCreate before any preference XML is loaded; it decides which XML is used and
     * whether the effect preferences are bound, filled and shown.
     */
    boolean devSetting = false;

    /**
     * Loads one of three preference XMLs (developer, remote widget or normal) and builds a custom
     * action bar whose back area closes the screen. It then runs init. creating is set last so the
     * first onResume does not run init again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCtx = this;
        mcl = new MyCurrentLocation(MenuSettings.this);

        // developer settings are enabled when this marker file exists
        try {
            FileInputStream fin = new FileInputStream("/mnt/sdcard/widget_effect.txt");
            SLog.d("", "success!!!");
            devSetting = true;
            fin.close();
        } catch (Exception e) {
            // If opening the path throws for any reason, developer settings stay off.
            SLog.e("", "Exception : " + e);
            devSetting = false;
        }

        if (devSetting == true) {
            addPreferencesFromResource(R.layout.menusettings_actionbar_dev);
        } else {
            // Remote widget mode loads its own XML, and setView, setEntries and setValues skip the
            // auto-scroll and location entries in that mode.
            if(Util.getWIdgetMode(this)==Constants.WIDGET_MODE_REMOTE){
                addPreferencesFromResource(R.layout.menusettings_actionbar_remote);
            }else{
                addPreferencesFromResource(R.layout.menusettings_actionbar);
            }
        }
        if (actionbar == null) {
            actionbar = getActionBar();
            if (actionbar != null) {

                actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.tw_ab_transparent_holo_light));

                actionbarLayout = (RelativeLayout) View.inflate(this, R.layout.actionbar_back_title, null);

                actionbar.setCustomView(actionbarLayout);

                actionbarTitle = (TextView) actionbarLayout.findViewById(R.id.actionbarTitleText);
                actionbarBack = (RelativeLayout) actionbarLayout.findViewById(R.id.actionbarBack);

                actionbar.setDisplayShowHomeEnabled(false);
                actionbar.setDisplayUseLogoEnabled(false);
                actionbar.setDisplayShowTitleEnabled(false);
                actionbar.setDisplayShowCustomEnabled(true);

                actionbarTitle.setText(R.string.menu_settings_title);

                actionbarBack.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }

        // The spoken description joins the title string and the back string with a comma.
        actionbarBack.setContentDescription(new StringBuilder(mCtx.getResources().getString(R.string.menu_settings_title_tts))
                .append(", ").append(mCtx.getResources().getString(R.string.menu_back_tts)).toString());
        
        // Visible from creation on; onPause clears this and onResume sets it again.
        setActivityVisibleState(true);
        
        init();
        creating = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cleanResource();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the screen, and any other item returns false.
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;

        }
        return false;
    }

    /**
     * Current-location flag last read by setValues, compared with ch_location in onPause.
     */
    int location;

    /**
     * Result CURRENT_LOCATION_SETTING_CHANGED with "flags" is set only when ch_location has moved
     * from its initial 99 and differs from the location read in setValues.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (ch_location != 99) {
            if (location != ch_location) {
                SLog.i("", "location setting changed in menusettings");
                Intent nIntent = new Intent();
                nIntent.putExtra("flags", ch_location);
                setResult(Constants.CURRENT_LOCATION_SETTING_CHANGED, nIntent);
            }
        }
        // Cleared last, so location results that arrive after this skip their toasts and the error
        // dialog.
        setActivityVisibleState(false);
    }

    /**
     * Routes a change by key. Most branches write the new value to the database themselves and
     * update the widget only if the write succeeds. They return false so the framework keeps its
     * old value, while the list branches return true when the choice is unchanged. A -1 database
     * result cancels and closes the screen.
     */
    @Override
    public boolean onPreferenceChange(Preference prefs, Object newValue) {
        SLog.i("", "onPreferenceChange");
        boolean check = false;

        if (prefs.getKey().equals(KEY_UNIT)) {
            // KEY_UNIT : 0 -> Centigrade
            // KEY_UNIT : 1 -> Farenheit
            if (prefs instanceof ListPreference) {
                SLog.d("", "unit setting = " + ((ListPreference) prefs).getValue() + " -> " + newValue.toString());
                if (((ListPreference) prefs).getValue().equals(newValue.toString())) {
                    // An unchanged unit returns false at once, with nothing written.
                    return check;
                }

                // The list value is inverted for the database: choice 0 (Celsius) stores 1, and
                // choice 1 (Fahrenheit) stores 0.
                int result = DBHelper.updateTempScale(mCtx, Integer.parseInt(newValue.toString()) == 0 ? 1 : 0);
                SLog.d("", "onPrefChange= " + result);
                if (result != -1) {
                    ((ListPreference) prefs).setValueIndex(Integer.parseInt(newValue.toString()));
                    SLog.d("", "onPC= " + Integer.parseInt(newValue.toString()));
                    DaemonInterface.checkSameDaemonCityIdAtStting(mCtx, prefs, null);
                    setValues();
                    sendBroadcast(new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.action.CHANGE_SETTING"));
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        } else if (prefs.getKey().equals(KEY_AUTOSCROLL)) {
            if (prefs instanceof ListPreference) {
                if (((ListPreference) prefs).getValue().equals(newValue.toString())) {
                    return true;
                }

                // Stores the chosen index, e.g. "2" for 10 seconds; the widget learns of it from
                // the CHANGE_SETTING broadcast below.
                int result = DBHelper.updateAutoScrollSettings(mCtx, Integer.parseInt(newValue.toString()));
                if (result != -1) {
                    init();
                    ((ListPreference) prefs).setValueIndex(Integer.parseInt(newValue.toString()));
                    setValues();
                    sendBroadcast(new Intent("com.sec.android.widgetapp.ap.hero.cmaweather.action.CHANGE_SETTING"));
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        } else if (prefs.getKey().equals(KEY_AUTOREFRESH)) {
            // There are three paths. An unchanged value returns true, and moving from none to an
            // interval asks first. Moving between intervals, or back to none, writes at once. Each
            // write also recomputes the next refresh time with Util.getNextTime and stores it with
            // updateNextTime before the screen reloads.
            if (prefs instanceof ListPreference) {
                if (((ListPreference) prefs).getValue().equals(newValue.toString())) {
                    return true;
                } else if (Integer.parseInt(((ListPreference) prefs).getValue()) == 0 && Integer.parseInt(newValue.toString()) != 0) {
                    // refresh none to other
                    CommonDialog.showDialog(this, CommonDialog.CONFIRM_DATA_BACKGROUND, new DialogInteraction() {
                        @Override
                        public void click(int typeOfButton) {
                            SLog.d("", "bTy" + typeOfButton);
                            // Every button's type is kept for getButtenTypeCheck, but only
                            // BUTTON_POSITIVE writes the interval; otherwise the list keeps none.
                            setButtenTypeCheck(typeOfButton);
                            switch (typeOfButton) {
                            case CommonDialog.BUTTON_POSITIVE:
                                int result = DBHelper.updateAutoRefreshTime(mCtx, Integer.parseInt(newValue.toString()));
                                if (result != -1) {
                                    // Recomputed after the new interval is written, so the stored
                                    // next time reflects the change.
                                    long nextTime = Util.getNextTime(getApplicationContext(), true, false);
                                    DBHelper.updateNextTime(mCtx, nextTime);

                                    init();
                                    ((ListPreference) prefs).setValueIndex(Integer.parseInt(newValue.toString()));
                                    DaemonInterface.checkSameDaemonCityIdAtStting(mCtx, prefs, null);
                                    setValues();
                                } else {
                                    setResult(RESULT_CANCELED);
                                    finish();
                                }
                            }

                        }

                    }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface arg0) {
                        }
                    });

                } else if (Integer.parseInt(newValue.toString()) != 0) {
                    // refresh from one interval to another
                    int result = DBHelper.updateAutoRefreshTime(mCtx, Integer.parseInt(newValue.toString()));
                    if (result != -1) {
                        long nextTime = Util.getNextTime(getApplicationContext(), true, false);
                        DBHelper.updateNextTime(mCtx, nextTime);

                        init();
                        ((ListPreference) prefs).setValueIndex(Integer.parseInt(newValue.toString()));
                        DaemonInterface.checkSameDaemonCityIdAtStting(mCtx, prefs, null);
                        setValues();
                    } else {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                } else {
                    // refresh interval to none
                    int result = DBHelper.updateAutoRefreshTime(mCtx, Integer.parseInt(newValue.toString()));
                    if (result != -1) {
                        long nextTime = Util.getNextTime(getApplicationContext(), true, false);
                        DBHelper.updateNextTime(mCtx, nextTime);

                        init();
                        ((ListPreference) prefs).setValueIndex(Integer.parseInt(newValue.toString()));
                        DaemonInterface.checkSameDaemonCityIdAtStting(mCtx, prefs, null);
                        setValues();
                    } else {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }
            }
        } else if (prefs.getKey().equals(KEY_REFRESH_ENTERING)) {
            if (prefs instanceof CheckBoxPreference) {
                int switchState = 0;
                if (!((CheckBoxPreference) prefs).isChecked()) {
                    switchState = 1; // get Switch state.
                }

                // Toggled the same way as in updateCheckboxPreference, but through its own
                // DBHelper call.
                int result = DBHelper.updateRefreshEnteringSettings(mCtx, switchState);
                if (result != -1) {
                    if (switchState != 1) {
                        ((CheckBoxPreference) prefs).setChecked(false);
                    } else {
                        ((CheckBoxPreference) prefs).setChecked(true);
                    }
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }

            }
        } else if (prefs.getKey().equals(KEY_ANIMATION_EFFECT)) {
            if (prefs instanceof CheckBoxPreference) {
                // Only turning the effect on asks first, and only while the sensor opt-out is
                // unset; turning it off writes at once.
                if (!((CheckBoxPreference) prefs).isChecked()) {
                    if (getPreferenceDoNotShow() == false) {

                        CommonDialog.showDialog(this, CommonDialog.CONFIRM_SENSOR_SETTING, new DialogInteraction() {
                            @Override
                            public void click(int typeOfButton) {
                                switch (typeOfButton) {
                                case CommonDialog.BUTTON_POSITIVE:
                                    // update
                                    updateCheckboxPreference(prefs, "EFFECT_SEMSOR");
                                    break;
                                case CommonDialog.BUTTON_CHECK:
                                    // Saved as CHECK_SENSOR_SETTING, which getPreferenceDoNotShow
                                    // reads, so later turn-ons skip this dialog.
                                    SharedPreferences config = getSharedPreferences("config", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = config.edit();
                                    editor.putBoolean("CHECK_SENSOR_SETTING", true);
                                    editor.commit();
                                    break;

                                }
                            }
                        });
                    } else {
                        updateCheckboxPreference(prefs, "EFFECT_SEMSOR");
                    }

                } else {
                    updateCheckboxPreference(prefs, "EFFECT_SEMSOR");
                }
            }
        } else if (prefs.getKey().equals(KEY_SET_CURRENT_CITY)) {
            if (prefs instanceof CheckBoxPreference) {
                // switchState 1 means the user is turning current location on, and 0 means off.
                int switchState = 0;
                if (!((CheckBoxPreference) prefs).isChecked()) {
                    switchState = 1; // get Switch state.
                }

                if (switchState != 1) {
                    int citysTotalCount = DBHelper.getRegisteredCityCount(this);
                    final ArrayList<String> citysLocationCode = new ArrayList<String>();
                    // The current-location city is kept under this single key, the one saveData
                    // writes.
                    citysLocationCode.add("cityId:current");

                    // When current location is on and the registered city count is one, removing
                    // it needs confirmation; in every other case it is deleted at once.
                    if (citysTotalCount == 1 && (DBHelper.getCheckCurrentCityLocation(this) == 1)) {
                        // Only the current location city is registered
                        mPopupDialog = CommonDialog.showDialog(this, CommonDialog.CURRENT_LOCATION_EMPTY, new DialogInteraction() {
                            @Override
                            public void click(int typeOfButton) {
                                switch (typeOfButton) {
                                case CommonDialog.BUTTON_POSITIVE:
                                    // Only a delete count of exactly 1 clears the mode flag,
                                    // unchecks the box and unregisters a notification time that
                                    // was on; any other count changes nothing.
                                    if (DBHelper.deleteCitysCurrentLocation(MenuSettings.this, citysLocationCode) == 1) {
                                        DBHelper.updateCheckCurrentCityLocation(MenuSettings.this, 0);
                                        ((CheckBoxPreference) prefs).setChecked(false);

                                        if (DBHelper.getNotificationSettings(MenuSettings.this) == 1) {
                                            Util.unregisterNotiTime(MenuSettings.this);
                                        }
                                        init();
                                    }
                                    break;

                                case CommonDialog.BUTTON_NEGATIVE:
                                    hideAllDialog();
                                    init();
                                    break;
                                }
                            }
                        });
                    } else {
                        if (DBHelper.deleteCitysCurrentLocation(this, citysLocationCode) == 1) {
                            DBHelper.updateCheckCurrentCityLocation(this, 0);
                            ((CheckBoxPreference) prefs).setChecked(false);

                            if (DBHelper.getNotificationSettings(MenuSettings.this) == 1) {
                                Util.unregisterNotiTime(MenuSettings.this);
                            }
                            init();
                        }
                    }
                } else {

                    // Value update on Current Location Settings

                    if (Util.isShowPermissionPopup(mCtx) != 0) {
                        // A non-zero Util.isShowPermissionPopup goes straight to the location
                        // checks. Zero shows the permission popup first, and its positive button
                        // calls enableCurrentLocation.
                        enableCurrentLocation();
                    } else {
                        showPermissionPopup();
                    }

                }

            }
        } else if (prefs.getKey().equals(KEY_SET_NOTIFICATIONS)) {
            if (prefs instanceof CheckBoxPreference) {
                int switchState = 0;
                if (!((CheckBoxPreference) prefs).isChecked()) {
                    switchState = 1; // get Switch state.
                }

                // The switch is written here and again inside saveSwitchState, which also
                // registers or unregisters the time. init then reads the settings back, even after
                // a failed write.
                int result = DBHelper.updateNotificationSettings(mCtx, switchState);
                if (result != -1) {
                    if (switchState != 1) {
                        Util.unregisterNotiTime(this);
                        saveSwitchState(this, set_notifications_preferences, false);
                    } else {
                        saveSwitchState(this, set_notifications_preferences, true);
                    }
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                // Status Writing
                init();

            }
        } else if (prefs.getKey().equals(KEY_RAIN)) {
            // Each developer effect checkbox maps to one setting name that is passed to
            // updateCheckboxPreference.
            updateCheckboxPreference(prefs, "EFFECT_RAIN");
        } else if (prefs.getKey().equals(KEY_SNOW)) {
            updateCheckboxPreference(prefs, "EFFECT_SNOW");
        } else if (prefs.getKey().equals(KEY_SUNNY)) {
            updateCheckboxPreference(prefs, "EFFECT_SUNNY");
        } else if (prefs.getKey().equals(KEY_CLOUDY)) {
            updateCheckboxPreference(prefs, "EFFECT_CLOUDY");
        } else if (prefs.getKey().equals(KEY_THUNDER)) {
            updateCheckboxPreference(prefs, "EFFECT_THUNDER");
        } else if (prefs.getKey().equals(KEY_BLUR)) {
            updateCheckboxPreference(prefs, "EFFECT_BLUR");
        } else if (prefs.getKey().equals(KEY_SCALE_DOWN)) {
            updateCheckboxPreference(prefs, "EFFECT_SCALE_DOWN");
        } else if (prefs.getKey().equals(KEY_SENSOR)) {
            updateCheckboxPreference(prefs, "EFFECT_SEMSOR");
        } else if (prefs.getKey().equals(KEY_CHANGE_CITY)) {
            updateCheckboxPreference(prefs, "EFFECT_ANIM_CITY_CHANGE");
        } else if (prefs.getKey().equals(KEY_FPS)) {
            // The rate lists return true only when the choice is unchanged; otherwise
            // updateListPreference writes the value and the method returns false below.
            if (updateListPreference(prefs, "EFFECT_FPS", newValue) == true) {
                return true;
            }
        } else if (prefs.getKey().equals(KEY_FPS_CLOUDY)) {
            if (updateListPreference(prefs, "EFFECT_FPS_CLOUDY", newValue) == true) {
                return true;
            }
        } else if (prefs.getKey().equals(KEY_FPS_RAIN)) {
            if (updateListPreference(prefs, "EFFECT_FPS_RAIN", newValue) == true) {
                return true;
            }
        } else if (prefs.getKey().equals(KEY_FPS_SNOW)) {
            if (updateListPreference(prefs, "EFFECT_FPS_SNOW", newValue) == true) {
                return true;
            }
        } else if (prefs.getKey().equals(KEY_FPS_SUNNY)) {
            if (updateListPreference(prefs, "EFFECT_FPS_SUNNY", newValue) == true) {
                return true;
            }
        } else if (prefs.getKey().equals(KEY_FPS_THUNDER)) {
            if (updateListPreference(prefs, "EFFECT_FPS_THUNDER", newValue) == true) {
                return true;
            }
        }
        return false;
    }

    static int notiRequest = 1;
    /**
     * True from onCreate until the first onResume, which then skips init because onCreate already
     * ran it.
     */
    boolean creating = false;
    TimePickerDialog timePickerDialog;
    /**
     * Hour and minute last picked in the notification time picker.
     */
    int mHour;
    int mMinute;

    /**
     * Puts the picked hour and minute on today's date, stores that time and registers it.
     * Calendar.set leaves the seconds and milliseconds from the moment the calendar was created.
     * The last flag to registerNotiTime is false only when the time is strictly later than now,
     * e.g. 18:00 picked at 09:00 gives false, and 08:00 gives true.
     */
    private TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            mHour = hourOfDay;
            mMinute = minute;
            long now = System.currentTimeMillis();

            GregorianCalendar today = new GregorianCalendar();
            int year = today.get(Calendar.YEAR);
            // The month is shifted +1 here and -1 below, so the calendar gets the zero-based month
            // unchanged.
            int month = today.get(Calendar.MONTH) + 1;
            int day = today.get(Calendar.DAY_OF_MONTH);

            // selected time on today's date
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month - 1, day, mHour, mMinute);
            Long notiTime = calendar.getTimeInMillis();

            sdf = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
            len = "yy/MM/dd HH:mm:ss".length();
            // The full millisecond value is stored, but saveSwitchState and the picker later use
            // only its hour and minute.
            DBHelper.updateNotificationTimeSettings(MenuSettings.this, notiTime);
            if (notiTime >= now && notiTime.longValue() != now) {
                Util.registerNotiTime(MenuSettings.this, mHour, mMinute, false);
            } else {
                Util.registerNotiTime(MenuSettings.this, mHour, mMinute, true);
            }
            init();
        }
    };

    /**
     * Opens a time picker for the notification time. It starts from the stored time, or from the
     * current time when none (0) is stored, and uses 24-hour mode when the device does.
     * timeListener handles the choice. Returns false, leaving default click handling to the
     * framework.
     */
    public boolean onPreferenceClick(Preference prefs) {
        if (prefs.getKey().equals(KEY_SET_NOTIFICATIONS_TIME)) {

            Calendar calendar = Calendar.getInstance();
            Long nNotiTimeSettingsLong = DBHelper.getNotificationTimeSettings(MenuSettings.this);
            if (nNotiTimeSettingsLong != 0) {
                calendar.setTimeInMillis(nNotiTimeSettingsLong);
            } else {
                calendar.setTimeInMillis(System.currentTimeMillis());
            }

            timePickerDialog = new TimePickerDialog(MenuSettings.this, timeListener, calendar.get(Calendar.HOUR_OF_DAY), calendar
                    .get(Calendar.MINUTE), android.text.format.DateFormat.is24HourFormat(this));

            if (!timePickerDialog.isShowing()) {
                timePickerDialog.show();
            }
        }

        return false;
    }

    /**
     * Reloads the preferences on every return except the first after creation, marks the screen
     * visible and passes this screen to SLog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!creating) {
            init();
        }
        creating = false;
        setActivityVisibleState(true);
        SLog.setContext(MenuSettings.this);
    }

    @Override
    public void setActivityVisibleState(boolean flag) {
        mIsVisible = flag;
    }

    public void setButtenTypeCheck(int check) {
        CheckType = check;
    }

    /*****************************************************************************************************
     * 
     * GPS RELATED FUNCTIONS
     * 
     ****************************************************************************************************/
    public Dialog mLoadingDialog = null;
    /**
     * Several location dialogs are assigned here in turn, so hideAllDialog dismisses only the one
     * assigned last.
     */
    public Dialog mPopupDialog = null;
    public Dialog mNetworkErrorDialog = null;
    /**
     * Interrupted and nulled by stopHttpThread when the loading dialog closes or the screen is
     * destroyed.
     */
    public ArrayList<Thread> mHttpThreads = new ArrayList<Thread>();

    /**
     * Shows a spinner while locating and keeps the screen on. The dialog is created once and
     * reused while the field is set, and it closes with back but not with a touch outside it. Its
     * dismiss listener, run by back or by hideLoadingDialog, clears the field, cancels the lookup,
     * stops HTTP threads and removes the keep-screen-on flag.
     */
    public void showLocatingDialog() {
        // keep the screen on while locating
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (mLoadingDialog == null) {
            mLoadingDialog = ProgressDialog.show(this, null, getString(R.string.dialog_gps_progressing), true, true);

            mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    mLoadingDialog = null;
                    if (mcl != null) {
                        mcl.cancelGetLastLocation(0);
                    }
                    stopHttpThread();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            });
        }
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
    }

    /**
     * Clears all dialogs and shows the spinner only when the GPS or network provider is enabled.
     * It starts the lookup in either case, and results come back as messages to getLocDataHandler.
     */
    private void getLocationInfo() {
        hideAllDialog();

        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            showLocatingDialog();
        }
        mcl.performGetCurrentLocation(getLocDataHandler, 0, true, false, true, false, false);
    }
    /*****************************************************************************************************
     * 
     * GPS RELATED FUNCTIONS END
     * 
     ****************************************************************************************************/
}
