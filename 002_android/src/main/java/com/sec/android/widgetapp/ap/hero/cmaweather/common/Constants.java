/*
 * Holds the shared values the rest of the app reads by name: debug switches, package names,
 * broadcast action strings, intent extra keys, request and result codes, layout and icon type
 * numbers, screen pixel counts and markers for missing weather data. Nothing here has behavior
 * except two booleans that are computed once from Build.BRAND when the class is first loaded. Many
 * integer codes are built by adding to or subtracting from a base value, so changing a base shifts
 * every value chained from it. Some numbers repeat across groups, such as 1 and 999, so a code is
 * only unique within its own group.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.common;

import android.os.Build;

/**
 * define constant values that are used in all over the applications
 */
public class Constants {

    /**
     * Debug output switches
     */
    public static final boolean DEB_PRINT = true;
    /**
     * Both switches are compile-time constants, so the compiler copies their values into every
     * class that reads them; after changing one, those classes must be recompiled, and code
     * guarded by a false switch can be dropped from their build.
     */
    public static final boolean ENG_PRINT = false;


    /**
     * Define a string to identify when the debug message
     */
    public static final String DEB_TAG = "WeatherClock";

    /**
     * Define a package name that are used in common
     */
    public static final String MAIN_PACKAGE_NAME = "com.sec.android.widgetapp.ap.hero.cmaweather";
    /**
     * Package names are plain text and are not checked against anything at compile time; a single
     * wrong character makes any intent addressed by that name miss its target.
     */
    public static final String DAEMON_PACKAGE_NAME = "com.sec.android.daemonapp";
    public static final String DAEMON_EXTRA_PACKAGE = "PACKAGE";
    public static final String WEATHER_PROVIDER_PACKAGE_NAME = "com.sec.android.weatherprovider";


    //APP Setting Definition  ===========================================================================================//
    public static final int MAX_CITIES = 10;

    //Hybrid Weather App. data setting definitions  ===========================================================================================//
    /**
     * Extra variable definition
     */
    public static final String LAUNCH_MODE = "LAUNCH_MODE";
    /**
     * Values for LAUNCH_MODE processing
     */
    public static final int LAUNCHER_MAP = -10000;
    /**
     * LAUNCH_MODE values 0, 1 and 2 tell where an automatic refresh came from. LAUNCHER_MAP sits
     * far below them at -10000 and is also the base for the MAP_LAUNCHER_* codes and
     * ACTIVITY_FLAG_MAIN_TO_DETAIL.
     */
    public static final int AUTO_REFRESH_FROM_WIDGET = 0;
    public static final int AUTO_REFRESH_FROM_DAEMON = 1;
    public static final int AUTO_REFRESH_FROM_NOTIFICATION = 2;

    /**
     * Activity result codes
     */
    public static final int ACTIVITY_RESULT_OK = 300;
    /**
     * Derived from the OK code, so the pair stays 300 and 301; moving ACTIVITY_RESULT_OK moves the
     * failure code with it.
     */
    public static final int ACTIVITY_RESULT_FAIL = ACTIVITY_RESULT_OK + 1;

    /**
     * Intent and value definitions for data operation
     */
    public static final String ACTION_SEC_SERVICE_SCREEN_ON = "com.sec.android.widgetapp.ap.hero.cmaweather.action.SERVICE_SCREEN_ON";

    /**
     * The sync actions use two different prefixes, one of them missing the segment the others
     * carry, and none is built from MAIN_PACKAGE_NAME, so each must be copied exactly as the other
     * side sends it.
     */
    public static final String ACTION_SYNC_DATA_WITH_WIDGET = "com.sec.android.widgetapp.cmaweatherdaemon.action.SYNC_DATA_WITH_WIDGET";
    public static final String ACTION_SYNC_SETTING_WITH_WIDGET = "com.sec.android.widgetapp.cmaweatherdaemon.action.SYNC_SETTING_WITH_WIDGET";
    public static final String ACTION_SEC_SYNC_DATA_WITH_DAEMON = "com.sec.android.widgetapp.ap.hero.cmaweatherdaemon.action.SYNC_DATA_WITH_DAEMON";
    public static final String ACTION_GET_CURRENT_LOCATION_FROM_DAEMON = "com.sec.android.widgetapp.ap.hero.cmaweatherdaemon.action.SYNC_CURRENT_LOCATION_WEATHER_DATA";
    public static final String ACTION_GET_CURRENT_LOCATION_DELETE_FROM_DAEMON = "com.sec.android.widgetapp.ap.hero.cmaweatherdaemon.action.SYNC_CURRENT_LOCATION_WEATHER_DATA_DELETE";


