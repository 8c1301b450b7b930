/*
 * Every call opens the database through getDB, which keeps one OpenHelper for the application
 * context. Reads turn cursor columns into model objects through str, num and real. Writes turn
 * models into ContentValues through weatherValues, cityValues and hourValues, then go through
 * insert or update, which log any exception and return -1. The city table stores today's weather
 * and up to six forecast days in fixed columns, the hour table stores the 3-hour slots, and the
 * settings table is read from its first row. Reordering and multi-row deletes run in transactions,
 * so a failure leaves the table as it was.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;

import com.sec.android.widgetapp.ap.hero.cmaweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityListItem;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.GeneralWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.HourWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.MyCityData;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.SettingsInfoForMain;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.TimeZone;

/**
 * Static access to the "WeatherClock" database whose tables OpenHelper creates. It is opened at
 * version 5, the version OpenHelper's upgrade branches lead to.
 * <ul>
 * <li>The city list is MY_WEATHER_INFO, one row per LOCATION. The city order is the row order:
 * lists are read by rowid, and updateChangeOrder writes the rows again in the new order.</li>
 * <li>The current-location city is the row whose LOCATION is Constants.CITYID_CURRENT_LOCATION,
 * with its real area id in REAL_LOCATION. The hour table is keyed by the real area id.</li>
 * <li>Writes return Constants.DB_PROCESS_SUCCESS, or -1 when nothing was written.</li>
 * <li>UPDATE_DATE is set to the time of every weather write, so timestamps are never null; an
 * absent row reads as 0.</li>
 * <li>The daemon values are read from the system settings the daemon app writes under
 * Constants.KEY_*.</li>
 * </ul>
 */
public class DBHelper {

	private static final int DB_VERSION = 5;
	private static final String CURRENT = Constants.CITYID_CURRENT_LOCATION;
	/**
	 * Selection on the LOCATION column; used for both the city table and the hour table.
	 */
	private static final String BY_LOCATION = OpenHelper.COL_LOCATION + "=?";
	/**
	 * Column prefixes for the six forecast days; a column name is prefix plus suffix, such as
	 * "TWODAY_ICON_NUM". A forecast longer than six days keeps only its first six days in the
	 * table.
	 */
	private static final String[] DAYS = { "ONEDAY_", "TWODAY_", "THREEDAY_", "FOURDAY_", "FIVEDAY_", "SIXDAY_" };
	/**
	 * Column prefixes of one 3-hour slot; slot i uses prefix plus i, such as "WIND_FORCE_3", for i
	 * from 1 to Constants.CMA_3H_HOUR_INFO_CNT.
	 */
	private static final String[] HOUR_COLS = { "DATE_", "HOUR_", "CURRENT_TEMP_", "HIGH_TEMP_", "LOW_TEMP_",
			"ICON_NUM_", "RAIN_FORECAST_", "WIND_DIRECTION_", "WIND_FORCE_", "RAIN_OR_SNOW_" };

	/**
	 * Cached helper, together with the application context it was built for.
	 */
	private static OpenHelper sOpenHelper;
	private static Context sContext;

	/**
	 * Synchronized so that concurrent first calls build only one helper. The helper is rebuilt
	 * when a different application context arrives. Reads also use the writable database.
	 */
	private static synchronized SQLiteDatabase getDB(Context ctx) {
		Context app = ctx.getApplicationContext();
		if (sOpenHelper == null || sContext != app) {
			sContext = app;
			sOpenHelper = new OpenHelper(app, DB_VERSION);
		}
		return sOpenHelper.getWritableDatabase();
	}

	private static Cursor queryCities(Context ctx, String selection, String[] args) {
		// Ordering by rowid makes every list follow the city order that writeOrder sets.
		return getDB(ctx).query(OpenHelper.WEATHER_INFO_TABLE, null, selection, args, null, null, "rowid");
	}

	private static String str(Cursor c, String col) {
		// getColumnIndexOrThrow throws for an unknown column, so a misspelled column name fails at
		// once instead of reading the wrong column.
		return c.getString(c.getColumnIndexOrThrow(col));
	}

	private static int num(Cursor c, String col) {
		// On SQLite cursors a NULL column reads as 0 here, and as 0.0 in real.
		return c.getInt(c.getColumnIndexOrThrow(col));
	}

	private static float real(Cursor c, String col) {
		return c.getFloat(c.getColumnIndexOrThrow(col));
	}

	// ---------------------------------------------------------------- city list

