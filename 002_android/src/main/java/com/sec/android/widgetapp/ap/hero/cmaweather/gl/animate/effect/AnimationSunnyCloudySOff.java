/*
 * Drops a group of effect objects into their current layout: each starts 1.0 higher and 0.3 larger
 * in scale, invisible, then fades in, shrinks and slides down to where it was. setStartValues
 * snapshots each object's current display info as its end state and derives a start state from it.
 * AnimationUpdated then blends start and end per object with the progress of the move or scale
 * animate, while the fade animate writes alpha directly. setOtherEffectObjects has to run before
 * setStartValues, or only the primary object is reset. The move animate, which ends last, reports
 * completion.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.effect;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.Animate.InterpolationType;
import com.samsung.surfacewidget.animate.AnimateSet;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.objects.EffectObject;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

public class AnimationSunnyCloudySOff extends AnimationEffectObject{
	
	/**
	 * Fade and scale run from 1.5 to 5.0, while the move runs from 1.8 to 5.8, so it starts later
	 * and finishes last.
	 */
	final float kDelay = 1.5f;
	final float kDuration = 3.5f;

	final float kMoveDelay = 1.8f;
	final float kMoveDuration = 4.0f;
	
	protected Animate mAnimateMoveDown = new Animate(0,1,kMoveDelay,kMoveDelay+kMoveDuration, InterpolationType.EDeccelerate);
	protected Animate mAnimateScaleDown = new Animate(0,1,kDelay,kDelay+kDuration, InterpolationType.EDeccelerate);
	protected Animate mAnimateCloudyFadeIn = new Animate(0,1,kDelay,kDelay+kDuration, InterpolationType.ELinear);
	/**
	 * The four NoAnim animates span the fade window but have no branch in AnimationUpdated or
	 * AnimationEnded, so their ticks change no display state.
	 */
	protected Animate mAnimateNoAnim1 = new Animate(0,1,kDelay,kDelay+kDuration, InterpolationType.ELinear);
	protected Animate mAnimateNoAnim2 = new Animate(0,1,kDelay,kDelay+kDuration, InterpolationType.ELinear);
	protected Animate mAnimateNoAnim3 = new Animate(0,1,kDelay,kDelay+kDuration, InterpolationType.ELinear);
	protected Animate mAnimateNoAnim4 = new Animate(0,1,kDelay,kDelay+kDuration, InterpolationType.ELinear);


	private EffectObject[] mEffectObjects = new EffectObject[4];

	/**
	 * Within this class these per-object arrays hide any inherited fields of the same names; index
	 * i pairs with mEffectObjects[i].
	 */
	EffectObject.DisplayInfoGroup[] mStartDisplayInfos  ;
	EffectObject.DisplayInfoGroup[] mEndDisplayInfos  ;
	

	public AnimationSunnyCloudySOff(WeatherRenderer renderer) {
		super(renderer);
		mStartDisplayInfos = new EffectObject.DisplayInfoGroup[6];
		mEndDisplayInfos = new EffectObject.DisplayInfoGroup[6];


		//sun cloudy
		mAnimateCloudyFadeIn.addAnimateListener(this);
		mAnimateMoveDown.addAnimateListener(this);
		mAnimateScaleDown.addAnimateListener(this);
		mAnimateNoAnim1.addAnimateListener(this);
		mAnimateNoAnim2.addAnimateListener(this);
		mAnimateNoAnim3.addAnimateListener(this);
		mAnimateNoAnim4.addAnimateListener(this);
		// Every slot needs its own group before setStartValues calls copy on it; a null slot would
		// throw there.
		for ( int i = 0 ; i < mStartDisplayInfos.length ; i++ ) {
			mStartDisplayInfos[i] = new EffectObject.DisplayInfoGroup();
			mEndDisplayInfos[i] = new EffectObject.DisplayInfoGroup();
		}
	}
	

	public void AnimationEnded(Animate ani) {
		if(ani == mAnimateCloudyFadeIn){
			SLog.d("", "AnimateCloudyFadeIn AnimationEnded ###");
		}else if (ani == mAnimateMoveDown) {
			// Move-down finishes last, so its end alone runs the base handling and, when the
			// effect sensor setting is 0, notifies the manager; the fade and scale ends are only
			// logged.
			SLog.d("", "AnimateMoveDown AnimationEnded ###");
			super.AnimationEnded(ani);
			if ( mWeatherRenderer != null && mWeatherRenderer.getScenManager() != null 
					&& mWeatherRenderer.getScenManager().getAnimationManager() != null
					&& mWeatherRenderer.getScenManager().getSetting().getmEffectSensor() == 0 ) {
				mWeatherRenderer.getScenManager().getAnimationManager().notifyAnimationEnded(8);
			}
		}else if (ani == mAnimateScaleDown) {
			SLog.d("", "AnimateScaleDown AnimationEnded ###");
		}
	}

	public void AnimationStop() {
		super.AnimationStop();
	}

	@Override
	public void AnimationUpdated(Animate ani) {
		
		if( ani == mAnimateCloudyFadeIn) {
			mEffectObject.getDisplayInfos().getBackgroundInfo().alpha = ani.getCurrentValue();
			for ( int i = 0 ; i < mEffectObjects.length ; i++ ){
				if ( mEffectObjects[i] != null ) {
					mEffectObjects[i].getDisplayInfos().getBackgroundInfo().alpha = ani.getCurrentValue();
				}
			}
		}else if (ani == mAnimateMoveDown) {
			// calcValue gets the start, the end and the decelerating 0 to 1 progress. For example,
			// a current offset of 0.2 gives a start of 1.2, so the object slides from 1.2 down to
			// 0.2.
			for ( int i = 0 ; i < mEffectObjects.length ; i++ ){
				if ( mEffectObjects[i] != null ) {
					EffectObject.DisplayInfoGroup startGroup = mStartDisplayInfos[i];
					EffectObject.DisplayInfoGroup endGroup = mEndDisplayInfos[i];
					mEffectObjects[i].getDisplayInfos().getBackgroundInfo().offsetY = calcValue(startGroup.getBackgroundInfo().offsetY, 
							endGroup.getBackgroundInfo().offsetY, 
							ani.getCurrentValue());
				}
			}
		}else if (ani == mAnimateScaleDown) {			
			for ( int i = 0 ; i < mEffectObjects.length ; i++ ){
				if ( mEffectObjects[i] != null ) {
					EffectObject.DisplayInfoGroup startGroup = mStartDisplayInfos[i];
					EffectObject.DisplayInfoGroup endGroup = mEndDisplayInfos[i];
					EffectObject.DisplayInfoGroup displayInfos = mEffectObjects[i].getDisplayInfos();
					// Both axes use the same progress, so a scale of 1.0 starts at 1.3 and is back
					// at 1.0 by time 5.0.
					displayInfos.getBackgroundInfo().scaleX = calcValue(startGroup.getBackgroundInfo().scaleX, 
							endGroup.getBackgroundInfo().scaleX, 
							ani.getCurrentValue());
					displayInfos.getBackgroundInfo().scaleY = calcValue(startGroup.getBackgroundInfo().scaleY, 
							endGroup.getBackgroundInfo().scaleY, 
							ani.getCurrentValue());
				}
			}
		}
		
	}
	

	@Override
	protected void setEndValues() {
		super.setEndValues();		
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
		for ( int i = 0 ; i < mEffectObjects.length ; i++ ){
			if ( mEffectObjects[i] != null ) {
				// current values are the end state; start from above and enlarged
				mEndDisplayInfos[i].copy(mEffectObjects[i].getDisplayInfos());
				mStartDisplayInfos[i].copy(mEffectObjects[i].getDisplayInfos());
				mStartDisplayInfos[i].getBackgroundInfo().offsetY = 1.0F + mStartDisplayInfos[i].getBackgroundInfo().offsetY;
				mStartDisplayInfos[i].getBackgroundInfo().scaleY = 0.3F + mStartDisplayInfos[i].getBackgroundInfo().scaleY; 
				mStartDisplayInfos[i].getBackgroundInfo().scaleX = 0.3F + mStartDisplayInfos[i].getBackgroundInfo().scaleX; 
				// Only offsetY and alpha are pushed to the live object now, keeping it raised and
				// hidden during the delay; the enlarged scale is left to the scale animate.
				mEffectObjects[i].getDisplayInfos().getBackgroundInfo().offsetY = mStartDisplayInfos[i].getBackgroundInfo().offsetY;
				mEffectObjects[i].getDisplayInfos().getBackgroundInfo().alpha = 0.0f;
			}
		}
		
	}

	public Animate setupAnimations() {
		
		AnimateSet lAnimateSetEnd = new AnimateSet();		
		
		lAnimateSetEnd.playTogether(
			mAnimateNoAnim1,
			mAnimateCloudyFadeIn,
			mAnimateNoAnim2,
			mAnimateMoveDown,
			mAnimateNoAnim3,
			mAnimateScaleDown,
			mAnimateNoAnim4
			
					);
		
		return lAnimateSetEnd;
	}

}