    /**
     * Define the ACTION intent definitions
     */
    public static final String ACTION_WEATHER_SCREEN_ON = "com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.action.WEATHER_SCREEN_ON";
    public static final String ACTION_WEATHER_SCREEN_OFF = "com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.action.WEATHER_SCREEN_OFF";
    public static final String ACTION_PERFORM_NETWORK_ACCESS = "com.sec.android.widgetapp.ap.hero.cmaweather.action.PERFORM_NETWORK_ACCESS";
    public static final String ACTION_PERFORM_NETWORK_ACCESS_RESPONCE = "com.sec.android.widgetapp.ap.hero.cmaweather.action.ACTION_PERFORM_NETWORK_ACCESS_RESPONCE";
    public static final String ACTION_SEND_INFO_TO_CLOCK = "com.sec.android.widgetapp.ap.accuweatherdaemon.action.SEND_INFO_TO_CLOCK";
    public static final String ACTION_START_ON_FIRST_UPDATE = "com.sec.android.widgetapp.ap.hero.cmaweather.action.START_ON_FIRST_UPDATE";
    public static final String ACTION_START_DETAILS = "com.sec.android.widgetapp.ap.hero.cmaweather.action.START_DETAILS";
    public static final String ACTION_WIDGET_START_ACTIVITY = "com.sec.android.widgetapp.ap.hero.cmaweather.action.ACTIVITY";
    public static final String ACTION_WIDGET_CITY_CNT_ZERO = "com.sec.android.widgetapp.ap.hero.cmaweather.action.CITY_CNT_ZERO";
    public static final String ACTION_STOP_THREAD = "com.sec.android.widgetapp.ap.hero.cmaweather.action.ACTION_STOP_THREAD";

    /**
     * Declared as Object although it holds text, so it cannot be passed directly where a String is
     * required. Calling equals against an action string still compares the characters, and the
     * text matches the platform's connectivity-change broadcast action.
     */
    public static final Object CONNECTION_CHANGED = "android.net.conn.CONNECTIVITY_CHANGE";

    public static final String ACTION_STOP_ERROR_MSG = "com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.action.ACTION_STOP_ERROR_MSG";

    /**
     * These action names sit outside this app's own prefix; matching them is by exact text, so the
     * case and dots must stay as written.
     */
    public static final String ACTION_HOME_PAUSE = "sec.android.intent.action.HOME_PAUSE";
    public static final String ACTION_HOME_RESUME = "sec.android.intent.action.HOME_RESUME";

    public static final String ACTION_DISABLE_LOCATION_SERVICES = "com.sec.android.widgetapp.ap.hero.cmaweather.action.DISABLE_LOCATION_SERVICES";

    /**
     * ACTION Intent definitions for the function easy widget
     */
    public static final String ACTION_SEC_WEATHER_UPDATE = "com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.action.APPWIDGET_UPDATE";
    /**
     * All easy widget actions share one prefix ending in easy.widget.action, apart from
     * DRAW_WIDGET_BY_EASY below, which uses the shorter action prefix.
     */
    public static final String ACTION_SEC_DATE_CHANGED = "com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.action.DATE_CHANGED";
    public static final String ACTION_SEC_TIME_CHANGED = "com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.action.TIME_CHANGED";
    public static final String ACTION_SEC_TIMEZONE_CHANGED = "com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.action.TIMEZONE_CHANGED";
    public static final String ACTION_SEC_MANUAL_REFRESH = "com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.action.MANUAL_REFRESH";
    public static final String ACTION_DRAW_WIDGET_BY_EASY = "com.sec.android.widgetapp.ap.hero.cmaweather.action.DRAW_WIDGET_BY_EASY";


    public static final String ACTION_SEC_CHANGE_SETTING = "com.sec.android.widgetapp.ap.hero.cmaweather.action.CHANGE_SETTING";
    /**
     * Intent extra keys for city information
     */
    public static final String CITY_ID = "CITY_ID";
    /**
     * A city's name and its state each have two separately keyed variants, ENG and CHN; they are
     * independent extras, so a reader expecting both needs a sender that puts both.
     */
    public static final String CITY_NAME_ENG = "CITY_NAME_ENG";
    public static final String CITY_NAME_CHN = "CITY_NAME_CHN";
    public static final String CITY_STATE_ENG = "CITY_STATE_ENG";
    public static final String CITY_STATE_CHN = "CITY_STATE_CHN";

