package com.samsung.surfacewidget.animate;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the launcher's animation library (can't be had here): animates started together,
 * each on its own times. It runs while any of them runs.
 */
public class AnimateSet extends Animate {
    private final List<Animate> mAnimates = new ArrayList<Animate>();

    public AnimateSet() {
        super(0, 0, 0, 0, InterpolationType.ELinear);
    }

    public void playTogether(Animate... animates) {
        for (Animate animate : animates) {
            if (animate != null) {
                mAnimates.add(animate);
            }
        }
    }

    @Override
    public void start() {
        for (Animate animate : mAnimates) {
            animate.start();
        }
    }

    @Override
    public void stopAnimation() {
        for (Animate animate : mAnimates) {
            animate.stopAnimation();
        }
    }

    @Override
    public boolean isAnimationRunning() {
        for (Animate animate : mAnimates) {
            if (animate.isAnimationRunning()) {
                return true;
            }
        }
        return false;
    }
}
