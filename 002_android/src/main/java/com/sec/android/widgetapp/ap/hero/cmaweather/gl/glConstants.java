package com.sec.android.widgetapp.ap.hero.cmaweather.gl;

/**
 * Constants of the GL scene.
 */
public class glConstants {
    /**
     * Background slots, one per effect by day (0 rain, 1 snow, 2 sunny, 3 cloudy, 4 thunder,
     * 5 sunny and cloudy) and the same six by night (6..11), as drawble_normal_bg_* orders them.
     */
    public static final int[] WEATHER_IDX = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };
}