    /**
     * ACTION Intent definitions for the Notification Bar
     */
    public static final String DETAILS_WHERE_FROM = "where_from_to_details";
    /**
     * Values stored under DETAILS_WHERE_FROM are 0x101 and 0x102, that is 257 and 258, which keeps
     * them distinct from the LAUNCH_MODE values 0 to 2.
     */
    public static final int DETAILS_FROM_WIDGET = 0x101;
    public static final int DETAILS_FROM_NOTIFICATION = 0x102;

    public static final String AUTO_REFRESH_WHERE_FROM = "AUTO_REFRESH_WHERE_FROM";

    /**
     * Define the launch mode of the Main Activity
     */
    public static final String DETAIL_DAY = "DETAIL_DAY";
    /**
     * Three separate keys for the detail screen, distinct from the LAUNCH_MODE key above, so
     * setting one does not affect the others.
     */
    public static final String DETAIL_HOME = "DETAIL_HOME";
    public static final String DETAIL_MORE = "DETAIL_MORE";

    /**
     * Constants value when obtaining the current location
     */
    public static final int LOCATION_READY = 3000;
    /**
     * Offsets from LOCATION_READY give 3001 to 3006, then 3008; 3007 is not assigned in this
     * class, so a new code placed there would not clash with an existing one.
     */
    public static final int NETWORK_UNAVAILABLE = LOCATION_READY + 1;
    public static final int DISABLE_CURRENT_LOCATION = LOCATION_READY + 2;
    public static final int DISABLE_LOCATION_SERVICES = LOCATION_READY + 3;
    public static final int NETWORK_AVAILABLE = LOCATION_READY + 4;
    public static final int ENABLE_CURRENT_LOCATION = LOCATION_READY + 5;
    public static final int ENABLE_LOCATION_SERVICES = LOCATION_READY + 6;
    public static final int LOCATION_SERVICE_GPS_ONLY = LOCATION_READY + 8;

    /**
     * This is 3009, continuing the same chain, so changing LOCATION_READY moves every code from
     * 3000 to 3009 together.
     */
    public static final int ENABLE_FACTORY_MODE = LOCATION_READY + 9;

    /**
     * Location result codes 200 to 202 lie below the ACTIVITY_RESULT_* pair at 300 and 301 and
     * below the chain starting at 3000, so they stay distinct from both.
     */
    public static final int GET_CURRENT_LOCATION_OK = 200;
    public static final int GET_CURRENT_LOCATION_PROVIDER_ERR = 201;
    public static final int GET_CURRENT_LOCATION_ERROR = 202;
    /**
     * These are fixed literals, not derived from any base; 1025, 19200 and the GET_DATA pair at
     * 1010 and 1011 do not overlap the other location codes in this class.
     */
    public static final int GET_CURRENT_LOCATION_FROM_DAEMON = 1025;
    public static final int CURRENT_LOCATION_SETTING_CHANGED = 19200;

    public static final int GET_DATA_NETWORK_ERROR = 1010;
    public static final int GET_DATA_OK = 1011;

    /**
     * Selectors start at 1, so an int left at Java's default of 0 matches neither of them.
     */
    public static final int GET_TIME_STR = 1;
    public static final int GET_TIME_AMPM = 2;

    /*
     * Network connection types
     */
    public static final int CONN_NONE = 0;
    /**
     * CONN_NONE is 0, the default value of an int field in Java, so a connection type that has
     * never been set reads as none.
     */
    public static final int CONN_MOBILE = 1;
    public static final int CONN_WLAN = 2;

    /*
     * Define the type of weather icons
     */
    public static final int ICON_TYPE_FOR_WIDGET = 0;
    /**
     * Icon types run from 0 to 6 with no gaps, seven types in all; adding a type at the end as 7
     * keeps the existing numbers unchanged.
     */
    public static final int ICON_TYPE_FOR_DETAILS = 1;
    public static final int ICON_TYPE_SMALL = 2;
    public static final int ICON_TYPE_FOR_LIST = 3;
    public static final int ICON_TYPE_FOR_LIST_LANDSCAPE = 4;
    public static final int ICON_TYPE_FOR_WATHERMAP = 5;
    public static final int ICON_TYPE_FOR_EASY_MODE_WIDGET = 6;