	private static ArrayList<CityListItem> getCityList(Context ctx, String selection, String[] args) {
		ArrayList<CityListItem> list = new ArrayList<CityListItem>();
		Cursor c = queryCities(ctx, selection, args);
		try {
			while (c.moveToNext()) {
				CityListItem item = new CityListItem(str(c, OpenHelper.COL_NAME_CHN), str(c, OpenHelper.COL_NAME_ENG),
						str(c, OpenHelper.COL_STATE_CHN), str(c, OpenHelper.COL_STATE_ENG), str(c, OpenHelper.COL_LOCATION),
						str(c, OpenHelper.COL_SUMMER_TIME), str(c, OpenHelper.COL_LATITUDE), str(c, OpenHelper.COL_LONGITUDE),
						str(c, OpenHelper.COL_REAL_LOCATION), str(c, OpenHelper.COL_TIMEZONE), num(c, OpenHelper.COL_IS_SUPPORT_OBSERVE));
				// The temperature is read as text for the list item; getAllMyCityData reads the
				// same column as a float.
				item.setTemperature(str(c, OpenHelper.COL_TODAY_TEMP));
				item.setTempScale(num(c, OpenHelper.COL_TEMP_SCALE));
				item.setSunRiseTime(str(c, OpenHelper.COL_TODAY_SUNRISE_TIME));
				item.setSunSetTime(str(c, OpenHelper.COL_TODAY_SUNSET_TIME));
				list.add(item);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public static ArrayList<CityListItem> getAllCityList(Context ctx) {
		return getCityList(ctx, null, null);
	}

	/** The cities the user added, without the current-location row. */
	public static ArrayList<CityListItem> getAllCityListForDelete(Context ctx) {
		// The "<>?" selection also leaves out rows whose LOCATION is NULL.
		return getCityList(ctx, OpenHelper.COL_LOCATION + "<>?", new String[] { CURRENT });
	}

	/** Same list as getAllCityListForDelete; its one caller passes 0 for type. */
	public static ArrayList<CityListItem> getAllCityListWithoutSameCity(Context ctx, int type) {
		return getAllCityListForDelete(ctx);
	}

	/** The current-location row, as a list of zero or one item. */
	public static ArrayList<CityListItem> getCurrentCity(Context ctx) {
		return getCityList(ctx, BY_LOCATION, new String[] { CURRENT });
	}

	public static int getAllCityListCount(Context ctx) {
		// Counts every row, including the current-location row, unlike isMaxCityListAdded.
		return (int) DatabaseUtils.queryNumEntries(getDB(ctx), OpenHelper.WEATHER_INFO_TABLE);
	}

	public static int getRegisteredCityCount(Context ctx) {
		return getAllCityListCount(ctx);
	}

	public static boolean isMaxCityListAdded(Context ctx) {
		// The current-location row does not count against the limit, so the table can hold
		// Constants.MAX_CITIES added cities plus that row.
		return getAllCityListForDelete(ctx).size() >= Constants.MAX_CITIES;
	}

	/**
	 * The rows of the city-list screen, with time and date in each city's own time zone and the
	 * temperatures as text in tempScale.
	 */
	public static ArrayList<MyCityData> getAllMyCityData(Context ctx, Calendar nowUtc, int tempScale) {
		ArrayList<MyCityData> list = new ArrayList<MyCityData>();
		Cursor c = queryCities(ctx, null, null);
		try {
			while (c.moveToNext()) {
				String timeZone = str(c, OpenHelper.COL_TIMEZONE);
				// A row with no time zone is shown in GMT+08:00. New formats are made for each row
				// because each one is set to that row's zone.
				TimeZone tz = TimeZone.getTimeZone(timeZone == null ? "GMT+08:00" : timeZone);
				java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(ctx);
				java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(ctx);
				timeFormat.setTimeZone(tz);
				dateFormat.setTimeZone(tz);
				// Temperatures are stored in the scale they were fetched in; convertTemp turns
				// them from that row scale into the requested tempScale.
				int scale = num(c, OpenHelper.COL_TEMP_SCALE);
				String location = str(c, OpenHelper.COL_LOCATION);
				list.add(new MyCityData(str(c, OpenHelper.COL_NAME_CHN), str(c, OpenHelper.COL_NAME_ENG), location,
						timeFormat.format(nowUtc.getTime()), dateFormat.format(nowUtc.getTime()),
						str(c, OpenHelper.COL_TODAY_WEATHER_TEXT),
						Util.convertTemp(scale, tempScale, real(c, OpenHelper.COL_TODAY_TEMP), false),
						Util.convertTemp(scale, tempScale, real(c, OpenHelper.COL_TODAY_LOW_TEMP), false),
						Util.convertTemp(scale, tempScale, real(c, OpenHelper.COL_TODAY_HIGH_TEMP), false),
						CURRENT.equals(location), num(c, OpenHelper.COL_TODAY_ICON_NUM), num(c, OpenHelper.COL_SUMMER_TIME),
						str(c, OpenHelper.COL_REAL_LOCATION), timeZone, str(c, OpenHelper.COL_TODAY_SUNRISE_TIME),
						str(c, OpenHelper.COL_TODAY_SUNSET_TIME), num(c, OpenHelper.COL_IS_SUPPORT_OBSERVE)));
			}
		} finally {
			c.close();
		}
		return list;
	}

	private static String getCityValue(Context ctx, String col, String selection, String[] args, String order) {
		// The limit "1" with the given order returns a single value; null means either that no row
		// matched or that the column is NULL.
		Cursor c = getDB(ctx).query(OpenHelper.WEATHER_INFO_TABLE, new String[] { col }, selection, args, null, null, order, "1");
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	public static boolean isRegisteredToCityList(Context ctx, String location) {
		return getCityValue(ctx, OpenHelper.COL_LOCATION, BY_LOCATION, new String[] { location }, null) != null;
	}

	public static boolean isRegisteredToDetailInfo(Context ctx, String location) {
		return isRegisteredToCityList(ctx, location);
	}

	/** True when location is the real area id of the current-location row. */
	public static boolean isCurrentLocation(Context ctx, String location) {
		// Compares against REAL_LOCATION, not LOCATION; a null argument, or no current-location
		// row, gives false.
		return location != null && location.equals(getRealLocation(ctx));
	}

	/** The real area id of the current-location row, or null. */
	public static String getRealLocation(Context ctx) {
		return getCityValue(ctx, OpenHelper.COL_REAL_LOCATION, BY_LOCATION, new String[] { CURRENT }, null);
	}

	/** The name of the current-location city, for the settings summary. */
	public static String getCurrentCityinfo(Context ctx) {
		String col = Util.isLocaleChinsese(ctx) ? OpenHelper.COL_NAME_CHN : OpenHelper.COL_NAME_ENG;
		return getCityValue(ctx, col, BY_LOCATION, new String[] { CURRENT }, null);
	}

	/** The first city of the list. */
	public static String getMainDefaultLocation(Context ctx) {
		// Lowest rowid; this is the current-location row when insertCityCurrentLocation has moved
		// it first.
		return getCityValue(ctx, OpenHelper.COL_LOCATION, null, null, "rowid");
	}

	/** The current-location row when there is one, else the first city. */
	public static String getLocation(Context ctx) {
		return isRegisteredToCityList(ctx, CURRENT) ? CURRENT : getMainDefaultLocation(ctx);
	}

	public static Long getUpdateTimestamp(Context ctx, String location) {
		String value = getCityValue(ctx, OpenHelper.COL_UPDATE_DATE, BY_LOCATION, new String[] { location }, null);
		// UPDATE_DATE is read as text and parsed; a missing row gives 0.
		return value == null ? 0L : Long.valueOf(value);
	}

	// ---------------------------------------------------------------- weather of a city

	private static ContentValues weatherValues(DetailWeatherInfo info) {
		// Today's columns are written only when TodayWeatherInfo is present. On update the other
		// columns then keep their old values; on insert they take the table defaults.
		ContentValues v = new ContentValues();
		TodayWeatherInfo t = info.getTodayWeatherInfo();
		if (t != null) {
			v.put(OpenHelper.COL_TEMP_SCALE, t.getTempScale());
			v.put(OpenHelper.COL_TODAY_DATE, t.getDate());
			v.put(OpenHelper.COL_TODAY_TEMP, t.getCurrentTemp());
			v.put(OpenHelper.COL_TODAY_HIGH_TEMP, t.getHighTemp());
			v.put(OpenHelper.COL_TODAY_LOW_TEMP, t.getLowTemp());
			v.put(OpenHelper.COL_TODAY_ICON_NUM, t.getIconNum());
			v.put(OpenHelper.COL_TODAY_WIND_DIRECTION, t.getWindDirection());
			v.put(OpenHelper.COL_TODAY_WIND_SPEED, t.getWindForce());
			v.put(OpenHelper.COL_TODAY_WEATHER_TEXT, t.getWeatherText());
			v.put(OpenHelper.COL_TODAY_WEATHER_URL, t.getUrl());
			v.put(OpenHelper.COL_TODAY_REALFELL, t.getRealFell());
			v.put(OpenHelper.COL_TODAY_SUNRISE_TIME, t.getSunRiseTime());
			v.put(OpenHelper.COL_TODAY_SUNSET_TIME, t.getSunSetTime());
			v.put(OpenHelper.COL_TODAY_RAIN_PROBABILITY, t.getRainProbability());
			v.put(OpenHelper.COL_TODAY_SNOW_PROBABILITY, t.getSnowProbability());
			v.put(OpenHelper.COL_TODAY_HAIL_PROBABILITY, t.getHailProbability());
			v.put(OpenHelper.COL_TODAY_PRECIPITATION_PROBABILITY, t.getPrecipitationProbability());
			v.put(OpenHelper.COL_TODAY_RAIN_AMOUNT, t.getRainAmount());
			v.put(OpenHelper.COL_TODAY_SNOW_AMOUNT, t.getSnowAmount());
			v.put(OpenHelper.COL_TODAY_HAIL_AMOUNT, t.getHailAmount());
			v.put(OpenHelper.COL_TODAY_PRECIPITATION_AMOUNT, t.getPrecipitationAmount());
		}
		ArrayList<GeneralWeatherInfo> days = info.getForecastInfo();
		// FORECAST_SIZE stores the full list size, even beyond six. Day slots past the end of the
		// list are set to NULL, so a shorter forecast clears older days. For example, four days
		// fill ONEDAY to FOURDAY, leave FIVEDAY and SIXDAY NULL, and store size 4. The forecast
		// list must not be null.
		v.put(OpenHelper.COL_FORECAST_SIZE, days.size());
		for (int i = 0; i < DAYS.length; i++) {
			GeneralWeatherInfo day = i < days.size() ? days.get(i) : null;
			v.put(DAYS[i] + "HIGH_TEMP", day == null ? null : day.getHighTemp());
			v.put(DAYS[i] + "LOW_TEMP", day == null ? null : day.getLowTemp());
			v.put(DAYS[i] + "ICON_NUM", day == null ? null : day.getIconNum());
			v.put(DAYS[i] + "URL", day == null ? null : day.getUrl());
		}
		// Stamped on every weather write; getUpdateTimestamp reads this value back.
		v.put(OpenHelper.COL_UPDATE_DATE, Util.getTimestamp());
		return v;
	}

	private static ContentValues cityValues(CityInfo ci, DetailWeatherInfo info) {
		// Starts from the weather columns and adds the city identity. REAL_LOCATION falls back to
		// LOCATION, so a row inserted here always has a real area id.
		ContentValues v = weatherValues(info);
		v.put(OpenHelper.COL_NAME_CHN, ci.getCityChn());
		v.put(OpenHelper.COL_NAME_ENG, ci.getCityEng());
		v.put(OpenHelper.COL_STATE_CHN, ci.getStateChn());
		v.put(OpenHelper.COL_STATE_ENG, ci.getStateEng());
		v.put(OpenHelper.COL_LOCATION, ci.getLocation());
		v.put(OpenHelper.COL_TIMEZONE, ci.getTimeZone());
		v.put(OpenHelper.COL_SUMMER_TIME, ci.getSummerTime());
		v.put(OpenHelper.COL_LATITUDE, ci.getLatitude());
		v.put(OpenHelper.COL_LONGITUDE, ci.getLongitude());
		v.put(OpenHelper.COL_REAL_LOCATION, ci.getRealLocation() != null ? ci.getRealLocation() : ci.getLocation());
		v.put(OpenHelper.COL_IS_SUPPORT_OBSERVE, ci.getIsSupportObserve());
		return v;
	}

	private static int insert(Context ctx, String table, ContentValues v) {
		try {
			// insertOrThrow turns a failed insert into an exception, which is caught below and
			// reported as -1.
			getDB(ctx).insertOrThrow(table, null, v);
			return Constants.DB_PROCESS_SUCCESS;
		} catch (Exception e) {
			SLog.e("", "DBH insert " + e);
			return -1;
		}
	}

	private static int update(Context ctx, String table, ContentValues v, String selection, String[] args) {
		try {
			// A match on zero rows also returns -1, so callers cannot tell an absent row from an
			// error.
			return getDB(ctx).update(table, v, selection, args) > 0 ? Constants.DB_PROCESS_SUCCESS : -1;
		} catch (Exception e) {
			SLog.e("", "DBH update " + e);
			return -1;
		}
	}

	public static int insertCity(Context ctx, CityInfo cityInfo, DetailWeatherInfo detailInfo) {
		return insert(ctx, OpenHelper.WEATHER_INFO_TABLE, cityValues(cityInfo, detailInfo));
	}

	/** Inserts the current-location row and puts it first in the city order. */
	public static int insertCityCurrentLocation(Context ctx, CityInfo cityInfo, DetailWeatherInfo detailInfo) {
		// After the insert, writeOrder is given only this location, which moves the row first and
		// keeps the others in their order. If the reorder fails, the row has still been inserted
		// but the method returns -1.
		int ret = insertCity(ctx, cityInfo, detailInfo);
		if (ret == Constants.DB_PROCESS_SUCCESS) {
			ArrayList<String> first = new ArrayList<String>();
			first.add(cityInfo.getLocation());
			ret = writeOrder(ctx, first);
		}
		return ret;
	}

	public static int updateCity(Context ctx, String location, CityInfo cityInfo, DetailWeatherInfo detailInfo) {
		return update(ctx, OpenHelper.WEATHER_INFO_TABLE, cityValues(cityInfo, detailInfo), BY_LOCATION, new String[] { location });
	}

	public static int insertDetailInfo(Context ctx, String location, DetailWeatherInfo detailInfo) {
		// Only the weather columns, LOCATION and REAL_LOCATION are written; the name and state
		// columns take the table defaults.
		ContentValues v = weatherValues(detailInfo);
		v.put(OpenHelper.COL_LOCATION, location);
		v.put(OpenHelper.COL_REAL_LOCATION, detailInfo.getRealLocation() != null ? detailInfo.getRealLocation() : location);
		return insert(ctx, OpenHelper.WEATHER_INFO_TABLE, v);
	}

	public static int updateDetailInfo(Context ctx, String location, DetailWeatherInfo detailInfo) {
		return update(ctx, OpenHelper.WEATHER_INFO_TABLE, weatherValues(detailInfo), BY_LOCATION, new String[] { location });
	}

	/** The stored city with today's weather and the following days, or null. */
	public static DetailWeatherInfo getDetailWeatherInfo(Context ctx, String location) {
		Cursor c = queryCities(ctx, BY_LOCATION, new String[] { location });
		try {
			// Null when no row matches the location.
			if (!c.moveToFirst()) {
				return null;
			}
			DetailWeatherInfo info = new DetailWeatherInfo();
			info.setCityNameChn(str(c, OpenHelper.COL_NAME_CHN));
			info.setCityNameEng(str(c, OpenHelper.COL_NAME_ENG));
			info.setStateNameChn(str(c, OpenHelper.COL_STATE_CHN));
			info.setStateNameEng(str(c, OpenHelper.COL_STATE_ENG));
			info.setLocation(str(c, OpenHelper.COL_LOCATION));
			info.setRealLocation(str(c, OpenHelper.COL_REAL_LOCATION));
			info.setTemperature(str(c, OpenHelper.COL_TODAY_TEMP));
			int scale = num(c, OpenHelper.COL_TEMP_SCALE);
			String summerTime = str(c, OpenHelper.COL_SUMMER_TIME);

			TodayWeatherInfo t = new TodayWeatherInfo();
			t.setTempScale(scale);
			t.setDate(str(c, OpenHelper.COL_TODAY_DATE));
			t.setCurrentTemp(real(c, OpenHelper.COL_TODAY_TEMP));
			t.setHighTemp(real(c, OpenHelper.COL_TODAY_HIGH_TEMP));
			t.setLowTemp(real(c, OpenHelper.COL_TODAY_LOW_TEMP));
			t.setIconNum(num(c, OpenHelper.COL_TODAY_ICON_NUM));
			t.setWindDirection(num(c, OpenHelper.COL_TODAY_WIND_DIRECTION));
			t.setWindForce(num(c, OpenHelper.COL_TODAY_WIND_SPEED));
			t.setWeatherText(str(c, OpenHelper.COL_TODAY_WEATHER_TEXT));
			t.setUrl(str(c, OpenHelper.COL_TODAY_WEATHER_URL));
			t.setRealFell(real(c, OpenHelper.COL_TODAY_REALFELL));
			t.setSunRiseTime(str(c, OpenHelper.COL_TODAY_SUNRISE_TIME));
			t.setSunSetTime(str(c, OpenHelper.COL_TODAY_SUNSET_TIME));
			t.setTimeZone(str(c, OpenHelper.COL_TIMEZONE));
			t.setSummerTime(summerTime);
			t.setUpdateDate(str(c, OpenHelper.COL_UPDATE_DATE));
			t.setIsSupportObserve(num(c, OpenHelper.COL_IS_SUPPORT_OBSERVE));
			t.setRainProbability(num(c, OpenHelper.COL_TODAY_RAIN_PROBABILITY));
			t.setSnowProbability(num(c, OpenHelper.COL_TODAY_SNOW_PROBABILITY));
			t.setHailProbability(num(c, OpenHelper.COL_TODAY_HAIL_PROBABILITY));
			t.setPrecipitationProbability(num(c, OpenHelper.COL_TODAY_PRECIPITATION_PROBABILITY));
			t.setRainAmount(real(c, OpenHelper.COL_TODAY_RAIN_AMOUNT));
			t.setSnowAmount(real(c, OpenHelper.COL_TODAY_SNOW_AMOUNT));
			t.setHailAmount(real(c, OpenHelper.COL_TODAY_HAIL_AMOUNT));
			t.setPrecipitationAmount(real(c, OpenHelper.COL_TODAY_PRECIPITATION_AMOUNT));
			info.setTodayWeatherInfo(t);

			// At most six days are rebuilt, but setForecastSize gets the stored count. For
			// example, a stored size of 8 gives 6 items and a forecast size of 8. Each day carries
			// the row's scale and summer time.
			int size = num(c, OpenHelper.COL_FORECAST_SIZE);
			for (int i = 0; i < size && i < DAYS.length; i++) {
				info.addForecastInfo(new GeneralWeatherInfo(scale, real(c, DAYS[i] + "HIGH_TEMP"), real(c, DAYS[i] + "LOW_TEMP"),
						num(c, DAYS[i] + "ICON_NUM"), str(c, DAYS[i] + "URL"), summerTime));
			}
			info.setForecastSize(size);
			return info;
		} finally {
			c.close();
		}
	}

	public static TodayWeatherInfo getCurrentLocationTodayInfo(Context ctx) {
		DetailWeatherInfo info = getDetailWeatherInfo(ctx, CURRENT);
		return info == null ? null : info.getTodayWeatherInfo();
	}

	// ---------------------------------------------------------------- hour table

	/** The hour table is keyed by the real area id, also for the current-location city. */
	private static String hourKey(CityInfo ci) {
		// For the current-location row the key is its REAL_LOCATION; for any other city it is the
		// LOCATION itself.
		return CURRENT.equals(ci.getLocation()) ? ci.getRealLocation() : ci.getLocation();
	}

	private static ContentValues hourValues(CityInfo ci, DetailWeatherInfo info) {
		ContentValues v = new ContentValues();
		v.put(OpenHelper.COL_LOCATION, hourKey(ci));
		ArrayList<HourWeatherInfo> hours = info.getHourInfo();
		// The row stores one scale, taken from the first hour, or 1 when there are no hours.
		v.put(OpenHelper.COL_TEMP_SCALE, hours.isEmpty() ? 1 : hours.get(0).getTempScale());
		for (int i = 1; i <= Constants.CMA_3H_HOUR_INFO_CNT; i++) {
			// Slots past the end of the list are set to NULL so that a shorter update clears stale
			// hours; getDetailWeatherHourInfo stops at the first NULL DATE_ slot.
			if (i > hours.size()) {
				for (String col : HOUR_COLS) {
					v.putNull(col + i);
				}
				continue;
			}
			HourWeatherInfo h = hours.get(i - 1);
			v.put("DATE_" + i, h.getHourDate());
			v.put("HOUR_" + i, h.getHour());
			v.put("CURRENT_TEMP_" + i, h.getCurrentTemp());
			v.put("HIGH_TEMP_" + i, h.getHighTemp());
			v.put("LOW_TEMP_" + i, h.getLowTemp());
			v.put("ICON_NUM_" + i, h.getIconNum());
			v.put("RAIN_FORECAST_" + i, h.getRainForecast());
			v.put("WIND_DIRECTION_" + i, h.getWindDirection());
			v.put("WIND_FORCE_" + i, h.getWindForce());
			v.put("RAIN_OR_SNOW_" + i, h.getIsRainOrSnow());
		}
		v.put(OpenHelper.COL_UPDATE_DATE, Util.getTimestamp());
		return v;
	}

	public static boolean isRegisteredToDetailHourInfo(Context ctx, CityInfo cityInfo) {
		// A nonzero timestamp means the hour row exists, because hourValues stamps UPDATE_DATE on
		// every write.
		return getDetailHourUpdateTimestamp(ctx, hourKey(cityInfo)) != 0;
	}

	public static int insertDetailHourInfo(Context ctx, CityInfo cityInfo, DetailWeatherInfo detailInfo) {
		return insert(ctx, OpenHelper.WEATHER_INFO_TABLE_HOUR, hourValues(cityInfo, detailInfo));
	}

	public static int updateDetailHourInfo(Context ctx, CityInfo cityInfo, DetailWeatherInfo detailInfo) {
		return update(ctx, OpenHelper.WEATHER_INFO_TABLE_HOUR, hourValues(cityInfo, detailInfo), BY_LOCATION,
				new String[] { hourKey(cityInfo) });
	}

	/** The stored 3-hour forecast of a real area id, or null. */
	public static DetailWeatherInfo getDetailWeatherHourInfo(Context ctx, String location) {
		Cursor c = getDB(ctx).query(OpenHelper.WEATHER_INFO_TABLE_HOUR, null, BY_LOCATION, new String[] { location }, null, null, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			DetailWeatherInfo info = new DetailWeatherInfo();
			info.setLocation(location);
			info.setRealLocation(location);
			// Reading stops at the first slot whose DATE_ is NULL. This matches hourValues, which
			// fills slots from 1 without gaps.
			for (int i = 1; i <= Constants.CMA_3H_HOUR_INFO_CNT && !c.isNull(c.getColumnIndexOrThrow("DATE_" + i)); i++) {
				HourWeatherInfo h = new HourWeatherInfo();
				h.setTempScale(num(c, OpenHelper.COL_TEMP_SCALE));
				h.setHourDate(num(c, "DATE_" + i));
				h.setHour(num(c, "HOUR_" + i));
				h.setCurrentTemp(real(c, "CURRENT_TEMP_" + i));
				h.setHighTemp(real(c, "HIGH_TEMP_" + i));
				h.setLowTemp(real(c, "LOW_TEMP_" + i));
				h.setIconNum(num(c, "ICON_NUM_" + i));
				h.setRainForecast(str(c, "RAIN_FORECAST_" + i));
				h.setWindDirection(num(c, "WIND_DIRECTION_" + i));
				h.setWindForce(num(c, "WIND_FORCE_" + i));
				h.setIsRainOrSnow(num(c, "RAIN_OR_SNOW_" + i));
				h.setUpdateDate(str(c, OpenHelper.COL_UPDATE_DATE));
				info.addHourInfo(h);
			}
			return info;
		} finally {
			c.close();
		}
	}

	public static Long getDetailHourUpdateTimestamp(Context ctx, String realLocation) {
		Cursor c = getDB(ctx).query(OpenHelper.WEATHER_INFO_TABLE_HOUR, new String[] { OpenHelper.COL_UPDATE_DATE }, BY_LOCATION,
				new String[] { realLocation }, null, null, null);
		try {
			// An absent row gives 0, which isRegisteredToDetailHourInfo treats as not stored.
			return c.moveToFirst() ? c.getLong(0) : 0L;
		} finally {
			c.close();
		}
	}

	// ---------------------------------------------------------------- delete and order

	public static int deleteCitys(Context ctx, ArrayList<String> locations) {
		return deleteLocations(ctx, locations);
	}

	/** Returns the number of rows deleted, 1 when the current-location row was there. */
	public static int deleteCitysCurrentLocation(Context ctx, ArrayList<?> locations) {
		// Elements of any type are matched through String.valueOf.
		return deleteLocations(ctx, locations);
	}

	/**
	 * The deletes run in one transaction, so either all of them take effect or none. The result is
	 * the number of rows removed: 0 for an empty list or for unknown locations, and -1 after an
	 * exception, when the transaction rolls back.
	 */
	private static int deleteLocations(Context ctx, ArrayList<?> locations) {
		SQLiteDatabase db = getDB(ctx);
		int count = 0;
		db.beginTransaction();
		try {
			for (Object location : locations) {
				count += db.delete(OpenHelper.WEATHER_INFO_TABLE, BY_LOCATION, new String[] { String.valueOf(location) });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			SLog.e("", "DBH delete " + e);
			count = -1;
		} finally {
			db.endTransaction();
		}
		return count;
	}

	public static int updateChangeOrder(Context ctx, ArrayList<CityListItem> items) {
		ArrayList<String> order = new ArrayList<String>();
		for (CityListItem item : items) {
			order.add(item.getLocation());
		}
		return writeOrder(ctx, order);
	}

	/**
	 * Writes the city rows again: first those named in order, in that order, then the others in
	 * their old order. The city order is the row order.
	 */
	private static int writeOrder(Context ctx, ArrayList<String> order) {
		// Reads every row into a LinkedHashMap keyed by LOCATION, which keeps the old order, then
		// empties the table and inserts again. The named rows go first, then the rest, so new
		// rowids follow the new order. For example, rows A, B, C with order [C] become C, A, B. A
		// name that is not in the table, or that repeats, is skipped because remove returns null.
		// It all runs in one transaction, so a failure keeps the old rows.
		SQLiteDatabase db = getDB(ctx);
		LinkedHashMap<String, ContentValues> rows = new LinkedHashMap<String, ContentValues>();
		db.beginTransaction();
		try {
			Cursor c = queryCities(ctx, null, null);
			try {
				while (c.moveToNext()) {
					ContentValues v = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(c, v);
					rows.put(v.getAsString(OpenHelper.COL_LOCATION), v);
				}
			} finally {
				c.close();
			}
			db.delete(OpenHelper.WEATHER_INFO_TABLE, null, null);
			for (String location : order) {
				ContentValues v = rows.remove(location);
				if (v != null) {
					db.insertOrThrow(OpenHelper.WEATHER_INFO_TABLE, null, v);
				}
			}
			for (ContentValues v : rows.values()) {
				db.insertOrThrow(OpenHelper.WEATHER_INFO_TABLE, null, v);
			}
			db.setTransactionSuccessful();
			return Constants.DB_PROCESS_SUCCESS;
		} catch (Exception e) {
			SLog.e("", "DBH order " + e);
			return -1;
		} finally {
			db.endTransaction();
		}
	}

	// ---------------------------------------------------------------- settings

	private static Cursor querySettings(Context ctx, String col) {
		// A null column means all columns; the callers read the first row only.
		return getDB(ctx).query(OpenHelper.WEATHER_SETTING_INFO_TABLE, col == null ? null : new String[] { col }, null, null, null, null, null);
	}

	private static long getSetting(Context ctx, String col) {
		Cursor c = querySettings(ctx, col);
		try {
			// Without a settings row every numeric setting reads as 0.
			return c.moveToFirst() ? c.getLong(0) : 0;
		} finally {
			c.close();
		}
	}

	private static int updateSettings(Context ctx, ContentValues v) {
		// The null selection updates every row of the settings table; an empty table gives -1.
		return update(ctx, OpenHelper.WEATHER_SETTING_INFO_TABLE, v, null, null);
	}

	/** column is one of OpenHelper's settings columns, such as EFFECT_RAIN or EFFECT_FPS_SNOW. */
	public static int updateSettings(Context ctx, String column, int value) {
		ContentValues v = new ContentValues();
		// An unknown column makes the update throw inside update, which returns -1.
		v.put(column, value);
		return updateSettings(ctx, v);
	}

	public static SettingsInfoForMain getSettingsForMain(Context ctx) {
		Cursor c = querySettings(ctx, null);
		try {
			// Null when the settings table has no row.
			if (!c.moveToFirst()) {
				return null;
			}
			// The constructor takes the last frame rates as sunny, thunder, cloudy.
			return new SettingsInfoForMain(num(c, OpenHelper.COL_TEMP_SCALE), num(c, OpenHelper.COL_AUTO_REFRESH_TIME),
					c.getLong(c.getColumnIndexOrThrow(OpenHelper.COL_AUTO_REF_NEXT_TIME)), num(c, OpenHelper.COL_AUTO_SCROLL),
					num(c, OpenHelper.COL_REFRESH_ENTERING), num(c, OpenHelper.COL_CHECK_CURRENT_CITY_LOCATION),
					num(c, OpenHelper.COL_NOTIFICATION), c.getLong(c.getColumnIndexOrThrow(OpenHelper.COL_NOTIFICATION_SET_TIME)),
					str(c, OpenHelper.COL_LAST_SEL_LOCATION), num(c, OpenHelper.COL_EFFECT_SUNNY), num(c, OpenHelper.COL_EFFECT_CLOUDY),
					num(c, OpenHelper.COL_EFFECT_SNOW), num(c, OpenHelper.COL_EFFECT_RAIN), num(c, OpenHelper.COL_EFFECT_THUNDER),
					num(c, OpenHelper.COL_EFFECT_BLUR), num(c, OpenHelper.COL_EFFECT_SCALE_DOWN), num(c, OpenHelper.COL_EFFECT_SENSOR),
					num(c, OpenHelper.COL_EFFECT_ANIM_CITY_CHANGE), num(c, OpenHelper.COL_EFFECT_FPS),
					num(c, OpenHelper.COL_EFFECT_FPS_RAIN), num(c, OpenHelper.COL_EFFECT_FPS_SNOW),
					num(c, OpenHelper.COL_EFFECT_FPS_SUNNY), num(c, OpenHelper.COL_EFFECT_FPS_THUNDER),
					num(c, OpenHelper.COL_EFFECT_FPS_CLOUDY));
		} finally {
			c.close();
		}
	}

	public static int getTempScaleSetting(Context ctx) {
		// The stored value is read as a long and narrowed to int.
		return (int) getSetting(ctx, OpenHelper.COL_TEMP_SCALE);
	}

	public static int updateTempScale(Context ctx, int scale) {
		return updateSettings(ctx, OpenHelper.COL_TEMP_SCALE, scale);
	}

	public static int getAutoRefreshTime(Context ctx) {
		return (int) getSetting(ctx, OpenHelper.COL_AUTO_REFRESH_TIME);
	}

	public static int updateAutoRefreshTime(Context ctx, int index) {
		return updateSettings(ctx, OpenHelper.COL_AUTO_REFRESH_TIME, index);
	}

	public static long getNextRefreshTime(Context ctx) {
		return getSetting(ctx, OpenHelper.COL_AUTO_REF_NEXT_TIME);
	}

	public static int updateNextTime(Context ctx, long nextTime) {
		ContentValues v = new ContentValues();
		// A long time is stored directly, not through the int overload.
		v.put(OpenHelper.COL_AUTO_REF_NEXT_TIME, nextTime);
		return updateSettings(ctx, v);
	}

	public static int updateAutoScrollSettings(Context ctx, int value) {
		return updateSettings(ctx, OpenHelper.COL_AUTO_SCROLL, value);
	}

	public static int updateRefreshEnteringSettings(Context ctx, int value) {
		return updateSettings(ctx, OpenHelper.COL_REFRESH_ENTERING, value);
	}

	public static int getCheckCurrentCityLocation(Context ctx) {
		return (int) getSetting(ctx, OpenHelper.COL_CHECK_CURRENT_CITY_LOCATION);
	}

	public static int updateCheckCurrentCityLocation(Context ctx, int value) {
		return updateSettings(ctx, OpenHelper.COL_CHECK_CURRENT_CITY_LOCATION, value);
	}

	public static int getNotificationSettings(Context ctx) {
		return (int) getSetting(ctx, OpenHelper.COL_NOTIFICATION);
	}

	public static int updateNotificationSettings(Context ctx, int value) {
		return updateSettings(ctx, OpenHelper.COL_NOTIFICATION, value);
	}

	public static long getNotificationTimeSettings(Context ctx) {
		return getSetting(ctx, OpenHelper.COL_NOTIFICATION_SET_TIME);
	}

	public static int updateNotificationTimeSettings(Context ctx, long time) {
		ContentValues v = new ContentValues();
		v.put(OpenHelper.COL_NOTIFICATION_SET_TIME, time);
		return updateSettings(ctx, v);
	}

	public static String getLastSelectedLocation(Context ctx) {
		Cursor c = querySettings(ctx, OpenHelper.COL_LAST_SEL_LOCATION);
		try {
			// Null when there is no settings row or the column is NULL.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	public static int updateLastSelectedLocation(Context ctx, String location) {
		ContentValues v = new ContentValues();
		v.put(OpenHelper.COL_LAST_SEL_LOCATION, location);
		return updateSettings(ctx, v);
	}

	public static void insertLog(Context ctx, long nowTime, String log) {
		ContentValues v = new ContentValues();
		// The time is stored as text. SQLiteDatabase.insert reports failure as -1 instead of
		// throwing, and that result is not returned.
		v.put(OpenHelper.COL_NOW_TIME, String.valueOf(nowTime));
		v.put(OpenHelper.COL_FAIL_LOG, log);
		getDB(ctx).insert(OpenHelper.WEATHER_LOG_TABLE, null, v);
	}

	// ---------------------------------------------------------------- the daemon's values

	public static int getDaemonStatus(Context ctx) {
		// Defaults to Constants.SERVICE_OFF when the daemon has written no status.
		return Settings.System.getInt(ctx.getContentResolver(), Constants.KEY_SERVICE_STATUS, Constants.SERVICE_OFF);
	}

	public static long getDaemonNextRefreshTime(Context ctx) {
		// 0 when the key is absent.
		return Settings.System.getLong(ctx.getContentResolver(), Constants.KEY_AUTOREFRESH_NEXT_TIME, 0);
	}

	public static String getDaemonCurrentLocation_WeatherInfo_RealLocation(Context ctx) {
		return Settings.System.getString(ctx.getContentResolver(), Constants.KEY_LOC_CODE);
	}

	public static int getDaemonCurrentTempScale(Context ctx) {
		// -1 when the key is absent; the refresh interval below uses the same default.
		return Settings.System.getInt(ctx.getContentResolver(), Constants.KEY_TEMP_SCALE, -1);
	}

	public static int getDaemonRefreshInterval(Context ctx) {
		return Settings.System.getInt(ctx.getContentResolver(), Constants.KEY_AUTOREFRESH_INTERVAL, -1);
	}
}
