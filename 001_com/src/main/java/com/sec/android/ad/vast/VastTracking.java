/*
 * Sends VAST tracking pings. Each ping runs on its own new thread through
 * VastConnectionManager.trackingEvent, so callers don't wait and pings are not ordered relative to
 * each other. One overload looks up the URL by event key in the TrackingEvents map; the other
 * takes the URL directly. Any exception from the ping is discarded.
 */
package com.sec.android.ad.vast;

public class VastTracking {

    /**
     * Values 0 to 4 select map keys in the first runTracking switch; 11 has no case there.
     */
    public static final int TRACKING_IMPRESSION = 11;
    public static final int TRACKING_START = 0;
    public static final int TRACKING_FIRSTQUARTILE = 1;
    public static final int TRACKING_MIDPOINT = 2;
    public static final int TRACKING_THIRDQUARTILE = 3;
    public static final int TRACKING_COMPLETE = 4;

    /**
     * For types 0 to 4, a null trackingEvents throws on the caller's thread before any thread
     * starts. A key missing from the map yields null, and that null is passed on to the ping.
     */
    public static void runTracking(int type, VastAd.TrackingEvents trackingEvents) throws Exception {
        String urlTracking = "";
        switch (type) {
            case TRACKING_START:
                urlTracking = trackingEvents.mTracking.get("start");
                break;
            case TRACKING_FIRSTQUARTILE:
                urlTracking = trackingEvents.mTracking.get("firstquartile");
                break;
            case TRACKING_MIDPOINT:
                urlTracking = trackingEvents.mTracking.get("midpoint");
                break;
            case TRACKING_THIRDQUARTILE:
                urlTracking = trackingEvents.mTracking.get("thirdquartile");
                break;
            case TRACKING_COMPLETE:
                urlTracking = trackingEvents.mTracking.get("complete");
                break;
            default:
                break;
        }
        new Thread(new DoTrackingEvent(urlTracking)).start();
    }

    /**
     * type is not read; the URL is sent as given.
     */
    public static void runTracking(int type, String urlTracking) {
        new Thread(new DoTrackingEvent(urlTracking)).start();
    }

    public static class DoTrackingEvent implements Runnable {
        private final String urlTracking;

        public DoTrackingEvent(String urlTracking) {
            this.urlTracking = urlTracking;
        }

        @Override
        public void run() {
            // Catching everything keeps a failed ping from ending the thread with an uncaught
            // exception; the caller gets no signal of success or failure.
            try {
                VastConnectionManager.trackingEvent(urlTracking);
            } catch (Exception e) {
            }
        }
    }
}