    /**
     * Most accounting dialog actions come in a plain form and an _EASY form; the two forms are
     * different strings, so a receiver must list each one it wants.
     */
    public static final String ACTION_REFRESH_FROM_ACCOUNTING_DIALOG = "com.sec.android.widgetapp.ap.hero.cmaweather.action.REFRESH_FROM_ACCOUNTING_DIALOG";
    public static final String ACTION_START_ACTIVITY_FROM_ACCOUNTING_DIALOG = "com.sec.android.widgetapp.ap.hero.cmaweather.action.START_ACTIVITY_FROM_ACCOUNTING_DIALOG";
    public static final String ACTION_REFRESH_FROM_ACCOUNTING_DIALOG_TO_PERMISSION = "com.sec.android.widgetapp.ap.hero.cmaweather.action.REFRESH_FROM_ACCOUNTING_DIALOG_TO_PERMISSION";
    /**
     * This action uses a launcher namespace rather than this app's prefix.
     */
    public static final String ACTION_EASY_MODE_CHANGE = "com.android.launcher.action.EASY_MODE_CHANGE";
    public static final String ACTION_REFRESH_FROM_ACCOUNTING_DIALOG_EASY = "com.sec.android.widgetapp.ap.hero.cmaweather.action.REFRESH_FROM_ACCOUNTING_DIALOG_EASY";
    public static final String ACTION_REFRESH_FROM_ACCOUNTING_DIALOG_TO_PERMISSION_EASY = "com.sec.android.widgetapp.ap.hero.cmaweather.action.REFRESH_FROM_ACCOUNTING_DIALOG_TO_PERMISSION_EASY";
    public static final String ACTION_START_ON_FIRST_UPDATE_DIALOG_TO_PERMISSION_EASY = "com.sec.android.widgetapp.ap.hero.cmaweather.action.START_ON_FIRST_UPDATE_DIALOG_TO_PERMISSION_EASY";

    public static final String ACTION_GET_LOCATION_INFO = "com.sec.android.widgetapp.ap.hero.cmaweather.action.GET_LOCATION_INFO";
    public static final String ACTION_MYCURRENTLOCATION = "com.sec.android.widgetapp.ap.hero.cmaweather.action.MYCURRENTLOCATION";

    /**
     * These broadcast action strings are separate from the integer codes GET_CURRENT_LOCATION_OK,
     * _PROVIDER_ERR and _ERROR defined above; the two sets are not converted into each other here.
     */
    public static final String ACTION_GET_CURRENT_LOCATION_START = "com.sec.android.widgetapp.ap.hero.cmaweather.action.GET_CURRENT_LOCATION_START";
    public static final String ACTION_GET_CURRENT_LOCATION_OK = "com.sec.android.widgetapp.ap.hero.cmaweather.action.GET_CURRENT_LOCATION_OK";
    public static final String ACTION_GET_CURRENT_LOCATION_NETWORK_FAILED = "com.sec.android.widgetapp.ap.hero.cmaweather.action.GET_CURRENT_LOCATION_NETWORK_FAILED";
    public static final String ACTION_GET_CURRENT_LOCATION_ERROR = "com.sec.android.widgetapp.ap.hero.cmaweather.action.GET_CURRENT_LOCATION_ERROR";
    public static final String ACTION_GET_CURRENT_LOCATION_EXCEPTION = "com.sec.android.widgetapp.ap.hero.cmaweather.action.GET_CURRENT_LOCATION_EXCEPTION";
    public static final String ACTION_GET_CURRENT_LOCATION_PROVIDER_ERR = "com.sec.android.widgetapp.ap.hero.cmaweather.action.GET_CURRENT_LOCATION_PROVIDER_ERR";
    public static final String ACTION_GET_CURRENT_LOCATION_PROVIDER_DISABLE = "com.sec.android.widgetapp.ap.hero.cmaweather.action.GET_CURRENT_LOCATION_PROVIDER_DISABLE";

    /**
     * Unlike most actions in this class, the manual refresh actions carry no package prefix and
     * are matched as written.
     */
    public static final String ACTION_MANUALREFRESH_START = "HYBRID_WEATHER_MANUALREFRESH_START";
    public static final String ACTION_MANUALREFRESH_SETUI = "HYBRID_WEATHER_MANUALREFRESH_SETUI";
    public static final String ACTION_MANUALREFRESH_STOP = "HYBRID_WEATHER_MANUALREFRESH_STOP";
    public static final String ACTION_MANUALREFRESH_NETWORK_ERROR = "HYBRID_WEATHER_MANUALREFRESH_NETWORK_ERROR";
    public static final String ACTION_MANUALREFRESH_SERVICE_NOT_AVAILABLE = "HYBRID_WEATHER_MANUALREFRESH_SERVICE_NOT_AVAILABLE";
    public static final String ACTION_NOT_ENOUGHT_SPACE_ERR = "com.sec.android.widgetapp.ap.hero.cmaweather.action.NOT_ENOUGHT_SPACE_ERR";

