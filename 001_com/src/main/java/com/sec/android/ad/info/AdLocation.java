/*
 * Keeps a device position and turns it into two strings: a comma-separated coordinate string and a
 * slash-separated address built by reverse geocoding. setLocation must run first, since
 * setGeoCoder and getLocation treat a NaN latitude or longitude as unset. The geocoded result is
 * kept in a field and read back with getGeoCoder.
 */
package com.sec.android.ad.info;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AdLocation {

    public static final String TAG = "SamsungAdHub";
    private transient double mLatitude = Double.NaN;              // 위도
    private transient double mLongitude = Double.NaN;             // 경도
    private transient double mAltitude = Double.NaN;              // 고도
    private Geocoder mCoder;
    private String mGeoc;

    /**
     * 위치 정보설정(위도, 경도)
     * @param latitude  위도
     * @param longitude 경도
     */
    protected void setLocation(double latitude, double longitude) {
        // An out-of-range value is ignored and the previous one, NaN at first, is kept, so
        // latitude 95 leaves the latitude unset.
        if(latitude >= -90 && latitude <= 90) {
            this.mLatitude = latitude;
        }
        if(longitude >= -180 && longitude <= 180) {
            this.mLongitude = longitude;
        }
    }

    /**
     * 위치 정보설정(위도, 경도, 고도)
     * @param latitude  위도
     * @param longitude 경도
     * @param altitude  고도
     */
    protected void setLocation(double latitude, double longitude, double altitude) {
        setLocation(latitude, longitude);
        // An altitude of exactly zero is stored as NaN, the same as having no altitude.
        if (altitude == 0.0F) {
            this.mAltitude = Double.NaN;
        } else {
            this.mAltitude = altitude;
        }
    }

    /**
     * Geocoder설정(국가, 지역, 도로, 우편번호)
     * @param context 현재 context
     */
    protected void setGeoCoder(Context context) {
        // Runs only once both coordinates are set; otherwise it just logs an error. The Geocoder
        // is created on first use with an English locale and reused, and at most one address is
        // requested.
        if (!Double.isNaN(this.mLatitude) && !Double.isNaN(this.mLongitude)) {
            if (mCoder == null) {
                mCoder = new Geocoder(context, Locale.ENGLISH);
            }
            List< Address > addr = null;
            StringBuilder geoc = new StringBuilder();
            try {
                addr = mCoder.getFromLocation(this.mLatitude, this.mLongitude, 1);
                if (addr != null && !addr.isEmpty()) {
                    Address address = addr.get(0);

                    // Joins country, admin area, thoroughfare and postal code with slashes,
                    // skipping null parts without leaving extra separators; with a null
                    // thoroughfare the result is country/area/postcode.
                    String temp = address.getCountryName();
                    if (temp != null) {
                        geoc.append(temp);
                    }
                    temp = address.getAdminArea();
                    if (temp != null) {
                        if (geoc.length() > 0) {
                            geoc.append("/");
                        }
                        geoc.append(temp);
                    }
                    temp = address.getThoroughfare();
                    if (temp != null) {
                        if (geoc.length() > 0) {
                            geoc.append("/");
                        }
                        geoc.append(temp);
                    }
                    temp = address.getPostalCode();
                    if (temp != null) {
                        if (geoc.length() > 0) {
                            geoc.append("/");
                        }
                        geoc.append(temp);
                    }
                    // Set only when an address was found. An empty result or an IOException leaves
                    // mGeoc as it was, which is null if no lookup has succeeded.
                    this.mGeoc = geoc.toString();
                }
            } catch (IOException e) {

            }
        } else {
            Log.e(TAG, "first of all, set a Location.");
        }
    }

    /**
     * 위치정보 받기
     * @return 위치정보값
     */
    protected String getLocation() {
        StringBuilder loc = null;
        // Latitude 37.5 and longitude 127.0 with no altitude give "37.5,127.0,NaN"; if either
        // coordinate is unset the result is an empty string.
        if (!Double.isNaN(this.mLatitude) && !Double.isNaN(this.mLongitude)) {
            loc = new StringBuilder();
            loc.append(Double.toString(this.mLatitude)).append(",");
            loc.append(Double.toString(this.mLongitude)).append(",");
            loc.append(Double.toString(this.mAltitude));
            return loc.toString();
        } else {
            return "";
        }
    }

    /**
     * Geocoder값 받기
     * @return Geocoder값
     */
    protected String getGeoCoder() {
        return mGeoc;
    }
}
