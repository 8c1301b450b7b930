/*
 * Base listener for weather animations. Subclasses build an Animate in setupAnimations. If nothing
 * is running, startAnimations builds that Animate, clears isEnded, snapshots the start and end
 * display state from the city weather, and starts it. AnimationEnded sets isEnded; the other
 * listener callbacks do nothing here.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.effect;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.AnimateListener;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.objects.CityWeather;

public abstract class AnimationWeather implements AnimateListener {

	protected Animate mMainSet;
	protected CityWeather mCityWeather;
	
	protected WeatherRenderer mWeatherRenderer;
	
	/**
	 * Starts true so a never-run animation counts as ended; startAnimations clears it and
	 * AnimationEnded sets it again.
	 */
	protected boolean isEnded = true;
	

	
	protected CityWeather.DisplayInfoGroup mStartDisplayInfos = new CityWeather.DisplayInfoGroup();
	protected CityWeather.DisplayInfoGroup mEndDisplayInfos = new CityWeather.DisplayInfoGroup();
	
	public AnimationWeather(WeatherRenderer weatherRenderer) {
		mWeatherRenderer = weatherRenderer;
	}
	
	public abstract Animate setupAnimations();

	public boolean isEnded() {
		return isEnded;
	}
	
	public boolean isRunning() {
		return (null != mMainSet) && mMainSet.isAnimationRunning();
	}
	
	/**
	 * setCityWeather must be called first, because the default setStartValues and setEndValues
	 * read mCityWeather. A call while running is ignored.
	 */
	public void startAnimations() {
		if(!isRunning()) {
			mMainSet = setupAnimations();
			isEnded = false;
			setStartValues();
			setEndValues();

			mMainSet.start();
		}
	}
	
	public void setCityWeather(CityWeather weather) {
		mCityWeather = weather;
	}
	
	protected void setStartValues() {
		mStartDisplayInfos.copy(mCityWeather.getDisplayInfos());
	}
	
	protected void setEndValues() {
		mEndDisplayInfos.copy(mCityWeather.getDisplayInfos());
	}
	
	public void AnimationStop() {
		// Only a running set is stopped and dropped; a finished set stays referenced, and
		// isRunning then reads its state.
		if(null != mMainSet && mMainSet.isAnimationRunning()) {
			mMainSet.stopAnimation();
			mMainSet = null;
		}
	}
	
	
	/**
	 * Linear interpolation: start 2, end 6 and value 0.25 give 2 + 0.25*4 = 3. Values outside 0..1
	 * extrapolate.
	 */
	public static float calcValue(float start, float end, float value) {
		return start + value*(end - start);
	}

	@Override
	public void AnimationStarted(Animate animation) {
	}

	@Override
	public void AnimationUpdated(Animate animation) {
	}

	@Override
	public void AnimationEnded(Animate animation) {
		isEnded = true;
	}

	@Override
	public void AnimationPaused(Animate animation) {
	}

	@Override
	public void AnimationUnPaused(Animate animation) {
	}
}
