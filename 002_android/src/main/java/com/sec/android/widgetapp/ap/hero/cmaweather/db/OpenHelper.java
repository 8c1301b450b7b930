/*
 * Defines the SQLite schema of the WeatherClock database and creates, seeds and upgrades it
 * through the SQLiteOpenHelper callbacks. The constants describe four tables: a per-location
 * current-and-forecast table with six forecast days, a per-location hourly table with 40 numbered
 * slots, a table that onCreate seeds with one settings row, and a failure log keyed by time. The
 * table names, column names and the two projection arrays are public and static, so other code can
 * name columns without repeating the strings. onCreate builds all four tables and inserts the
 * settings row inside one transaction, taking defaults from system sales-code properties and app
 * resources. onUpgrade either drops and rebuilds everything for versions below 4 or adds only the
 * log table when coming from version 4.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.db;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemProperties;
import android.text.format.Time;

import com.sec.android.widgetapp.ap.hero.cmaweather.R;
import com.sec.android.widgetapp.ap.hero.cmaweather.WeatherClockApplication;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

/**
 * Extends SQLiteOpenHelper so the framework decides when to call onCreate or onUpgrade. Apart from
 * the stored Context, each instance only carries schema strings that are fixed when the object is
 * built.
 */
public class OpenHelper extends SQLiteOpenHelper {

    /**
     * Database file name handed to SQLiteOpenHelper. Changing it makes the framework open a
     * different, empty file, so every stored location and setting would appear lost and onCreate
     * would run again.
     */
    private static final String DB_NAME = "WeatherClock";
    /**
     * Used only to reach Resources in onCreate and getDefaultAutoRefreshIndex. Both reads happen
     * inside onCreate's try block, so a null context there would be caught and logged, and the
     * creation would roll back instead of crashing the caller.
     */
    private Context context;

    /**
     * version is the schema version the caller expects. SQLiteOpenHelper compares it with the
     * version stored in the file on the first getWritableDatabase or getReadableDatabase call,
     * then runs onCreate for a new file or onUpgrade when the stored version is lower. Nothing is
     * opened in the constructor itself.
     */
    public OpenHelper(Context context, int version) {
        // The null CursorFactory makes the framework use its default cursor class for every query
        // through this helper.
        super(context, DB_NAME, null, version);
        // Stored so that the later callbacks, which only receive the database, can still read
        // carrier-dependent resources.
        this.context = context;
    }

    /**
     * Table names shared by the CREATE statements, the upgrade drops and the seed insert. Renaming
     * one would leave an existing file with a table under the old name, because onUpgrade only
     * drops these exact names and only for versions below 4.
     */
    public static final String WEATHER_INFO_TABLE = "MY_WEATHER_INFO";
    /**
     * Holds one row per location, with up to 40 hourly entries spread side by side as numbered
     * columns rather than stored one row per hour.
     */
    public static final String WEATHER_INFO_TABLE_HOUR = "MY_WEATHER_INFO_HOUR";
    /**
     * The settings table declares no key and no UNIQUE column, so the schema itself does not stop
     * a second row; onCreate inserts exactly one.
     */
    public static final String WEATHER_SETTING_INFO_TABLE = "MY_WEATHER_SETTING_INFO";
    /**
     * Failure log table. onCreate creates it for new databases, and onUpgrade adds it for
     * databases coming from version 4.
     */
    public static final String WEATHER_LOG_TABLE = "MY_WEATHER_LOG";

    /**
     * NAME and STATE appear only in sCurrentWeatherProjections. The CREATE statements in this
     * class declare NAME_CHN, NAME_ENG, STATE_CHN and STATE_ENG instead, so a query against the
     * info table as created here can use the _CHN and _ENG forms but not NAME or STATE.
     */
    public static final String COL_NAME = "NAME";
    public static final String COL_NAME_CHN = "NAME_CHN";
    public static final String COL_NAME_ENG = "NAME_ENG";
    public static final String COL_STATE = "STATE";
    public static final String COL_STATE_CHN = "STATE_CHN";
    public static final String COL_STATE_ENG = "STATE_ENG";
    /**
     * Declared UNIQUE in both the info table and the hourly table. A location string therefore
     * identifies at most one row in each, and a plain insert of a second row with the same value
     * fails with a constraint error instead of adding a duplicate.
     */
    public static final String COL_LOCATION = "LOCATION";
    /**
     * REAL_LOCATION is a separate varchar(128) column, so a row can carry a second location string
     * next to the unique LOCATION key without that second value being constrained.
     */
    public static final String COL_REAL_LOCATION = "REAL_LOCATION";
    /**
     * Latitude and longitude are declared varchar(128), which gives them TEXT affinity in SQLite.
     * Coordinates are therefore stored and compared as text unless the reader converts them.
     */
    public static final String COL_LATITUDE = "LATITUDE";
    public static final String COL_LONGITUDE = "LONGITUDE";
    /**
     * TIMEZONE and SUMMER_TIME are also varchar(128) text, so any offset arithmetic has to happen
     * after reading.
     */
    public static final String COL_TIMEZONE = "TIMEZONE";
    public static final String COL_SUMMER_TIME = "SUMMER_TIME";
    /**
     * TODAY_DATE is varchar(20) text here, while each DATE_n column in the hourly table is
     * integer. A reader must parse each one according to its own table.
     */
    public static final String COL_TODAY_DATE = "TODAY_DATE";
    /**
     * Temperatures use the double type name, which gives them REAL affinity, so fractional values
     * survive storage.
     */
    public static final String COL_TODAY_TEMP = "TODAY_TEMP";
    /**
     * TEMP_SCALE exists in the info table, the hourly table and the settings table. onCreate seeds
     * only the settings copy, with 0 or 1 chosen from the sales code and a resource flag.
     */
    public static final String COL_TEMP_SCALE = "TEMP_SCALE";
    public static final String COL_TODAY_HIGH_TEMP = "TODAY_HIGH_TEMP";
    public static final String COL_TODAY_LOW_TEMP = "TODAY_LOW_TEMP";
    /**
     * Icon numbers, wind direction and wind speed are stored as plain integers, and this class
     * attaches no meaning to their values.
     */
    public static final String COL_TODAY_ICON_NUM = "TODAY_ICON_NUM";
    public static final String COL_TODAY_WEATHER_TEXT = "TODAY_WEATHER_TEXT";
    public static final String COL_TODAY_WEATHER_URL = "TODAY_WEATHER_URL";
    public static final String COL_TODAY_WIND_DIRECTION = "TODAY_WIND_DIRECTION";
    public static final String COL_TODAY_WIND_SPEED = "TODAY_WIND_SPEED";
    /**
     * REALFELL is stored as a double next to the other today temperatures.
     */
    public static final String COL_TODAY_REALFELL = "TODAY_REALFELL";
    /**
     * Sunrise and sunset times are varchar(128) text, not numeric timestamps.
     */
    public static final String COL_TODAY_SUNRISE_TIME = "TODAY_SUNRISE_TIME";
    public static final String COL_TODAY_SUNSET_TIME = "TODAY_SUNSET_TIME";
    /**
     * FORECAST_SIZE is an integer stored beside a fixed set of six day groups. The table has room
     * for exactly six forecast days whatever value this column holds.
     */
    public static final String COL_FORECAST_SIZE = "FORECAST_SIZE";
    /**
     * Each forecast day from ONEDAY to SIXDAY has the same four columns in the same order: high
     * and low as double, icon as integer, URL as varchar(128). Both projection arrays list them in
     * that order too.
     */
    public static final String COL_ONEDAY_HIGH_TEMP = "ONEDAY_HIGH_TEMP";
    public static final String COL_ONEDAY_LOW_TEMP = "ONEDAY_LOW_TEMP";
    public static final String COL_ONEDAY_ICON_NUM = "ONEDAY_ICON_NUM";
    public static final String COL_ONEDAY_URL = "ONEDAY_URL";
    public static final String COL_TWODAY_HIGH_TEMP = "TWODAY_HIGH_TEMP";
    public static final String COL_TWODAY_LOW_TEMP = "TWODAY_LOW_TEMP";
    public static final String COL_TWODAY_ICON_NUM = "TWODAY_ICON_NUM";
    public static final String COL_TWODAY_URL = "TWODAY_URL";
    public static final String COL_THREEDAY_HIGH_TEMP = "THREEDAY_HIGH_TEMP";
    public static final String COL_THREEDAY_LOW_TEMP = "THREEDAY_LOW_TEMP";
    public static final String COL_THREEDAY_ICON_NUM = "THREEDAY_ICON_NUM";
    public static final String COL_THREEDAY_URL = "THREEDAY_URL";
    public static final String COL_FOURDAY_HIGH_TEMP = "FOURDAY_HIGH_TEMP";
    public static final String COL_FOURDAY_LOW_TEMP = "FOURDAY_LOW_TEMP";
    public static final String COL_FOURDAY_ICON_NUM = "FOURDAY_ICON_NUM";
    public static final String COL_FOURDAY_URL = "FOURDAY_URL";
    public static final String COL_FIVEDAY_HIGH_TEMP = "FIVEDAY_HIGH_TEMP";
    public static final String COL_FIVEDAY_LOW_TEMP = "FIVEDAY_LOW_TEMP";
    public static final String COL_FIVEDAY_ICON_NUM = "FIVEDAY_ICON_NUM";
    public static final String COL_FIVEDAY_URL = "FIVEDAY_URL";
    public static final String COL_SIXDAY_HIGH_TEMP = "SIXDAY_HIGH_TEMP";
    public static final String COL_SIXDAY_LOW_TEMP = "SIXDAY_LOW_TEMP";
    public static final String COL_SIXDAY_ICON_NUM = "SIXDAY_ICON_NUM";
    public static final String COL_SIXDAY_URL = "SIXDAY_URL";
    /**
     * IS_SUPPORT_OBSERVE is an integer column placed between TEMP_SCALE and TODAY_DATE in the
     * table and in both projections.
     */
    public static final String COL_IS_SUPPORT_OBSERVE = "IS_SUPPORT_OBSERVE";
    /**
     * UPDATE_DATE is varchar(30) text. In the info table it is followed by the eight precipitation
     * columns; in the hourly table it is the final column, after slot 40.
     */
    public static final String COL_UPDATE_DATE = "UPDATE_DATE";
    /**
     * The four probability columns are integer and the four amount columns below are double, one
     * pair each for rain, snow, hail and overall precipitation. They are the last eight columns of
     * the info table.
     */
    public static final String COL_TODAY_RAIN_PROBABILITY = "TODAY_RAIN_PROBABILITY";
    public static final String COL_TODAY_SNOW_PROBABILITY = "TODAY_SNOW_PROBABILITY";
    public static final String COL_TODAY_HAIL_PROBABILITY = "TODAY_HAIL_PROBABILITY";
    public static final String COL_TODAY_PRECIPITATION_PROBABILITY = "TODAY_PRECIPITATION_PROBABILITY";
    public static final String COL_TODAY_RAIN_AMOUNT = "TODAY_RAIN_AMOUNT";
    public static final String COL_TODAY_SNOW_AMOUNT = "TODAY_SNOW_AMOUNT";
    public static final String COL_TODAY_HAIL_AMOUNT = "TODAY_HAIL_AMOUNT";
    public static final String COL_TODAY_PRECIPITATION_AMOUNT = "TODAY_PRECIPITATION_AMOUNT";

    /**
     * AUTO_REFRESH_TIME receives the auto-refresh index from getDefaultAutoRefreshIndex, not a
     * duration. onCreate turns that index into milliseconds with Util.getInterval only when it
     * computes the next refresh time.
     */
    public static final String COL_AUTO_REFRESH_TIME = "AUTO_REFRESH_TIME";
    /**
     * AUTO_REF_NEXT_TIME is declared with the type name long, which SQLite gives NUMERIC affinity,
     * so whole-number millisecond values are kept as integers. onCreate seeds it with a
     * minute-aligned timestamp or with 0.
     */
    public static final String COL_AUTO_REF_NEXT_TIME = "AUTO_REF_NEXT_TIME";
    public static final String COL_DAEMON_AUTO_REF_NEXT_TIME = "DAEMON_AUTO_REF_NEXT_TIME";
    /**
     * AUTO_SCROLL, REFRESH_ENTERING, CHECK_CURRENT_CITY_LOCATION and NOTIFICATION are integer
     * settings, and the seed row sets all four to 0.
     */
    public static final String COL_AUTO_SCROLL = "AUTO_SCROLL";
    public static final String COL_REFRESH_ENTERING = "REFRESH_ENTERING";
    public static final String COL_CHECK_CURRENT_CITY_LOCATION = "CHECK_CURRENT_CITY_LOCATION";
    public static final String COL_NOTIFICATION = "NOTIFICATION";
    /**
     * NOTIFICATION_SET_TIME is also typed long and is seeded with 0.
     */
    public static final String COL_NOTIFICATION_SET_TIME = "NOTIFICATION_SET_TIME";
    /**
     * LAST_SEL_LOCATION is varchar(128), the only text column in the settings row, and the seed
     * row leaves it NULL.
     */
    public static final String COL_LAST_SEL_LOCATION = "LAST_SEL_LOCATION";
    public static final String COL_PACKAGENAME = "PACKAGENAME";
    public static final String COL_TEMP_SCALE_BASE = "TEMP_SCALE_BASE";
    /**
     * FAIL_LOG is declared varchar(128), but SQLite does not enforce declared lengths, so a longer
     * message is stored whole.
     */
    public static final String COL_FAIL_LOG = "FAIL_LOG";
    /**
     * NOW_TIME is UNIQUE in the log table, so two log rows written with the same time text collide
     * and the second plain insert fails.
     */
    public static final String COL_NOW_TIME = "NOW_TIME";

