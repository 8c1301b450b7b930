/*
 * Plays a single decelerating animate from 0.7 to 1.7 over time 0 to 5 and turns its value into a
 * rise-and-fall alpha on the second effect object, mEffectObjects[1]. One of the
 * setOtherEffectObjects overloads must run before setStartValues, since that method and
 * AnimationUpdated read slot 1 without a null check. When the animate ends, the base handler runs
 * and the animation manager is notified.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.effect;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.Animate.InterpolationType;
import com.samsung.surfacewidget.animate.AnimateSet;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.objects.EffectObject;

public class AnimationSunny extends AnimationEffectObject{

	static final float kAlphaDelay = 0f;
	static final float kAlphaDuration = 5f;
	
	protected Animate mAnimateSun = new Animate(0.7f, 1.7f, kAlphaDelay, kAlphaDelay+kAlphaDuration, InterpolationType.EDeccelerate);
	private EffectObject[] mEffectObjects = new EffectObject[4];
	public AnimationSunny(WeatherRenderer renderer) {
		super(renderer);

		mAnimateSun.addAnimateListener(this);
	}
	

	@Override
	public void AnimationEnded(Animate ani) {
		super.AnimationEnded(ani);
		
		if(mWeatherRenderer != null && mWeatherRenderer.getScenManager() != null 
				&& mWeatherRenderer.getScenManager().getAnimationManager() != null){
			mWeatherRenderer.getScenManager().getAnimationManager().notifyAnimationEnded(4);
		}
	}

	@Override
	public void AnimationStop() {
		super.AnimationStop();
	}

	@Override
	public void AnimationUpdated(Animate ani) {
		if (ani == mAnimateSun ) {
			// fade in up to 1.35, then fade back out towards 0.7 at the end
			if ( ani.getCurrentValue() <= 1.35F ) {
				mEffectObjects[1].getDisplayInfos().getBackgroundInfo().alpha = ani.getCurrentValue();
			}else if ( ani.getCurrentValue() > 1.35F ) {
				mEffectObjects[1].getDisplayInfos().getBackgroundInfo().alpha = 0.7F+(1.7F-ani.getCurrentValue())*((1.35F-0.7F)/(1.7F-1.35F)) ;
			}
		}
	}

	@Override
	protected void setEndValues() {
		super.setEndValues();
	}
	public void setOtherEffectObjects(EffectObject pEffectObject){
		// Slot 0 always holds this animation's own effect object, so each overload fills the
		// caller's objects from slot 1 upward.
		mEffectObjects[0] = mEffectObject;
		mEffectObjects[1] = pEffectObject;
	}
	public void setOtherEffectObjects(EffectObject pEffectObject1, EffectObject pEffectObject2){
		mEffectObjects[0] = mEffectObject;
		mEffectObjects[1] = pEffectObject1;
		mEffectObjects[2] = pEffectObject2;
	}
	public void setOtherEffectObjects(EffectObject pEffectObject1, EffectObject pEffectObject2, EffectObject pEffectObject3){
		mEffectObjects[0] = mEffectObject;
		mEffectObjects[1] = pEffectObject1;
		mEffectObjects[2] = pEffectObject2;
		mEffectObjects[3] = pEffectObject3;
	}
	@Override
	protected void setStartValues() {
		super.setStartValues();
		
		mEffectObject.resetAlphas();
		// The primary object starts invisible and the second one at 0.7, the animate's first
		// value, so the fade begins without a jump.
		mEffectObject.getDisplayInfos().getBackgroundInfo().alpha = 0;
		mEffectObjects[1].resetAlphas();
		mEffectObjects[1].getDisplayInfos().getBackgroundInfo().alpha = 0.7F;
	}

	public Animate setupAnimations() {

		AnimateSet lAnimateSetFull = new AnimateSet();

		lAnimateSetFull.playTogether(
				mAnimateSun
				);
		
		return lAnimateSetFull;
	}
}
