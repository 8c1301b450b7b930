/*
 * Plays the snow icon's intro animation. Once it receives its list of layers, it builds eight
 * linear animations and plays them together: one fades every layer in, and seven slide layers 1 to
 * 7 vertically with staggered starts. Each animation calls back into AnimationUpdated, which
 * writes either alpha or texture Y offset into the matching layer's background display info. When
 * the slide that finishes last ends, AnimationEnded notifies the renderer's animation manager.
 * setEffectArrayObjects must run before setupAnimations or any callback, because it builds the
 * array they read.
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

public class AnimationIconSnow extends AnimationEffectObject {

	public static final float kAlphaDuration	= AnimationIconSnow.kAlphaGap;
	public static final float kAlphaGap			= 0.1f;

	public static final float kMoveDuration		= 0.5f;	

	/**
	 * Index 0 drives alpha for all layers, and index i from 1 to 7 drives the Y offset of layer i,
	 * so the list needs at least eight entries.
	 */
	protected Animate mAnimate[] = null;

	protected LinkedList<EffectObject> mIcon;

	/**
	 * Every update checks this flag first; it is set by setEffectArrayObjects and cleared by
	 * AnimationStop, so updates arriving after a stop leave the layers untouched.
	 */
	private boolean isPlay;

	public AnimationIconSnow(WeatherRenderer weatherRenderer) {
		super(weatherRenderer);

		isPlay = false;
		mIcon = null;
	}

	// Call back funcs for Animate
	@Override
	public void AnimationUpdated(Animate aAnimate) {
		try{

		if (!isPlay)
			return;

		// Computed on every callback, including the fade, where it is not used; each slide passes
		// its 0 to 1 progress through calcValue with bounds 1 and 0.
		float nYValue = calcValue(1.f, 0.f, aAnimate.getCurrentValue());

		if (aAnimate == mAnimate[1]) {
			mIcon.get(1).getDisplayInfos().getBackgroundInfo().texOffsetY = nYValue;
		} else if (aAnimate == mAnimate[2]) {
			mIcon.get(2).getDisplayInfos().getBackgroundInfo().texOffsetY = nYValue;
		} else if (aAnimate == mAnimate[3]) {
			mIcon.get(3).getDisplayInfos().getBackgroundInfo().texOffsetY = nYValue;
		} else if (aAnimate == mAnimate[4]) {
			mIcon.get(4).getDisplayInfos().getBackgroundInfo().texOffsetY = nYValue;
		} else if (aAnimate == mAnimate[5]) {
			mIcon.get(5).getDisplayInfos().getBackgroundInfo().texOffsetY = nYValue;
		} else if (aAnimate == mAnimate[6]) {
			mIcon.get(6).getDisplayInfos().getBackgroundInfo().texOffsetY = nYValue;
		} else if (aAnimate == mAnimate[7]) {
			mIcon.get(7).getDisplayInfos().getBackgroundInfo().texOffsetY = nYValue;
		} else if (aAnimate == mAnimate[0]) {
			// The fade applies one value to all layers, so every layer reaches full alpha at the
			// same moment, at 1.55.
			for(int i=0; i<mIcon.size(); i++)
				mIcon.get(i).getDisplayInfos().getBackgroundInfo().alpha = aAnimate.getCurrentValue();
		}

		} catch(IndexOutOfBoundsException e){
			SLog.e("", "AnimationIconSnow : IndexOutOfBoundsException");
			e.printStackTrace();
		} catch(NullPointerException e){
			SLog.e("", "AnimationIconSnow : NullPointerException");
			e.printStackTrace();
		} 		
	}
	
	@Override
	public void AnimationEnded(Animate aAnimate) {
		// Slide 7 runs from 1.25 to 1.75, past the fade's end at 1.55, so it is the last animation
		// to finish.
		if (aAnimate == mAnimate[7]) { // Notify only on last object.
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

		// The cascade comes from the staggered start times, not from this call; calling this
		// before setEffectArrayObjects passes a null array.
		aSet.playTogether(mAnimate);

		return aSet;
	}

	public void setEffectArrayObjects(LinkedList<EffectObject> aArrayChild){
		mIcon = aArrayChild;

		// Playback is enabled before the animations are built, so it stays on even if building
		// fails.
		isPlay = true;

		try{

		float nStartValue = 0.55f;

		mAnimate = new Animate[8];

		// alpha animation
		mAnimate[0] = new Animate(0, 1, nStartValue, nStartValue + 1.f, InterpolationType.ELinear);
		mAnimate[0].addAnimateListener(this);

		// Slides start 0.1 after the fade: layer 1 at 0.65, layer 2 at 0.75, up to layer 7 at
		// 1.25, each lasting 0.5.
		nStartValue += AnimationIconSnow.kAlphaGap;

		for(int i=1; i<8; i++, nStartValue += AnimationIconSnow.kAlphaGap){
			mAnimate[i] = new Animate(0.f, 1.f, nStartValue, nStartValue + AnimationIconSnow.kMoveDuration, InterpolationType.ELinear);
			mAnimate[i].addAnimateListener(this);
		}
		} catch(IndexOutOfBoundsException e){
			SLog.e("", "AnimationIconSnow : IndexOutOfBoundsException");
			e.printStackTrace();
		} catch(NullPointerException e){
			SLog.e("", "AnimationIconSnow : NullPointerException");
			e.printStackTrace();
		}		
	}

	public void AnimationStop() {
		// Cleared before the base stop, so any update that arrives after this point returns early.
		isPlay = false;
		super.AnimationStop();
	}
}
