/*
 * Drives a thunder flash on two effect objects by stepping their background textures through frame
 * images. Three linear tracks run together, each from value 1 to TO (5). One starts at 3 and
 * changes slot 0, one starts at 4 and changes slot 1, and one starts at 6 and changes both slots;
 * each lasts 0.6. Before starting, preLoadTexture must fill the twelve frame ids and
 * setOtherEffectObjects must fill the object pair, because AnimationUpdated reads both. Only the
 * end of the combined track reports completion to the animation manager.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.effect;

import android.content.Context;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.Animate.InterpolationType;
import com.samsung.surfacewidget.animate.AnimateSet;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.objects.EffectObject;

public class AnimationThunder extends AnimationEffectObject {
	/**
	 * The delays are start times for the tracks; each track ends kTextureDuration later, so the
	 * center track runs from 3.0 to 3.6.
	 */
	final float kTextureDelay_center = 3.0f; 
	final float kTextureDuration = 0.6f; 
	final float kTextureDelay_left = 4.0f; 
	final float kTextureDelay_all = 6.0f; 
	/**
	 * TO is the end value of all three tracks, and AnimationUpdated compares against it to hide
	 * the objects once a track reaches its end.
	 */
	final float TO = 5.0f; 
	
	/**
	 * Six frame texture ids per object; -1 marks an entry not yet loaded by preLoadTexture.
	 */
	protected int[] mThunderTexures_center = new int[6];
	protected int[] mThunderTexures_left = new int[6];
	
	/**
	 * Frame counters for the left, center and combined tracks; preLoadTexture resets them to 0.
	 */
	protected int idx_l = 0;
	protected int idx_r = 0;
	protected int idx_c = 0;
	protected int idx_a = 0;
	protected Animate mAnimateTexture_center;
	protected Animate mAnimateTexture_left;
	protected Animate mAnimateTexture_all;
	protected Context mContext;
	
	/**
	 * Slot 0 holds this effect's own object and slot 1 the second object, both filled by
	 * setOtherEffectObjects.
	 */
	private EffectObject[] mEffectObjects = new EffectObject[3];
	
	public AnimationThunder(WeatherRenderer weatherRenderer) {
		super(weatherRenderer);
		//center
		mAnimateTexture_center = new Animate(1.0f, TO, kTextureDelay_center, kTextureDelay_center+kTextureDuration, InterpolationType.ELinear);
		//left
		mAnimateTexture_left = new Animate(1.0f, TO, kTextureDelay_left, kTextureDelay_left+kTextureDuration, InterpolationType.ELinear);
		//all(center, left)
		mAnimateTexture_all = new Animate(1.0f, TO, kTextureDelay_all, kTextureDelay_all+kTextureDuration, InterpolationType.ELinear);
		
		// Registering this object as listener routes each track's updates and end into
		// AnimationUpdated and AnimationEnded below.
		mAnimateTexture_center.addAnimateListener(this);
		mAnimateTexture_left.addAnimateListener(this);
		mAnimateTexture_all.addAnimateListener(this);
		
		// init
		for(int i=0; i<mThunderTexures_center.length; i++) {
			mThunderTexures_center[i] = -1;
		}
		for(int i=0; i<mThunderTexures_left.length; i++) {
			mThunderTexures_left[i] = -1;
		}
	}


	@Override
	public void AnimationEnded(Animate animation) {
		
		// The combined track starts last (6, against 3 and 4) and so ends last, at 6.6. Only its
		// end marks the effect ended and sends code 16 to the animation manager.
		if (animation == mAnimateTexture_all) {
			super.AnimationEnded(animation);

			// Each link of the chain is checked, so a renderer without a scene or animation
			// manager just skips the notice.
			if (mWeatherRenderer != null
					&& mWeatherRenderer.getScenManager() != null
					&& mWeatherRenderer.getScenManager()
							.getAnimationManager() != null) {

				mWeatherRenderer
						.getScenManager()
						.getAnimationManager()
						.notifyAnimationEnded(16);
			}
		}
	}
	

	@Override
	public void AnimationStop() {
		// Stops each track on its own before super.AnimationStop handles the main set.
		if (null != mAnimateTexture_center) {
			mAnimateTexture_center.stopAnimation();
		}
		if (null != mAnimateTexture_left) {
			mAnimateTexture_left.stopAnimation();
		}
		if (null != mAnimateTexture_all) {
			mAnimateTexture_all.stopAnimation();
		}
		
		super.AnimationStop();
	}

	@Override
	public void AnimationUpdated(Animate animation) {
		
		if ( animation == mAnimateTexture_center) {
			//center
			mEffectObjects[0].getDisplayInfos().getBackgroundInfo().alpha = 1.0f; //visible
			
			// The value rises from 1 to 5. Each time it passes the counter, one new frame is shown
			// and the counter advances, so the counter steps 0,1,2,3,4 and frames 0 to 4 appear.
			// The wrap keeps the index inside the six-entry array.
			if (idx_c < animation.getCurrentValue()) {
				if (idx_c > mThunderTexures_center.length-1) {
					idx_c = 0;
				}
				
				mEffectObjects[0].setBackgroundTexture(
						(mThunderTexures_center[idx_c]));
				
				idx_c++;
			}
			// Once the track reports its end value, this effect's own object is hidden again.
			if(animation.getCurrentValue()==TO) {
				mEffectObject.getDisplayInfos().getBackgroundInfo().alpha = 0.0f; //invisible
			}
		} else if ( animation == mAnimateTexture_left) {
			//left
			
			mEffectObjects[1].getDisplayInfos().getBackgroundInfo().alpha = 1.0f; //visible
			if (idx_l < animation.getCurrentValue()) {
				if (idx_l > mThunderTexures_left.length-1) {
					idx_l = 0;
				}
				
				mEffectObjects[1].setBackgroundTexture(
						(mThunderTexures_left[idx_l]));
				
				idx_l++;
			}
			
			// At the end value the second object is hidden.
			if(animation.getCurrentValue()==TO) {
				mEffectObjects[1].getDisplayInfos().getBackgroundInfo().alpha = 0.0f; //invisible
				
			}
		} else if ( animation == mAnimateTexture_all) {
			//center
			mEffectObjects[0].getDisplayInfos().getBackgroundInfo().alpha = 1.0f; //visible
			// Both objects take the frame at the shared counter idx_a while that counter is below
			// the current value.
			if (idx_a < animation.getCurrentValue()) {
				mEffectObjects[0].setBackgroundTexture(
						(mThunderTexures_center[idx_a]));
			}
			//left
			mEffectObjects[1].getDisplayInfos().getBackgroundInfo().alpha = 1.0f; //visible
			if (idx_a < animation.getCurrentValue()) {
				mEffectObjects[1].setBackgroundTexture(
						(mThunderTexures_left[idx_a]));
			}
			
			// At the end of the combined track both objects are hidden together.
			if(animation.getCurrentValue()==TO) {
				mEffectObjects[0].getDisplayInfos().getBackgroundInfo().alpha = 0.0f; //invisible
				mEffectObjects[1].getDisplayInfos().getBackgroundInfo().alpha = 0.0f; //invisible
			}
		}
	}

	@Override
	public boolean isRunning() {
		// Reports running while any one of the three tracks runs, checking each track directly.
		return (((null != mAnimateTexture_center) && mAnimateTexture_center
						.isAnimationRunning()) || ((null != mAnimateTexture_left) && mAnimateTexture_left
						.isAnimationRunning()) || ((null != mAnimateTexture_all) && mAnimateTexture_all
						.isAnimationRunning()));
	}
	

	
	/**
	 * Precondition: textures holds at least 12 ids. Entries 0–5 go to the center array and 6–11 to
	 * the left array, and a shorter array throws ArrayIndexOutOfBoundsException. The counters are
	 * reset here, so the next run starts from frame 0.
	 */
	public void preLoadTexture(Context context, int[] textures) {
		idx_l = 0;
		idx_r = 0;
		idx_c = 0;
		idx_a = 0;
		mContext = context;
		
		//set center
		for(int i=0; i<mThunderTexures_center.length; i++) {
			mThunderTexures_center[i] = textures[i];
		}
		
		//set left
		for(int i=0; i<mThunderTexures_left.length; i++) {
			mThunderTexures_left[i] = textures[i+6];
		}

	}
	
	@Override
	protected void setEndValues() {
		super.setEndValues();
	}
	
	public void setOtherEffectObjects(EffectObject effectObjRight) {
		// Copies the current mEffectObject reference, so it must run after that field is set; a
		// later change to mEffectObject does not reach this slot.
		mEffectObjects[0] = mEffectObject;
		mEffectObjects[1] = effectObjRight;
	}

	@Override
	protected void setStartValues() {
		super.setStartValues();
		
		// The own object starts hidden; each track makes it visible when its delay is reached.
		mEffectObject.resetAlphas();
		mEffectObject.getDisplayInfos().getBackgroundInfo().alpha = 0.0f;

		
	}

	@Override
	public Animate setupAnimations() {
		AnimateSet animationSet = new AnimateSet();
		
		// All three tracks play in one set, and their different delays are what stagger them.
		animationSet.playTogether(mAnimateTexture_center, mAnimateTexture_left, mAnimateTexture_all);
		
		return animationSet;
	}
}
