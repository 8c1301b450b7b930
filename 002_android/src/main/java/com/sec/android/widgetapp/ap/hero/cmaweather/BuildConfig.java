package com.sec.android.widgetapp.ap.hero.cmaweather;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
