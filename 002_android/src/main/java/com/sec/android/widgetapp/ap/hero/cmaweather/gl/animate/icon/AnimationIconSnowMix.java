/*
 * Plays the mixed snow icon's intro animation over nine layers. One fade brings every layer's
 * alpha from 0 to 1, while eight staggered slides move layers 1 to 8 vertically. Layers 6 to 8
 * also drift horizontally. AnimationUpdated finds the layer each callback belongs to by comparing
 * which animation fired, then writes alpha or texture offsets into that layer's background display
 * info. The ninth slide, which is the longest, triggers the end notification to the renderer's
 * animation manager. setEffectArrayObjects builds the array that both setupAnimations and the
 * callbacks rely on, so it must be called first.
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

public class AnimationIconSnowMix extends AnimationEffectObject {

	public static final float kAlphaDuration	= AnimationIconSnowMix.kAlphaGap;
	public static final float kAlphaGap			= 0.1f;

	/**
	 * Duration of slides 1 to 7; the final slide uses kMoveDurationB instead.
	 */
	public static final float kMoveDurationA	= 0.4f;	
	public static final float kMoveDurationB	= 0.5f;	

	protected Animate mAnimate[] = null;

	/**
	 * Must hold at least nine layers, because indices 0 to 8 are read.
	 */
	protected LinkedList<EffectObject> mIcon;

	private boolean isPlay;

	public AnimationIconSnowMix(WeatherRenderer weatherRenderer) {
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

		float nYValue = calcValue(1.f, 0.f, aAnimate.getCurrentValue());
		// Horizontal offset, passed through calcValue with bounds -0.2 and 0; only layers 6, 7 and
		// 8 use it, and those three move diagonally while the others move straight down.
		float nXValue = calcValue(-0.2f, 0.f, aAnimate.getCurrentValue());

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
			mIcon.get(6).getDisplayInfos().getBackgroundInfo().texOffsetX = nXValue;
		} else if (aAnimate == mAnimate[7]) {
			mIcon.get(7).getDisplayInfos().getBackgroundInfo().texOffsetY = nYValue;
			mIcon.get(7).getDisplayInfos().getBackgroundInfo().texOffsetX = nXValue;
		} else if (aAnimate == mAnimate[8]) {
			mIcon.get(8).getDisplayInfos().getBackgroundInfo().texOffsetY = nYValue;
			mIcon.get(8).getDisplayInfos().getBackgroundInfo().texOffsetX = nXValue;
		} else if (aAnimate == mAnimate[0]) {
			// The fade writes the same alpha to every layer in the list, including any beyond
			// index 8.
			for(int i=0; i<mIcon.size(); i++)
				mIcon.get(i).getDisplayInfos().getBackgroundInfo().alpha = aAnimate.getCurrentValue();
		}
		}
		catch(IndexOutOfBoundsException e){
			SLog.e("", "AnimationIconSnowMix : IndexOutOfBoundsException");
			e.printStackTrace();
		} catch(NullPointerException e){
			SLog.e("", "AnimationIconSnowMix : NullPointerException");
			e.printStackTrace();
		} 		
	}
	
	@Override
	public void AnimationEnded(Animate aAnimate) {
		// Slide 8 runs from 1.35 to 1.85, after the fade (ending 1.55) and slide 7 (ending 1.65),
		// so this fires exactly once, at the very end.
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

		// Reads mAnimate, so it must follow setEffectArrayObjects.
		aSet.playTogether(mAnimate);

		return aSet;
	}

	public void setEffectArrayObjects(LinkedList<EffectObject> aArrayChild){
		mIcon = aArrayChild;

		isPlay = true;
		try{
		float nStartValue = 0.55f;

		mAnimate = new Animate[9];

		// alpha animation
		mAnimate[0] = new Animate(0.f, 1.f, nStartValue, nStartValue + 1.f, InterpolationType.ELinear);
		mAnimate[0].addAnimateListener(this);

		// The first slide begins at 0.65; each later one starts 0.1 after the previous.
		nStartValue += AnimationIconSnowMix.kAlphaGap;

		// Slides 1 to 7 start at 0.65 through 1.25 and last 0.4 each, ending between 1.05 and
		// 1.65; the loop leaves nStartValue at 1.35.
		for(int i=1; i<8; i++, nStartValue += AnimationIconSnowMix.kAlphaGap){
			mAnimate[i] = new Animate(0.f, 1.f, nStartValue, nStartValue + AnimationIconSnowMix.kMoveDurationA, InterpolationType.ELinear);
			mAnimate[i].addAnimateListener(this);
		}

		// Uses the start time left by the loop, 1.35, and the longer 0.5 duration, so this slide
		// ends last.
		mAnimate[8] = new Animate(0.f, 1.f, nStartValue, nStartValue + AnimationIconSnowMix.kMoveDurationB, InterpolationType.ELinear);
		mAnimate[8].addAnimateListener(this);
		} catch(IndexOutOfBoundsException e){
			SLog.e("", "AnimationIconSnowMix : IndexOutOfBoundsException");
			e.printStackTrace();
		} catch(NullPointerException e){
			SLog.e("", "AnimationIconSnowMix : NullPointerException");
			e.printStackTrace();
		} 
	}
	
	public void AnimationStop() {
		// Later callbacks see isPlay false and return without touching the layers.
		isPlay = false;
		super.AnimationStop();
	}
}
