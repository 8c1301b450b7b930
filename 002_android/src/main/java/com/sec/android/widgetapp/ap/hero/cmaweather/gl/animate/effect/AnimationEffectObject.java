/*
 * Base class for effect animations that drive an EffectObject's display values through an Animate
 * set. startAnimations asks the subclass for its set, marks the effect as not ended, lets
 * setStartValues and then setEndValues record or prepare display groups, and then starts the set.
 * Subclasses listen to their own animates and call AnimationEnded here when the one they treat as
 * last has finished.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.effect;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.AnimateListener;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.objects.EffectObject;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.objects.EffectObject.DisplayInfoGroup;

public abstract class AnimationEffectObject implements AnimateListener {

    /**
     * Linear interpolation: start 2, end 1 and percent 0.25 give 2 + (-1) * 0.25 = 1.75; percents
     * outside 0 to 1 extrapolate.
     */
    public static float calcValue(float start, float end, float percent) {
        float size = end - start;
        return start + size * percent;
    }

    /**
     * True until the first start, so an effect that was never started reads as ended;
     * AnimationStop does not change it.
     */
    protected boolean isEnded = true;

    protected EffectObject mEffectObject;
    protected DisplayInfoGroup mEndDisplayInfos;
    protected Animate mMainSet;
    protected DisplayInfoGroup mStartDisplayInfos;

    protected WeatherRenderer mWeatherRenderer;

    public AnimationEffectObject(WeatherRenderer wr) {
        this.mEndDisplayInfos = new DisplayInfoGroup();
        this.mStartDisplayInfos = new DisplayInfoGroup();
        this.mWeatherRenderer = wr;
    }

    @Override
    public void AnimationEnded(Animate animate) {
        this.isEnded = true;
    }

    @Override
    public void AnimationPaused(Animate animate) {
    }

    @Override
    public void AnimationStarted(Animate animate) {
    }

    /**
     * Only a running set is stopped and dropped; a finished set stays referenced.
     */
    public void AnimationStop() {
        if (this.mMainSet != null && this.mMainSet.isAnimationRunning()) {
            this.mMainSet.stopAnimation();
            this.mMainSet = null;
        }
    }

    @Override
    public void AnimationUnPaused(Animate animate) {
    }

    @Override
    public void AnimationUpdated(Animate animate) {
    }

    public boolean isEnded() {
        return this.isEnded;
    }

    public boolean isRunning() {
        return this.mMainSet != null && this.mMainSet.isAnimationRunning();
    }

    public void setEffectObject(EffectObject effectObj) {
        this.mEffectObject = effectObj;
    }

    protected void setEndValues() {
        this.mEndDisplayInfos.copy(this.mEffectObject.getDisplayInfos());
    }

    protected void setStartValues() {
        this.mStartDisplayInfos.copy(this.mEffectObject.getDisplayInfos());
    }

    public abstract Animate setupAnimations();

    public void startAnimations() {
        // Ignored while running, so a second call cannot restart a set partway through.
        if (this.isRunning() == true) return;

        // The base setEndValues reads mEffectObject, so setEffectObject must be called before
        // this.
        this.mMainSet = setupAnimations();

        this.isEnded = false;

        this.setStartValues();
        this.setEndValues();

        this.mMainSet.start();
    }
}