    public static final String ACTION_MANUALREFRESH_DB_FULL = "HYBRID_WEATHER_MANUALREFRESH_DB_FULL";
    public static final String ACTION_GET_DATA_NETWORK_ERROR = "com.sec.android.widgetapp.ap.hero.cmaweather.action.GET_DATA_NETWORK_ERROR";
    public static final String ACTION_LOCATION_SETTING_OK = "com.sec.android.widgetapp.ap.hero.cmaweather.action.GET_LOCATION_SETTING_OK";
    public static final String ACTION_LOCATION_SETTING_FAIL = "com.sec.android.widgetapp.ap.hero.cmaweather.action.GET_LOCATION_SETTING_FAIL";

    public static final String MY_PROFILE_TYPE = "vnd.sec.contact.my_profile";
    public static final String COLLAB_MODE = "COLLAB_MODE";
    public static final String GOOGLE_TYPE = "com.google";
    public static final String PHONE_TYPE = "vnd.sec.contact.phone";

    public static final String CITYID_CURRENT_LOCATION = "cityId:current";

    /**
     * Keys with no package prefix; their exact text is the whole identity of each key.
     */
    public static final String DATA_FORMAT_CHANG = "DATA_FORMAT_CHANG";
    public static final String NEED_LOCATE_ONBOOT = "NEED_LOCATE_ONBOOT";
    public static final String NEW_LOCATION = "WEATHER_CLOCK_NEW_LOCATION";

    public static final String ACCOUNT_UPDATE_NOTIFICATION_ITEM = "com.samsung.accessory.intent.action.UPDATE_NOTIFICATION_ITEM";
    public static final String ACCOUNT_CHECK_NOTIFICATION_ITEM = "com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM";

    /**
     * Kept as text rather than a number, so any comparison with an OS version has to be made on
     * strings.
     */
    public static final String JB_OS_VER = "4.1";

    /**
     * DB action definition  ===========================================================================================//
     **/
    public static final int DB_PROCESS_NONE = 0;
    /**
     * Success is 1 and the two errors are -1 and 999, so a failure test has to check both codes,
     * because checking only for negative values misses 999.
     */
    public static final int DB_PROCESS_SUCCESS = DB_PROCESS_NONE + 1;
    public static final int DB_FULL_EXCEPTION_ERR = -1;
    public static final int NOT_ENOUGHT_SPACE_ERR = 999;

    /*
     * Icon Defintions
     */
    public static final int DAY_ICON = 0;
    /**
     * Declared out of numeric order: DAY is 0, CLOUD is 1 and NIGHT is 2, all offsets from
     * DAY_ICON.
     */
    public static final int NIGHT_ICON = DAY_ICON + 2;
    public static final int CLOUD_ICON = DAY_ICON + 1;

    /**
     * SERVICE STATUS Definitions
     */
    public static final int SERVICE_OFF = 0;
    /**
     * SERVICE_OFF and SERVICE_ON are 0 and 1, numerically equal to SET_DISABLE and SET_ENABLE, so
     * a bare 0 or 1 does not show which pair produced it.
     */
    public static final int SERVICE_ON = SERVICE_OFF + 1;

    public static final int SET_DISABLE = 0;
    public static final int SET_ENABLE = 1;

    /**
     * All five keys share the aw_daemon_service_key_ prefix, and each is matched as exact text.
     */
    public static final String KEY_SERVICE_STATUS = "aw_daemon_service_key_service_status";

    public static final String KEY_TEMP_SCALE = "aw_daemon_service_key_temp_scale";
    public static final String KEY_LOC_CODE = "aw_daemon_service_key_loc_code";
    public static final String KEY_AUTOREFRESH_NEXT_TIME = "aw_daemon_service_key_autorefresh_next_time";
    public static final String KEY_AUTOREFRESH_INTERVAL = "aw_daemon_service_key_autorefresh_interval";

    public static final String SEND_DAEMON_SETTING_UPDATE_WIDGET = "SEND_DAEMON_SETTING_UPDATE_WIDGET";

