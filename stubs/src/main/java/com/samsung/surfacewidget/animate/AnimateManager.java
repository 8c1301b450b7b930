package com.samsung.surfacewidget.animate;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the launcher's animation library (can't be had here): moves every running Animate
 * on by the time the render loop gives. Listeners may start and stop animates while it does.
 */
public class AnimateManager {
    private static final AnimateManager sInstance = new AnimateManager();
    private final Set<Animate> mRunning = new LinkedHashSet<Animate>();

    public static AnimateManager getInstance() {
        return sInstance;
    }

    synchronized void add(Animate animate) {
        mRunning.add(animate);
    }

    synchronized void remove(Animate animate) {
        mRunning.remove(animate);
    }

    public synchronized void update(float seconds) {
        for (Animate animate : new ArrayList<Animate>(mRunning)) {
            animate.update(seconds);
        }
    }

    public synchronized void clearAllAnimates() {
        for (Animate animate : new ArrayList<Animate>(mRunning)) {
            animate.stopAnimation();
        }
    }
}
