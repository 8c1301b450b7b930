/*
 * Animates a list of icon objects. Track 0 fades all icons from alpha 0 to 1 between 0.55 and
 * 1.55. Each further track slides one icon's texOffsetX from ±1 to 0, starting 0.2 after the track
 * before it and lasting 0.7. setEffectArrayObjects must run before start, since it builds the
 * tracks that setupAnimations plays together. The end of the last track marks the effect ended and
 * sends code 516 to the animation manager.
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

public class AnimationIconClear extends AnimationEffectObject {
	public final static float kAlphaDuration = 0.1f;
	public final static float kAlphaGap = 0.2f;
	public final static float kMoveDuration = 0.7f;
	protected Animate[] mAnimate = null;
	/**
	 * Updates are applied only while this is true; setEffectArrayObjects sets it and AnimationStop
	 * clears it.
	 */
	private boolean isPlay = false;
	protected LinkedList<EffectObject> mIcon = null;

	public AnimationIconClear(WeatherRenderer weatherRenderer) {
		super(weatherRenderer);
	}

	@Override
	public void AnimationEnded(Animate animation) {
		// The last track starts latest, so its end counts as the end of the effect. With 4 icons
		// it starts at 0.55+3*0.2 = 1.15 and ends at 1.85, after the fade ends at 1.55.
		if (animation == mAnimate[mAnimate.length-1]) {
			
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
		isPlay = false;
		super.AnimationStop();
	}

	@Override
	public void AnimationUpdated(Animate animation) {
		try {
			if (isPlay) {
				for (int i = 1; i < mAnimate.length; i++) {
					if (animation == mAnimate[i]) {
						// Track i moves icon (i mod (size-1))+1. With 4 icons, tracks 1, 2 and 3
						// move icons 2, 3 and 1.
						int idx = (i % (mIcon.size()-1))+1;
						
						mIcon.get(idx).getDisplayInfos().getBackgroundInfo().texOffsetX = 
							animation.getCurrentValue();
					}
				}
				if (animation == mAnimate[0]) {
					// The fade track writes the same alpha to every icon, including icon 0, which
					// has no slide track.
					for (int i = 0; i < mIcon.size(); i++) {
						mIcon.get(i).getDisplayInfos().getBackgroundInfo().alpha = 
							animation.getCurrentValue();
					}
				}
			}
		} catch (IndexOutOfBoundsException e) {
			SLog.e("", "AnimationIconClear : IndexOutOfBoundsException");
			e.printStackTrace();
		} catch (NullPointerException e) {
			SLog.e("", "AnimationIconClear : NullPointerException");
			e.printStackTrace();
		} catch (ArithmeticException e) {
			SLog.e("", "AnimationIconClear : devide by zero");
			e.printStackTrace();
		}
	}

	/**
	 * Empty: the tracks write icon fields directly, so no end snapshot is taken.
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
			// One track per icon. An empty list gives a zero-length array, so storing track 0
			// throws IndexOutOfBoundsException, caught below; a null list throws
			// NullPointerException.
			mAnimate = new Animate[mIcon.size()];

			float from = 1.0f;
			float delay = 0.55f;

			mAnimate[0] = new Animate(0.0f, 1.0f, delay, 1.55f, InterpolationType.ELinear);
			mAnimate[0].addAnimateListener(this);

			for (int i = 1; i < mIcon.size(); i++) {
				delay += kAlphaGap;
				// each icon slides in from the opposite side of the previous one
				mAnimate[i] = new Animate(from, 0.0f, delay, delay
						+ kMoveDuration, InterpolationType.ELinear);
				mAnimate[i].addAnimateListener(this);
				from *= -1.0f;
			}

		} catch (IndexOutOfBoundsException e) {
			SLog.e("", "AnimationIconClear : IndexOutOfBoundsException");
			e.printStackTrace();
		} catch (NullPointerException e) {
			SLog.e("", "AnimationIconClear : NullPointerException");
			e.printStackTrace();
		}
	}

}
