/*
 * Turns the device's position into weather data for that spot and reports each outcome as a
 * Message to a caller-supplied Handler. performGetCurrentLocation leads to getLastLocation, which
 * picks providers, registers listeners and arms a timeout; the first fix reaches
 * updateWithNewLocation, which tears those down and calls addCityWeatherFromProvider. That fetch
 * runs on a daemon thread and, depending on a resource flag, either parses one response or chains
 * asynchronous requests: location, observe, forecast, optional temperature, three-hour forecast.
 * When checkLocation is set, a timeout without a fix falls back to the passive provider or reports
 * an error. Position, provider label, cancel flag, handler and thread references are shared across
 * these paths.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sec.android.widgetapp.ap.hero.cmaweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.cmaweather.http.AdvancedHttpClient;
import com.sec.android.widgetapp.ap.hero.cmaweather.http.CertificatePinningTrustManager;
import com.sec.android.widgetapp.ap.hero.cmaweather.http.HttpResponseHandler;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherResponseParser;
import com.sec.android.widgetapp.ap.hero.cmaweather.provider.cmaweather.CmaWeatherUrlManager;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.message.HeaderGroup;

public class MyCurrentLocation {

    /**
     * Receives location results and errors; replaced on each start and used later by the timer
     * task, the passive fallback and the passive listener, so it must be set before any of those
     * run.
     */
    Handler currentLocationHandler;
    /**
     * All three managers come from the same LOCATION_SERVICE lookup in the constructor.
     */
    private LocationManager networkLocationManager = null;
    private LocationManager gpsLocationManager = null;
    private LocationManager passiveLocationManager = null;

    /**
     * Set by getCurrentProvider only when it finds a usable provider; getCurrentLocation registers
     * a listener for each one that is true.
     */
    private boolean bNetworkProvider;
    private boolean bGPSProvider;

    /**
     * Set true by updateWithNewLocation on a non-null fix and only set back to false by a null
     * Location; the timer task reads it to decide whether to use the stored coordinates.
     */
    private boolean isLocation = false; // when get location
    /**
     * Last fix, or values given through the setters; performCurrentLocation and
     * updateWithNewLocation send them as strings to addCityWeatherFromProvider.
     */
    private double latitude;
    private double longitude;
    /**
     * Short label of the providers tried, such as "G", "N" or "G+N", with "+P" appended by the
     * passive fallback; every error bundle carries it under "provider".
     */
    private String mProvider;
    /**
     * Platform provider name chosen by getCurrentProvider, with network preferred over GPS; also
     * settable through setUseProvider.
     */
    private String mclsProvider;
    /**
     * Reset to 0 at each start and after each fix; the timer task uses the stored coordinates only
     * when it reads 1, which in this class comes only through setCancelFlag or
     * cancelGetLastLocation from a caller.
     */
    private int cancelFlag = 0;

    private Context ctx;
    private CmaWeatherUrlManager urlManager;
    private AdvancedHttpClient httpClient;
    private CmaWeatherResponseParser parser = null;
    /**
     * Starts true and is only read and written through its accessors.
     */
    private boolean isNewLocationApplied = true;

    /**
     * getLastLocation cancels the previous timer before scheduling a new one, and
     * cancelGetLastLocation cancels it when a fix arrives, so at most one timeout is pending.
     */
    Timer timer;
    /**
     * Created with the no-argument constructor in a field initializer, so it binds to the Looper
     * of the thread constructing this object, which must have one; the timer task posts message
     * 1000 here to run the passive fallback on that thread instead of the Timer thread.
     */
    Handler timeoutHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {

            // Message 1000 is handled before super.dispatchMessage, so any callback or
            // handleMessage still runs afterwards.
            switch (msg.what) {
                case 1000:
                    getPassiveLocation();
                    break;
            }

            super.dispatchMessage(msg);
        }
    };

    /**
     * Must run on a thread with a Looper because of timeoutHandler; creates the URL builder, HTTP
     * client and parser that every request reuses.
     */
    public MyCurrentLocation(Context context) {

        bNetworkProvider = false;
        bGPSProvider = false;

        ctx = context;

        networkLocationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        gpsLocationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        passiveLocationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);

        urlManager = new CmaWeatherUrlManager(ctx);
        httpClient = new AdvancedHttpClient(ctx);
        parser = new CmaWeatherResponseParser();
    }

    /**
     * Returns 1 when a usable provider exists and 0 otherwise, recording which providers to use.
     * Without networkOnly either provider suffices, except when the application-level static flag
     * is set and isFW is false, when GPS and network must both be enabled. Example: GPS on and
     * network off gives 1 normally, with mclsProvider set to GPS, but 0 under that flag.
     */
    private int getCurrentProvider(boolean isFW) {
        int flag = 0;

        SLog.d("", "mcl getCP");

        // This branch looks only at the network provider and leaves bGPSProvider at its previous
        // value.
        if (networkOnly) {
            boolean networkEnabled = networkLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (networkEnabled) {
                bNetworkProvider = networkEnabled;
                mclsProvider = LocationManager.NETWORK_PROVIDER;
                SLog.d("", String.format("-- MCL -- getCurrentProvider provider : %s",
                        Util.convertProvider(mclsProvider)));
                flag = 1;
            }
        } else {
            boolean gpsEnabled = gpsLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkEnabled = networkLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (WeatherClockApplication.isVerizon && !isFW) {

                SLog.d("", "mcl getCP FW : " + isFW);
                if (gpsEnabled && networkEnabled)
                    flag = 1;
            } else {
                if (gpsEnabled || networkEnabled)
                    flag = 1;
            }

            // the provider flags are only updated when a usable provider was found
            if (flag == 1) {
                bGPSProvider = gpsEnabled;
                bNetworkProvider = networkEnabled;

                // Network wins whenever it is enabled; GPS is named only when network is off.
                if (!bNetworkProvider)
                    mclsProvider = LocationManager.GPS_PROVIDER;
                else
                    mclsProvider = LocationManager.NETWORK_PROVIDER;

                SLog.d("", String.format("-- MCL -- p : %s", Util.convertProvider(mclsProvider)));
            }
        }

        return flag;
    }

    /**
     * Builds a TLS context whose only trust manager is the pinning manager, used by the connection
     * in addCityWeatherFromProvider. On NoSuchAlgorithmException it returns null, on
     * KeyManagementException it returns the context uninitialised; both exceptions are only
     * printed.
     */
    private SSLContext initSSLContext() {
        SSLContext sc = null;
        TrustManager[] tmList = new TrustManager[] {
                new CertificatePinningTrustManager(ctx.getApplicationContext())
        };
        try {
            sc = SSLContext.getInstance("TLS");
            sc.init(null, tmList, null);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sc;
    }

    /**
     * Second step of the chained path, fed by performObserveData. On a parsed 200 it hands off to
     * performGetTemp when today's high or low is empty, otherwise straight to
     * performGetForecast3H, passing the city XML captured by the parser. Any failure is reported
     * as GET_DATA_NETWORK_ERROR; if no URL can be built, no message is sent at all.
     */
    private void performGetForecast(final CityInfo cityInfo, final Handler loadingHandler) {

        HeaderGroup headers = urlManager.makeHeader();
        // Uses getLocation while the later steps use getRealLocation; performObserveData sets both
        // to the same value before calling here.
        String realLocation = cityInfo.getLocation();
        URL url = urlManager.makeUrlForGetData(realLocation, CmaWeatherUrlManager.QueryType.FORECAST);

        if (url != null) {
            if (mHttpThread == null) {
                mHttpThread = new Thread();
            }

            mHttpThread = httpClient.get(0, ctx, url, headers, new HttpResponseHandler() {
                @Override
                public void onReceive(int requestId, int r, String errorStr, String response) {
                    super.onReceive(requestId, r, errorStr, response);

                    if (r == HttpURLConnection.HTTP_OK) {
                        StringBuffer cityXmlInfo = new StringBuffer();
                        // The parser also fills cityXmlInfo, which is carried unchanged to the
                        // final OK message.
                        DetailWeatherInfo detailInfo = parser.parseForecastWeather(ctx, cityInfo,
                                response, cityXmlInfo);

                        if (detailInfo == null) {
                            SLog.d("", "pGF : fail to parse");
                            // -2 marks a 200 response whose body could not be parsed, so the
                            // receiver can tell it apart from an HTTP status.
                            r = -2;
                        } else {

                            if (Util.isTodayHighLowTempEmpty(detailInfo))
                                performGetTemp(cityInfo, detailInfo, loadingHandler, cityXmlInfo.toString());
                            else
                                performGetForecast3H(cityInfo, detailInfo, loadingHandler, cityXmlInfo.toString());
                            // the follow-up request keeps the http thread running
                            return;
                        }
                    }

                    // Reached for a non-200 status or after a parse failure rewrote r.
                    if (r != HttpURLConnection.HTTP_OK) {
                        Message loadingMsg = Message.obtain();

                        Bundle loadingBundle = new Bundle();
                        loadingMsg.setData(loadingBundle);
                        loadingMsg.what = Constants.GET_DATA_NETWORK_ERROR;
                        loadingBundle.putString("provider", mProvider);
                        loadingBundle.putInt("responseCode", r);
                        loadingMsg.setData(loadingBundle);
                        loadingHandler.sendMessage(loadingMsg);
                    }

                    stopHttpThread();
                }
            });
        }
    }

    /**
     * Last step of the chained path. Builds a new DetailWeatherInfo from the earlier today info
     * and daily forecasts plus the hourly entries of the three-hour response, copies summer time
     * onto the city and sends GET_CURRENT_LOCATION_OK. Here the "today" key holds the whole
     * DetailWeatherInfo, while the single-response path in addCityWeatherFromProvider puts a
     * TodayWeatherInfo there.
     */
    private void performGetForecast3H(final CityInfo cityInfo, final DetailWeatherInfo detailInfo,
            final Handler loadingHandler, final String cityXmlInfo) {

        HeaderGroup headers = urlManager.makeHeader();
        String realLocation = cityInfo.getRealLocation();
        URL url = urlManager.makeUrlForGetData(realLocation, CmaWeatherUrlManager.QueryType.FORECAST3H);

        if (url != null) {
            if (mHttpThread == null) {
                mHttpThread = new Thread();
            }

            mHttpThread = httpClient.get(0, ctx, url, headers, new HttpResponseHandler() {
                @Override
                public void onReceive(int requestId, int r, String errorStr, String response) {
                    super.onReceive(requestId, r, errorStr, response);

                    if (r == HttpURLConnection.HTTP_OK) {

                        if (parser == null)
                            parser = new CmaWeatherResponseParser();

                        DetailWeatherInfo next3HForecastInfo = parser.parseForecastWeather3H(ctx,
                                response);

                        if (next3HForecastInfo == null) {
                            SLog.d("", "pGT : fail to parse");
                            r = -2;
                        } else {
                            // Example: two daily forecasts in detailInfo and eight hourly entries
                            // in the response give a result with the today info, two forecasts and
                            // eight hours.
                            DetailWeatherInfo resultInfo = new DetailWeatherInfo();
                            TodayWeatherInfo todayInfo = detailInfo.getTodayWeatherInfo();
                            resultInfo.setTodayWeatherInfo(todayInfo);

                            for (int i = 0; i < detailInfo.getForecastInfoSize(); i++)
                                resultInfo.addForecastInfo(detailInfo.getForecastInfo(i));

                            for (int i = 0; i < next3HForecastInfo.getHourSize(); i++)
                                resultInfo.addHourInfo(next3HForecastInfo.getHourInfo(i));

                            // Summer time comes from the today info of the forecast step and
                            // travels with the city parcel.
                            cityInfo.setSummerTime(todayInfo.getSummerTime());

                            Message msg = Message.obtain();
                            Bundle bundle = new Bundle();

                            bundle.putParcelable("cityinfo", cityInfo);
                            bundle.putParcelable("today", resultInfo);
                            bundle.putString("cityxmlinfo", cityXmlInfo);
                            msg.setData(bundle);
                            msg.what = Constants.GET_CURRENT_LOCATION_OK;
                            loadingHandler.sendMessage(msg);
                        }
                    }

                    if (r != HttpURLConnection.HTTP_OK) {
                        Message loadingMsg = Message.obtain();

                        Bundle loadingBundle = new Bundle();
                        loadingMsg.setData(loadingBundle);
                        loadingMsg.what = Constants.GET_DATA_NETWORK_ERROR;
                        loadingBundle.putString("provider", mProvider);
                        loadingBundle.putInt("responseCode", r);
                        loadingMsg.setData(loadingBundle);
                        loadingHandler.sendMessage(loadingMsg);
                    }

                    stopHttpThread();
                }
            });
        }
    }

    /**
     * Optional step taken when the forecast left today's high or low empty. parseTemp returns the
     * maximum at index 0 and the minimum at index 1; each fills its side only when that side still
     * holds CMA_TEMP_NO_VALUE and the string is neither null nor "999". On success the chain goes
     * on to performGetForecast3H; a null array or an unparsable number ends it with
     * GET_DATA_NETWORK_ERROR and code -2.
     */
    private void performGetTemp(final CityInfo cityInfo, final DetailWeatherInfo detailInfo,
            final Handler loadingHandler, final String cityXmlInfo) {

        HeaderGroup headers = urlManager.makeHeader();
        String realLocation = cityInfo.getRealLocation();
        URL url = urlManager.makeUrlForGetData(realLocation, CmaWeatherUrlManager.QueryType.TEMP);

        if (url != null) {
            if (mHttpThread == null) {
                mHttpThread = new Thread();
            }

            mHttpThread = httpClient.get(0, ctx, url, headers, new HttpResponseHandler() {
                @Override
                public void onReceive(int requestId, int r, String errorStr, String response) {
                    super.onReceive(requestId, r, errorStr, response);

                    if (r == HttpURLConnection.HTTP_OK) {
                        String[] arrMinMaxTemp = parser.parseTemp(response);

                        if (arrMinMaxTemp == null) {
                            SLog.d("", "pGT : fail to parse");
                            r = -2;
                        } else {

                            String maxTemp = arrMinMaxTemp[0];
                            String minTemp = arrMinMaxTemp[1];

                            float origianal_maxTemp = detailInfo.getTodayWeatherInfo()
                                    .getHighTemp();
                            float origianal_minTemp = detailInfo.getTodayWeatherInfo()
                                    .getLowTemp();

                            try {
                                // Example: the high is CMA_TEMP_NO_VALUE and maxTemp is "28", so
                                // the high becomes 28.0; a high that already has a value is never
                                // overwritten.
                                if (origianal_maxTemp == Constants.CMA_TEMP_NO_VALUE && maxTemp != null
                                        && !maxTemp.equals("999")) {
                                    detailInfo.getTodayWeatherInfo().setHighTemp(
                                            Float.valueOf(maxTemp));
                                }

                                if (origianal_minTemp == Constants.CMA_TEMP_NO_VALUE && minTemp != null
                                        && !minTemp.equals("999")) {
                                    detailInfo.getTodayWeatherInfo().setLowTemp(
                                            Float.valueOf(minTemp));
                                }

                                performGetForecast3H(cityInfo, detailInfo, loadingHandler,
                                        cityXmlInfo);
                                return;
                            } catch (NumberFormatException e) {
                                // Both sides are restored because the high may already have been
                                // written before the low failed, e.g. maxTemp "28" accepted and
                                // minTemp "x" throwing.
                                r = -2;
                                SLog.e("", "pGT" + e.getLocalizedMessage());
                                detailInfo.getTodayWeatherInfo().setHighTemp(origianal_maxTemp);
                                detailInfo.getTodayWeatherInfo().setLowTemp(origianal_minTemp);
                            }
                        }
                    }

                    if (r != HttpURLConnection.HTTP_OK) {
                        Message loadingMsg = Message.obtain();

                        Bundle loadingBundle = new Bundle();
                        loadingMsg.setData(loadingBundle);
                        loadingMsg.what = Constants.GET_DATA_NETWORK_ERROR;
                        loadingBundle.putString("provider", mProvider);
                        loadingBundle.putInt("responseCode", r);
                        loadingMsg.setData(loadingBundle);
                        loadingHandler.sendMessage(loadingMsg);
                    }

                    stopHttpThread();
                }
            });
        }
    }

    /**
     * Thread returned by httpClient.get for the current chained request; each step replaces it,
     * and stopHttpThread interrupts and clears it.
     */
    private Thread mHttpThread = null;

    /**
     * First step of the new-API chain: requests observation data for the location code, parses it
     * into a CityInfo, marks provider 1, copies location into realLocation so later steps can use
     * either, and continues with performGetForecast. A null parse result is reported as code -2.
     */
    private void performObserveData(String location, final Handler loadingHandler) {

        HeaderGroup headers = urlManager.makeHeader();
        int tempScale = DBHelper.getTempScaleSetting(ctx);

        SLog.d("", "pOD tempSC= " + tempScale);

        final URL url = urlManager.makeUrlForGetData(location, CmaWeatherUrlManager.QueryType.OBSERVE);

        if (url != null) {
            if (mHttpThread == null) {
                mHttpThread = new Thread();
            }

            mHttpThread = httpClient.get(0, ctx, url, headers, new HttpResponseHandler() {
                @Override
                public void onReceive(int requestId, int r, String errorStr, String response) {
                    super.onReceive(requestId, r, errorStr, response);

                    if (r == HttpURLConnection.HTTP_OK) {
                        final CityInfo cityInfo = parser.parseObserve(response);

                        if (cityInfo == null) {
                            SLog.d("", "pOD : fail to parse");
                            r = -2;
                        } else {
                            cityInfo.setProvider(1);
                            cityInfo.setRealLocation(cityInfo.getLocation());
                            CityInfo obsrverdCityInfo = cityInfo;

                            performGetForecast(obsrverdCityInfo, loadingHandler);
                            return;
                        }
                    }

                    if (r != HttpURLConnection.HTTP_OK) {
                        SLog.e("", "pOD : r = " + r);
                        Message loadingMsg = Message.obtain();

                        Bundle loadingBundle = new Bundle();
                        loadingMsg.setData(loadingBundle);
                        loadingMsg.what = Constants.GET_DATA_NETWORK_ERROR;
                        loadingBundle.putString("provider", mProvider);
                        loadingBundle.putInt("responseCode", r);
                        loadingMsg.setData(loadingBundle);
                        loadingHandler.sendMessage(loadingMsg);
                    }

                    stopHttpThread();
                }
            });
        }
    }

    /**
     * Streams the content of an InputStream into a string.
     */
    private String readLines(InputStream is, String encoding) throws IOException {
        try {
            StringBuffer sb = new StringBuffer();
            // A null encoding means UTF-8; any other value is used as the charset name, and an
            // unknown name throws an IOException.
            if (encoding == null) {
                encoding = "UTF-8";
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(is, encoding));
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line gets a trailing newline, including the last, so a body of lines "a"
                // and "b" becomes "a\nb\n".
                sb.append(line + "\n");
            }

            return sb.toString();
        } finally {
            // Closing in finally covers both a normal return and a read error.
            is.close();
        }
    }

    public boolean getIsNewLocationApplied() {
        return isNewLocationApplied;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setIsNewLocationApplied(boolean b) {
        isNewLocationApplied = b;
    }

    public void setLatitude(double _latitude) {
        latitude = _latitude;
    }

    public void setLongitude(double _longitude) {
        longitude = _longitude;
    }

    private void setIsLocation(boolean _isLocation) {
        isLocation = _isLocation;
    }

    public boolean isGetLocation() {
        return isLocation;
    }

    public void setCancelFlag(int flag) {
        cancelFlag = flag;
    }

    public int getCencelFlag() {
        return cancelFlag;
    }

    /**
     * Stops everything tied to a location request: both listener sets, the timer, the fetch thread
     * and the chained HTTP thread, then stores flag as the cancel flag. updateWithNewLocation
     * calls it with 0 right before starting its own fetch, which then becomes the new th.
     */
    public void cancelGetLastLocation(int flag) {

        SLog.d("", "mcl cGLL");

        removeLocationListener();
        removePassiveLocationListener();

        // A timeout task that has not started yet will no longer run, so neither the passive
        // fallback nor the timeout error follows a fix.
        if (timer != null) {
            timer.cancel();
        }

        setCancelFlag(flag);

        // Interrupting does not wait for the thread; setting th to null lets
        // performGetCurrentLocation start again at once.
        if (th != null) {
            th.interrupt();
            th = null;
        }

        stopHttpThread();
    }

    /**
     * GPS and network registrations share one listener object, so each removal passes
     * locationListener.
     */
    public void removeLocationListener() {

        SLog.d("", "mcl rm LL");
        if (networkLocationManager != null)
            networkLocationManager.removeUpdates(locationListener);

        if (gpsLocationManager != null)
            gpsLocationManager.removeUpdates(locationListener);
    }

    public void removePassiveLocationListener() {
        if (passiveLocationManager != null)
            passiveLocationManager.removeUpdates(passiveLocationListener);
    }

    /**
     * Shared by GPS and network registrations; whichever delivers the first fix wins, because
     * updateWithNewLocation unregisters both.
     */
    private final LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {

            SLog.d("", "-- MCL -- oLC");
            updateWithNewLocation(location);
        }

        public void onProviderDisabled(String provider) {
            SLog.d("", String.format("-- MCL -- oPvD : %s", Util.convertProvider(provider)));
        }

        public void onProviderEnabled(String provider) {
            SLog.d("",
                    String.format("-- DEBUG GPS MCL -- oPvE : %s", Util.convertProvider(provider)));
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
            SLog.d("", String.format("-- MCL -- nSC : %s / %d / %s",
                    Util.convertProvider(provider), status, extras.toString()));
        }
    };

    private final LocationListener passiveLocationListener = new LocationListener() {
        public void onLocationChanged(Location location) {

            SLog.d("", "-- MCL -- oLC ____Passive");
            updateWithNewLocation(location);
            // Runs after the fix is handled and removes the delayed GET_CURRENT_LOCATION_ERROR
            // posted by getPassiveLocation, so the caller gets the weather result instead of the
            // timeout error.
            currentLocationHandler.removeMessages(Constants.GET_CURRENT_LOCATION_ERROR);

            if (passiveLocationManager != null) {
                SLog.d("", "mcl rm___Passive ");
                passiveLocationManager.removeUpdates(passiveLocationListener);
            }

        }

        public void onProviderDisabled(String provider) {
            SLog.d("",
                    String.format("-- DEBUG GPS MCL -- oPvD : %s", Util.convertProvider(provider)));
        }

        public void onProviderEnabled(String provider) {
            SLog.d("",
                    String.format("-- DEBUG GPS MCL -- oPvE : %s", Util.convertProvider(provider)));
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
            SLog.d("", String.format("-- DEBUG GPS MCL -- oSC : %s / %d / %s",
                    Util.convertProvider(provider), status, extras.toString()));
        }
    };

    /**
     * When true, getCurrentProvider checks only the network provider; both
     * performGetCurrentLocation overloads reset it to false.
     */
    boolean networkOnly = false;
    /**
     * Set by the seven-argument overload and passed to getLastLocation as its isFW argument.
     */
    boolean isAutoRefresh = false; // for mcl gLL

    /**
     * Starts a request unless a fetch thread is still alive and the cancel flag is 0. Pending
     * GET_CURRENT_LOCATION_ERROR messages are removed first so a stale timeout does not reach the
     * new request; a null handler makes the call do nothing.
     */
    public void performGetCurrentLocation(Handler locationHandler, int provider,
            boolean checkLocation, boolean isFW) {
        this.networkOnly = false;
        this.isAutoRefresh = false;
        isRetry = false;
        SLog.d("", "mcl pGCL ");
        currentLocationHandler = locationHandler;

        if (th == null || !th.isAlive() || cancelFlag != 0) {
            if (locationHandler != null) {
                locationHandler.removeMessages(Constants.GET_CURRENT_LOCATION_ERROR);
                setCancelFlag(0);
                getLastLocation(locationHandler, provider, checkLocation, isFW);
            }
        }
    }

    /**
     * Read by getLastLocation and its timer task: it shortens the timeout to 10 s and replaces the
     * passive fallback with an immediate error.
     */
    boolean isRetry = false;

    /**
     * Same gate as the four-argument form, but also records isAutoRefresh, isRefresh and isRetry;
     * getLastLocation receives the auto-refresh value as its isFW argument.
     */
    public void performGetCurrentLocation(Handler locationHandler, int provider,
            boolean checkLocation, boolean isFW, boolean isAutoRefresh, boolean isRefresh,
            boolean isRetry) {
        this.networkOnly = false;
        this.isAutoRefresh = isAutoRefresh;
        this.isRetry = isRetry;
        SLog.d("", "mcl pGCL retry");
        currentLocationHandler = locationHandler;

        if (th == null || !th.isAlive() || cancelFlag != 0) {
            if (locationHandler != null) {
                locationHandler.removeMessages(Constants.GET_CURRENT_LOCATION_ERROR);
                setCancelFlag(0);
                mIsRefresh = isRefresh;
                getLastLocation(locationHandler, provider, checkLocation, this.isAutoRefresh);
            }
        }
    }

    /**
     * Chooses the package name sent in request headers and the isAutoRefresh value of the
     * passive-fallback error; only the seven-argument start sets it.
     */
    private boolean mIsRefresh;

    /**
     * Checks providers, optionally starts listeners and schedules one timeout. With no usable
     * provider it sends GET_CURRENT_LOCATION_ERROR at once and returns; listeners are registered
     * only when provider is 0. The timeout is 30 s, or 10 s when isRetry is set (10 * 1000 = 10000
     * ms).
     */
    public void getLastLocation(final Handler locationHandler, int provider, boolean checkLocation,
            boolean isFW) {

        // Captured as final so the TimerTask can read it.
        final boolean isDetectingTimeLimit = checkLocation;
        int delayTime = 30;

        SLog.d("", "mcl gLL");

        if (!isRetry)
            delayTime = 30;
        else
            delayTime = 10;

        currentLocationHandler = locationHandler;

        int flag = getCurrentProvider(isFW);
        if (1 != flag) {
            SLog.d("", "p err");
            Bundle loadingBundle = new Bundle();
            Message loadingMsg = Message.obtain();
            loadingMsg.setData(loadingBundle);
            loadingMsg.what = Constants.GET_CURRENT_LOCATION_ERROR;

            loadingBundle.putString("provider", mProvider);
            loadingBundle.putBoolean("isFristRetry", false);
            loadingBundle.putBoolean("isAutoRefresh", true);
            loadingMsg.setData(loadingBundle);
            currentLocationHandler.sendMessage(loadingMsg);

            return;
        }

        if (provider == 0)
            getCurrentLocation();

        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // Runs on the Timer's own thread, not the caller's.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {

                // With no fix yet and cancel flag 1, falls back to the stored latitude and
                // longitude.
                if (!isGetLocation()) {
                    if (1 == getCencelFlag()) {
                        SLog.d("", "cancel flag 1");
                        performCurrentLocation(currentLocationHandler);
                    }
                }

                if (isDetectingTimeLimit) {
                    SLog.d("", "dtl");

                    // A retry gives up with an error right away; a first attempt posts message
                    // 1000 so getPassiveLocation runs on timeoutHandler's thread.
                    if (isRetry) {
                        Bundle loadingBundle = new Bundle();
                        Message loadingMsg = Message.obtain();
                        loadingMsg.setData(loadingBundle);
                        loadingMsg.what = Constants.GET_CURRENT_LOCATION_ERROR;

                        loadingBundle.putString("provider", mProvider);
                        loadingBundle.putBoolean("isFristRetry", false);
                        loadingBundle.putBoolean("isAutoRefresh", true);
                        loadingMsg.setData(loadingBundle);
                        currentLocationHandler.sendMessage(loadingMsg);
                    } else {
                        Message goPassiveLocationMessage = timeoutHandler.obtainMessage(1000);
                        timeoutHandler.sendMessage(goPassiveLocationMessage);

                    }
                }

                // Runs whether or not checkLocation is set, so GPS and network updates stop after
                // every timeout.
                removeLocationListener();

            }
        }, delayTime * 1000);

    }

    /**
     * Fetch thread from addCityWeatherFromProvider; its liveness gates new starts in
     * performGetCurrentLocation.
     */
    Thread th = null;

    /**
     * Fetches weather for the stored coordinates without waiting for a new fix; it builds the
     * legacy URL only to check that one can be made, and addCityWeatherFromProvider builds its
     * own.
     */
    public void performCurrentLocation(final Handler locationHandler) {

        SLog.d("", "mcl pCL");

        setCancelFlag(0);

        URL url = urlManager.makeUrlForLocGetData(String.valueOf(latitude), String.valueOf(longitude), false);

        if (url != null) {
            addCityWeatherFromProvider(String.valueOf(latitude), String.valueOf(longitude),
                    locationHandler);
        }

    }

    /**
     * Takes coordinates as strings; both parsing to 0 (e.g. "0.0" and "0.0") counts as no position
     * and yields an empty GET_DATA_NETWORK_ERROR message with no bundle. A non-numeric string
     * makes Double.valueOf throw to the caller. Otherwise the request runs on a new daemon thread
     * that replaces th, interrupting a previous live one.
     */
    public void addCityWeatherFromProvider(final String convertedLatitude, final String convertedLongitude,
            final Handler loadingHandler) {

        SLog.d("", "MCL adCtWthrFrmPrvdr@");

        if (Double.valueOf(convertedLatitude) == 0 && Double.valueOf(convertedLongitude) == 0) {
            SLog.d("", "mcl adCtWthrFrmPrvdr@ : invalid la,lo");
            loadingHandler.sendEmptyMessage(Constants.GET_DATA_NETWORK_ERROR);
        } else {

            final URL url;

            // The resource flag selects the URL form here and, later, how the response is handled.
            if (!ctx.getResources().getBoolean(R.bool.cma_new_api)) {
                url = urlManager.makeUrlForLocGetData(String.valueOf(convertedLatitude),
                        String.valueOf(convertedLongitude), false);
            } else {
                url = urlManager.makeUrlForLocGetData(String.valueOf(convertedLatitude),
                        String.valueOf(convertedLongitude));
            }

            Thread _th = new Thread() {
                public void run() {

                    if (url != null) {
                        HttpURLConnection getData;

                        try {
                            SSLContext sc = initSSLContext();
                            getData = (HttpURLConnection) url.openConnection();
                            ((HttpsURLConnection) getData).setSSLSocketFactory(sc
                                    .getSocketFactory());
                            getData.setUseCaches(false);
                            getData.setRequestProperty("Connection", "close");
                            // 30 s limits for both connecting and reading.
                            getData.setConnectTimeout(30000);
                            getData.setReadTimeout(30000);

                            // Request headers depend on mIsRefresh through the package name.
                            urlManager.makeHeader(getData,
                                    Util.getPackagename(mIsRefresh));
                            int r = 0;
                            String response = "";

                            try {

                                getData.connect();
                                r = getData.getResponseCode();
                                // The body is read only for a 200 status. disconnect
                                // runs even when reading throws, and the IOException is then
                                // reported below as -3.
                                if (r == HttpURLConnection.HTTP_OK)
                                    response = readLines(getData.getInputStream(),
                                            getData.getContentEncoding());
                            } finally {
                                getData.disconnect();
                            }

                            if (r == HttpURLConnection.HTTP_OK) {
                                StringBuffer cityXmlInfo = new StringBuffer();

                                // New API: the response only resolves a location code, and
                                // performObserveData starts the asynchronous chain; this thread
                                // then ends without sending a message.
                                if (ctx.getResources().getBoolean(R.bool.cma_new_api)) {
                                    String location = parser.parseLocation(response);

                                    if (location != null) {
                                        performObserveData(location, loadingHandler);
                                        return;
                                    } else {
                                        r = -2;
                                    }
                                } else {
                                    // Legacy API: observation and forecast are parsed from the
                                    // same response body.
                                    final CityInfo cityInfo = parser.parseObserve(response);
                                    DetailWeatherInfo detailInfo = parser.parseForecastWeather(ctx,
                                            cityInfo, response, cityXmlInfo);

                                    if (cityInfo != null && detailInfo != null) {

                                        Util.getTodayHighLowTempFromTEMP(urlManager, parser,
                                                detailInfo, mIsRefresh);
                                        cityInfo.setLatitude(convertedLatitude);
                                        cityInfo.setLongitude(convertedLongitude);
                                        cityInfo.setProvider(1);
                                        cityInfo.setRealLocation(cityInfo.getLocation());

                                        Message msg = Message.obtain();

                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("cityinfo", cityInfo);
                                        bundle.putParcelable("today",
                                                detailInfo.getTodayWeatherInfo());
                                        bundle.putString("cityxmlinfo", cityXmlInfo.toString());
                                        msg.setData(bundle);
                                        msg.what = Constants.GET_CURRENT_LOCATION_OK;

                                        TodayWeatherInfo todayInfo = detailInfo
                                                .getTodayWeatherInfo();
                                        cityInfo.setSummerTime(todayInfo.getSummerTime());

                                        // Daily forecasts go into the same bundle under keys "0",
                                        // "1" and so on in order, next to "cityinfo", "today" and
                                        // "cityxmlinfo".
                                        for (int i = 0; i < detailInfo.getForecastInfoSize(); i++)
                                            bundle.putParcelable(String.valueOf(i),
                                                    detailInfo.getForecastInfo(i));

                                        loadingHandler.sendMessage(msg);
                                        return;
                                    } else {
                                        if (cityInfo == null)
                                            SLog.d("", "adCtWthrFrmPrvdr : cI fail to parse");
                                        if (detailInfo == null)
                                            SLog.d("", "adCtWthrFrmPrvdr : dI fail to parse");
                                        r = -2;
                                    }

                                }
                            }

                            if (r != HttpURLConnection.HTTP_OK) {
                                SLog.e("", "adCtWthrFrmPrvdr : r = " + r);
                                Message loadingMsg = Message.obtain();

                                Bundle loadingBundle = new Bundle();
                                loadingMsg.setData(loadingBundle);
                                loadingMsg.what = Constants.GET_DATA_NETWORK_ERROR;

                                loadingBundle.putString("provider", mProvider);
                                loadingBundle.putInt("responseCode", r);
                                loadingMsg.setData(loadingBundle);
                                loadingHandler.sendMessage(loadingMsg);
                            }
                        } catch (IOException e) {
                            // An IOException anywhere in connecting or reading is reported as
                            // response code -3.
                            e.printStackTrace();
                            Message loadingMsg = Message.obtain();

                            Bundle loadingBundle = new Bundle();
                            loadingMsg.setData(loadingBundle);
                            loadingMsg.what = Constants.GET_DATA_NETWORK_ERROR;

                            loadingBundle.putString("provider", mProvider);
                            loadingBundle.putInt("responseCode", -3);
                            loadingMsg.setData(loadingBundle);
                            loadingHandler.sendMessage(loadingMsg);
                        }

                    }
                }
            };

            // Only a live previous thread is interrupted; either way th then points to the new
            // one.
            if (th != null) {
                if (th.isAlive()) {
                    th.interrupt();
                }
            }

            th = _th;
            // Daemon, so this thread does not keep the JVM alive.
            th.setDaemon(true);
            th.start();
        }

    }

    public void setUseProvider(String p) {
        mclsProvider = p;
    }

    public String getUseProvider() {
        return mclsProvider;
    }

    /**
     * Does nothing when no request is tracked; otherwise interrupts a live thread and clears the
     * reference so the next step starts fresh.
     */
    public void stopHttpThread() {
        SLog.d("", "mcl sHT");
        if (mHttpThread != null) {
            if (mHttpThread.isAlive())
                mHttpThread.interrupt();
            mHttpThread = null;
        }
    }

    /**
     * Runs on timeoutHandler's thread. If the passive provider is disabled, nothing is sent and no
     * listener is registered. Otherwise it schedules GET_CURRENT_LOCATION_ERROR 10 s ahead, marked
     * as first retry, and registers the passive listener, whose fix removes that message before it
     * fires.
     */
    public void getPassiveLocation() {
        SLog.d("", "mcl getPL");

        if (passiveLocationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
            // Example: "G+N" becomes "G+N+P".
            mProvider = mProvider + "+P";
            Bundle loadingBundle = new Bundle();
            Message loadingMsg = Message.obtain();
            loadingMsg.setData(loadingBundle);
            loadingMsg.what = Constants.GET_CURRENT_LOCATION_ERROR;

            loadingBundle.putString("provider", mProvider);
            loadingBundle.putBoolean("isFristRetry", true);
            loadingBundle.putBoolean("isAutoRefresh", mIsRefresh);
            loadingMsg.setData(loadingBundle);
            currentLocationHandler.sendMessageDelayed(loadingMsg, 10000);

            SLog.d("", "-- MCL -- TryviaP");
            passiveLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER,
                    0, 0, passiveLocationListener);

        }

    }

    /**
     * Registers locationListener with zero minimum time and distance on each provider
     * getCurrentProvider marked usable, and builds mProvider to match: GPS only gives "G", network
     * only "N", both "G+N". With neither flag set, mProvider stays null.
     */
    public void getCurrentLocation() {

        SLog.d("", "mcl getCL");
        mProvider = null;
        if (bGPSProvider) {
            SLog.d("", "-- MCL -- TryviaG");
            mProvider = "G";
            gpsLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0,
                    0, locationListener);
        }

        if (bNetworkProvider) {
            SLog.d("", "-- MCL -- TryviaN");

            if (mProvider != null && mProvider.length() != 0)
                mProvider = mProvider + "+N";
            else
                mProvider = "N";
            networkLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0,
                    0, locationListener);
        }

    }

    /**
     * A null Location only clears isLocation. Otherwise the coordinates are stored,
     * cancelGetLastLocation(0) stops listeners, timer and older threads, and only then is the
     * fetch for this fix started, so the new th is not the one interrupted.
     */
    private void updateWithNewLocation(Location location) {

        SLog.d("", "mcl uWNL");

        if (location == null)
            setIsLocation(false);
        else {
            setLatitude(location.getLatitude());
            setLongitude(location.getLongitude());
            setIsLocation(true);
            cancelGetLastLocation(0);
            addCityWeatherFromProvider(String.valueOf(latitude), String.valueOf(longitude),
                    currentLocationHandler);
        }
    }

}
