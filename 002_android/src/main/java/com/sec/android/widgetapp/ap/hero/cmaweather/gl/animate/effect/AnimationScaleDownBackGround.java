/*
 * Drives a background settle effect: four linear animates run together from time 2 to 6 (delay
 * plus duration), easing the city weather background's texture scale from 0.9 to 1 and its texture
 * offset from 0.05 to 0 on both axes. setStartValues seeds those same start values so nothing
 * jumps during the delay. setupAnimations bundles the four animates into one set, and each tick of
 * AnimationUpdated writes the ticking animate's value to its matching background field. Completion
 * is reported once, keyed on the Y offset animate.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.effect;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.Animate.InterpolationType;
import com.samsung.surfacewidget.animate.AnimateSet;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.WeatherRenderer;

public class AnimationScaleDownBackGround extends AnimationWeather {

	/**
	 * Delay and duration share one clock, so every animate here starts at 2 and finishes at 2 + 4
	 * = 6.
	 */
	static final float kScaleDownDelay = 2f;
	static final float kScaleDownDuration = 4f;
	
	// background
	protected Animate mAnimateTexOffsetX;
	protected Animate mAnimateTexOffsetY;
	protected Animate mAnimateTexScaleUpX = new Animate(.9f,1f,kScaleDownDelay,kScaleDownDelay+kScaleDownDuration, InterpolationType.ELinear);
	protected Animate mAnimateTexScaleUpY = new Animate(.9f,1f,kScaleDownDelay,kScaleDownDelay+kScaleDownDuration, InterpolationType.ELinear);
		
	public AnimationScaleDownBackGround(WeatherRenderer renderer) {
		super(renderer);
		
		// The offsets run backward, 0.05 down to 0, so the texture slides back into place while it
		// scales up.
		mAnimateTexOffsetX = new Animate(0.05f,0,kScaleDownDelay,kScaleDownDelay+kScaleDownDuration, InterpolationType.ELinear);
		mAnimateTexOffsetY = new Animate(0.05f,0,kScaleDownDelay,kScaleDownDelay+kScaleDownDuration, InterpolationType.ELinear);
		
		//scale down
		mAnimateTexScaleUpX.addAnimateListener(this);
		mAnimateTexScaleUpY.addAnimateListener(this);
		mAnimateTexOffsetX.addAnimateListener(this);
		mAnimateTexOffsetY.addAnimateListener(this);
	}

	@Override
	public void AnimationEnded(Animate ani) {
		// All four animates share one end time, so only the Y offset's end runs the base end
		// handling and the manager notification; the other three ends are ignored.
		if(ani == mAnimateTexOffsetY){
			super.AnimationEnded(ani);
			if(mWeatherRenderer != null && mWeatherRenderer.getScenManager() != null 
					&& mWeatherRenderer.getScenManager().getAnimationManager() != null){
				mWeatherRenderer.getScenManager().getAnimationManager().notifyAnimationEnded(256);
			}
		}
	}

	@Override
	public void AnimationStop() {
		super.AnimationStop();
	}

	@Override
	public void AnimationUpdated(Animate ani) {		
		
		if ( ani == mAnimateTexScaleUpX ) {
			mCityWeather.getDisplayInfos().getBackgroundInfo().texScaleX = ani.getCurrentValue();
		}else if ( ani == mAnimateTexScaleUpY ){
			mCityWeather.getDisplayInfos().getBackgroundInfo().texScaleY = ani.getCurrentValue();
		}else if ( ani == mAnimateTexOffsetX ){
			mCityWeather.getDisplayInfos().getBackgroundInfo().texOffsetX = ani.getCurrentValue();
		}else if ( ani == mAnimateTexOffsetY ){
			mCityWeather.getDisplayInfos().getBackgroundInfo().texOffsetY = ani.getCurrentValue();
		}
	}

	@Override
	protected void setEndValues() {
		super.setEndValues();		
		mEndDisplayInfos.getBackgroundInfo().offsetY = 0.35F;
	}
	@Override
	protected void setStartValues() {
		super.setStartValues();		
		
		mCityWeather.resetAlphas();
		mCityWeather.getDisplayInfos().getBackgroundInfo().texOffsetX = 0.05F;
		mCityWeather.getDisplayInfos().getBackgroundInfo().texOffsetY = 0.05F;
		
		
		mCityWeather.getDisplayInfos().getBackgroundInfo().texScaleX = 0.9F;		
		mCityWeather.getDisplayInfos().getBackgroundInfo().texScaleY = 0.9F;
	}

	public Animate setupAnimations() {

		
		AnimateSet lAnimateSetEnd = new AnimateSet();	
		
		lAnimateSetEnd.playTogether(
				mAnimateTexScaleUpX, 
				mAnimateTexScaleUpY,						
				mAnimateTexOffsetX,
				mAnimateTexOffsetY
				);
		
		return lAnimateSetEnd;		
	}

}
