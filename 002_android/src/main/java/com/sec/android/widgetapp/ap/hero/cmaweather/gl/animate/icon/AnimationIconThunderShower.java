/*
 * Plays the thunder-shower icon's intro animation over six layers. One animation fades every layer
 * in, four staggered slides move layers 1 to 4 down and sideways, and a sixth animation switches
 * layer 5's alpha between 0 and 1 to flash it. AnimationUpdated identifies the animation that
 * fired and writes offsets or alpha into that layer's background display info. The end of the
 * flash, which finishes last, notifies the renderer's animation manager. setEffectArrayObjects
 * must be called before setupAnimations or any callback, because it builds the array both depend
 * on.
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

public class AnimationIconThunderShower extends AnimationEffectObject {

	public static final float kAlphaDuration	= AnimationIconThunderShower.kAlphaGap;
	public static final float kAlphaGap			= 0.1f;

	/**
	 * Duration of each of the four slides on layers 1 to 4.
	 */
	public static final float kMoveDuration		= 0.5f;

	protected Animate mAnimate[] = null;

	/**
	 * Needs at least six layers, because indices 0 to 5 are read.
	 */
	protected LinkedList<EffectObject> mIcon;

	private boolean isPlay;

	public AnimationIconThunderShower(WeatherRenderer weatherRenderer) {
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
		// Layers 1 to 4 get both offsets, one passed through calcValue with bounds 1 and 0 and the
		// other with bounds -0.5 and 0, so they move diagonally.
		float nXValue = calcValue(-0.5f, 0.f, aAnimate.getCurrentValue());


		if (aAnimate == mAnimate[1]) {
			mIcon.get(1).getDisplayInfos().getBackgroundInfo().texOffsetY = nYValue;
			mIcon.get(1).getDisplayInfos().getBackgroundInfo().texOffsetX = nXValue;
		} else if (aAnimate == mAnimate[2]) {
			mIcon.get(2).getDisplayInfos().getBackgroundInfo().texOffsetY = nYValue;
			mIcon.get(2).getDisplayInfos().getBackgroundInfo().texOffsetX = nXValue;
		} else if (aAnimate == mAnimate[3]) {
			mIcon.get(3).getDisplayInfos().getBackgroundInfo().texOffsetY = nYValue;
			mIcon.get(3).getDisplayInfos().getBackgroundInfo().texOffsetX = nXValue;
		} else if (aAnimate == mAnimate[4]) {
			mIcon.get(4).getDisplayInfos().getBackgroundInfo().texOffsetY = nYValue;
			mIcon.get(4).getDisplayInfos().getBackgroundInfo().texOffsetX = nXValue;
		} else if (aAnimate == mAnimate[5]) {

			// The flash value climbs from 0 to 5 over 1.5, reaching 2 at about 1.65, 3 at 1.95 and
			// 4 at 2.25: layer 5 is hidden, then shown, then hidden, then shown from 4 to the end.
			// A value of exactly 0 also falls into the last branch.
			if ( ( aAnimate.getCurrentValue() > 0.f ) && ( aAnimate.getCurrentValue() <= 2.f) ) { // Generate flickering.
				mIcon.get(5).getDisplayInfos().getBackgroundInfo().alpha = 0.f;
			} else if ( ( aAnimate.getCurrentValue() > 2.f ) && ( aAnimate.getCurrentValue() <= 3.f) ) {
				mIcon.get(5).getDisplayInfos().getBackgroundInfo().alpha = 1.f;
			} else if ( ( aAnimate.getCurrentValue() > 3.f ) && ( aAnimate.getCurrentValue() <= 4.f) ) {
				mIcon.get(5).getDisplayInfos().getBackgroundInfo().alpha = 0.f;
			} else {
				mIcon.get(5).getDisplayInfos().getBackgroundInfo().alpha = 1.f;
			}

		} else if (aAnimate == mAnimate[0]) {
			// Between 1.05 and 1.55 the fade and the flash both write layer 5's alpha, so the
			// value left is whichever callback ran last in that frame.
			for(int i=0; i<mIcon.size(); i++)
				mIcon.get(i).getDisplayInfos().getBackgroundInfo().alpha = aAnimate.getCurrentValue();
		}
		}
		catch(IndexOutOfBoundsException e){
			SLog.e("", "AnimationIconThunderShower : IndexOutOfBoundsException");
			e.printStackTrace();
		} catch(NullPointerException e){
			SLog.e("", "AnimationIconThunderShower : NullPointerException");
			e.printStackTrace();
		} 		
	}

	@Override
	public void AnimationEnded(Animate aAnimate) {
		// The flash ends at 2.55, after the fade (1.55) and the last slide (1.45).
		if (aAnimate == mAnimate[5]) { // Notify only on last object.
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

		// All six animations start together; the offsets come from the start times set in
		// setEffectArrayObjects.
		aSet.playTogether(mAnimate);

		return aSet;
	}

	public void setEffectArrayObjects(LinkedList<EffectObject> aArrayChild){
		mIcon = aArrayChild;

		isPlay = true;
		try{
		float nStartValue = 0.55f;

		mAnimate = new Animate[6];

		// alpha animation
		mAnimate[0] = new Animate(0, 1, nStartValue, nStartValue + 1.f, InterpolationType.ELinear);
		mAnimate[0].addAnimateListener(this);

		nStartValue += AnimationIconThunderShower.kAlphaGap;

		// Slides start at 0.65, 0.75, 0.85 and 0.95 and last 0.5 each; the loop leaves nStartValue
		// at 1.05 for the flash.
		for(int i=1; i<5; i++, nStartValue += AnimationIconThunderShower.kAlphaGap){
			mAnimate[i] = new Animate(0.f, 1.f, nStartValue, nStartValue + AnimationIconThunderShower.kMoveDuration, InterpolationType.ELinear);
			mAnimate[i].addAnimateListener(this);
		}

		// flickering runs from 0 to 5 over 1.5
		mAnimate[5] = new Animate(0.f, 5.f, nStartValue, nStartValue + 1.5f, InterpolationType.ELinear);
		mAnimate[5].addAnimateListener(this);
		} catch(IndexOutOfBoundsException e){
			SLog.e("", "AnimationIconThunderShower : IndexOutOfBoundsException");
			e.printStackTrace();
		} catch(NullPointerException e){
			SLog.e("", "AnimationIconThunderShower : NullPointerException");
			e.printStackTrace();
		} 		
	}

	public void AnimationStop() {
		// Stops later callbacks from changing alpha or offsets, including partway through a flash.
		isPlay = false;
		super.AnimationStop();
	}
}
