/*
 * Plays the sunny icon's intro animation by fading layers in. One animation fades layer 0 from
 * 0.55 to 1.55, and eight more fade layers 1 to 8 in turn, each starting 0.1 after the last.
 * AnimationUpdated writes the alpha of the animation that fired into the layer with the same
 * index. The final fade, once it finishes, notifies the renderer's animation manager.
 * setEffectArrayObjects must run first, because it builds the array that setupAnimations and the
 * callbacks use.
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

public class AnimationIconSunny extends AnimationEffectObject {

	/**
	 * Length of each per-layer fade; the fade for layer 0 instead lasts 1.0.
	 */
	public static final float kAlphaDuration = 0.3f;
	public static final float kAlphaGap = 0.1f;

	protected Animate mAnimate[] = null;

	protected LinkedList<EffectObject> mIcon;

	private boolean isPlay;

	public AnimationIconSunny(WeatherRenderer weatherRenderer) {
		super(weatherRenderer);

		isPlay = false;
		mIcon = null;

	}
	
	/**
	 * Reset by AnimationStop; nothing else in this class reads or changes these values.
	 */
	int count = 0;
	boolean toggle = true;
	// Call back funcs for Animate
	@Override
	public void AnimationUpdated(Animate aAnimate) {
		try{
		if (!isPlay)
			return;

		// Walks every layer, but writes only the one whose index matches the animation that fired;
		// layer i is tied to mAnimate[i].
		for(int i=0; i<mIcon.size(); i++){
			if( i== 0 ){
				if( aAnimate == mAnimate[0] ){
					mIcon.get(0).getDisplayInfos().getBackgroundInfo().alpha = aAnimate.getCurrentValue();

				}

			}else{
				if( aAnimate == mAnimate[i]){
					mIcon.get(i).getDisplayInfos().getBackgroundInfo().alpha = aAnimate.getCurrentValue();
				}
			}
		}
		
		} catch(IndexOutOfBoundsException e){
			SLog.e("", "AnimationIconSunny : IndexOutOfBoundsException");
			e.printStackTrace();
		} catch(NullPointerException e){
			SLog.e("", "AnimationIconSunny : NullPointerException");
			e.printStackTrace();
		} 		
	}

	@Override
	public void AnimationEnded(Animate aAnimate) {
		// Fade 8 runs from about 1.85 to 2.15, later than every other fade, so it is the last to
		// finish.
		if (aAnimate == mAnimate[8]) { // Notify only on last object.
			super.AnimationEnded(aAnimate);
			if(mWeatherRenderer != null && mWeatherRenderer.getScenManager() != null && mWeatherRenderer.getScenManager().getAnimationManager() != null ) {
				mWeatherRenderer.getScenManager().getAnimationManager().notifyAnimationEnded(516);
			}
		}
	}

	@Override
	protected void setStartValues() {

	}

	@Override
	protected void setEndValues() {

	}

	@Override
	public Animate setupAnimations() {
		AnimateSet aSet = new AnimateSet();

		aSet.playTogether(mAnimate);

		return aSet;
	}

	public void setEffectArrayObjects(LinkedList<EffectObject> aArrayChild){

		mIcon = aArrayChild;

		isPlay = true;
		try{
		// nStartValue still advances during the i == 0 pass, so fade 1 starts at 1.15 and fade 8
		// at 1.85.
		float nStartValue = 1.05f;

		mAnimate = new Animate[9];

		for(int i=0; i<mAnimate.length; i++, nStartValue += AnimationIconSunny.kAlphaGap){
			if(i==0){
				// alpha animation
				mAnimate[0] = new Animate(0.f, 1.f, 0.55f, 1.55f, InterpolationType.ELinear);
				mAnimate[0].addAnimateListener(this);


			}else{

				// Each fade lasts 0.3; fade 2, for example, runs from 1.25 to 1.55.
				mAnimate[i] = new Animate(0.f, 1.f, nStartValue, nStartValue + AnimationIconSunny.kAlphaDuration, InterpolationType.ELinear);
				mAnimate[i].addAnimateListener(this);
			}
		}
		} catch(IndexOutOfBoundsException e){
			SLog.e("", "AnimationIconSunny : IndexOutOfBoundsException");
			e.printStackTrace();
		} catch(NullPointerException e){
			SLog.e("", "AnimationIconSunny : NullPointerException");
			e.printStackTrace();
		} 		
	}

	public void AnimationStop() {
		// Stops future updates and puts the two helper fields back to their starting values.
		isPlay = false;
		toggle = true;
		count = 0;
		super.AnimationStop();
	}
}
