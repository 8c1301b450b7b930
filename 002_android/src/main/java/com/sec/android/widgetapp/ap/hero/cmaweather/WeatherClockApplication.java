/*
 * Works out device-wide flags once when the process starts and keeps them in static fields for the
 * rest of the app to read. onCreate sets the action-bar flag from the SDK level, then calls the
 * carrier and model checks in turn, and stores itself in mApp last. The carrier checks read the
 * sales-code system property and fall back to a second property when the first is null or empty.
 * The model checks first pass Build.MODEL through Util.replaceModelName and then match against
 * fixed names.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;
import android.view.ViewConfiguration;

import com.baidu.mapapi.BMapManager;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

public class WeatherClockApplication extends Application {
    /**
     * These static flags start as false and change only when onCreate or the check methods run, so
     * any read that happens before Application.onCreate sees false.
     */
    public static boolean ACTIONBAR_USE = false;
    public static boolean HARDKEY_USE = false;
    static WeatherClockApplication mApp;
    public static boolean isVerizon = false;
    public static boolean isMetroPCS = false;
    public static boolean isCTC = false;
    public static boolean isNotSupportedMotion = false;
    public static boolean isResizeSpeedUpModel = false;
    String mStrKey = "YOUR_BAIDU_MAP_KEY";
    boolean m_bKeyRight = true;
    BMapManager mBMapMan = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // ICE_CREAM_SANDWICH is API 14, so an SDK level of 13 gives false and 14 or higher gives
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ACTIONBAR_USE = true;
        } else {
            ACTIONBAR_USE = false;
        }
        isVerizon = isVerizon();
        checkHardKey(this);
        checkModel(this);
        notSupportedMotion();
        isMetroPCS = isMetroPCS();
        isCTC = isCTC();
        mApp = this;
    }

    public static void checkHardKey(Context context) {
        if (!ViewConfiguration.get(context).hasPermanentMenuKey()) {
            HARDKEY_USE = false;
        } else {
            HARDKEY_USE = true;
        }
        // The model list is checked after ViewConfiguration, so the listed models end up with true
        // even when no permanent menu key is reported.
        String replaceModelName = Util.replaceModelName(Build.MODEL);
        if (replaceModelName.equals("EK-KC100") || replaceModelName.equals("EK-GC100") || replaceModelName.equals("EK-GC120") || replaceModelName.equals("EK-GC110") || replaceModelName.equals("EK-GN120") || replaceModelName.equals("EK-GN100") || replaceModelName.equals("EK-GN120A")) {
            HARDKEY_USE = true;
        }
        if (replaceModelName.equals("EK-GC200")) {
            HARDKEY_USE = true;
        }
    }

    public static void checkModel(Context context) {
        String replaceModelName = Util.replaceModelName(Build.MODEL);
        // This method only ever sets the flag to true and never resets it, so calling it again on
        // an unlisted model keeps the earlier value.
        if (replaceModelName.equals("SM-T310") || replaceModelName.equals("SM-T311") || replaceModelName.equals("SM-T315") || replaceModelName.equals("GT-P3100") || replaceModelName.equals("GT-P3110")) {
            isResizeSpeedUpModel = true;
        }
    }

    public static boolean getIsCheckSupportClock(Context context) {
        // Clock support depends only on whether the com.sec.android.daemonapp package counts as
        // installed according to Util.isInstalledApplication.
        if (!Util.isInstalledApplication("com.sec.android.daemonapp", context)) {
            SLog.d("", "not support clock");
            return false;
        }
        SLog.d("", "support clock");
        return true;
    }

    public static boolean isVerizon() {
        String str = SystemProperties.get("ro.csc.sales_code");
        if (str == null || "".equals(str)) {
            str = SystemProperties.get("ril.sales_code");
        }
        // Writing the constant first makes equals return false rather than throw when str is null.
        return "VZW".equals(str);
    }

    public static boolean isCMCC() {
        // Unlike the other carrier checks, this one reads only ro.csc.sales_code and has no
        // fallback to ril.sales_code.
        String str = SystemProperties.get("ro.csc.sales_code");
        return str != null && "CHM".equals(str);
    }

    public static boolean isMetroPCS() {
        String str = SystemProperties.get("ro.csc.sales_code");
        if (str == null || "".equals(str)) {
            str = SystemProperties.get("ril.sales_code");
        }
        return "MTR".equals(str);
    }

    public static boolean isCTC() {
        String str = SystemProperties.get("ro.csc.sales_code");
        if (str == null || "".equals(str)) {
            str = SystemProperties.get("ril.sales_code");
        }
        return "CTC".equals(str);
    }

    public static void notSupportedMotion() {
        String replaceModelName = Util.replaceModelName(Build.MODEL);
        // Because contains is used, a normalized name that has extra characters around SCH-I200
        // also sets the flag.
        if (replaceModelName != null && replaceModelName.contains("SCH-I200")) {
            isNotSupportedMotion = true;
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // The manager is destroyed only if one exists and is then set to null, so a second call
        // skips destroy.
        if (this.mBMapMan != null) {
            this.mBMapMan.destroy();
            this.mBMapMan = null;
        }
    }
}
