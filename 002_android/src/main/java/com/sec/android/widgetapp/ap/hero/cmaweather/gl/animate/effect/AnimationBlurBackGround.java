/*
 * Blurs the current city's background: one Animate ramps from 0 to 10, and each update writes its
 * value into the background's sampleDist. Before the run it resets the city's alphas and sets the
 * background's texture offset and scale. When the run ends it notifies the scene's animation
 * manager with code 128.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.effect;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.Animate.InterpolationType;
import com.samsung.surfacewidget.animate.AnimateSet;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.WeatherRenderer;

public class AnimationBlurBackGround extends AnimationWeather {
	
	static final float kBlurDelay = 2.0f;
	/**
	 * Starts at kBlurDelay (2.0) with a fourth argument of kBlurDelay + kBlurDuration = 6.0.
	 * kBlurDuration is a compile-time constant, so using it before its declaration compiles.
	 */
	protected Animate mAnimateBlur = new Animate(0.0f, 10.0f, kBlurDelay, kBlurDelay + kBlurDuration, InterpolationType.ELinear);
	
	static final float kBlurDuration = 4.0f;
	
	public AnimationBlurBackGround(WeatherRenderer weatherRenderer) {
		super(weatherRenderer);
		
		mAnimateBlur.addAnimateListener(this);
	}
	
	@Override
	public Animate setupAnimations() {
		
		AnimateSet animateSet = new AnimateSet();
		animateSet.playTogether(mAnimateBlur);
				
		return animateSet;		
	}
	
	@Override
	protected void setStartValues() {
		super.setStartValues();
		
		mCityWeather.resetAlphas();
		
		mCityWeather.getDisplayInfos().getBackgroundInfo().texOffsetX = 0.05f;
		mCityWeather.getDisplayInfos().getBackgroundInfo().texOffsetY = 0.05f;
		
		mCityWeather.getDisplayInfos().getBackgroundInfo().texScaleX = 0.9f;	
		mCityWeather.getDisplayInfos().getBackgroundInfo().texScaleY = 0.9f;
	}
	
	@Override
	protected void setEndValues() {
		super.setEndValues();
		
		mEndDisplayInfos.getBackgroundInfo().offsetY = 0.35f;
	}

	@Override
	public void AnimationUpdated(Animate animate) {
		if(animate == mAnimateBlur) {			
			mCityWeather.getDisplayInfos().getBackgroundInfo().sampleDist = animate.getCurrentValue();
		}
	}
	
	@Override
	public void AnimationEnded(Animate animate) {
		super.AnimationEnded(animate);
		
		// Each link of the chain is checked, so if there is no renderer, scene manager or
		// animation manager, the notification is skipped instead of throwing.
		if (mWeatherRenderer != null && mWeatherRenderer.getScenManager() != null && mWeatherRenderer.getScenManager().getAnimationManager() != null) {
			mWeatherRenderer.getScenManager().getAnimationManager().notifyAnimationEnded(128);
		}
	}
	
	@Override
	public void AnimationStop() {
		super.AnimationStop();
	}
}
