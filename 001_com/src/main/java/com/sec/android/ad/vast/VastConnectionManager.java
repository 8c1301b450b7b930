/*
 * Talks to the ad server over HttpURLConnection using static methods only. requestAd builds a GET
 * URL from the inventory id, device, locale, location and user-profile data, sends it with
 * 7-second timeouts, and on HTTP 200 hands the body to VastXmlParser to fill the given VastAd.
 * trackingEvent requests a single tracking URL and accepts only HTTP 200. The two methods share
 * the static user agent: requestAd stores it, and trackingEvent reuses whatever value the last
 * requestAd left, or the initial empty string before any request.
 */
package com.sec.android.ad.vast;

import android.os.Build;

import com.sec.android.ad.AdException;
import com.sec.android.ad.config.AdConfig;
import com.sec.android.ad.info.DeviceInfo;
import com.sec.android.ad.targeting.UserProfile;
import com.sec.android.ad.util.Encoding;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

/**
 * Sends ad requests with device and user information to the ad server,
 * and sends tracking requests.
 *
 */
public class VastConnectionManager {
    private static final String TAG = "SamsungAdHub";
    private static final boolean DEBUG = false;

    // return values from AdRequest
    protected static final int AD_RECEIVED = 1;
    protected static final int AD_FAILED = 2;

    // Ad modes
    protected static final int AD_MODE_GETXML = 1;
    protected static final int AD_MODE_TRACKING = 2;

    /**
     * Both values are in milliseconds, so the connect stage and each read may take up to seven
     * seconds before a timeout exception is thrown.
     */
    private static final int CONNECTION_TIMEOUT = 7000;
    private static final int READ_TIMEOUT = 7000;

    private static String mUserAgent = "";