    /**
     * Per-weather effect switches stored as integers. The seed row turns SUNNY through SCALE_DOWN
     * on with 1 and sets the sensor flag below to 0.
     */
    public static final String COL_EFFECT_SUNNY = "EFFECT_SUNNY";
    public static final String COL_EFFECT_CLOUDY = "EFFECT_CLOUDY";
    public static final String COL_EFFECT_SNOW = "EFFECT_SNOW";
    public static final String COL_EFFECT_RAIN = "EFFECT_RAIN";
    public static final String COL_EFFECT_THUNDER = "EFFECT_THUNDER";
    public static final String COL_EFFECT_BLUR = "EFFECT_BLUR";
    public static final String COL_EFFECT_SCALE_DOWN = "EFFECT_SCALE_DOWN";
    /**
     * The SQL column name is this string value, not the constant's identifier. Existing databases
     * already have a column of this spelling, and onUpgrade never renames columns, so changing the
     * string would break reads on upgraded files.
     */
    public static final String COL_EFFECT_SENSOR = "EFFECT_SEMSOR";

    /**
     * ANIM_CITY_CHANGE is seeded 1, and EFFECT_FPS takes index 6 of the weather_effect_fps
     * resource array.
     */
    public static final String COL_EFFECT_ANIM_CITY_CHANGE = "EFFECT_ANIM_CITY_CHANGE";
    public static final String COL_EFFECT_FPS = "EFFECT_FPS";

    /**
     * Per-weather frame rates, seeded from weather_effect_fps indices 0 to 4 in the order rain,
     * snow, sunny, cloudy, thunder. This is not the order in which the effect switches above are
     * declared.
     */
    public static final String COL_EFFECT_FPS_RAIN = "EFFECT_FPS_RAIN";
    public static final String COL_EFFECT_FPS_SNOW = "EFFECT_FPS_SNOW";
    public static final String COL_EFFECT_FPS_SUNNY = "EFFECT_FPS_SUNNY";
    public static final String COL_EFFECT_FPS_CLOUDY = "EFFECT_FPS_CLOUDY";
    public static final String COL_EFFECT_FPS_THUNDER = "EFFECT_FPS_THUNDER";

    /**
     * Plain create table without IF NOT EXISTS, so running it on a database that already has the
     * log table throws. It runs from onCreate for new files and from onUpgrade only when the old
     * version is exactly 4.
     */
    public static final String CREATE_WEATHER_LOG_TABLE = "create table " + WEATHER_LOG_TABLE + "("
            + COL_NOW_TIME + " varchar(30) UNIQUE, " + COL_FAIL_LOG + " varchar(128));";

    /**
     * Builds the current-and-forecast table with 58 columns. LOCATION is the only constrained
     * column, and no primary key is declared, so rows are addressed by SQLite's implicit rowid or
     * by LOCATION. The statement is an instance field, which onCreate can read because it runs on
     * this helper instance.
     */
    public final String CREATE_WEATHER_INFO_TABLE = "create table " + WEATHER_INFO_TABLE + " ("
            + COL_NAME_CHN + " varchar(128)," + COL_NAME_ENG + " varchar(128)," + COL_STATE_CHN
            + " varchar(128)," + COL_STATE_ENG + " varchar(128)," + COL_LOCATION + " varchar(128) UNIQUE,"
            + COL_TIMEZONE + " varchar(128)," + COL_SUMMER_TIME + " varchar(128), " + COL_LATITUDE
            + " varchar(128)," + COL_LONGITUDE + " varchar(128)," + COL_REAL_LOCATION
            + " varchar(128)," + COL_TEMP_SCALE + " integer,"
            + COL_IS_SUPPORT_OBSERVE + " integer," + COL_TODAY_DATE + " varchar(20)," + COL_TODAY_TEMP
            + " double," + COL_TODAY_HIGH_TEMP + " double," + COL_TODAY_LOW_TEMP + " double,"
            + COL_TODAY_ICON_NUM + " integer," + COL_TODAY_WIND_DIRECTION + " integer,"
            + COL_TODAY_WIND_SPEED + " integer," + COL_TODAY_WEATHER_TEXT + " varchar(128),"
            + COL_TODAY_WEATHER_URL + " varchar(128)," + COL_TODAY_REALFELL + " double, "
            + COL_TODAY_SUNRISE_TIME + " varchar(128)," + COL_TODAY_SUNSET_TIME + " varchar(128)," + COL_FORECAST_SIZE + " integer,"
            + COL_ONEDAY_HIGH_TEMP
            + " double, "
            + COL_ONEDAY_LOW_TEMP
            + " double, "
            + COL_ONEDAY_ICON_NUM + " integer, " + COL_ONEDAY_URL + " varchar(128)," + COL_TWODAY_HIGH_TEMP
            + " double, " + COL_TWODAY_LOW_TEMP + " double, " + COL_TWODAY_ICON_NUM + " integer, "
            + COL_TWODAY_URL + " varchar(128)," + COL_THREEDAY_HIGH_TEMP + " double, "
            + COL_THREEDAY_LOW_TEMP + " double, " + COL_THREEDAY_ICON_NUM + " integer, "
            + COL_THREEDAY_URL + " varchar(128)," + COL_FOURDAY_HIGH_TEMP + " double, "
            + COL_FOURDAY_LOW_TEMP + " double, " + COL_FOURDAY_ICON_NUM + " integer, "
            + COL_FOURDAY_URL + " varchar(128)," + COL_FIVEDAY_HIGH_TEMP + " double, "
            + COL_FIVEDAY_LOW_TEMP + " double, " + COL_FIVEDAY_ICON_NUM + " integer, "
            + COL_FIVEDAY_URL + " varchar(128)," + COL_SIXDAY_HIGH_TEMP + " double, "
            + COL_SIXDAY_LOW_TEMP + " double, " + COL_SIXDAY_ICON_NUM + " integer, "
            + COL_SIXDAY_URL + " varchar(128)," + COL_UPDATE_DATE + " varchar(30),"
            + COL_TODAY_RAIN_PROBABILITY + " integer,"
            + COL_TODAY_SNOW_PROBABILITY + " integer,"
            + COL_TODAY_HAIL_PROBABILITY + " integer,"
            + COL_TODAY_PRECIPITATION_PROBABILITY + " integer,"
            + COL_TODAY_RAIN_AMOUNT + " double,"
            + COL_TODAY_SNOW_AMOUNT + " double,"
            + COL_TODAY_HAIL_AMOUNT + " double,"
            + COL_TODAY_PRECIPITATION_AMOUNT + " double);";

    /**
     * Lists the same 58 columns in the same order as CREATE_WEATHER_INFO_TABLE, so a cursor's
     * column index equals the column's position in the table. Adding a column to the table without
     * adding it here in the same place breaks that correspondence.
     */
    public static String[] sWeatherInfoProjection = new String[] {
            COL_NAME_CHN, COL_NAME_ENG, COL_STATE_CHN, COL_STATE_ENG,
            COL_LOCATION,
            COL_TIMEZONE, COL_SUMMER_TIME, COL_LATITUDE, COL_LONGITUDE, COL_REAL_LOCATION, COL_TEMP_SCALE,
            COL_IS_SUPPORT_OBSERVE, COL_TODAY_DATE, COL_TODAY_TEMP, COL_TODAY_HIGH_TEMP, COL_TODAY_LOW_TEMP, COL_TODAY_ICON_NUM,
            COL_TODAY_WIND_DIRECTION, COL_TODAY_WIND_SPEED, COL_TODAY_WEATHER_TEXT, COL_TODAY_WEATHER_URL, COL_TODAY_REALFELL,
            COL_TODAY_SUNRISE_TIME, COL_TODAY_SUNSET_TIME, COL_FORECAST_SIZE, COL_ONEDAY_HIGH_TEMP, COL_ONEDAY_LOW_TEMP,
            COL_ONEDAY_ICON_NUM, COL_ONEDAY_URL, COL_TWODAY_HIGH_TEMP, COL_TWODAY_LOW_TEMP, COL_TWODAY_ICON_NUM, COL_TWODAY_URL,
            COL_THREEDAY_HIGH_TEMP, COL_THREEDAY_LOW_TEMP, COL_THREEDAY_ICON_NUM, COL_THREEDAY_URL, COL_FOURDAY_HIGH_TEMP,
            COL_FOURDAY_LOW_TEMP, COL_FOURDAY_ICON_NUM, COL_FOURDAY_URL, COL_FIVEDAY_HIGH_TEMP, COL_FIVEDAY_LOW_TEMP,
            COL_FIVEDAY_ICON_NUM, COL_FIVEDAY_URL, COL_SIXDAY_HIGH_TEMP, COL_SIXDAY_LOW_TEMP,
            COL_SIXDAY_ICON_NUM, COL_SIXDAY_URL, COL_UPDATE_DATE, COL_TODAY_RAIN_PROBABILITY, COL_TODAY_SNOW_PROBABILITY,
            COL_TODAY_HAIL_PROBABILITY, COL_TODAY_PRECIPITATION_PROBABILITY, COL_TODAY_RAIN_AMOUNT, COL_TODAY_SNOW_AMOUNT,
            COL_TODAY_HAIL_AMOUNT, COL_TODAY_PRECIPITATION_AMOUNT
    };

    /**
     * Has the same length and order as sWeatherInfoProjection, but NAME and STATE take the first
     * and third positions where the other array has NAME_CHN and STATE_CHN. Any cursor built from
     * it therefore needs a source that provides columns with those two names.
     */
    public static String[] sCurrentWeatherProjections = new String[] {
            COL_NAME, COL_NAME_ENG, COL_STATE, COL_STATE_ENG, COL_LOCATION,
            COL_TIMEZONE, COL_SUMMER_TIME,
            COL_LATITUDE, COL_LONGITUDE, COL_REAL_LOCATION, COL_TEMP_SCALE, COL_IS_SUPPORT_OBSERVE,
            COL_TODAY_DATE, COL_TODAY_TEMP, COL_TODAY_HIGH_TEMP, COL_TODAY_LOW_TEMP,
            COL_TODAY_ICON_NUM, COL_TODAY_WIND_DIRECTION, COL_TODAY_WIND_SPEED,
            COL_TODAY_WEATHER_TEXT, COL_TODAY_WEATHER_URL, COL_TODAY_REALFELL,
            COL_TODAY_SUNRISE_TIME, COL_TODAY_SUNSET_TIME, COL_FORECAST_SIZE, COL_ONEDAY_HIGH_TEMP,
            COL_ONEDAY_LOW_TEMP, COL_ONEDAY_ICON_NUM, COL_ONEDAY_URL,
            COL_TWODAY_HIGH_TEMP, COL_TWODAY_LOW_TEMP, COL_TWODAY_ICON_NUM, COL_TWODAY_URL,
            COL_THREEDAY_HIGH_TEMP, COL_THREEDAY_LOW_TEMP, COL_THREEDAY_ICON_NUM, COL_THREEDAY_URL,
            COL_FOURDAY_HIGH_TEMP, COL_FOURDAY_LOW_TEMP, COL_FOURDAY_ICON_NUM,
            COL_FOURDAY_URL, COL_FIVEDAY_HIGH_TEMP, COL_FIVEDAY_LOW_TEMP,
            COL_FIVEDAY_ICON_NUM, COL_FIVEDAY_URL, COL_SIXDAY_HIGH_TEMP,
            COL_SIXDAY_LOW_TEMP, COL_SIXDAY_ICON_NUM, COL_SIXDAY_URL, COL_UPDATE_DATE, COL_TODAY_RAIN_PROBABILITY, COL_TODAY_SNOW_PROBABILITY,
            COL_TODAY_HAIL_PROBABILITY, COL_TODAY_PRECIPITATION_PROBABILITY, COL_TODAY_RAIN_AMOUNT, COL_TODAY_SNOW_AMOUNT,
            COL_TODAY_HAIL_AMOUNT, COL_TODAY_PRECIPITATION_AMOUNT
    };

