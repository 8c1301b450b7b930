/*
 * Holds one parsed ad response as a tree of inner classes: an InLine with text fields and a
 * Creatives list, and creatives holding a Linear and/or NonLinearAds with media files and tracking
 * URLs keyed by event name. A parser builds the tree through the add and init methods. A player
 * walks it with hasNextCreative and getNextCreative. The inner classes are non-static, so each
 * instance must be created through an enclosing VastAd. The object also carries the overlay size
 * chosen by the caller, which VastConnectionManager reads when building the request.
 */
package com.sec.android.ad.vast;

import com.sec.android.ad.info.AdSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is to set and get data for creative to display.
 *
 */
public class VastAd {

    // Ad Creative type.
    public static final int VAST_PREROLL = 16;
    /**
     * The creative type is passed as the request type. VastConnectionManager.setParams sends the
     * screen size for app launch roll and pre roll, and the overlay size for any other value.
     */
    public static final int VAST_APPLAUNCHROLL = 17;
    public static final int VAST_OVERLAY = 18;

    // Display type.
    public static final int VAST_CLICKTOVIDEO = 0x03E8;
    /**
     * Display types travel in message arg1; AdHubVideoPlayer compares arg1 with VAST_VIDEOAD to
     * tell ad results from content results.
     */
    public static final int VAST_VIDEOAD = 0x03E9;
    public static final int VAST_VIDEOCONTENT = 0x03EA;

    private AdSize mAdSizeOverlay;
    /**
     * Stays null until addInLine is called; the wrappers at the end of the class catch the
     * resulting exceptions.
     */
    public InLine mInLine;

    public class InLine {
        public String mAdSystem;
        public String mAdTitle;
        public String mDescription;
        public String mError;
        public String mImpression;
        public Creatives mCreatives;

        public InLine() {
            mCreatives = new Creatives();
        }
    }

    public class Creatives {
        /**
         * Cursor pointing at the next creative that getNextCreative will return.
         */
        private int index = 0;
        private final List<Creative> mCreative;

        public Creatives() {
            mCreative = new ArrayList<Creative>();
            index = 0;
        }

        public Creative addCreative() {
            Creative creative = new Creative();
            mCreative.add(creative);
            return creative;
        }

        /**
         * Returns the creative at the cursor and advances it. At the end of the list, or on a null
         * entry, it resets the cursor to 0 and returns null, so the next pass starts over. For
         * example, with two creatives the calls return c0, c1, null, then c0 again.
         */
        public Creative getNextCreative() {
            final int size = mCreative.size();
            if (index < size) {
                final Creative creative = mCreative.get(index);
                if (creative == null) {
                    index = 0;
                    return null;
                }
                else {
                    index++;
                    return creative;
                }
            }
            else {
                index = 0;
                return null;
            }
        }

        /**
         * Peeks without moving the cursor: true while the cursor is below the list size.
         */
        public boolean hasNextCreative() {
            final int size = mCreative.size();
            if (index < size)
                return true;
            else
                return false;
        }

        public boolean hasCreatives() {
            return !mCreative.isEmpty();
        }
    }

    public class Creative {
        public Linear mLinear = null;
        public NonLinearAds mNonLinearAds = null;

        /**
         * Replaces any earlier Linear, so a creative keeps at most one Linear and, likewise, one
         * NonLinearAds.
         */
        public Linear addLinear() {
            mLinear = new Linear();
            return mLinear;
        }

        public NonLinearAds addNonLinearAds() {
            mNonLinearAds = new NonLinearAds();
            return mNonLinearAds;
        }
    }

    public class Linear {

        public int mDuration;
        public MediaFiles mMediaFiles;
        public TrackingEvents mTrackingEvents;
        public int mSkipOffset;

        /**
         * Unlike NonLinearAds, a Linear leaves mTrackingEvents and mMediaFiles null until these
         * init methods are called.
         */
        public TrackingEvents initTrackEvents() {
            mTrackingEvents = new TrackingEvents();
            return mTrackingEvents;
        }

        public MediaFiles initMediaFile() {
            mMediaFiles = new MediaFiles();
            return mMediaFiles;
        }
    }

    public class NonLinearAds {
        public NonLinear mNonLinear;
        public TrackingEvents mTrackingEvents;

        /**
         * Both children are created at once, so a NonLinearAds always has a NonLinear and a
         * tracking map to fill.
         */
        public NonLinearAds() {
            mNonLinear = new NonLinear();
            mTrackingEvents = new TrackingEvents();
        }

        public class NonLinear {

            public String id;
            public int width;
            public int height;
            public int expandedWidth;
            public int expandedHeight;
            public boolean scalable;
            public boolean maintainAspectRatio;
            public int minSuggestedDuration;
            public String apiFramework;

            public String mNonLinearClickThrough;
            public StaticResource mStaticResource;

            public NonLinear() {
                this.mStaticResource = new StaticResource();
            }

            public class StaticResource {
                public String creativeType;
                public String data;
            }
        }
    }

    public class TrackingEvents {
        public Map<String, String> mTracking;

        public TrackingEvents() {
            mTracking = new HashMap<String, String>();
        }

        /**
         * Keys are lowercased, so "Start" and "start" share one entry and lookups must use
         * lowercase names. A repeated event overwrites the earlier URL, and a null key throws
         * NullPointerException.
         */
        public void addTrackingEvent(String key, String value) {
            this.mTracking.put(key.toLowerCase(), value);
        }
    }

    public class MediaFiles {
    	/**
    	 * Created eagerly in the constructor and holds exactly one media file.
    	 */
    	public MediaFile mMediaFile;

        public MediaFiles() {
            mMediaFile = new MediaFile();
        }

        public class MediaFile {
            public String mDelivery;
            public String mType;
            public String mBitrate;
            public String mScalable;
            public String mMainAspectRatio;
            public String mResource;
            public int mWidth;
            public int mHeight;

            /**
             * A file counts as valid only when mResource is neither null nor empty; a resource
             * made only of whitespace still passes.
             */
            public boolean isValidMediaFile() {
                if (mResource != null) {
                    if (!"".equalsIgnoreCase(mResource)) {
                        return true;
                    }
                }
                return false;
            }
        }
    }

    public void setAdSizeOverlay(AdSize size) {
        this.mAdSizeOverlay = size;
    }

    /**
     * A null size falls back to BANNER, and the fallback is stored for later calls.
     */
    public AdSize getAdSizeOverlay() {
        if(this.mAdSizeOverlay == null) this.mAdSizeOverlay = AdSize.BANNER;
        return this.mAdSizeOverlay;
    }

    public InLine addInLine() {
        mInLine = new InLine();
        return mInLine;
    }

    /**
     * These wrappers turn any exception, such as a null mInLine before addInLine, into false or
     * null instead of propagating it.
     */
    public boolean hasNextCreative() {
        try {
            return mInLine.mCreatives.hasNextCreative();
        } catch (Exception ex) {
            return false;
        }
    }

    public Creative getNextCreative() {
        try {
            return mInLine.mCreatives.getNextCreative();
        } catch (Exception ex) {
            return null;
        }
    }

    public boolean hasCreatives() {
        try {
            return mInLine.mCreatives.hasCreatives();
        } catch (Exception ex) {
            return false;
        }
    }
}
