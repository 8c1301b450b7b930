/*
 * Keeps an ordered list of playback entries and hands them out one at a time through a cursor.
 * Each entry pairs a type with either a media file or a user content video string, plus tracking
 * events and non-linear ads. Entries are built with getNewPlayListInstance and then appended with
 * add. getNextPlayList advances the cursor and rewinds it to zero at the end of the list, so
 * iteration starts over. resetPlayList empties the list and rewinds the cursor.
 */
package com.sec.android.ad.vast;

import java.util.ArrayList;
import java.util.List;

public class VastPlayList {
    private static final String TAG = "SamsungAdHub";
    private static final boolean DEBUG = false;

    private final List<PlayList> mPlayList;
    /**
     * Position of the entry getNextPlayList returns next; it stays between 0 and the list size.
     */
    private int index = 0;

    public VastPlayList() {
        mPlayList = new ArrayList<PlayList>();
    }

    /**
     * With two entries, successive calls return entry 0, entry 1, then null (the cursor is reset),
     * then entry 0 again.
     */
    public PlayList getNextPlayList() {
        int size = mPlayList.size();

        if (index < size) {
            PlayList playList = mPlayList.get(index);

            // A null entry also ends the pass and rewinds the cursor, so entries after it are
            // never reached; with a null at position 1, calls alternate between entry 0 and null.
            if (playList == null) {
                index = 0;
                return null;
            }
            index++;
            return playList;
        }

        index = 0;
        return null;
    }

    /**
     * Only compares the cursor with the size, so it returns true even when the next stored entry
     * is null.
     */
    public boolean hasNextPlayList() {
        int size = mPlayList.size();

        if (index < size) {
            return true;
        }
        return false;
    }

    public void add(PlayList vastPlayList) {
        mPlayList.add(vastPlayList);
    }

    /**
     * PlayList is an inner class and needs an enclosing instance, which these factories supply;
     * the new entry is not added to the list until add is called.
     */
    public PlayList getNewPlayListInstance(int type, VastAd.MediaFiles.MediaFile mediaFile,
            VastAd.TrackingEvents trackingEvents, VastAd.NonLinearAds nonLinearAds) {

        return new PlayList(type, mediaFile, trackingEvents, nonLinearAds);
    }

    public PlayList getNewPlayListInstance(int type, String userContentVideo, VastAd.TrackingEvents trackingEvents,
            VastAd.NonLinearAds nonLinearAds) {

        return new PlayList(type, userContentVideo, trackingEvents, nonLinearAds);
    }

    public class PlayList {

        int type;
        VastAd.MediaFiles.MediaFile mediaFile;
        String userContentVideo;
        VastAd.TrackingEvents trackingEvents;
        VastAd.NonLinearAds nonLinearAds;

        /**
         * Each constructor sets only one of mediaFile or userContentVideo; the other stays null.
         */
        public PlayList(int type, VastAd.MediaFiles.MediaFile mediaFile, VastAd.TrackingEvents trackingEvents,
                VastAd.NonLinearAds nonLinearAds) {
            this.type = type;
            this.mediaFile = mediaFile;
            this.trackingEvents = trackingEvents;
            this.nonLinearAds = nonLinearAds;
        }

        public PlayList(int type, String userContentVideo, VastAd.TrackingEvents trackingEvents,
                VastAd.NonLinearAds nonLinearAds) {
            this.type = type;
            this.userContentVideo = userContentVideo;
            this.trackingEvents = trackingEvents;
            this.nonLinearAds = nonLinearAds;
        }

        public int getType() {
            return type;
        }

        public VastAd.MediaFiles.MediaFile getMediaFile() {
            return mediaFile;
        }

        public VastAd.TrackingEvents getTrackingEvents() {
            return trackingEvents;
        }

        public VastAd.NonLinearAds getNonLinearAds() {
            return nonLinearAds;
        }
    }

    public void resetPlayList() {
        mPlayList.clear();
        index = 0;
    }
}
