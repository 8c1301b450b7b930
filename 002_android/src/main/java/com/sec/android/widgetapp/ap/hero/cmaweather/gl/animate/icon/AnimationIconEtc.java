/*
 * Fades a list of icon objects in together. A single track moves every icon's background alpha
 * from 0 to 1 between 0.55 and 2.05. Its end marks the effect ended and sends code 516 to the
 * animation manager. setEffectArrayObjects must run before start, because it builds the track
 * array that setupAnimations plays.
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

public class AnimationIconEtc extends AnimationEffectObject {
	public final static float kAlphaDuration = 0.1f;
	public final static float kAlphaGap = 0.2f;
	public final static float kMoveDuration = 0.7f;
	/**
	 * Sized to the icon count, with the fade track in slot 0.
	 */
	protected Animate[] mAnimate = null;
	private boolean isPlay = false;
	protected LinkedList<EffectObject> mIcon = null;

	public AnimationIconEtc(WeatherRenderer weatherRenderer) {
		super(weatherRenderer);
	}

	@Override
	public void AnimationEnded(Animate animation) {
		// Only the fade track in slot 0 ends the effect.
		if (animation == mAnimate[0]) {
			super.AnimationEnded(animation);
			if (mWeatherRenderer != null
					&& mWeatherRenderer.getScenManager() != null
					&& mWeatherRenderer.getScenManager()
							.getAnimationManager() != null) {

				mWeatherRenderer
						.getScenManager()
						.getAnimationManager()
						.notifyAnimationEnded(516);
			}
		}
	}

	@Override
	public void AnimationStop() {
		// Clearing isPlay makes any later update callbacks do nothing.
		isPlay = false;
		super.AnimationStop();
	}

	@Override
	public void AnimationUpdated(Animate animation) {
		try {
			if (isPlay) {
				if (animation == mAnimate[0]) {
					// Every icon gets the same alpha; halfway, at 1.30, each one is 0.5.
					for (int i = 0; i < mIcon.size(); i++) {
						mIcon.get(i).getDisplayInfos().getBackgroundInfo().alpha = 
							animation.getCurrentValue();
					}
				}
			}
		} catch (IndexOutOfBoundsException e) {
			SLog.e("", "AnimationIconEtc : IndexOutOfBoundsException");
			e.printStackTrace();
		} catch (NullPointerException e) {
			SLog.e("", "AnimationIconEtc : NullPointerException");
			e.printStackTrace();
		}
	}

	/**
	 * Empty: the fade writes icon alphas directly, so no end snapshot is taken.
	 */
	@Override
	protected void setEndValues() {
	}

	/**
	 * Empty for the same reason: no start snapshot is taken.
	 */
	@Override
	protected void setStartValues() {
	}

	@Override
	public Animate setupAnimations() {
		AnimateSet animationSet = new AnimateSet();

		animationSet.playTogether(mAnimate);

		return animationSet;
	}

	public void setEffectArrayObjects(LinkedList<EffectObject> effectObject) {
		mIcon = effectObject;
		isPlay = true;
		try {
			// An empty list gives a zero-length array, and storing slot 0 throws and is caught. A
			// null list throws NullPointerException before the array is made, leaving mAnimate
			// null.
			mAnimate = new Animate[mIcon.size()];

			mAnimate[0] = new Animate(0.0f, 1.0f, 0.55f, 2.05f, InterpolationType.ELinear);
			mAnimate[0].addAnimateListener(this);

		} catch (IndexOutOfBoundsException e) {
			SLog.e("", "AnimationIconEtc : IndexOutOfBoundsException");
			e.printStackTrace();
		} catch (NullPointerException e) {
			SLog.e("", "AnimationIconEtc : NullPointerException");
			e.printStackTrace();
		}
	}

}