    /**
     * Hourly table
     */
    public static final String COL_DATE_1 = "DATE_1";
    /**
     * Slot 1 of the hourly table. Every slot n has the same ten columns: DATE_n and HOUR_n as
     * integer, CURRENT_TEMP_n, HIGH_TEMP_n and LOW_TEMP_n as double, and ICON_NUM_n,
     * RAIN_FORECAST_n, WIND_DIRECTION_n, WIND_FORCE_n and RAIN_OR_SNOW_n as integer.
     */
    public static final String COL_HOUR_1 = "HOUR_1";
    public static final String COL_CURRENT_TEMP_1 = "CURRENT_TEMP_1";
    public static final String COL_HIGH_TEMP_1 = "HIGH_TEMP_1";
    public static final String COL_LOW_TEMP_1 = "LOW_TEMP_1";
    public static final String COL_ICON_NUM_1 = "ICON_NUM_1";
    public static final String COL_RAIN_FORECAST_1 = "RAIN_FORECAST_1";
    public static final String COL_WIND_DIRECTION_1 = "WIND_DIRECTION_1";
    public static final String COL_WIND_FORCE_1 = "WIND_FORCE_1";
    public static final String COL_RAIN_OR_SNOW_1 = "RAIN_OR_SNOW_1";

    /**
     * Slot 2 repeats slot 1's ten columns with suffix 2. The groups continue the same way up to
     * 40, and the numeric suffix is the only thing that tells one slot from another.
     */
    public static final String COL_DATE_2 = "DATE_2";
    public static final String COL_HOUR_2 = "HOUR_2";
    public static final String COL_CURRENT_TEMP_2 = "CURRENT_TEMP_2";
    public static final String COL_HIGH_TEMP_2 = "HIGH_TEMP_2";
    public static final String COL_LOW_TEMP_2 = "LOW_TEMP_2";
    public static final String COL_ICON_NUM_2 = "ICON_NUM_2";
    public static final String COL_RAIN_FORECAST_2 = "RAIN_FORECAST_2";
    public static final String COL_WIND_DIRECTION_2 = "WIND_DIRECTION_2";
    public static final String COL_WIND_FORCE_2 = "WIND_FORCE_2";
    public static final String COL_RAIN_OR_SNOW_2 = "RAIN_OR_SNOW_2";

    public static final String COL_DATE_3 = "DATE_3";
    public static final String COL_HOUR_3 = "HOUR_3";
    public static final String COL_CURRENT_TEMP_3 = "CURRENT_TEMP_3";
    public static final String COL_HIGH_TEMP_3 = "HIGH_TEMP_3";
    public static final String COL_LOW_TEMP_3 = "LOW_TEMP_3";
    public static final String COL_ICON_NUM_3 = "ICON_NUM_3";
    public static final String COL_RAIN_FORECAST_3 = "RAIN_FORECAST_3";
    public static final String COL_WIND_DIRECTION_3 = "WIND_DIRECTION_3";
    public static final String COL_WIND_FORCE_3 = "WIND_FORCE_3";
    public static final String COL_RAIN_OR_SNOW_3 = "RAIN_OR_SNOW_3";

    public static final String COL_DATE_4 = "DATE_4";
    public static final String COL_HOUR_4 = "HOUR_4";
    public static final String COL_CURRENT_TEMP_4 = "CURRENT_TEMP_4";
    public static final String COL_HIGH_TEMP_4 = "HIGH_TEMP_4";
    public static final String COL_LOW_TEMP_4 = "LOW_TEMP_4";
    public static final String COL_ICON_NUM_4 = "ICON_NUM_4";
    public static final String COL_RAIN_FORECAST_4 = "RAIN_FORECAST_4";
    public static final String COL_WIND_DIRECTION_4 = "WIND_DIRECTION_4";
    public static final String COL_WIND_FORCE_4 = "WIND_FORCE_4";
    public static final String COL_RAIN_OR_SNOW_4 = "RAIN_OR_SNOW_4";

    public static final String COL_DATE_5 = "DATE_5";
    public static final String COL_HOUR_5 = "HOUR_5";
    public static final String COL_CURRENT_TEMP_5 = "CURRENT_TEMP_5";
    public static final String COL_HIGH_TEMP_5 = "HIGH_TEMP_5";
    public static final String COL_LOW_TEMP_5 = "LOW_TEMP_5";
    public static final String COL_ICON_NUM_5 = "ICON_NUM_5";
    public static final String COL_RAIN_FORECAST_5 = "RAIN_FORECAST_5";
    public static final String COL_WIND_DIRECTION_5 = "WIND_DIRECTION_5";
    public static final String COL_WIND_FORCE_5 = "WIND_FORCE_5";
    public static final String COL_RAIN_OR_SNOW_5 = "RAIN_OR_SNOW_5";

    public static final String COL_DATE_6 = "DATE_6";
    public static final String COL_HOUR_6 = "HOUR_6";
    public static final String COL_CURRENT_TEMP_6 = "CURRENT_TEMP_6";
    public static final String COL_HIGH_TEMP_6 = "HIGH_TEMP_6";
    public static final String COL_LOW_TEMP_6 = "LOW_TEMP_6";
    public static final String COL_ICON_NUM_6 = "ICON_NUM_6";
    public static final String COL_RAIN_FORECAST_6 = "RAIN_FORECAST_6";
    public static final String COL_WIND_DIRECTION_6 = "WIND_DIRECTION_6";
    public static final String COL_WIND_FORCE_6 = "WIND_FORCE_6";
    public static final String COL_RAIN_OR_SNOW_6 = "RAIN_OR_SNOW_6";

    public static final String COL_DATE_7 = "DATE_7";
    public static final String COL_HOUR_7 = "HOUR_7";
    public static final String COL_CURRENT_TEMP_7 = "CURRENT_TEMP_7";
    public static final String COL_HIGH_TEMP_7 = "HIGH_TEMP_7";
    public static final String COL_LOW_TEMP_7 = "LOW_TEMP_7";
    public static final String COL_ICON_NUM_7 = "ICON_NUM_7";
    public static final String COL_RAIN_FORECAST_7 = "RAIN_FORECAST_7";
    public static final String COL_WIND_DIRECTION_7 = "WIND_DIRECTION_7";
    public static final String COL_WIND_FORCE_7 = "WIND_FORCE_7";
    public static final String COL_RAIN_OR_SNOW_7 = "RAIN_OR_SNOW_7";

    public static final String COL_DATE_8 = "DATE_8";
    public static final String COL_HOUR_8 = "HOUR_8";
    public static final String COL_CURRENT_TEMP_8 = "CURRENT_TEMP_8";
    public static final String COL_HIGH_TEMP_8 = "HIGH_TEMP_8";
    public static final String COL_LOW_TEMP_8 = "LOW_TEMP_8";
    public static final String COL_ICON_NUM_8 = "ICON_NUM_8";
    public static final String COL_RAIN_FORECAST_8 = "RAIN_FORECAST_8";
    public static final String COL_WIND_DIRECTION_8 = "WIND_DIRECTION_8";
    public static final String COL_WIND_FORCE_8 = "WIND_FORCE_8";
    public static final String COL_RAIN_OR_SNOW_8 = "RAIN_OR_SNOW_8";

    public static final String COL_DATE_9 = "DATE_9";
    public static final String COL_HOUR_9 = "HOUR_9";
    public static final String COL_CURRENT_TEMP_9 = "CURRENT_TEMP_9";
    public static final String COL_HIGH_TEMP_9 = "HIGH_TEMP_9";
    public static final String COL_LOW_TEMP_9 = "LOW_TEMP_9";
    public static final String COL_ICON_NUM_9 = "ICON_NUM_9";
    public static final String COL_RAIN_FORECAST_9 = "RAIN_FORECAST_9";
    public static final String COL_WIND_DIRECTION_9 = "WIND_DIRECTION_9";
    public static final String COL_WIND_FORCE_9 = "WIND_FORCE_9";
    public static final String COL_RAIN_OR_SNOW_9 = "RAIN_OR_SNOW_9";

    public static final String COL_DATE_10 = "DATE_10";
    public static final String COL_HOUR_10 = "HOUR_10";
    public static final String COL_CURRENT_TEMP_10 = "CURRENT_TEMP_10";
    public static final String COL_HIGH_TEMP_10 = "HIGH_TEMP_10";
    public static final String COL_LOW_TEMP_10 = "LOW_TEMP_10";
    public static final String COL_ICON_NUM_10 = "ICON_NUM_10";
    public static final String COL_RAIN_FORECAST_10 = "RAIN_FORECAST_10";
    public static final String COL_WIND_DIRECTION_10 = "WIND_DIRECTION_10";
    public static final String COL_WIND_FORCE_10 = "WIND_FORCE_10";
    public static final String COL_RAIN_OR_SNOW_10 = "RAIN_OR_SNOW_10";

    public static final String COL_DATE_11 = "DATE_11";
    public static final String COL_HOUR_11 = "HOUR_11";
    public static final String COL_CURRENT_TEMP_11 = "CURRENT_TEMP_11";
    public static final String COL_HIGH_TEMP_11 = "HIGH_TEMP_11";
    public static final String COL_LOW_TEMP_11 = "LOW_TEMP_11";
    public static final String COL_ICON_NUM_11 = "ICON_NUM_11";
    public static final String COL_RAIN_FORECAST_11 = "RAIN_FORECAST_11";
    public static final String COL_WIND_DIRECTION_11 = "WIND_DIRECTION_11";
    public static final String COL_WIND_FORCE_11 = "WIND_FORCE_11";
    public static final String COL_RAIN_OR_SNOW_11 = "RAIN_OR_SNOW_11";

    public static final String COL_DATE_12 = "DATE_12";
    public static final String COL_HOUR_12 = "HOUR_12";
    public static final String COL_CURRENT_TEMP_12 = "CURRENT_TEMP_12";
    public static final String COL_HIGH_TEMP_12 = "HIGH_TEMP_12";
    public static final String COL_LOW_TEMP_12 = "LOW_TEMP_12";
    public static final String COL_ICON_NUM_12 = "ICON_NUM_12";
    public static final String COL_RAIN_FORECAST_12 = "RAIN_FORECAST_12";
    public static final String COL_WIND_DIRECTION_12 = "WIND_DIRECTION_12";
    public static final String COL_WIND_FORCE_12 = "WIND_FORCE_12";
    public static final String COL_RAIN_OR_SNOW_12 = "RAIN_OR_SNOW_12";

    public static final String COL_DATE_13 = "DATE_13";
    public static final String COL_HOUR_13 = "HOUR_13";
    public static final String COL_CURRENT_TEMP_13 = "CURRENT_TEMP_13";
    public static final String COL_HIGH_TEMP_13 = "HIGH_TEMP_13";
    public static final String COL_LOW_TEMP_13 = "LOW_TEMP_13";
    public static final String COL_ICON_NUM_13 = "ICON_NUM_13";
    public static final String COL_RAIN_FORECAST_13 = "RAIN_FORECAST_13";
    public static final String COL_WIND_DIRECTION_13 = "WIND_DIRECTION_13";
    public static final String COL_WIND_FORCE_13 = "WIND_FORCE_13";
    public static final String COL_RAIN_OR_SNOW_13 = "RAIN_OR_SNOW_13";

    public static final String COL_DATE_14 = "DATE_14";
    public static final String COL_HOUR_14 = "HOUR_14";
    public static final String COL_CURRENT_TEMP_14 = "CURRENT_TEMP_14";
    public static final String COL_HIGH_TEMP_14 = "HIGH_TEMP_14";
    public static final String COL_LOW_TEMP_14 = "LOW_TEMP_14";
    public static final String COL_ICON_NUM_14 = "ICON_NUM_14";
    public static final String COL_RAIN_FORECAST_14 = "RAIN_FORECAST_14";
    public static final String COL_WIND_DIRECTION_14 = "WIND_DIRECTION_14";
    public static final String COL_WIND_FORCE_14 = "WIND_FORCE_14";
    public static final String COL_RAIN_OR_SNOW_14 = "RAIN_OR_SNOW_14";

