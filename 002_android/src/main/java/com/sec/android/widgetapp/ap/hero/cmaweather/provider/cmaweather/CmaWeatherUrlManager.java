package com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather;

import android.content.Context;
import android.net.Uri;

import com.sec.android.widgetapp.ap.hero.cmaweather.R;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.message.BasicHeader;
import org.apache.http.message.HeaderGroup;

/**
 * Builds the addresses and headers of the weather service requests.
 * <p>
 * The service has two base addresses, both settings: the data queries go to the string resource
 * cma_weather_server (http), the location lookup to cma_location_server (https; the connection
 * trusts only the certificate pinned in res/raw). A value of the same name in the app's "config"
 * preferences takes the place of the resource. As shipped they name the stand-in server on this
 * machine (see README).
 * <p>
 * Query format: GET, the name URL-encoded, answers in UTF-8 JSON as CmaWeatherResponseParser
 * reads them.
 * <pre>
 * data?type=observe|forecast|temp|forecast3h&amp;areaid=ID   one city (QueryType in lower case)
 * multi?type=observe|forecast&amp;areaid=ID%7CID...          several cities, ids joined by "|"
 * city?name=TEXT                                          cities whose name holds TEXT
 * geo?lat=LAT&amp;lon=LON                                     (https) area id of the nearest city
 * geo?lat=LAT&amp;lon=LON&amp;type=weather                        (https) its observation and forecast
 * page?lang=LANG&amp;areaid=ID[&amp;view=more][&amp;day=N]           the city's web page
 * </pre>
 */
public class CmaWeatherUrlManager {

	public enum QueryType {
		OBSERVE, FORECAST, TEMP, FORECAST3H
	}

	private final Context mCtx;

	public CmaWeatherUrlManager(Context ctx) {
		mCtx = ctx;
	}

	private String getServer(String name, int resId) {
		return mCtx.getSharedPreferences("config", Context.MODE_PRIVATE).getString(name, mCtx.getString(resId));
	}

	private URL makeUrl(String name, int resId, String query) {
		try {
			return new URL(getServer(name, resId) + query);
		} catch (MalformedURLException e) {
			SLog.e("", "mU " + e);
			return null;
		}
	}

	private URL makeDataUrl(String query) {
		return makeUrl("cma_weather_server", R.string.cma_weather_server, query);
	}

	private URL makeLocationUrl(String query) {
		return makeUrl("cma_location_server", R.string.cma_location_server, query);
	}

	public URL makeUrlForGetData(String areaId, QueryType type) {
		return makeDataUrl("data?type=" + type.name().toLowerCase() + "&areaid=" + areaId);
	}

	/** ids arrive already joined by "%7C" and are sent as they are. */
	public URL makeUrlForGetMultiData(String ids, QueryType type) {
		return makeDataUrl("multi?type=" + type.name().toLowerCase() + "&areaid=" + ids);
	}

	/** text is what the user typed, in any script. */
	public URL makeUrlForGetCityList(String text) {
		try {
			return makeDataUrl("city?name=" + URLEncoder.encode(text, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/** The location lookup of the new API: the area id of the city nearest to lat, lon. */
	public URL makeUrlForLocGetData(String lat, String lon) {
		return makeLocationUrl("geo?lat=" + lat + "&lon=" + lon);
	}

	/** The location lookup of the old API: observation and forecast in one body. flag is not sent; callers pass false. */
	public URL makeUrlForLocGetData(String lat, String lon, boolean flag) {
		return makeLocationUrl("geo?lat=" + lat + "&lon=" + lon + "&type=weather");
	}

	/** Replaces the client's default headers. */
	public HeaderGroup makeHeader() {
		HeaderGroup headers = new HeaderGroup();
		headers.addHeader(new BasicHeader("User-Agent", Util.getPackagename(false)));
		headers.addHeader(new BasicHeader("Accept", "application/json"));
		return headers;
	}

	/** pkgInfo is Util.getPackagename's text, e.g. "Manual cmaweather, MODEL". */
	public void makeHeader(HttpURLConnection conn, String pkgInfo) {
		conn.setRequestProperty("User-Agent", pkgInfo);
		conn.setRequestProperty("Accept", "application/json");
	}

	private Uri makePageUri(String lang, String areaId, String more) {
		return Uri.parse(getServer("cma_weather_server", R.string.cma_weather_server) + "page?lang=" + lang + "&areaid="
				+ areaId + more);
	}

	public Uri makeQuickViewUri(String lang, String areaId) {
		return makePageUri(lang, areaId, "");
	}

	public Uri makeMoreViewUri(String lang, String areaId) {
		return makePageUri(lang, areaId, "&view=more");
	}

	public Uri makeDetailViewUri(String lang, String areaId, int day) {
		return makePageUri(lang, areaId, "&day=" + day);
	}
}
