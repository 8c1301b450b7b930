package com.cyvomex.controller.util;

import android.content.Context;
import android.widget.VideoView;

/**
 * Plain stand-in for another vendor's video player of its rich-media ad view, with the one member the
 * ad SDK calls.
 */
public class CyvomexPlayer extends VideoView {
    public CyvomexPlayer(Context context) {
        super(context);
    }

    public void releasePlayer() {
        stopPlayback();
    }
}