    public static final String COL_DATE_15 = "DATE_15";
    public static final String COL_HOUR_15 = "HOUR_15";
    public static final String COL_CURRENT_TEMP_15 = "CURRENT_TEMP_15";
    public static final String COL_HIGH_TEMP_15 = "HIGH_TEMP_15";
    public static final String COL_LOW_TEMP_15 = "LOW_TEMP_15";
    public static final String COL_ICON_NUM_15 = "ICON_NUM_15";
    public static final String COL_RAIN_FORECAST_15 = "RAIN_FORECAST_15";
    public static final String COL_WIND_DIRECTION_15 = "WIND_DIRECTION_15";
    public static final String COL_WIND_FORCE_15 = "WIND_FORCE_15";
    public static final String COL_RAIN_OR_SNOW_15 = "RAIN_OR_SNOW_15";

    public static final String COL_DATE_16 = "DATE_16";
    public static final String COL_HOUR_16 = "HOUR_16";
    public static final String COL_CURRENT_TEMP_16 = "CURRENT_TEMP_16";
    public static final String COL_HIGH_TEMP_16 = "HIGH_TEMP_16";
    public static final String COL_LOW_TEMP_16 = "LOW_TEMP_16";
    public static final String COL_ICON_NUM_16 = "ICON_NUM_16";
    public static final String COL_RAIN_FORECAST_16 = "RAIN_FORECAST_16";
    public static final String COL_WIND_DIRECTION_16 = "WIND_DIRECTION_16";
    public static final String COL_WIND_FORCE_16 = "WIND_FORCE_16";
    public static final String COL_RAIN_OR_SNOW_16 = "RAIN_OR_SNOW_16";

    public static final String COL_DATE_17 = "DATE_17";
    public static final String COL_HOUR_17 = "HOUR_17";
    public static final String COL_CURRENT_TEMP_17 = "CURRENT_TEMP_17";
    public static final String COL_HIGH_TEMP_17 = "HIGH_TEMP_17";
    public static final String COL_LOW_TEMP_17 = "LOW_TEMP_17";
    public static final String COL_ICON_NUM_17 = "ICON_NUM_17";
    public static final String COL_RAIN_FORECAST_17 = "RAIN_FORECAST_17";
    public static final String COL_WIND_DIRECTION_17 = "WIND_DIRECTION_17";
    public static final String COL_WIND_FORCE_17 = "WIND_FORCE_17";
    public static final String COL_RAIN_OR_SNOW_17 = "RAIN_OR_SNOW_17";

    public static final String COL_DATE_18 = "DATE_18";
    public static final String COL_HOUR_18 = "HOUR_18";
    public static final String COL_CURRENT_TEMP_18 = "CURRENT_TEMP_18";
    public static final String COL_HIGH_TEMP_18 = "HIGH_TEMP_18";
    public static final String COL_LOW_TEMP_18 = "LOW_TEMP_18";
    public static final String COL_ICON_NUM_18 = "ICON_NUM_18";
    public static final String COL_RAIN_FORECAST_18 = "RAIN_FORECAST_18";
    public static final String COL_WIND_DIRECTION_18 = "WIND_DIRECTION_18";
    public static final String COL_WIND_FORCE_18 = "WIND_FORCE_18";
    public static final String COL_RAIN_OR_SNOW_18 = "RAIN_OR_SNOW_18";

    public static final String COL_DATE_19 = "DATE_19";
    public static final String COL_HOUR_19 = "HOUR_19";
    public static final String COL_CURRENT_TEMP_19 = "CURRENT_TEMP_19";
    public static final String COL_HIGH_TEMP_19 = "HIGH_TEMP_19";
    public static final String COL_LOW_TEMP_19 = "LOW_TEMP_19";
    public static final String COL_ICON_NUM_19 = "ICON_NUM_19";
    public static final String COL_RAIN_FORECAST_19 = "RAIN_FORECAST_19";
    public static final String COL_WIND_DIRECTION_19 = "WIND_DIRECTION_19";
    public static final String COL_WIND_FORCE_19 = "WIND_FORCE_19";
    public static final String COL_RAIN_OR_SNOW_19 = "RAIN_OR_SNOW_19";

    public static final String COL_DATE_20 = "DATE_20";
    public static final String COL_HOUR_20 = "HOUR_20";
    public static final String COL_CURRENT_TEMP_20 = "CURRENT_TEMP_20";
    public static final String COL_HIGH_TEMP_20 = "HIGH_TEMP_20";
    public static final String COL_LOW_TEMP_20 = "LOW_TEMP_20";
    public static final String COL_ICON_NUM_20 = "ICON_NUM_20";
    public static final String COL_RAIN_FORECAST_20 = "RAIN_FORECAST_20";
    public static final String COL_WIND_DIRECTION_20 = "WIND_DIRECTION_20";
    public static final String COL_WIND_FORCE_20 = "WIND_FORCE_20";
    public static final String COL_RAIN_OR_SNOW_20 = "RAIN_OR_SNOW_20";

    public static final String COL_DATE_21 = "DATE_21";
    public static final String COL_HOUR_21 = "HOUR_21";
    public static final String COL_CURRENT_TEMP_21 = "CURRENT_TEMP_21";
    public static final String COL_HIGH_TEMP_21 = "HIGH_TEMP_21";
    public static final String COL_LOW_TEMP_21 = "LOW_TEMP_21";
    public static final String COL_ICON_NUM_21 = "ICON_NUM_21";
    public static final String COL_RAIN_FORECAST_21 = "RAIN_FORECAST_21";
    public static final String COL_WIND_DIRECTION_21 = "WIND_DIRECTION_21";
    public static final String COL_WIND_FORCE_21 = "WIND_FORCE_21";
    public static final String COL_RAIN_OR_SNOW_21 = "RAIN_OR_SNOW_21";

    public static final String COL_DATE_22 = "DATE_22";
    public static final String COL_HOUR_22 = "HOUR_22";
    public static final String COL_CURRENT_TEMP_22 = "CURRENT_TEMP_22";
    public static final String COL_HIGH_TEMP_22 = "HIGH_TEMP_22";
    public static final String COL_LOW_TEMP_22 = "LOW_TEMP_22";
    public static final String COL_ICON_NUM_22 = "ICON_NUM_22";
    public static final String COL_RAIN_FORECAST_22 = "RAIN_FORECAST_22";
    public static final String COL_WIND_DIRECTION_22 = "WIND_DIRECTION_22";
    public static final String COL_WIND_FORCE_22 = "WIND_FORCE_22";
    public static final String COL_RAIN_OR_SNOW_22 = "RAIN_OR_SNOW_22";

    public static final String COL_DATE_23 = "DATE_23";
    public static final String COL_HOUR_23 = "HOUR_23";
    public static final String COL_CURRENT_TEMP_23 = "CURRENT_TEMP_23";
    public static final String COL_HIGH_TEMP_23 = "HIGH_TEMP_23";
    public static final String COL_LOW_TEMP_23 = "LOW_TEMP_23";
    public static final String COL_ICON_NUM_23 = "ICON_NUM_23";
    public static final String COL_RAIN_FORECAST_23 = "RAIN_FORECAST_23";
    public static final String COL_WIND_DIRECTION_23 = "WIND_DIRECTION_23";
    public static final String COL_WIND_FORCE_23 = "WIND_FORCE_23";
    public static final String COL_RAIN_OR_SNOW_23 = "RAIN_OR_SNOW_23";

    public static final String COL_DATE_24 = "DATE_24";
    public static final String COL_HOUR_24 = "HOUR_24";
    public static final String COL_CURRENT_TEMP_24 = "CURRENT_TEMP_24";
    public static final String COL_HIGH_TEMP_24 = "HIGH_TEMP_24";
    public static final String COL_LOW_TEMP_24 = "LOW_TEMP_24";
    public static final String COL_ICON_NUM_24 = "ICON_NUM_24";
    public static final String COL_RAIN_FORECAST_24 = "RAIN_FORECAST_24";
    public static final String COL_WIND_DIRECTION_24 = "WIND_DIRECTION_24";
    public static final String COL_WIND_FORCE_24 = "WIND_FORCE_24";
    public static final String COL_RAIN_OR_SNOW_24 = "RAIN_OR_SNOW_24";

    public static final String COL_DATE_25 = "DATE_25";
    public static final String COL_HOUR_25 = "HOUR_25";
    public static final String COL_CURRENT_TEMP_25 = "CURRENT_TEMP_25";
    public static final String COL_HIGH_TEMP_25 = "HIGH_TEMP_25";
    public static final String COL_LOW_TEMP_25 = "LOW_TEMP_25";
    public static final String COL_ICON_NUM_25 = "ICON_NUM_25";
    public static final String COL_RAIN_FORECAST_25 = "RAIN_FORECAST_25";
    public static final String COL_WIND_DIRECTION_25 = "WIND_DIRECTION_25";
    public static final String COL_WIND_FORCE_25 = "WIND_FORCE_25";
    public static final String COL_RAIN_OR_SNOW_25 = "RAIN_OR_SNOW_25";

    public static final String COL_DATE_26 = "DATE_26";
    public static final String COL_HOUR_26 = "HOUR_26";
    public static final String COL_CURRENT_TEMP_26 = "CURRENT_TEMP_26";
    public static final String COL_HIGH_TEMP_26 = "HIGH_TEMP_26";
    public static final String COL_LOW_TEMP_26 = "LOW_TEMP_26";
    public static final String COL_ICON_NUM_26 = "ICON_NUM_26";
    public static final String COL_RAIN_FORECAST_26 = "RAIN_FORECAST_26";
    public static final String COL_WIND_DIRECTION_26 = "WIND_DIRECTION_26";
    public static final String COL_WIND_FORCE_26 = "WIND_FORCE_26";
    public static final String COL_RAIN_OR_SNOW_26 = "RAIN_OR_SNOW_26";

    public static final String COL_DATE_27 = "DATE_27";
    public static final String COL_HOUR_27 = "HOUR_27";
    public static final String COL_CURRENT_TEMP_27 = "CURRENT_TEMP_27";
    public static final String COL_HIGH_TEMP_27 = "HIGH_TEMP_27";
    public static final String COL_LOW_TEMP_27 = "LOW_TEMP_27";
    public static final String COL_ICON_NUM_27 = "ICON_NUM_27";
    public static final String COL_RAIN_FORECAST_27 = "RAIN_FORECAST_27";
    public static final String COL_WIND_DIRECTION_27 = "WIND_DIRECTION_27";
    public static final String COL_WIND_FORCE_27 = "WIND_FORCE_27";
    public static final String COL_RAIN_OR_SNOW_27 = "RAIN_OR_SNOW_27";

    public static final String COL_DATE_28 = "DATE_28";
    public static final String COL_HOUR_28 = "HOUR_28";
    public static final String COL_CURRENT_TEMP_28 = "CURRENT_TEMP_28";
    public static final String COL_HIGH_TEMP_28 = "HIGH_TEMP_28";
    public static final String COL_LOW_TEMP_28 = "LOW_TEMP_28";
    public static final String COL_ICON_NUM_28 = "ICON_NUM_28";
    public static final String COL_RAIN_FORECAST_28 = "RAIN_FORECAST_28";
    public static final String COL_WIND_DIRECTION_28 = "WIND_DIRECTION_28";
    public static final String COL_WIND_FORCE_28 = "WIND_FORCE_28";
    public static final String COL_RAIN_OR_SNOW_28 = "RAIN_OR_SNOW_28";

    public static final String COL_DATE_29 = "DATE_29";
    public static final String COL_HOUR_29 = "HOUR_29";
    public static final String COL_CURRENT_TEMP_29 = "CURRENT_TEMP_29";
    public static final String COL_HIGH_TEMP_29 = "HIGH_TEMP_29";
    public static final String COL_LOW_TEMP_29 = "LOW_TEMP_29";
    public static final String COL_ICON_NUM_29 = "ICON_NUM_29";
    public static final String COL_RAIN_FORECAST_29 = "RAIN_FORECAST_29";
    public static final String COL_WIND_DIRECTION_29 = "WIND_DIRECTION_29";
    public static final String COL_WIND_FORCE_29 = "WIND_FORCE_29";
    public static final String COL_RAIN_OR_SNOW_29 = "RAIN_OR_SNOW_29";

