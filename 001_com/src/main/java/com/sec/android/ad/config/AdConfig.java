/*
 * Holds process-wide ad settings as public static fields: debug and test flags, numeric server
 * ids, SDK version labels, the selected AdServer, an mMcc string and start/end times for request,
 * click and interstitial phases. Non-final fields can be reassigned from anywhere, and every
 * reader in the process sees the change.
 */
package com.sec.android.ad.config;

public final class AdConfig {

    public static boolean debug = false;
    public static boolean lineCoverage = false;
    public static boolean pvtTest = false;

    /**
     * 1001 and 1002 equal the ids of AdServer.GLOBAL_PRD and GLOBAL_STG, so keep both sides in
     * step; ids 1003 to 1108 have no AdServer constant.
     */
    public static final int SERVER_ID_GLOBAL_PRD = 1001;
    public static final int SERVER_ID_GLOBAL_STG = 1002;
    public static final int SERVER_ID_CHINA_AMAZON_DEV1 = 1003;
    public static final int SERVER_ID_CHINA_AMAZON_DEV2 = 1004;
    public static final int SERVER_ID_CHINA_IDC_DEV = 1005;
    public static final int SERVER_ID_CHINA_IDC_STG = 1006;
    public static final int SERVER_ID_CHINA_IDC_PRD = 1007;

    public static final int SERVER_ID_CAROUSEL_TEST = 1101;
    public static final int SERVER_ID_CLICKAUDIT_TEST = 1102;
    public static final int SERVER_ID_ADTEXT_TEST = 1103;
    public static final int SERVER_ID_ADHTML_TEST = 1104;
    public static final int SERVER_ID_ADEXPANDABLE_TEST = 1105;
    public static final int SERVER_ID_VIDEO_OVERLAY_480X60_TEST = 1106;
    public static final int SERVER_ID_ADACTION_CALL_TEST = 1107;
    public static final int SERVER_ID_EXTENDEDTEXT_TEST = 1108;

    public static final String LOG_TAG = "SamsungAdHub";

    public static final String SDK_VER_COMMON_STR = "adhub_v2.5.4";
    public static final String SDK_VER_2_5_3_STR = "adhub_v2.5.3";

    public static final String SDK_VER_ADWO_STR = "adhub_v0.adwo.1";

    /**
     * Defaults to GLOBAL_PRD, so its URL is used until another constant is assigned.
     */
    public static AdServer mAdServer = AdServer.GLOBAL_PRD;
    public static String mMcc = "450";
    public static String mSdkVer = SDK_VER_COMMON_STR;

    /**
     * No unit is fixed here; each timestamp stays 0 until set.
     */
    public static long mAdRequestStartTime;
    public static long mAdRequestEndTime;

    public static long mAdClickStartTime;
    public static long mAdClickEndTime;

    public static long mAdInterstitialStartTime;
    public static long mAdInterstitialEndTime;
}
