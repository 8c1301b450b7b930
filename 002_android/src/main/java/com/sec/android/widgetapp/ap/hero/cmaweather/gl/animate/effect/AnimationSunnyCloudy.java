/*
 * Fades a group of effect objects in together: one linear animate runs alpha from 0 to 1 between
 * time 1.5 and 5 (delay plus fade duration). setStartValues zeroes every object's alpha. Each tick
 * then copies the animate's value to the primary object and to any extra objects given through
 * setOtherEffectObjects. The end of the fade is reported to the animation manager.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.effect;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.Animate.InterpolationType;
import com.samsung.surfacewidget.animate.AnimateSet;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.objects.EffectObject;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

public class AnimationSunnyCloudy extends AnimationEffectObject{
	
	static final float kDelay = 1.5f;
	static final float kFadeInDuration = 3.5f;

	// sun cloudy
	protected Animate mAnimateCloudyFadeIn = new Animate(0,1,kDelay,kDelay+kFadeInDuration, InterpolationType.ELinear);

	private EffectObject[] mEffectObjects = new EffectObject[4];
	public AnimationSunnyCloudy(WeatherRenderer renderer) {
		super(renderer);

		//sun cloudy
		mAnimateCloudyFadeIn.addAnimateListener(this);

	}
	

	public void AnimationEnded(Animate ani) {
		SLog.d("", "Wait AnimationEnded ###");
		// Every end is logged, but only the fade-in's end runs the base handling, and the manager
		// is notified only when the setting's effect sensor value is 0.
		if(ani == mAnimateCloudyFadeIn){
			super.AnimationEnded(ani);;
			if(mWeatherRenderer != null && mWeatherRenderer.getScenManager() != null 
					&& mWeatherRenderer.getScenManager().getAnimationManager() != null
					&& mWeatherRenderer.getScenManager().getSetting().getmEffectSensor() == 0 ){
				mWeatherRenderer.getScenManager().getAnimationManager().notifyAnimationEnded(8);
			}
		}
	}

	public void AnimationStop() {
		super.AnimationStop();
	}

	@Override
	public void AnimationUpdated(Animate ani) {
		if(ani == mAnimateCloudyFadeIn){
			mEffectObject.getDisplayInfos().getBackgroundInfo().alpha = ani.getCurrentValue();
			// The loop starts at 1 because slot 0 is mEffectObject, already set above; null slots
			// are skipped, so passing fewer than three extra objects works.
			for ( int i = 1 ; i < mEffectObjects.length ; i++ ){
				if ( mEffectObjects[i] != null ) {
					mEffectObjects[i].getDisplayInfos().getBackgroundInfo().alpha = ani.getCurrentValue();
				}
			}
		}
	}

	@Override
	protected void setEndValues() {
		super.setEndValues();		
		// Adjusts only the vertical background offset of the end state, after the base class has
		// filled the rest.
		mEndDisplayInfos.getBackgroundInfo().offsetY = 0.2F;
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
		mEffectObject.getDisplayInfos().getBackgroundInfo().alpha = 0;
		for ( int i = 1 ; i < mEffectObjects.length ; i++ ){
			if ( mEffectObjects[i] != null ) {
				mEffectObjects[i].getDisplayInfos().getBackgroundInfo().alpha = 0;
			}
		}

	}

	public Animate setupAnimations() {
		
		AnimateSet lAnimateSetEnd = new AnimateSet();		
		
			lAnimateSetEnd.playTogether(			
					mAnimateCloudyFadeIn			
					);		
		return lAnimateSetEnd;
	}

}
