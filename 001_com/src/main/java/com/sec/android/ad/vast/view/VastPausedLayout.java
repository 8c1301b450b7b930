/*
 * Provides a semi-transparent black full-screen layer with a centred big play button that calls
 * the listener's onResumeVideo(true) when clicked. Clicking does not hide the layer itself;
 * callers toggle it with showPausedLayout and hidePausedLayout.
 */
package com.sec.android.ad.vast.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sec.android.ad.util.AdUtils;

public class VastPausedLayout extends RelativeLayout {

    private final static String TAG = "SamsungAdHub";
    private final static boolean DEBUG = false;

    private VastView.VideoListener mVideoListener;
    private int mSizeBigPlayButton = 100;

    public VastPausedLayout(Context context, VastView.VideoListener videoListener) {
        super(context);
        mVideoListener = videoListener;
        
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        // An alpha of 175 out of 255 keeps the background about 69% opaque, so the paused frame
        // shows through.
        getBackground().setAlpha(175);

        ImageView imagePlay = new ImageView(context);
        // The hover drawable switches between the two button images.
        imagePlay.setImageDrawable(AdUtils.createHoverDrawable(context,
                "image/vast/ms_big_play_01.png", "image/vast/ms_big_play_02.png"));
        imagePlay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mVideoListener.onResumeVideo(true);
            }

        });
        
        // The button edge is scaled by the device rate; for example, a rate of 1.5 gives a 150 px
        // square.
        float sizeRate = AdUtils.getControlSizeRate(context);
        addView(imagePlay, new RelativeLayout.LayoutParams((int)(mSizeBigPlayButton*sizeRate), (int)(mSizeBigPlayButton*sizeRate)));
    }

    public void showPausedLayout() {
        setVisibility(View.VISIBLE);
    }

    public void hidePausedLayout() {
        setVisibility(View.GONE);
    }

}
