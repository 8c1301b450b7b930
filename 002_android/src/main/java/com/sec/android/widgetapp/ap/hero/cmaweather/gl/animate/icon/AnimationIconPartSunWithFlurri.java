/*
 * Plays the icon animation in which a set of effect objects fades in while seven of them slide
 * vertically in a staggered sequence. The caller passes the objects to setEffectArrayObjects,
 * which arms the isPlay flag and creates a fade animate plus seven slide animates, each registered
 * with this object as its listener. setupAnimations groups that array to run together,
 * AnimationUpdated applies each animate's value to the matching object, and AnimationEnded sends a
 * completion notice to the renderer's animation manager once the final slide ends. AnimationStop
 * turns the flag off so later value changes are ignored.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.icon;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.Animate.InterpolationType;
import com.samsung.surfacewidget.animate.AnimateSet;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.effect.AnimationEffectObject;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.objects.EffectObject;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

import java.util.LinkedList;

public class AnimationIconPartSunWithFlurri extends AnimationEffectObject {
    public static final float kAlphaDuration = 0.1f;
    /**
     * Stagger between slide starts: slide 1 begins 0.1 after the fade, and each later slide begins
     * 0.1 after the one before.
     */
    public static final float kAlphaGap = 0.1f;
    public static final float kMoveDuration = 0.5f;

    /**
     * Guards AnimationUpdated so that nothing is written to the objects after AnimationStop.
     */
    private boolean isPlay = false;
    protected Animate[] mAnimate = null;
    /**
     * List index k receives the slide from mAnimate[k] for k from 1 to 7, and every element
     * receives the fade.
     */
    protected LinkedList<EffectObject> mIcon = null;

    public AnimationIconPartSunWithFlurri(WeatherRenderer scene) {
        super(scene);
    }

    /**
     * Passes the array built by setEffectArrayObjects unchanged, so that method has to be called
     * before this one.
     */
    @Override
    public Animate setupAnimations() {
        AnimateSet setAnimate = new AnimateSet();

        /*
         * The alpha animation and the per-object animations run together.
         */
        setAnimate.playTogether(mAnimate);
        return setAnimate;
    }

    @Override
    public void AnimationUpdated(Animate animate) {
        /*
         * Listener callback: called whenever one of the animates in mAnimate
         * changes its value.
         */
        try {
            if (isPlay) {
                // For example, the same putValue is written to whichever slide target matches,
                // while the fade branch below ignores it and uses the raw 0 to 1 value.
                final float putValue = calcValue(1f, 0f,
                        animate.getCurrentValue());
                // Reference comparison picks exactly one target per callback; the fade is tested
                // last, and object 0 never slides.
                if (animate == mAnimate[1]) {
                    mIcon.get(1).getDisplayInfos().getBackgroundInfo().texOffsetY = putValue;
                } else if (animate == mAnimate[2]) {
                    mIcon.get(2).getDisplayInfos().getBackgroundInfo().texOffsetY = putValue;
                } else if (animate == mAnimate[3]) {
                    mIcon.get(3).getDisplayInfos().getBackgroundInfo().texOffsetY = putValue;
                } else if (animate == mAnimate[4]) {
                    mIcon.get(4).getDisplayInfos().getBackgroundInfo().texOffsetY = putValue;
                } else if (animate == mAnimate[5]) {
                    mIcon.get(5).getDisplayInfos().getBackgroundInfo().texOffsetY = putValue;
                } else if (animate == mAnimate[6]) {
                    mIcon.get(6).getDisplayInfos().getBackgroundInfo().texOffsetY = putValue;
                } else if (animate == mAnimate[7]) {
                    mIcon.get(7).getDisplayInfos().getBackgroundInfo().texOffsetY = putValue;
                } else if (animate == mAnimate[0]) {
                    // Fade is applied to every element in the list, so objects beyond index 7 are
                    // faded but never slid.
                    for (int i = 0; i < mIcon.size(); i++) {
                        mIcon.get(i).getDisplayInfos().getBackgroundInfo().alpha = animate
                                .getCurrentValue();
                    }
                }

            }
        } catch (IndexOutOfBoundsException e) {
            // Reached when the list has fewer than eight entries or an object lacks display info;
            // the error is logged, this update is dropped, and the exception does not propagate to
            // the caller.
            SLog.e("", "AnimationIconPartSunWithFlurri : IndexOutOfBoundsException");
            e.printStackTrace();
        } catch (NullPointerException e) {
            SLog.e("", "AnimationIconPartSunWithFlurri : NullPointerException");
            e.printStackTrace();
        }
    }

    @Override
    protected void setEndValues() {
        // Not used
    }

    @Override
    protected void setStartValues() {
        // Not used
    }

    @Override
    public void AnimationEnded(Animate animate) {
        // Slide 7 ends at about 1.75, later than the fade (1.55) and the other slides, so
        // completion is reported only after every animate has finished.
        if (animate == mAnimate[7]) {
            super.AnimationEnded(animate);
            // Each link of the chain is checked before notifyAnimationEnded is called, so a partly
            // torn-down renderer silently skips the notice.
            if (mWeatherRenderer != null
                    && mWeatherRenderer.getScenManager() != null
                    && mWeatherRenderer.getScenManager().getAnimationManager() != null)
                mWeatherRenderer
                        .getScenManager()
                        .getAnimationManager()
                        .notifyAnimationEnded(516);
        }
    }

    @Override
    public void AnimationStop() {
        // Cleared before the superclass stop runs, so updates arriving afterwards have no effect.
        isPlay = false;
        super.AnimationStop();
    }

    /**
     * Stores the list by reference and rebuilds all eight animates, so calling it again restarts
     * with a fresh timeline.
     */
    public void setEffectArrayObjects(LinkedList<EffectObject> obj) {
        mIcon = obj;
        isPlay = true;
        try {
            mAnimate = new Animate[8];
            // The fade starts at 0.55 and lasts 1; slides then start at 0.65, 0.75 and so on up to
            // 1.25, each lasting 0.5.
            float baseDuration = 0.55f;
            float animStart = 0.55f;
            float duration = kMoveDuration;
            float alphaGap = kAlphaGap;

            mAnimate[0] = new Animate(0f, 1f, baseDuration,
                    baseDuration + 1f, InterpolationType.ELinear);
            mAnimate[0].addAnimateListener(this);
            animStart = baseDuration + alphaGap;
            mAnimate[1] = new Animate(0f, 1f, animStart, animStart + duration,
                    InterpolationType.ELinear);
            mAnimate[1].addAnimateListener(this);
            animStart = animStart + alphaGap;
            mAnimate[2] = new Animate(0f, 1f, animStart, animStart + duration,
                    InterpolationType.ELinear);
            mAnimate[2].addAnimateListener(this);
            animStart = animStart + alphaGap;
            mAnimate[3] = new Animate(0f, 1f, animStart, animStart + duration,
                    InterpolationType.ELinear);
            mAnimate[3].addAnimateListener(this);
            animStart = animStart + alphaGap;
            mAnimate[4] = new Animate(0f, 1f, animStart, animStart + duration,
                    InterpolationType.ELinear);
            mAnimate[4].addAnimateListener(this);
            animStart = animStart + alphaGap;
            mAnimate[5] = new Animate(0f, 1f, animStart, animStart + duration,
                    InterpolationType.ELinear);
            mAnimate[5].addAnimateListener(this);
            animStart = animStart + alphaGap;
            mAnimate[6] = new Animate(0f, 1f, animStart, animStart + duration,
                    InterpolationType.ELinear);
            mAnimate[6].addAnimateListener(this);
            animStart = animStart + alphaGap;
            mAnimate[7] = new Animate(0f, 1f, animStart, animStart + duration,
                    InterpolationType.ELinear);
            mAnimate[7].addAnimateListener(this);

        } catch (IndexOutOfBoundsException e) {
            SLog.e("", "AnimationIconPartSunWithFlurri : IndexOutOfBoundsException");
            e.printStackTrace();
        } catch (NullPointerException e) {
            SLog.e("", "AnimationIconPartSunWithFlurri : NullPointerException");
            e.printStackTrace();
        }
    }
}
