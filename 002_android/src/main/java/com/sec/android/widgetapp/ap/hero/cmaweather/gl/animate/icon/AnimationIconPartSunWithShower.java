/*
 * Fades a group of effect objects in while five of them slide diagonally, one after another, by
 * moving both texture offsets of their backgrounds. setEffectArrayObjects stores the objects, sets
 * isPlay and builds six linear animates, one fade and five slides, and setupAnimations plays that
 * array together. AnimationUpdated uses the animate that reported to choose a target, and
 * AnimationEnded sends a completion notice to the renderer's animation manager when the fifth
 * slide ends. AnimationStop clears isPlay so later updates are ignored.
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

public class AnimationIconPartSunWithShower extends AnimationEffectObject {
    public static final float kAlphaDuration = 0.1f;
    /**
     * Stagger between slide starts; the five slides begin at 0.65, 0.75, 0.85, 0.95 and 1.05.
     */
    public static final float kAlphaGap = 0.1f;
    public static final float kMoveDuration = 0.5f;

    /**
     * Set by setEffectArrayObjects and cleared by AnimationStop; while false, AnimationUpdated
     * leaves the objects untouched.
     */
    private boolean isPlay = false;
    /**
     * Six entries: index 0 fades every object, and indexes 1 to 5 slide the object at the same
     * list index.
     */
    protected Animate[] mAnimate = null;
    protected LinkedList<EffectObject> mIcon = null;

    public AnimationIconPartSunWithShower(WeatherRenderer scene) {
        super(scene);
    }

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
        try {
            if (isPlay) {
                // Both offsets come from calcValue with the same current value; the vertical
                // offset uses the bounds 1 and 0, and the horizontal offset uses -0.5 and 0, which
                // gives the diagonal motion.
                final float putValueY = calcValue(1f, 0f,
                        animate.getCurrentValue());
                final float putValueX = calcValue(-0.5f, 0f,
                        animate.getCurrentValue());
                // Each slide writes both X and Y only on its own object; object 0 is faded but
                // never moved.
                if (animate == mAnimate[1]) {
                    mIcon.get(1).getDisplayInfos().getBackgroundInfo().texOffsetY = putValueY;
                    mIcon.get(1).getDisplayInfos().getBackgroundInfo().texOffsetX = putValueX;
                } else if (animate == mAnimate[2]) {
                    mIcon.get(2).getDisplayInfos().getBackgroundInfo().texOffsetY = putValueY;
                    mIcon.get(2).getDisplayInfos().getBackgroundInfo().texOffsetX = putValueX;
                } else if (animate == mAnimate[3]) {
                    mIcon.get(3).getDisplayInfos().getBackgroundInfo().texOffsetY = putValueY;
                    mIcon.get(3).getDisplayInfos().getBackgroundInfo().texOffsetX = putValueX;
                } else if (animate == mAnimate[4]) {
                    mIcon.get(4).getDisplayInfos().getBackgroundInfo().texOffsetY = putValueY;
                    mIcon.get(4).getDisplayInfos().getBackgroundInfo().texOffsetX = putValueX;
                } else if (animate == mAnimate[5]) {
                    mIcon.get(5).getDisplayInfos().getBackgroundInfo().texOffsetY = putValueY;
                    mIcon.get(5).getDisplayInfos().getBackgroundInfo().texOffsetX = putValueX;
                } else if (animate == mAnimate[0]) {
                    // Uses the raw current value, 0 to 1, as alpha for every object in the list.
                    for (int i = 0; i < mIcon.size(); i++) {
                        mIcon.get(i).getDisplayInfos().getBackgroundInfo().alpha = animate
                                .getCurrentValue();
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            // A list with fewer than six entries, or an object without display or background info,
            // is caught here; the error is logged and only this update is lost.
            SLog.e("", "AnimationIconPartSunWithShower : IndexOutOfBoundsException");
            e.printStackTrace();
        } catch (NullPointerException e) {
            SLog.e("", "AnimationIconPartSunWithShower : NullPointerException");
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
        // Slide 5 runs from about 1.05 to 1.55, the latest end among the slides, which is the same
        // time the fade ends, so this check sends the notice once at the end of the sequence.
        if (animate == mAnimate[5]) {
            super.AnimationEnded(animate);
            // The notice, with code 516, is sent only when the renderer, its scene manager and its
            // animation manager all exist.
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
        // Cleared first so no update applied after the stop can change the objects.
        isPlay = false;
        super.AnimationStop();
    }

    /**
     * Must be called before setupAnimations; keeps the caller's list by reference and discards any
     * animates built earlier.
     */
    public void setEffectArrayObjects(LinkedList<EffectObject> obj) {
        mIcon = obj;
        isPlay = true;
        try {
            mAnimate = new Animate[6];
            float baseDuration = 0.55f;
            float animStart = 0.55f;
            float duration = kMoveDuration;
            float alphaGap = kAlphaGap;
            // The fade spans 0.55 to 1.55, and slide k starts at 0.55 + 0.1k and runs 0.5, so
            // slide 1 covers 0.65 to 1.15.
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

        } catch (IndexOutOfBoundsException e) {
            SLog.e("", "AnimationIconPartSunWithShower : IndexOutOfBoundsException");
            e.printStackTrace();
        } catch (NullPointerException e) {
            SLog.e("", "AnimationIconPartSunWithShower : NullPointerException");
            e.printStackTrace();
        }
    }
}
