/*
 * Fades the condition text and time text of the city weather display from hidden to fully opaque
 * between 0.2 and 0.7 in animate time, then reports code 520 to the animation manager.
 * setStartValues hides both texts before the single fade animate starts, AnimationUpdated copies
 * the fade's 0 to 1 value into both alphas, and AnimationEnded forces both alphas to 1.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.effect;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.Animate.InterpolationType;
import com.samsung.surfacewidget.animate.AnimateSet;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

public class AnimationConditionLayerFadeIn extends AnimationWeather {

    static final float kDelay = 0.2f;
    static final float kDuration = 0.5f;
    protected Animate mAnimateFadeIn = new Animate(0.0f, 1f, kDelay, kDelay + kDuration, InterpolationType.ELinear);

    public AnimationConditionLayerFadeIn(WeatherRenderer wr) {
        super(wr);
        this.mAnimateFadeIn.addAnimateListener(this);
    }

    @Override
    public void AnimationEnded(Animate animate) {
        SLog.d("", "Condition Layer Fade In AnimationEnded ###");
        // Forced to 1 so the texts end fully opaque even if the last update value fell short of 1.
        mCityWeather.getDisplayInfos().getConditionsTextInfo().alpha = 1f;
        mCityWeather.getDisplayInfos().getTimeTextInfo().alpha = 1f;
        super.AnimationEnded(animate);
        // Code 520 is sent only when the renderer, scene manager and animation manager all exist.
        if (mWeatherRenderer != null && mWeatherRenderer.getScenManager() != null
            && mWeatherRenderer.getScenManager().getAnimationManager() != null) {
            mWeatherRenderer.getScenManager().getAnimationManager()
                .notifyAnimationEnded(520);
        }
    }

    @Override
    public void AnimationStop() {
        super.AnimationStop();
    }

    @Override
    public void AnimationUpdated(Animate animate) {
        if (animate == this.mAnimateFadeIn) {
            mCityWeather.getDisplayInfos().getConditionsTextInfo().alpha = animate.getCurrentValue();
            mCityWeather.getDisplayInfos().getTimeTextInfo().alpha = animate.getCurrentValue();
        }
    }

    @Override
    protected void setEndValues() {
        super.setEndValues();
    }

    @Override
    protected void setStartValues() {
        super.setStartValues();
        // Both texts start hidden so nothing shows during the 0.2 delay.
        mCityWeather.getDisplayInfos().getConditionsTextInfo().alpha = 0;
        mCityWeather.getDisplayInfos().getTimeTextInfo().alpha = 0;
    }

    @Override
    public Animate setupAnimations() {
        AnimateSet set = new AnimateSet();
        set.playTogether(new Animate[] {this.mAnimateFadeIn});
        return set;
    }
}