    public static final String ACTION_PHONE_STATE = "android.intent.action.PHONE_STATE";
    /**
     * Computed once when the class loads: true only when Build.BRAND equals one of six fixed
     * strings, case-sensitively, so a brand reported in different letter case gives false. Each
     * literal is on the left of equals, so a null BRAND gives false instead of throwing. Because
     * this is not a compile-time constant, readers get the value found at runtime.
     */
    public static final boolean SHOW_DIALOG_DST = "sprint".equals(Build.BRAND) || "verizon".equals(Build.BRAND) || "uscc".equals(Build.BRAND) || "cs".equals(Build.BRAND) || "ATT".equals(Build.BRAND) || "MTR".equals(Build.BRAND);

    /**
     * The key, followed by the values that may be stored under it; every value is distinct text,
     * and several sources have an _EASY variant alongside the plain one.
     */
    public static final String ACCOUNT_DIALOG_FROM = "ACCOUNTING_DIALOG_FROM";
    public static final String ACCOUNT_DIALOG_FROM_WIDGET = "FROM_TOUCH_WIDGET";
    public static final String ACCOUNT_DIALOG_FROM_WIDGET_EASY = "FROM_TOUCH_WIDGET_EASY";
    public static final String ACCOUNT_DIALOG_FROM_REFRESH = "FROM_REFRESH";
    public static final String ACCOUNT_DIALOG_FROM_REFRESH_EASY = "FROM_REFRESH_EASY";
    public static final String ACCOUNT_DIALOG_FROM_DETAIL = "FROM_DETAIL";
    public static final String ACCOUNT_DIALOG_FROM_DETAIL_TO_MAP = "FROM_DETAIL_TO_MAP";
    public static final String ACCOUNT_DIALOG_FROM_DETAIL_TO_MORE = "FROM_DETAIL_TO_MORE";
    public static final String ACCOUNT_DIALOG_FROM_DETAIL_TO_MORE_EASY = "FROM_DETAIL_TO_MORE_EASY";
    public static final String ACCOUNT_DIALOG_FROM_DETAIL_TO_SEARCH = "FROM_DETAIL_TO_SEARCH";
    public static final String ACCOUNT_DIALOG_FROM_DETAIL_TO_ADD = "FROM_DETAIL_TO_ADD";
    public static final String ACCOUNT_DIALOG_FROM_DETAIL_TO_VIDEO = "FROM_DETAIL_TO_VIDEO";
    public static final String ACCOUNT_DIALOG_FROM_DETAIL_TO_REFRESH = "FROM_DETAIL_TO_REFRESH";
    public static final String ACCOUNT_DIALOG_FROM_DETAIL_TO_LINK = "FROM_DETAIL_TO_LINK";
    public static final String ACCOUNT_DIALOG_FROM_CITY_CNT_ZERO = "FROM_CITY_CNT_ZERO";
    public static final String ACCOUNT_DIALOG_FROM_NO = "FROM_NO";

    /**
     * The value ends in a space, so any string compared or combined with it must include that
     * space exactly.
     */
    public static final String ACCOUNT_DIALOG_POPUP = "POPUP ";
    public static final String ACCOUNT_DIALOG_NETCONN = "NETCONN";
    public static final String ACCOUNT_DIALOG_AUTOREFRESH_SETTING = "AUTOREFRESH_SETTING";

    public static final String ACCOUNT_DIALOG_SELECTED_INDEX = "SELECTED_INDEX";
    public static final String ACCOUNT_DIALOG_SELECTED_INDEX_EASY = "SELECTED_INDEX_EASY";

    public static final String PERMISSION_FROM = "PERMISSION_FROM";

    // 0 :popup none, 1 : popup skipped, 2 : popup checked //
    public static final int POPUP_NONE = 0;
    public static final int POPUP_SKIPPED = POPUP_NONE + 1;//1
    public static final int POPUP_CHECKED = POPUP_SKIPPED + 1;//2

    /**
     * Each layout is the previous one plus 1, from 0 to 6, so inserting a layout in the middle
     * renumbers every later one and a stored number would then map to a different layout.
     */
    public static final int MAIN_LAYOUT_NONE = 0;
    public static final int MAIN_LAYOUT_2X1 = MAIN_LAYOUT_NONE + 1;//1
    public static final int MAIN_LAYOUT_2X2 = MAIN_LAYOUT_2X1 + 1;//2
    public static final int MAIN_LAYOUT_4X1 = MAIN_LAYOUT_2X2 + 1;//3
    public static final int MAIN_LAYOUT_4X2 = MAIN_LAYOUT_4X1 + 1;//4
    public static final int MAIN_LAYOUT_5X1 = MAIN_LAYOUT_4X2 + 1;//5
    public static final int MAIN_LAYOUT_5X2 = MAIN_LAYOUT_5X1 + 1;//6