    public static final String COL_DATE_30 = "DATE_30";
    public static final String COL_HOUR_30 = "HOUR_30";
    public static final String COL_CURRENT_TEMP_30 = "CURRENT_TEMP_30";
    public static final String COL_HIGH_TEMP_30 = "HIGH_TEMP_30";
    public static final String COL_LOW_TEMP_30 = "LOW_TEMP_30";
    public static final String COL_ICON_NUM_30 = "ICON_NUM_30";
    public static final String COL_RAIN_FORECAST_30 = "RAIN_FORECAST_30";
    public static final String COL_WIND_DIRECTION_30 = "WIND_DIRECTION_30";
    public static final String COL_WIND_FORCE_30 = "WIND_FORCE_30";
    public static final String COL_RAIN_OR_SNOW_30 = "RAIN_OR_SNOW_30";

    public static final String COL_DATE_31 = "DATE_31";
    public static final String COL_HOUR_31 = "HOUR_31";
    public static final String COL_CURRENT_TEMP_31 = "CURRENT_TEMP_31";
    public static final String COL_HIGH_TEMP_31 = "HIGH_TEMP_31";
    public static final String COL_LOW_TEMP_31 = "LOW_TEMP_31";
    public static final String COL_ICON_NUM_31 = "ICON_NUM_31";
    public static final String COL_RAIN_FORECAST_31 = "RAIN_FORECAST_31";
    public static final String COL_WIND_DIRECTION_31 = "WIND_DIRECTION_31";
    public static final String COL_WIND_FORCE_31 = "WIND_FORCE_31";
    public static final String COL_RAIN_OR_SNOW_31 = "RAIN_OR_SNOW_31";

    public static final String COL_DATE_32 = "DATE_32";
    public static final String COL_HOUR_32 = "HOUR_32";
    public static final String COL_CURRENT_TEMP_32 = "CURRENT_TEMP_32";
    public static final String COL_HIGH_TEMP_32 = "HIGH_TEMP_32";
    public static final String COL_LOW_TEMP_32 = "LOW_TEMP_32";
    public static final String COL_ICON_NUM_32 = "ICON_NUM_32";
    public static final String COL_RAIN_FORECAST_32 = "RAIN_FORECAST_32";
    public static final String COL_WIND_DIRECTION_32 = "WIND_DIRECTION_32";
    public static final String COL_WIND_FORCE_32 = "WIND_FORCE_32";
    public static final String COL_RAIN_OR_SNOW_32 = "RAIN_OR_SNOW_32";

    public static final String COL_DATE_33 = "DATE_33";
    public static final String COL_HOUR_33 = "HOUR_33";
    public static final String COL_CURRENT_TEMP_33 = "CURRENT_TEMP_33";
    public static final String COL_HIGH_TEMP_33 = "HIGH_TEMP_33";
    public static final String COL_LOW_TEMP_33 = "LOW_TEMP_33";
    public static final String COL_ICON_NUM_33 = "ICON_NUM_33";
    public static final String COL_RAIN_FORECAST_33 = "RAIN_FORECAST_33";
    public static final String COL_WIND_DIRECTION_33 = "WIND_DIRECTION_33";
    public static final String COL_WIND_FORCE_33 = "WIND_FORCE_33";
    public static final String COL_RAIN_OR_SNOW_33 = "RAIN_OR_SNOW_33";

    public static final String COL_DATE_34 = "DATE_34";
    public static final String COL_HOUR_34 = "HOUR_34";
    public static final String COL_CURRENT_TEMP_34 = "CURRENT_TEMP_34";
    public static final String COL_HIGH_TEMP_34 = "HIGH_TEMP_34";
    public static final String COL_LOW_TEMP_34 = "LOW_TEMP_34";
    public static final String COL_ICON_NUM_34 = "ICON_NUM_34";
    public static final String COL_RAIN_FORECAST_34 = "RAIN_FORECAST_34";
    public static final String COL_WIND_DIRECTION_34 = "WIND_DIRECTION_34";
    public static final String COL_WIND_FORCE_34 = "WIND_FORCE_34";
    public static final String COL_RAIN_OR_SNOW_34 = "RAIN_OR_SNOW_34";

    public static final String COL_DATE_35 = "DATE_35";
    public static final String COL_HOUR_35 = "HOUR_35";
    public static final String COL_CURRENT_TEMP_35 = "CURRENT_TEMP_35";
    public static final String COL_HIGH_TEMP_35 = "HIGH_TEMP_35";
    public static final String COL_LOW_TEMP_35 = "LOW_TEMP_35";
    public static final String COL_ICON_NUM_35 = "ICON_NUM_35";
    public static final String COL_RAIN_FORECAST_35 = "RAIN_FORECAST_35";
    public static final String COL_WIND_DIRECTION_35 = "WIND_DIRECTION_35";
    public static final String COL_WIND_FORCE_35 = "WIND_FORCE_35";
    public static final String COL_RAIN_OR_SNOW_35 = "RAIN_OR_SNOW_35";

    public static final String COL_DATE_36 = "DATE_36";
    public static final String COL_HOUR_36 = "HOUR_36";
    public static final String COL_CURRENT_TEMP_36 = "CURRENT_TEMP_36";
    public static final String COL_HIGH_TEMP_36 = "HIGH_TEMP_36";
    public static final String COL_LOW_TEMP_36 = "LOW_TEMP_36";
    public static final String COL_ICON_NUM_36 = "ICON_NUM_36";
    public static final String COL_RAIN_FORECAST_36 = "RAIN_FORECAST_36";
    public static final String COL_WIND_DIRECTION_36 = "WIND_DIRECTION_36";
    public static final String COL_WIND_FORCE_36 = "WIND_FORCE_36";
    public static final String COL_RAIN_OR_SNOW_36 = "RAIN_OR_SNOW_36";

    public static final String COL_DATE_37 = "DATE_37";
    public static final String COL_HOUR_37 = "HOUR_37";
    public static final String COL_CURRENT_TEMP_37 = "CURRENT_TEMP_37";
    public static final String COL_HIGH_TEMP_37 = "HIGH_TEMP_37";
    public static final String COL_LOW_TEMP_37 = "LOW_TEMP_37";
    public static final String COL_ICON_NUM_37 = "ICON_NUM_37";
    public static final String COL_RAIN_FORECAST_37 = "RAIN_FORECAST_37";
    public static final String COL_WIND_DIRECTION_37 = "WIND_DIRECTION_37";
    public static final String COL_WIND_FORCE_37 = "WIND_FORCE_37";
    public static final String COL_RAIN_OR_SNOW_37 = "RAIN_OR_SNOW_37";

    public static final String COL_DATE_38 = "DATE_38";
    public static final String COL_HOUR_38 = "HOUR_38";
    public static final String COL_CURRENT_TEMP_38 = "CURRENT_TEMP_38";
    public static final String COL_HIGH_TEMP_38 = "HIGH_TEMP_38";
    public static final String COL_LOW_TEMP_38 = "LOW_TEMP_38";
    public static final String COL_ICON_NUM_38 = "ICON_NUM_38";
    public static final String COL_RAIN_FORECAST_38 = "RAIN_FORECAST_38";
    public static final String COL_WIND_DIRECTION_38 = "WIND_DIRECTION_38";
    public static final String COL_WIND_FORCE_38 = "WIND_FORCE_38";
    public static final String COL_RAIN_OR_SNOW_38 = "RAIN_OR_SNOW_38";

    public static final String COL_DATE_39 = "DATE_39";
    public static final String COL_HOUR_39 = "HOUR_39";
    public static final String COL_CURRENT_TEMP_39 = "CURRENT_TEMP_39";
    public static final String COL_HIGH_TEMP_39 = "HIGH_TEMP_39";
    public static final String COL_LOW_TEMP_39 = "LOW_TEMP_39";
    public static final String COL_ICON_NUM_39 = "ICON_NUM_39";
    public static final String COL_RAIN_FORECAST_39 = "RAIN_FORECAST_39";
    public static final String COL_WIND_DIRECTION_39 = "WIND_DIRECTION_39";
    public static final String COL_WIND_FORCE_39 = "WIND_FORCE_39";
    public static final String COL_RAIN_OR_SNOW_39 = "RAIN_OR_SNOW_39";

    /**
     * Slot 40 is the last group. The hourly CREATE statement stops here, so the table has no
     * columns for a 41st hourly entry.
     */
    public static final String COL_DATE_40 = "DATE_40";
    public static final String COL_HOUR_40 = "HOUR_40";
    public static final String COL_CURRENT_TEMP_40 = "CURRENT_TEMP_40";
    public static final String COL_HIGH_TEMP_40 = "HIGH_TEMP_40";
    public static final String COL_LOW_TEMP_40 = "LOW_TEMP_40";
    public static final String COL_ICON_NUM_40 = "ICON_NUM_40";
    public static final String COL_RAIN_FORECAST_40 = "RAIN_FORECAST_40";
    public static final String COL_WIND_DIRECTION_40 = "WIND_DIRECTION_40";
    public static final String COL_WIND_FORCE_40 = "WIND_FORCE_40";
    public static final String COL_RAIN_OR_SNOW_40 = "RAIN_OR_SNOW_40";

