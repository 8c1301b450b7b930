/*
 * Owns every weather animation object of the GL widget and starts each one from scene state held
 * by the ScenManager: the city list, the current and previous city index, the effect and icon
 * effect objects, and the user settings. init must run before the animate methods, isAnimating,
 * isIconAnimating or isEnded, because those dereference the animation fields without null checks;
 * only allAnimationStop tolerates the nulls left by the constructor. A city flick goes through
 * startChangeCityAnimation, which updates the indexes with wrap-around, rebuilds textures and
 * prepares panels, then calls animateChangeCity, which either snaps or animates the two cities and
 * always ends with the scale-down effect. notifyAnimationEnded is fed an animation type code and
 * chains the next step: after type 64 it starts the weather effect and icon animations, otherwise
 * it may hand control to the renderer's sensor and clears the scene's animating flag once nothing
 * is running.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.gl;

import android.content.Context;

import com.samsung.surfacewidget.gl.Matrix4x4;
import com.sec.android.widgetapp.ap.hero.cmaweather.R;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.effect.AnimationBlurBackGround;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.effect.AnimationChangeCity;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.effect.AnimationCloudy;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.effect.AnimationCloudySOff;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.effect.AnimationConditionLayerFadeIn;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.effect.AnimationRain;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.effect.AnimationRefreshIconFadeIn;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.effect.AnimationScaleDownBackGround;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.effect.AnimationSunny;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.effect.AnimationSunnyCloudy;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.effect.AnimationSunnyCloudySOff;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.effect.AnimationThunder;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.effect.AnimationWait;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.icon.AnimationIconClear;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.icon.AnimationIconEtc;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.icon.AnimationIconFlurries;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.icon.AnimationIconPartSunWithFlurri;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.icon.AnimationIconPartSunWithShower;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.icon.AnimationIconPartSunWithThunderShower;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.icon.AnimationIconRain;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.icon.AnimationIconShower;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.icon.AnimationIconSnow;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.icon.AnimationIconSnowMix;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.icon.AnimationIconSunny;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.animate.icon.AnimationIconThunderShower;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.objects.CityWeather;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.objects.EffectObject;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

import java.util.LinkedList;

public class AnimationManager {
	/**
	 * Package-private renderer handed to every animation constructor in init and queried for its
	 * sensor manager and sensor in notifyAnimationEnded.
	 */
	WeatherRenderer mRenderer;
	/**
	 * Source of all city, effect, texture and setting state; every animate method reads it at call
	 * time rather than caching values.
	 */
	private ScenManager		mScenManager;
	private Context mContext = null;
	/**
	 * Each animation field stays null until init creates it.
	 */
	private AnimationChangeCity	mChangeCityAnimation = null;
	private AnimationRefreshIconFadeIn	mRefreshIconFadeInAnimation = null;
	private	AnimationRain	mRainAnimation = null;	
	private	AnimationBlurBackGround	mBlurAnimation = null;
	private	AnimationScaleDownBackGround	mScaleDownAnimation = null;
	private AnimationConditionLayerFadeIn	mConditionLayerFadeInAnimation = null;
    	/**
    	 * The snow and rain wait animations share one type but are built in init with different
    	 * constructor arguments (1.0f, 0.5f versus 1.5f, 2.0f).
    	 */
    	private AnimationWait			mSnowWaitAnimation = null;	
    	private AnimationWait			mRainWaitAnimation = null;	
	private AnimationCloudy	mCloudyAnimation = null;
	private AnimationSunnyCloudy mSunnyCloudyAnimation= null;
	/**
	 * The SOff variants are chosen by startWeatherEffectAnimation whenever the effect sensor
	 * setting is not 1 or the setting object is null.
	 */
	private AnimationCloudySOff	mCloudyAnimationSOff = null;
	private AnimationSunnyCloudySOff mSunnyCloudyAnimationSOff= null;
	
	private AnimationSunny			mSunnyAnimation = null;
	private AnimationThunder			mThunderAnimation = null;
	
	private AnimationIconSunny mIconAnimationSunny				= null;
	private AnimationIconRain mIconAnimationRain				= null;
	private AnimationIconSnow mIconAnimationSnow				= null;
	private AnimationIconFlurries mIconAnimationFlurries				= null;
	private AnimationIconPartSunWithFlurri mIconAnimationPartSunWithFlurri = null;
	private AnimationIconPartSunWithShower mIconAnimationPartSunWithShower = null;
	private AnimationIconPartSunWithThunderShower mIconAnimationPartSunWithThunderShower = null;
	private AnimationIconThunderShower mIconAnimationThunderShower = null;
	private AnimationIconSnowMix mIconAnimationSnowMix = null;
	private AnimationIconShower mIconAnimationShower = null;
	private AnimationIconClear mIconAnimationClear = null;
	private AnimationIconEtc mIconAnimationEtc = null;

		// ---- GL Constants ----
		private float[] mGLConstants = null;

		/**
		 * Only stores the references and fetches the GL constants; sceneManager must be non-null
		 * because getGLConstants is called on it here, and no animation exists until init runs.
		 */
		public AnimationManager ( ScenManager sceneManager, Context context, WeatherRenderer renderer)
		{
			// Every field is cleared before the arguments are stored, so a fresh instance has null
			// animations regardless of field initialisers.
			mScenManager = null;

			mChangeCityAnimation = null;	
			mRefreshIconFadeInAnimation = null;
			mRainAnimation = null;
			mBlurAnimation = null;  
			mScaleDownAnimation = null;
			mConditionLayerFadeInAnimation = null; 
	        mSnowWaitAnimation = null;
	        mRainWaitAnimation = null;
	        mCloudyAnimation = null;
	        mSunnyCloudyAnimation = null;
	        mCloudyAnimationSOff = null;
			mSunnyCloudyAnimationSOff = null;	        
			mSunnyAnimation = null;
			mThunderAnimation = null;
	        
			mIconAnimationSunny = null;
			mIconAnimationRain = null;
			mIconAnimationSnow = null;
			mIconAnimationFlurries = null;
			mIconAnimationPartSunWithFlurri = null;
			mIconAnimationPartSunWithShower = null;
			mIconAnimationPartSunWithThunderShower = null;
			mIconAnimationThunderShower = null;
			mIconAnimationSnowMix = null;
			mIconAnimationShower = null;
			mIconAnimationClear = null;
			mIconAnimationEtc = null;
			
			mContext = null;
			
			mGLConstants = null;

	        this.mRenderer = renderer;
	        
	        mScenManager = sceneManager;
	        mContext = context;
	        
	        // Fetched once here; later changes reach this class only through setGLConstants.
	        mGLConstants = mScenManager.getGLConstants();
		}

		/**
		 * Checks each field for null, so it can be called before init; besides stopping every
		 * animation it resets the previous city index to -1, which makes animateChangeCity do
		 * nothing until startChangeCityAnimation records a new previous index.
		 */
		public void allAnimationStop ()
		{
			if ( null != mChangeCityAnimation )
			{
				mChangeCityAnimation.AnimationStop();
			}
			
			if ( null != mRefreshIconFadeInAnimation )
			{
				mRefreshIconFadeInAnimation.AnimationStop();
			}

			if ( null != mRainAnimation )
			{
				mRainAnimation.AnimationStop();
			}

			if ( null != mBlurAnimation )
			{
				mBlurAnimation.AnimationStop();				
			}

			if ( null != mScaleDownAnimation )
			{
				mScaleDownAnimation.AnimationStop();
			}
			
			if ( null != mConditionLayerFadeInAnimation )
			{
				mConditionLayerFadeInAnimation.AnimationStop();
			}
			
			if ( null != mSunnyAnimation )
			{
				mSunnyAnimation.AnimationStop();
			}

	        if ( null != mSnowWaitAnimation )
	        {
	        	mSnowWaitAnimation.AnimationStop();
	        }

	        if ( null != mRainWaitAnimation )
	        {
	        	mRainWaitAnimation.AnimationStop();
	        }
			if ( null != mThunderAnimation )
			{
				mThunderAnimation.AnimationStop();
			}
			
			if ( null != mCloudyAnimation )
			{
				mCloudyAnimation.AnimationStop();
			}

			if ( null != mSunnyCloudyAnimation )
			{
				mSunnyCloudyAnimation.AnimationStop();
			}
			if ( null != mCloudyAnimationSOff )
			{
				mCloudyAnimationSOff.AnimationStop();
			}

			if ( null != mSunnyCloudyAnimationSOff )
			{
				mSunnyCloudyAnimationSOff.AnimationStop();
			}
	        
			if (null != mIconAnimationSunny) {
				mIconAnimationSunny.AnimationStop();
			}
			if (null != mIconAnimationPartSunWithFlurri) {
				mIconAnimationPartSunWithFlurri.AnimationStop();
			}
			if (null != mIconAnimationPartSunWithShower) {
				mIconAnimationPartSunWithShower.AnimationStop();
			}
			if (null != mIconAnimationPartSunWithThunderShower) {
				mIconAnimationPartSunWithThunderShower.AnimationStop();
			}
			if (null != mIconAnimationThunderShower) {
				mIconAnimationThunderShower.AnimationStop();
			}
			if (null != mIconAnimationRain) {
				mIconAnimationRain.AnimationStop();
			}
			if (null != mIconAnimationSnow) {
				mIconAnimationSnow.AnimationStop();
			}
			if (null != mIconAnimationFlurries) {
				mIconAnimationFlurries.AnimationStop();
			}
			if (null != mIconAnimationSnowMix) {
				mIconAnimationSnowMix.AnimationStop();
			}
			if (null != mIconAnimationShower) {
				mIconAnimationShower.AnimationStop();
			}
			if (null != mIconAnimationClear) {
				mIconAnimationClear.AnimationStop();
			}
			if (null != mIconAnimationEtc) {
				mIconAnimationEtc.AnimationStop();
			}

			// The city-change flag is cleared here as well, matching what notifyAnimationEnded
			// does after type 64, so a stop in mid-flick does not leave it set.
			if (null != mScenManager) {
				mScenManager.setCityPreIndex(-1);
				if (mScenManager.getWeatherClockData() != null) {
					mScenManager.getWeatherClockData().setIsAnimCityChange(false);
				}
			}
		}


		////////////////////////////////////////////////////////////////////////////////////
		// Animation Blur BackGround
		public void	animateBlur()
		{
			// Blur runs only when the blur setting is non-zero and the current city's background
			// resource is not the sunny day drawable.
			if ( mScenManager.getSetting().getmEffectBlur() != 0 )
			{
				int	cityIdx = mScenManager.getCityIndex();
				
				// if current condition is sunny, don't do animation
				if( mScenManager.getCityWeathers().get(cityIdx).getResId() != R.drawable.day_sunny_01_n_4x2 )
				{
					mBlurAnimation.setCityWeather( mScenManager.getCityWeathers().get(cityIdx) );
					mBlurAnimation.startAnimations();
				}
			}
		}

		////////////////////////////////////////////////////////////////////////////////////
		// Animation Change City
		public void animateChangeCity( int flickDir )
		{
			// Both indexes are read from the scene manager after startChangeCityAnimation has
			// already moved them, so cityIndex is the new city and cityPreIndex the one being
			// left.
			int cityIndex = mScenManager.getCityIndex();
			int cityPreIndex = mScenManager.getCityPreIndex();
			SLog.d("", "animateChangeCity : cityIdx = "+cityIndex+", cityPreIdx = "+cityPreIndex+", size = "+mScenManager.getCityWeathers().size());

			// A previous index of -1, as set by allAnimationStop, means there is no outgoing city;
			// then neither the city change nor the scale-down runs.
			if ( -1 != cityPreIndex )
			{
				CityWeather cityWeather = mScenManager.getCityWeathers().get(cityIndex);
				CityWeather preCityWeather = mScenManager.getCityWeathers().get(cityPreIndex);

				// Computed up front but used only by the animated branch to place the new city's
				// refresh panel.
				float refreshOffsetY = mScenManager.calcRefreshOffsetY();

				// Any setting value other than 1 snaps the change: the old city is pushed to 2 *
				// mGLConstants[2] and its texts and refresh icon go to alpha 0, while the new city
				// is placed at offset 0 with full alpha; the scene animating flag is not set in
				// this branch.
				if ( 1 != mScenManager.getSetting().getmEffectCityChange() )
				{
					// Change city without animation
					preCityWeather.getDisplayInfos().getBackgroundInfo().offsetY = 2.0f * mGLConstants[2];
					preCityWeather.getDisplayInfos().getConditionsTextInfo().offsetY = 1.0f;
					preCityWeather.getDisplayInfos().getConditionsTextInfo().alpha = 0.0f;
					preCityWeather.getDisplayInfos().getTimeTextInfo().offsetY = 1.0f;
					preCityWeather.getDisplayInfos().getTimeTextInfo().alpha = 0.0f;
					preCityWeather.getDisplayInfos().getRefreshInfo().alpha = 0.0f;
					cityWeather.getDisplayInfos().getBackgroundInfo().offsetY = 0.0f;
					cityWeather.getDisplayInfos().getConditionsTextInfo().offsetY = 0.0f;
					cityWeather.getDisplayInfos().getConditionsTextInfo().alpha = 1.0f;
					cityWeather.getDisplayInfos().getTimeTextInfo().offsetY = 0.0f;
					cityWeather.getDisplayInfos().getTimeTextInfo().alpha = 1.0f;
					cityWeather.getDisplayInfos().getRefreshInfo().alpha = 1.0f;
				}
				else
				{
					// The city-change flag set here is cleared again by notifyAnimationEnded for
					// type 64 or by allAnimationStop.
					mScenManager.getWeatherClockData().setIsAnimCityChange(true);
					mChangeCityAnimation.setFlickDir( flickDir );

					// The new city starts displaced on the side given by the flick; for example,
					// with mGLConstants[2] = 1.0 a flick of 2 puts it at offsetY 2.0 and a flick
					// of 1 at -2.0, with the text and refresh panel shifted by +0.2 or -0.2 the
					// same way; other values leave its offsets as they were.
					switch ( flickDir )
					{
						case 2:
						{
							cityWeather.setOffsetY( 2.0f * mGLConstants[2] );
							cityWeather.setTextOffsetY( mGLConstants[8] + 0.2f );

							cityWeather.setRefreshPanelOffsetY(refreshOffsetY+0.2f);
							break;
						}
						case 1:
						{
							cityWeather.setOffsetY(-2.0f * mGLConstants[2]);
							cityWeather.setTextOffsetY(mGLConstants[8]-0.2f);

							cityWeather.setRefreshPanelOffsetY(refreshOffsetY-0.2f);
							break;
						}
						default:
							break;
					}

					// The new city's condition texts are hidden before it is handed to the
					// change-city animation.
					cityWeather.hideConditionTexts();
					mChangeCityAnimation.setCityWeather( cityWeather );

					// The outgoing city is reset to offset 0 so it starts from its resting
					// position while the new one moves in.
					preCityWeather.setOffsetY( 0.0f );
					mChangeCityAnimation.setPreCityWeathers( preCityWeather );
					mChangeCityAnimation.startAnimations();
					
					// Marks the scene busy; notifyAnimationEnded clears this flag only once
					// isAnimating or isEnded allows it.
					mScenManager.setIsAnimating( true );
				}

				// Runs in both branches, applying the scale-down effect, when enabled, to the new
				// current city.
				animateScaleDown();
			}
		}

	    /**
	     * Fades in the condition layer of the current city; init must have run since the animation
	     * field is not null-checked.
	     */
	    public void animateConditionLayerFadeIn()
	    {
			int cityIndex = mScenManager.getCityIndex();
			mConditionLayerFadeInAnimation.setCityWeather(mScenManager.getCityWeathers().get(cityIndex));
			mConditionLayerFadeInAnimation.startAnimations();
	    }

		/**
		 * Flick direction 1 steps back and 2 steps forward through the city list with wrap-around;
		 * any other value leaves both indexes untouched, so animateChangeCity then sees whatever
		 * previous index was stored before.
		 */
		public	void	startChangeCityAnimation(WeatherRenderer.FlickRequest flickRequest)
		{
			int	flickDir		= flickRequest.mflickDir;
			int cityIdx		= mScenManager.getCityIndex();

			// 1: move to the previous city, 2: move to the next city (both wrap around)
			switch( flickDir )
			{
				case 1:
				{
					mScenManager.setCityPreIndex( cityIdx );

					// Using <= 0 also sends a negative index to the last city; e.g. with three
					// cities, index 0 and flick 1 gives index 2 and previous index 0.
					if( 0 >= cityIdx )
					{
						cityIdx = mScenManager.getCityWeathers().size() - 1;
						mScenManager.setCityIndex( cityIdx );
					}
					else
					{
						mScenManager.setCityIndex( --cityIdx );
					}
					break;
				}
				case 2:
				{
					mScenManager.setCityPreIndex( cityIdx );

					// With three cities, index 2 and flick 2 gives index 0; with a single city
					// both directions give index 0 and previous index 0, so the change animates
					// the same city against itself.
					if( (mScenManager.getCityWeathers().size() - 1) <= cityIdx )
					{
						cityIdx = 0;
						mScenManager.setCityIndex( cityIdx );
					}
					else
					{
						mScenManager.setCityIndex( ++cityIdx );
					}
					break;
				}
				default:
					break;
			}

			// Must follow the index update because it reads the new previous index: the old city's
			// condition texture is cleared and the new city's condition text texture rebuilt
			// before any animation draws them.
			mScenManager.getTextureManager().clearConditionTexture( mScenManager.getCityPreIndex() );
			mScenManager.updateConditionsTextTexture(mScenManager.getCityWeathers().get(cityIdx));

			// Effect panels are prepared for the new city's animation type before the change
			// animation starts, so the effect that runs after it already has its objects.
			int	effectAinmType = mScenManager.getCityWeathers().get(cityIdx).getAnimationType();
			mScenManager.prepareAinmationPanels(effectAinmType);

			this.animateChangeCity( flickDir );
		}

	    /**
	     * Fades in the refresh icon of the current city; relies on init having created the
	     * animation.
	     */
	    public void animateRefreshIconFadeIn()
	    {
	    	SLog.d("AnimationManager", "animate Refresh Icon Fade In : start");
			int cityIdx = mScenManager.getCityIndex();
			CityWeather	cityWeather = null;

			cityWeather	= mScenManager.getCityWeathers().get( cityIdx );

			mRefreshIconFadeInAnimation.setCityWeather(cityWeather);
			mRefreshIconFadeInAnimation.startAnimations();
	    }

		////////////////////////////////////////////////////////////////////////////////////
		// Animation Scale Down
		public void	animateScaleDown()
		{
			// Scale-down runs only when its setting is non-zero; startBGEffectAnimation and
			// animateChangeCity both reach the effect through this check.
			if( mScenManager.getSetting().getmEffectScaleDown() != 0 )
			{
				int	cityIdx = mScenManager.getCityIndex();
				
				mScaleDownAnimation.setCityWeather( mScenManager.getCityWeathers().get(cityIdx) );
				mScaleDownAnimation.startAnimations();
			}
		}

		public void	startBGEffectAnimation()
		{
			this.animateScaleDown();
		}

		////////////////////////////////////////////////////////////////////////////////////
		// Animation Rain
		public void	animateRain()
		{
			// Needs at least four effect objects once the list is non-empty, as indexes 0 to 3 are
			// used; object 3 is hidden and then driven by the rain wait animation while objects 0
			// to 2 go to the rain animation.
			if( mScenManager.getEffects().size() != 0 )
			{
				int	cityIdx = mScenManager.getCityIndex();			
				LinkedList<EffectObject> effectObjs =mScenManager.getEffects();
				effectObjs.get(3).getDisplayInfos().getBackgroundInfo().alpha = 0.0f;

				// The current city's sample distance is reset to 0 before rain starts, as the
				// cloudy variants also do.
				mScenManager.getCityWeathers().get(cityIdx).setSampleDist(0.0f);
	            mRainAnimation.setEffectObject( effectObjs.get(0) );
	            mRainAnimation.setOtherEffectObjects( effectObjs.get(1), 
	            										effectObjs.get(2) );
	            mRainAnimation.startAnimations();
	            mRainWaitAnimation.setEffectObject( effectObjs.get(3) ); 
	            mRainWaitAnimation.startAnimations();	
			}
		}

		////////////////////////////////////////////////////////////////////////////////////
	    // Start Weather Effect Animation,
	    public void startWeatherEffectAnimation()
	    {
			// Dispatches on the scene's effect type: 1 rain, 2 snow, 16 thunder, 8 cloudy, 4
			// sunny, 32 sunny-cloudy; the flag is set to true for these even when the chosen
			// method returns early on an empty effect list, and any other type, including 0,
			// clears it.
			int	aniType = mScenManager.getEffectAinmType();
			SLog.d("", "startEffectAnimation aniType = "+aniType);
			
	        switch( aniType )
	        {
	            case    1:
	            {
	                this.animateRain();
	                mScenManager.setIsAnimating(true);
	                break;
	            }

	            case    2:
	            {
	                this.animateSnow();
	                mScenManager.setIsAnimating(true);
	                break;
	            }

	            case    16:
	            {
	                this.animateThunder();
	                mScenManager.setIsAnimating(true);
	                break;
	            }

	            case    8:
	            {
				// A setting of 1 picks the sensor-driven variant; a null setting or any other
				// value picks the SOff variant.
				if(mScenManager.getSetting() != null && mScenManager.getSetting().getmEffectSensor() == 1)
					this.animateCloudy();
				else
					this.animateCloudy_SOff();
	                mScenManager.setIsAnimating(true);
	                break;
	            }

	            case    4:
	            {
	                this.animateSunny();
	                mScenManager.setIsAnimating(true);
	                break;
	            }
			case 32: {
				if(mScenManager.getSetting() != null && mScenManager.getSetting().getmEffectSensor() == 1)
					this.animateSunnyCloudy();
				else
					this.animateSunnyCloudy_SOff();
				mScenManager.setIsAnimating(true);
				break;
			}

	            default:
	            {
					mScenManager.setIsAnimating(false);
	                break;
	            }
	        }
			
		}
	////////////////////////////////////////////////////////////////////////////////////
		// Animation Snow
		public void	animateSnow()
		{
	        // Effect 0 is reset and the texture manager's snow duration initialised, effects 1 to
	        // 3 are hidden, and only the snow wait animation runs, on effect 0; at least four
	        // effects must exist.
	        if(mScenManager.getEffects().size() != 0 )
	        {		
	            mScenManager.getEffects().get(0).resetBackgroundDisplayInfo();
	            mScenManager.getTextureManager().initSnowDuration();
	            mScenManager.getEffects().get(1).getDisplayInfos().getBackgroundInfo().alpha = 0.0f;
	            mScenManager.getEffects().get(2).getDisplayInfos().getBackgroundInfo().alpha = 0.0f; 
	            mScenManager.getEffects().get(3).getDisplayInfos().getBackgroundInfo().alpha = 0.0f;  
	    		mSnowWaitAnimation.setEffectObject( mScenManager.getEffects().get(0) );
				mSnowWaitAnimation.startAnimations();
			}
		}

	    ////////////////////////////////////////////////////////////////////////////////////
		// Animation Thunder
		public void	animateThunder()
		{
			// Effect 0 is hidden first and the thunder texture is preloaded with the context and
			// effect texture id before the effect objects are assigned; effects 0 and 1 are used.
			if(mScenManager.getEffects().size() != 0 )
			{								
				mScenManager.getEffects().get(0).getDisplayInfos().getBackgroundInfo().alpha   = 0.0f;
				
	            mThunderAnimation.preLoadTexture(mContext, mScenManager.getTexId_Effect());
	            mThunderAnimation.setEffectObject( mScenManager.getEffects().get(0) );
	            mThunderAnimation.setOtherEffectObjects( mScenManager.getEffects().get(1));
				mThunderAnimation.startAnimations();
			}
		}
	////////////////////////////////////////////////////////////////////////////////////
		// Animation Cloudy
		public void	animateCloudy()
		{
			// Uses effects 0 to 3 and resets the current city's sample distance; the sensor-driven
			// counterpart of animateCloudy_SOff.
			if(mScenManager.getEffects().size() != 0 ){
				int	cityIdx = mScenManager.getCityIndex();				
				mScenManager.getCityWeathers().get(cityIdx).setSampleDist(0.0f);

				LinkedList<EffectObject> effectObjs =mScenManager.getEffects();
	            mCloudyAnimation.setEffectObject( effectObjs.get(0) );
	            mCloudyAnimation.setOtherEffectObjects(effectObjs.get(1), 
	                                                                effectObjs.get(2), 
	                                                                effectObjs.get(3));
				mCloudyAnimation.startAnimations();
			}
		}
		/**
		 * Same preparation as animateCloudy but drives the SOff object, which
		 * startWeatherEffectAnimation chooses when the sensor setting is not 1.
		 */
		public void	animateCloudy_SOff()
		{
			if(mScenManager.getEffects().size() != 0 ){
				int	cityIdx = mScenManager.getCityIndex();				
				mScenManager.getCityWeathers().get(cityIdx).setSampleDist(0.0f);

				LinkedList<EffectObject> effectObjs =mScenManager.getEffects();
	            mCloudyAnimationSOff.setEffectObject( effectObjs.get(0) );
	            mCloudyAnimationSOff.setOtherEffectObjects(effectObjs.get(1), 
	                                                                effectObjs.get(2), 
	                                                                effectObjs.get(3));
				mCloudyAnimationSOff.startAnimations();
			}
		}
	////////////////////////////////////////////////////////////////////////////////////
		// Animation SunnyCloudy
		public void	animateSunnyCloudy()
		{
			// Uses effects 0 to 3 like the cloudy case but with the sunny-cloudy animation object.
			if(mScenManager.getEffects().size() != 0 ){
				int	cityIdx = mScenManager.getCityIndex();				
				mScenManager.getCityWeathers().get(cityIdx).setSampleDist(0.0f);

				LinkedList<EffectObject> effectObjs =mScenManager.getEffects();
	            mSunnyCloudyAnimation.setEffectObject( effectObjs.get(0) );
	            mSunnyCloudyAnimation.setOtherEffectObjects(effectObjs.get(1), 
	                                                                effectObjs.get(2), 
	                                                                effectObjs.get(3));
				mSunnyCloudyAnimation.startAnimations();
			}
		}
		public void	animateSunnyCloudy_SOff()
		{
			// SOff counterpart of animateSunnyCloudy with identical effect wiring.
			if(mScenManager.getEffects().size() != 0 ){
				int	cityIdx = mScenManager.getCityIndex();				
				mScenManager.getCityWeathers().get(cityIdx).setSampleDist(0.0f);

				LinkedList<EffectObject> effectObjs =mScenManager.getEffects();
	            mSunnyCloudyAnimationSOff.setEffectObject( effectObjs.get(0) );
	            mSunnyCloudyAnimationSOff.setOtherEffectObjects(effectObjs.get(1), 
	                                                                effectObjs.get(2), 
	                                                                effectObjs.get(3));
				mSunnyCloudyAnimationSOff.startAnimations();
			}
		}
    ////////////////////////////////////////////////////////////////////////////////////
    // Animation Sunny
    public void	animateSunny()
    {
		// Effect 1 is set to alpha 0.7 before start and passed as the secondary object; only
		// effects 0 and 1 are needed.
		if(mScenManager.getEffects().size() != 0 ){
			LinkedList<EffectObject> effectObjs =mScenManager.getEffects();

			effectObjs.get(1).getDisplayInfos().getBackgroundInfo().alpha = 0.7f;
			mSunnyAnimation.setEffectObject( effectObjs.get(0) );
			mSunnyAnimation.setOtherEffectObjects( effectObjs.get(1) );
			mSunnyAnimation.startAnimations();
		}

    }
    /**
     * Each icon animation receives the whole icon effect list from getEffects_Icon and starts at
     * once; unlike the weather effects there is no emptiness check here.
     */
    public void animateIconSunny() {
    	mIconAnimationSunny.setEffectArrayObjects(mScenManager.getEffects_Icon());
    	mIconAnimationSunny.startAnimations();
    }
    public void animateIconPartSunWithFlurri() {
    	mIconAnimationPartSunWithFlurri.setEffectArrayObjects(mScenManager.getEffects_Icon());
    	mIconAnimationPartSunWithFlurri.startAnimations();
    }
    public void animateIconPartSunWithShower() {
    	mIconAnimationPartSunWithShower.setEffectArrayObjects(mScenManager.getEffects_Icon());
    	mIconAnimationPartSunWithShower.startAnimations();
    }
    public void animateIconPartSunWithThunderShower() {
    	mIconAnimationPartSunWithThunderShower.setEffectArrayObjects(mScenManager.getEffects_Icon());
    	mIconAnimationPartSunWithThunderShower.startAnimations();
    }
    public void animateIconThunderShower() {
    	mIconAnimationThunderShower.setEffectArrayObjects(mScenManager.getEffects_Icon());
    	mIconAnimationThunderShower.startAnimations();
    }
    public void animateIconRain() {
    	mIconAnimationRain.setEffectArrayObjects(mScenManager.getEffects_Icon());
    	mIconAnimationRain.startAnimations();
    }
    public void animateIconSnow() {
    	mIconAnimationSnow.setEffectArrayObjects(mScenManager.getEffects_Icon());
    	mIconAnimationSnow.startAnimations();
    }
    public void animateIconFlurries() {
    	mIconAnimationFlurries.setEffectArrayObjects(mScenManager.getEffects_Icon());
    	mIconAnimationFlurries.startAnimations();
    }
    public void animateIconSnowMix() {
    	mIconAnimationSnowMix.setEffectArrayObjects(mScenManager.getEffects_Icon());
    	mIconAnimationSnowMix.startAnimations();
    }
    public void animateIconShower() {
    	mIconAnimationShower.setEffectArrayObjects(mScenManager.getEffects_Icon());
    	mIconAnimationShower.startAnimations();
    }
    public void animateIconClear() {
    	mIconAnimationClear.setEffectArrayObjects(mScenManager.getEffects_Icon());
    	mIconAnimationClear.startAnimations();
    }
    public void animateIconEtc() {
    	mIconAnimationEtc.setEffectArrayObjects(mScenManager.getEffects_Icon());
    	mIconAnimationEtc.startAnimations();
    }

		public AnimationRain getRainAnimation()
		{
			return mRainAnimation;
		}

		public AnimationScaleDownBackGround getScaleDownAnimation()
		{
			return mScaleDownAnimation;
		}

		/**
		 * Despite its name this returns the sunny animation.
		 */
		public AnimationSunny getmRotateAnimation()
		{
			return mSunnyAnimation;
		}

		public AnimationBlurBackGround getmBlurAnimation()
		{
			return mBlurAnimation;
		}

		public	AnimationCloudy	getCloudyAnimation()
		{
			return mCloudyAnimation;
		}
		public AnimationChangeCity getmChangeCityAnimation()
		{
			return mChangeCityAnimation;
		}

	    public AnimationRefreshIconFadeIn getRefreshIconFadeInAnimation()
	    {
			return mRefreshIconFadeInAnimation;
	    }

	    public AnimationConditionLayerFadeIn getConditionLayerFadeIn()
	    {
	    	return mConditionLayerFadeInAnimation;
	    }

	   public AnimationWait getmSnowWaitAnimation()
	    {
	        return mSnowWaitAnimation;
	    }

	    public AnimationWait getmRainWaitAnimation()
	    {
	        return mRainWaitAnimation;
	    }
	    
	    /**
	     * Creates every animation against the renderer and must run before any animate or status
	     * method; calling it again replaces each field with a new object without stopping the old
	     * ones.
	     */
	    public void init (Matrix4x4 matrix)
	    {
			mChangeCityAnimation = new AnimationChangeCity(mRenderer);  
			mRefreshIconFadeInAnimation = new AnimationRefreshIconFadeIn(mRenderer);
			mRainAnimation = new AnimationRain(mRenderer);
			mBlurAnimation = new AnimationBlurBackGround(mRenderer);
			mScaleDownAnimation = new AnimationScaleDownBackGround(mRenderer);
			mConditionLayerFadeInAnimation = new AnimationConditionLayerFadeIn(mRenderer);
			mSunnyAnimation = new AnimationSunny(mRenderer);
			mSnowWaitAnimation = new AnimationWait(mRenderer, 1.0f, 0.5f);
			mRainWaitAnimation = new AnimationWait(mRenderer, 1.5f, 2.0f);
			mThunderAnimation = new AnimationThunder(mRenderer);
			mCloudyAnimation = new AnimationCloudy(mRenderer);
			mCloudyAnimationSOff = new AnimationCloudySOff(mRenderer);
			mSunnyCloudyAnimation = new AnimationSunnyCloudy(mRenderer);
			mSunnyCloudyAnimationSOff = new AnimationSunnyCloudySOff(mRenderer);
			
			mIconAnimationSunny = new AnimationIconSunny(mRenderer);
			mIconAnimationRain = new AnimationIconRain(mRenderer);
			mIconAnimationSnow = new AnimationIconSnow(mRenderer);
			mIconAnimationFlurries = new AnimationIconFlurries(mRenderer);
			mIconAnimationSnowMix = new AnimationIconSnowMix(mRenderer);
			mIconAnimationPartSunWithFlurri = new AnimationIconPartSunWithFlurri(mRenderer);
			mIconAnimationPartSunWithShower = new AnimationIconPartSunWithShower(mRenderer);
			mIconAnimationPartSunWithThunderShower = new AnimationIconPartSunWithThunderShower(mRenderer);
			mIconAnimationThunderShower = new AnimationIconThunderShower(mRenderer);
			mIconAnimationShower = new AnimationIconShower(mRenderer);
			mIconAnimationClear = new AnimationIconClear(mRenderer);
			mIconAnimationEtc = new AnimationIconEtc(mRenderer);
	    }

	    /**
	     * Replaces the array animateChangeCity reads at indexes 2 and 8.
	     */
	    public void setGLConstants (float[] glConstants)
	    {
	    	mGLConstants = glConstants;
	    }

	    /**
	     * True when any of the 24 non-wait animations is running; the two AnimationWait objects
	     * are not consulted, so a running wait animation alone does not count.
	     */
	    public boolean	isAnimating ()
	    {
	    	return ((mChangeCityAnimation.isRunning()) ||
	    			(mRainAnimation.isRunning()) ||
	    			(mBlurAnimation.isRunning()) ||
	    			(mSunnyAnimation.isRunning()) ||
	    			(mScaleDownAnimation.isRunning()) ||
	    			(mThunderAnimation.isRunning()) ||
	    			(mCloudyAnimation.isRunning()) ||
	    			(mCloudyAnimationSOff.isRunning()) ||
	    			(mSunnyCloudyAnimation.isRunning()) ||
	    			(mSunnyCloudyAnimationSOff.isRunning()) ||
	    			(mRefreshIconFadeInAnimation.isRunning()) || 
					(mConditionLayerFadeInAnimation.isRunning()) ||
	    			(mIconAnimationSunny.isRunning()) ||
	    			(mIconAnimationFlurries.isRunning()) ||
	    			(mIconAnimationRain.isRunning()) ||
	    			(mIconAnimationShower.isRunning()) ||
	    			(mIconAnimationClear.isRunning()) ||
	    			(mIconAnimationEtc.isRunning()) ||
	    			(mIconAnimationSnow.isRunning()) ||
	    			(mIconAnimationPartSunWithFlurri.isRunning()) ||
	    			(mIconAnimationPartSunWithShower.isRunning()) ||
	    			(mIconAnimationPartSunWithThunderShower.isRunning()) ||
	    			(mIconAnimationThunderShower.isRunning()) ||
	    			(mIconAnimationSnowMix.isRunning()));
	    }
	    /**
	     * Looks only at the twelve icon animations; startWeatherIconAnimation uses it to avoid
	     * restarting an icon animation that is still running.
	     */
	    public boolean	isIconAnimating ()
	    {
	    	return ((mIconAnimationSunny.isRunning()) ||
	    			(mIconAnimationFlurries.isRunning()) ||
	    			(mIconAnimationRain.isRunning()) ||
	    			(mIconAnimationShower.isRunning()) ||
	    			(mIconAnimationClear.isRunning()) ||
	    			(mIconAnimationEtc.isRunning()) ||
	    			(mIconAnimationSnow.isRunning()) ||
	    			(mIconAnimationPartSunWithFlurri.isRunning()) ||
	    			(mIconAnimationPartSunWithShower.isRunning()) ||
	    			(mIconAnimationPartSunWithThunderShower.isRunning()) ||
	    			(mIconAnimationThunderShower.isRunning()) ||
	    			(mIconAnimationSnowMix.isRunning()));
	    }

	    /**
	     * True only when all the same 24 animations report ended; it stops at the first one that
	     * has not, and also ignores the two wait animations.
	     */
	    public boolean	isEnded ()
	    {
	    	return ((mChangeCityAnimation.isEnded()) &&
	    			(mRainAnimation.isEnded()) &&
	    			(mBlurAnimation.isEnded()) &&
	    			(mSunnyAnimation.isEnded()) &&
	    			(mScaleDownAnimation.isEnded()) &&
	    			(mThunderAnimation.isEnded()) &&
	    			(mCloudyAnimation.isEnded()) &&
	    			(mCloudyAnimationSOff.isEnded()) &&
	    			(mSunnyCloudyAnimation.isEnded()) &&
	    			(mSunnyCloudyAnimationSOff.isEnded()) &&
					(mConditionLayerFadeInAnimation.isEnded()) &&
	    			(mRefreshIconFadeInAnimation.isEnded()) && 
	    			(mIconAnimationSunny.isEnded()) &&
	    			(mIconAnimationFlurries.isEnded()) &&
	    			(mIconAnimationRain.isEnded()) &&
	    			(mIconAnimationShower.isEnded()) &&
	    			(mIconAnimationClear.isEnded()) &&
	    			(mIconAnimationEtc.isEnded()) &&
	    			(mIconAnimationSnow.isEnded()) &&
	    			(mIconAnimationPartSunWithFlurri.isEnded()) &&
	    			(mIconAnimationPartSunWithShower.isEnded()) &&
	    			(mIconAnimationPartSunWithThunderShower.isEnded()) &&
	    			(mIconAnimationThunderShower.isEnded()) &&
	    			(mIconAnimationSnowMix.isEnded()));
	    }

	    public void	notifyAnimationEnded ( int	aniType )
	    {
			// The log calls isAnimating and isEnded, so this method too requires init to have run.
			SLog.d("", "notifyAnimationEnded aniType = "+aniType+", current weather effect type"+
					mScenManager.getEffectAinmType()+", isAnimating() = "+isAnimating()+
					", isEnded() = "+isEnded());
	        switch( aniType )
	        {
	            // Types 2 and 516 are ignored entirely and leave the scene animating flag as it
	            // is.
	            case 2:
	            case 516: {
					break;
				}
	            // Type 64 chains the follow-up work: the weather effect starts when the scene's
	            // effect type is positive, the icon animation when the scene asks for it, and the
	            // city-change flag is cleared; the animating flag is left to those calls.
	            case 64:
				{
	                if( 0 < mScenManager.getEffectAinmType() )
	                {
	                    this.startWeatherEffectAnimation();
	                }
	                if( mScenManager.getIsShowIconAni() )
	                {
	                	this.startWeatherIconAnimation();
	                }
					mScenManager.getWeatherClockData().setIsAnimCityChange(false);
	                break;
	            }

	            default:
	            {
	        		// Every other type is handled according to the current scene effect type
	        		// before the flag check below.
	        		switch (mScenManager.getEffectAinmType())
	        		{
	        		case 2:
	        		{
	        			// For scene effect type 2 the method always returns here, so the animating
	        			// flag is never cleared on this path; only type 256 with a sensor manager
	        			// and sensor present calls setSensor.
	        			if ( null != mRenderer.getSensorManager() && null != mRenderer.getSensor() && 256 == aniType )
	        			{
	        				mRenderer.setSensor();
	        			}
	        			return;
	        		}
	        		case 4:
	        		case 8:
	        		case 32:
	        		{
	        			// For scene types 4, 8 and 32, a missing sensor manager, missing sensor or
	        			// sensor setting other than 1 falls through to the flag check.
	        			if ( null == mRenderer.getSensorManager() ) {
	        				break;
	        			}
	        			if ( null == mRenderer.getSensor() ) {
	        				break;
	        			}
	    				if (mScenManager.getSetting().getmEffectSensor() != 1)
	    					break;
	        			// When type 256 arrives and the scene's sensor state is not dirty, control
	        			// goes to the sensor and the method returns without clearing the flag; a
	        			// dirty state falls through.
	        			if(256 == aniType && mScenManager.isSensorDirty()==false)
	        			{
	        				mRenderer.setSensor();
	        				return;
	        			}
	        			break;
	        		}	
	        		default:
	        			break;
	        		}
	    			// The flag is cleared if nothing is running or everything has ended; e.g. one
	    			// running blur makes isAnimating true and isEnded false, so the flag stays
	    			// set.
	    			if( !(this.isAnimating()) || this.isEnded() )
	    			{
	    				mScenManager.setIsAnimating(false);
	    			}
	    			
	                break;
	            }
	        }
	    }

	    public void	startWeatherIconAnimation()
	    {
	    	// The scene flag is set before the switch so a matched icon starts under it; an icon
	    	// id with no case, such as weather_icon_front_14, 16 or 17, resets it to false.
	    	if (this.isIconAnimating() == false) {
	    		mScenManager.setIsAnimating(true);
				// The icon is chosen from the resource id of the current city's conditions, so the
				// city index must already point at the intended city.
				int weatherIconId = mScenManager.getCityWeathers().get(
						mScenManager.getCityIndex()).getConditions()
						.getIconId();
	            switch(weatherIconId)
	            {
				case R.drawable.weather_icon_front_01:
					animateIconSunny();
					break;
				case R.drawable.weather_icon_front_02:
					// Ids 02, 03, 05, 15, 19, 20, 21 and 22 all share the generic Etc animation.
					animateIconEtc();
					break;
				case R.drawable.weather_icon_front_03:
					animateIconEtc();
					break;
				case R.drawable.weather_icon_front_04: // rain
					animateIconRain();
					break;
				case R.drawable.weather_icon_front_05:
					animateIconEtc();
					break;
				case R.drawable.weather_icon_front_06:
					animateIconShower();
					break;
				case R.drawable.weather_icon_front_07:
					animateIconPartSunWithShower();
					break;
				case R.drawable.weather_icon_front_08:
					animateIconThunderShower();
					break;
				case R.drawable.weather_icon_front_09:
					animateIconPartSunWithThunderShower();
					break;
				case R.drawable.weather_icon_front_10:
					animateIconFlurries();
					break;
				case R.drawable.weather_icon_front_11:
					animateIconPartSunWithFlurri();
					break;
				case R.drawable.weather_icon_front_12:
					animateIconSnow();
					break;
				case R.drawable.weather_icon_front_13:
					animateIconSnowMix();
					break;
				case R.drawable.weather_icon_front_15:
					animateIconEtc();
					break;
				case R.drawable.weather_icon_front_18:
					animateIconClear();
					break;
				case R.drawable.weather_icon_front_19:
					animateIconEtc();
					break;
				case R.drawable.weather_icon_front_20:
					animateIconEtc();
					break;
				case R.drawable.weather_icon_front_21:
					animateIconEtc();
					break;
				case R.drawable.weather_icon_front_22:
					animateIconEtc();
					break;
				default:
					mScenManager.setIsAnimating(false);
					break;
				}
			}else {
				// Reached when an icon animation is still running; nothing is started and the flag
				// is left unchanged.
				SLog.e("","icon ainmation is running : "+this.isIconAnimating());
			}
		}
}
