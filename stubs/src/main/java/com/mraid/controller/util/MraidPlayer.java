package com.mraid.controller.util;

import android.content.Context;
import android.widget.VideoView;

/**
 * Plain stand-in for another vendor's video player of its MRAID ad view, with the one member the ad
 * SDK calls.
 */
public class MraidPlayer extends VideoView {
    public MraidPlayer(Context context) {
        super(context);
    }

    public void releasePlayer() {
        stopPlayback();
    }
}
