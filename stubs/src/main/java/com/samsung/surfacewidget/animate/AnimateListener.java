package com.samsung.surfacewidget.animate;

/**
 * Stand-in for the launcher's animation library (can't be had here): what an Animate tells its
 * listeners.
 */
public interface AnimateListener {
    void AnimationStarted(Animate animate);

    void AnimationUpdated(Animate animate);

    void AnimationEnded(Animate animate);

    void AnimationPaused(Animate animate);

    void AnimationUnPaused(Animate animate);
}
