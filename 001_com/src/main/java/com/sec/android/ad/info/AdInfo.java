/*
 * Holds one ad's parameters as fields with defaults, along with integer keys that name those
 * parameters and code tables for ad types, click actions and orientation. The constructor and
 * clearData reset the per-ad fields to empty strings or -1. The colour getters fill a null or
 * empty colour with a default hex string, and the parse methods turn that string into an Android
 * colour int, falling back to the same default on bad input. copyAdInfo pulls most fields from
 * another instance through its getters. Carousel image data lives in a lazily created inner object
 * that clearData empties in place.
 */
package com.sec.android.ad.info;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public final class AdInfo {

    /*
     * PARAMETER, BASIC DESC TYPE
     */
    public static final int AD_CID = 1;
    /**
     * AD_CID through AD_ACTION (1 to 13) are parameter keys, while ADTYPE_*, ADACTION_* and the
     * orientation values are separate code tables that reuse the same numbers (ADTYPE_TEXT and
     * AD_CID are both 1), so a value only has meaning together with its group.
     */
    public static final int AD_REFRESH_RATE = 2;

    /*
     * AD TYPE INFO
     */
    public static final int ADTYPE = 3;

    /**
     * These are the values held in mAdType; clearData uses -1 to mean no type.
     */
    public static final int ADTYPE_TEXT = 1; // Type Text
    public static final int ADTYPE_IMAGE = 2; // Type Banner Image
    public static final int ADTYPE_VIDEO = 3; // Type Video
    public static final int ADTYPE_FLASH = 4; // Type Flash
    public static final int ADTYPE_STREAMING = 5; // Type Streaming Video
    public static final int ADTYPE_EXTENDEDTEXT = 6; // Type Extended Text
    public static final int ADTYPE_CAROUSEL = 7; // Type Carousel
    public static final int ADTYPE_EXPANDABLE = 8; // Type Expandable
    public static final int ADTYPE_INTERSTITIAL = 9; // Type Interstitial
    /**
     * The HTML types sit at 91 and 92, outside the 1 to 9 range of the other types.
     */
    public static final int ADTYPE_HTML = 91; // Type Html
    public static final int ADTYPE_HTML_SCRIPT = 92; // Type HTML Script
    
    /*
     * MIME TYPE
     */
    public static final int AD_MIMETYPE = 4;
    
    /*
     * CREATIVE SIZE input parameter type
     */
    public static final int AD_WIDTH = 5;
    public static final int AD_HEIGTH = 6;
    
    public static final int AD_TEXT = 7;

    /*
     * AD URL info
     */
    public static final int AD_CREATIVEURL = 8;
    public static final int AD_IMPURLGW = 9;
    public static final int AD_IMPURL = 10;
    public static final int AD_RDURL = 11;
    public static final int AD_CLICKURL = 12;

    /*
     * AD ACTION INFO
     */
    public static final int AD_ACTION = 13;

    // Action Web URL
    public static final int ADACTION_WEB = 1;
    // Action Phone Call
    public static final int ADACTION_CALL = 2;
    // Action Market
    public static final int ADACTION_MARKET = 3;
    // Action Landing Page
    public static final int ADACTION_LANDINGPAGE = 4;
    // Action Open Website in Webview - MicroSite
    public static final int ADACTION_MICROSITE = 5;
    // Action Map
    public static final int ADACTION_MAP = 6;
    // Action Video
    public static final int ADACTION_VIDEO = 8;
    
    // Action None
    public static final int ADACTION_NONE = 99;

    /*
     * Current Orientation
     */
    public static final int LANDSCAPE = 0;
    public static final int PORTRAIT = 1;

    // 15 sec
    public static final int REFRESH_RATE_DEFAULT = 15;

    /**
     * Default colours as ARGB ints. All three are negative, so Integer.toHexString gives all eight
     * hex digits and the getters produce "#" plus alpha and RGB, a form Color.parseColor accepts;
     * ADTEXT_TEXTCOLOR becomes "#ffffffff".
     */
    public static final int ADTEXT_TOP = -10185235;
    public static final int ADTEXT_BOTTOM = -16777011;
    public static final int ADTEXT_TEXTCOLOR = 0xffffffff;


    /**
     * Refresh interval in milliseconds: 15 * 1000 = 15000. Neither the constructor nor clearData
     * resets it, and setAdRefreshRate stores its argument with no conversion.
     */
    private int mAdRefreshRate = REFRESH_RATE_DEFAULT * 1000;
    
    public AdInfo() {
        // Field initializers, including mCarouselInfo and mTargetClickUrl set to null, run before
        // this body, so clearData then turns mTargetClickUrl into an empty string and skips the
        // carousel clear.
        clearData();
    }

    private String mCId;
    private int mAdType;
    private String mCreativeUrl;
    private int mCreativeWidth;
    private int mCreativeHeight;
    private String mImpUrlGW;
    private String mImpUrl;
    private String mRdUrl;
    private String mClickUrl;
    /**
     * Holds one of the ADACTION_* codes, or -1 after clearData.
     */
    private int mAdAction;
    private String mVendor;
    private String mAdText;
    private String mAdText2;
    /**
     * These colour strings should be read through their getters, which substitute a default for
     * null or empty.
     */
    private String mTextBGColor1;
    private String mTextBGColor2;
    private String mTextColor;
    private String mlogoUrl;

    /**
     * Resets the per-ad fields to empty strings and -1 sentinels. mAdSize, mAdRefreshRate and the
     * carousel object itself stay in place; only the carousel's image list and count are emptied.
     */
    public void clearData() {
        mCId = "";
        mAdType = -1;
        mCreativeUrl = "";
        mCreativeWidth = -1;
        mCreativeHeight = -1;
        mImpUrlGW = "";
        mImpUrl = "";
        mRdUrl = "";
        mClickUrl = "";
        mAdAction = -1;
        mTargetClickUrl = "";
        mVendor = "";
        mAdText = "";
        mAdText2 = "";
        // The colour lines call the getters instead of assigning a default, so a colour that is
        // already non-empty survives the reset and only a null or empty one becomes the default
        // string.
        mTextBGColor1 = getTextBGColor1();
        mTextBGColor2 = getTextBGColor2();
        mTextColor = getTextColor();
        mlogoUrl = "";
        
        // Checks the field directly instead of calling getCarouselInfo, so a reset never creates a
        // carousel object.
        if(mCarouselInfo != null) {
            mCarouselInfo.clear();
        }
    }

    /**
     * Copies field by field through info's getters. mCId and the carousel data are not copied and
     * keep this object's values, and mAdSize ends up shared by reference. Reading colours through
     * the getters also writes defaults into info's own null or empty colour fields. A null info
     * throws NullPointerException.
     */
    public void copyAdInfo(AdInfo info) {
        mAdSize = info.getAdSize();
        mAdType = info.getAdType();
        mAdRefreshRate = info.getAdRefreshRate();
        mCreativeUrl = info.getCreativeUrl();
        mCreativeWidth = info.getCreativeWidth();
        mCreativeHeight = info.getCreativeHeight();
        mImpUrlGW = info.getImpUrlGW();
        mImpUrl = info.getImpUrl();
        mRdUrl = info.getRdUrl();
        mClickUrl = info.getClickUrl();
        mAdAction = info.getAdAction();
        mTargetClickUrl = info.getTargetClickUrl();
        mVendor = info.getVendor();
        mAdText = info.getAdText();
        mAdText2 = info.getAdText2();
        mTextBGColor1 = info.getTextBGColor1();
        mTextBGColor2 = info.getTextBGColor2();
        mTextColor = info.getTextColor();
        mlogoUrl = info.getLogoUrl();
    }
    
    /*
     * AD Size
     */
    private AdSizeInterface mAdSize = null;
    
    public AdSizeInterface getAdSize() {
        return mAdSize;
    }

    public void setAdSize(AdSizeInterface mAdSize) {
        this.mAdSize = mAdSize;
    }

    /*
     * carousel info
     */
    private CarouselInfo mCarouselInfo = null;
    
    /**
     * Inner non-static class, so each instance is tied to its enclosing AdInfo. The image count is
     * stored apart from the list and is not derived from its size; only setImgCnt and clear change
     * it.
     */
    public class CarouselInfo {
        private List<String> mCarouselImg = null;
        private int mImgCnt = 0;
        public CarouselInfo() {
        }
        /**
         * Returns a new empty ArrayList on each call, so order is kept and duplicate URLs are
         * allowed.
         */
        private List<String> getCarouselHashSet () {
            List<String> imgUrl = new ArrayList<String>();
            return imgUrl;
        }
        /**
         * Creates the list on first access and returns the same live list afterwards, so callers
         * add image URLs by changing the returned list.
         */
        public List<String> getCarouselImg() {
            if(mCarouselImg == null) {
                mCarouselImg = getCarouselHashSet();
            }
            return mCarouselImg;
        }
        public void setImgCnt(int cnt) {
            mImgCnt = cnt;
        }
        public int getImgCnt() {
            return mImgCnt;
        }
        /**
         * Empties the list in place instead of dropping it, so a list reference obtained earlier
         * sees the clear.
         */
        public void clear() {
            if(mCarouselImg != null) {
                mCarouselImg.clear();
            }
            setImgCnt(0);
        }
    }
    /**
     * Creates the holder lazily; later calls and clearData all work on this same instance.
     */
    public CarouselInfo getCarouselInfo() {
        if(mCarouselInfo == null) {
            mCarouselInfo = new CarouselInfo();
        }
        return mCarouselInfo;
    }

    public String getCId() {
        return mCId;
    }

    public void setCId(String cId) {
        this.mCId = cId;
    }

    public String getVendor() {
        return mVendor;
    }

    public void setVendor(String vendor) {
        this.mVendor = vendor;
    }

    public String getCreativeUrl() {
        return mCreativeUrl;
    }

    public void setCreativeUrl(String creativeUrl) {
        this.mCreativeUrl = creativeUrl;
    }

    public String getImpUrlGW() {
        return mImpUrlGW;
    }

    public void setImpUrlGW(String iMPURLGW) {
        this.mImpUrlGW = iMPURLGW;
    }

    public String getImpUrl() {
        return mImpUrl;
    }

    public void setImpUrl(String impUrl) {
        this.mImpUrl = impUrl;
    }

    public String getRdUrl() {
        return mRdUrl;
    }

    public void setRdUrl(String rDURL) {
        this.mRdUrl = rDURL;
    }

    public String getClickUrl() {
        return mClickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.mClickUrl = clickUrl;
    }

    public int getAdType() {
        return mAdType;
    }

    public void setAdType(int adType) {
        this.mAdType = adType;
    }

    public int getAdAction() {
        return mAdAction;
    }

    public void setAdAction(int adClickAction) {
        this.mAdAction = adClickAction;
    }

    public int getAdRefreshRate() {
        return mAdRefreshRate;
    }

    public void setAdRefreshRate(int adRefreshRate) {
        this.mAdRefreshRate = adRefreshRate;
    }

    public int getCreativeWidth() {
        return mCreativeWidth;
    }

    public void setCreativeWidth(int width) {
        this.mCreativeWidth = width;
    }

    public int getCreativeHeight() {
        return mCreativeHeight;
    }

    public void setCreativeHeight(int height) {
        this.mCreativeHeight = height;
    }

    /**
     * Starts as null, but the constructor's clearData call sets it to an empty string before any
     * getter can run.
     */
    private String mTargetClickUrl = null;

    public String getTargetClickUrl() {
        return mTargetClickUrl;
    }

    public void setTargetClickUrl(String targetClickUrl) {
        this.mTargetClickUrl = targetClickUrl;
    }
    
    public String getAdText() {
        return mAdText;
    }

    public void setAdText(String mAdText) {
        this.mAdText = mAdText;
    }
    
    public String getAdText2() {
        return mAdText2;
    }

    public void setAdText2(String mAdText2) {
        this.mAdText2 = mAdText2;
    }    
    
    /**
     * Fills a null or empty colour with the default and writes it back to the field, so the result
     * is never null or empty. For example, after setTextBGColor1("") this returns "#" plus the hex
     * of ADTEXT_TOP.
     */
    public String getTextBGColor1() {
        if (mTextBGColor1 == null || "".equalsIgnoreCase(mTextBGColor1)) {
            mTextBGColor1 = "#" + Integer.toHexString(ADTEXT_TOP);
        }
        return mTextBGColor1;
    }

    /**
     * Resolves the stored string to an int. Color.parseColor throws IllegalArgumentException on
     * input it cannot read, and the catch returns ADTEXT_TOP instead, so "#12" yields the default.
     */
    public int parseTextBGColor1() {
        int bgcolor1 = ADTEXT_TOP;
        
        String strColor = getTextBGColor1(); // initialize
        
        try {
            bgcolor1 = Color.parseColor(strColor);
        } catch (IllegalArgumentException e) {
            bgcolor1 = ADTEXT_TOP;
        }
        return bgcolor1;
    }

    /**
     * Stores the string as given; it is checked only when parseTextBGColor1 runs.
     */
    public void setTextBGColor1(String ADTEXTBGCOLOR1) {
        this.mTextBGColor1 = ADTEXTBGCOLOR1;
    }

    public String getTextBGColor2() {
        if (mTextBGColor2 == null || "".equalsIgnoreCase(mTextBGColor2)) {
            mTextBGColor2 = "#" + Integer.toHexString(ADTEXT_BOTTOM);
        }
        return mTextBGColor2;
    }

    /**
     * Uses the same scheme as parseTextBGColor1, falling back to ADTEXT_BOTTOM.
     */
    public int parseTextBGColor2() {
        
        int bgcolor2 = ADTEXT_BOTTOM;
        String strColor = getTextBGColor2(); // initialize
        
        try {
            bgcolor2 = Color.parseColor(strColor);
        } catch (IllegalArgumentException e) {
            bgcolor2 = ADTEXT_BOTTOM;
        }
        return bgcolor2;
    }

    public void setTextBGColor2(String ADTEXTBGCOLOR2) {
        this.mTextBGColor2 = ADTEXTBGCOLOR2;
    }

    /**
     * Defaults to "#ffffffff" when the field is null or empty.
     */
    public String getTextColor() {
        if (mTextColor == null || "".equalsIgnoreCase(mTextColor)) {
            mTextColor = "#" + Integer.toHexString(ADTEXT_TEXTCOLOR);
        }
        return mTextColor;
    }

    /**
     * Falls back to ADTEXT_TEXTCOLOR when Color.parseColor rejects the string.
     */
    public int parseTextColor() {
        int fontColor = ADTEXT_TEXTCOLOR;

        String strColor = getTextColor(); // initialize
        try {
            fontColor = Color.parseColor(strColor);
        } catch (IllegalArgumentException e) {
            fontColor = ADTEXT_TEXTCOLOR;
        }
        return fontColor;
    }
    
    public void setTextColor(String ADTEXTCOLOR) {
        this.mTextColor = ADTEXTCOLOR;
    }

    public String getLogoUrl() {
        return mlogoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.mlogoUrl = logoUrl;
    }
}
