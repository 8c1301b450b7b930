/*
 * Fades the city weather refresh icon in from alpha 0 to 1 between 0.7 and 1.6 in animate time,
 * forcing full opacity at the end without notifying the animation manager.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.effect;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.Animate.InterpolationType;
import com.samsung.surfacewidget.animate.AnimateSet;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

public class AnimationRefreshIconFadeIn extends AnimationWeather {

    static final float kDelay = 0.7f;
    static final float kDuration = 0.9f;
    /**
     * The linear 0 to 1 value is copied directly into the icon's alpha.
     */
    protected Animate mAnimateFadeIn = new Animate(0.0f, 1f, kDelay, kDelay + kDuration, InterpolationType.ELinear);

    public AnimationRefreshIconFadeIn(WeatherRenderer wr) {
        super(wr);
        this.mAnimateFadeIn.addAnimateListener(this);
    }

    @Override
    public void AnimationEnded(Animate animate) {
        SLog.d("", "Refresh Icon Fade In AnimationEnded ###");
        // Forced to 1 so the icon ends opaque regardless of the last update value.
        mCityWeather.getDisplayInfos().getRefreshInfo().alpha = 1f;
        super.AnimationEnded(animate);
    }

    @Override
    public void AnimationStop() {
        super.AnimationStop();
    }

    @Override
    public void AnimationUpdated(Animate animate) {
        if (animate == this.mAnimateFadeIn) {
            mCityWeather.getDisplayInfos().getRefreshInfo().alpha = animate.getCurrentValue();
        }
    }

    @Override
    protected void setEndValues() {
        super.setEndValues();
    }

    @Override
    protected void setStartValues() {
        super.setStartValues();
        // Hidden at start so the icon stays invisible through the 0.7 delay.
        mCityWeather.getDisplayInfos().getRefreshInfo().alpha = 0;
    }

    @Override
    public Animate setupAnimations() {
        AnimateSet set = new AnimateSet();
        set.playTogether(new Animate[] {this.mAnimateFadeIn});
        return set;
    }
}
