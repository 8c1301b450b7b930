/*
 * Lists fixed interstitial ad sizes, each carrying a label string, a pixel width and height and a
 * device type code, and exposes them through the AdSizeInterface getters so an AdInfo can hold one
 * as its ad size.
 */
package com.sec.android.ad.info;

public enum AdInterstitialSize implements AdSizeInterface {
    /**
     * Every constant passes device type 1, equal to MOBILE and DEFAULT; none uses TABLET.
     */
    INTERSTITIAL_960x640("960x640", 960, 640, 1),
    INTERSTITIAL_320x480("320x480", 320, 480, 1),
    INTERSTITIAL_480x720("480x720", 480, 720, 1),
    INTERSTITIAL_720x1080("720x1080", 720, 1080, 1),
    INTERSTITIAL_768x1024("768x1024", 768, 1024, 1),
    INTERSTITIAL_800x1280("800x1280", 800, 1280, 1),
    INTERSTITIAL_480x320("480x320", 480, 320, 1),
    INTERSTITIAL_720x480("720x480", 720, 480, 1),
    INTERSTITIAL_1024x768("1024x768", 1024, 768, 1),
    INTERSTITIAL_1080x720("1080x720", 1080, 720, 1),
    INTERSTITIAL_1280x800("1280x800", 1280, 800, 1);

    static final public int DEFAULT = 1;

    // - deviceType (e.g. mobile, tablet)
    static final public int MOBILE = 1;
    static final public int TABLET = 2;

    String size;
    int width;
    int height;
    int deviceType;

    AdInterstitialSize(String size, int width, int height, int deviceType) {
        this.size = size;
        this.width = width;
        this.height = height;
        this.deviceType = deviceType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getSize() {
        return size;
    }

    public int getDeviceType() {
        return deviceType;
    }

    /**
     * Returns the label, such as "320x480", instead of the constant name.
     */
    public String toString() {
        return this.size;
    }
}