    //Device Display Matrix
    public static final int QVGA = 240 * 320;
    /**
     * Each value is a pixel count, width times height, so a screen matches the same constant in
     * either orientation; for example, WVGA is 480 * 800 = 384000, and 800 * 480 gives the same.
     */
    public static final int HVGA = 480 * 320;
    public static final int WVGA = 480 * 800;
    public static final int WSVGA_VAR = 600 * 976;
    /**
     * Given as a literal rather than as a product of width and height.
     */
    public static final int WSVGA_HOR = 565248;
    public static final int WSVGA_HARDKEY = 800 * 768;
    public static final int WXGA = 800 * 1280;
    /**
     * QHD is 540 * 960 = 518400 and QHD2 is the literal 518940, only 540 apart, so any tolerance
     * wider than that would merge the two.
     */
    public static final int QHD = 540 * 960;
    public static final int QHD2 = 518940;
    public static final int FULL_HD = 1080 * 1920;
    public static final int HD = 720 * 1280;

    /**
     * These evaluate to 861120 and 852480, both below HD's 921600 and 8640 apart from each other.
     */
    public static final int HD_CAMERA_HOR = 720 * 1196;
    public static final int HD_CAMERA_VAR = 720 * 1184;


//IDLE_TYPE
    public static final int IDLE_TYPE_A = 1;
    /**
     * Types run from 1 to 5 by successive increments, so 0 matches no idle type.
     */
    public static final int IDLE_TYPE_B = IDLE_TYPE_A + 1;
    public static final int IDLE_TYPE_C = IDLE_TYPE_B + 1;
    public static final int IDLE_TYPE_D = IDLE_TYPE_C + 1;
    public static final int IDLE_TYPE_E = IDLE_TYPE_D + 1;


//Background auto refresh
    public static final boolean ENABLE_PERIODIC_AUTO_REFRESH = true;
    /**
     * Compile-time constants like the debug switches, so classes that read them must be recompiled
     * after a change.
     */
    public static final boolean ENABLE_JAPAN_PROTOCOL = false;
    /**
     * Computed at class load from Build.BRAND and true for just one of the brand strings in
     * SHOW_DIALOG_DST's list, so on any device where this is true, SHOW_DIALOG_DST is true as
     * well.
     */
    public static final boolean USE_THREE_HOURS_AUTO_REFRESH = "cs".equals(Build.BRAND);
    public static final int CMA_3H_HOUR_INFO_CNT = 40;

    public static final int CITY_PROVIDER_DEFAULT = 0;
    public static final int CITY_PROVIDER_GPS = 1;

    /**
     * ANNIVERSARY and MYPROFILE are both 1, so a value of 1 cannot tell these two apart; NEWYEAR
     * 0, FRIEND 2 and BIRTHDAY 3 are each unique in this group.
     */
    public static final int ANNIVERSARY = 1;
    public static final int BIRTHDAY = 3;
    public static final int FRIEND = 2;
    public static final int MYPROFILE = 1;
    public static final int NEWYEAR = 0;

    /**
     * The default equals TEMP_SCALE_CENTIGRADE, which is 1. Fahrenheit is 0, which is also what an
     * unset int field holds, so an unset field does not equal the declared default.
     */
    public static final int DEFAULT_TEMP_SCALE = 1;
    public static final int TEMP_SCALE_FAHRENHEIT = 0;
    public static final int TEMP_SCALE_CENTIGRADE = 1;

    /**
     * The same missing-temperature marker appears twice, as the float 999 and the text "999", so
     * the two must be changed together to stay equal; CMA_TEMP_NO_DISPLAY holds a dash.
     */
    public static final float CMA_TEMP_NO_VALUE = 999;
    public static final String CMA_TEMP_NO_VALUE_STR = "999";
    public static final String CMA_TEMP_NO_DISPLAY = "-";
    public static final long MSG_SHOWING_TIME = 3000;
    /**
     * This is the single character U+FF5E, the full-width tilde, not the ASCII '~', so splitting
     * or searching text on the ASCII tilde does not match it.
     */
    public static final String CMA_RAINFALL_DELIMETER = "\uff5e"; //FF5E
    public static final int CMA_FORECAST_INFO_SIZE = 7;
    public static final String CMA_YES ="是";
    public static final String CMA_NO = "否";
    public static final int CMA_MAP_CITIES_MAX = 3;

//MapActivity
    public static final int SEARCH_TO_MAP = 12400;
    /**
     * SET_TIMEOUT is the base of TIME_EXCEEDED, which in turn is the base of
     * ACTIVITY_FLAG_PREDETAIL_TO_MAP, so changing -81200 shifts both derived values.
     */
    public static final int SET_TIMEOUT = -81200;
    public static final int GOT_ADD_CONDITION = 9010;
    public static final int INSERT_CITY_RESULT = 9011;