    /**
     * Builds the hourly table: LOCATION (UNIQUE) and TEMP_SCALE, then 40 slots of ten columns
     * each, then UPDATE_DATE, for 403 columns in all. Adding a slot needs new constants and new
     * text here, and existing files keep the old column set, because no upgrade path alters this
     * table except by dropping it for versions below 4.
     */
    public static final String CREATE_WEATHER_INFO_TABLE_HOUR = "create table " + WEATHER_INFO_TABLE_HOUR
            + "(" + COL_LOCATION + " varchar(128) UNIQUE, " + COL_TEMP_SCALE + " integer, " + COL_DATE_1 + " integer, "
            + COL_HOUR_1 + " integer, " + COL_CURRENT_TEMP_1 + " double, " + COL_HIGH_TEMP_1 + " double, " + COL_LOW_TEMP_1 + " double, "
            + COL_ICON_NUM_1 + " integer, " + COL_RAIN_FORECAST_1 + " integer, " + COL_WIND_DIRECTION_1 + " integer, "
            + COL_WIND_FORCE_1 + " integer, " + COL_RAIN_OR_SNOW_1 + " integer, "
            + COL_DATE_2 + " integer, " + COL_HOUR_2 + " integer, " + COL_CURRENT_TEMP_2 + " double, " + COL_HIGH_TEMP_2 + " double, " + COL_LOW_TEMP_2 + " double, "
            + COL_ICON_NUM_2 + " integer, " + COL_RAIN_FORECAST_2 + " integer, " + COL_WIND_DIRECTION_2 + " integer, "
            + COL_WIND_FORCE_2 + " integer, " + COL_RAIN_OR_SNOW_2 + " integer, "
            + COL_DATE_3 + " integer, " + COL_HOUR_3 + " integer, " + COL_CURRENT_TEMP_3 + " double, " + COL_HIGH_TEMP_3 + " double, " + COL_LOW_TEMP_3 + " double, "
            + COL_ICON_NUM_3 + " integer, " + COL_RAIN_FORECAST_3 + " integer, " + COL_WIND_DIRECTION_3 + " integer, "
            + COL_WIND_FORCE_3 + " integer, " + COL_RAIN_OR_SNOW_3 + " integer, "
            + COL_DATE_4 + " integer, " + COL_HOUR_4 + " integer, " + COL_CURRENT_TEMP_4 + " double, " + COL_HIGH_TEMP_4 + " double, " + COL_LOW_TEMP_4 + " double, "
            + COL_ICON_NUM_4 + " integer, " + COL_RAIN_FORECAST_4 + " integer, " + COL_WIND_DIRECTION_4 + " integer, "
            + COL_WIND_FORCE_4 + " integer, " + COL_RAIN_OR_SNOW_4 + " integer, "
            + COL_DATE_5 + " integer, " + COL_HOUR_5 + " integer, " + COL_CURRENT_TEMP_5 + " double, " + COL_HIGH_TEMP_5 + " double, " + COL_LOW_TEMP_5 + " double, "
            + COL_ICON_NUM_5 + " integer, " + COL_RAIN_FORECAST_5 + " integer, " + COL_WIND_DIRECTION_5 + " integer, "
            + COL_WIND_FORCE_5 + " integer, " + COL_RAIN_OR_SNOW_5 + " integer, "
            + COL_DATE_6 + " integer, " + COL_HOUR_6 + " integer, " + COL_CURRENT_TEMP_6 + " double, " + COL_HIGH_TEMP_6 + " double, " + COL_LOW_TEMP_6 + " double, "
            + COL_ICON_NUM_6 + " integer, " + COL_RAIN_FORECAST_6 + " integer, " + COL_WIND_DIRECTION_6 + " integer, "
            + COL_WIND_FORCE_6 + " integer, " + COL_RAIN_OR_SNOW_6 + " integer, "
            + COL_DATE_7 + " integer, " + COL_HOUR_7 + " integer, " + COL_CURRENT_TEMP_7 + " double, " + COL_HIGH_TEMP_7 + " double, " + COL_LOW_TEMP_7 + " double, "
            + COL_ICON_NUM_7 + " integer, " + COL_RAIN_FORECAST_7 + " integer, " + COL_WIND_DIRECTION_7 + " integer, "
            + COL_WIND_FORCE_7 + " integer, " + COL_RAIN_OR_SNOW_7 + " integer, "
            + COL_DATE_8 + " integer, " + COL_HOUR_8 + " integer, " + COL_CURRENT_TEMP_8 + " double, " + COL_HIGH_TEMP_8 + " double, " + COL_LOW_TEMP_8 + " double, "
            + COL_ICON_NUM_8 + " integer, " + COL_RAIN_FORECAST_8 + " integer, " + COL_WIND_DIRECTION_8 + " integer, "
            + COL_WIND_FORCE_8 + " integer, " + COL_RAIN_OR_SNOW_8 + " integer, "
            + COL_DATE_9 + " integer, " + COL_HOUR_9 + " integer, " + COL_CURRENT_TEMP_9 + " double, " + COL_HIGH_TEMP_9 + " double, " + COL_LOW_TEMP_9 + " double, "
            + COL_ICON_NUM_9 + " integer, " + COL_RAIN_FORECAST_9 + " integer, " + COL_WIND_DIRECTION_9 + " integer, "
            + COL_WIND_FORCE_9 + " integer, " + COL_RAIN_OR_SNOW_9 + " integer, "
            + COL_DATE_10 + " integer, " + COL_HOUR_10 + " integer, " + COL_CURRENT_TEMP_10 + " double, " + COL_HIGH_TEMP_10 + " double, " + COL_LOW_TEMP_10 + " double, "
            + COL_ICON_NUM_10 + " integer, " + COL_RAIN_FORECAST_10 + " integer, " + COL_WIND_DIRECTION_10 + " integer, "
            + COL_WIND_FORCE_10 + " integer, " + COL_RAIN_OR_SNOW_10 + " integer, "
            + COL_DATE_11 + " integer, " + COL_HOUR_11 + " integer, " + COL_CURRENT_TEMP_11 + " double, " + COL_HIGH_TEMP_11 + " double, " + COL_LOW_TEMP_11 + " double, "
            + COL_ICON_NUM_11 + " integer, " + COL_RAIN_FORECAST_11 + " integer, " + COL_WIND_DIRECTION_11 + " integer, "
            + COL_WIND_FORCE_11 + " integer, " + COL_RAIN_OR_SNOW_11 + " integer, "
            + COL_DATE_12 + " integer, " + COL_HOUR_12 + " integer, " + COL_CURRENT_TEMP_12 + " double, " + COL_HIGH_TEMP_12 + " double, " + COL_LOW_TEMP_12 + " double, "
            + COL_ICON_NUM_12 + " integer, " + COL_RAIN_FORECAST_12 + " integer, " + COL_WIND_DIRECTION_12 + " integer, "
            + COL_WIND_FORCE_12 + " integer, " + COL_RAIN_OR_SNOW_12 + " integer, "
            + COL_DATE_13 + " integer, " + COL_HOUR_13 + " integer, " + COL_CURRENT_TEMP_13 + " double, " + COL_HIGH_TEMP_13 + " double, " + COL_LOW_TEMP_13 + " double, "
            + COL_ICON_NUM_13 + " integer, " + COL_RAIN_FORECAST_13 + " integer, " + COL_WIND_DIRECTION_13 + " integer, "
            + COL_WIND_FORCE_13 + " integer, " + COL_RAIN_OR_SNOW_13 + " integer, "
            + COL_DATE_14 + " integer, " + COL_HOUR_14 + " integer, " + COL_CURRENT_TEMP_14 + " double, " + COL_HIGH_TEMP_14 + " double, " + COL_LOW_TEMP_14 + " double, "
            + COL_ICON_NUM_14 + " integer, " + COL_RAIN_FORECAST_14 + " integer, " + COL_WIND_DIRECTION_14 + " integer, "
            + COL_WIND_FORCE_14 + " integer, " + COL_RAIN_OR_SNOW_14 + " integer, "
            + COL_DATE_15 + " integer, " + COL_HOUR_15 + " integer, " + COL_CURRENT_TEMP_15 + " double, " + COL_HIGH_TEMP_15 + " double, " + COL_LOW_TEMP_15 + " double, "
            + COL_ICON_NUM_15 + " integer, " + COL_RAIN_FORECAST_15 + " integer, " + COL_WIND_DIRECTION_15 + " integer, "
            + COL_WIND_FORCE_15 + " integer, " + COL_RAIN_OR_SNOW_15 + " integer, "
            + COL_DATE_16 + " integer, " + COL_HOUR_16 + " integer, " + COL_CURRENT_TEMP_16 + " double, " + COL_HIGH_TEMP_16 + " double, " + COL_LOW_TEMP_16 + " double, "
            + COL_ICON_NUM_16 + " integer, " + COL_RAIN_FORECAST_16 + " integer, " + COL_WIND_DIRECTION_16 + " integer, "
            + COL_WIND_FORCE_16 + " integer, " + COL_RAIN_OR_SNOW_16 + " integer, "
            + COL_DATE_17 + " integer, " + COL_HOUR_17 + " integer, " + COL_CURRENT_TEMP_17 + " double, " + COL_HIGH_TEMP_17 + " double, " + COL_LOW_TEMP_17 + " double, "
            + COL_ICON_NUM_17 + " integer, " + COL_RAIN_FORECAST_17 + " integer, " + COL_WIND_DIRECTION_17 + " integer, "
            + COL_WIND_FORCE_17 + " integer, " + COL_RAIN_OR_SNOW_17 + " integer, "
            + COL_DATE_18 + " integer, " + COL_HOUR_18 + " integer, " + COL_CURRENT_TEMP_18 + " double, " + COL_HIGH_TEMP_18 + " double, " + COL_LOW_TEMP_18 + " double, "
            + COL_ICON_NUM_18 + " integer, " + COL_RAIN_FORECAST_18 + " integer, " + COL_WIND_DIRECTION_18 + " integer, "
            + COL_WIND_FORCE_18 + " integer, " + COL_RAIN_OR_SNOW_18 + " integer, "
            + COL_DATE_19 + " integer, " + COL_HOUR_19 + " integer, " + COL_CURRENT_TEMP_19 + " double, " + COL_HIGH_TEMP_19 + " double, " + COL_LOW_TEMP_19 + " double, "
            + COL_ICON_NUM_19 + " integer, " + COL_RAIN_FORECAST_19 + " integer, " + COL_WIND_DIRECTION_19 + " integer, "
            + COL_WIND_FORCE_19 + " integer, " + COL_RAIN_OR_SNOW_19 + " integer, "
            + COL_DATE_20 + " integer, " + COL_HOUR_20 + " integer, " + COL_CURRENT_TEMP_20 + " double, " + COL_HIGH_TEMP_20 + " double, " + COL_LOW_TEMP_20 + " double, "
            + COL_ICON_NUM_20 + " integer, " + COL_RAIN_FORECAST_20 + " integer, " + COL_WIND_DIRECTION_20 + " integer, "
            + COL_WIND_FORCE_20 + " integer, " + COL_RAIN_OR_SNOW_20 + " integer, "
            + COL_DATE_21 + " integer, " + COL_HOUR_21 + " integer, " + COL_CURRENT_TEMP_21 + " double, " + COL_HIGH_TEMP_21 + " double, " + COL_LOW_TEMP_21 + " double, "
            + COL_ICON_NUM_21 + " integer, " + COL_RAIN_FORECAST_21 + " integer, " + COL_WIND_DIRECTION_21 + " integer, "
            + COL_WIND_FORCE_21 + " integer, " + COL_RAIN_OR_SNOW_21 + " integer, "
            + COL_DATE_22 + " integer, " + COL_HOUR_22 + " integer, " + COL_CURRENT_TEMP_22 + " double, " + COL_HIGH_TEMP_22 + " double, " + COL_LOW_TEMP_22 + " double, "
            + COL_ICON_NUM_22 + " integer, " + COL_RAIN_FORECAST_22 + " integer, " + COL_WIND_DIRECTION_22 + " integer, "
            + COL_WIND_FORCE_22 + " integer, " + COL_RAIN_OR_SNOW_22 + " integer, "
            + COL_DATE_23 + " integer, " + COL_HOUR_23 + " integer, " + COL_CURRENT_TEMP_23 + " double, " + COL_HIGH_TEMP_23 + " double, " + COL_LOW_TEMP_23 + " double, "
            + COL_ICON_NUM_23 + " integer, " + COL_RAIN_FORECAST_23 + " integer, " + COL_WIND_DIRECTION_23 + " integer, "
            + COL_WIND_FORCE_23 + " integer, " + COL_RAIN_OR_SNOW_23 + " integer, "
            + COL_DATE_24 + " integer, " + COL_HOUR_24 + " integer, " + COL_CURRENT_TEMP_24 + " double, " + COL_HIGH_TEMP_24 + " double, " + COL_LOW_TEMP_24 + " double, "
            + COL_ICON_NUM_24 + " integer, " + COL_RAIN_FORECAST_24 + " integer, " + COL_WIND_DIRECTION_24 + " integer, "
            + COL_WIND_FORCE_24 + " integer, " + COL_RAIN_OR_SNOW_24 + " integer, "
            + COL_DATE_25 + " integer, " + COL_HOUR_25 + " integer, " + COL_CURRENT_TEMP_25 + " double, " + COL_HIGH_TEMP_25 + " double, " + COL_LOW_TEMP_25 + " double, "
            + COL_ICON_NUM_25 + " integer, " + COL_RAIN_FORECAST_25 + " integer, " + COL_WIND_DIRECTION_25 + " integer, "
            + COL_WIND_FORCE_25 + " integer, " + COL_RAIN_OR_SNOW_25 + " integer, "
            + COL_DATE_26 + " integer, " + COL_HOUR_26 + " integer, " + COL_CURRENT_TEMP_26 + " double, " + COL_HIGH_TEMP_26 + " double, " + COL_LOW_TEMP_26 + " double, "
            + COL_ICON_NUM_26 + " integer, " + COL_RAIN_FORECAST_26 + " integer, " + COL_WIND_DIRECTION_26 + " integer, "
            + COL_WIND_FORCE_26 + " integer, " + COL_RAIN_OR_SNOW_26 + " integer, "
            + COL_DATE_27 + " integer, " + COL_HOUR_27 + " integer, " + COL_CURRENT_TEMP_27 + " double, " + COL_HIGH_TEMP_27 + " double, " + COL_LOW_TEMP_27 + " double, "
            + COL_ICON_NUM_27 + " integer, " + COL_RAIN_FORECAST_27 + " integer, " + COL_WIND_DIRECTION_27 + " integer, "
            + COL_WIND_FORCE_27 + " integer, " + COL_RAIN_OR_SNOW_27 + " integer, "
            + COL_DATE_28 + " integer, " + COL_HOUR_28 + " integer, " + COL_CURRENT_TEMP_28 + " double, " + COL_HIGH_TEMP_28 + " double, " + COL_LOW_TEMP_28 + " double, "
            + COL_ICON_NUM_28 + " integer, " + COL_RAIN_FORECAST_28 + " integer, " + COL_WIND_DIRECTION_28 + " integer, "
            + COL_WIND_FORCE_28 + " integer, " + COL_RAIN_OR_SNOW_28 + " integer, "
            + COL_DATE_29 + " integer, " + COL_HOUR_29 + " integer, " + COL_CURRENT_TEMP_29 + " double, " + COL_HIGH_TEMP_29 + " double, " + COL_LOW_TEMP_29 + " double, "
            + COL_ICON_NUM_29 + " integer, " + COL_RAIN_FORECAST_29 + " integer, " + COL_WIND_DIRECTION_29 + " integer, "
            + COL_WIND_FORCE_29 + " integer, " + COL_RAIN_OR_SNOW_29 + " integer, "
            + COL_DATE_30 + " integer, " + COL_HOUR_30 + " integer, " + COL_CURRENT_TEMP_30 + " double, " + COL_HIGH_TEMP_30 + " double, " + COL_LOW_TEMP_30 + " double, "
            + COL_ICON_NUM_30 + " integer, " + COL_RAIN_FORECAST_30 + " integer, " + COL_WIND_DIRECTION_30 + " integer, "
            + COL_WIND_FORCE_30 + " integer, " + COL_RAIN_OR_SNOW_30 + " integer, "
            + COL_DATE_31 + " integer, " + COL_HOUR_31 + " integer, " + COL_CURRENT_TEMP_31 + " double, " + COL_HIGH_TEMP_31 + " double, " + COL_LOW_TEMP_31 + " double, "
            + COL_ICON_NUM_31 + " integer, " + COL_RAIN_FORECAST_31 + " integer, " + COL_WIND_DIRECTION_31 + " integer, "
            + COL_WIND_FORCE_31 + " integer, " + COL_RAIN_OR_SNOW_31 + " integer, "
            + COL_DATE_32 + " integer, " + COL_HOUR_32 + " integer, " + COL_CURRENT_TEMP_32 + " double, " + COL_HIGH_TEMP_32 + " double, " + COL_LOW_TEMP_32 + " double, "
            + COL_ICON_NUM_32 + " integer, " + COL_RAIN_FORECAST_32 + " integer, " + COL_WIND_DIRECTION_32 + " integer, "
            + COL_WIND_FORCE_32 + " integer, " + COL_RAIN_OR_SNOW_32 + " integer, "
            + COL_DATE_33 + " integer, " + COL_HOUR_33 + " integer, " + COL_CURRENT_TEMP_33 + " double, " + COL_HIGH_TEMP_33 + " double, " + COL_LOW_TEMP_33 + " double, "
            + COL_ICON_NUM_33 + " integer, " + COL_RAIN_FORECAST_33 + " integer, " + COL_WIND_DIRECTION_33 + " integer, "
            + COL_WIND_FORCE_33 + " integer, " + COL_RAIN_OR_SNOW_33 + " integer, "
            + COL_DATE_34 + " integer, " + COL_HOUR_34 + " integer, " + COL_CURRENT_TEMP_34 + " double, " + COL_HIGH_TEMP_34 + " double, " + COL_LOW_TEMP_34 + " double, "
            + COL_ICON_NUM_34 + " integer, " + COL_RAIN_FORECAST_34 + " integer, " + COL_WIND_DIRECTION_34 + " integer, "
            + COL_WIND_FORCE_34 + " integer, " + COL_RAIN_OR_SNOW_34 + " integer, "
            + COL_DATE_35 + " integer, " + COL_HOUR_35 + " integer, " + COL_CURRENT_TEMP_35 + " double, " + COL_HIGH_TEMP_35 + " double, " + COL_LOW_TEMP_35 + " double, "
            + COL_ICON_NUM_35 + " integer, " + COL_RAIN_FORECAST_35 + " integer, " + COL_WIND_DIRECTION_35 + " integer, "
            + COL_WIND_FORCE_35 + " integer, " + COL_RAIN_OR_SNOW_35 + " integer, "
            + COL_DATE_36 + " integer, " + COL_HOUR_36 + " integer, " + COL_CURRENT_TEMP_36 + " double, " + COL_HIGH_TEMP_36 + " double, " + COL_LOW_TEMP_36 + " double, "
            + COL_ICON_NUM_36 + " integer, " + COL_RAIN_FORECAST_36 + " integer, " + COL_WIND_DIRECTION_36 + " integer, "
            + COL_WIND_FORCE_36 + " integer, " + COL_RAIN_OR_SNOW_36 + " integer, "
            + COL_DATE_37 + " integer, " + COL_HOUR_37 + " integer, " + COL_CURRENT_TEMP_37 + " double, " + COL_HIGH_TEMP_37 + " double, " + COL_LOW_TEMP_37 + " double, "
            + COL_ICON_NUM_37 + " integer, " + COL_RAIN_FORECAST_37 + " integer, " + COL_WIND_DIRECTION_37 + " integer, "
            + COL_WIND_FORCE_37 + " integer, " + COL_RAIN_OR_SNOW_37 + " integer, "
            + COL_DATE_38 + " integer, " + COL_HOUR_38 + " integer, " + COL_CURRENT_TEMP_38 + " double, " + COL_HIGH_TEMP_38 + " double, " + COL_LOW_TEMP_38 + " double, "
            + COL_ICON_NUM_38 + " integer, " + COL_RAIN_FORECAST_38 + " integer, " + COL_WIND_DIRECTION_38 + " integer, "
            + COL_WIND_FORCE_38 + " integer, " + COL_RAIN_OR_SNOW_38 + " integer, "
            + COL_DATE_39 + " integer, " + COL_HOUR_39 + " integer, " + COL_CURRENT_TEMP_39 + " double, " + COL_HIGH_TEMP_39 + " double, " + COL_LOW_TEMP_39 + " double, "
            + COL_ICON_NUM_39 + " integer, " + COL_RAIN_FORECAST_39 + " integer, " + COL_WIND_DIRECTION_39 + " integer, "
            + COL_WIND_FORCE_39 + " integer, " + COL_RAIN_OR_SNOW_39 + " integer, "
            + COL_DATE_40 + " integer, " + COL_HOUR_40 + " integer, " + COL_CURRENT_TEMP_40 + " double, " + COL_HIGH_TEMP_40 + " double, " + COL_LOW_TEMP_40 + " double, "
            + COL_ICON_NUM_40 + " integer, " + COL_RAIN_FORECAST_40 + " integer, " + COL_WIND_DIRECTION_40 + " integer, "
            + COL_WIND_FORCE_40 + " integer, " + COL_RAIN_OR_SNOW_40 + " integer, "
            + COL_UPDATE_DATE + " varchar(30));";

