/*
 * Static helpers for the weather widget app, grouped by job. They map numeric weather codes to
 * drawables, background images and localized condition text, and build spoken descriptions of
 * cities, dates and temperatures. They format dates and times from the language and the system
 * date order, and convert temperatures between Celsius and Fahrenheit, with a sentinel for missing
 * values. They read and write flags in the "config" and "updatetime" preference files, check
 * network, location and telephony state, schedule a daily notification alarm, and can fill today's
 * missing high or low through a separate HTTP request. State shared across calls lives in static
 * fields: one reused Toast, a tap flag, a Handler and a date formatter that getNextTime replaces.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Build;
import android.os.FileUtils;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.sec.android.widgetapp.ap.hero.cmaweather.R;
import com.sec.android.widgetapp.ap.hero.cmaweather.WeatherClockApplication;
import com.sec.android.widgetapp.ap.hero.cmaweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.cmaweather.http.AdvancedHttpClient;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.GeneralWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.MapCityInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherResponseParser;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherUrlManager;
import com.sec.android.widgetapp.ap.hero.cmaweather.service.NotiReceiver;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class Util {
    /**
     * Key in the "updatetime" preferences file. The setUpdateTimeToPref overloads write a future
     * time, the current time or 0 under it, and getUpdateTimeFromPref reads it back with 0 as the
     * default.
     */
    private final static String PREF_UPDATE_TIME= "fail_updatetime";
    private final static String OTHER_REFRESH_OK= "other_refresh";
    /**
     * Name of the preferences file used only by the update-time helpers; every other flag in this
     * class lives in the separate "config" file.
     */
    private final static String PREF_NAME       = "updatetime";
    /**
     * Key in the "config" file for the first-launch flag. getFirstLaunch treats a missing key as
     * true, so a fresh install reads as a first launch until setFirstLaunch stores false.
     */
    private static String SHARED_PREF_FIRST = "first_update";

    //get time
    public final static long   min               = 60000;
    /**
     * Both constants count milliseconds, so hour works out to 60,000 times 60, which is 3,600,000.
     */
    public final static long   hour              = min * 60;
    /**
     * Request code that startLocationSettingActivity passes to startActivityForResult; the calling
     * Activity's onActivityResult must compare against this same value to recognize the return
     * from location settings.
     */
    public final static int    LOCATION_SETTING_REQUEST_CODE = 1203;

    /**
     * Process-wide flag behind getEnterOnTap and setEnterOnTap; every caller in the process sees
     * the same value, and there is no locking around it.
     */
    private static boolean isOnTap = false;
    /**
     * Keys in the "config" preferences file. The WLAN, mobile and permission popup flags are
     * stored as ints that default to 0; the charger flag is a boolean that defaults to true.
     */
    private static final String SHARED_PREF_SHOW_WLAN_POPUP = "SHOW_WLAN_POPUP";
    private static final String SHARED_PREF_SHOW_CHARGER_POPUP = "SHOW_CHARGER_POPUP";
    private static final String SHARED_PREF_SHOW_MOBILE_POPUP = "SHOW_MOBILE_POPUP";
    private static final String SHARED_PREF_SHOW_PERMISSION_POPUP = "SHOW_PERMISSION_POPUP";

    /**
     * Created during class initialization, so it binds to the Looper of whichever thread first
     * loads Util; that thread must already have a Looper, or the Handler constructor throws.
     */
    public static Handler sendBroadCastHandler = new Handler();

    // locale#language code pairs
    private static String[] localeArray = {
        "en#en-US",
        "en_US#en-us",
        "en_GB#en-gb",
        "es#es",
        "fr#fr",
        "da#da",
        "pt#pt",
        "nl#nl",
        "nb#no",
        "it#it",
        "de#de",
        "sv#sv",
        "fi#fi",
        "zh#zh-cn",
        "zh_CN#zh-cn",
        "zh_TW#zh-tw",
        "",
        "",
        "sk#sk",
        "ro#ro",
        "cs#cs",
        "hu#hu",
        "pl#pl",
        "",
        "pt_BR#pt-br",
        "hi#in",
        "ru#ru",
        "ar#ar",
        "el#el",
        "ja#ja",
        "ko#ko",
        "tr#tr",
        "fr_CA#fr-ca",
        "iw#he"
    };


	/**
	 * Logs straight through the platform Log at debug level under the fixed tag "WeatherClock",
	 * while the rest of the class logs through SLog.
	 */
	public static void debug(String str){
		Log.d("WeatherClock", str);
	}
	
	
    /*
     * Weather Icon 
     */    
    private static final int[] weatherIconForWidget = {
            0,
            R.drawable.weather_icon_front_01, //1
            R.drawable.weather_icon_front_02, //2
            R.drawable.weather_icon_front_03, //3
            R.drawable.weather_icon_front_04, //4
            R.drawable.weather_icon_front_05, //5
            R.drawable.weather_icon_front_06, //6
            R.drawable.weather_icon_front_07, //7
            R.drawable.weather_icon_front_08, //8
            R.drawable.weather_icon_front_09, //9
            R.drawable.weather_icon_front_10, //10
            R.drawable.weather_icon_front_11, //11
            R.drawable.weather_icon_front_12, //12
            R.drawable.weather_icon_front_13, //13
            0,
            R.drawable.weather_icon_front_15, //15
            0,
            0,
            R.drawable.weather_icon_front_18, //18
            R.drawable.weather_icon_front_19, //19
            R.drawable.weather_icon_front_20, //20
            R.drawable.weather_icon_front_21, // 21
            R.drawable.weather_icon_front_22  //22
    };

    /**
     * Every icon table has 23 entries indexed directly by icon number. Slot 0 and slots 14, 16 and
     * 17 hold 0, and getTodayWeatherIcon never selects them. All seven tables must keep the same
     * length and order.
     */
    private static final int[] weatherIconForDetails = {
        0,
        R.drawable.weather_icon_b_01, //1
        R.drawable.weather_icon_b_02, //2
        R.drawable.weather_icon_b_03, //3
        R.drawable.weather_icon_b_04, //4
        R.drawable.weather_icon_b_05, //5
        R.drawable.weather_icon_b_06, //6
        R.drawable.weather_icon_b_07, //7
        R.drawable.weather_icon_b_08, //8
        R.drawable.weather_icon_b_09, //9
        R.drawable.weather_icon_b_10, //10
        R.drawable.weather_icon_b_11, //11
        R.drawable.weather_icon_b_12, //12
        R.drawable.weather_icon_b_13, //13
        0,
        R.drawable.weather_icon_b_15, //15
        0,
        0,
        R.drawable.weather_icon_b_18, //18
        R.drawable.weather_icon_b_19, //19
        R.drawable.weather_icon_b_20, //20
        R.drawable.weather_icon_b_21, // 21
        R.drawable.weather_icon_b_22  //22
    };
    
    /**
     * getTodayWeatherIcon picks this table when imgType is 2.
     */
    private static final int[] weatherIconSmall = {
        0,
        R.drawable.weather_icon_s_01, //1
        R.drawable.weather_icon_s_02, //2
        R.drawable.weather_icon_s_03, //3
        R.drawable.weather_icon_s_04, //4
        R.drawable.weather_icon_s_05, //5
        R.drawable.weather_icon_s_06, //6
        R.drawable.weather_icon_s_07, //7
        R.drawable.weather_icon_s_08, //8
        R.drawable.weather_icon_s_09, //9
        R.drawable.weather_icon_s_10, //10
        R.drawable.weather_icon_s_11, //11
        R.drawable.weather_icon_s_12, //12
        R.drawable.weather_icon_s_13, //13
        0,
        R.drawable.weather_icon_s_15, //15
        0,
        0,
        R.drawable.weather_icon_s_18, //18
        R.drawable.weather_icon_s_19, //19
        R.drawable.weather_icon_s_20, //20
        R.drawable.weather_icon_s_21, // 21
        R.drawable.weather_icon_s_22  //22
    };
    
    /**
     * getTodayWeatherIcon picks this table when imgType is 3.
     */
    private static final int[] weatherIconForList = {
        0,
        R.drawable.weather_icon_list_01, //1
        R.drawable.weather_icon_list_02, //2
        R.drawable.weather_icon_list_03, //3
        R.drawable.weather_icon_list_04, //4
        R.drawable.weather_icon_list_05, //5
        R.drawable.weather_icon_list_06, //6
        R.drawable.weather_icon_list_07, //7
        R.drawable.weather_icon_list_08, //8
        R.drawable.weather_icon_list_09, //9
        R.drawable.weather_icon_list_10, //10
        R.drawable.weather_icon_list_11, //11
        R.drawable.weather_icon_list_12, //12
        R.drawable.weather_icon_list_13, //13
        0,
        R.drawable.weather_icon_list_15, //15
        0,
        0,
        R.drawable.weather_icon_list_18, //18
        R.drawable.weather_icon_list_19, //19
        R.drawable.weather_icon_list_20, //20
        R.drawable.weather_icon_list_21, // 21
        R.drawable.weather_icon_list_22  //22
    };    
    
    /**
     * getTodayWeatherIcon picks this table when imgType is 4.
     */
    private static final int[] weatherIconForListLandscape = {
        0,
        R.drawable.l_weather_icon_list_01, //1
        R.drawable.l_weather_icon_list_02, //2
        R.drawable.l_weather_icon_list_03, //3
        R.drawable.l_weather_icon_list_04, //4
        R.drawable.l_weather_icon_list_05, //5
        R.drawable.l_weather_icon_list_06, //6
        R.drawable.l_weather_icon_list_07, //7
        R.drawable.l_weather_icon_list_08, //8
        R.drawable.l_weather_icon_list_09, //9
        R.drawable.l_weather_icon_list_10, //10
        R.drawable.l_weather_icon_list_11, //11
        R.drawable.l_weather_icon_list_12, //12
        R.drawable.l_weather_icon_list_13, //13
        0,
        R.drawable.l_weather_icon_list_15, //15
        0,
        0,
        R.drawable.l_weather_icon_list_18, //18
        R.drawable.l_weather_icon_list_19, //19
        R.drawable.l_weather_icon_list_20, //20
        R.drawable.l_weather_icon_list_21, // 21
        R.drawable.l_weather_icon_list_22  //22
    };      
    
    /**
     * getTodayWeatherIcon picks this table when imgType is 5.
     */
    private static final int[] weatherMapIcon = {        
        0,
        R.drawable.weather_icon_map_01, //01
        R.drawable.weather_icon_map_02, //02
        R.drawable.weather_icon_map_03, //03
        R.drawable.weather_icon_map_04, //04
        R.drawable.weather_icon_map_05, //05
        R.drawable.weather_icon_map_06, //06
        R.drawable.weather_icon_map_07, //07
        R.drawable.weather_icon_map_08, //08
        R.drawable.weather_icon_map_09, //09
        R.drawable.weather_icon_map_10, //10 
        R.drawable.weather_icon_map_11, //11
        R.drawable.weather_icon_map_12, //12
        R.drawable.weather_icon_map_13, //13
        0,
        R.drawable.weather_icon_map_15, //15
        0,
        0,
        R.drawable.weather_icon_map_18, //18
        R.drawable.weather_icon_map_19, //19
        R.drawable.weather_icon_map_20, //20
        R.drawable.weather_icon_map_21, //21
        R.drawable.weather_icon_map_22  //22
    };

    /**
     * getTodayWeatherIcon picks this table when imgType is 6.
     */
    private static final int[] weatherEasyModeWidget = {        
        0,
        R.drawable.easy_main_weather_ic_01, //01
        R.drawable.easy_main_weather_ic_02, //02
        R.drawable.easy_main_weather_ic_03, //03
        R.drawable.easy_main_weather_ic_04, //04
        R.drawable.easy_main_weather_ic_05, //05
        R.drawable.easy_main_weather_ic_06, //06
        R.drawable.easy_main_weather_ic_07, //07
        R.drawable.easy_main_weather_ic_08, //08
        R.drawable.easy_main_weather_ic_09, //09
        R.drawable.easy_main_weather_ic_10, //10 
        R.drawable.easy_main_weather_ic_11, //11
        R.drawable.easy_main_weather_ic_12, //12
        R.drawable.easy_main_weather_ic_13, //13
        0,
        R.drawable.easy_main_weather_ic_15, //15
        0,
        0,
        R.drawable.easy_main_weather_ic_18, //18
        R.drawable.easy_main_weather_ic_19, //19
        R.drawable.easy_main_weather_ic_20, //20
        R.drawable.easy_main_weather_ic_21, //21
        R.drawable.easy_main_weather_ic_22  //22
    };
    
    
    
    /**
     * check LanucherMode.
     * 
     * @return LanucherMode is true or is false
     */
    public static boolean checkLanucherMode(Context context) {
        // Reads the system setting "easy_mode_switch" and treats a missing setting as 1. Only a
        // stored 0 makes the method return true, so devices that never wrote the setting report
        // false.
        int fEasyLauncher = Settings.System.getInt(context.getContentResolver(), "easy_mode_switch", 1);
        boolean mIsEasyOn = (fEasyLauncher == 0);
        return mIsEasyOn;
    }
    
    /**
     * Returns true only when the fixed help package is installed with versionCode 1. VersionCode
     * 2, any other version, or a missing package (its stack trace is printed) all end at false.
     */
    public static Boolean checkPackege(Context context){
        boolean isHelp = false;
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo("com.samsung.helphub", 0);
            if(pi.versionCode == 1){
                return true;
            } else if(pi.versionCode == 2) {
                return false;
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return isHelp;
    }
    
    /**
     * Classifies the screen by its pixel count, height times width, so portrait and landscape of
     * the same panel give the same answer. It returns the first matching Constants value, or -1
     * when the display is null, nothing matches, or any exception is thrown.
     */
    public static int getSystemResolution(Context context) {
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            if (display == null)
                return -1;

            // The product is recomputed in every branch and tested in a fixed order, and the first
            // equal constant wins. A new size whose product equals an earlier one would never be
            // returned, so keep the values distinct.
            if ((display.getHeight() * display.getWidth()) == Constants.WVGA) {
                return Constants.WVGA;
            } else if ((display.getHeight() * display.getWidth()) == Constants.HVGA) {
                return Constants.HVGA;
            } else if ((display.getHeight() * display.getWidth()) == Constants.WXGA) {
                return Constants.WXGA;
            } else if ((display.getHeight() * display.getWidth()) == Constants.QVGA) {
                return Constants.QVGA;
            } else if ((display.getHeight() * display.getWidth()) == Constants.HD) {
                return Constants.HD;
            } else if ((display.getHeight() * display.getWidth()) == Constants.HD_CAMERA_HOR) {
                return Constants.HD_CAMERA_HOR;
            } else if ((display.getHeight() * display.getWidth()) == Constants.HD_CAMERA_VAR) {
                return Constants.HD_CAMERA_VAR;
            } else if ((display.getHeight() * display.getWidth()) == Constants.FULL_HD) {
                return Constants.FULL_HD;
            } else if ((display.getHeight() * display.getWidth()) == Constants.QHD
                    || (display.getHeight() * display.getWidth()) == Constants.QHD2) {
                // Both QHD and QHD2 report as QHD.
                return Constants.QHD;
            } else if ((display.getHeight() * display.getWidth()) == Constants.WSVGA_HOR) {
                return Constants.WSVGA_HOR;
            } else if ((display.getHeight() * display.getWidth()) == Constants.WSVGA_VAR) {
                return Constants.WSVGA_VAR;
            } else if ((display.getHeight() * display.getWidth()) == Constants.WSVGA_HARDKEY) {
                return Constants.WSVGA_HARDKEY;
            }
        } catch (Exception e) {

        }
        return -1;

    }
	
    /**
     * Picks one background resource for a weather code from a 12-slot TypedArray. Slots 0 to 5
     * hold six day images and slots 6 to 11 the matching night images, so each night slot is its
     * day slot plus 6. Only resID[0] is filled; resID[1] stays -1, and getResourceId also yields
     * -1 when the chosen slot holds no resource.
     */
    public static int[] getBackgrondImage(int wType, boolean isDay, TypedArray ta){
        int[] resID = new int[]{-1,-1};
        
        SLog.d("", "icon = " + wType + ", isDay = " + isDay);
        
        // Codes fall into the same six groups that getTodayImgDetailBG uses: 0; the
        // 1/18/20/29/30/31/53 group; 2; 4 and 5; the 6/13-17/19/26-28 group; and the 3/7-12/21-25
        // group. For example, code 22 at night lands in the last group and reads slot 6.
        switch(wType){
        case 0: 
            if (isDay) {
                resID[0]= ta.getResourceId(2, -1);
            } else {
                resID[0]= ta.getResourceId(8, -1);
            }
            break;
        case 1:
        case 18:
        case 20:
        case 29:
        case 30:
        case 31:
        case 53:
            if (isDay) {
                resID[0]= ta.getResourceId(3, -1);
            } else {
                resID[0]= ta.getResourceId(9, -1);
            }
            break;
        case 2:
            if (isDay) {
                resID[0]= ta.getResourceId(5, -1);
            } else {
                resID[0]= ta.getResourceId(11, -1);
            }
            break;            
        case 4:
        case 5:
            if (isDay) {
                resID[0]= ta.getResourceId(4, -1);
            } else {
                resID[0]= ta.getResourceId(10, -1);
            }
            break;
        case 6:
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
        case 19:
        case 26:
        case 27:
        case 28:
            if (isDay) {
                resID[0]= ta.getResourceId(1, -1);
            } else {
                resID[0]= ta.getResourceId(7, -1);
            }
            break;        
        case 3:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
            if (isDay) {
                resID[0]= ta.getResourceId(0, -1);
            } else {
                resID[0]= ta.getResourceId(6, -1);
            }
            break;
        // Code 99 and any unlisted code read slot 2 whatever isDay says, so unknown codes always
        // get the day image used for code 0.
        case 99:     
        default: 
            resID[0]= ta.getResourceId(2, -1);
            break;        
        }
        
        SLog.d("", "resID = " + resID[0] + "/" + resID[1]);
        return resID;
    }

    /**
     * The same code and day/night choice selects the same slot index in both arrays: ta fills
     * resID[0] and ta1 fills resID[1]. Both arrays must share the 12-slot day-then-night layout,
     * and the grouping must stay in step with the single-array overload above.
     */
    public static int[] getBackgrondImage(int wType, boolean isDay, TypedArray ta, TypedArray ta1){
        int[] resID = new int[]{-1,-1};
        
        SLog.d("", "icon = " + wType + ", isDay = " + isDay);
        
        switch(wType){
        case 0: 
            if (isDay) {
                resID[0]= ta.getResourceId(2, -1);
                resID[1]= ta1.getResourceId(2, -1);
            } else {
                resID[0]= ta.getResourceId(8, -1);
                resID[1]= ta1.getResourceId(8, -1);
            }
            break;
        case 1:
        case 18:
        case 20:
        case 29:
        case 30:
        case 31:
        case 53:
            if (isDay) {
                resID[0]= ta.getResourceId(3, -1);
                resID[1]= ta1.getResourceId(3, -1);
            } else {
                resID[0]= ta.getResourceId(9, -1);
                resID[1]= ta1.getResourceId(9, -1);
            }
            break;
        case 2:
            if (isDay) {
                resID[0]= ta.getResourceId(5, -1);
                resID[1]= ta1.getResourceId(5, -1);
            } else {
                resID[0]= ta.getResourceId(11, -1);
                resID[1]= ta1.getResourceId(11, -1);
            }
            break;            
        case 4:
        case 5:
            if (isDay) {
                resID[0]= ta.getResourceId(4, -1);
                resID[1]= ta1.getResourceId(4, -1);
            } else {
                resID[0]= ta.getResourceId(10, -1);
                resID[1]= ta1.getResourceId(10, -1);
            }
            break;
 
        case 6:
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
        case 19:
        case 26:
        case 27:
        case 28:
            if (isDay) {
                resID[0]= ta.getResourceId(1, -1);
                resID[1]= ta1.getResourceId(1, -1);
            } else {
                resID[0]= ta.getResourceId(7, -1);
                resID[1]= ta1.getResourceId(7, -1);
            }
            break;              
        case 3:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
            if (isDay) {
                resID[0]= ta.getResourceId(0, -1);
                resID[1]= ta1.getResourceId(0, -1);
            } else {
                resID[0]= ta.getResourceId(6, -1);
                resID[1]= ta1.getResourceId(6, -1);
            }
            break;
        case 99:     
        default: 
            resID[0]= ta.getResourceId(2, -1);
            resID[1]= ta1.getResourceId(2, -1);
            break;        
        }
        
        SLog.d("", "resID = " + resID[0] + "/" + resID[1]);
        
        return resID;
    }    
    
    /**
     * Sends a broadcast with a fixed action and no extras; nothing is awaited and nothing is
     * returned.
     */
    public static void sendBroadCastToDaemon(final Context context) {
        Intent intent = new Intent("com.sec.android.widgetapp.ap.accuweatherdaemon.action.SEND_INFO_TO_CLOCK");
        // FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in packages that are in the stopped state
        // get this broadcast; without it the platform skips them.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);        
    }    
    
    /**
     * Builds a weekday, month and day string from a pattern resource chosen by name. Korean always
     * takes "full_wday_month_day_no_year". Other languages take one of two abbreviated patterns,
     * depending on the order that getCurrent_DATE_FORMAT reports, and any other order leaves id at
     * 0.
     */
    public static String dateFormat(Context context, Calendar cal, boolean isUpper) {
        String format   ="";
        String strDF    = getCurrent_DATE_FORMAT(context);
        Resources resources = context.getResources();
        int id;
        String strLanguage = context.getResources().getConfiguration().locale.getLanguage();
        
        if (strLanguage != null && strLanguage.toLowerCase().startsWith("ko")) {
            // getIdentifier resolves the resource by name at run time and yields 0 when this
            // package has no string with that name.
            id = resources.getIdentifier("full_wday_month_day_no_year", "string", context.getPackageName());
        } else {
            // "yyyy-MM-dd" and "MM-dd-yyyy" share the month-before-day pattern; only "dd-MM-yyyy"
            // selects the day-before-month pattern.
            if ("yyyy-MM-dd".equals(strDF) || "MM-dd-yyyy".equals(strDF)) {
                id = resources.getIdentifier("abbrev_wday_abbrev_month_day_no_year", "string", context.getPackageName());
            }else if ("dd-MM-yyyy".equals(strDF)) {
                id = resources.getIdentifier("abbrev_wday_day_abbrev_month_no_year", "string", context.getPackageName());
            }else {
                id = 0;
            }
        }
        
        // The pattern is the app's own string of that name.
        format = context.getString(id);
        // Widening "MMM" to "MMMM" turns an abbreviated month into the full month name in
        // android.text.format.DateFormat patterns.
        if (isUpper) {
            format = format.replace("MMM", "MMMM");
        }
        return String.valueOf(android.text.format.DateFormat.format(format, cal));
    }
    
    /**
     * Returns true only for the two fixed city codes tested below; a null or empty code returns
     * false before any comparison.
     */
    public static boolean isExceptionCityForMapList(String cityCode) {
        boolean result = false;
        
        if(cityCode == null || cityCode.equals("")) {
            return false;
        }
        
        if(cityCode != null 
                && (cityCode.equals("101320101") || cityCode.equals("101340101"))) {
            result = true;
        }
        
        return result;
    }
    

    /**
     * Turns the system date-field order into a pattern: each 'y' becomes "yyyy", 'M' becomes "MM"
     * and 'd' becomes "dd", joined by '-'. For the order {'d','M','y'} the result is "dd-MM-yyyy",
     * the exact string that dateFormat(Context, Calendar, boolean) compares against.
     */
    public static String getCurrent_DATE_FORMAT(Context mContext) { 
        StringBuilder sb = new StringBuilder();
        char[] d = android.text.format.DateFormat.getDateFormatOrder(mContext);
    
        for (int i=0;i<d.length; i++) {
            if (d[i] == 'y') {sb.append("yyyy");}
            if (d[i] == 'M') {sb.append("MM");}
            if (d[i] == 'd') {sb.append("dd");}
            if (i != d.length -1) {
            sb.append("-");
            }
        }
        return sb.toString();
    }
    
    /**
     * Encodes each byte as two lowercase hex digits, high nibble first: 0x0A gives "0a" and -1
     * (0xFF) gives "ff". A null array returns null, and an empty array returns "".
     */
    public static String toHexString(byte[] b)
    {
        if (b != null) {

            StringBuffer sb = new StringBuffer();

            for (byte b1 : b)
            {
                // Masking with 0xF0 before the shift drops the sign-extended bits of negative
                // bytes, so the high digit stays within 0 to 15.
                sb.append(Integer.toString((b1 & 0xF0) >> 4, 16));
                sb.append(Integer.toString(b1 & 0x0F, 16));
            }
            return sb.toString();
        } else return null;
    }
    
    // in case of city list view, route 1
    public static String getCityListTTS(Context context, int iType, String cityName, String date, String current ,String weather ,String temp ,String highTemp ,String lowTemp ) {
        // Spoken text for a city row. In landscape the order is city, current, date, weather,
        // current temperature, then high/low; otherwise it is city, date, current, current
        // temperature, high/low, then weather. temp, highTemp and lowTemp must be non-null,
        // because the temperature helpers call replace on them.
        StringBuilder sb = new StringBuilder();
        String curTemp = "";
        
        // Separators go on both sides of each piece, so consecutive appends produce doubled commas
        // such as "name, , date, ".
        sb.append(cityName + ", ");                                    
            
        // getOrientation returns 0 for landscape and 1 otherwise, and 1 equals
        // Configuration.ORIENTATION_PORTRAIT, so this branch runs only when the system
        // configuration reports landscape.
        if(getOrientation(context) != Configuration.ORIENTATION_PORTRAIT){                
            sb.append(", " + current + ", ");
            sb.append(", " + date + ", ");
            sb.append(", " + weather + ", ");
            curTemp = Util.getCurrentTempTTS(context, iType ,temp);
            sb.append(", " + curTemp);
            sb.append(", " + getHighLowTempTTS(context, iType ,highTemp ,lowTemp));
        }else{
            sb.append(", " + date + ", ");
            sb.append(", " + current + ", ");
            curTemp = Util.getCurrentTempTTS(context, iType ,temp);
            sb.append(", " + curTemp);
            sb.append(", " + getHighLowTempTTS(context, iType ,highTemp ,lowTemp));        
            sb.append(", " + weather );            
        }
        
        return sb.toString();

    }
    
    // in case of my city list view
    public static String getMyCityListRowTTS(Context context ,String cityName, String weather, boolean addCheckbox, boolean isChecked) {
        // Speaks "city, weather". Only when addCheckbox is set does it add a phrase: the tick-box
        // phrase for an unchecked row, or the ticked phrase for a checked row.
        StringBuilder sb = new StringBuilder();
        
        sb.append(cityName + ", ");
        sb.append(weather);        
        
        if(addCheckbox){
            if (!isChecked) {
                sb.append(", " + context.getResources().getString(R.string.tick_box_tts));                
            }else {
                sb.append(", " + context.getResources().getString(R.string.ticked_tts));                
            }            
        }

        return sb.toString();
    }
    
    
    // when delete city List
    public static String getDeleteRowTTS(Context context, String cityName ,String weather, boolean isChecked) {
        // Delete-mode rows always speak the tick-box label and then the unticked or ticked phrase,
        // whereas getMyCityListRowTTS drops the label for checked rows.
        StringBuilder sb = new StringBuilder();
        
        sb.append(cityName + ", ");
        sb.append(weather + ", ");

        sb.append(context.getResources().getString(R.string.tick_box_tts) + ", ");
        
        if (!isChecked) {
            sb.append(context.getResources().getString(R.string.unticked_tts));          
        }else {
            sb.append(context.getResources().getString(R.string.ticked_tts));
        }

        return sb.toString();
    }
    
    // when change order postion
    public static String getChangeOrderRowTTS(Context context, String cityName ,String weather) {
        // Speaks the city and the weather, then the change-order hint string, with ", " between
        // the parts.
        StringBuilder sb = new StringBuilder();
        
        sb.append(cityName + ", ");
        sb.append(weather + ", ");

        sb.append(context.getResources().getString(R.string.menu_change_orders_tts));

        return sb.toString();
    }

    /**
     * Builds "current temperature, [minus] N degrees, ". Every '-' is stripped before the number
     * is spoken, and the minus phrase is added when any '-' was present. "0" and "1" have their
     * own strings; other values go through the plural format. For example, "-5" gives the minus
     * phrase, then degree_plural_tts formatted with 5.
     */
    public static String getCurrentTempTTS(Context context, int iType , String temp){
        StringBuilder sb = new StringBuilder();
        
        String minusChecked = "";
        minusChecked = temp.replace("-", "");

        sb.append(context.getResources().getString(R.string.current_tmep_tts) + ", ");

        // For the "-" that convertTemp returns for a missing value, this adds the minus phrase and
        // leaves the stripped text empty, so the degrees_tts branch below follows.
        if(temp.contains("-")) {
            sb.append(context.getResources().getString(R.string.minus_tts));
        } 
        
        // C degree tts
        if(!minusChecked
                .equals("")) {
            if (minusChecked
                    .equals("0")) {
                sb.append(context
                        .getResources()
                        .getString(
                                R.string.degreezero_tts));
            } else if (minusChecked
                    .equals("1")) {
                sb.append(context
                        .getResources()
                        .getString(R.string.degree_tts));
            } else {
                // Integer.valueOf needs the stripped text to be a whole number; text such as "2.5"
                // throws NumberFormatException out of this method.
                sb.append(String
                        .format(context
                                .getResources()
                                .getString(
                                        R.string.degree_plural_tts),
                                Integer.valueOf(minusChecked)));
            }
        }else{
            sb.append(context.getResources().getString(R.string.degrees_tts));
        }

        sb.append(", ");
        
        
        return sb.toString();
    }

    
    /**
     * Applies the scheme of getCurrentTempTTS to the high and then to the low, each followed by ",
     * ". There is no separate zero string here, so "0" is spoken through the plural format with 0,
     * and text that is not a whole number throws NumberFormatException.
     */
    public static String getHighLowTempTTS(Context context, int iType , String highTemp ,String lowTemp){
        StringBuilder sb = new StringBuilder();
        
        String minusH = "";
        String minusL = "";
        
        minusH = highTemp.replace("-", "");
        
        sb.append(context.getResources().getString(R.string.highest_tmep_tts) + ", ");
        
        if(highTemp.contains("-")) {
            sb.append(context.getResources().getString(R.string.minus_tts));
        } 
        
        if(!minusH.equals("")) {
            if (minusH.equals("1")) {
                sb.append(context.getResources().getString(R.string.degree_tts));
            } else {
                sb.append(String.format(
                        context.getResources().getString(R.string.degree_plural_tts),
                        Integer.valueOf(minusH)));
            }
        }else{
            sb.append(context.getResources().getString(R.string.degrees_tts));
        }
        
        sb.append(", ");
        // The low value repeats the strip, minus and count steps used for the high value above.
        minusL = lowTemp.replace("-", "");
        
        sb.append(context.getResources().getString(R.string.lowest_tmep_tts) + ", ");
        
        if(lowTemp.contains("-")) {
            sb.append(context.getResources().getString(R.string.minus_tts));
        } 

        if(!minusL.equals("")) {
            if (minusL.equals("1")) {
                sb.append(context.getResources().getString(R.string.degree_tts));
            } else {
                sb.append(String.format(
                        context.getResources()
                                .getString(R.string.degree_plural_tts),
                        Integer.valueOf(minusL)));
            }
        }else{
            sb.append(context.getResources().getString(R.string.degrees_tts));
        }
        
        sb.append(", ");
        return sb.toString();
    }
    
    /**
     * Returns the condition text for the icon number, then the high/low phrase. Both temperatures
     * are converted to iDestUnit first, so missing values arrive as "-".
     */
    public static String getWeatherInfoTTS(Context context, int iSrcUnit, int iDestUnit, GeneralWeatherInfo item){
        StringBuilder sb = new StringBuilder();
        
        String weatherState = Util.getWeatherText(context, item.getIconNum());
        String highTemp = Util.convertTemp(iSrcUnit, iDestUnit, item.getHighTemp(), false);
        String lowTemp = Util.convertTemp(iSrcUnit, iDestUnit, item.getLowTemp(), false);

        sb.append(weatherState + ", ") ;
        sb.append(getHighLowTempTTS(context, iDestUnit, highTemp, lowTemp));
        return sb.toString();
    }
    
    /**
     * Main spoken summary: optional city and delay text (null parts are skipped), the long-form
     * date, the current temperature only when item is a TodayWeatherInfo, the high/low phrase, and
     * last the condition text.
     */
    public static String getWeatherMainInfoTTS(Context context, Calendar cal, int iSrcUnit, int iDestUnit, 
            String cityName, String delayTime, GeneralWeatherInfo item) {
        StringBuilder sb = new StringBuilder();
        String highTemp,lowTemp,temp;
        
        if(cityName != null)
            sb.append(cityName + ", " );
        
        if (delayTime != null)
            sb.append(delayTime + ", ");                
            
        // Uses the makeTodayDate overload that takes a length, so month and weekday names come out
        // in their DateUtils.LENGTH_LONG forms.
        String date = makeTodayDate(context, cal, DateUtils.LENGTH_LONG);        
        sb.append(date + ", ");
        
        highTemp = Util.convertTemp(iSrcUnit, iDestUnit, item.getHighTemp(), false);
        lowTemp = Util.convertTemp(iSrcUnit, iDestUnit, item.getLowTemp(), false);

        if (item instanceof com.sec.android.widgetapp.ap.hero.cmaweather.model.TodayWeatherInfo) {
            TodayWeatherInfo todayItem = (TodayWeatherInfo)item;
            temp = Util.convertTemp(iSrcUnit, iDestUnit, todayItem.getCurrentTemp(), false);            
            sb.append(getCurrentTempTTS(context, iDestUnit, temp));
            sb.append(getHighLowTempTTS(context, iDestUnit, highTemp, lowTemp));
        } else {                
            sb.append(getHighLowTempTTS(context, iDestUnit, highTemp, lowTemp));
        }                   
        String weatherState = Util.getWeatherText(context, item.getIconNum());        
        sb.append(", " + weatherState + ", ");
        
        return sb.toString();
    }
    
    /**
     * Returns the long-form date from makeTodayDate followed by ", "; the weekday comes from that
     * date string.
     */
    public static String getDayofWeekTTS(Context context, Calendar cal) {
        StringBuilder sb = new StringBuilder();
                
        //today date tts
        String date = makeTodayDate(context, cal, DateUtils.LENGTH_LONG);
        sb.append(date + ", ");        

        return sb.toString();
    }
    
    /**
     * Maps condition codes 0 to 31, 53 and 99 to their weather_state strings. Any other code logs
     * an error and falls back to the text for 99, so the method never returns null.
     */
    public static String getWeatherText(Context context, int weatherText) {
        String retValue; 

        switch (weatherText) {
            case 0:
                retValue = context.getResources().getString(R.string.weather_state_00);
                break;
            case 1:
                retValue = context.getResources().getString(R.string.weather_state_01);
                break;
            case 2:
                retValue = context.getResources().getString(R.string.weather_state_02);
                break;
            case 3:
                retValue = context.getResources().getString(R.string.weather_state_03);
                break;
            case 4:
                retValue = context.getResources().getString(R.string.weather_state_04);
                break;
            case 5:
                retValue = context.getResources().getString(R.string.weather_state_05);
                break;
            case 6:
                retValue = context.getResources().getString(R.string.weather_state_06);
                break;
            case 7:
                retValue = context.getResources().getString(R.string.weather_state_07);
                break;
            case 8:
                retValue = context.getResources().getString(R.string.weather_state_08);
                break;
            case 9:
                retValue = context.getResources().getString(R.string.weather_state_09);
                break;
            case 10:
                retValue = context.getResources().getString(R.string.weather_state_10);
                break;
            case 11:
                retValue = context.getResources().getString(R.string.weather_state_11);
                break;
            case 12:
                retValue = context.getResources().getString(R.string.weather_state_12);
                break;
            case 13:
                retValue = context.getResources().getString(R.string.weather_state_13);
                break;
            case 14:
                retValue = context.getResources().getString(R.string.weather_state_14);
                break;
            case 15:
                retValue = context.getResources().getString(R.string.weather_state_15);
                break;
            case 16:
                retValue = context.getResources().getString(R.string.weather_state_16);
                break;
            case 17:
                retValue = context.getResources().getString(R.string.weather_state_17);
                break;
            case 99:
                retValue = context.getResources().getString(R.string.weather_state_99);
                break;

            case 18:
                retValue = context.getResources().getString(R.string.weather_state_18);
                break;                
            case 19:
                retValue = context.getResources().getString(R.string.weather_state_19);
                break; 
            case 20:
                retValue = context.getResources().getString(R.string.weather_state_20);
                break;            
            case 21:
                retValue = context.getResources().getString(R.string.weather_state_21);
                break;   
            case 22:
                retValue = context.getResources().getString(R.string.weather_state_22);
                break; 
            case 23:
                retValue = context.getResources().getString(R.string.weather_state_23);
                break; 
            case 24:
                retValue = context.getResources().getString(R.string.weather_state_24);
                break; 
            case 25:
                retValue = context.getResources().getString(R.string.weather_state_25);
                break;   
            case 26:
                retValue = context.getResources().getString(R.string.weather_state_26);
                break; 
            case 27:
                retValue = context.getResources().getString(R.string.weather_state_27);
                break; 
            case 28:
                retValue = context.getResources().getString(R.string.weather_state_28);
                break; 
            case 29:
                retValue = context.getResources().getString(R.string.weather_state_29);
                break;   
            case 30:
                retValue = context.getResources().getString(R.string.weather_state_30);
                break;   
            case 31:
                retValue = context.getResources().getString(R.string.weather_state_31);
                break;   
            
            case 53:
                retValue = context.getResources().getString(R.string.weather_state_53);
                break;   
            default:
                SLog.e("", "gWT is E");
                retValue = context.getResources().getString(R.string.weather_state_99);
                break;
        }
        return retValue;
    }

    /**
     * Formats an eight-digit yyyyMMdd integer as a two-part day/month string. Digits 5 and 6 are
     * the month and digits 7 and 8 the day, leading zeros kept. The order "dMy" gives "dd/MM";
     * every other order gives "MM/dd". A value with fewer than eight digits makes substring throw.
     */
    public static String dateFormat(Context context, int date) {
        StringBuilder dFormat      = new StringBuilder();
        String format           = String.copyValueOf(android.text.format.DateFormat.getDateFormatOrder(context));
        String strLanguage   = context.getResources().getConfiguration().locale.getLanguage();
        StringBuilder mMonth          = new StringBuilder();
        StringBuilder mdate            = new StringBuilder();
        
        String orgD = String.valueOf(date);
        mMonth.append(orgD.substring(4, 6));
        mdate.append(orgD.substring(6, 8));
        if (format == null || format.length() == 0) {
            format = "dMy";
        }
        // Both arms of this language split produce identical strings, so the split has an effect
        // only if one arm is changed.
        if (strLanguage != null && (strLanguage.toLowerCase().startsWith("ja") || strLanguage.toLowerCase().startsWith("ko"))) {
            if (format.equalsIgnoreCase("dMy")) {
                dFormat.append(mdate).append("/").append(mMonth);
            } else if (format.equalsIgnoreCase("Mdy")) {
                dFormat.append(mMonth).append("/").append(mdate);
            } else {
                dFormat.append(mMonth).append("/").append(mdate);
            }
        } else {
            if (format.equalsIgnoreCase("dMy")) {
                dFormat.append(mdate).append("/").append(mMonth);
            } else if (format.equalsIgnoreCase("Mdy")) {
                dFormat.append(mMonth).append("/").append(mdate);
            } else {
                dFormat.append(mMonth).append("/").append(mdate);
            }
        }
        return dFormat.toString();
    }        
    
    /**
     * Parses timestamp as decimal epoch milliseconds and joins the user's date format and time
     * format with a space. A null or non-numeric timestamp returns "" instead of throwing.
     */
    public static String getDateTimeString(Context aContext, String timestamp) {        
        try {
            Long tl = Long.valueOf(timestamp);
            java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(aContext);
            java.text.DateFormat timeFormat2 = android.text.format.DateFormat.getTimeFormat(aContext);
            Date date = new Date(tl);
            
            return dateFormat.format(date) + " " + timeFormat2.format(date);
        }catch(Exception e) {
            return "";
        }
    }
    
    /**
     * Like getDateTimeString, but with a short "dd/MM" or "MM/dd" date chosen from the system
     * field order, followed by the user's time format. SimpleDateFormat here uses the default
     * locale and time zone, and any failure returns "".
     */
    public static String getDateTimeStringForWidget(Context context, String timestamp){
        try {
            Long tl = Long.valueOf(timestamp);
            SimpleDateFormat dateFormat = null;
            
            String format      = String.copyValueOf(android.text.format.DateFormat.getDateFormatOrder(context));
            if (format == null || format.length() == 0) {
                format = "dMy"; 
            }
            if (format.equalsIgnoreCase("dMy")) {
                dateFormat = new SimpleDateFormat("dd/MM");
            } else if (format.equalsIgnoreCase("Mdy")) {
                dateFormat = new SimpleDateFormat("MM/dd");
            } else {
                dateFormat = new SimpleDateFormat("MM/dd");
            }
            java.text.DateFormat timeFormat2 = android.text.format.DateFormat.getTimeFormat(context);
            Date date = new Date(tl);
            
            return dateFormat.format(date) + " " + timeFormat2.format(date);
        }catch(Exception e) {
            return "";
        }
    }
    
    /**
     * Spoken date and time: DateUtils.formatDateTime with the year and date shown, a space, then
     * getTimeString for the same value. A bad timestamp is caught here first and yields "".
     */
    public static String getDateTimeStringTTS(Context aContext, String timestamp) {
        try {
            StringBuilder sb =  new StringBuilder();
    
            int DateFormatFlag = 0;
            DateFormatFlag |= DateUtils.FORMAT_SHOW_YEAR;
            DateFormatFlag |= DateUtils.FORMAT_SHOW_DATE;
    
            Long tl = Long.valueOf(timestamp);
            
            sb.append(DateUtils.formatDateTime(aContext, tl.longValue(), DateFormatFlag));
            sb.append(" ");
            sb.append(Util.getTimeString(aContext, timestamp));
            return sb.toString();
        }catch(Exception e) {
            return "";
        }
    }
    
    /**
     * Returns only the time, in the user's 12- or 24-hour format; any failure returns "".
     */
    public static String getTimeString(Context aContext, String timestamp) {        
        try {
            Long tl = Long.valueOf(timestamp);
            java.text.DateFormat dateFormat = android.text.format.DateFormat.getTimeFormat(aContext);
            Date date = new Date(tl);    
            return dateFormat.format(date);
        }catch(Exception e) {
            return "";
        }
    }
    
    /**
     * Produces the decimal epoch-millisecond string that the timestamp parsers above and
     * checkRefreshCondition expect.
     */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }
    
    // returns 0 for landscape, 1 otherwise
    public static int getOrientation(Context context) {        
        // Reads the configuration of the system Resources, not the context's, so the context
        // argument plays no part. It falls back to 1 when the system resources or their
        // configuration are missing.
        Configuration config;
        int orientation = 1;
        Resources resources = Resources.getSystem();

        if (resources != null)
            config = resources.getConfiguration();
        else
            return orientation;

        if (config != null)
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
                orientation = 0;
            else
                orientation = 1;

        return orientation;
    }
        
    /**
     * commit writes synchronously, and its result tells whether the value reached storage.
     */
    public static boolean setFirstLaunch(Context ctx, boolean isFirstLaunch) {
        SharedPreferences sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SHARED_PREF_FIRST, isFirstLaunch);
        
        return editor.commit();
    }
    
    /**
     * A missing key reads as true.
     */
    public static boolean getFirstLaunch(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
        boolean curState = sp.getBoolean(SHARED_PREF_FIRST, true);
        
        return curState;
    }
    
    /**
     * Reads the int "widget_mode" from "config", with 0 when setWidgetMode has never stored one.
     */
    public static int getWIdgetMode(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
        return sp.getInt("widget_mode", 0);
    }
    
    public static boolean setWidgetMode(Context ctx, int mode) {
        SharedPreferences sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
        return sp.edit().putInt("widget_mode", mode).commit();
    }
    
    /**
     * Fills the caller's array with each forecast day's high converted to iDestUnit, so High needs
     * at least getForecastInfoSize() slots. A missing value ("-") is stored as 0. Returns false
     * only when detailInfo is null, leaving the array untouched.
     */
    public static Boolean getWeekHighTemp(int[] High, int iSrcUnit, DetailWeatherInfo detailInfo, int iDestUnit) {
        String temp;
        
        if( detailInfo == null) {
            return false;
        }

        for (int i=0; i<detailInfo.getForecastInfoSize(); i++) {
            temp = Util.convertTemp(iSrcUnit, iDestUnit, detailInfo.getForecastInfo(i).getHighTemp(), false);
            if (temp.equals("-")) {
                temp = "0";
            }
            High[i] = Integer.valueOf(temp);
        }
        return true;
    }    
    
    /**
     * Low-temperature counterpart of getWeekHighTemp, with the same sizing rule and the same 0 for
     * missing values.
     */
    public static Boolean getWeekLowTemp(int[] Low, int iSrcUnit, DetailWeatherInfo detailInfo, int iDestUnit) {
        String temp;
        
        if( detailInfo == null) {
            return false;
        }

        for (int i=0; i<detailInfo.getForecastInfoSize(); i++) {
            temp = Util.convertTemp(iSrcUnit, iDestUnit, detailInfo.getForecastInfo(i).getLowTemp(), false);
            if (temp.equals("-")) {
                temp = "0";
            }
            Low[i] = Integer.valueOf(temp);
        }
        return true;
    }  
        
    /**
     * Starts from 0, so an empty array or one holding only negative values yields 0; for {-3, 5,
     * 2} the result is 5.
     */
    public static int getMaxTemp(int[] iHigh) {
        int maxT = 0;
                
        for (int i=0; i<iHigh.length; i++) {
            if(maxT < iHigh[i]){
                maxT = iHigh[i];
            }
        }
        return maxT;
    }
    
    /**
     * Starts from 99, so an empty array or one holding only values above 99 yields 99; for {4, -2,
     * 7} the result is -2.
     */
    public static int getMinTemp(int[] iLow) {
        int minT = 99;
        
        for (int i=0; i<iLow.length; i++) {
            if(minT > iLow[i]){
                minT = iLow[i];
            }
        }
        return minT;
    }
    
    /**
     * Multiplies by the display density and adds 0.5 before the int cast, which rounds
     * non-negative results: at density 1.5 an input of 7 gives 10.5 + 0.5 = 11.
     */
    public static int getPixelFromDP(Context context, int px_value) {
        int dp_value = (int)((px_value * context.getResources().getDisplayMetrics().density) + 0.5f);
        return dp_value;
    }
    
    /**
     * Float overload with the same rounding: 2.5f at density 2.0 gives 5.0 + 0.5, which truncates
     * to 5.
     */
    public static int getPixelFromDP(Context context, float px_value) {
        int dp_value = (int)((px_value * context.getResources().getDisplayMetrics().density) + 0.5f);
        return dp_value;
    }    
    
    /**
     * inJustDecodeBounds makes decodeResource fill outWidth, outHeight and outMimeType without
     * allocating pixels, so the returned options carry only those measurements.
     */
    public static BitmapFactory.Options getBitmapOptions(Context context, int resourceID) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resourceID, options);
        return options;
    }
    
    /**
     * Tries the full locale string first ("pt_BR" gives "pt-br"). It then tries the first two
     * characters ("de_AT" falls back to "de", which gives "de"), and returns "en-us" when neither
     * is listed.
     */
    public static String getLanguageString(Context aContext) {
        String lang = aContext.getResources().getConfiguration().locale.toString();
        String result = findLangString(aContext,lang); 
        if(result == null){        
            result = findLangString(aContext,lang.substring(0, 2));
            if(result == null)
                return "en-us";     //= Default Value ( english )
        }
            
        return result;
    }
    
    /**
     * Splits each "locale#code" entry on '#' and compares case-insensitively. Blank entries split
     * into a single part and are skipped, and the first exact match wins.
     */
    private static String findLangString(Context aContext, String localeString){
        for (int j=0; j<localeArray.length; j++) {
            String[] langInfo = localeArray[j].split("#");
            if (langInfo.length == 2) {
                if (localeString.equalsIgnoreCase(langInfo[0])) {
                    return langInfo[1];
                }
            }
        }
        return null;
    }
    
    /**
     * Returns true when the subscriber ID equals the fixed value in the code, or when the status
     * file's text contains "OFF". At most 32 bytes of the file are read, and an IOException is
     * treated as the text "OFF", so an unreadable file also returns true.
     */
    public static boolean isFactoryMode(Context aContext){
        TelephonyManager mTManager = (TelephonyManager) aContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = mTManager.getSubscriberId();
        if (imsi != null){
            if (imsi.equals("999999999999999")) 
                return true;
        }

        // factory mode ON/OFF status file
        String mCheckFactory = "";
        try {
            mCheckFactory = FileUtils.readTextFile(new File("/efs/FactoryApp/factorymode"), 32, null);
        } catch (IOException e) {
            mCheckFactory = "OFF";
        }

        if (mCheckFactory != null) {
            if (mCheckFactory.contains("OFF")) 
                return true;
        }        
        return false;
    }
    
    /**
     * True when the configuration's hardKeyboardHidden is HARDKEYBOARDHIDDEN_NO; any other value
     * returns false.
     */
    public static boolean isHardkeyboard(Context context) {
        return context.getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
    }

    public static Display getWindowDisplay(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }
    
    /**
     * Opens the system location settings for a result tagged LOCATION_SETTING_REQUEST_CODE. Before
     * Ice Cream Sandwich it first switches the network provider on directly through
     * Settings.Secure, so on those releases the provider is on before the screen appears.
     */
    public static void startLocationSettingActivity(Activity act) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Settings.Secure.setLocationProviderEnabled(act.getContentResolver(), LocationManager.NETWORK_PROVIDER, true);
        }        
        act.startActivityForResult(intent, LOCATION_SETTING_REQUEST_CODE);
    }    
    
    /**
     * Today's date as yyyyMMdd in the default locale and time zone, the same eight-digit shape
     * that dateFormat(Context, int) takes apart.
     */
    public static String getCurrentDateStringSimpleDateFormat()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String dateformat = sdf.format(new Date());
        return dateformat;
    }
    
    /**
     * Looks only at the active network: true when one exists and reports connected, false when
     * there is none.
     */
    public static boolean checkNetworkConnected(Context context) {
        
        ConnectivityManager mgr = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobile = mgr.getActiveNetworkInfo();
        if(mobile != null) {
            if(mobile.isConnected() == true) {
                return true;
            }
        }
        
        return false;
    }
    
    
    /**
     * True when today's high or low equals Constants.CMA_TEMP_NO_VALUE. A null detailInfo or a
     * null today entry returns false, which getTodayHighLowTempFromTEMP reads as nothing to fetch.
     */
    public static boolean isTodayHighLowTempEmpty(
            DetailWeatherInfo detailInfo) {

        boolean bError = false;
        boolean bHigh = false;
        boolean bLow = false;

        if (detailInfo == null) {
            return false;
        }

        TodayWeatherInfo todayInfo = detailInfo.getTodayWeatherInfo();
        if (todayInfo != null) {

            if (todayInfo.getHighTemp() == Constants.CMA_TEMP_NO_VALUE) {
                bHigh = true;
                bError = true;
            }

            if (todayInfo.getLowTemp() == Constants.CMA_TEMP_NO_VALUE) {
                bLow = true;
                bError = true;
            }
        }

        if (bError == true) {
            SLog.d("",
                    "isTHLTE H:" + bHigh + " " + "L: "
                            + bLow);
        }

        return bError;
    }    
    
    /**
     * Checks only entries whose getIsSupportObserve() is 0, treating the string "999" as a missing
     * high or low, and returns true at the first such entry. A null list, or no match, returns
     * false.
     */
    public static boolean isTodayHighLowTempEmpty(
            ArrayList<MapCityInfo> localWeatherListFromDB) {

        if (localWeatherListFromDB == null) {
            return false;
        }

        boolean bError = false;
        boolean bHigh = false;
        boolean bLow = false;

        for (int i = 0; i < localWeatherListFromDB.size(); i++) {
            MapCityInfo mapInfo = localWeatherListFromDB.get(i);
            if (mapInfo.getIsSupportObserve() == 0) {
                String highTemp = mapInfo.getHighTemp();
                String lowTemp = mapInfo.getLowTemp();

                if (highTemp != null) {
                    if (highTemp.equals("999")) {
                        bHigh = true;
                        bError = true;
                    }
                }

                if (lowTemp != null) {
                    if (lowTemp.equals("999")) {
                        bLow = true;
                        bError = true;
                    }
                }

                if (bError == true) {
                    SLog.d("",
                            "isTHLTE H:" + bHigh
                                    + " " + "L: "
                                    + bLow);
                    return bError;
                }
            }
        }

        return bError;
    }

    /**
     * Single-entry form of the check above, without the isSupportObserve filter: any "999" high or
     * low returns true.
     */
    public static boolean isTodayHighLowTempEmpty(
            MapCityInfo localWeatherListFromDB) {

        if (localWeatherListFromDB == null) {
            return false;
        }

        boolean bError = false;
        boolean bHigh = false;
        boolean bLow = false;

        MapCityInfo mapInfo = localWeatherListFromDB;
        String highTemp = mapInfo.getHighTemp();
        String lowTemp = mapInfo.getLowTemp();

        if (highTemp != null) {
            if (highTemp.equals("999")) {
                bHigh = true;
                bError = true;
            }
        }

        if (lowTemp != null) {
            if (lowTemp.equals("999")) {
                bLow = true;
                bError = true;
            }
        }

        if (bError == true) {
            SLog.d("",
                    "isTHLTE H:" + bHigh + " " + "L: "
                            + bLow);
        }

        return bError;
    }
    
    /**
     * Fills a missing high or low for today with a separate TEMP query. It returns early when an
     * argument is null or isTodayHighLowTempEmpty reports nothing missing; otherwise it runs
     * blocking HTTP on the calling thread, so it must run off the UI thread. Only a side still
     * equal to CMA_TEMP_NO_VALUE is overwritten, and never with "999".
     */
    public static void getTodayHighLowTempFromTEMP(
            CmaWeatherUrlManager aWeatherUrlMananger,
            CmaWeatherResponseParser aWeatherResponseParser,
            DetailWeatherInfo detailInfo, boolean isFactoryMode) {
        SLog.d("",  "gTHLT");

        if (aWeatherUrlMananger == null || aWeatherResponseParser == null
                || detailInfo == null) {
            SLog.d("",  "gTHLT param is n");
            return;
        }

        if (isTodayHighLowTempEmpty(detailInfo) == false) {
            return;
        }

        final URL urlTemp = aWeatherUrlMananger
                .makeUrlForGetData(detailInfo.getLocation(),
                        CmaWeatherUrlManager.QueryType.TEMP);

        int responseTempCode = 0;
        InputStream isTemp = null;
        HttpURLConnection conn = null;
        String responseTempStr = null;

        try {
            conn = (HttpURLConnection) urlTemp.openConnection();
            // Caching off, "Connection: close", and 30-second connect and read timeouts bound how
            // long each step can block the caller.
            conn.setUseCaches(false);
            conn.setRequestProperty("Connection", "close");
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);

            String strPackageName = getPackagename(isFactoryMode);
            // makeHeader receives the "Manual" or "Auto" identification string from
            // getPackagename. It must run before connect, because HttpURLConnection rejects
            // request properties once the connection is open.
            aWeatherUrlMananger.makeHeader(conn, strPackageName);
            conn.connect();
            // If the exchange throws IOException before getResponseCode returns, responseTempCode
            // stays 0, and the HTTP_OK check below logs the failure instead of parsing.
            responseTempCode = conn.getResponseCode();
            isTemp = conn.getInputStream();
            // The content-encoding header, when present, is passed as the reader's charset;
            // readLines uses UTF-8 when it is null.
            String responseCharset = conn.getContentEncoding();
            responseTempStr = readLines(isTemp, responseCharset);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            conn.disconnect();
        }

        if (responseTempCode == HttpURLConnection.HTTP_OK) {
            String[] tempStrs = aWeatherResponseParser
                    .parseTemp(responseTempStr);
            // parseTemp supplies the high at index 0 and the low at index 1; a null result is
            // logged and leaves detailInfo unchanged.
            if (tempStrs != null) {
                String h = tempStrs[0];
                String l = tempStrs[1];
                // The original values are captured before any update so the catch can put both
                // back. Example with both sides missing: h "25" and l "x" set the high to 25, then
                // parsing "x" throws and both values are restored, so the high is missing again.
                float bodyH = detailInfo.getTodayWeatherInfo().getHighTemp();
                float bodyL = detailInfo.getTodayWeatherInfo().getLowTemp();

                try {
                    if (bodyH == Constants.CMA_TEMP_NO_VALUE && h!=null) {
                        if(!h.equals("999"))
                            detailInfo.getTodayWeatherInfo().setHighTemp(Float.valueOf(h));
                    }

                    if (bodyL == Constants.CMA_TEMP_NO_VALUE && l!=null) {
                        if(!l.equals("999"))
                            detailInfo.getTodayWeatherInfo().setLowTemp(Float.valueOf(l));
                    }
                } catch (NumberFormatException e) {
                    SLog.e(
                            "",
                            "pGT" + e.getLocalizedMessage());
                    detailInfo.getTodayWeatherInfo().setHighTemp(bodyH);
                    detailInfo.getTodayWeatherInfo().setLowTemp(bodyL);
                }
            } else {
                SLog.e("",  "gTHLT tempStrs is n");
            }
        } else {
            SLog.e("",
                    "gTHLT http not ok response : " + responseTempCode);
        }
    }
    
    /**
     * Builds the identification string from the last dot segment of the fixed package name
     * ("cmaweather") and the device model passed through replaceModelName. The result is "Manual
     * cmaweather, MODEL" normally and "Auto cmaweather, MODEL" when isFactoryMode is true.
     */
    public static String getPackagename(boolean isFactoryMode) {
        String strPackageName = "";
        String mName            = "com.sec.android.widgetapp.ap.hero.cmaweather";
        String packageName  = mName;
        String mVer             = Build.MODEL;

        int beginIndex  = packageName.lastIndexOf(".");
        packageName         = packageName.substring(beginIndex + 1);
        mVer                    = replaceModelName(mVer);

        if (!isFactoryMode) {
            strPackageName = "Manual " + packageName + ", " + mVer;        
        } else {
            strPackageName = "Auto " + packageName + ", " + mVer;
        }
        return strPackageName;
    }    
    
    
    /**
     * Reads the whole stream as text in the given charset, or UTF-8 when it is null, and appends
     * "\n" after every line, the last included. The stream is closed in finally even when reading
     * fails, so callers must not reuse it.
     */
    private static String readLines(InputStream inputStream, String encodeType)
            throws IOException
    {
        try {
            StringBuffer buffer = new StringBuffer();
            String s = null;
    
            if (encodeType == null) {
                encodeType = "UTF-8";
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, encodeType));
    
            while ((s = reader.readLine()) != null) {
                buffer.append(s + "\n");
            }
    
            return buffer.toString();
        } finally {
            inputStream.close();
        }
    }
    /**
     * Shows or hides menu items by title; it does not dim them. Search is always shown, add only
     * while the city list is below its maximum, change-order only with at least two cities, and
     * delete only with at least one.
     */
    public static void menuItemGray(Context mContext, Menu menu ,String gray) {
        boolean bmax;
        
        // Every call runs two database lookups on the calling thread.
        int iTEMCount = DBHelper.getAllCityListForDelete(mContext).size();
        bmax = DBHelper.isMaxCityListAdded(mContext);    
        
        if (bmax) {
            menuItemGrayByTitle(mContext, menu, R.string.menu_search_title, true);
            menuItemGrayByTitle(mContext, menu, R.string.menu_add_title, false);
        }else {
            menuItemGrayByTitle(mContext, menu, R.string.menu_search_title, true);    
            menuItemGrayByTitle(mContext, menu, R.string.menu_add_title, true);
        } 
        
        if(iTEMCount >= 2) {
            menuItemGrayByTitle(mContext, menu, R.string.menu_change_orders, true);
        }else{
            menuItemGrayByTitle(mContext, menu, R.string.menu_change_orders, false);
        }    

        if(iTEMCount != 0) {
            menuItemGrayByTitle(mContext, menu, R.string.menu_delete_title, true);
        }else{
            menuItemGrayByTitle(mContext, menu, R.string.menu_delete_title, false);
        }       
        
    }
    
    /**
     * Finds the first item whose title text equals the string for resId and sets its visibility to
     * bEnable. Items without titles are skipped, a null menu is ignored, and a string that matches
     * no title changes nothing. Matching is by displayed text, so titles and resources must come
     * from the same locale.
     */
    public static void menuItemGrayByTitle(Context mContext, Menu aMenu, int resId, boolean bEnable) {
        if (aMenu != null) {
            MenuItem menuItem;
            int itemCount = aMenu.size();
            String result = "";
            int index = 0;
            for (index = 0 ; index < itemCount ; index++) {
                menuItem = aMenu.getItem(index);
                CharSequence resTitle = "";
                resTitle = menuItem.getTitle();
                result = mContext.getString(resId);
                if (resTitle == null)
                    continue;
                if (resTitle.toString().equals(result)) {
                        menuItem.setVisible(bEnable);
                    break;
                }
            }
        }//end of if statement
    }

    /**
     * Returns the detail-screen background drawable for a weather code, using the same six code
     * groups as getBackgrondImage. Any other code gets the sunny day image whatever isDay says.
     */
    public static int getTodayImgDetailBG(boolean isDay, int wType) {
        SLog.d("getTodayImgDetailBG", "getTodayImgDetailBG :: icon = " + wType + ", isDay = " + isDay);
        int resID;

        switch (wType) {
            case 0:
                resID = (isDay) ? R.drawable.day_sunny_2nd_01 : R.drawable.night_sunny_2nd_01;
                break;
            case 1:
            case 18:
            case 20:
            case 29:
            case 30:
            case 31:
            case 53:
                resID = (isDay) ? R.drawable.day_cloudy_2nd_01 : R.drawable.night_cloudy_2nd_01;
                break;
            case 2:
                resID = (isDay) ? R.drawable.day_sunny_cloudy_2nd_01 : R.drawable.night_sunny_cloudy_2nd_01;
                break;
            case 3:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                resID = (isDay) ? R.drawable.day_rain_2nd_01 : R.drawable.night_rain_2nd_01;
                break;
            case 4:
            case 5:
                resID = (isDay) ? R.drawable.day_lighting_2nd_01 : R.drawable.night_lighting_2nd_01;
                break;
            case 6:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 19:
            case 26:
            case 27:
            case 28:
                resID = (isDay) ? R.drawable.day_snow_2nd_01 : R.drawable.night_snow_2nd_01;
                break;
            default:
                resID = R.drawable.day_sunny_2nd_01;
                break;
        }
        return resID;
    }

    /**
     * Resolves a weather code to a drawable id in two steps. imgType picks the table (0 widget, 1
     * details, 2 small, 3 list, 4 landscape list, 5 map, 6 easy mode, anything else details), then
     * the code picks a slot. Only codes 0 and 2 depend on isDay, moving to slots 18 and 19 at
     * night. Example: code 23 with imgType 3 returns weatherIconForList[21].
     */
    public static int getTodayWeatherIcon(int weatherIcon, int imgType, boolean isDay) {
        int resID = -1;
        int[] weatherIconList = null;

        switch (imgType) {
            case 0:
                weatherIconList = weatherIconForWidget;
                break;
            case 1:
                weatherIconList = weatherIconForDetails;
                break;
            case 2:
                weatherIconList = weatherIconSmall;
                break;
            case 3:
                weatherIconList = weatherIconForList;
                break;
            case 4:
                weatherIconList = weatherIconForListLandscape;
                break;
            case 5:
                weatherIconList = weatherMapIcon;           
                break;
            case 6:
                weatherIconList = weatherEasyModeWidget;
                break;
            default:
                weatherIconList = weatherIconForDetails;
                break;
        }

        switch (weatherIcon) {
            case 0:
                resID = (isDay) ? weatherIconList[1] : weatherIconList[18];
                break;
            case 1:
                resID = weatherIconList[3];
                break;
            case 2:
                resID = (isDay) ? weatherIconList[2] : weatherIconList[19];
                break;
            case 3:
                resID = weatherIconList[7];
                break;
            case 4:
                resID = weatherIconList[8];
                break;
            case 5:
                resID = weatherIconList[20];
                break;
            case 6:
            case 19:
                resID = weatherIconList[13];
                break;                
            case 7: 
            case 8:
            case 21:
                resID = weatherIconList[4];
                break;   
            case 9:
            case 22:
            case 23:
                resID = weatherIconList[21];
                break;                     
            case 10:
            case 11:
            case 12:
            case 24:
            case 25:
                resID = weatherIconList[6];
                break; 
            case 13:
                resID = weatherIconList[11];
                break;   
            case 14:
            case 15:
            case 26:
                resID = weatherIconList[10];
                break;   
            case 16:
            case 27:
            case 28:
                resID = weatherIconList[12];
                break;
            case 17:
                resID = weatherIconList[15];
                break;
            case 18:
            case 53:
                resID = weatherIconList[5];
                break;
            case 20:
            case 29:
            case 30:
            case 31:
                resID = weatherIconList[22];
                break;
            // Unlisted codes, 99 included, fall back to slot 1.
            default:
                resID = weatherIconList[1];
                break;
        }

        return resID;
    }

    
    
    /**
     * All toast overloads share one static Toast, created on the first call with that call's
     * context. Later calls only replace its text and show it again, so a new message replaces the
     * current one instead of queueing. A non-null handler also gets an empty message with what 0
     * after 2000 ms.
     */
    static public void toast(Context context, String message, Handler handler) {
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        }
        toast.setText(message);
        toast.show();
        if (handler != null) {
            handler.sendEmptyMessageDelayed(0, 2000);
        }
        
    }

    /**
     * Resource-id form of the handler overload, with the same shared Toast and the same 2000 ms
     * message.
     */
    static public void toast(Context context, int resId, Handler handler) {
        if (toast == null) {
            toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        }
        toast.setText(resId);
        toast.show();
        if (handler != null) {
            handler.sendEmptyMessageDelayed(0, 2000);
        }
        
    }

    /**
     * Same reuse rule as the other overloads, without a follow-up message.
     */
    static public void toast(Context context, int resId) {
        if (toast == null) {
            toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        }
        toast.setText(resId);
        toast.show();
    }

    /**
     * String form without a follow-up message; the shared instance is created here only if no
     * earlier call made it.
     */
    static public void toast(Context context, String message) {
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        }
        toast.setText(message);
        toast.show();
    }

    /**
     * Cancels the shared Toast if one was ever made. The instance is kept, so the next toast call
     * reuses it.
     */
    static public void cancelToast() {
        if(toast != null)
            toast.cancel();
    }

    /**
     * Shared by the four toast overloads and cancelToast; Java allows the declaration to follow
     * the methods that use it.
     */
    static private Toast toast = null;

    /**
     * Sets a repeating RTC_WAKEUP alarm for hour:min:00 today, or tomorrow when Tomorrow is true,
     * that fires NotiReceiver every 24 hours. If the trigger time has already passed, AlarmManager
     * fires at once and repeats from there.
     */
    public static void registerNotiTime(Context ctx, int hour, int min,
            Boolean Tomorrow) {
        AlarmManager manager = (AlarmManager) ctx
                .getSystemService(Context.ALARM_SERVICE);
        // Request code 1 together with the explicit NotiReceiver intent identifies the
        // PendingIntent. unregisterNotiTime rebuilds the same pair so its cancel matches this
        // alarm, and registering again replaces the earlier alarm instead of adding a second one.
        int uiId = 0x1;
        Intent emailIntent = new Intent(ctx, NotiReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, uiId,
                emailIntent, 0);
        Calendar cal;
        GregorianCalendar gc = new GregorianCalendar();
        int year = gc.get(Calendar.YEAR);
        // The month is read 1-based here and turned back with month - 1 below, so the two steps
        // cancel and Calendar gets its 0-based month.
        int month = gc.get(Calendar.MONTH) + 1;
        int day = gc.get(Calendar.DAY_OF_MONTH);

        cal = Calendar.getInstance();
        // Tomorrow is a boxed Boolean and must not be null, since it is unboxed here. day + 1
        // relies on Calendar's lenient rollover, so the last day of a month moves to the first day
        // of the next month.
        if (!Tomorrow)
            cal.set(year, month - 1, day, hour, min, 0);
        else
            cal.set(year, month - 1, day + 1, hour, min, 0);
        manager.setRepeating(AlarmManager.RTC_WAKEUP,
                Long.valueOf(cal.getTimeInMillis()),
                (long) (1000 * 60 * 60 * 24), pendingIntent);

    }
    
    /**
     * Cancels the alarm that registerNotiTime set, by rebuilding an equal PendingIntent (same
     * request code and NotiReceiver component); when no alarm exists, the cancel does nothing.
     */
    public static void unregisterNotiTime(Context ctx) {
        AlarmManager manager = (AlarmManager) ctx
                .getSystemService(Context.ALARM_SERVICE);
        int uiId = 0x1;
        Intent emailIntent = new Intent(ctx, NotiReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, uiId,
                emailIntent, 0);

        manager.cancel(pendingIntent);
    }
    
    /**
     * Upper-cases the model before removing the fixed prefix shown, so lowercase spellings of the
     * prefix are removed as well; null passes through unchanged.
     */
    public static String replaceModelName(String mModel) {
        if (mModel != null) {
            mModel = mModel.toUpperCase().replace("SAMSUNG-", "");
        }
        return mModel;
    }
    
    /**
     * Reads the "CHECK_GPS_ONLY_DONOT_SHOW" flag from "config"; it is false when never written.
     */
    public static boolean getPreferenceGPSOnlyDoNotShow(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        boolean curState = sp.getBoolean("CHECK_GPS_ONLY_DONOT_SHOW", false);
        return curState;
    }
    
    /**
     * True when the device does not support the mobile network type at all, whatever network is
     * connected at the moment.
     */
    public static boolean isWifiOnly(Context mContext) {
        boolean ret = false;
        ConnectivityManager connectivityManager =
                (ConnectivityManager) mContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

        ret = connectivityManager
                .isNetworkSupported(ConnectivityManager.TYPE_MOBILE);
        return !ret;
    }
    
    /**
     * Without a connection, returns NETWORK_UNAVAILABLE. When connected, factory mode returns
     * ENABLE_FACTORY_MODE only if isFactory is true and otherwise falls through. With
     * islocationDNS false, either the network or the GPS provider is enough; with islocationDNS
     * true, the network provider is required. A failed provider check gives
     * DISABLE_LOCATION_SERVICES; otherwise LOCATION_READY.
     */
    public static int getLocationCheck(Context context, boolean isFactory, boolean islocationDNS) {
        int retCode = Constants.LOCATION_READY;        //basic - :: OK 
        
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        
        boolean connect = AdvancedHttpClient.isNetWorkConnected(context);
        
        if(connect){
            
            if(Util.isFactoryMode(context)) {
                SLog.d("","[UTIL] gLCheck : factory mode on");
                if(isFactory)
                    return Constants.ENABLE_FACTORY_MODE;
            }
                
            if (!islocationDNS) {
                if (!lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                        && !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    retCode = Constants.DISABLE_LOCATION_SERVICES;
                }
            } else {
                if (!lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    retCode = Constants.DISABLE_LOCATION_SERVICES;
                }
            }
                 
        }else{
            retCode = Constants.NETWORK_UNAVAILABLE;            
        }
        
        return retCode;
    }
    
    /**
     * Variant without factory handling. When the WeatherClockApplication flag tested below is set,
     * both providers must be on. Otherwise GPS alone gives LOCATION_SERVICE_GPS_ONLY, neither
     * gives DISABLE_LOCATION_SERVICES, and network alone or both give LOCATION_READY.
     */
    public static int getLocationCheck(Context context) {
        int retCode = Constants.LOCATION_READY;        //basic - :: OK 
//        3001=no connection
//        3003= location is off
        
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        
        boolean connect = AdvancedHttpClient.isNetWorkConnected(context);
        
        if(connect){
            //verizon - only case
            if (WeatherClockApplication.isVerizon) {
                if (!locationManager
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                        || !locationManager
                                .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    retCode = Constants.DISABLE_LOCATION_SERVICES;
                }
            }
            
            else{
                //only GPS enabled
                if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                            && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    retCode = Constants.LOCATION_SERVICE_GPS_ONLY;
                }
                
                    //Both Network & GPS - Location Off 
                else if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                            && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    retCode = Constants.DISABLE_LOCATION_SERVICES;
                }
             
            }
        }else{
            retCode = Constants.NETWORK_UNAVAILABLE;            
        }
        
        return retCode;
    }
    
    /**
     * Reports provider state without checking the network. With the WeatherClockApplication flag
     * set, both providers must be on for ENABLE_LOCATION_SERVICES; without it, either one is
     * enough. Anything less gives DISABLE_LOCATION_SERVICES.
     */
    public static int getLocationservice(Context context) {
        int retCode = Constants.DISABLE_LOCATION_SERVICES;
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        
        //verizon - only case
        if (WeatherClockApplication.isVerizon) {
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) &&
                    locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                retCode = Constants.ENABLE_LOCATION_SERVICES;
            }
        }
        else {
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ||
                    locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                retCode = Constants.ENABLE_LOCATION_SERVICES;
            }    
        }
        
        return retCode;
    }
    
    /**
     * Reads provider state from Settings.Secure rather than LocationManager. With isNetworkOnly,
     * the network provider alone decides; otherwise the network or the GPS provider is enough. The
     * three flags are logged when the result is false.
     */
    public static boolean isLocationAvailable(Context context, boolean isNetworkOnly) {
        boolean bRet = true;
        ContentResolver cr = context.getContentResolver();
        boolean unavailable;

        if (isNetworkOnly) {
            unavailable = !Settings.Secure.isLocationProviderEnabled(cr, LocationManager.NETWORK_PROVIDER);
        } else {
            unavailable = !Settings.Secure.isLocationProviderEnabled(cr, LocationManager.NETWORK_PROVIDER)
                    && !Settings.Secure.isLocationProviderEnabled(cr, LocationManager.GPS_PROVIDER);
        }

        if (unavailable) {
            SLog.d("", "iLA : N only = " + isNetworkOnly
                    + ", N = " + Settings.Secure.isLocationProviderEnabled(cr, LocationManager.NETWORK_PROVIDER)
                    + ", G = " + Settings.Secure.isLocationProviderEnabled(cr, LocationManager.GPS_PROVIDER));
            bRet = false;
        }
        return bRet;
    }
    
    /**
     * Only SIM_STATE_READY counts; an absent, locked or PIN-blocked SIM returns false.
     */
    public static boolean simEnabled(Context mContext){
        TelephonyManager mTelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return (TelephonyManager.SIM_STATE_READY == mTelephonyMgr.getSimState());
    }
    
    public static boolean getEnterOnTap() {
        return isOnTap;
    }
    
    public static void setEnterOnTap(boolean onTapFlag) {
        isOnTap = onTapFlag;
    }
    
    /**
     * On failure, stores now + 1,800,000 ms (30 minutes ahead); on success, stores 0. The log
     * shows the current time, not the stored value.
     */
    public static void setUpdateTimeToPref(Context ctx, boolean isSuccess) {
        SharedPreferences sp = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (!isSuccess) {
            editor.putLong(PREF_UPDATE_TIME, (System.currentTimeMillis() + 1800000L));
        } else {
            editor.putLong(PREF_UPDATE_TIME, 0);
        }

        SLog.d("", "set UT pref:" + String.valueOf(System.currentTimeMillis()));
        editor.commit(); 
    }
    
    /**
     * A retry always stores 0. Otherwise failure stores now + 30 minutes and success stores the
     * current time, whereas the two-argument overload stores 0 on success. Code that reads this
     * value must allow for both overloads.
     */
    public static void setUpdateTimeToPref(Context ctx, boolean isSuccess, boolean isRetry) {
        SharedPreferences sp = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if(!isRetry){
            if (!isSuccess) {
                editor.putLong(PREF_UPDATE_TIME, (System.currentTimeMillis() + 1800000L));
            } else {
                editor.putLong(PREF_UPDATE_TIME, System.currentTimeMillis());
            }
        }
        else {
            editor.putLong(PREF_UPDATE_TIME, 0);
        }
        SLog.d("", "set UT pref:" + String.valueOf(System.currentTimeMillis()));
        editor.commit(); 
    }
    
    /**
     * Returns 0 when nothing was ever stored.
     */
    public static long getUpdateTimeFromPref(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
     
        long pref = sp.getLong(PREF_UPDATE_TIME, 0);
        SLog.d("", "get UT pref:" + pref);
        return pref;
    }
    
    /**
     * compareTime is decimal epoch milliseconds, and the result turns true once more than 300,000
     * ms (five minutes) have passed. With compareTime T, the result is still false at T + 300,000
     * and true at T + 300,001. Null or non-numeric input throws NumberFormatException.
     */
    public static boolean checkRefreshCondition(String compareTime) {

        long curTime = 0;
        long curRefreshTime      = 0;
        
        curTime = System.currentTimeMillis();
        curRefreshTime = Long.parseLong(compareTime) + 300000 ;

        if (curRefreshTime < curTime) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true for every context, null included; the context is never read.
     */
    public static boolean isLocaleChinsese(Context context) {
        return true;
    }

    /**
     * True when the configured language code starts with "en"; a null context is logged and yields
     * false.
     */
    public static boolean isLocaleEnglish(Context context){
        boolean enLoc = false;
        
        if(context != null){
            if(context.getResources().getConfiguration().locale.getLanguage().startsWith("en"))
                enLoc = true;
        }else{
            SLog.e("","iLE is N.");
        }
        
        return enLoc;
    }
    
    /**
     * Upper-cases the first character only when it is a letter: "weather" becomes "Weather" and
     * "3rd" stays as it is. Null returns null, and "" returns "".
     */
    public static String makeFirstCharToUpper(String instr) {
        String retValue = null;

        if (instr != null) {
            if (instr.equals("")) {
                return instr;
            }
            char[] buf = instr.toCharArray();

            if (Character.isLetter(buf[0])) {
                buf[0] = Character.toUpperCase(buf[0]);
            }

            retValue = new String(buf);
        }

        return retValue;
    }
    
    /**
     * Returns false only when getApplicationInfo throws NameNotFoundException; any other exception
     * propagates.
     */
    public static boolean isInstalledApplication(String packageName , Context context) {
        PackageManager pm = context.getPackageManager();
        boolean bIsFound = true;
        
        try {
              pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (NameNotFoundException e) {
            SLog.d("",packageName+ " not found!!");
            bIsFound = false;
        }
        
        return bIsFound;
    }
    
    /**
     * Chinese languages use the two-argument makeTodayDate; other languages, and a null language
     * code, use dateFormat with isUpper false. A null context is logged and returns null.
     */
    public static String getDateString(Context mContext, Calendar mCal) {
        String ret = null;
        String language = null;
        boolean isUpper = false;
        
        if(mContext != null){
        
            language =mContext.getResources().getConfiguration().locale.getLanguage();
            
            if(language == null){
                ret = dateFormat(mContext, mCal, isUpper);
            }else{
                if (language.toLowerCase().startsWith("zh")) {
                    ret = makeTodayDate(mContext, mCal);
                }
                else{
                    ret = dateFormat(mContext, mCal, isUpper);
                }
            }
            
        }else{
            SLog.e("", "sDS context is n.");
        }
        
        return ret;
    }
    
    /**
     * Builds a today label from the system date-format setting, the medium month name, the
     * upper-cased medium weekday name, and the date_text and year_text suffix strings. A missing
     * or empty setting becomes "mm-dd-yyyy", which the case-insensitive checks below treat as
     * "MM-dd-yyyy". A null context returns null.
     */
    public static String makeTodayDate(Context mContext, Calendar aCal) {
        String mSysDateFormat = null;
    
        if (mContext != null) {
            ContentResolver cv = mContext.getContentResolver();
    
            mSysDateFormat = Settings.System.getString(cv, Settings.System.DATE_FORMAT);

            if (mSysDateFormat == null || mSysDateFormat.length() == 0) {
                mSysDateFormat = "mm-dd-yyyy";
            }
            
            String month   = DateUtils.getMonthString(aCal.get(Calendar.MONTH), DateUtils.LENGTH_MEDIUM);
            String dayOfWeek = DateUtils.getDayOfWeekString(aCal.get(Calendar.DAY_OF_WEEK), DateUtils.LENGTH_MEDIUM);
            String mDate = mContext.getResources().getString(R.string.date_text);
            String mYear = mContext.getResources().getString(R.string.year_text);
            String mDatefromat = null;
    
            String local = mContext.getResources().getConfiguration().locale.getLanguage();
            
            if(local == null)
                return null;
            
            // Japanese and Korean put month and day first and the weekday in parentheses; %te
            // prints the day of the month without a leading zero.
            if (local != null && (local.toLowerCase().startsWith("ja") || local.toLowerCase().startsWith("ko"))) {
                if (mSysDateFormat.equalsIgnoreCase("dd-MM-yyyy")) {
                    mDatefromat = String.format("%te%s %s %s%s%s", aCal, mDate, month, "(", dayOfWeek.toUpperCase(), ")");
                } else if (mSysDateFormat.equalsIgnoreCase("MM-dd-yyyy")) {
                    mDatefromat = String.format("%s %te%s %s%s%s", month, aCal, mDate, "(", dayOfWeek.toUpperCase(), ")");
                } else {
                    mDatefromat = String.format("%s %te%s %s%s%s", month, aCal, mDate, "(", dayOfWeek.toUpperCase(), ")");
                }
            } else if (local != null && (local.toLowerCase().startsWith("zh"))) {
                if (mSysDateFormat.equalsIgnoreCase("dd-MM-yyyy")) {
                    mDatefromat = String.format("%s %te%s %s", dayOfWeek.toUpperCase(), aCal, mDate, month);
                } else if (mSysDateFormat.equalsIgnoreCase("MM-dd-yyyy")) {
                    mDatefromat = String.format("%s %s %te%s", dayOfWeek.toUpperCase(), month, aCal, mDate);
                } else if (mSysDateFormat.equalsIgnoreCase("yyyy-MM-dd")) {
                    mDatefromat = String.format("%s %te%s %s", month, aCal, mDate, dayOfWeek.toUpperCase());
                } else {
                    // A system format not listed here falls back to a form with the year: %tY
                    // prints the four-digit year, followed by year_text.
                    mDatefromat = String.format("%s %tY%s %s %te%s", dayOfWeek.toUpperCase(), aCal, mYear, month, aCal, mDate);
                }
            } else {
                // Other languages lead with the weekday: a Wednesday the 5th under "MM-dd-yyyy" in
                // English gives "WED", the month name, then 5 followed by date_text.
                if (mSysDateFormat.equalsIgnoreCase("dd-MM-yyyy")) {
                    mDatefromat = String.format("%s %te%s %s", dayOfWeek.toUpperCase(), aCal, mDate, month);
                } else if (mSysDateFormat.equalsIgnoreCase("MM-dd-yyyy")) {
                    mDatefromat = String.format("%s %s %te%s", dayOfWeek.toUpperCase(), month, aCal, mDate);
                } else if (mSysDateFormat.equalsIgnoreCase("yyyy-MM-dd")) {
                    mDatefromat = String.format("%s %te%s %s", dayOfWeek.toUpperCase(), aCal, mDate, month);
                } else {
                    mDatefromat = String.format("%s %tY%s %s %te%s", dayOfWeek.toUpperCase(), aCal, mYear, month, aCal, mDate);
                }
            }
            return mDatefromat;
    
        } else {
            SLog.e("", "mTD context is n.");
            return null;
        }
    }
    
    /**
     * Variant in which length sets how long the month and weekday names are, for example
     * DateUtils.LENGTH_LONG for speech. The context must be non-null, as this overload has no null
     * guard. Korean always uses the month-first form, and outside the CJK languages "yyyy-MM-dd"
     * shares the "MM-dd-yyyy" output.
     */
    public static String makeTodayDate(Context mContext, Calendar aCal, int length) {
        ContentResolver cv = mContext.getContentResolver();

        // Same fallback for a missing or empty setting as in the two-argument overload.
        String mSysDateFormat = Settings.System.getString(cv, Settings.System.DATE_FORMAT);

        if (mSysDateFormat == null || mSysDateFormat.length() == 0) {
            mSysDateFormat = "mm-dd-yyyy";
        }

        String month   = DateUtils.getMonthString(aCal.get(Calendar.MONTH), length);
        String dayOfWeek = DateUtils.getDayOfWeekString(aCal.get(Calendar.DAY_OF_WEEK), length);
        String mDate = mContext.getResources().getString(R.string.date_text);
        String mYear = mContext.getResources().getString(R.string.year_text);
        String mDatefromat = null;

        String local = mContext.getResources().getConfiguration().locale.getLanguage();

        if(local == null)
            return null;

        if (local.toLowerCase().startsWith("ja")) {
            if (mSysDateFormat.equalsIgnoreCase("dd-MM-yyyy")) {
                mDatefromat = String.format("%te%s %s %s%s%s", aCal, mDate, month, "(", dayOfWeek.toUpperCase(), ")");
            } else {
                mDatefromat = String.format("%s %te%s %s%s%s", month, aCal, mDate, "(", dayOfWeek.toUpperCase(), ")");
            }
        } else if (local.toLowerCase().startsWith("ko")) {
            mDatefromat = String.format("%s %te%s %s%s%s", month, aCal, mDate, "(", dayOfWeek.toUpperCase(), ")");
        } else if (local.toLowerCase().startsWith("zh")) {
            if (mSysDateFormat.equalsIgnoreCase("dd-MM-yyyy")) {
                mDatefromat = String.format("%s %te%s %s", dayOfWeek.toUpperCase(), aCal, mDate, month);
            } else if (mSysDateFormat.equalsIgnoreCase("MM-dd-yyyy")) {
                mDatefromat = String.format("%s %s %te%s", dayOfWeek.toUpperCase(), month, aCal, mDate);
            } else if (mSysDateFormat.equalsIgnoreCase("yyyy-MM-dd")) {
                mDatefromat = String.format("%s %te%s %s", month, aCal, mDate, dayOfWeek.toUpperCase());
            } else {
                mDatefromat = String.format("%s %tY%s %s %te%s", dayOfWeek.toUpperCase(), aCal, mYear, month, aCal, mDate);
            }
        } else {
            if (mSysDateFormat.equalsIgnoreCase("dd-MM-yyyy")) {
                mDatefromat = String.format("%s %te%s %s", dayOfWeek.toUpperCase(), aCal, mDate, month);
            } else if (mSysDateFormat.equalsIgnoreCase("MM-dd-yyyy")
                    || mSysDateFormat.equalsIgnoreCase("yyyy-MM-dd")) {
                mDatefromat = String.format("%s %s %te%s", dayOfWeek.toUpperCase(), month, aCal, mDate);
            } else {
                mDatefromat = String.format("%s %tY%s %s %te%s", dayOfWeek.toUpperCase(), aCal, mYear, month, aCal, mDate);
            }
        }
        return mDatefromat;
    }
    
    /**
     * Builds a URI on a fixed weather site. With a location key it targets the quick-look page,
     * passing lang and the location percent-encoded by Uri.encode; without one it targets the site
     * root with lang only. navDlKey goes in unencoded, and a null navDlKey appears as the text
     * "null".
     */
    public static Uri makeQuickViewUri(String navDlKey, String navLocKey) {
        Uri uri = null;
        if(navLocKey != null) {
            String encodeLoc = Uri.encode(navLocKey);
            uri = Uri.parse("http://www.accuweather.com" + String.format("/m/Quick-Look.aspx?p=samand&lang=%s&loc=%s"
                    , navDlKey, encodeLoc));    
                        
        }else{
            uri = Uri.parse("http://www.accuweather.com" + String.format(
                    "/?p=samand&lang=%s", navDlKey));
        }
        return uri;
    }

    /**
     * Shows a one-off hint toast near anchorView, separate from the shared toast, and returns it
     * so the caller can cancel it. An anchor whose vertical center lies above the visible frame
     * height gets the toast at the top right; any other anchor gets it bottom-centered, raised by
     * the anchor height.
     */
    public static Toast toastHint(Context context, View anchorView,
            String hintString) {
        int[] location = new int[2];
        Rect rc = new Rect();

        anchorView.getLocationOnScreen(location);
        anchorView.getWindowVisibleDisplayFrame(rc);

        int width = anchorView.getWidth();
        int height = anchorView.getHeight();
        // Despite its name, centerX holds the anchor's left edge on screen; only centerY is a true
        // center.
        int centerX = location[0];
        int centerY = location[1] + height / 2;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        Toast toast = Toast.makeText(context, hintString, Toast.LENGTH_SHORT);

        if (centerY < rc.height()) {

            int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

            if ((screenWidth == 240 && screenHeight == 320)
                    || (screenWidth == 320 && screenHeight == 240)) {

                // On 240 by 320 screens in either orientation, the x offset from the right edge is
                // measured to the anchor's left edge.
                toast.setGravity(Gravity.TOP | Gravity.RIGHT, screenWidth
                        - centerX, height);
            } else {

                // On other screens half the anchor width is also subtracted, which puts the
                // toast's right edge at the anchor's horizontal center: screen 720, left edge 600,
                // width 80 gives 720 - 600 - 40 = 80.
                toast.setGravity(Gravity.TOP | Gravity.RIGHT, screenWidth
                        - centerX - width / 2, height);
            }
        } else {

            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                    height);
        }
        toast.show();
        return toast;
    }


    
    /**
     * Stores the WLAN popup flag as an int in "config"; isShowWlanPopup reads it back with 0 as
     * the default.
     */
    public static void setShowWlanPopup(Context ctx, int isShow) {
        SharedPreferences sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(SHARED_PREF_SHOW_WLAN_POPUP, isShow);        
        editor.commit();
    }
    
    /**
     * Stores the permission popup flag as an int in "config"; isShowPermissionPopup reads it back
     * with 0 as the default.
     */
    public static void setShowPermissionPopup(Context ctx, int isShow) { 
        SharedPreferences sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(SHARED_PREF_SHOW_PERMISSION_POPUP, isShow);        
        editor.commit();
    }
    
    /**
     * Stores the mobile popup flag as an int in "config"; isShowMobilePopup reads it back with 0
     * as the default.
     */
    public static void setShowMobilePopup(Context ctx, int isShow) {
        SharedPreferences sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(SHARED_PREF_SHOW_MOBILE_POPUP, isShow);        
        editor.commit();
    }
    
    /**
     * Returns true while Wi-Fi is IDLE, SCANNING or CONNECTING. It returns false when the service
     * or the Wi-Fi info is missing, when the coarse state is UNKNOWN, when Wi-Fi is fully
     * connected, or when any exception is thrown (the exception is logged).
     */
    public static boolean isWifiConnecting(Context ctx) {
        boolean ret = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager == null) {
                return false;
            }
            
            NetworkInfo activeNetwork = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            
            if (activeNetwork == null) {
                return false;
            }

            DetailedState detailedState = activeNetwork.getDetailedState();
            State connectState = activeNetwork.getState();

            // Checked before the detailed states, so UNKNOWN returns false even when the detailed
            // state would match.
            if (connectState == State.UNKNOWN) {
                return false;
            }

            if (detailedState == DetailedState.IDLE 
                    || detailedState == DetailedState.SCANNING
                    || connectState == State.CONNECTING
                    ) {
                ret = true;
            }

        } catch (Exception e) {
            SLog.e("", "Util.isWifiConnecting() " +e.getMessage());
            return false;
        }
        return ret;
    }
    
    /**
     * Returns the stored int, or 0 when never set; the permission and mobile getters below follow
     * the same rule.
     */
    public static int isShowWlanPopup(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
        return sp.getInt(SHARED_PREF_SHOW_WLAN_POPUP, 0);
    }
    
    public static int isShowPermissionPopup(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
        return sp.getInt(SHARED_PREF_SHOW_PERMISSION_POPUP, 0);
    }
    
    public static int isShowMobilePopup(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
        return sp.getInt(SHARED_PREF_SHOW_MOBILE_POPUP, 0);
    }

    
    
    /**
     * Stores the charger popup flag as a boolean. isShowChargerPopup defaults to true, so the
     * popup counts as enabled until this stores false.
     */
    public static void setShowChargerPopup(Context ctx, boolean isShow) {
        SharedPreferences sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SHARED_PREF_SHOW_CHARGER_POPUP, isShow);        
        editor.commit();
    }
    
    public static boolean isShowChargerPopup(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
        return sp.getBoolean(SHARED_PREF_SHOW_CHARGER_POPUP, true);
    }
    
    /**
     * @return network status: 2 for wifi, 1 for mobile, 0 for no network
     */
    public static int getNetworkConnected(Context context) {
        // Wi-Fi and mobile status are each queried by type, so the result reflects a connected
        // transport of that type whichever network is active.
        boolean isConnectedByWifi = false;
        boolean isConnectedByMobile = false;

        ConnectivityManager connectivityManager = null;
        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (info != null) {
            isConnectedByWifi = info.isConnected();
        }

        info = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (info != null) {
            isConnectedByMobile = info.isConnected();
        }

        // When both report connected, Wi-Fi wins and CONN_WLAN is returned.
        return (isConnectedByWifi) ? Constants.CONN_WLAN
                : ((isConnectedByMobile) ? Constants.CONN_MOBILE
                        : 0);
    }
    
    /**
     * Replaced with a fresh SimpleDateFormat on every getNextTime call that has a nonzero refresh
     * setting.
     */
    static SimpleDateFormat sdf;
    /**
     * Computes the next auto-refresh time in epoch milliseconds; a refresh setting of 0 returns 0.
     * getInterval yields a positive step only for settings 1 to 5.
     */
    public static long getNextTime(Context context , boolean isConfig ,boolean immediate){

        long nextTime = 0;
        Time nextTerm;
        int refreshTime = DBHelper.getAutoRefreshTime(context); 
        if (refreshTime != 0) {
            sdf = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
            long currentTime = DBHelper.getNextRefreshTime(context);
            long sysTime = System.currentTimeMillis();
            
                if (!isConfig) {
                    if (!immediate) {
                        nextTime = currentTime;
                        // Steps forward from the stored next-refresh time in whole intervals until
                        // the time is strictly past now, which keeps the original phase: stored T,
                        // setting 1 (one hour) and now T + 2.5 h give T + 3 h. A stored time
                        // already in the future is returned unchanged.
                        while (nextTime <= sysTime) {
                            nextTime+= getInterval(refreshTime);
                        }
                    } else {
                        // Immediate mode ignores the stored time and counts one interval from now.
                        nextTime = sysTime + getInterval(refreshTime);
                    }
                }else{
                    // Config mode drops the seconds of the current time and adds one interval: at
                    // 10:17:42 with setting 2, the result is 13:17:00. normalize(true) returns
                    // milliseconds and ignores the daylight-saving flag.
                    nextTerm = new Time();
                    nextTerm.set(sysTime);
                    nextTerm.second = 0;
                    
                    nextTime = nextTerm.normalize(true) + getInterval(refreshTime);
                }
            if (!isConfig)
                SLog.d("@@@", "widget " +nextTime);
            else
                SLog.d("@@@", "config " +nextTime);
        }
        return nextTime;
    }
    
    /**
     * Maps the refresh setting index to a period: 1 is 1 h, 2 is 3 h, 3 is 6 h, 4 is 12 h and 5 is
     * 24 h; anything else gives -1.
     */
    public static long getInterval(int arrayIndex) {
        final long ONE_HOUR   = 3600000;
        long interval = 0;
        switch (arrayIndex) {
            case 1:
                interval = ONE_HOUR;
                break;
            case 2:
                interval = ONE_HOUR * 3;
                break;
            case 3:
                interval = ONE_HOUR * 6;
                break;
            case 4:
                interval = ONE_HOUR * 12;
                break;
            case 5:
                interval = ONE_HOUR * 24;
                break;
            default:
                interval = -1;
                break;
        }
        return interval;
    }
    
    /**
     * Parses "H:mm", with an optional am/pm, through getHourAndMin, sets it on today's Calendar,
     * and formats it back in the user's 24-hour or 12-hour style. Returns null when parsing fails.
     */
    public static String getConvertTime(Context context , String time){
        int[] convTime = Util.getHourAndMin(time);
        if (convTime == null)
            return null;
        Calendar cal = Calendar.getInstance      ();
        cal.set(Calendar.HOUR_OF_DAY, convTime[0]);
        cal.set(Calendar.MINUTE, convTime[1]);
        
        StringBuffer sb = new StringBuffer();
        // The pattern is built letter by letter: "kk:mm" for 24-hour users, otherwise "hh:mm A"
        // with the AM/PM marker, both read by android.text.format.DateFormat.
        if (DateFormat.is24HourFormat(context)) {
            sb.append('k');
            sb.append('k');
            sb.append(":");
            sb.append('m');
            sb.append('m');
        } else {
            sb.append('h');
            sb.append('h');
            sb.append(":");
            sb.append('m');
            sb.append('m');
            sb.append(" ");
            sb.append('A');
        }
        CharSequence cs = DateFormat.format(sb.toString(), cal);
        
        return cs.toString();
    }
    /**
     * True when the stored next-refresh time is now or already past.
     */
    public static boolean isNeedAutoRefresh(Context mContext) {
        long now = System.currentTimeMillis();
        long nextRefresh = DBHelper.getNextRefreshTime(mContext);

        if (nextRefresh > now)
            return false;
        else
            return true;
    }
    /**
     * Splits at the first ':', and the minutes end at the first space after it. "6:30" gives {6,
     * 30}; "6:30 pm" gives {18, 30}, because "pm" or "PM" adds 12 to the hour. No colon returns
     * null, and a non-numeric part prints a stack trace and returns null. "am" is never checked.
     */
    public static int[] getHourAndMin(String time) {
        int[] retVal = null;
        if (time == null)
            return null;
        
        int index = time.indexOf(":");
        int hour = -1;
        int min = -1;
        int space = time.indexOf(" ");
        if (index > -1) {
            try {
                hour = Integer.valueOf(time.substring(0, index));
                if (time.contains("pm") | time.contains("PM"))
                    hour = hour + 12;
                if (space > index)
                    min  = Integer.valueOf(time.substring(index+1, space));
                else
                    min  = Integer.valueOf(time.substring(index+1));
            } catch (NumberFormatException formate) {
                formate.printStackTrace();
                return null;
            }
            retVal = new int[2];
            retVal[0] = hour;
            retVal[1] = min;
        }
        return retVal;
    }
    
    /**
     * Returns the temperature rounded to a whole number as a Float. Target unit 0 applies C times
     * 1.8 plus 32 (20 gives 68.0); any other target keeps the value (21.5 gives 22.0). iSourUnit
     * is never read, and a missing value keeps the sentinel, which also passes through Math.round.
     */
    public static Float convertTemp_Float(int iSourUnit ,int iTargetUnit, float float_Temp) {        
        float result = Constants.CMA_TEMP_NO_VALUE;
        final double BASE = 1.8;

        if (float_Temp != Constants.CMA_TEMP_NO_VALUE) {

            // target unit 0 : Fahrenheit
            if (iTargetUnit == 0) {
                result = (float)(float_Temp * BASE + 32);
            } else {
                result = float_Temp;
            }       
            
        } 
        return (float)Math.round(result);
    }
    /**
     * Int form, with 999 for a missing value: 37 converted to unit 0 is 98.6, which rounds to 99.
     */
    public static int convertTemp (int iSourUnit ,int iTargetUnit, float float_Temp) {
        int result = 999;
        final double BASE = 1.8;

        if (float_Temp != Constants.CMA_TEMP_NO_VALUE) {

            // target unit 0 : Fahrenheit
            if (iTargetUnit == 0) {
                result = Math.round((float) (float_Temp * BASE + 32));
            } else {
                result = Math.round(float_Temp);
            }

        } 
        return result;
    }
    
    /**
     * Unrounded conversion that does use the source unit. Equal units return the value unchanged,
     * target 1 converts from Fahrenheit ((212 - 32) / 1.8 = 100), and target 0 converts to
     * Fahrenheit. Differing units with any other target return 0, since mCT keeps its initial
     * value; a missing value returns the sentinel.
     */
    public static float convertTempScale(int iSourUnit ,int iTargetUnit, float float_Temp) {
        SLog.d("", "convertTemp : fS = " + iSourUnit + ", tS = " + iTargetUnit + ", v = " + float_Temp );
        float result = Constants.CMA_TEMP_NO_VALUE;
        final double BASE = 1.8;

        if (float_Temp != Constants.CMA_TEMP_NO_VALUE) {

            float mCT = 0;
            if (iSourUnit == iTargetUnit) {
                mCT = float_Temp;   
            } else {
                // 1 : Celsius, 0 : Fahrenheit
                switch (iTargetUnit) {
                    case 1:
                        mCT = (float)((float_Temp - 32) / BASE);
                    break;
                    
                    case 0:
                        mCT = (float)(float_Temp * BASE + 32);
                }
            }//eof else

            result = mCT;
            SLog.d("", "ct:"+ result);
        } 
        return result;
    }
    
    
    /**
     * Maps a provider name to a one-letter code: gps gives "G", network gives "N", and anything
     * else, passive included, gives "P". provider must be non-null.
     */
    public static String convertProvider(String provider){
        
        String retVal = "P";
        
        if (provider.equals(LocationManager.GPS_PROVIDER)) {
            retVal = "G";
        } else if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
            retVal = "N";
        } else{
            retVal = "P";
        }
        
        return retVal;
        
    }
    
    /**
     * String conversion used by the TTS and weekly helpers: a missing value gives "-", target 0
     * converts Celsius to Fahrenheit, and the result is rounded with Math.round. iSrcUnit and
     * isInvalidScale are never read. Example: -3.6 kept in Celsius gives "-4", and in Fahrenheit
     * -3.6 times 1.8 plus 32 = 25.52 gives "26".
     */
    public static String convertTemp(int iSrcUnit, int iDestUnit, float fTemp, boolean isInvalidScale){
        
        String strTemp = "-";
        int iTemp;
        
        if (fTemp != Constants.CMA_TEMP_NO_VALUE) {   
            if(iDestUnit == 0) {    // to Fahrenheit
                final double BASE = 1.8;
                fTemp = (float) (fTemp * BASE + 32);
            }          
            iTemp = Math.round(fTemp);
            strTemp = String.valueOf(iTemp);
        }

        return strTemp;
    }
    
    /**
     * True only when both strings are present (non-null and not "999") and the high parses lower
     * than the low, as with "3" and "7". Text that does not parse as a number throws
     * NumberFormatException.
     */
    public static boolean checkHighTempInvalidCase(String mHigh, String mLow) {
        boolean bRet = false;

        if ((mHigh != null && !mHigh.equals("999"))) {
            if ((mLow != null && !mLow.equals("999"))) {
                float h = Float.valueOf(mHigh);
                float l = Float.valueOf(mLow);

                if (h < l) {
                    bRet = true;
                    SLog.d("", "cHTIC #2 h is lower.");
                }
            }
        }

        return bRet;
    }
    
    /**
     * Changes today's entry in place: when both values are present and the high is below the low,
     * the high becomes CMA_TEMP_NO_VALUE and the low is kept, so later checks see the high as
     * missing.
     */
    public static void checkHighTempInvalidCase(DetailWeatherInfo detailInfo) {
        if (detailInfo != null) {

            TodayWeatherInfo todayInfo = detailInfo.getTodayWeatherInfo();
            if (todayInfo != null) {
                float h = todayInfo.getHighTemp();
                float l = todayInfo.getLowTemp();

                if (h != Constants.CMA_TEMP_NO_VALUE
                        && l != Constants.CMA_TEMP_NO_VALUE) {
                    if (h < l) {
                        todayInfo.setHighTemp(Constants.CMA_TEMP_NO_VALUE);
                        SLog.d("", "cHTIC h is lower.");
                    }
                }
            }
        }
    }
    
    /**
     * Despite its name, returns true only when every character is an uppercase or lowercase
     * letter. Digits, spaces, punctuation and uncased letters such as CJK ideographs return false,
     * the empty string returns true, and str must be non-null.
     */
    public static boolean isSymbol(String str){
        boolean bRet = true;
        for (int i=0; i<str.length(); i++) {            
            if (Character.getType(str.charAt(i))!=Character.LOWERCASE_LETTER && Character.getType(str.charAt(i))!=Character.UPPERCASE_LETTER) {
                bRet = false;
                break;
            }            
        }
        
        return bRet;
    }
    
    /**
     * Decides day (true) or night from the current time in mTimezone, or in the default zone when
     * it is null. Day runs from sunrise (inclusive) to sunset (exclusive), to the minute. Null or
     * empty times take seasonal defaults, parsed hours of 21 or later or before 4 are clamped, and
     * if either time fails to parse, day falls back to the hours 6 through 17.
     */
    public static boolean checkDayOrNight(TimeZone mTimezone, String sunrise, String sunset) {
        boolean bdayOrNight = true;        
        Calendar currentTime = null;
        
        if(mTimezone == null)
            currentTime = Calendar.getInstance();
        else 
            currentTime = Calendar.getInstance(mTimezone);
        
        int cH = currentTime.get(Calendar.HOUR_OF_DAY);
        int cM = currentTime.get(Calendar.MINUTE);
        int month = currentTime.get(Calendar.MONTH) + 1;
        
        int[] sunriseTime = null;
        int[] sunsetTime = null;

        // Months 3 to 9 use a 6:00 sunrise and a 19:00 sunset; the other months use 7:00 and
        // 18:00.
        if (sunrise == null || (sunrise != null && sunrise.length() == 0)) {
            SLog.d("", "cDayONight() ::: sunrise is null ");
            sunriseTime = new int[]{0,0};
            
            // value is null => General time set
            if (month >= 3 && month < 10) {
                sunriseTime[0] = 6;
            } else {
                sunriseTime[0] = 7;
            }
            sunriseTime[1] = 0;            
        } else {
            sunriseTime = getHourAndMin(sunrise);  
            
            // value is abnormal => General time set
            if (sunriseTime != null) {
                // A parsed sunrise hour outside 4 to 20 is forced to 4:00, and the sunset check
                // below forces such an hour to 21:00, so a sunset of "21:30" becomes 21:00.
                if (sunriseTime[0] >= 21 || sunriseTime[0] < 4) {
                    sunriseTime[0] = 4;
                    sunriseTime[1] = 0;                    
                    SLog.d("", "SR h:" + sunriseTime[0] + ", m:" + sunriseTime[1]);
                }
            }
        }

        if (sunset == null || (sunset != null && sunset.length() == 0)) {
            SLog.d("", "cDayONight() ::: sunset is null ");
            sunsetTime = new int[]{0,0};
            
            // value is null => General time set
            if (month >= 3 && month < 10) {
                sunsetTime[0] = 19;
            } else {
                sunsetTime[0] = 18;
            }
            sunsetTime[1] = 0;            
        } else {
            sunsetTime = getHourAndMin(sunset);
            
            // value is abnormal => General time set
            if (sunsetTime != null) {
                if (sunsetTime[0] >= 21 || sunsetTime[0] < 4) {
                    sunsetTime[0] = 21;
                    sunsetTime[1] = 0;                    
                    SLog.d("", "SS h:" + sunsetTime[0] + ", m:" + sunsetTime[1]);
                }
            }
        }        
        
        // Example with sunrise "5:50" and sunset "19:10": 5:49 is night by the sunrise test, 12:00
        // passes both tests, and 19:10 is night because the hour matches and the minutes are at
        // least 10.
        if (sunriseTime != null && sunsetTime != null) {
            if (cH > sunriseTime[0]) {  

            } else if (cH < sunriseTime[0]) {
                bdayOrNight = false;
            } else {
                if (cM >= sunriseTime[1]) {                    
                    
                } else {
                    bdayOrNight = false;
                }
            }

            if (cH > sunsetTime[0]) {
                bdayOrNight = false;
            } else if (cH < sunsetTime[0]) {
                
            } else {
                if (cM >= sunsetTime[1]) {                    
                    bdayOrNight = false;
                } else {
                    
                }
            }
        } else {
            if (cH >= 6 && cH < 18) {
                bdayOrNight = true;
            } else {
                bdayOrNight = false;
            }
        }

        return bdayOrNight;
    }

}