    public static final int TIME_EXCEEDED = SET_TIMEOUT-900;//-82100

    /**
     * The trailing numbers in these comments assume LAUNCHER_MAP is -10000; the code follows any
     * change to it, but the comments do not.
     */
    public static final int MAP_LAUNCHER_SEARCH = LAUNCHER_MAP-11100;// -21100
    public static final int MAP_LAUNCHER_ADD = LAUNCHER_MAP-11000; // -21000
    public static final int MAP_TO_PREDETAIL = LAUNCHER_MAP-29900; // -39900
    public static final int MAP_LAUNCHER_DETAIL = LAUNCHER_MAP-73300; // -83300

    /**
     * This is 999, the same number as NOT_ENOUGHT_SPACE_ERR, so code holding only the int cannot
     * tell the two apart.
     */
    public static final int PERMISSION_POPUP = 999;
//DetailsActivity List
    public static final int ACTIVITY_FLAG_DETAIL_TO_LIST= 20999;

    /**
     * Every positive ACTIVITY_FLAG_* value in this class ends in 999 and differs in its leading
     * digits, from 1999 to 61999, and no two of them are equal.
     */
    public static final int ACTIVITY_FLAG_MAIN_TO_LIST = 2999;

//Details
    public static final int ACTIVITY_FLAG_MAIN_DIRECT_ADD= 1999;

//MapActivity
    public static final int ACTIVITY_FLAG_DETAIL_TO_MAP = -52100;
    public static final int ACTIVITY_FLAG_PREDETAIL_TO_MAP = TIME_EXCEEDED+29000; // -53100
    /**
     * A plain literal, unlike the derived flag above it, so it does not move when SET_TIMEOUT
     * changes.
     */
    public static final int ACTIVITY_FLAG_PREDETAIL_ADD_DETAIL = -66600;
//AddActivity
    public static final int ACTIVITY_FLAG_ADD_TO_MAP= 24999;
//AddTo List
    public static final int ACTIVITY_FLAG_MAIN_TO_DETAIL= LAUNCHER_MAP-20000; //-30000
    public static final int ACTIVITY_FLAG_ADD_TO_LIST= 25999;
//SetTo List
    public static final int ACTIVITY_FLAG_DETAIL_TO_SETTINGS= 21999;
//List Toast
    public static final int ACTIVITY_FLAG_ADD_LIST= 11999;
    /**
     * The list toast flags step by 1000, from 11999 to 15999.
     */
    public static final int ACTIVITY_FLAG_DELETE_LIST= 12999;
    public static final int ACTIVITY_FLAG_CHANGE_ORDERS= 13999;
    public static final int ACTIVITY_FLAG_DEFAULT_LOCATION= 14999;
    public static final int ACTIVITY_FLAG_SET_DST= 15999;
//SearchTo List
    public static final int ACTIVITY_FLAG_LIST_TO_SEARCH= 30999;
    public static final int ACTIVITY_FLAG_SEARCH_TO_LIST= 31999;
    public static final int ACTIVITY_FLAG_DETAIL_TO_SEARCH= 32999;
    public static final int ACTIVITY_FLAG_SEARCH_TO_DETAIL= 61999;
    public static final int ACTIVITY_FLAG_ADD_TO_CTYLIST= 26999;

//List Delete Flag
    public static final int ACTIVITY_FLAG_DETAIL_DIRECT_DELETE= 23999;

    /**
     * Two consecutive modes, 4000 and 4001; no other code in this class uses either number.
     */
    public static final int WIDGET_MODE_SERFACE= 4000;
    public static final int WIDGET_MODE_REMOTE= 4001;

//Error codes
    public static final int MCL_CITYNAME_NULL = 7000;

    public static final String WIDGET_IDS_EXTRA = "WIDGET_IDS_EXTRA";

    /**
     * The same text as the platform's package-data-cleared broadcast action, so an exact
     * comparison against that broadcast's action matches.
     */
    public static final String PACKAGE_DATA_CLEARED = "android.intent.action.PACKAGE_DATA_CLEARED";

}
