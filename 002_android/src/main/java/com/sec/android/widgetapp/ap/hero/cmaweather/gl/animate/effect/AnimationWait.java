/*
 * Fades this effect's background, and an optional second object's background, linearly from alpha
 * 0 to 1. The fade runs from a given start time to start plus duration. The end display state also
 * gets a background offsetY of 0.2. One track drives everything, and its end only marks the effect
 * ended through the superclass.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.effect;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.Animate.InterpolationType;
import com.samsung.surfacewidget.animate.AnimateSet;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.objects.EffectObject;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

public class AnimationWait extends AnimationEffectObject {

	// fade-in animation
	protected Animate mAnimateWait;
	
	private EffectObject[] mEffectObjects = new EffectObject[2];

	/**
	 * Sample timing: animateStartTime 1.0 and animateTime 0.5 give a track from 1.0 to 1.5.
	 */
	public AnimationWait(WeatherRenderer weatherRenderer, float animateStartTime, float animateTime) {
		super(weatherRenderer);
		mAnimateWait = new Animate(0.0f, 1.0f, animateStartTime, animateStartTime + animateTime,
				InterpolationType.ELinear);
		
		mAnimateWait.addAnimateListener(this);

	}


	@Override
	public void AnimationEnded(Animate animation) {
			SLog.d("", "Wait AnimationEnded ###");
			super.AnimationEnded(animation);
	}

	@Override
	public void AnimationStop() {
		super.AnimationStop();
	}
	
	@Override
	public void AnimationUpdated(Animate animation) {
		if (animation == mAnimateWait) {
			// The current value is used directly as alpha because the track runs from 0 to 1.
			mEffectObject.getDisplayInfos().getBackgroundInfo().alpha = animation.getCurrentValue();
			
			// The second object is optional; it stays null until setOtherEffectObjects is called.
			if (mEffectObjects[1] != null) {
				mEffectObjects[1].getDisplayInfos().getBackgroundInfo().alpha = animation.getCurrentValue();
			}
		} 
	}

	@Override
	protected void setEndValues() {
		super.setEndValues();
		// Only offsetY of the copied end state is overridden; the other fields keep the values
		// taken by super.setEndValues.
		mEndDisplayInfos.getBackgroundInfo().offsetY = 0.2f;

	}
	
	
	
	public void setOtherEffectObjects(EffectObject effectObjRight) {
		mEffectObjects[0] = mEffectObject;
		mEffectObjects[1] = effectObjRight;
	}

	@Override
	protected void setStartValues() {
		super.setStartValues();
		mEffectObject.resetAlphas();
		// Both objects start transparent so the fade begins from alpha 0.
		mEffectObject.getDisplayInfos().getBackgroundInfo().alpha = 0.0f;
		
		if (mEffectObjects[1] != null) {
			mEffectObjects[1].getDisplayInfos().getBackgroundInfo().alpha = 0.0f;
		}
		
	}

	@Override
	public Animate setupAnimations() {
		AnimateSet animationSet = new AnimateSet();
		animationSet.playTogether(mAnimateWait);

		return animationSet;
	}
}