    /**
     * Builds the settings table with 24 columns. Their order is the contract for the positional
     * insert in onCreate, which supplies values without naming columns.
     */
    public final String CREATE_SETTING_INFO_TABLE = "create table " + WEATHER_SETTING_INFO_TABLE + " ("
            + COL_TEMP_SCALE + " integer," + COL_AUTO_REFRESH_TIME + " integer,"
            + COL_AUTO_REF_NEXT_TIME + " long," + COL_AUTO_SCROLL + " integer,"
            + COL_REFRESH_ENTERING + " integer,"
            + COL_CHECK_CURRENT_CITY_LOCATION + " integer," + COL_NOTIFICATION + " integer,"
            + COL_NOTIFICATION_SET_TIME + " long," + COL_LAST_SEL_LOCATION + " varchar(128),"
            + COL_EFFECT_SUNNY + " integer,"
            + COL_EFFECT_CLOUDY + " integer,"
            + COL_EFFECT_SNOW + " integer,"
            + COL_EFFECT_RAIN + " integer,"
            + COL_EFFECT_THUNDER + " integer,"
            + COL_EFFECT_BLUR + " integer,"
            + COL_EFFECT_SCALE_DOWN + " integer,"
            + COL_EFFECT_SENSOR + " integer"
            + ", " + COL_EFFECT_ANIM_CITY_CHANGE + " integer" + ", " + COL_EFFECT_FPS + " integer"
            + ", " + COL_EFFECT_FPS_RAIN + " integer" + ", " + COL_EFFECT_FPS_SNOW + " integer"
            + ", " + COL_EFFECT_FPS_SUNNY + " integer" + ", " + COL_EFFECT_FPS_CLOUDY + " integer"
            + ", " + COL_EFFECT_FPS_THUNDER + " integer" + " )";

    /**
     * Returns 0 on every path. Each of the three checks reads a boolean resource together with a
     * Constants or WeatherClockApplication flag, but none of the branches assigns
     * defaultAutoRefreshIndex. The reads still happen, so a missing boolean resource would throw
     * Resources.NotFoundException into onCreate's catch and roll back the creation.
     */
    private int getDefaultAutoRefreshIndex() {
        // 0 is the index for which onCreate skips computing a next refresh time and seeds
        // AUTO_REF_NEXT_TIME with 0.
        int defaultAutoRefreshIndex = 0;

        // Resources come from the stored context, so the flag values depend on the resource
        // configuration of that context.
        Resources resources = context.getResources();

        // The carrier flags are read, but the default interval index stays unchanged
        if (!Constants.USE_THREE_HOURS_AUTO_REFRESH && resources
                .getBoolean(R.bool.cts_use_three_hours_auto_refresh)) {
        }

        if (!resources.getBoolean(R.bool.cts_use_six_hours_auto_refresh)
                && WeatherClockApplication.isVerizon) {
        }

        if (!resources.getBoolean(R.bool.cts_use_twenty_four_hours_auto_refresh)
                && WeatherClockApplication.isMetroPCS) {
        }
        return defaultAutoRefreshIndex;
    }

