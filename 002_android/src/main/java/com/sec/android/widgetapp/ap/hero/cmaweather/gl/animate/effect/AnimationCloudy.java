/*
 * Fades in cloud effect objects: one Animate ramps from 0 to 1, and each update writes that value
 * as the background alpha of the main effect object and of up to three others passed to
 * setOtherEffectObjects. setStartValues zeroes those alphas first. When the fade ends, the scene's
 * animation manager is notified with code 8, but only while the setting's getmEffectSensor()
 * returns 0.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.effect;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.Animate.InterpolationType;
import com.samsung.surfacewidget.animate.AnimateSet;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.objects.EffectObject;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

public class AnimationCloudy extends AnimationEffectObject {
	
	/**
	 * Delay kDelay = 1.5, with a fourth argument of 1.5 + 3.5 = 5.0. Both are compile-time
	 * constants, so the forward reference compiles.
	 */
	protected Animate mAnimateCloudyFadeIn = new Animate(0.0f, 1.0f, kDelay, kDelay + kFadeInDuration, InterpolationType.ELinear);
	
	static final float kDelay = 1.5f;
	static final float kMoveDuration = 1.0f;
	static final float kFadeInDuration = 3.5f;
	
	/**
	 * Slot 0 mirrors mEffectObject and is skipped by the loops, which handle it directly. Slots 1
	 * to 3 may be null and are then skipped.
	 */
	private EffectObject[] mEffectObjects = new EffectObject[4];
	
	public AnimationCloudy(WeatherRenderer weatherRenderer) {
		super(weatherRenderer);
		
		mAnimateCloudyFadeIn.addAnimateListener(this);
	}
	
	@Override
	public Animate setupAnimations() {			
		AnimateSet animateSet = new AnimateSet();
		animateSet.playTogether(mAnimateCloudyFadeIn);
				
		return animateSet;		
	}

	@Override
	public void AnimationUpdated(Animate animate) {
		if(animate == mAnimateCloudyFadeIn) {
			mEffectObject.getDisplayInfos().getBackgroundInfo().alpha = animate.getCurrentValue();
			
			for(int i = 1; i < mEffectObjects.length; i++) {
				if(mEffectObjects[i] != null) {	
					mEffectObjects[i].getDisplayInfos().getBackgroundInfo().alpha = animate.getCurrentValue();
				}
			}
		}
	}
	
	@Override
	public void AnimationEnded(Animate animate) {
		// Logged for every ending Animate, before the check below.
		SLog.d("","Wait AnimationEnded ###");
		if(animate == mAnimateCloudyFadeIn) {
			super.AnimationEnded(animate); 
			if (mWeatherRenderer != null && mWeatherRenderer.getScenManager() != null && mWeatherRenderer.getScenManager().getAnimationManager() != null ){ 
				if(mWeatherRenderer.getScenManager().getSetting().getmEffectSensor() == 0) {
					mWeatherRenderer.getScenManager().getAnimationManager().notifyAnimationEnded(8);
				}
			}
		}
	}
	
	@Override
	public void AnimationStop() {
		super.AnimationStop();
	}
	
	public void setOtherEffectObjects(EffectObject effectObject1, EffectObject effectObject2, EffectObject effectObject3) {
		// Slot 0 holds mEffectObject as it is at call time.
		mEffectObjects[0] = mEffectObject;
		mEffectObjects[1] = effectObject1;
		mEffectObjects[2] = effectObject2;
		mEffectObjects[3] = effectObject3;		
	}
	
	@Override
	protected void setStartValues() {
		super.setStartValues();
				
		mEffectObject.getDisplayInfos().getBackgroundInfo().alpha = 0.0f;
		
		for(int i = 1; i < mEffectObjects.length; i++) {
			if(mEffectObjects[i] != null) {
				mEffectObjects[i].getDisplayInfos().getBackgroundInfo().alpha = 0.0f;
			}
		}
	}
	
	@Override
	protected void setEndValues() {
		super.setEndValues();
		
		mEndDisplayInfos.getBackgroundInfo().offsetY = 0.2f;
	}
	
}
