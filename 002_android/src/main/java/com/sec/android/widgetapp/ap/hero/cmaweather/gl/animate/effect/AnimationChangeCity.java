/*
 * Animates a switch between two cities: the current city slides and fades in while the previous
 * one slides and fades out. setPreCityWeathers fills the city pair and setFlickDir picks the
 * direction. setStartValues snapshots each city's display state, and setEndValues derives the
 * targets from that snapshot and the scene's GL constants. As the nine Animates advance,
 * AnimationUpdated blends each field between start and target with calcValue. The pair must be set
 * before setStartValues and the direction before setEndValues; completion is reported when the
 * time-text fade-in ends.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.effect;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.Animate.InterpolationType;
import com.samsung.surfacewidget.animate.AnimateSet;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.objects.CityWeather;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.objects.CityWeather.DisplayInfoGroup;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

public class AnimationChangeCity extends AnimationWeather {
	
	// [0] is the current city, [1] the previous one
	private CityWeather[] mCityWeathers = new CityWeather[2];	
	/**
	 * Snapshot of each city's display state, taken in setStartValues; the index matches
	 * mCityWeathers.
	 */
	DisplayInfoGroup[] mStartDisplayInfos = new DisplayInfoGroup[2];
	/**
	 * Targets for each city, filled in setEndValues. Within this class the name refers to this
	 * two-element array and hides the single group that other AnimationWeather subclasses, such as
	 * AnimationBlurBackGround, write to.
	 */
	DisplayInfoGroup[] mEndDisplayInfos = new DisplayInfoGroup[2];
	
	static final float kMoveBGDuration = 1.0f;
	static final float kMoveBGDelay = 0.0f;
	
	static final float kInfoTextOutDelay = 0.0f;
	static final float kInfoTextInDelay = 1.0f; 
	
	static final float kTimeTextOutDelay = 0.2f;
	static final float kTimeTextInDelay = 1.2f;
	
	static final float kTextFadeOutDelay = 0.0f;
	static final float kTextFadeInDelay = 1.0f;
	
	static final float kTimeTextFadeOutDelay = 0.2f;
	static final float kTimeTextFadeInDelay = 1.2f;
	
	static final float kTextOutDuration = 0.5f;
	static final float kTextInDuration = 0.5f;
	
	static final float kTextFadeOutDuration = 0.5f;
	static final float kTextFadeInDuration = 0.5f;
	
	/**
	 * All nine Animates run from 0 to 1, so getCurrentValue works as a blend fraction. The
	 * background animate has a delay of 0 and a fourth argument of 1.0.
	 */
	protected Animate mBGAnimate = new Animate(0.0f, 1.0f, kMoveBGDelay, kMoveBGDuration, InterpolationType.EDeccelerate);	
	/**
	 * Outgoing text runs 0 to 0.5 and incoming text 1.0 to 1.5, so the previous city's text is
	 * gone before the current city's arrives. The time-text pairs trail by 0.2: 0.2 to 0.7 and 1.2
	 * to 1.7.
	 */
	protected Animate mTextInAnimate = new Animate(0.0f, 1.0f, kInfoTextInDelay, kInfoTextInDelay + kTextInDuration, InterpolationType.EDeccelerate);
	protected Animate mTextOutAnimate = new Animate(0.0f, 1.0f, kInfoTextOutDelay, kTextOutDuration, InterpolationType.EDeccelerate);
	
	protected Animate mTextFadeOutAnimate = new Animate(0.0f, 1.0f, kTextFadeOutDelay, kTextFadeOutDuration, InterpolationType.EDeccelerate);
	protected Animate mTextFadeInAnimate = new Animate(0.0f, 1.0f, kTextFadeInDelay, kTextFadeInDelay + kTextFadeInDuration, InterpolationType.EDeccelerate);
	
	protected Animate mTimeTextOutAnimate = new Animate(0.0f, 1.0f, kTimeTextOutDelay, kTimeTextOutDelay + kTextOutDuration, InterpolationType.EDeccelerate);
	protected Animate mTimeTextInAnimate = new Animate(0.0f, 1.0f, kTimeTextInDelay, kTimeTextInDelay + kTextInDuration, InterpolationType.EDeccelerate);
	
	protected Animate mTimeTextFadeOutAnimate = new Animate(0.0f, 1.0f, kTimeTextOutDelay, kTimeTextOutDelay + kTextFadeOutDuration, InterpolationType.EDeccelerate);
	protected Animate mTimeTextFadeInAnimate = new Animate(0.0f, 1.0f, kTimeTextInDelay, kTimeTextInDelay + kTextFadeInDuration, InterpolationType.EDeccelerate);
		
	/**
	 * 1 and 2 are the only directions setEndValues handles. Any other value leaves the end groups
	 * untouched, so they keep the values from an earlier run or from their fresh allocation.
	 */
	private int mflickDir = 0;
	
	// for calculate position
	private float[] mGLConstants = null;
	
	public AnimationChangeCity(WeatherRenderer weatherRenderer) {
		super(weatherRenderer);
		
		// Each of the nine is registered so that its updates reach AnimationUpdated.
		// mTimeTextFadeInAnimate must be among them, or AnimationEnded never sees the end it waits
		// for.
		mBGAnimate.addAnimateListener(this);
		mTextInAnimate.addAnimateListener(this);
		mTextOutAnimate.addAnimateListener(this);
		mTextFadeInAnimate.addAnimateListener(this);
		mTextFadeOutAnimate.addAnimateListener(this);
		mTimeTextInAnimate.addAnimateListener(this);
		mTimeTextOutAnimate.addAnimateListener(this);
		mTimeTextFadeInAnimate.addAnimateListener(this);
		mTimeTextFadeOutAnimate.addAnimateListener(this);
		
		// Both groups per city are allocated once and reused across runs; setStartValues copies
		// into them rather than replacing them.
		for(int i = 0; i < mStartDisplayInfos.length; i++) {
			mStartDisplayInfos[i] = new DisplayInfoGroup();	
			mEndDisplayInfos[i] = new DisplayInfoGroup();
		}
		
		// The constants are read only here. If the scene manager is missing at construction,
		// mGLConstants stays null and every later setEndValues leaves the targets unset.
		if(mWeatherRenderer.getScenManager() == null) {
			SLog.d("", "scenmanager is null !!");
		} else {
			mGLConstants = mWeatherRenderer.getScenManager().getGLConstants();
		}
	}
	
	@Override
	public Animate setupAnimations() {
		AnimateSet animateSet = new AnimateSet();
		animateSet.playTogether(mBGAnimate, 
				mTextInAnimate, mTimeTextInAnimate, 
				mTextOutAnimate, mTimeTextOutAnimate, 
				mTextFadeInAnimate, mTimeTextFadeInAnimate, 
				mTextFadeOutAnimate, mTimeTextFadeOutAnimate);
				
		return animateSet;		
	}
	
	@Override
	protected void setStartValues() {		
		// Reads each city's display infos, so both slots must already be filled by
		// setPreCityWeathers or this throws NullPointerException.
		for(int i = 0; i < mStartDisplayInfos.length;  i++) {
			mStartDisplayInfos[i].copy(mCityWeathers[i].getDisplayInfos());
		}
	}
	
	@Override
	protected void setEndValues() {
		for(int i = 0; i < mStartDisplayInfos.length;i++) {
			// d is the refresh rotation captured at start, so the rotation target is relative to
			// it. For example, with d = 0.3 and mflickDir 1, the current city ends at 0.5 and the
			// previous one at 1.3.
			float d = mStartDisplayInfos[i].getRefreshInfo().mRotateOffsetY;
			
			if(mGLConstants == null) {
				SLog.d("", "mGLConstants is null !!");
				// Leaving the loop with no constants means neither city gets new targets for this
				// run.
				break;
			}
			if(mflickDir == 1) {
				// Index 0, the current city, settles at background offset 0 with its text fully
				// visible. Index 1, the previous city, moves its background to 2 *
				// mGLConstants[2], its text to 1 + mGLConstants[8], and fades to alpha 0.
				if(i != 1) { // start
					mEndDisplayInfos[i].getBackgroundInfo().offsetY = 0.0f;
					
					mEndDisplayInfos[i].getConditionsTextInfo().offsetY = 0.0f + mGLConstants[8];
					mEndDisplayInfos[i].getConditionsTextInfo().alpha= 1.0f;
					
					mEndDisplayInfos[i].getTimeTextInfo().offsetY = 0.0f + mGLConstants[8];
					mEndDisplayInfos[i].getTimeTextInfo().alpha= 1.0f;
					
					mEndDisplayInfos[i].getRefreshInfo().mRotateOffsetY = d + 0.2f;
					mEndDisplayInfos[i].getRefreshInfo().alpha = 1.0f;
				} else { // end
					mEndDisplayInfos[i].getBackgroundInfo().offsetY = 2.0f * mGLConstants[2];
					
					mEndDisplayInfos[i].getConditionsTextInfo().offsetY  = 1.0f + mGLConstants[8];
					mEndDisplayInfos[i].getConditionsTextInfo().alpha = 0.0f;
					
					mEndDisplayInfos[i].getTimeTextInfo().offsetY  = 1.0f + mGLConstants[8];
					mEndDisplayInfos[i].getTimeTextInfo().alpha = 0.0f;
					
					mEndDisplayInfos[i].getRefreshInfo().mRotateOffsetY = d + 1.0f;					
					mEndDisplayInfos[i].getRefreshInfo().alpha = 0.0f;
				}
				
			} else if(mflickDir == 2) {
				// Direction 2 gives the current city the same targets except for a rotation of d -
				// 0.2. The previous city goes the other way: background to -2 * mGLConstants[2],
				// text to -0.2 + mGLConstants[8], rotation to d - 0.5.
				if(i != 1) { //start
					mEndDisplayInfos[i].getBackgroundInfo().offsetY = 0.0f;
					
					mEndDisplayInfos[i].getConditionsTextInfo().offsetY = 0.0f + mGLConstants[8];
					mEndDisplayInfos[i].getConditionsTextInfo().alpha = 1.0f;
					
					mEndDisplayInfos[i].getTimeTextInfo().offsetY = 0.0f + mGLConstants[8];
					mEndDisplayInfos[i].getTimeTextInfo().alpha = 1.0f;
					
					mEndDisplayInfos[i].getRefreshInfo().mRotateOffsetY = d - 0.2f;
					mEndDisplayInfos[i].getRefreshInfo().alpha = 1.0f;			
				} else { // end
					mEndDisplayInfos[i].getBackgroundInfo().offsetY = -2.0f * mGLConstants[2];										
					
					mEndDisplayInfos[i].getConditionsTextInfo().offsetY = -0.2f + mGLConstants[8]; 
					mEndDisplayInfos[i].getConditionsTextInfo().alpha = 0.0f;
				
					mEndDisplayInfos[i].getTimeTextInfo().offsetY = -0.2f + mGLConstants[8];
					mEndDisplayInfos[i].getTimeTextInfo().alpha = 0.0f;
					
					mEndDisplayInfos[i].getRefreshInfo().mRotateOffsetY = d - 0.5f;
					mEndDisplayInfos[i].getRefreshInfo().alpha = 0.0f;
				}
			}
		}		
	}

	@Override
	public void AnimationUpdated(Animate animate) {
		// The same value is the fraction passed to calcValue for every field this Animate drives.
		float value = animate.getCurrentValue();

		if (animate == mBGAnimate) {
			// The background slide is the only step that moves both cities at once.
			for(int i = 0; i < mStartDisplayInfos.length; i++) {
				DisplayInfoGroup start = mStartDisplayInfos[i];										
				DisplayInfoGroup end = mEndDisplayInfos[i];								

				mCityWeathers[i].getDisplayInfos().getBackgroundInfo().offsetY = calcValue(start.getBackgroundInfo().offsetY, end.getBackgroundInfo().offsetY, value);		
			}
		} else if(animate == mTextOutAnimate) {
			// Out animates touch only index 1, the previous city, and in animates touch only index
			// 0, the current city.
			DisplayInfoGroup start = mStartDisplayInfos[1];										
			DisplayInfoGroup end = mEndDisplayInfos[1];	
			
			DisplayInfoGroup displayInfo = mCityWeathers[1].getDisplayInfos();
			
			displayInfo.getConditionsTextInfo().offsetY = calcValue(start.getConditionsTextInfo().offsetY, end.getConditionsTextInfo().offsetY, value);	
			
			displayInfo.getRefreshInfo().mRotateOffsetY = calcValue(start.getRefreshInfo().mRotateOffsetY, end.getRefreshInfo().mRotateOffsetY, value);						
		} else if(animate == mTextFadeOutAnimate) {
			DisplayInfoGroup start = mStartDisplayInfos[1];										
			DisplayInfoGroup end = mEndDisplayInfos[1];	
						
			DisplayInfoGroup displayInfo = mCityWeathers[1].getDisplayInfos();
			
			displayInfo.getConditionsTextInfo().alpha = calcValue(start.getConditionsTextInfo().alpha, end.getConditionsTextInfo().alpha, value); 
			
			displayInfo.getRefreshInfo().alpha = calcValue(start.getRefreshInfo().alpha, end.getRefreshInfo().alpha, value);
		} else if(animate == mTextInAnimate) {
			DisplayInfoGroup start = mStartDisplayInfos[0];										
			DisplayInfoGroup end = mEndDisplayInfos[0];
			
			DisplayInfoGroup displayInfo = mCityWeathers[0].getDisplayInfos();
			
			displayInfo.getConditionsTextInfo().offsetY = calcValue(start.getConditionsTextInfo().offsetY, end.getConditionsTextInfo().offsetY, value);	
			
			displayInfo.getRefreshInfo().mRotateOffsetY = calcValue(start.getRefreshInfo().mRotateOffsetY, end.getRefreshInfo().mRotateOffsetY, value);
						
		} else if(animate == mTextFadeInAnimate) {
			DisplayInfoGroup start = mStartDisplayInfos[0];										
			DisplayInfoGroup end = mEndDisplayInfos[0];	
						
			DisplayInfoGroup displayInfo = mCityWeathers[0].getDisplayInfos();
			
			displayInfo.getConditionsTextInfo().alpha = calcValue(start.getConditionsTextInfo().alpha, end.getConditionsTextInfo().alpha, value);
			
			displayInfo.getRefreshInfo().alpha = calcValue(start.getRefreshInfo().alpha, end.getRefreshInfo().alpha, value);
		} else if(animate == mTimeTextOutAnimate) {
			DisplayInfoGroup start = mStartDisplayInfos[1];										
			DisplayInfoGroup end = mEndDisplayInfos[1];																	
			mCityWeathers[1].getDisplayInfos().getTimeTextInfo().offsetY = calcValue(start.getTimeTextInfo().offsetY, end.getTimeTextInfo().offsetY, value);		
		} else if(animate == mTimeTextFadeOutAnimate) {
			DisplayInfoGroup start = mStartDisplayInfos[1];										
			DisplayInfoGroup end = mEndDisplayInfos[1];																	
			mCityWeathers[1].getDisplayInfos().getTimeTextInfo().alpha = calcValue(start.getTimeTextInfo().alpha, end.getTimeTextInfo().alpha, value); 
		} else if(animate == mTimeTextInAnimate) {
			DisplayInfoGroup start = mStartDisplayInfos[0];										
			DisplayInfoGroup end = mEndDisplayInfos[0];																	
			mCityWeathers[0].getDisplayInfos().getTimeTextInfo().offsetY = calcValue(start.getTimeTextInfo().offsetY, end.getTimeTextInfo().offsetY, value);		
		} else if(animate == mTimeTextFadeInAnimate) {
			DisplayInfoGroup start = mStartDisplayInfos[0];										
			DisplayInfoGroup end = mEndDisplayInfos[0];																	
			mCityWeathers[0].getDisplayInfos().getTimeTextInfo().alpha = calcValue(start.getTimeTextInfo().alpha, end.getTimeTextInfo().alpha, value); 
		}
	}
	
	@Override
	public void AnimationEnded(Animate animate) {
		// Only mTimeTextFadeInAnimate counts, since its fourth argument, 1.7, is the largest of
		// the nine (tied with mTimeTextInAnimate). The ends of the other eight are ignored and
		// never reach the base class.
		if(animate == mTimeTextFadeInAnimate) {
			super.AnimationEnded(animate);
						
			if (mWeatherRenderer != null && mWeatherRenderer.getScenManager() != null && mWeatherRenderer.getScenManager().getAnimationManager() != null) {
				mWeatherRenderer.getScenManager().getAnimationManager().notifyAnimationEnded(64);
			}
		}
	}
	
	@Override
	public void AnimationStop() {
		super.AnimationStop();
	}
	
	/**
	 * Read only in setEndValues, so it must be set before the end values are computed.
	 */
	public void setFlickDir(int dir) {
		mflickDir = dir;
	}
	
	/**
	 * Slot 0 takes the inherited mCityWeather as it is at call time, so that field must already
	 * hold the current city. A later change to it is not seen here until this is called again.
	 */
	public void setPreCityWeathers(CityWeather cityWeather) {
		mCityWeathers[0] = mCityWeather;
		mCityWeathers[1] = cityWeather;
	}
}