    /**
     * Requests an ad from the server and parses the response into vastAd.
     *
     * @throws exception while accessing to server such as network is not connected
     */
    protected static int requestAd(int reqeustType, VastAd vastAd, DeviceInfo mDeviceInfo) throws Exception {
        int retVal = AD_FAILED;
        // Stored before the request is sent, so later tracking calls send the same user agent even
        // if this request fails.
        mUserAgent = mDeviceInfo.getUserAgent();
        HttpURLConnection conn = null;
        try {
            String addr = setParams(reqeustType, vastAd, mDeviceInfo);
            final URL url = new URL(addr);
            conn = (HttpURLConnection)url.openConnection();
            if (conn == null)
                throw new AdException(null, "conntection failed");
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");
            conn.setRequestProperty("User-Agent",mUserAgent);
            // getResponseCode sends the request and blocks until a status line arrives or a
            // timeout is thrown, so this must not run on the UI thread.
            int status = conn.getResponseCode();

            switch (status) {
            // On 200 the parser writes into the caller's vastAd, which is how the ad data reaches
            // the player.
            case HttpURLConnection.HTTP_OK:
                VastXmlParser.parsing(conn.getInputStream(), vastAd);
                break;

            // For these four statuses the error body and the code go to
            // VastXmlParser.parsingErrorStream.
            case HttpURLConnection.HTTP_BAD_REQUEST:
            case HttpURLConnection.HTTP_UNAUTHORIZED:
            case HttpURLConnection.HTTP_NOT_FOUND:
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                VastXmlParser.parsingErrorStream(conn.getErrorStream(), status);
                break;

            // getResponseCode returns -1 when the reply is not valid HTTP.
            case -1:
                throw new AdException(null, "network is unreachable");

             // Any other status, for example 204, 302 or 503, becomes an AdException carrying the
             // code and the server's message.
             default:
            	 throw new AdException("Http response code: " + status,
                                                     conn.getResponseMessage());
            }
            retVal = AD_RECEIVED;

        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return retVal;
    }

    /**
     * Appends "?id=" directly to the configured server URL, so that URL must not already contain a
     * query string. Every value is passed through Encoding.encodingUTF8 before it is appended.
     */
    private static String setParams(int requestType, VastAd vastAd, DeviceInfo mDeviceInfo) {
        String addr = AdConfig.mAdServer.getUrl();

        final StringBuilder builder = new StringBuilder(addr);

        // Encode the parameters
        builder.append(new StringBuilder("?id=").append(Encoding.encodingUTF8(mDeviceInfo.getInventoryId())).toString());

        String temp = "";

        // Picks the size parameter. For VAST_PREROLL, s is the screen string such as "1920x1080",
        // which AdHubVideoPlayer stores as height x width. Any other type, including
        // VAST_CLICKTOVIDEO, sends the overlay AdSize string, which is BANNER when none was set.
        if (VastAd.VAST_APPLAUNCHROLL == requestType
                || VastAd.VAST_PREROLL == requestType) { // display mode
            temp = mDeviceInfo.getScr();
        } else {
            temp = vastAd.getAdSizeOverlay().getSize();
        }
        builder.append(new StringBuilder("&s=").append(Encoding.encodingUTF8(temp)).toString());

        builder.append(new StringBuilder("&dt=").append(Encoding.encodingUTF8("01")).toString());
        builder.append(new StringBuilder("&did=").append(Encoding.encodingUTF8(mDeviceInfo.getUniqueId())).toString());
        builder.append(new StringBuilder("&pv=").append(Encoding.encodingUTF8(mDeviceInfo.getPlatformVersion())).toString());
        builder.append(new StringBuilder("&sdk=").append(Encoding.encodingUTF8("adhub_v2.5.3")).toString());
        builder.append(new StringBuilder("&pt=").append(Encoding.encodingUTF8("02")).toString());
        // Client time in epoch milliseconds, taken when the URL is built.
        builder.append(new StringBuilder("&ts=").append(Encoding.encodingUTF8(Long.toString(Calendar.getInstance().getTimeInMillis()))).toString());
        // A missing time zone is sent as "-" so the parameter is never empty.
        builder.append(new StringBuilder("&tz=").append(Encoding.encodingUTF8(mDeviceInfo.getLocaleInfo().getTimeZone() == null ? "-" : mDeviceInfo.getLocaleInfo().getTimeZone())).toString());
        builder.append(new StringBuilder("&coc=").append(Encoding.encodingUTF8(mDeviceInfo.getLocaleInfo().getCountry())).toString());
        builder.append(new StringBuilder("&lnc=").append(Encoding.encodingUTF8(mDeviceInfo.getLocaleInfo().getLanguage())).toString());
        // Placeholder manufacturer and model values are replaced with "-".
        builder.append(new StringBuilder("&mf=").append(Encoding.encodingUTF8(Build.MANUFACTURER.equalsIgnoreCase("unknown") ? "-" : Build.MANUFACTURER)).toString());
        builder.append(new StringBuilder("&md=").append(Encoding.encodingUTF8(Build.MODEL.equalsIgnoreCase("google_sdk") ? "-" : Build.MODEL)).toString());

        // Optional values (screen, MCC, MNC, GPS, geocoder) are appended only when non-null and
        // non-empty, so the server sees them absent rather than blank.
        String scr = mDeviceInfo.getScr();
        if (scr != null && !"".equals(scr))
            builder.append(new StringBuilder("&scr=").append(Encoding.encodingUTF8(scr)).toString());
        String mcc = mDeviceInfo.getLocaleInfo().getMCC();
        if (mcc != null && !"".equalsIgnoreCase(mcc))
            builder.append(new StringBuilder("&mcc=").append(Encoding.encodingUTF8(mcc)).toString());
        String mnc = mDeviceInfo.getLocaleInfo().getMNC();
        if (mnc != null && !"".equalsIgnoreCase(mnc))
            builder.append(new StringBuilder("&mnc=").append(Encoding.encodingUTF8(mnc)).toString());

        // Profile fields are added only after setUserProfile has supplied a profile.
        if (mDeviceInfo.getUserProfile() != null) {
            setUserProfile(builder, mDeviceInfo.getUserProfile());
        }

        String loc = mDeviceInfo.getLocation();
        if (loc != null && !"".equals(loc)) {
            builder.append(new StringBuilder("&gps=").append(Encoding.encodingUTF8(loc)).toString());
        }

        String geoc = mDeviceInfo.getGeoCoder();
        if (geoc != null && !"".equals(geoc)) {
            builder.append(new StringBuilder("&geoc=").append(Encoding.encodingUTF8(geoc)).toString());
        }

        // Test mode when running on the emulator product
        if ("google_sdk".equalsIgnoreCase(Build.PRODUCT)) {
            builder.append(new StringBuilder("&lt=").append(Encoding.encodingUTF8("test")).toString());
        }

        return builder.toString();
    }

    /**
     * Appends the user profile information (gender, age, interests) to the request.
     *
     * @throws NullPointerException if userProfile is null
     */
    private static StringBuilder setUserProfile(final StringBuilder builder, final UserProfile userProfile)
            throws NullPointerException {
        // Each profile field is optional: an empty gender or interests string is omitted, and age
        // -1 means unset and is skipped.
        String temp = userProfile.getGender();
        if (temp != null && !"".equals(temp))
            builder.append(new StringBuilder("&gender=").append(Encoding.encodingUTF8(temp)).toString());

        int temp_n = userProfile.getAge();
        if (temp_n != -1)
            builder.append(new StringBuilder("&age=").append(Encoding.encodingUTF8(Integer.toString(temp_n))).toString());

        temp = userProfile.getInterests();
        if (temp != null && !"".equals(temp))
            builder.append(new StringBuilder("&interests=").append(Encoding.encodingUTF8(temp)).toString());

        return builder;
    }

    /**
     * Sends a tracking request to the given URL.
     *
     * @param urlTracking
     * @return AD_RECEIVED if the server answered with HTTP 200
     * @throws Exception while accessing to server such as network is not connected, or on any other response code
     */
    public static int trackingEvent(final String urlTracking) throws Exception {
        // Sends the user agent stored by the most recent requestAd, with the same timeouts as ad
        // requests.
        int retVal = AD_FAILED;
        HttpURLConnection conn = null;
        try {
            final URL url = new URL(urlTracking);
            conn = (HttpURLConnection)url.openConnection();
            if (conn != null) {
            	conn.setRequestProperty("User-Agent",mUserAgent);
            	conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setReadTimeout(READ_TIMEOUT);

                final int status = conn.getResponseCode();
                // Any status other than 200 throws, so this method returns AD_RECEIVED or throws;
                // the response body is never read.
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new AdException("Tracking Response Code: " + Integer.toString(conn.getResponseCode()),
                                            conn.getResponseMessage());
                }
            } else {
                throw new AdException(null, "conntection failed");
            }
            retVal = AD_RECEIVED;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return retVal;
    }
}