    /**
     * Runs when the framework opens a file with no tables, and also when onUpgrade calls it
     * directly. It creates the four tables and then inserts the single settings row inside one
     * transaction, so a failure at any step leaves none of them. Exceptions are caught and logged
     * rather than rethrown, so the caller sees a normal return even when nothing was created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        SLog.i("", "db helper on create");

        // Returns quietly without creating anything when given no database. The framework supplies
        // an open database, and so does the direct call from onUpgrade.
        if (db == null) {
            return;
        }

        // Opened before the first CREATE so that the tables and the seed row commit together. If
        // setTransactionSuccessful is never reached, the endTransaction in finally rolls back
        // every statement run since this point.
        db.beginTransaction();

        try {
            SLog.i("SQL excuted...", "DB------>onCreate()");

            // create weather setting info table
            db.execSQL(CREATE_SETTING_INFO_TABLE);

            // Creation order matters only for the seed insert, which needs the settings table to
            // exist. That table is created first, and the info, hourly and log tables do not
            // depend on each other.
            db.execSQL(CREATE_WEATHER_INFO_TABLE);

            db.execSQL(CREATE_WEATHER_INFO_TABLE_HOUR);

            db.execSQL(CREATE_WEATHER_LOG_TABLE);

            // The scale starts at 1 and switches to 0 through either of two independent tests: a
            // sales code in the list below, or the cts_use_fahrenheit resource flag.
            boolean isAttriTempScale = false;
            boolean isDefaultTempScale = false;
            int defaultTempScale = 1;
            // SystemProperties.get returns an empty string, not null, when the key is unset. That
            // is why the fallback test checks for both.
            String codeSalesCode = SystemProperties.get("ro.csc.sales_code");

            // The second property is read only when the first gives nothing, so a non-empty first
            // value wins even if the second property differs.
            if (null == codeSalesCode || "".equals(codeSalesCode)) {
                codeSalesCode = SystemProperties.get("ril.sales_code");
            }
            // These sales codes use temperature scale 0 by default
            isAttriTempScale = "ATT".equals(codeSalesCode)
                    || "VZW".equals(codeSalesCode)
                    || "SPR".equals(codeSalesCode)
                    || "TMB".equals(codeSalesCode)
                    || "USC".equals(codeSalesCode)
                    || "XAS".equals(codeSalesCode)
                    || "VMU".equals(codeSalesCode)
                    || "MTR".equals(codeSalesCode)
                    || "CRI".equals(codeSalesCode)
                    || "XAR".equals(codeSalesCode)
                    || "BST".equals(codeSalesCode);
            // Both this switch and the one at isDefaultTempScale set the same value, and
            // isDefaultTempScale already includes isAttriTempScale, so a listed code yields 0
            // whatever the resource says. Example: code "XAS" gives 0; an empty code with
            // cts_use_fahrenheit false leaves 1.
            if (isAttriTempScale) {
                defaultTempScale = 0;
            }
            // Fetched here for the fahrenheit flag and the fps array read below.
            // getDefaultAutoRefreshIndex looks up its own Resources from the same context.
            Resources resources = context.getResources();

            // The logical OR means the resource is read only when no listed sales code matched,
            // because Java stops evaluating once isAttriTempScale is true.
            isDefaultTempScale = isAttriTempScale || resources.getBoolean(
                    R.bool.cts_use_fahrenheit);
            if (isDefaultTempScale) {
                defaultTempScale = 0;
            }

            // Becomes the AUTO_REFRESH_TIME value of the seed row. With the 0 that
            // getDefaultAutoRefreshIndex returns, the block below is skipped and
            // AUTO_REF_NEXT_TIME is seeded as 0.
            int defaultAutoRefreshIndex = getDefaultAutoRefreshIndex();

            // Stays 0 whenever the index is 0, because only the nonzero case computes a timestamp.
            long defaultAutoNextRefreshTime = 0;
            if (defaultAutoRefreshIndex != 0) {
                // Time is used to round the current moment down to the whole minute. It holds no
                // millisecond field and the seconds are cleared below, so the base is a minute
                // boundary. Example: 10:15:42.300 becomes 10:15:00.000.
                Time now = new Time();
                now.set(System.currentTimeMillis());
                now.second = 0;

                // normalize(true) recomputes the daylight-saving state instead of trusting the
                // stale isDst field, then returns epoch milliseconds. The interval for the index,
                // from Util.getInterval, is added to that minute-aligned base.
                defaultAutoNextRefreshTime = now.normalize(true)
                        + Util.getInterval(defaultAutoRefreshIndex);
            }

            // At least seven entries are needed because index 6 is read. A shorter array throws
            // ArrayIndexOutOfBoundsException, which the catch logs, and the insert and all four
            // tables are rolled back. Index 5 is never read here.
            int[] effectFPSDefault = resources
                    .getIntArray(R.array.weather_effect_fps);
            // The insert names no columns, so its 24 values must follow the column order of
            // CREATE_SETTING_INFO_TABLE exactly. A column added to that statement without a
            // matching value here makes the insert fail, and the whole onCreate rolls back.
            StringBuffer sb = new StringBuffer();
            // Values in order: scale, refresh index, next refresh time; 0 for AUTO_SCROLL,
            // REFRESH_ENTERING, CHECK_CURRENT_CITY_LOCATION, NOTIFICATION and
            // NOTIFICATION_SET_TIME; null for LAST_SEL_LOCATION; 1 for the seven effects from
            // SUNNY to SCALE_DOWN; 0 for the sensor flag; 1 for ANIM_CITY_CHANGE; then fps entries
            // 6, 0, 1, 2, 3, 4. Appending a null String writes the four letters null, which SQL
            // reads as NULL.
            sb.append("insert into ")
                    .append(WEATHER_SETTING_INFO_TABLE)
                    .append(" values (")
                    .append(defaultTempScale)
                    .append(",")
                    .append(defaultAutoRefreshIndex)
                    .append(",")
                    .append(defaultAutoNextRefreshTime)
                    .append(",")
                    .append("0")
                    .append(" ,")
                    .append("0")
                    .append(" ,")
                    .append("0")
                    .append(" ,")
                    .append("0")
                    .append(" ,")
                    .append(0)
                    .append(",")
                    .append((String) null)
                    .append(",")
                    .append("1")
                    .append(" ,")
                    .append("1")
                    .append(" ,").append("1").append(" ,").append("1").append(" ,")
                    .append("1")
                    .append(" ,").append("1").append(" ,").append("1").append(" ,")
                    .append("0")
                    .append(" ,").append("1").append(" ,")
                    .append(effectFPSDefault[6]).append(" ,")
                    .append(effectFPSDefault[0]).append(" ,")
                    .append(effectFPSDefault[1]).append(" ,")
                    .append(effectFPSDefault[2]).append(" ,")
                    .append(effectFPSDefault[3]).append(" ,")
                    .append(effectFPSDefault[4])
                    .append(");");
            // With scale 1 and index 0, the text run here is "insert into MY_WEATHER_SETTING_INFO
            // values (1,0,0,0 ,0 ,0 ,0 ,0,null,1 ,1 ,1 ,1 ,1 ,1 ,1 ,0 ,1 ," followed by the six
            // fps numbers and ");".
            db.execSQL(sb.toString());

            // Reached only after all four creates and the insert have succeeded. The logging that
            // follows cannot undo the commit, which happens in endTransaction in the finally
            // block.
            db.setTransactionSuccessful();

            // This log text rebuilds the info-table CREATE statement by hand instead of logging
            // the constant, so editing CREATE_WEATHER_INFO_TABLE does not change what is logged
            // here.
            Util.debug(
                    "SQL excuted...create table " + WEATHER_INFO_TABLE
                            + " ("
                            + COL_NAME_CHN + " varchar(128)," + COL_NAME_ENG + " varchar(128),"
                            + COL_STATE_CHN
                            + " varchar(128)," + COL_STATE_ENG + " varchar(128),"
                            + COL_LOCATION + " varchar(128) UNIQUE,"
                            + COL_TIMEZONE + " varchar(128)," + COL_SUMMER_TIME + " varchar(128), "
                            + COL_LATITUDE + " varchar(128)," + COL_LONGITUDE + " varchar(128),"
                            + COL_REAL_LOCATION + " varchar(128),"
                            + COL_TEMP_SCALE + " integer,"
                            + COL_IS_SUPPORT_OBSERVE + " integer,"
                            + COL_TODAY_DATE + " varchar(20)," + COL_TODAY_TEMP + " double,"
                            + COL_TODAY_HIGH_TEMP + " double," + COL_TODAY_LOW_TEMP + " double,"
                            + COL_TODAY_ICON_NUM + " integer," + COL_TODAY_WIND_DIRECTION
                            + " integer,"
                            + COL_TODAY_WIND_SPEED + " integer," + COL_TODAY_WEATHER_TEXT
                            + " varchar(128),"
                            + COL_TODAY_WEATHER_URL + " varchar(128)," + COL_TODAY_REALFELL
                            + " double, "
                            + COL_TODAY_SUNRISE_TIME + " varchar(128)," + COL_TODAY_SUNSET_TIME
                            + " varchar(128)," + COL_FORECAST_SIZE + " integer,"
                            + COL_ONEDAY_HIGH_TEMP + " double, "
                            + COL_ONEDAY_LOW_TEMP + " double, " + COL_ONEDAY_ICON_NUM
                            + " integer, "
                            + COL_ONEDAY_URL + " varchar(128)," + COL_TWODAY_HIGH_TEMP
                            + " double, "
                            + COL_TWODAY_LOW_TEMP + " double, "
                            + COL_TWODAY_ICON_NUM + " integer, " + COL_TWODAY_URL + " varchar(128),"
                            + COL_THREEDAY_HIGH_TEMP + " double, "
                            + COL_THREEDAY_LOW_TEMP + " double, " + COL_THREEDAY_ICON_NUM
                            + " integer, "
                            + COL_THREEDAY_URL + " varchar(128)," + COL_FOURDAY_HIGH_TEMP
                            + " double, "
                            + COL_FOURDAY_LOW_TEMP + " double, " + COL_FOURDAY_ICON_NUM + " integer, "
                            + COL_FOURDAY_URL + " varchar(128)," + COL_FIVEDAY_HIGH_TEMP
                            + " double, "
                            + COL_FIVEDAY_LOW_TEMP + " double, " + COL_FIVEDAY_ICON_NUM + " integer, "
                            + COL_FIVEDAY_URL + " varchar(128)," + COL_SIXDAY_HIGH_TEMP + " double, "
                            + COL_SIXDAY_LOW_TEMP + " double, " + COL_SIXDAY_ICON_NUM + " integer, "
                            + COL_SIXDAY_URL + " varchar(128)," + COL_UPDATE_DATE + " varchar(30),"
                            + COL_TODAY_RAIN_PROBABILITY + " integer,"
                            + COL_TODAY_SNOW_PROBABILITY + " integer,"
                            + COL_TODAY_HAIL_PROBABILITY + " integer,"
                            + COL_TODAY_PRECIPITATION_PROBABILITY + " integer,"
                            + COL_TODAY_RAIN_AMOUNT + " double,"
                            + COL_TODAY_SNOW_AMOUNT + " double,"
                            + COL_TODAY_HAIL_AMOUNT + " double,"
                            + COL_TODAY_PRECIPITATION_AMOUNT + " double);");
            // The settings-table log line is also rebuilt by hand, so it has to be edited
            // separately from CREATE_SETTING_INFO_TABLE to stay accurate.
            Util.debug("SQL excuted...create table "
                    + WEATHER_SETTING_INFO_TABLE + " ("
                    + COL_TEMP_SCALE + " integer,"
                    + COL_AUTO_REFRESH_TIME + " integer," + COL_AUTO_REF_NEXT_TIME + " long,"
                    + COL_AUTO_SCROLL + " integer," + COL_REFRESH_ENTERING + " integer,"
                    + COL_CHECK_CURRENT_CITY_LOCATION + " integer,"
                    + COL_NOTIFICATION + " integer," + COL_NOTIFICATION_SET_TIME
                    + " long," + COL_LAST_SEL_LOCATION
                    + " varchar(128)," + COL_EFFECT_SUNNY + " integer," + COL_EFFECT_CLOUDY
                    + " integer,"
                    + COL_EFFECT_SNOW + " integer," + COL_EFFECT_RAIN + " integer," + COL_EFFECT_THUNDER
                    + " integer,"
                    + COL_EFFECT_BLUR + " integer," + COL_EFFECT_SCALE_DOWN + " integer,"
                    + COL_EFFECT_SENSOR + " integer"
                    + ", " + COL_EFFECT_ANIM_CITY_CHANGE + " integer" + ", " + COL_EFFECT_FPS
                    + " integer"
                    + ", " + COL_EFFECT_FPS_RAIN + " integer" + ", " + COL_EFFECT_FPS_SNOW
                    + " integer"
                    + ", " + COL_EFFECT_FPS_SUNNY + " integer" + ", " + COL_EFFECT_FPS_CLOUDY
                    + " integer"
                    + ", " + COL_EFFECT_FPS_THUNDER + " integer" + " )");
            Util.debug("SQL excuted..." + CREATE_WEATHER_LOG_TABLE);
        } catch (Exception e) {
            // Catches failures from the creates, the resource reads, the array indexing and the
            // insert. The message is logged and not rethrown, so the caller cannot tell from the
            // return whether the tables exist.
            Util.debug("DbHelper.onCreate()" + e.getMessage());
        } finally {
            // Commits if setTransactionSuccessful ran and rolls back otherwise. Being in finally,
            // it is reached on both the success and the failure path.
            db.endTransaction();
        }
    }

    /**
     * The framework calls this when the stored version is lower than the one given to the
     * constructor. Below 4, the info, hourly and settings tables are dropped and onCreate rebuilds
     * everything, discarding stored weather and settings. From exactly 4, only the log table is
     * added and existing data is kept. From 5 upward nothing changes. Example: 3 to 5 takes the
     * first path, 4 to 5 the second, 5 to 6 neither.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int old, int newVersion) {
        Util.debug("DbHelper.onUpgrade() : rDB = false, old = " + old + ", new = "
                + newVersion);

        if (old < 4) {
            // Groups the three drops so they commit or roll back together before onCreate runs.
            db.beginTransaction();

            try {
                // IF EXISTS lets each drop succeed on a file that lacks the table. The log table
                // is not dropped here, and onCreate creates it with a plain create table, which
                // needs it to be absent. If it is already present, onCreate's transaction fails as
                // a whole.
                String sql = "DROP TABLE IF EXISTS " + WEATHER_INFO_TABLE;
                db.execSQL(sql);

                sql = "DROP TABLE IF EXISTS " + WEATHER_INFO_TABLE_HOUR;
                db.execSQL(sql);

                // Dropping the settings table discards the stored row, so after the rebuild the
                // user's settings return to the defaults that onCreate computes.
                sql = "DROP TABLE IF EXISTS " + WEATHER_SETTING_INFO_TABLE;
                db.execSQL(sql);

                // Marks only the drops as successful; onCreate below opens its own transaction
                // after this one ends.
                db.setTransactionSuccessful();

                Util.debug("SQL excuted..." + "DROP TABLE IF EXISTS " + WEATHER_INFO_TABLE);
                Util.debug("SQL excuted..." + "DROP TABLE IF EXISTS " + WEATHER_INFO_TABLE_HOUR);
                // By this point sql holds the settings-table drop, so this line logs that
                // statement.
                Util.debug("SQL excuted..." + sql);
            } catch (Exception e) {
                // A failed drop is only logged. The finally block still calls onCreate, whose
                // create statements then fail on any table that was not dropped, and its own
                // transaction rolls back.
                Util.debug("DbHelper.onUpgrade()" + e.getMessage());
            } finally {
                // Closed before onCreate starts, so the drops and the rebuild run as two separate
                // transaction blocks instead of one nested in the other.
                db.endTransaction();
                // Called from finally, so it runs whether the drops succeeded or threw. It
                // recreates all four tables and reseeds the settings row from the current sales
                // code and resources.
                onCreate(db);
            }
        } else if (old < 5) {
            SLog.d("", "for log");
            // Upgrade from version 4: the info, hourly and settings tables and their data stay as
            // they are, and only the failure log table is added.
            db.beginTransaction();
            try {
                // If the log table already exists, this plain create throws. The catch logs it and
                // the rollback leaves the database unchanged.
                db.execSQL(CREATE_WEATHER_LOG_TABLE);
                db.setTransactionSuccessful();
                Util.debug("SQL excuted..." + CREATE_WEATHER_LOG_TABLE);
            } catch (Exception e) {
                Util.debug("DbHelper.onUpgrade()" + e.getMessage());
            } finally {
                // Commits the new log table only if setTransactionSuccessful ran before any
                // exception; otherwise the create is rolled back.
                db.endTransaction();
            }
        }
    }
}
