/*
 * Builds and maintains the OpenGL scene of a weather widget: for each city in the list it creates
 * a CityWeather that carries shared background, refresh and text textures, and for the shown city
 * it builds effect panels, icon pieces and particles that AnimationManager and TextureManager
 * animate and draw. setWidgetSizeInfo picks a constants array and drawable arrays by widget span
 * and shares the parsed mGLConstants with the renderer and the managers, and init creates the
 * texture lookup maps, so both must run before preparePanels, updatePanels or updatePanelsToResize
 * delete old textures and rebuild. Between rebuilds, updateCurrentCondition refreshes the time or
 * reacts to a day/night flip, and onSensorChanged moves clouds, steps sun flares or detects shakes
 * that clear snow. Text layers are Android views drawn into bitmaps and uploaded as textures.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.gl;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.hardware.SensorEvent;
import android.opengl.GLES20;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.surfacewidget.gl.GLUtil;
import com.samsung.surfacewidget.gl.Vector3;
import com.sec.android.widgetapp.ap.hero.cmaweather.R;
import com.sec.android.widgetapp.ap.hero.cmaweather.WeatherClockApplication;
import com.sec.android.widgetapp.ap.hero.cmaweather.WeatherClockData;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.objects.CityWeather;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.objects.DisplayInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.objects.EffectObject;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.objects.ParticleObject;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.model.SettingsInfoForMain;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * An instance owns the GL texture ids it creates for cities, panels, lines and refresh icons; the
 * clear methods delete them before each rebuild and in allCityClear.
 */
public class ScenManager
{

	/**
	 * Orders particles by ascending z and returns -1, 0 or 1 from comparisons, so small float
	 * differences are not lost to an int cast; the most negative z sorts first.
	 */
	final static Comparator<ParticleObject> mComparator = new Comparator<ParticleObject>()
	{
		@Override
		public int compare( ParticleObject lhs, ParticleObject rhs )
		{
			return ( lhs.z < rhs.z ? -1 : ( lhs.z > rhs.z ? 1 : 0 ) );
		}
	};

	/**
	 * Number of accelerometer magnitudes kept in the shake ring buffer; mArrayMagnitude is
	 * allocated with a literal 10, so the two must stay equal.
	 */
	private static final int NUMSAMPLE = 10;

	private static final float STANDARD_GRAVITY = 9.8f;
	private static final float ACCELERATION_TOLERANCE = 3.0f;
	/**
	 * Magnitudes inside this band, 3.0 on either side of 9.8, count as the device being still; a
	 * sample outside it counts toward a shake.
	 */
	private static final float MIN_MAGNITUDE = 6.8f;
	private static final float MAX_MAGNITUDE = 12.8f;

	private Context mContext = null;
	/**
	 * Supplies the surface size, sensor access, draw requests and frame rate; many methods
	 * dereference it without a null check.
	 */
	private WeatherRenderer mRenderer = null;
	private WeatherClockData mWeatherClockData = null;
	private AnimationManager mAnimationManager;
	private TextureManager mTextureManager;
	private PhysicsSnowManager mPhysicsSnowManager;

	/**
	 * City data from WeatherClockData; after a rebuild mCityWeathers holds one CityWeather per
	 * entry at the same index, and several methods rely on the two lists matching in size.
	 */
	private ArrayList< DetailWeatherInfo > mCityList;
	private LinkedList< CityWeather > mCityWeathers;
	/**
	 * Effect panels of the shown city; onSensorChanged and setCloudyOffset read them by position,
	 * so the order in which the makeEffectPanels methods add them must be kept.
	 */
	private LinkedList< EffectObject > mEffects;
	/**
	 * Particle pool: 16 entries for the sunny lens flare, 60 for snow, empty otherwise;
	 * addLensFlareParticle, addSnowParticle and stopSnowFallAnimation index it without size
	 * checks.
	 */
	private List< ParticleObject > mParticle;
	/**
	 * Icon pieces of the shown city, rebuilt by prepareIconPanels.
	 */
	private LinkedList< EffectObject > mIcon;

	/**
	 * Effect texture ids by slot, -1 when empty after init; the 18 slots match the thunder set,
	 * which loads 18 textures, the largest effect set here.
	 */
	private int[] mTexId_Effect;
	/**
	 * Icon texture ids by piece; the longest icon arrays built here have 9 pieces, within the 10
	 * slots.
	 */
	private int[] mTexId_Icon;
	/**
	 * Index of the shown city in mCityWeathers and mCityList; rebuilds clamp it to the list size.
	 */
	private int mCityIndex;
	/**
	 * -1 means no previous city; reset by the rebuilds and by init unless the orientation changed.
	 */
	private int mCityPreIndex;

	/**
	 * Settings snapshot from DBHelper, reloaded on resume and rebuild; its effect flags and frame
	 * rates drive checkAnimationType and prepareAinmationPanels.
	 */
	private SettingsInfoForMain mSetting;

	/**
	 * Overlay panels drawn over the condition layer and shared by the cities; createInnerLine
	 * builds both and clearInnerLine deletes them.
	 */
	private CityWeather mInnerLine;
	private CityWeather mShadowLine;

	/**
	 * Effect code of the shown city from checkAnimationType: 1 rain, 2 snow, 4 sunny, 8 cloudy, 16
	 * thunder, 32 sunny and cloudy, 0 none.
	 */
	private int mEffectAinmType;

	/**
	 * Set by onResume after coming back from an activity; while true, sensor events are dropped,
	 * and updatePanels clears it.
	 */
	private boolean NeedUpdatePanel;
	private boolean redrawPanel;
	/**
	 * Last accepted tilt for the sunny flares; reset to 0 on pause.
	 */
	private float mSensorDirection;
	/**
	 * City index kept by setNeedUpdatePanel so the next rebuild reopens the same city; -1 means
	 * the saved location in settings is used instead.
	 */
	private int mLastSelectLocation;

	/**
	 * Layout constants parsed in getRes for the widget size; the same array is handed to the
	 * renderer and to the animation, texture and snow managers, and it stays null until getRes
	 * runs.
	 */
	private float[] mGLConstants;

	/**
	 * When true, prepareAinmationPanels builds icon pieces and the rebuilds start the icon
	 * animation instead of filling the static icon view from the icon id.
	 */
	private boolean isShowIconAni;

	int[] mTimeImages;

	/**
	 * City index at which showMsg set mMsgRes; hideMsg acts only when the shown city still matches
	 * it.
	 */
	private int mShowMsgIndex;
	/**
	 * String resource shown in place of the conditions; -1 means no message.
	 */
	private int mMsgRes;

	/**
	 * Pixel size of the condition layer from dimension resources; text bitmaps and the inner line
	 * are drawn at this size, so setWidgetSizeInfo must set it before they are built.
	 */
	private int mConditionLayerWidth;
	private int mConditionLayerHeight;

	/**
	 * True after an activity was opened from the widget; changes what onPause, onResume and
	 * updatePanelsToResize do, and the rebuilds clear it.
	 */
	private boolean mStartActivity;

	/**
	 * Set when a shake starts while the snow effect is shown.
	 */
	boolean mIsClearingSnow;

	/**
	 * Together with mIsRefreshAnimating and the lens flare state this makes up isAnimating.
	 */
	boolean mIsAnimating;
	boolean mIsRefreshAnimating;

	// Refresh animation variable	
	private int mRefreshWidth;
	/**
	 * Pixel size of the refresh bitmap, set by createRefreshTexture and read by
	 * calcRefreshScaleAndOffset; 0 until that bitmap loads.
	 */
	private int mRefreshHeight;
	/**
	 * Refresh and progress texture ids handed to the cities in a rebuild; -1 when not created.
	 */
	private int mRefreshTextureId;
	private int mProgressTextureId;

	private LayoutInflater mInflater;
	/**
	 * Inflated view reused to render text textures; setConditionLayout replaces it with a fresh
	 * inflation.
	 */
	private ViewGroup mCityConditionsLayout;

	// texture : weather index - texture id, loaded texture map
	private HashMap< Integer, Integer > mNormalBGTexIDMap;
	/**
	 * These maps hold texture ids keyed by the weather index from getWeatherIdxByAniType, 0 to 11,
	 * with -1 when not loaded, so cities with the same index share one texture. init puts every
	 * index, and the keys must stay because the get() == -1 checks unbox the value.
	 */
	private HashMap< Integer, Integer > mNormalBG2TexIDMap;
	private HashMap< Integer, Integer > mBlurBGTexIDMap;
	private HashMap< Integer, Integer > mNightEffectTexIDMap;
	/**
	 * Day flag per location as of the last build; updateCityAniInfo and updateCurrentCondition
	 * compare against it to spot a day/night change.
	 */
	private HashMap< String, Boolean > mCityDayOrNight;

	// text
	private String mTimeText = null;
	/**
	 * Scratch output of buildTimeMap, read back by makeTimeAndDate right after; shared by the
	 * cities, so the values belong to whichever city was processed last.
	 */
	private String mDateText = null;
	private String mAmPmText = null;

	/**
	 * Fonts loaded from assets in the constructor and dropped in allCityClear.
	 */
	private Typeface mtfTimeAMPMFont;
	private Typeface mtfTimeFont;

	/**
	 * Current shake state, so shakeStart and shakeStop fire once per transition.
	 */
	private boolean mIsshake;

	// power saving
	private int mShakeCnt;
	/**
	 * Ring buffer of the last NUMSAMPLE magnitudes; mShakeCnt modulo NUMSAMPLE is the next write
	 * slot.
	 */
	private float[] mArrayMagnitude;

	/**
	 * From a boolean resource; when true, onSensorChanged lets animation stop once the device has
	 * been still long enough.
	 */
	private boolean mSensorDdirty;

	// For animation - resource
	private boolean mDayOrNightChanged;
	/**
	 * Size code set by setWidgetSizeInfo from the cell span: 0, 1, 3, 4 or 5.
	 */
	private int mWidgetSizeType;

	/**
	 * Drawable arrays chosen by getRes; recycleTypedArrays frees them before a reload and in
	 * allCityClear.
	 */
	TypedArray imgs_normal_BG;
	TypedArray imgs_blur_BG;
	TypedArray imgs_effect_Sunny;
	TypedArray imgs_effect_Rain;
	TypedArray imgs_effect_Cloudy;
	TypedArray imgs_effect_Cloudy_night;
	TypedArray imgs_effect_Sunny_Cloudy;
	TypedArray imgs_effect_Sunny_Cloudy_night;
	TypedArray imgs_effect_Snow;
	TypedArray imgs_effect_Thunder;

	/**
	 * Shared icon scale and offset, 0 until prepareIconPanels computes them; init resets them so a
	 * new surface size is picked up.
	 */
	private float mIconScaleX = 0;
	private float mIconScaleY = 0;
	private float mIconOffsetX = 0;
	private float mIconOffsetY = 0;
	/**
	 * Full-size scale of a sun flare, set in makeEffectPanels_Sunny from the flare bitmap.
	 */
	private float mSunFlareScaleX = 0;
	private float mSunFlareScaleY = 0;
	/**
	 * Number of sensor steps between a hidden flare and a full-size one; see setLeftFlare.
	 */
	private float mSensorScaleLevel = 0;

	/**
	 * Event counter that throttles logging in onSensorChanged; it is wrapped to 0 once past 1000.
	 */
	private int logCnt = 0;

	/**
	 * State for sensorDirty: event count for sampling, time of the last event, accumulated still
	 * time in milliseconds, the sampled x reading and the last result.
	 */
	private int mSensorEvtCnt = 0;
	private long mPreviousTime = 0;
	private long tSensorDuration = 0;
	private float mPreOffsetX = 0;
	private float mMaxOffsetX = 0;
	private float mMinOffsetX = 0;
	private boolean bSensorDirty = false;

	/**
	 * Sets defaults, loads settings, inflates the condition layout and creates the animation,
	 * texture and snow managers; no GL texture is made here, so init and setWidgetSizeInfo must
	 * run before panels are built.
	 */
	public ScenManager( Context context, WeatherRenderer renderer, WeatherClockData weather )
	{
		mStartActivity = false;
		mInnerLine = null;
		mShadowLine = null;
		mCityIndex = 0;
		mCityPreIndex = -1;
		mEffectAinmType = 0;

		mCityWeathers = new LinkedList< CityWeather >();
		mEffects = new LinkedList< EffectObject >();
		mParticle = new ArrayList< ParticleObject >();
		mIcon = new LinkedList< EffectObject >();
		mTexId_Effect = new int[18];
		mTexId_Icon = new int[10];

		NeedUpdatePanel = false;
		mSensorDirection = 0.0f;

		mLastSelectLocation = -1;

		mMsgRes = -1;
		mShowMsgIndex = 0;
		mIsClearingSnow = false;
		mIsAnimating = false;
		mIsRefreshAnimating = false;
		mRefreshTextureId = -1;
		mProgressTextureId = -1;
		mRefreshWidth = 0;
		mRefreshHeight = 0;
		mConditionLayerWidth = 0;
		mConditionLayerHeight = 0;

		mNormalBGTexIDMap = null;
		mNormalBG2TexIDMap = null;
		mBlurBGTexIDMap = null;
		mNightEffectTexIDMap = null;
		mCityDayOrNight = new HashMap< String, Boolean >();

		mTimeText = null;
		mDateText = null;
		mAmPmText = null;

		mIsshake = false;
		mShakeCnt = 0;
		mtfTimeAMPMFont = null;
		mtfTimeFont = null;

		mSensorDdirty = false;
		mGLConstants = null;

		mDayOrNightChanged = false;
		mWidgetSizeType = 0;
		imgs_normal_BG = null;
		imgs_blur_BG = null;
		imgs_effect_Sunny = null;
		imgs_effect_Rain = null;
		imgs_effect_Cloudy = null;
		imgs_effect_Cloudy_night = null;
		imgs_effect_Sunny_Cloudy = null;
		imgs_effect_Sunny_Cloudy_night = null;
		imgs_effect_Snow = null;
		imgs_effect_Thunder = null;
		redrawPanel = false;
		isShowIconAni = true;

		mTimeImages = new int[] { R.drawable.weather_front_time_00, R.drawable.weather_front_time_01, R.drawable.weather_front_time_02,
				R.drawable.weather_front_time_03, R.drawable.weather_front_time_04, R.drawable.weather_front_time_05,
				R.drawable.weather_front_time_06, R.drawable.weather_front_time_07, R.drawable.weather_front_time_08,
				R.drawable.weather_front_time_09 };

		mContext = context;
		mRenderer = renderer;
		mWeatherClockData = weather;
		mSetting = DBHelper.getSettingsForMain( mContext );

		mInflater = ( LayoutInflater )mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// The view is not attached to a window here; the text texture builders measure, lay out
		// and draw it into bitmaps.
		mCityConditionsLayout = ( ViewGroup )mInflater.inflate( R.layout.city_conditions, null );

		mAnimationManager = new AnimationManager( this, mContext, mRenderer );
		mTextureManager = new TextureManager( this, mContext, mRenderer );

		mPhysicsSnowManager = new PhysicsSnowManager();

		AssetManager assets = mContext.getAssets();
		// Typefaces for the am/pm text and the time digits.
		mtfTimeAMPMFont = Typeface.createFromAsset( assets, "fonts/HELVNL.TTF" );
		mtfTimeFont = Typeface.createFromAsset( assets, "fonts/SamsungSansNum.ttf" );

		// power saving
		mSensorDdirty = context.getResources().getBoolean( R.bool.widget_sensor_dirty_mode );
		mArrayMagnitude = new float[10];
	}

	/**
	 * Shadow radius and offsets come from constants 113, 111 and 112, so mGLConstants must be
	 * loaded before text is styled.
	 */
	protected void applyEffectText( TextView _tv )
	{
		_tv.setShadowLayer( mGLConstants[113], mGLConstants[111], mGLConstants[112], Color.BLACK );
		_tv.invalidate();
	}

	/**
	 * Time text gets a fixed 2-pixel shadow instead of the constants.
	 */
	protected void applyEffectTimeText( TextView _tv )
	{
		_tv.setShadowLayer( 2.0f, 2.0f, 2.0f, Color.BLACK );
		_tv.invalidate();
	}

	/**
	 * Re-seeds the first 16 pooled particles as a lens flare starting at the point held in
	 * constants 15 and 16; mParticle must already hold at least 16 entries, as
	 * makeEffectPanels_Sunny provides.
	 */
	public void addLensFlareParticle()
	{
		ParticleObject particle;
		for ( int loop = 0; loop < 16; loop++ )
		{
			particle = mParticle.get( loop );

			particle.active = true;

			particle.life = 1.0f;
			particle.fade = 1.0f;

			particle.x = mGLConstants[15];
			particle.y = mGLConstants[16];
			particle.z = -1;
			// Depth grows with distance from the end of the loop: loop 0 lands between about -641
			// and -651, loop 15 between about -41 and -51, with up to 10 units of random jitter.
			particle.z = ( float )( particle.z + ( 16 - loop ) * -40.0f + -10 * Math.random() );

			// Speed and pull scale with loop - 1: loop 0 gets xi +0.5 and yi +0.9, loop 1 stands
			// still, loop 15 gets -7 and -12.6.
			particle.xi = -0.5f * ( loop - 1 );
			particle.yi = -0.9f * ( loop - 1 );
			particle.zi = 0.0f;

			particle.xg = -0.03f * ( loop - 1 );
			particle.yg = -0.06f * ( loop - 1 );
			particle.zg = 0.0f;

			// Every third particle uses texture 1 and the rest texture 0; alpha falls from 0.7 at
			// loop 0 to about 0.02 at loop 15, and size mixes a random part with a share that
			// shrinks toward the end.
			particle.texture = loop % 3 == 0 ? 1 : 0;
			particle.alpha = 0.7f - loop / 22.0f;
			particle.size = ( float )( 0.08f + ( 0.16f * Math.random() ) + ( ( 16 - loop ) * 0.008f ) );

			// A few positions override the defaults: particle 0 is the bright full-alpha one that
			// isLensFlare checks, particle 1 gets size 0, and 6 and 14 use texture 3 at a fixed
			// size with alpha cut to a quarter or a third.
			switch ( loop )
			{
				case 0 :
					particle.size = 0.5f;
					particle.texture = 4;
					particle.alpha = 1.0f;
					break;

				case 1 :
					particle.size = 0.0f;
					break;

				case 5 :
					particle.texture = 2;
					break;

				case 6 :
					particle.size = 0.6f;
					particle.texture = 3;
					particle.zr = 0.4f;
					particle.alpha /= 4.0f;
					break;

				case 13 :
					particle.texture = 2;
					break;

				case 14 :
					particle.size = 0.5f;
					particle.texture = 3;
					particle.zr = 0.4f;
					particle.alpha /= 3.0f;
					break;
			}
		}
	}

	/**
	 * Seeds the first 60 pooled particles as snowflakes; mParticle must already hold 60 entries,
	 * as makeEffectPanels_snow provides.
	 */
	public void addSnowParticle()
	{
		ParticleObject particle;
		for ( int i = 0; i < 60; i++ )
		{
			particle = mParticle.get( i );

			particle.active = true;
			particle.life = 1.0f;
			// Math.random() is below 1, so the modulo leaves it unchanged and fade falls in [0,
			// 0.001).
			particle.fade = ( float )( Math.random() % 100 ) / 1000.0f;
			// Start box: x in [-1, 1), y in [-0.75, 6.25), z in (-1000, -1]; the sideways pull is
			// 5% of the sideways speed and the vertical pull a fixed -0.08.
			particle.x = ( float )( 2 * Math.random() ) - 1.0f;
			particle.y = ( float )( 7 * Math.random() ) - 0.75f;
			particle.z = -( float )( 1 + ( 999 * Math.random() ) );
			particle.xi = ( float )( 0.8 * Math.random() ) - 0.4f;
			particle.yi = ( float )( 0.6 * Math.random() );
			particle.zi = ( float )( 0.6 * Math.random() );
			particle.xg = 0.05f * particle.xi;
			particle.yg = -0.08f;
			particle.zg = 0.0f;
			particle.rotate = ( int )( 10 * Math.random() );

			// Particles 0 to 48 use texture 0 and 49 to 59 texture 1; alpha starts at 0.
			particle.texture = i <= 48 ? 0 : 1;
			particle.alpha = 0.0f;
		}
	}

	/**
	 * Full teardown used by onStop: animations stop before their panels and textures are deleted,
	 * then shaders, fonts, lists, lookup maps, drawable arrays and lines go.
	 */
	public void allCityClear()
	{
		SLog.d( "", "allCityClear" );

		mAnimationManager.allAnimationStop();

		clearAllEffectObj();
		clearAllBGObj();
		clearAllConditionObj();
		clearRefreshTexture();

		mTextureManager.clearAllShader();

		mtfTimeAMPMFont = null;
		mtfTimeFont = null;

		if ( mCityWeathers != null )
		{
			mCityWeathers.clear();
		}
		if ( mIcon != null )
		{
			mIcon.clear();
		}
		mCityPreIndex = -1;

		// The constants are detached from the managers before the manager fields are nulled; after
		// this, methods that use those managers must not run on this instance again.
		mTextureManager.setGLConstants( null );
		mAnimationManager.setGLConstants( null );
		mTextureManager = null;
		mAnimationManager = null;

		// Only the map objects are dropped here; their textures were deleted by clearAllBGObj
		// above.
		clearTextureMap();

		mGLConstants = null;

		recycleTypedArrays();

		clearInnerLine();
	}

	/**
	 * Follows updateCityAniInfo: when that call flagged a day/night change for the shown city,
	 * panels are rebuilt for the new animation type and the animations restarted. The guard keeps
	 * mCityIndex inside mCityWeathers; an early return leaves the flag set for a later call.
	 */
	public void animateAfterUpdateAniInfo()
	{
		if ( mAnimationManager == null || mCityWeathers.size() <= 0 || mCityWeathers.size() <= mCityIndex )
		{
			return;
		}

		if ( mDayOrNightChanged == true )
		{
			// Stopping first keeps the old panels from being animated while prepareAinmationPanels
			// clears them.
			mAnimationManager.allAnimationStop();
			resetCurrentBGDisplayInfo();
			prepareAinmationPanels( mCityWeathers.get( mCityIndex ).getAnimationType() );

			if ( mEffectAinmType > 0 )
				mAnimationManager.startWeatherEffectAnimation();

			if ( getIsShowIconAni() == true )
				mAnimationManager.startWeatherIconAnimation();

			mAnimationManager.startBGEffectAnimation();
		}

		// Reset the flag.
		mDayOrNightChanged = false;
	}

	/**
	 * Fills mTimeText, mAmPmText and mDateText for the given zone; summerTime is added in whole
	 * hours, so 1 moves 23:30 to 00:30 of the next day. With a null context it stops after the
	 * time text and leaves the other two as they were.
	 */
	public void buildTimeMap( TimeZone timeZone, int summerTime )
	{
		Calendar calender = Calendar.getInstance();
		calender.setTimeZone( timeZone );
		calender.setTimeInMillis( System.currentTimeMillis() );
		if ( summerTime != 0 )
		{
			calender.add( Calendar.HOUR_OF_DAY, summerTime );
		}

		mTimeText = makeTimeText( timeZone, calender );

		if ( mContext == null )
			return;

		if ( !android.text.format.DateFormat.is24HourFormat( mContext ) )
		{
			// In 12-hour format the "hh:mm" pattern pads to two digits, so a leading zero is
			// dropped: "09:30" becomes "9:30" while "10:15" stays.
			String tmp = String.valueOf( mTimeText.charAt( 0 ) );
			// "01:00" string.
			if ( Integer.parseInt( tmp ) == 0 )
			{
				mTimeText = mTimeText.substring( 1 );
			}
		}

		SLog.d( "", "drw 1nd Tm dt = " + mDateText );

		// Am/pm and date use the same shifted calendar as the time.
		mAmPmText = showAmPm( calender );
		mDateText = getDateString( calender );
	}

	/**
	 * Returns element 3 of calcRefreshScaleAndOffset, which is constant 4.
	 */
	public float calcRefreshOffsetY()
	{
		float[] saiA = calcRefreshScaleAndOffset();
		return saiA[3];
	}

	/**
	 * Linear interpolation: factor 0 gives a and 1 gives b; with a 0.2, b 0.6 and factor 0.5 the
	 * result is 0.4.
	 */
	public float calcValue( float a, float b, float factor )
	{
		return a + factor * ( b - a );
	}

	/**
	 * Maps a weather icon number to an effect code, returning 0 when the matching effect is turned
	 * off in settings. forcetype skips the settings check, so a forced call returns a nonzero code
	 * for every icon, which makeBGTexture relies on to pick a background group. Example: icon 3
	 * with the rain effect off gives 0, and forced gives 1.
	 */
	public int checkAnimationType( int icon, boolean day, boolean forcetype )
	{
		int animationType = 0;
		SLog.d( "", "checkAnimationType : icon : " + icon + ", isDay : " + day );
		switch ( icon )
		{
			case 0 :
				// && binds tighter than ||, so sunny needs the setting and daytime unless forced;
				// at night an unforced sunny icon gives 0.
				if ( mSetting.getmEffectSunny() == 1 && day == true || forcetype == true )
				{
					animationType = 4;
				}
				break;
			case 1 :
			case 20 :
			case 29 :
			case 30 :
			case 31 :
				if ( mSetting.getmEffectCloudy() == 1 || forcetype == true )
				{
					animationType = 8;
				}
				break;
			case 2 :
				if ( mSetting.getmEffectCloudy() == 1 || forcetype == true )
				{
					animationType = 32;
				}
				break;
			case 3 :
			case 7 :
			case 8 :
			case 9 :
			case 10 :
			case 11 :
			case 12 :
			case 21 :
			case 22 :
			case 23 :
			case 24 :
			case 25 :
				if ( mSetting.getmEffectRain() == 1 || forcetype == true )
				{
					animationType = 1;
				}
				break;
			case 4 :
			case 5 :
				if ( mSetting.getmEffectThunder() == 1 || forcetype == true )
				{
					animationType = 16;
				}
				break;
			case 6 :
			case 13 :
			case 14 :
			case 15 :
			case 16 :
			case 17 :
			case 19 :
			case 26 :
			case 27 :
			case 28 :
				if ( mSetting.getmEffectSnow() == 1 || forcetype == true )
				{
					animationType = 2;
				}
				break;
			case 18 :
			case 53 :
				if ( mSetting.getmEffectCloudy() == 1 || forcetype == true )
				{
					animationType = 8;
				}
				break;
			// Unlisted icons give 0, or the sunny code when forced.
			default :
				if ( forcetype == false )
				{
					animationType = 0;
					break;
				}
				animationType = 4;
				break;
		}

		SLog.d( "", "animationType : " + animationType );
		return animationType;
	}

	/**
	 * Deletes background textures through the texture manager, then the ids kept in the lookup
	 * maps.
	 */
	public void clearAllBGObj()
	{
		// Delete background textures and hash map.
		mTextureManager.clearAllBGTexture();
		clearBGTextureMap();
	}

	public void clearAllConditionObj()
	{
		mTextureManager.clearAllConditionTexture();
	}

	/**
	 * The particle pool is emptied too, so addLensFlareParticle and addSnowParticle need a
	 * makeEffectPanels call to refill it first.
	 */
	public void clearAllEffectObj()
	{
		SLog.d( "", "clearAllEffectObj" );

		// Delete effect panels.
		if ( mEffects != null )
		{
			mEffects.clear();
		}
		if ( mIcon != null )
		{
			mIcon.clear();
		}

		// Delete particles.
		if ( mParticle != null )
		{
			mParticle.clear();
		}

		// Delete effect panel textures.
		mTextureManager.clearAllEffectTexture();
	}

	/**
	 * For each weather index, deletes the texture held in each of the four maps and marks the
	 * entry -1 instead of removing it, which keeps the keys that the get() == -1 checks unbox.
	 * glIsTexture skips ids that are no longer textures; one int buffer is reused for the delete
	 * calls.
	 */
	public void clearBGTextureMap()
	{
		try
		{
			int[] texture = new int[1];
			for ( int i = 0; i < glConstants.WEATHER_IDX.length; i++ )
			{
				if ( mNormalBGTexIDMap != null )
				{
					// Unboxing a missing key throws; the catch below logs it, which ends the pass.
					texture[0] = mNormalBGTexIDMap.get( glConstants.WEATHER_IDX[i] );
					if ( texture[0] != -1 )
					{
						if ( GLES20.glIsTexture( texture[0] ) )
						{
							GLES20.glDeleteTextures( 1, texture, 0 );
						}
						mNormalBGTexIDMap.put( glConstants.WEATHER_IDX[i], -1 );
					}
				}
				if ( mNormalBG2TexIDMap != null )
				{
					texture[0] = mNormalBG2TexIDMap.get( glConstants.WEATHER_IDX[i] );
					if ( texture[0] != -1 )
					{
						if ( GLES20.glIsTexture( texture[0] ) )
						{
							GLES20.glDeleteTextures( 1, texture, 0 );
						}
						mNormalBG2TexIDMap.put( glConstants.WEATHER_IDX[i], -1 );
					}
				}
				if ( mBlurBGTexIDMap != null )
				{
					texture[0] = mBlurBGTexIDMap.get( glConstants.WEATHER_IDX[i] );
					if ( texture[0] != -1 )
					{
						if ( GLES20.glIsTexture( texture[0] ) )
						{
							GLES20.glDeleteTextures( 1, texture, 0 );
						}
						mBlurBGTexIDMap.put( glConstants.WEATHER_IDX[i], -1 );
					}
				}
				if ( mNightEffectTexIDMap != null )
				{
					texture[0] = mNightEffectTexIDMap.get( glConstants.WEATHER_IDX[i] );
					if ( texture[0] != -1 )
					{
						if ( GLES20.glIsTexture( texture[0] ) )
						{
							GLES20.glDeleteTextures( 1, texture, 0 );
						}
						mNightEffectTexIDMap.put( glConstants.WEATHER_IDX[i], -1 );
					}
				}
			}
		}
		catch ( Exception e )
		{
			SLog.d( "", "clearBGTextureMap failed" );
			e.printStackTrace();
		}
	}

	/**
	 * Renders the inner line and shadow line views into two bitmaps and uploads them as textures;
	 * the early return keeps lines that still have textures. It uses mConditionLayerWidth and
	 * mConditionLayerHeight, so setWidgetSizeInfo must have run, since a zero size makes
	 * Bitmap.createBitmap throw.
	 */
	public void createInnerLine()
	{
		if ( mInnerLine != null && mInnerLine.getBackgroundTexture() != -1 && mShadowLine != null && mShadowLine.getBackgroundTexture() != -1 )
		{
			return;
		}

		int width = mConditionLayerWidth;
		int height = mConditionLayerHeight;

		// A separate inflation, so the visibility changes here do not touch mCityConditionsLayout.
		ViewGroup cityConditionsLayout = ( ViewGroup )mInflater.inflate( R.layout.city_conditions_inner_line, null );
		LinearLayout innerline = ( LinearLayout )cityConditionsLayout.findViewById( R.id.innerlineLayout );
		// shadow line
		ImageView shadowline = ( ImageView )cityConditionsLayout.findViewById( R.id.shadowline );
		// Pass one: only the inner line is visible, drawn at the full layer size.
		shadowline.setVisibility( View.GONE );

		ViewGroup.LayoutParams pp = innerline.getLayoutParams();
		LinearLayout.LayoutParams lp = ( LinearLayout.LayoutParams )pp;
		lp.width = width;
		lp.height = height;
		innerline.setLayoutParams( lp );
		cityConditionsLayout.measure( width, height );
		cityConditionsLayout.layout( 0, 0, width, height );

		Bitmap bitmap = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
		Canvas canvas = new Canvas( bitmap );
		// Clearing to transparent leaves alpha only where views draw.
		canvas.drawColor( Color.TRANSPARENT, PorterDuff.Mode.CLEAR );
		cityConditionsLayout.draw( canvas );

		int texID = TextureManager.loadTexture( bitmap, true );

		// Create inner line.
		mInnerLine = new CityWeather( "Inner Line" );
		// Spread over the surface with scale and offset from constants 104, 105 and 106 and depth
		// 103, at full alpha.
		mInnerLine.resetBackgroundDisplayInfo();
		mInnerLine.resetAlphas();

		mInnerLine.setBackgroundTexture( texID );
		mInnerLine.getDisplayInfos().getBackgroundInfo().setWidth( mRenderer.getSurfaceWidth() );
		mInnerLine.getDisplayInfos().getBackgroundInfo().setHeight( mRenderer.getSurfaceHeight() );

		mInnerLine.getDisplayInfos().getBackgroundInfo().alpha = 1.0f;
		mInnerLine.getDisplayInfos().getBackgroundInfo().scaleX = mGLConstants[104];
		mInnerLine.getDisplayInfos().getBackgroundInfo().scaleY = mGLConstants[105];
		mInnerLine.getDisplayInfos().getBackgroundInfo().offsetY = mGLConstants[106];
		mInnerLine.getDisplayInfos().setZ( mGLConstants[103] );

		// Pass two: visibility is swapped so only the shadow view is drawn, at the pixel height of
		// the shadow drawable.
		innerline.setVisibility( View.GONE );
		shadowline.setVisibility( View.VISIBLE );
		// create shadow line

		pp = shadowline.getLayoutParams();
		lp = ( LinearLayout.LayoutParams )pp;
		BitmapFactory.Options options = Util.getBitmapOptions( mContext, R.drawable.widget_shadow );
		int shadow_height = options.outHeight;
		lp.width = width;
		lp.height = shadow_height;
		shadowline.setLayoutParams( lp );
		cityConditionsLayout.measure( width, shadow_height );
		cityConditionsLayout.layout( 0, 0, width, shadow_height );

		bitmap = Bitmap.createBitmap( width, shadow_height, Bitmap.Config.ARGB_8888 );
		canvas = new Canvas( bitmap );
		canvas.drawColor( Color.TRANSPARENT, PorterDuff.Mode.CLEAR );
		cityConditionsLayout.draw( canvas );

		texID = TextureManager.loadTexture( bitmap, true );

		// Shadow height as a share of the surface, used as its vertical scale: a 12-pixel shadow
		// on a 400-pixel surface gives 0.03.
		float bitmap_ty = ( float )shadow_height / mRenderer.getSurfaceHeight();

		// Create shadow line.
		mShadowLine = new CityWeather( "shadow " );
		mShadowLine.resetBackgroundDisplayInfo();
		mShadowLine.resetAlphas();
		mShadowLine.setBackgroundTexture( texID );
		mShadowLine.getDisplayInfos().getBackgroundInfo().setWidth( mRenderer.getSurfaceWidth() );
		mShadowLine.getDisplayInfos().getBackgroundInfo().setHeight( mRenderer.getSurfaceHeight() );

		// Drawn at 60% alpha with the inner line's horizontal scale and its own vertical offset,
		// constant 107.
		mShadowLine.getDisplayInfos().getBackgroundInfo().alpha = 0.6f;
		mShadowLine.getDisplayInfos().getBackgroundInfo().scaleX = mGLConstants[104];
		mShadowLine.getDisplayInfos().getBackgroundInfo().scaleY = bitmap_ty;
		mShadowLine.getDisplayInfos().getBackgroundInfo().offsetY = mGLConstants[107];
		mShadowLine.getDisplayInfos().setZ( mGLConstants[103] );
	}

	/**
	 * Deletes the previous refresh and progress textures when ids are given, then loads both
	 * bitmaps and returns the new ids as {refresh, progress}. The refresh id is -1 when its bitmap
	 * fails to load, and mRefreshWidth and mRefreshHeight change only on success.
	 */
	public int[] createRefreshTexture( int refreshtexture, int progtexture )
	{
		if ( refreshtexture != -1 )
		{
			int[] texture = new int[1];
			texture[0] = refreshtexture;
			GLES20.glDeleteTextures( 1, texture, 0 );
		}
		if ( progtexture != -1 )
		{
			int[] texture = new int[1];
			texture[0] = progtexture;
			GLES20.glDeleteTextures( 1, texture, 0 );
		}

		int[] textureID = new int[2];
		//Translucent Refresh Indicator Icon - Refresh
		int refreshtxt = -1;
		Bitmap refresh = TextureManager.loadBitmap( mContext, R.drawable.weather_update_front );
		if ( refresh != null )
		{
			mRefreshWidth = refresh.getWidth();
			mRefreshHeight = refresh.getHeight();
			refreshtxt = TextureManager.loadTexture( refresh, true );
		}
		textureID[0] = refreshtxt;
		//Translucent Refresh Indicator Icon - Progress drawble
		Bitmap prog = TextureManager.loadBitmap( mContext, R.drawable.tw_widget_progressbar_holo_light );
		int progtxt = TextureManager.loadTexture( prog, true );
		textureID[1] = progtxt;

		return textureID;
	}

	/**
	 * Step of the staged redraw after a resize: rebuilds the shown city's text textures and fades
	 * the layer in unless the city list is known to be empty.
	 */
	public void drawConditionlayerAfterResize()
	{
		SLog.d( "", "drawConditionlayerAfterResize" );

		updateConditionsTextTexture( mCityWeathers.get( mCityIndex ) );

		if ( mCityList == null || mCityList.size() != 0 )
		{
			mAnimationManager.getConditionLayerFadeIn().setCityWeather( mCityWeathers.get( mCityIndex ) );
			mAnimationManager.animateConditionLayerFadeIn();
			mIsAnimating = true;
		}
	}

	/**
	 * Later step after a resize: builds effect and icon panels for the shown city and starts their
	 * animations; skipped when the city list is known to be empty.
	 */
	public void drawEffectAndStartAnimationAfterResize()
	{
		if ( mCityList != null && mCityList.size() == 0 )
		{
			return;
		}

		SLog.d( "", "drawEffectAndStartAnimationAfterResize" );

		prepareAinmationPanels( mCityWeathers.get( mCityIndex ).getAnimationType() );

		if ( mEffectAinmType > 0 )
			mAnimationManager.startWeatherEffectAnimation();

		if ( getIsShowIconAni() == true )
			mAnimationManager.startWeatherIconAnimation();

		mAnimationManager.startBGEffectAnimation();
	}

	/**
	 * createInnerLine returns early if both lines still have textures.
	 */
	public void drawInnerLineAfterResize()
	{
		SLog.d( "", "drawInnerLineAfterResize" );
		createInnerLine();
	}

	public AnimationManager getAnimationManager()
	{
		return mAnimationManager;
	}

	public int getCityIndex()
	{
		return mCityIndex;
	}

	public ArrayList< DetailWeatherInfo > getCityList()
	{
		return mCityList;
	}

	public int getCityPreIndex()
	{
		return mCityPreIndex;
	}

	public LinkedList< CityWeather > getCityWeathers()
	{
		return mCityWeathers;
	}

	public int getConditionLayerHeight()
	{
		return mConditionLayerHeight;
	}

	public int getConditionLayerWidth()
	{
		return mConditionLayerWidth;
	}

	/**
	 * Builds the spoken summary: app name, time, date, then either the current temperature or high
	 * and low, city name without hyphens, and condition. The placeholder city gets the add-city
	 * message instead. Returns null if a NullPointerException, IndexOutOfBoundsException or
	 * NumberFormatException occurs, for example when the city list is empty.
	 */
	public String getDescription()
	{
		String desc = null;
		try
		{
			// An index at or beyond the size is reset to 0.
			if ( mCityWeathers.size() <= mCityIndex )
			{
				mCityIndex = 0;
				SLog.d( "", "getDescription : index error" );
			}

			CityWeather cw = mCityWeathers.get( mCityIndex );
			StringBuffer sb = new StringBuffer();
			Resources resources = mContext.getResources();

			sb.append( resources.getString( R.string.app_name ) + ", " );
			// time and date
			TimeZone timeZone = TimeZone.getTimeZone( cw.getConditions().getTimeZone() );
			Calendar calender = Calendar.getInstance();
			calender.setTimeZone( timeZone );
			calender.setTimeInMillis( System.currentTimeMillis() );

			sb.append( makeTimeText( timeZone, calender ) + ", " );
			sb.append( getDateString( calender ) + ", " );

			// "empty city" is the name of the placeholder built by createCityWeather().
			if ( !cw.getCity().equals( "empty city" ) )
			{
				if ( cw.getConditions().getIsSupportObserve() == true )
				{
					String temp = cw.getConditions().getTemperature();
					// A temperature stored as "-" makes Integer.valueOf throw
					// NumberFormatException, so such a city yields null here.
					sb.append( String.format( resources.getString( R.string.degree_plural_tts ), Integer.valueOf( temp ) ) );
					sb.append( ", " );
					sb.append( cw.getCity().replace( "-", "" ) + ", " );
					sb.append( cw.getConditions().getCondition() );
				}
				else
				{
					String highTempString = cw.getConditions().getHighTemperature();
					String lowTempString = cw.getConditions().getLowTemperature();
					sb.append( String.format( resources.getString( R.string.degree_plural_tts ), Integer.valueOf( highTempString ) ) );
					sb.append( ", " );
					sb.append( String.format( resources.getString( R.string.degree_plural_tts ), Integer.valueOf( lowTempString ) ) );
					sb.append( ", " );
					sb.append( cw.getCity().replace( "-", "" ) + ", " );
					sb.append( cw.getConditions().getCondition() );
				}
			}
			else
			{
				sb.append( resources.getString( R.string.add_city_message ) );
			}

			desc = sb.toString();
		}
		catch ( NullPointerException e )
		{
			SLog.e( "", "getDesc : NullPointerException" );
			e.printStackTrace();
		}
		catch ( IndexOutOfBoundsException e )
		{
			SLog.e( "", "getDesc : IndexOutOfBoundsException" );
			e.printStackTrace();
		}
		catch ( NumberFormatException e )
		{
			SLog.e( "", "getDesc : NumberFormatException" );
			e.printStackTrace();
		}

		return desc;
	}

	public int getEffectAinmType()
	{
		return mEffectAinmType;
	}

	public LinkedList< EffectObject > getEffects()
	{
		return mEffects;
	}

	public LinkedList< EffectObject > getEffects_Icon()
	{
		return mIcon;
	}

	public float[] getGLConstants()
	{
		return mGLConstants;
	}

	public CityWeather getInnerLine()
	{
		return mInnerLine;
	}

	public boolean getIsRefreshAnimating()
	{
		return mIsRefreshAnimating;
	}

	public boolean getIsShowIconAni()
	{
		return isShowIconAni;
	}

	public int getMsgRes()
	{
		return mMsgRes;
	}

	public List< ParticleObject > getParticle()
	{
		return mParticle;
	}

	public PhysicsSnowManager getPhysicsSnowManager()
	{
		return mPhysicsSnowManager;
	}

	/**
	 * Chooses constants and drawable arrays by size code: 0, 3 and 5 use the _ls resources, 1 and
	 * 4 the _ms ones, and the effect arrays are the same for both. Other codes change nothing but
	 * still hand mGLConstants to the collaborators.
	 */
	public void getRes( int widgetSizeType )
	{
		SLog.d( "", "Resource clear and load!!" );

		switch ( widgetSizeType )
		{
			case 0 : // 4x2
			case 3 : // 5x2
			case 5 : // 6x3
				initGLConstants( mContext.getResources().getStringArray( R.array.gl_constants_ls ) );
				// Recycling before obtaining releases the arrays of the previous size.
				recycleTypedArrays();

				imgs_normal_BG = mContext.getResources().obtainTypedArray( R.array.drawble_normal_bg_ls );
				imgs_effect_Sunny = mContext.getResources().obtainTypedArray( R.array.drawble_effect_sunny );
				imgs_effect_Rain = mContext.getResources().obtainTypedArray( R.array.drawble_effect_rain );
				imgs_effect_Cloudy = mContext.getResources().obtainTypedArray( R.array.drawble_effect_cloudy );
				imgs_effect_Cloudy_night = mContext.getResources().obtainTypedArray( R.array.drawble_effect_cloudy_night );
				imgs_effect_Sunny_Cloudy = mContext.getResources().obtainTypedArray( R.array.drawble_effect_sunnycloudy );
				imgs_effect_Sunny_Cloudy_night = mContext.getResources().obtainTypedArray( R.array.drawble_effect_sunnycloudy_night );
				imgs_effect_Snow = mContext.getResources().obtainTypedArray( R.array.drawble_effect_snow );
				imgs_effect_Thunder = mContext.getResources().obtainTypedArray( R.array.drawble_effect_thunder );

				break;

			case 1 : // 4x3
			case 4 : // 5x3
				initGLConstants( mContext.getResources().getStringArray( R.array.gl_constants_ms ) );
				recycleTypedArrays();

				imgs_normal_BG = mContext.getResources().obtainTypedArray( R.array.drawble_normal_bg_ms );
				imgs_effect_Sunny = mContext.getResources().obtainTypedArray( R.array.drawble_effect_sunny );
				imgs_effect_Rain = mContext.getResources().obtainTypedArray( R.array.drawble_effect_rain );
				imgs_effect_Cloudy = mContext.getResources().obtainTypedArray( R.array.drawble_effect_cloudy );
				imgs_effect_Cloudy_night = mContext.getResources().obtainTypedArray( R.array.drawble_effect_cloudy_night );
				imgs_effect_Sunny_Cloudy = mContext.getResources().obtainTypedArray( R.array.drawble_effect_sunnycloudy );
				imgs_effect_Sunny_Cloudy_night = mContext.getResources().obtainTypedArray( R.array.drawble_effect_sunnycloudy_night );
				imgs_effect_Snow = mContext.getResources().obtainTypedArray( R.array.drawble_effect_snow );
				imgs_effect_Thunder = mContext.getResources().obtainTypedArray( R.array.drawble_effect_thunder );

				break;
		}

		// The same array object goes to the four users, so later writes through initGLConstants
		// reach them without another call.
		mRenderer.setGLConstants( mGLConstants );
		mAnimationManager.setGLConstants( mGLConstants );
		mPhysicsSnowManager.setGLConstants( mGLConstants );
		mTextureManager.setGLConstants( mGLConstants );
	}

	public float getSensorDirection()
	{
		return mSensorDirection;
	}

	public SettingsInfoForMain getSetting()
	{
		return mSetting;
	}

	public CityWeather getShadowLine()
	{
		return mShadowLine;
	}

	public int[] getTexId_Effect()
	{
		return mTexId_Effect;
	}

	public int[] getTexId_Icon()
	{
		return mTexId_Icon;
	}

	public TextureManager getTextureManager()
	{
		return mTextureManager;
	}

	public WeatherClockData getWeatherClockData()
	{
		return mWeatherClockData;
	}

	public int getWidgetSizeType()
	{
		return mWidgetSizeType;
	}

	/**
	 * Clears the message only if the shown city is the one that received it, then redraws that
	 * city's text.
	 */
	public void hideMsg()
	{
		SLog.d( "", "mCityIndex = " + mCityIndex //
				+ ", mShowErrorIndex = " + mShowMsgIndex );
		if ( mCityIndex == mShowMsgIndex )
		{
			mMsgRes = -1;
			updateConditionsTextTexture( mCityWeathers.get( mCityIndex ) );
		}
	}

	/**
	 * Clears the message and rebuilds the text textures of the cities in the list, not just the
	 * shown one.
	 */
	public void hideMsgAll()
	{
		SLog.d( "", "hideMsgAll()" );
		mMsgRes = -1;

		for ( int i = 0; i < mCityWeathers.size(); i++ )
		{
			updateConditionsTextTexture( mCityWeathers.get( i ) );
		}

	}

	/**
	 * Sets up projection, camera, shaders and empty texture bookkeeping for a new surface; must
	 * run before panels are built, because makeBGTexture reads the maps created here.
	 */
	public void init( int width, int height, int spanX, int spanY, Vector3 angle, boolean orientationChanged )
	{
		SLog.d( "", "init : width = " + width + ", height = " + height //
				+ ", spanX = " + spanX + ", spanY = " + spanY + ", oSC" + orientationChanged );
		mPhysicsSnowManager.init( mContext, width, height );

		// The projection takes 45, the width-to-height ratio and two distances tied to the surface
		// width: for a 720-pixel width, 432 and 10800.
		mTextureManager.getProjectionMatrix().mData = //
				GLUtil.calcPerspectiveMatrix( 45.0f, ( float )width / height, ( float )0.6 * width, ( float )15.0 * width );

		// View and view-rotate matrices start from the same camera matrix.
		mTextureManager.getViewMatrix().mData = GLUtil.calcCameraMatrix( angle.x, angle.y, angle.z );
		mTextureManager.getViewRotateMatrix().mData = GLUtil.calcCameraMatrix( angle.x, angle.y, angle.z );

		long currentTime = System.currentTimeMillis();
		// Zeroed so prepareIconPanels recalculates them for the new surface size.
		mIconOffsetX = 0.0f;
		mIconOffsetY = 0.0f;
		mIconScaleX = 0.0f;
		mIconScaleY = 0.0f;
		mTextureManager.initShader();

		SLog.d( "", "init shaders: " + ( System.currentTimeMillis() - currentTime ) );
		currentTime = System.currentTimeMillis();

		mAnimationManager.init( mTextureManager.getViewRotateMatrix() );

		// An orientation change keeps the shown city; otherwise both city indices reset.
		if ( orientationChanged == false )
		{
			mCityIndex = 0;
			mCityPreIndex = -1;
		}

		// -1 marks the texture slots as empty before the load calls fill them.
		for ( int i = 0; i < mTexId_Effect.length; i++ )
			mTexId_Effect[i] = -1;
		for ( int i = 0; i < mTexId_Icon.length; i++ )
			mTexId_Icon[i] = -1;

		// The old maps are replaced by new ones holding -1 for every weather index; their textures
		// must already be deleted, since only the maps are dropped here.
		clearTextureMap();

		mNormalBGTexIDMap = new HashMap< Integer, Integer >();
		mNormalBG2TexIDMap = new HashMap< Integer, Integer >();
		mBlurBGTexIDMap = new HashMap< Integer, Integer >();
		mNightEffectTexIDMap = new HashMap< Integer, Integer >();

		for ( int i = 0; i < glConstants.WEATHER_IDX.length; i++ )
		{
			mNormalBGTexIDMap.put( glConstants.WEATHER_IDX[i], -1 );
			mNormalBG2TexIDMap.put( glConstants.WEATHER_IDX[i], -1 );
			mBlurBGTexIDMap.put( glConstants.WEATHER_IDX[i], -1 );
			mNightEffectTexIDMap.put( glConstants.WEATHER_IDX[i], -1 );

		}

		SLog.d( "", "load data: " + ( System.currentTimeMillis() - currentTime ) );
	}

	/**
	 * The array is allocated only while mGLConstants is null, so later string arrays need at least
	 * as many entries, and extra entries are ignored. A value Float.parseFloat cannot read throws
	 * NumberFormatException.
	 */
	public void initGLConstants( String[] strConstants )
	{
		SLog.d( "", "init GLConstants!!! " );
		if ( mGLConstants == null )
			mGLConstants = new float[strConstants.length];

		for ( int loop = 0; loop < mGLConstants.length; loop++ )
			mGLConstants[loop] = Float.parseFloat( strConstants[loop] );

	}

	/**
	 * Any one of the three keeps the scene counted as animating.
	 */
	public boolean isAnimating()
	{
		return mIsAnimating || mIsRefreshAnimating || isLensFlare();
	}

	public boolean isClearingSnow()
	{
		return mIsClearingSnow;
	}

	/**
	 * True while the sunny effect has its flare pool of more than 14 particles and particle 0,
	 * which addLensFlareParticle sets to alpha 1, is still visible.
	 */
	public boolean isLensFlare()
	{
		return mEffectAinmType == 4 && mParticle.size() > 14 && mParticle.get( 0 ).alpha > 0;
	}

	/**
	 * Returning false for every type keeps makeBGTexture from loading blurred backgrounds.
	 */
	public boolean isNeedBlurring( int animationType )
	{
		return false;
	}

	public boolean isNeedUpdatePanel()
	{
		return NeedUpdatePanel;
	}

	public boolean isRedrawPanel()
	{
		return redrawPanel;
	}

	public boolean isSensorDirty()
	{
		return bSensorDirty;
	}

	public boolean isShowMsg()
	{
		return mMsgRes == -1 ? false : true;
	}

	public boolean isStartActivity()
	{
		return mStartActivity;
	}

	/**
	 * Returns 1 when sensor input should move the scene: the sensor manager and sensor exist, the
	 * sensor effect is on, and the current effect responds. Sunny needs its four panels and no
	 * visible lens flare, the two cloudy codes need four panels, and snow needs nothing more.
	 */
	public int isUseSensor()
	{
		if ( mRenderer.getSensorManager() == null || mRenderer.getSensor() == null || mSetting.getmEffectSensor() == 0 )
			return 0;

		switch ( mEffectAinmType )
		{
			case 4 : // sunny
				if ( mEffects != null && mEffects.size() == 4 && !isLensFlare() )
					return 1;
				break;
			case 8 : // cloudy
				if ( mEffects != null && mEffects.size() == 4 )
					return 1;
				break;
			case 32 : // sunny & cloudy
				if ( mEffects != null && mEffects.size() == 4 )
					return 1;
				break;
			case 2 : // snow
				return 1;
			default :
				break;
		}

		return 0;
	}

	public boolean isValidTexure( int texture )
	{
		return GLES20.glIsTexture( texture );
	}

	/**
	 * Builds a localized date from the system date format setting, used for Chinese locales by
	 * getDateString; %te prints the day of month without padding. Returns null if the locale has
	 * no language.
	 */
	public String makeTodayDate( Calendar currentDate )
	{
		Resources resources = mContext.getResources();
		String dateFormat = Settings.System.getString( mContext.getContentResolver(), Settings.System.DATE_FORMAT );

		// An unset format falls back to month-first; the comparisons ignore case, so it matches
		// "MM-dd-yyyy".
		if ( dateFormat == null || dateFormat.length() == 0 )
			dateFormat = "mm-dd-yyyy";

		String month = DateUtils.getMonthString( currentDate.get( Calendar.MONTH ), DateUtils.LENGTH_MEDIUM );
		String day = DateUtils.getDayOfWeekString( currentDate.get( Calendar.DAY_OF_WEEK ), DateUtils.LENGTH_MEDIUM );

		String todaydate = null;
		String dateOfKor = resources.getString( R.string.date_text );
		String yearOfKor = resources.getString( R.string.year_text );
		String language = mContext.getResources().getConfiguration().locale.getLanguage();
		if ( language != null )
		{
			// Japanese and Korean order: day-first gives "5<date_text> <month> (<DAY>)", otherwise
			// "<month> 5<date_text> (<DAY>)".
			if ( language.toLowerCase().startsWith( "ja" ) || language.toLowerCase().startsWith( "ko" ) )
			{
				if ( dateFormat.equalsIgnoreCase( "dd-MM-yyyy" ) )
					todaydate = String.format( "%te%s %s %s%s%s", currentDate, dateOfKor, month, "(", day.toUpperCase(), ")" );
				else if ( dateFormat.equalsIgnoreCase( "MM-dd-yyyy" ) )
					todaydate = String.format( "%s %te%s %s%s%s", month, currentDate, dateOfKor, "(", day.toUpperCase(), ")" );
				else
					todaydate = String.format( "%s %te%s %s%s%s", month, currentDate, dateOfKor, "(", day.toUpperCase(), ")" );
			}
			else
			{
				// Other languages: "<DAY> 5<date_text> <month>", "<DAY> <month> 5<date_text>",
				// "<month> 5<date_text> <DAY>", or a year-led form using year_text.
				if ( dateFormat.equalsIgnoreCase( "dd-MM-yyyy" ) )
					todaydate = String.format( "%s %te%s %s", day.toUpperCase(), currentDate, dateOfKor, month );
				else if ( dateFormat.equalsIgnoreCase( "MM-dd-yyyy" ) )
					todaydate = String.format( "%s %s %te%s", day.toUpperCase(), month, currentDate, dateOfKor );
				else if ( dateFormat.equalsIgnoreCase( "yyyy-MM-dd" ) )
					todaydate = String.format( "%s %te%s %s", month, currentDate, dateOfKor, day.toUpperCase() );
				else
					todaydate = String.format( "%s %tY%s %s %te%s", day.toUpperCase(), currentDate, yearOfKor, month, currentDate, dateOfKor );
			}
		}

		return todaydate;
	}

	/**
	 * Only a pause caused by an activity opened from the widget pauses the texture manager,
	 * forgets the kept city index and stops animations; the sunny tilt resets in both cases.
	 */
	public void onPause()
	{
		if ( mStartActivity )
		{
			mTextureManager.setPaused( true );
			mLastSelectLocation = -1;
			resetAnimation();
		}

		mSensorDirection = 0;
	}

	/**
	 * Resumes the texture manager and reloads settings. Back from an activity without a time zone
	 * change, NeedUpdatePanel asks for a rebuild and the activity flag clears; with a zone change
	 * only the time is refreshed and the activity flag stays set.
	 */
	public void onResume( boolean isChgTZ )
	{
		mTextureManager.setPaused( false );

		mSetting = DBHelper.getSettingsForMain( mContext );

		if ( !mStartActivity )
		{
			if ( isChgTZ == true && mRenderer != null )
			{
				mRenderer.updateTime();
			}
		}
		else
		{
			if ( isChgTZ == true )
			{
				if ( mRenderer != null )
					mRenderer.updateTime();
			}
			else
			{
				NeedUpdatePanel = true;
				mStartActivity = false;
			}
		}

		if ( mWeatherClockData != null )
		{
			mWeatherClockData.setIsAnimCityChange( false );
		}

		SLog.d( "", "onR : isAni = " + mIsAnimating );
	}

	/**
	 * Applies accelerometer readings to the current effect: clouds move with tilt, sun flares grow
	 * or shrink, and snow looks for shakes. A NullPointerException or IndexOutOfBoundsException
	 * ends the event after printing its stack trace.
	 */
	public void onSensorChanged( SensorEvent event )
	{
		try
		{
			if ( isUseSensor() == 0 )
			{
				// Logs once per 30 ignored events.
				if ( logCnt % 30 == 0 )
				{
					SLog.d( "", "onSsChn, ntUse ss" );
					if ( logCnt > 1000 )
						logCnt = 0;
				}
				logCnt++;
				return;
			}

			// Panels are about to be rebuilt, so they are not moved now.
			if ( NeedUpdatePanel )
				return;

			float offsetX;
			float offsetY;
			float direction;
			float[] ratioX = new float[2];
			float[] ratioY = new float[2];

			// In widget mode 2 the x and y readings swap roles; offsets and direction are the
			// readings scaled by constants 92, 93 and 95.
			if ( mRenderer.getWidgetMode() != 2 )
			{
				offsetX = mGLConstants[92] * event.values[0];
				offsetY = mGLConstants[93] * event.values[1];
				direction = mGLConstants[95] * event.values[0];
			}
			else
			{
				offsetX = mGLConstants[92] * event.values[1];
				offsetY = mGLConstants[93] * event.values[0];
				direction = mGLConstants[95] * event.values[1];

			}

			// Power saving: after about 3 seconds still, animation may stop once the animation
			// manager is idle and no snow is visible; while the device moves, a frame is
			// requested. For snow, sensorDirty returns true at once.
			if ( mSensorDdirty == true )
			{
				if ( sensorDirty( event.values[0] ) )
				{
					if ( ( mAnimationManager.isAnimating() == false || mAnimationManager.isEnded() ) //
							&& ( mTextureManager.isSnows() == false || !( mPhysicsSnowManager.getSnowAlpha() > 0.0f ) ) )
					{
						setIsAnimating( false );
					}
				}
				else
				{
					mRenderer.requestDraw();
				}
			}

			// Logs once per 100 events; the counter wraps past 1000.
			if ( logCnt % 100 == 0 )
			{
				SLog.d( true, "", "onSensorChanged offsetX = " + offsetX + ", offsetY = " + offsetY );
				if ( logCnt > 1000 )
					logCnt = 0;
			}
			logCnt++;

			switch ( mEffectAinmType )
			{

				// Cloud panels follow the tilt with base positions from constants 82 to 85 and
				// shadow shift 86.
				case 8 : // Cloudy
					ratioX[0] = mGLConstants[82];
					ratioX[1] = mGLConstants[84];
					ratioY[0] = mGLConstants[83];
					ratioY[1] = mGLConstants[85];
					setCloudyOffset( offsetX, offsetY, 4, ratioX, ratioY, mGLConstants[86] );
					break;

				// Same for sunny and cloudy, with constants 29 to 33.
				case 32 : // Sunny & Cloudy
					ratioX[0] = mGLConstants[29];
					ratioX[1] = mGLConstants[31];
					ratioY[0] = mGLConstants[30];
					ratioY[1] = mGLConstants[32];
					setCloudyOffset( offsetX, offsetY, 4, ratioX, ratioY, mGLConstants[33] );
					break;

				case 4 : // Sunny
					EffectObject left = null;
					EffectObject right = null;

					if ( mEffects != null && mEffects.size() == 4 )
					{
						// Readings outside plus or minus constant 98 are ignored and the previous
						// direction is kept; the sign is flipped when stored.
						if ( direction >= -mGLConstants[98] && direction <= mGLConstants[98] )
							mSensorDirection = -direction;

						// Panels 2 and 3 are the left and right flares added by
						// makeEffectPanels_Sunny.
						if ( mEffects.get( 0 ) != null )
						{
							left = mEffects.get( 2 );
							right = mEffects.get( 3 );

						}

						if ( logCnt % 100 == 0 )
							SLog.d( "", "==== SUNNY mSensorDirection = " + mSensorDirection );

						// Above 0.02 the right flare shrinks one step while visible, after which
						// the left one grows; below -0.02 the mirror happens. Inside the dead band
						// a visible flare shrinks, right first, so the flares fade back out.
						if ( mSensorDirection > 0.02f ) // =>
						{
							if ( right != null && right.getDisplayInfos().getBackgroundInfo().alpha > 0 )
								setRightFlare( right, true );
							else
								setLeftFlare( left, false );
						}
						else if ( mSensorDirection < -0.02f )
						{
							if ( left != null && left.getDisplayInfos().getBackgroundInfo().alpha > 0 )
								setLeftFlare( left, true );
							else
								setRightFlare( right, false );
						}
						else
						{
							if ( right != null && right.getDisplayInfos().getBackgroundInfo().alpha > 0 )
								setRightFlare( right, true );
							else if ( left != null && left.getDisplayInfos().getBackgroundInfo().alpha > 0 )
								setLeftFlare( left, true );
						}
					}
					break;
				case 2 : // snow

					// Raw readings are used here, not the scaled offsets.
					float accX = event.values[0];
					float accY = event.values[1];
					float accZ = event.values[2];

					// Total acceleration; a device at rest reads about 9.8, inside the still band.
					float magnitude = FloatMath.sqrt( accX * accX + accY * accY + accZ * accZ );

					// The new sample goes into the ring buffer, then the loop counts how many of
					// the ten stored samples lie outside the band; unfilled slots hold 0, which
					// counts as outside.
					mArrayMagnitude[mShakeCnt++ % NUMSAMPLE] = magnitude;
					int nOut = 0;
					int nOutThreshold = NUMSAMPLE;
					for ( int loop = 0; loop < NUMSAMPLE; loop++ )
					{
						if ( mArrayMagnitude[loop] < MIN_MAGNITUDE || mArrayMagnitude[loop] > MAX_MAGNITUDE )
							nOut++;
					}
					// Hysteresis: a shake starts only when all ten samples are outside the band
					// and ends only when none are, so a brief jolt or pause does not toggle it.
					if ( nOut >= nOutThreshold && mIsshake == false )
					{
						shakeStart();
						mIsshake = true;
					}
					else if ( nOut == 0 && mIsshake == true )
					{
						mIsshake = false;
						shakeStop();
					}

					break;
				default :
					break;
			}

		}
		catch ( NullPointerException e )
		{
			e.printStackTrace();
			return;
		}
		catch ( IndexOutOfBoundsException e )
		{
			e.printStackTrace();
			return;
		}

	}

	/**
	 * Clears the animation flags, saves the shown city's location to the database, then tears
	 * everything down and stops snow physics; the save is skipped when the index is outside the
	 * list.
	 */
	public void onStop()
	{
		mIsAnimating = false;
		mIsRefreshAnimating = false;

		try
		{
			// save city
			if ( mContext != null && mCityList != null && mCityList.size() > 0 && mCityList.size() > mCityIndex )
			{
				DBHelper.updateLastSelectedLocation( mContext, mCityList.get( mCityIndex ).getLocation() );
			}
		}
		catch ( IndexOutOfBoundsException e )
		{
			SLog.e( "", "Stop : IndexOutOfBoundsException" );
			e.printStackTrace();
		}
		catch ( NullPointerException e )
		{
			SLog.e( "", "Stop : NullPointerException" );
			e.printStackTrace();
		}

		if ( mWeatherClockData != null )
			mWeatherClockData.setIsAnimCityChange( false );

		allCityClear();

		mPhysicsSnowManager.onStop();
	}

	/**
	 * Rebuilds effect panels for a code from checkAnimationType and sets the frame rate from that
	 * effect's setting; code 32 uses the cloudy rate and unknown codes the general one. The
	 * previous panels, particles and effect textures are cleared first.
	 */
	public void prepareAinmationPanels( int aniType )
	{
		SLog.d( "", "aniType : " + aniType );

		mEffectAinmType = aniType;

		// mEffectAinmType is already updated when the renderer sets up its sensor.
		mRenderer.setSensor();

		clearAllEffectObj();

		// Icon pieces are built before the effect panels.
		if ( isShowIconAni )
		{
			prepareIconPanels();
		}

		switch ( aniType )
		{
		    case 1 : // rain
		        makeEffectPanels_Rain();
		        mRenderer.setUpdateTime( mSetting.getmEffectFPS_Rain() );
		        break;
		    case 2 : // snow
		        makeEffectPanels_snow();
		        mRenderer.setUpdateTime( mSetting.getmEffectFPS_Snow() );
		        break;
		    case 4 : // sunny
		        makeEffectPanels_Sunny();
		        mRenderer.setUpdateTime( mSetting.getmEffectFPS_Sunny() );
		        break;
		    case 8 : // cloudy
		        makeEffectPanels_cloudy();
		        mRenderer.setUpdateTime( mSetting.getmEffectFPS_Cloudy() );
		        break;
		    case 16 : // thunder
		        makeEffectPanels_thunder();
		        mRenderer.setUpdateTime( mSetting.getmEffectFPS_Thunder() );
		        break;
		    case 32 : // sunny & cloudy
		        makeEffectPanels_SunnyCloudy();
		        mRenderer.setUpdateTime( mSetting.getmEffectFPS_Cloudy() );
		        break;
		    default :
		        mRenderer.setUpdateTime( mSetting.getmEffectFPS() );
		}
	}

	/**
	 * Builds icon pieces for the shown city's icon resource. The shared scale and offset come from
	 * the sunny center drawable and are recomputed when any of the four is 0, as after init. Icons
	 * without a piece set go to makeIconPanels_Etc, which draws the whole icon as one piece.
	 */
	public void prepareIconPanels()
	{
		if ( mIconOffsetX == 0 || mIconOffsetY == 0 || mIconScaleX == 0 || mIconScaleY == 0 )
		{
			float[] saio = calcIconScaleAndOffset( R.drawable.icon_piece_sunny_center, 0.0f );
			mIconScaleX = saio[0];
			mIconScaleY = saio[1];
			mIconOffsetX = saio[2];
			mIconOffsetY = saio[3];
		}

		int icon = getCityWeathers().get( getCityIndex() ).getConditions().getIconId();
		SLog.d( "", "prepareIconPanels : [" + getCityIndex() + "] = " + icon );

		switch ( icon )
		{
			case R.drawable.weather_icon_front_01 :
				makeIconPanels_Sunny();
				break;
			case R.drawable.weather_icon_front_02 :
			case R.drawable.weather_icon_front_03 :
			case R.drawable.weather_icon_front_05 :
			case R.drawable.weather_icon_front_15 :
			case R.drawable.weather_icon_front_19 :
			case R.drawable.weather_icon_front_20 :
			case R.drawable.weather_icon_front_21 :
			case R.drawable.weather_icon_front_22 :
				makeIconPanels_Etc( icon );
				break;
			case R.drawable.weather_icon_front_04 :
				makeIconPanels_Rain();
				break;
			case R.drawable.weather_icon_front_06 :
				makeIconPanels_Shower();
				break;
			case R.drawable.weather_icon_front_07 :
				makeIconPanels_PartSunWithShower();
				break;
			case R.drawable.weather_icon_front_08 :
				makeIconPanels_ThunderShower();
				break;
			case R.drawable.weather_icon_front_09 :
				makeIconPanels_PartSunWithThunderShower();
				break;
			case R.drawable.weather_icon_front_10 :
				makeIconPanels_Flurries();
				break;
			case R.drawable.weather_icon_front_11 :
				makeIconPanels_PartSunWithFlurri();
				break;
			case R.drawable.weather_icon_front_12 :
				makeIconPanels_Snow();
				break;
			case R.drawable.weather_icon_front_13 :
				makeIconPanels_SnowMix();
				break;
			case R.drawable.weather_icon_front_18 :
				makeIconPanels_Clear();
				break;
			default :
				makeIconPanels_Etc( icon );
				break;
		}
	}

	/**
	 * Full rebuild from the stored city list: deletes old textures, creates one CityWeather per
	 * city with shared refresh textures, picks and clamps the shown city, builds its panels and
	 * text and starts animations. With no cities a placeholder city is shown instead.
	 */
	public void preparePanels()
	{
		if ( mWeatherClockData != null )
			mCityList = mWeatherClockData.updateCityList( mContext );

		mSetting = DBHelper.getSettingsForMain( mContext );

		// clear distructively.
		clearAllEffectObj();
		clearAllBGObj();
		clearAllConditionObj();
		clearRefreshTexture();

		clearInnerLine();

		// reloading after initGL.
		mCityWeathers.clear();
		mCityDayOrNight.clear();

		// A kept index from setNeedUpdatePanel wins over the location saved in settings.
		if ( mLastSelectLocation == -1 )
			mCityIndex = getLastSelectCityIndex();
		else
			mCityIndex = mLastSelectLocation;

		// Built before the cities, from the condition layer size.
		createInnerLine();

		if ( mCityList != null && mCityList.size() > 0 )
		{
			SLog.d( true, "", "preparePanels : mCityList.size() = " + mCityList.size() + ",  mCityIndex = " + mCityIndex );

			// Create refresh animation
			int[] texId = createRefreshTexture( mRefreshTextureId, mProgressTextureId );
			mRefreshTextureId = texId[0];
			mProgressTextureId = texId[1];

			// draw refresh icon
			float[] saio = calcRefreshScaleAndOffset();

			DisplayInfo refresh;
			CityWeather cw;

			// Cleared again right before building, so createCityWeather starts from empty
			// background maps and loads shared textures afresh.
			clearAllBGObj(); // clean backup textures

			try
			{
				for ( int i = 0; i < mCityList.size(); i++ )
				{

					cw = createCityWeather( mCityList.get( i ) );

					// 1. Refresh icon
					refresh = cw.getDisplayInfos().getRefreshInfo();
					cw.setRefreshTexture( mRefreshTextureId );
					cw.setProgressTexture( mProgressTextureId );
					// The cities get the same refresh textures and the scale and offset computed
					// once above.
					refresh.init();
					refresh.setWidth( mRenderer.getSurfaceWidth() );
					refresh.setHeight( mRenderer.getSurfaceHeight() );
					refresh.scaleX = saio[0];
					refresh.scaleY = saio[1];
					refresh.mRotateOffsetX = saio[2];
					refresh.mRotateOffsetY = saio[3];

					mCityWeathers.add( cw );
				}
			}
			catch ( IndexOutOfBoundsException e )
			{
				SLog.e( "", "preparePanels : IndexOutOfBoundsException " );
				e.printStackTrace();
				// A failure leaves the list partly built and skips the rest of the method,
				// including the activity flag reset.
				return;
			}

			// getLastSelectCityIndex returns -1 without a list and the list size when the saved
			// location is missing, so with 3 cities a missing location gives 3, clamped here to 2.
			if ( mCityIndex == -1 )
				mCityIndex = 0;
			else if ( ( mCityWeathers.size() - 1 ) < mCityIndex )
				mCityIndex = ( mCityWeathers.size() - 1 );

			// Effect panels come first, then the text layer, then the animations for the panels
			// just built.
			prepareAinmationPanels( mCityWeathers.get( mCityIndex ).getAnimationType() );

			// condition text
			updateConditionsTextTexture( mCityWeathers.get( mCityIndex ) );

			if ( mEffectAinmType > 0 )
				mAnimationManager.startWeatherEffectAnimation();

			if ( getIsShowIconAni() == true )
				mAnimationManager.startWeatherIconAnimation();

			mAnimationManager.startBGEffectAnimation();
		}
		else
		{
			SLog.d( true, "", "preparePanels : create empty cw " );
			// The placeholder is the only city, at index 0.
			if ( mCityIndex > 0 )
				mCityIndex = 0;

			// The placeholder gets text and background but no effect panels or animations.
			CityWeather cw = createCityWeather();

			updateConditionsTextTexture( cw );

			mCityWeathers.add( cw );
		}

		mStartActivity = false;
	}

	/**
	 * Stops animations and restores the shown city's background; does nothing without a renderer,
	 * an animation manager or cities.
	 */
	public void resetAnimation()
	{
		if ( mRenderer == null || mAnimationManager == null || mCityWeathers.size() == 0 )
			return;

		mAnimationManager.allAnimationStop();
		resetCurrentBGDisplayInfo();
	}

	/**
	 * Restores scale from constants 1 and 2 and full-texture mapping, unlike the 0.05 inset set
	 * when cities are created, so the whole texture shows after a reset.
	 */
	public void resetCurrentBGDisplayInfo()
	{
		if ( mCityWeathers == null || mCityWeathers.size() <= mCityIndex || mGLConstants == null )
			return;

		mCityWeathers.get( mCityIndex ).getDisplayInfos().getBackgroundInfo().scaleX = mGLConstants[1];
		mCityWeathers.get( mCityIndex ).getDisplayInfos().getBackgroundInfo().scaleY = mGLConstants[2];
		mCityWeathers.get( mCityIndex ).getDisplayInfos().getBackgroundInfo().sampleDist = 0.0f;
		mCityWeathers.get( mCityIndex ).getDisplayInfos().getBackgroundInfo().texScaleX = 1.0f;
		mCityWeathers.get( mCityIndex ).getDisplayInfos().getBackgroundInfo().texScaleY = 1.0f;
		mCityWeathers.get( mCityIndex ).getDisplayInfos().getBackgroundInfo().texOffsetX = 0.0f;
		mCityWeathers.get( mCityIndex ).getDisplayInfos().getBackgroundInfo().texOffsetY = 0.0f;
	}

	/**
	 * Restarts animations on the existing panels; for sunny the lens flare particles are re-seeded
	 * first, which needs the 16-particle pool from makeEffectPanels_Sunny.
	 */
	public void restartAnimation()
	{
		if ( mRenderer == null || mAnimationManager == null || mCityWeathers.size() == 0 )
			return;

		if ( mEffectAinmType > 0 )
		{
			if ( mEffectAinmType == 4 )
			{
				addLensFlareParticle();
			}

			mAnimationManager.startWeatherEffectAnimation();
		}

		if ( getIsShowIconAni() == true )
			mAnimationManager.startWeatherIconAnimation();

		mAnimationManager.startBGEffectAnimation();
	}

	/**
	 * Reports whether the device has held still for more than 3000 ms. Still time accumulates
	 * between calls and resets when x swings more than constant 99 from a reference reading.
	 * Example: events 200 ms apart with small swings pass 3000 after 16 events. Snow returns true
	 * at once without touching the timers.
	 */
	public boolean sensorDirty( float offsetX ) throws NullPointerException
	{
		long currentTime = System.currentTimeMillis();
		long tgap = currentTime - mPreviousTime;

		if ( mEffectAinmType == 2 ) // snow
		{
			return true;
		}

		tSensorDuration += tgap;

		mMaxOffsetX = Math.max( mPreOffsetX, offsetX );
		mMinOffsetX = Math.min( mPreOffsetX, offsetX );

		if ( mMaxOffsetX - mMinOffsetX > mGLConstants[99] //
				|| mMinOffsetX - mMaxOffsetX < -mGLConstants[99] )
		{
			tSensorDuration = 0;
		}
		mPreviousTime = currentTime;

		// The reference reading moves on events 0, 3, 6 and so on, so each comparison spans at
		// most a few events; the counter resets past 1000.
		if ( mSensorEvtCnt++ % 3 == 0 )
		{
			mPreOffsetX = offsetX;
			if ( mSensorEvtCnt > 1000 )
				mSensorEvtCnt = 0;
		}

		if ( tSensorDuration <= 3000L )
		{
			bSensorDirty = false;
		}
		else
		{
			bSensorDirty = true;
		}

		return bSensorDirty;
	}

	public void setCityIndex( int cityIndex )
	{
		mCityIndex = cityIndex;
	}

	public void setCityPreIndex( int cityPreIndex )
	{
		mCityPreIndex = cityPreIndex;
	}

	public void setCityWeathers( LinkedList< CityWeather > cityWeathers )
	{
		mCityWeathers = cityWeathers;
	}

	public void setClearingSnow( boolean isClearingSnow )
	{
		this.mIsClearingSnow = isClearingSnow;
	}

	// Move cloudy
	public void setCloudyOffset( float x, float y, int count, float[] ratioX, float[] ratioY,
			float centerY ) throws NullPointerException
	{
		// Positions the four cloud panels from a tilt; readings outside [constant 97, constant 96]
		// on either axis are ignored. The first half of mEffects, the shadows in build order,
		// moves with the tilt with centerY subtracted from y, and the second half, the clouds,
		// moves against it. Example: x 0.1 with base 0.3 puts a shadow at 0.4 and its cloud at
		// 0.2. The shown city's background also shifts by x.
		if ( ( x < mGLConstants[97] ) || ( x > mGLConstants[96] ) )
		{
			return;
		}
		if ( ( y < mGLConstants[97] ) || ( y > mGLConstants[96] ) )
		{
			return;
		}

		try
		{
			EffectObject cloud_Right;
			EffectObject cloud_Left;
			// Panels are touched only when exactly count are present, so another effect's panels
			// are left alone.
			if ( mEffects != null && mEffects.size() == count )
			{
				int half = count / 2;
				for ( int i = 0; i < half; i++ )
				{
					cloud_Right = null;
					if ( mEffects.get( i ) != null )
					{
						cloud_Right = mEffects.get( i );
						cloud_Right.getDisplayInfos().getBackgroundInfo().offsetX = x + ratioX[i];
						cloud_Right.getDisplayInfos().getBackgroundInfo().offsetY = ( y + ( ratioY[i] - centerY ) );
					}
				}

				for ( int i = 0; i < half; i++ )
				{
					cloud_Left = null;
					if ( mEffects.get( i + half ) != null )
					{
						cloud_Left = mEffects.get( i + half );
						cloud_Left.getDisplayInfos().getBackgroundInfo().offsetX = -x + ratioX[i];
						cloud_Left.getDisplayInfos().getBackgroundInfo().offsetY = -y + ratioY[i];
					}
				}

				if ( mCityWeathers.get( mCityIndex ) != null )
				{
					mCityWeathers.get( mCityIndex ).getDisplayInfos().getBackgroundInfo().offsetX = x;
				}
			}
		}
		catch ( IndexOutOfBoundsException e )
		{
			SLog.e( "", "setCloudyOffset : IndexOutOfBoundsException : " );
			e.printStackTrace();
			return;
		}

	}

	public void setConditionLayout()
	{
		mCityConditionsLayout = ( ViewGroup )mInflater.inflate( R.layout.city_conditions, null );
	}

	public void setEffectAinmType( int effectAinmType )
	{
		mEffectAinmType = effectAinmType;
	}

	public void setIsAnimating( boolean isAnimating )
	{
		this.mIsAnimating = isAnimating;
	}

	public void setIsRefreshAnimating( boolean isRefreshAnimating )
	{
		this.mIsRefreshAnimating = isRefreshAnimating;
	}

	/**
	 * Steps the left flare by one sensor level, growing when duplicate is false and shrinking
	 * otherwise. Scale is clamped to [0, full size], the offset slides from constants 21 and 22 at
	 * size 0 to 23 and 24 at full size, and alpha moves by constant 102 within [0, constant 20].
	 * With mSensorScaleLevel 5, five steps take the flare from hidden to full.
	 */
	public void setLeftFlare( EffectObject left, boolean duplicate ) throws NullPointerException
	{
		float scaleIncrement_x = mSunFlareScaleX * ( 1 / mSensorScaleLevel );
		float scaleIncrement_y = mSunFlareScaleY * ( 1 / mSensorScaleLevel );
		float ratio_x;
		float ratio_y;

		if ( !duplicate )
		{
			left.getDisplayInfos().getBackgroundInfo().scaleX += scaleIncrement_x;
			left.getDisplayInfos().getBackgroundInfo().scaleY += scaleIncrement_y;
			left.getDisplayInfos().getBackgroundInfo().alpha += mGLConstants[102];
		}
		else
		{
			left.getDisplayInfos().getBackgroundInfo().scaleX -= scaleIncrement_x;
			left.getDisplayInfos().getBackgroundInfo().scaleY -= scaleIncrement_y;
			left.getDisplayInfos().getBackgroundInfo().alpha -= mGLConstants[102];
		}

		if ( left.getDisplayInfos().getBackgroundInfo().scaleX > mSunFlareScaleX )
		{
			left.getDisplayInfos().getBackgroundInfo().scaleX = mSunFlareScaleX;
		}
		else if ( left.getDisplayInfos().getBackgroundInfo().scaleX < 0 )
		{
			left.getDisplayInfos().getBackgroundInfo().scaleX = 0;
		}

		if ( left.getDisplayInfos().getBackgroundInfo().scaleY > mSunFlareScaleY )
		{
			left.getDisplayInfos().getBackgroundInfo().scaleY = mSunFlareScaleY;
		}
		else if ( left.getDisplayInfos().getBackgroundInfo().scaleY < 0 )
		{
			left.getDisplayInfos().getBackgroundInfo().scaleY = 0;
		}

		// Progress from hidden to full size, 0 to 1, drives the offset.
		ratio_x = left.getDisplayInfos().getBackgroundInfo().scaleX / mSunFlareScaleX;
		ratio_y = left.getDisplayInfos().getBackgroundInfo().scaleY / mSunFlareScaleY;

		left.getDisplayInfos().getBackgroundInfo().offsetX = calcValue( mGLConstants[21], mGLConstants[23], ratio_x );
		left.getDisplayInfos().getBackgroundInfo().offsetY = calcValue( mGLConstants[22], mGLConstants[24], ratio_y );

		if ( left.getDisplayInfos().getBackgroundInfo().alpha > mGLConstants[20] )
		{
			left.getDisplayInfos().getBackgroundInfo().alpha = mGLConstants[20];
		}
		else if ( left.getDisplayInfos().getBackgroundInfo().alpha < 0 )
		{
			left.getDisplayInfos().getBackgroundInfo().alpha = 0;
		}
	}

	public void setLogCnt( int logCnt )
	{
		this.logCnt = logCnt;
	}

	/**
	 * Keeps the shown city so the rebuild triggered by the flag reopens it.
	 */
	public void setNeedUpdatePanel( boolean needUpdatePanel )
	{
		mLastSelectLocation = mCityIndex;
		NeedUpdatePanel = needUpdatePanel;
	}

	public void setParticle( List< ParticleObject > particle )
	{
		mParticle = particle;
	}

	public void setRedrawPanel( boolean redrawPanel )
	{
		this.redrawPanel = redrawPanel;
	}

	/**
	 * Same stepping as setLeftFlare, applied to the right flare with the same constants.
	 */
	public void setRightFlare( EffectObject right, boolean duplicate ) throws NullPointerException
	{
		float scaleIncrement_x = mSunFlareScaleX * ( 1 / mSensorScaleLevel );
		float scaleIncrement_y = mSunFlareScaleY * ( 1 / mSensorScaleLevel );
		float ratio_x;
		float ratio_y;

		if ( !duplicate )
		{
			right.getDisplayInfos().getBackgroundInfo().scaleX += scaleIncrement_x;
			right.getDisplayInfos().getBackgroundInfo().scaleY += scaleIncrement_y;
			right.getDisplayInfos().getBackgroundInfo().alpha += mGLConstants[102];
		}
		else
		{
			right.getDisplayInfos().getBackgroundInfo().scaleX -= scaleIncrement_x;
			right.getDisplayInfos().getBackgroundInfo().scaleY -= scaleIncrement_y;
			right.getDisplayInfos().getBackgroundInfo().alpha -= mGLConstants[102];
		}

		if ( right.getDisplayInfos().getBackgroundInfo().scaleX > mSunFlareScaleX )
		{
			right.getDisplayInfos().getBackgroundInfo().scaleX = mSunFlareScaleX;
		}
		else if ( right.getDisplayInfos().getBackgroundInfo().scaleX < 0 )
		{
			right.getDisplayInfos().getBackgroundInfo().scaleX = 0;
		}

		if ( right.getDisplayInfos().getBackgroundInfo().scaleY > mSunFlareScaleY )
		{
			right.getDisplayInfos().getBackgroundInfo().scaleY = mSunFlareScaleY;
		}
		else if ( right.getDisplayInfos().getBackgroundInfo().scaleY < 0 )
		{
			right.getDisplayInfos().getBackgroundInfo().scaleY = 0;
		}

		ratio_x = right.getDisplayInfos().getBackgroundInfo().scaleX / mSunFlareScaleX;
		ratio_y = right.getDisplayInfos().getBackgroundInfo().scaleY / mSunFlareScaleY;
		right.getDisplayInfos().getBackgroundInfo().offsetX = calcValue( mGLConstants[21], mGLConstants[23], ratio_x );
		right.getDisplayInfos().getBackgroundInfo().offsetY = calcValue( mGLConstants[22], mGLConstants[24], ratio_y );

		if ( right.getDisplayInfos().getBackgroundInfo().alpha > mGLConstants[20] )
		{
			right.getDisplayInfos().getBackgroundInfo().alpha = mGLConstants[20];
		}
		else if ( right.getDisplayInfos().getBackgroundInfo().alpha < 0 )
		{
			right.getDisplayInfos().getBackgroundInfo().alpha = 0;
		}
	}

	public void setSensorDuration( long tg )
	{
		tSensorDuration = tg;
	}

	public void setSetting()
	{
		mSetting = DBHelper.getSettingsForMain( mContext );
	}

	/**
	 * Opening an activity forgets the kept city, so later rebuilds use the location saved in
	 * settings.
	 */
	public void setStartActivity( boolean startActivity )
	{
		mStartActivity = startActivity;
		mLastSelectLocation = -1;
	}

	public void setTexId_Effect( int[] texId_Effect )
	{
		mTexId_Effect = texId_Effect;
	}

	/**
	 * Maps the cell span to a size code, loads the matching constants and drawables, recreates the
	 * condition layout and reads the condition layer size; spans outside the five listed keep the
	 * previous code.
	 */
	public void setWidgetSizeInfo( int panelWidth, int panelHeight, int spanX, int spanY )
	{
		if ( spanX == 4 && spanY == 2 )
			mWidgetSizeType = 0;
		else if ( spanX == 4 && spanY == 3 )
			mWidgetSizeType = 1;
		else if ( spanX == 5 && spanY == 2 )
			mWidgetSizeType = 3;
		else if ( spanX == 5 && spanY == 3 )
			mWidgetSizeType = 4;
		else if ( spanX == 6 && spanY == 3 )
			mWidgetSizeType = 5;

		// Make constants and conditionLayout.
		getRes( mWidgetSizeType );

		// A fresh inflation drops visibility changes made while earlier text textures were drawn;
		// the layer size is then read from dimension resources.
		setConditionLayout();

		// Condition Layer Size
		mConditionLayerWidth = ( int )mContext.getResources().getDimension( R.dimen.width_80 );
		mConditionLayerHeight = ( int )mContext.getResources().getDimension( R.dimen.height_80 );

		SLog.d( "", ", ConditionLayerWidth = " + mConditionLayerWidth + ", ConditionLayerHeight = " + mConditionLayerHeight );
	}

	/**
	 * Snow only: restarts the snow clearing, marks the scene animating and clearing, requests a
	 * frame and tells the physics a shake began.
	 */
	public void shakeStart() throws NullPointerException
	{
		SLog.d( "", "shakeStart() : " + mEffectAinmType );

		if ( mEffectAinmType == 2 )
		{
			mTextureManager.initSnowDuration();
			setIsAnimating( true );
			setClearingSnow( true );

			mRenderer.requestDraw();
			// Call physicsmanager with shakeStart
			mPhysicsSnowManager.shakeStart();
		}
	}

	/**
	 * Snow only: ends the shake in physics but marks the scene animating so the snow keeps
	 * drawing.
	 */
	public void shakeStop() throws NullPointerException
	{
		SLog.d( "", "shakeStop() : " + mEffectAinmType );

		if ( mEffectAinmType == 2 )
		{
			mPhysicsSnowManager.shakeStop();
			mIsAnimating = true;
		}

	}

	/**
	 * Returns the am or pm label, or "" in 24-hour format or without a context; isCTC with a
	 * Chinese locale picks the _zh strings.
	 */
	public String showAmPm( Calendar currentDate )
	{
		String todaytime = "";
		if ( mContext != null && !android.text.format.DateFormat.is24HourFormat( mContext ) == true )
		{

			String language = mContext.getResources().getConfiguration().locale.getLanguage();

			if ( WeatherClockApplication.isCTC && language.toLowerCase().startsWith( "zh" ) )
			{
				if ( currentDate.get( Calendar.AM_PM ) != Calendar.AM )
					todaytime = mContext.getString( R.string.time_pm_zh );
				else
					todaytime = mContext.getString( R.string.time_am_zh );
			}
			else
			{
				if ( currentDate.get( Calendar.AM_PM ) != Calendar.AM )
					todaytime = mContext.getString( R.string.time_pm );
				else
					todaytime = mContext.getString( R.string.time_am );

			}
		}
		return todaytime;
	}

	/**
	 * Shows msgRes in place of the shown city's conditions and remembers which city holds it.
	 */
	public void showMsg( int msgRes )
	{
		mMsgRes = msgRes;
		mShowMsgIndex = mCityIndex;
		updateConditionsTextTexture( mCityWeathers.get( mCityIndex ) );
	}

	/**
	 * Deactivates the 60 snow particles; the snow code check ensures the pool holds them.
	 */
	public void stopSnowFallAnimation()
	{
		if ( mEffectAinmType == 2 )
		{
			for ( int i = 0; i < 60; i++ )
			{
				mParticle.get( i ).active = false;
			}
		}
	}

	/**
	 * Checks each city for a day/night change; skipped when the two lists differ in length, since
	 * the index pairing would not hold.
	 */
	public void updateCityAniInfo()
	{
		DetailWeatherInfo cityinfo = new DetailWeatherInfo();

		if ( mCityList != null && mCityList.size() > 0 )
		{
			SLog.d( true, "", "updateCityAniType : mCityList.size():" + mCityList.size() + " mCityIndex : " + mCityIndex );

			try
			{
				for ( int i = 0; i < mCityList.size(); i++ )
				{
					cityinfo = mCityList.get( i );

					if ( mCityList.size() == mCityWeathers.size() && mCityWeathers.get( i ) != null )
					{
						updateCityAniInfo( cityinfo, mCityWeathers.get( i ), i );
					}
				}
			}
			catch ( IndexOutOfBoundsException e )
			{
				SLog.e( "", "updateCityAniInfo : IndexOutOfBoundsException " );
				e.printStackTrace();
				return;
			}
		}
	}

	/**
	 * Recomputes day or night for one city. On a change from the stored flag it updates the
	 * animation code, background, icon and stored flag, and sets mDayOrNightChanged if this is the
	 * shown city. The location must already be in mCityDayOrNight, since a missing key unboxes
	 * null and throws NullPointerException.
	 */
	private void updateCityAniInfo( DetailWeatherInfo cityinfo, CityWeather cw, int cWIndex )
	{
		// time
		boolean day = false;
		TimeZone todayTimeZone;
		if ( cityinfo.getTodayWeatherInfo().getTimeZone() == null )
		{
			todayTimeZone = TimeZone.getDefault();
		}
		else
		{
			todayTimeZone = TimeZone.getTimeZone( cityinfo.getTodayWeatherInfo().getTimeZone() );
		}
		day = Util.checkDayOrNight( todayTimeZone, cityinfo.getTodayWeatherInfo().getSunRiseTime(),
				cityinfo.getTodayWeatherInfo().getSunSetTime() );

		if ( mCityDayOrNight.get( cityinfo.getLocation() ) != day )
		{
			SLog.d( "", "updateCityAniInfo : [" + cityinfo.getLocation() + "]" + mCityDayOrNight.get( cityinfo.getLocation() ) + "/" + day );
			// icon
			int icon = cityinfo.getTodayWeatherInfo().getIconNum();
			cw.setAnimationType( checkAnimationType( icon, day, false ) );

			// BG
			int[] bgId = Util.getBackgrondImage( icon, day, imgs_normal_BG );
			cw.setResId( bgId[0] );

			mCityDayOrNight.put( cityinfo.getLocation(), day );

			makeBGTexture( cw, null, icon, bgId, day );

			// icon "city_weatehr_icon"
			cw.getConditions().setIconId( Util.getTodayWeatherIcon( icon, 0, day ) );
			if ( cWIndex == mCityIndex )
				mDayOrNightChanged = true; // Day or Night changed
		}
		// The zone display name is refreshed whether or not the day flag changed.
		cw.getConditions().setTimeZone( todayTimeZone.getDisplayName() );
	}

	/**
	 * Builds the placeholder city shown when there are no cities: named "empty city", on the
	 * default time zone, with the add-city message and blank temperatures, over the background
	 * chosen for icon -1 in daytime.
	 */
	private CityWeather createCityWeather()
	{
		CityWeather cw = new CityWeather( "empty city" );

		TimeZone timeZone = TimeZone.getDefault();

		cw.getConditions().setErrorMsg( mContext.getResources().getString( R.string.add_city_message ) );
		cw.getConditions().setTimeZone( timeZone.getID() );
		cw.getConditions().setSummertime( 0 );

		makeTimeAndDate( cw );

		cw.getConditions().setTemperature( "" );
		cw.getConditions().setHiLowTemperature( "" );
		cw.getConditions().setHighTemperature( "" );
		cw.getConditions().setLowTemperature( "" );
		cw.getConditions().setTempScale( 0 );

		// Backgound
		int[] bgId = Util.getBackgrondImage( -1, true, imgs_normal_BG );
		Bitmap bg = TextureManager.loadBitmap( mContext, bgId[0] ); // default bitmap.
		int bgTextureId = TextureManager.loadTexture( bg, true );
		cw.setBackgroundTexture( bgTextureId );
		// Stored under weather index 2, the sunny-day slot, so clearBGTextureMap deletes it with
		// the other backgrounds.
		mNormalBGTexIDMap.put( 2, bgTextureId );

		cw.resetBackgroundDisplayInfo();
		cw.getDisplayInfos().setZ( mGLConstants[9] );
		cw.getDisplayInfos().getBackgroundInfo().scaleX = mGLConstants[1];
		cw.getDisplayInfos().getBackgroundInfo().scaleY = mGLConstants[2];
		// An inset of 0.05 on each side: scale 1 - 2 × 0.05 = 0.9 shows the middle 90% of the
		// texture.
		cw.getDisplayInfos().getBackgroundInfo().texOffsetX = 0.05f;
		cw.getDisplayInfos().getBackgroundInfo().texOffsetY = 0.05f;
		cw.getDisplayInfos().getBackgroundInfo().texScaleX = 1.0f - ( 2 * 0.05f );
		cw.getDisplayInfos().getBackgroundInfo().texScaleY = 1.0f - ( 2 * 0.05f );
		cw.getDisplayInfos().getBackgroundInfo().setWidth( mRenderer.getSurfaceWidth() );
		cw.getDisplayInfos().getBackgroundInfo().setHeight( mRenderer.getSurfaceHeight() );

		return cw;
	}

	/**
	 * Builds a CityWeather from city data: name by locale, time zone and day or night, animation
	 * code, temperatures converted to the chosen scale, DST hours, shared background textures and
	 * display setup. Records the day flag for later change checks.
	 */
	private CityWeather createCityWeather( DetailWeatherInfo cityinfo )
	{
		CityWeather cw;

		String cityNameChn = Util.isLocaleChinsese( mContext ) ? cityinfo.getCityNameChn() : cityinfo.getCityNameEng();

		cw = new CityWeather( cityNameChn );

		TimeZone todayTimeZone;
		// A missing zone falls back to the device default.
		if ( cityinfo.getTodayWeatherInfo().getTimeZone() != null )
			todayTimeZone = TimeZone.getTimeZone( cityinfo.getTodayWeatherInfo().getTimeZone() );
		else
			todayTimeZone = TimeZone.getDefault();

		boolean day = Util.checkDayOrNight( todayTimeZone, cityinfo.getTodayWeatherInfo().getSunRiseTime(),
				cityinfo.getTodayWeatherInfo().getSunSetTime() );

		int icon = cityinfo.getTodayWeatherInfo().getIconNum();

		if ( cityinfo.getLocation().equals( "cityId:current" ) )
		{
			SLog.d( "", "createCityWeather : current L = " + cityinfo.getRealLocation() + ", iconNum = " + icon + ", isDay = " + day );
		}
		else
		{
			SLog.d( "", "createCityWeather : L = " + cityinfo.getLocation() + ", iconNum = " + icon + ", isDay = " + day );
		}

		int[] bgId = Util.getBackgrondImage( icon, day, imgs_normal_BG );
		cw.setResId( bgId[0] );
		cw.setAnimationType( checkAnimationType( icon, day, false ) );
		cw.setLocation( cityinfo.getLocation() );

		// updateCityAniInfo and updateCurrentCondition compare against this flag.
		mCityDayOrNight.put( cityinfo.getLocation(), day );

		cw.getConditions().setIsSupportObserve( cityinfo.getTodayWeatherInfo().getIsSupportObserve() == 1 ? true : false );
		cw.getConditions().setTimeZone( todayTimeZone.getDisplayName() );

		// Time text is built before the DST hours are set below.
		makeTimeAndDate( cw );

		// set dst visible or gone
		try
		{
			// DST hours apply only when the shown-DST option is on; unparsable or missing values
			// give 0.
			if ( mWeatherClockData != null && mWeatherClockData.ismIsShownDst() )
				cw.getConditions().setSummertime( Integer.valueOf( cityinfo.getTodayWeatherInfo().getSummerTime() ) );
			else
				cw.getConditions().setSummertime( 0 );
		}
		catch ( NumberFormatException e )
		{
			e.printStackTrace();
			cw.getConditions().setSummertime( 0 );
		}
		catch ( NullPointerException e )
		{
			e.printStackTrace();
			cw.getConditions().setSummertime( 0 );
		}

		cw.getConditions().setIconId( Util.getTodayWeatherIcon( icon, 0, day ) );

		int temp = Util.convertTemp( cityinfo.getTodayWeatherInfo().getTempScale(), mSetting.getTempScaleSetting(), cityinfo
				.getTodayWeatherInfo().getCurrentTemp() );

		// The converter returns 999 when there is no value, which is stored as "-".
		if ( temp == 999 )
			cw.getConditions().setTemperature( "-" );
		else
			cw.getConditions().setTemperature( String.valueOf( temp ) );

		int highTemp = Util.convertTemp( cityinfo.getTodayWeatherInfo().getTempScale(), mSetting.getTempScaleSetting(),
				cityinfo.getTodayWeatherInfo().getHighTemp() );

		int lowTemp = Util.convertTemp( cityinfo.getTodayWeatherInfo().getTempScale(), mSetting.getTempScaleSetting(), cityinfo
				.getTodayWeatherInfo().getLowTemp() );

		if ( highTemp == 999 )
			cw.getConditions().setHighTemperature( "-" );
		else
			cw.getConditions().setHighTemperature( String.valueOf( highTemp ) );

		if ( lowTemp == 999 )
			cw.getConditions().setLowTemperature( "-" );
		else
			cw.getConditions().setLowTemperature( String.valueOf( lowTemp ) );

		cw.getConditions().setTempScale( mSetting.getTempScaleSetting() );
		cw.getConditions().setUpdateDate( cityinfo.getTodayWeatherInfo().getUpdateDate() );

		cw.resetBackgroundDisplayInfo();

		cw.getDisplayInfos().getBackgroundInfo().setWidth( mRenderer.getSurfaceWidth() );
		cw.getDisplayInfos().getBackgroundInfo().setHeight( mRenderer.getSurfaceHeight() );

		// make and set backgound textures.
		makeBGTexture( cw, null, icon, bgId, day );

		// init DisplayInfo
		{
			// Same 0.05 inset as the placeholder city.
			cw.getDisplayInfos().setZ( mGLConstants[9] );
			cw.getDisplayInfos().getBackgroundInfo().scaleX = mGLConstants[1];
			cw.getDisplayInfos().getBackgroundInfo().scaleY = mGLConstants[2];
			cw.getDisplayInfos().getBackgroundInfo().texOffsetX = 0.05f;
			cw.getDisplayInfos().getBackgroundInfo().texOffsetY = 0.05f;
			cw.getDisplayInfos().getBackgroundInfo().texScaleX = 1.0f - ( 2 * 0.05f );
			cw.getDisplayInfos().getBackgroundInfo().texScaleY = 1.0f - ( 2 * 0.05f );
		}

		cw.getConditions().setCondition( Util.getWeatherText( mContext, icon ) );

		return cw;
	}

	/**
	 * True when the texts differ ignoring case, or when the old text is null and the new one is
	 * not; two nulls give false.
	 */
	private boolean isRecreateTime( String timeBeforeUpdate, String timeAfterUpdate )
	{
		boolean rtn = false;

		if ( ( null == timeBeforeUpdate ) || ( null == timeAfterUpdate ) )
		{
			if ( null != timeAfterUpdate )
				rtn = true;
		}
		else
		{
			if ( !timeBeforeUpdate.equalsIgnoreCase( timeAfterUpdate ) )
				rtn = true;
		}

		return rtn;
	}

	/**
	 * Rebuilds the city's date, time and am/pm through buildTimeMap and stores them when they
	 * differ from the stored text; returns whether they changed. Values never set appear as "null"
	 * in the compared string, so the first call stores the new text.
	 */
	private boolean makeTimeAndDate( CityWeather cw )
	{
		boolean updated = false;
		StringBuffer buf = new StringBuffer();
		buf.append( cw.getConditions().getDate() + " " );
		buf.append( cw.getConditions().getTime() + " " );
		buf.append( cw.getConditions().getAmpm() );

		if ( buf.length() > 0 )
		{
			// The placeholder follows the device's current default zone.
			if ( cw.getCity().equals( "empty city" ) )
			{
				TimeZone timeZone = TimeZone.getDefault();
				cw.getConditions().setTimeZone( timeZone.getID() );
			}
			// buildTimeMap writes the shared text fields, which are compared and copied into the
			// city right after.
			buildTimeMap( TimeZone.getTimeZone( cw.getConditions().getTimeZone() ), cw.getConditions().getSummertime() );

			StringBuffer timebuf = new StringBuffer();
			timebuf.append( this.mDateText + " " );
			timebuf.append( this.mTimeText + " " );
			timebuf.append( this.mAmPmText );

			// different string
			if ( isRecreateTime( buf.toString(), timebuf.toString() ) )
			{
				cw.getConditions().setDate( this.mDateText );
				cw.getConditions().setTime( this.mTimeText );
				cw.getConditions().setAmpm( this.mAmPmText );

				SLog.d( "", "makeTimeText[" + mRenderer.getInstance() + "] time :" + buf.toString() + ", new :" + timebuf.toString() );
				updated = true;
			}
		}

		return updated;
	}

	/**
	 * Fills the time TextView with the digit font. When mTimeText, last written by buildTimeMap,
	 * starts with "1", the first character of time is replaced by a backtick: "10:25" becomes
	 * "`0:25".
	 */
	private void buildTimeTextImage( RelativeLayout timeTextLayout, String time )
	{
		TextView tv = ( TextView )( timeTextLayout.findViewById( R.id.timetext ) );
		tv.setTypeface( mtfTimeFont, 0 );
		String finalstr = "";
		if ( "1".equals( String.valueOf( mTimeText.charAt( 0 ) ) ) )
		{
			String temp;
			temp = time.substring( 1 );
			finalstr = "`" + temp;
		}
		else
		{
			finalstr = time;
		}
		SLog.d( "", "uCCV : time = " + finalstr );
		tv.setText( finalstr );

		applyEffectTimeText( tv );
	}

	/**
	 * Scale and offset for icon pieces from a drawable's pixel size: scale is the share of the
	 * surface times constant 14, and the offset is constant 10 or 11 minus that scale, with
	 * translateHeight added vertically. Example: a 180-pixel icon on a 720-pixel surface with a
	 * factor of 1 gives scale 0.25.
	 */
	private float[] calcIconScaleAndOffset( int lastIndex, float translateHeight )
	{
		BitmapFactory.Options options = Util.getBitmapOptions( mContext, lastIndex );
		int iconWidth = options.outWidth;
		int iconHeight = options.outHeight;
		float iconScaleXx = ( ( float )iconWidth / ( mRenderer.getSurfaceWidth() ) ) * mGLConstants[14];
		float iconScaleYy = ( ( float )iconHeight / ( mRenderer.getSurfaceHeight() ) ) * mGLConstants[14];
		float iconOffsetXx = mGLConstants[10] - iconScaleXx;
		// make for last drop offset
		float iconOffsetYy = translateHeight + mGLConstants[11] - iconScaleYy;

		float[] saio = new float[4];
		saio[0] = iconScaleXx;
		saio[1] = iconScaleYy;
		saio[2] = iconOffsetXx;
		saio[3] = iconOffsetYy;
		return saio;
	}

	/**
	 * Refresh icon scale is its pixel share of the surface divided by constant 5, and its offsets
	 * are constants 3 and 4; the scale is 0 until createRefreshTexture has loaded the bitmap.
	 */
	private float[] calcRefreshScaleAndOffset()
	{
		float rs_refresh_x = ( ( float )mRefreshWidth / ( mRenderer.getSurfaceWidth() ) ) / mGLConstants[5];
		float rs_refresh_y = ( ( float )mRefreshHeight / ( mRenderer.getSurfaceHeight() ) ) / mGLConstants[5];
		float ro_refresh_x = mGLConstants[3];
		float ro_refresh_y = mGLConstants[4];
		SLog.d( true, "", "calcRefreshSAO : [" + rs_refresh_x + ", " + rs_refresh_y + ", " + ro_refresh_x + ", " + ro_refresh_y + "]" );
		float[] saio = new float[4];
		saio[0] = rs_refresh_x;
		saio[1] = rs_refresh_y;
		saio[2] = ro_refresh_x;
		saio[3] = ro_refresh_y;
		return saio;
	}

	/**
	 * Deletes both line textures and drops the objects, so createInnerLine builds new ones.
	 */
	private void clearInnerLine()
	{
		if ( mInnerLine != null )
		{
			if ( mInnerLine.getBackgroundTexture() != -1 )
			{
				int[] texture = new int[1];
				texture[0] = mInnerLine.getBackgroundTexture();
				GLES20.glDeleteTextures( 1, texture, 0 );
				mInnerLine.setBackgroundTexture( -1 );
			}
			mInnerLine = null;
		}
		if ( mShadowLine != null )
		{
			if ( mShadowLine.getBackgroundTexture() != -1 )
			{
				int[] texture = new int[1];
				texture[0] = mShadowLine.getBackgroundTexture();
				GLES20.glDeleteTextures( 1, texture, 0 );
				mShadowLine.setBackgroundTexture( -1 );
			}
			mShadowLine = null;
		}
	}

	/**
	 * Deletes the refresh and progress textures and marks them -1, so createRefreshTexture does
	 * not delete them again.
	 */
	private void clearRefreshTexture()
	{
		int[] texture = new int[1];
		if ( mRefreshTextureId != -1 )
		{
			texture[0] = mRefreshTextureId;
			GLES20.glDeleteTextures( 1, texture, 0 );
			mRefreshTextureId = -1;
		}
		if ( mProgressTextureId != -1 )
		{
			texture[0] = mProgressTextureId;
			GLES20.glDeleteTextures( 1, texture, 0 );
			mProgressTextureId = -1;
		}
	}

	/**
	 * Recycles the drawable arrays and nulls them, so a second call does nothing.
	 */
	private void recycleTypedArrays()
	{
		if ( imgs_normal_BG != null )
		{
			imgs_normal_BG.recycle();
			imgs_normal_BG = null;
		}
		if ( imgs_effect_Sunny != null )
		{
			imgs_effect_Sunny.recycle();
			imgs_effect_Sunny = null;
		}
		if ( imgs_effect_Rain != null )
		{
			imgs_effect_Rain.recycle();
			imgs_effect_Rain = null;
		}
		if ( imgs_effect_Cloudy != null )
		{
			imgs_effect_Cloudy.recycle();
			imgs_effect_Cloudy = null;
		}
		if ( imgs_effect_Cloudy_night != null )
		{
			imgs_effect_Cloudy_night.recycle();
			imgs_effect_Cloudy_night = null;
		}
		if ( imgs_effect_Sunny_Cloudy != null )
		{
			imgs_effect_Sunny_Cloudy.recycle();
			imgs_effect_Sunny_Cloudy = null;
		}
		if ( imgs_effect_Sunny_Cloudy_night != null )
		{
			imgs_effect_Sunny_Cloudy_night.recycle();
			imgs_effect_Sunny_Cloudy_night = null;
		}
		if ( imgs_effect_Snow != null )
		{
			imgs_effect_Snow.recycle();
			imgs_effect_Snow = null;
		}
		if ( imgs_effect_Thunder != null )
		{
			imgs_effect_Thunder.recycle();
			imgs_effect_Thunder = null;
		}
	}

	/**
	 * Drops the maps without deleting textures, so clearBGTextureMap must run first; init creates
	 * new ones.
	 */
	private void clearTextureMap()
	{
		/* Delete hashmapis already are made. */
		if ( mNormalBGTexIDMap != null )
		{
			mNormalBGTexIDMap.clear();
			mNormalBGTexIDMap = null;
		}

		if ( mNormalBG2TexIDMap != null )
		{
			mNormalBG2TexIDMap.clear();
			mNormalBG2TexIDMap = null;
		}

		if ( mBlurBGTexIDMap != null )
		{
			mBlurBGTexIDMap.clear();
			mBlurBGTexIDMap = null;
		}

		if ( mNightEffectTexIDMap != null )
		{
			mNightEffectTexIDMap.clear();
			mNightEffectTexIDMap = null;
		}
	}

	/**
	 * Finds the location saved in settings within mCityList. Returns its index, 0 with no saved
	 * location, -1 without a list, and the list size when the location is not found; callers clamp
	 * the last two.
	 */
	private int getLastSelectCityIndex()
	{
		String location = mSetting.getLastSelectLocation();

		int cityIndex;
		if ( location != null )
		{
			cityIndex = -1;
			if ( mCityList != null )
			{
				for ( cityIndex = 0; cityIndex < mCityList.size(); cityIndex++ )
				{
					if ( location.equals( mCityList.get( cityIndex ).getLocation() ) )
					{
						break;
					}
				}
			}
		}
		else
		{
			cityIndex = 0;
		}

		return cityIndex;
	}

	/**
	 * Draws mCityConditionsLayout, which must already be measured and laid out, into a bitmap the
	 * size of the condition layer, uploads it together with the old id, and recycles the bitmap.
	 */
	private int getLayoutBitmapTextureId( int textureId )
	{
		Bitmap bitmap = Bitmap.createBitmap( mConditionLayerWidth, mConditionLayerHeight, Bitmap.Config.ARGB_8888 );
		Canvas canvas = new Canvas( bitmap );

		canvas.drawColor( Color.TRANSPARENT, PorterDuff.Mode.CLEAR );
		mCityConditionsLayout.draw( canvas );

		textureId = TextureManager.loadTexture( bitmap, true, textureId );
		bitmap.recycle();

		return textureId;
	}

	/**
	 * Maps an effect code and day flag to a weather index: day codes give 0 to 5, night codes 6 to
	 * 11, unknown codes 2. Example: sunny at night gives 8.
	 */
	private int getWeatherIdxByAniType( int type, boolean isDay )
	{
		int idx = 2;

		switch ( type )
		{
		    case 1 : // rain day & night
		        idx = isDay ? 0 : 6;
		        break;
		    case 2 : // snow day & night
		        idx = isDay ? 1 : 7;
		        break;
		    case 4 : // sunny day & night
		        idx = isDay ? 2 : 8;
		        break;
		    case 8 : // cloudy day & night
		        idx = isDay ? 3 : 9;
		        break;
		    case 16 : // lightning day & night
		        idx = isDay ? 4 : 10;
		        break;
		    case 32 : // sunny & cloudy day & night
		        idx = isDay ? 5 : 11;
		        break;
		    default :
		        idx = 2;
		}

		return idx;
	}

	/**
	 * Loads a font from another installed package's assets; a failure such as a missing package
	 * returns null.
	 */
	private Typeface loadSystemTypeFaces( String package_name, String font_file_name )
	{
		try
		{
			Context context = mContext.createPackageContext( package_name, Context.CONTEXT_IGNORE_SECURITY );
			return Typeface.createFromAsset( context.getAssets(), font_file_name );
		}
		catch ( Exception e )
		{
			return null;
		}
	}

	/**
	 * Assigns background textures to a city from the shared maps, loading one only the first time
	 * its weather index is used since the maps were reset. The bg argument is overwritten. Rain
	 * gets a second texture, and cloudy, thunder and snow nights a night effect texture; other
	 * types get -1 from the map.
	 */
	private void makeBGTexture( CityWeather cw, Bitmap bg, int icon, int[] bgId, boolean day )
	{
		// make and set backgound textures.
		{
			// The forced code ignores effect settings, so the background matches the weather even
			// with effects off. Example: a cloudy icon at night gives index 9.
			int type = getWeatherIdxByAniType( checkAnimationType( icon, true, true ), day );

			if ( mNormalBGTexIDMap.get( type ) == -1 )
			{
				bg = TextureManager.loadBitmap( mContext, bgId[0] ); // default bitmap.
				mNormalBGTexIDMap.put( type, TextureManager.loadTexture( bg, true ) );
			}

			// Rain day & night use a second background texture.
			if ( type == 0 || type == 6 )
			{
				if ( mNormalBG2TexIDMap.get( type ) == -1 )
				{
					bg = TextureManager.loadBitmap( mContext, ( ( type == 6 ) ? R.drawable.rain_bg_night : R.drawable.rain_bg ) );
					mNormalBG2TexIDMap.put( type, TextureManager.loadTexture( bg, true ) );

				}
				cw.setBackgroundTexture2( mNormalBG2TexIDMap.get( type ) );
			}

			cw.setBackgroundTexture( mNormalBGTexIDMap.get( type ) );

			// Make blur background texture.
			if ( isNeedBlurring( cw.getAnimationType() ) )
			{
				if ( mBlurBGTexIDMap.get( type ) == -1 )
				{
					bg = TextureManager.loadBitmap( mContext, bgId[1] ); // default bitmap.
					mBlurBGTexIDMap.put( type, TextureManager.loadTexture( bg, true ) );
				}
				cw.setBackgroundBlurTexture( mBlurBGTexIDMap.get( type ) );
			}

			// Make night effect texture.
			if ( !day )
			{
				switch ( type )
				{
					case 9 : // cloudy night
						if ( mNightEffectTexIDMap.get( type ) == -1 )
						{
							bg = TextureManager.loadBitmap( mContext, R.drawable.night_effect_cloudy );
							mNightEffectTexIDMap.put( type, TextureManager.loadTexture( bg, true ) );
						}
						break;
					case 10 : // lightning night
						if ( mNightEffectTexIDMap.get( type ) == -1 )
						{
							bg = TextureManager.loadBitmap( mContext, R.drawable.night_effect_lighting );
							mNightEffectTexIDMap.put( type, TextureManager.loadTexture( bg, true ) );
						}
						break;
					case 7 : // snow night
						if ( mNightEffectTexIDMap.get( type ) == -1 )
						{
							bg = TextureManager.loadBitmap( mContext, R.drawable.night_effect_snow );
							mNightEffectTexIDMap.put( type, TextureManager.loadTexture( bg, true ) );
						}
						break;
					default :
						break;
				}
			}

			// -1 for types without a night effect.
			cw.setBackgroundNightEffectTexture( mNightEffectTexIDMap.get( type ) );
		}
	}

	/**
	 * Builds an effect panel spanning the surface with the given texture, scale, depth and alpha.
	 */
	private EffectObject makeEffectObject( String name, int effectTexture, int width, int height, float scaleX, float scaleY,
			float z, float alpha )
	{
		EffectObject effectObj;
		effectObj = new EffectObject( name );
		effectObj.setBackgroundTexture( effectTexture );
		effectObj.resetBackgroundDisplayInfo();
		effectObj.getDisplayInfos().getBackgroundInfo().setWidth( width );
		effectObj.getDisplayInfos().getBackgroundInfo().setHeight( height );
		effectObj.getDisplayInfos().getBackgroundInfo().scaleX = scaleX;
		effectObj.getDisplayInfos().getBackgroundInfo().scaleY = scaleY;
		effectObj.getDisplayInfos().setZ( z );
		effectObj.getDisplayInfos().getBackgroundInfo().alpha = alpha;
		return effectObj;
	}

	/**
	 * Same, with a starting offset.
	 */
	private EffectObject makeEffectObject( String name, int effectTexture, int width, int height, float scaleX, float scaleY,
			float offsetx, float offsety, float z, float alpha )
	{
		EffectObject effectObj = makeEffectObject( name, effectTexture, width, height, scaleX, scaleY, z, alpha );
		effectObj.getDisplayInfos().getBackgroundInfo().offsetX = offsetx;
		effectObj.getDisplayInfos().getBackgroundInfo().offsetY = offsety;
		return effectObj;
	}

	/**
	 * Builds rain panels: three water drops sharing one texture in slot 0, scaled from the drop
	 * bitmap by constants 66 and 67, and a rain panel using the shown city's second background
	 * texture. Depths step from constant 49 - 0.3 up to constant 49 for the rain panel.
	 */
	private void makeEffectPanels_Rain()
	{
		mEffects.clear();

		int texture = -1;

		Bitmap bitmap = TextureManager.loadBitmap( mContext, imgs_effect_Rain.getResourceId( 0, -1 ) );
		mTexId_Effect[0] = TextureManager.loadTexture( bitmap, true, mTexId_Effect[0] );
		texture = mTexId_Effect[0];
		float scaleX = 0, scaleY = 0;

		// Without a texture the drop scale stays 0.
		if ( texture != -1 )
		{
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			scaleX = ( ( float )width / ( mRenderer.getSurfaceWidth() ) ) * mGLConstants[66];
			scaleY = ( ( float )height / ( mRenderer.getSurfaceHeight() ) ) * mGLConstants[67];
		}

		// 1. Water drop1
		mEffects.add( makeEffectObject( "Water Drop1", texture, mRenderer.getSurfaceWidth(), mRenderer.getSurfaceHeight(), //
				scaleX, scaleY, mGLConstants[60], mGLConstants[61], //
				mGLConstants[49] - 0.3f, 0.0f ) );

		// 2. Water drop2
		mEffects.add( makeEffectObject( "Water Drop2", texture, mRenderer.getSurfaceWidth(), mRenderer.getSurfaceHeight(), //
				scaleX, scaleY, mGLConstants[62], mGLConstants[63], //
				mGLConstants[49] - 0.2f, 0.0f ) );

		// 3. Water drop3
		mEffects.add( makeEffectObject( "Water Drop3", texture, mRenderer.getSurfaceWidth(), mRenderer.getSurfaceHeight(), //
				scaleX, scaleY, mGLConstants[64], mGLConstants[65], //
				mGLConstants[49] - 0.1f, 0.0f ) );

		// Rain effect object with background texture.
		mEffects.add( makeEffectObject( "Rain", mCityWeathers.get( mCityIndex ).getBackgroundTexture2(), //
				mRenderer.getSurfaceWidth(), mRenderer.getSurfaceHeight(), //
				mGLConstants[50], mGLConstants[51], //
				mGLConstants[49], 0.0f ) );
	}

	/**
	 * Builds the sunny effect; onSensorChanged reads the panel order: 0 light, 1 sun, 2 left
	 * flare, 3 right flare.
	 */
	private void makeEffectPanels_Sunny()
	{
		// Init
		mEffects.clear();

		BitmapFactory.Options options = Util.getBitmapOptions( mContext, imgs_effect_Sunny.getResourceId( 6, -1 ) );
		int width = options.outWidth;
		int height = options.outHeight;
		// Full flare size is image 6's share of the surface times constant 19; the sensor level
		// below is (constant 22 - constant 24) / constant 101.
		mSunFlareScaleX = ( ( float )width / ( mRenderer.getSurfaceWidth() ) ) * mGLConstants[19];
		mSunFlareScaleY = ( ( float )height / ( mRenderer.getSurfaceHeight() ) ) * mGLConstants[19];
		// Sensor level
		mSensorScaleLevel = ( mGLConstants[22] - mGLConstants[24] ) / mGLConstants[101];

		// 1. Light Effect
		mParticle.clear();
		// Pool of 16 particles for addLensFlareParticle.
		for ( int i = 0; i < 16; i++ )
			mParticle.add( new ParticleObject() );
		addLensFlareParticle();

		// Eight textures fill slots 0 to 7, and the light panel takes the whole array.
		for ( int i = 0; i < 8; i++ )
		{
			Bitmap bitmap = TextureManager.loadBitmap( mContext, imgs_effect_Sunny.getResourceId( i, -1 ) );
			mTexId_Effect[i] = TextureManager.loadTexture( bitmap, true, mTexId_Effect[i] );
		}

		EffectObject effectObj = new EffectObject( "SunLight" );
		effectObj.setEffectTexture( mTexId_Effect );
		effectObj.resetBackgroundDisplayInfo();
		effectObj.getDisplayInfos().getBackgroundInfo().setWidth( mRenderer.getSurfaceWidth() );
		effectObj.getDisplayInfos().getBackgroundInfo().setHeight( mRenderer.getSurfaceHeight() );
		// The flares added next start at scale 0, alpha 0 and offset (constant 21, constant 22),
		// the hidden state that setLeftFlare and setRightFlare step from.
		mEffects.add( effectObj );

		// 2. Sun
		mEffects.add( makeEffectObject( "Sun", mTexId_Effect[5], mRenderer.getSurfaceWidth(),
				mRenderer.getSurfaceHeight(), mGLConstants[25], mGLConstants[26],
				mGLConstants[27], mGLConstants[28], 0f, 1.0f ) );

		// 3. Left Flare
		mEffects.add( makeEffectObject( "left F", mTexId_Effect[6], mRenderer.getSurfaceWidth(),
				mRenderer.getSurfaceHeight(), //
				0f, 0f, mGLConstants[21], mGLConstants[22], //
				mGLConstants[18], 0.0f ) );

		// 4. Right Flare 
		mEffects.add( makeEffectObject( "right F", mTexId_Effect[7], mRenderer.getSurfaceWidth(),
				mRenderer.getSurfaceHeight(), //
				0f, 0f, mGLConstants[21], mGLConstants[22], //
				mGLConstants[18], 0.0f ) );
	}

	/**
	 * Builds the sunny-and-cloudy effect: four textures from the night or day set, then two shadow
	 * panels and two cloud panels in the order setCloudyOffset expects. The shown city's location
	 * must be in mCityDayOrNight, or unboxing throws.
	 */
	private void makeEffectPanels_SunnyCloudy()
	{
		// Init
		mEffects.clear();

		CityWeather cw = mCityWeathers.get( mCityIndex );
		boolean day = mCityDayOrNight.get( cw.getLocation() );

		if ( !day )
		{
			for ( int i = 0; i < 4; i++ )
			{
				mTexId_Effect[i] = GLUtil.loadTexture( GLUtil.loadBitmap( mContext, imgs_effect_Sunny_Cloudy_night.getResourceId( i, -1 ) ),
						true );
			}
		}

		else
		{
			for ( int i = 0; i < 4; i++ )
			{
				mTexId_Effect[i] = GLUtil
						.loadTexture( GLUtil.loadBitmap( mContext, imgs_effect_Sunny_Cloudy.getResourceId( i, -1 ) ), true );
			}
		}

		// Size comes from the day set's first image for both day and night.
		BitmapFactory.Options options = Util.getBitmapOptions( mContext, imgs_effect_Sunny_Cloudy.getResourceId( 0, -1 ) );
		int cloudWidth = options.outWidth;
		int cloudHeight = options.outHeight;

		//Shadow
		float scaleX, scaleY;
		// Shadows use the cloud base positions with constant 33 subtracted from y, and sit at
		// depths 0.06 and 0.05 below constant 81 against 0.03 and 0.02 for the clouds.
		scaleX = ( ( float )cloudWidth / ( mRenderer.getSurfaceWidth() ) ) * ( mGLConstants[34] + mGLConstants[35] );
		scaleY = ( ( float )cloudHeight / ( mRenderer.getSurfaceHeight() ) ) * ( mGLConstants[34] + mGLConstants[36] );
		mEffects.add( makeEffectObject( "cloudy_01_shadow", mTexId_Effect[0], //
				mRenderer.getSurfaceWidth(), mRenderer.getSurfaceHeight(), //
				scaleX, scaleY, mGLConstants[29], mGLConstants[30] - mGLConstants[33], //
				mGLConstants[81] - 0.06f, 0f ) );

		scaleX = ( ( float )cloudWidth / ( mRenderer.getSurfaceWidth() ) ) * ( mGLConstants[34] + mGLConstants[37] );
		scaleY = ( ( float )cloudHeight / ( mRenderer.getSurfaceHeight() ) ) * ( mGLConstants[34] + mGLConstants[38] );
		mEffects.add( makeEffectObject( "cloudy_02_shadow", mTexId_Effect[1], //
				mRenderer.getSurfaceWidth(), mRenderer.getSurfaceHeight(), //
				scaleX, scaleY, mGLConstants[31], mGLConstants[32] - mGLConstants[33], //
				mGLConstants[81] - 0.05f, 0f ) );

		//Cloud
		scaleX = ( ( float )cloudWidth / ( mRenderer.getSurfaceWidth() ) ) * ( mGLConstants[34] + mGLConstants[35] );
		scaleY = ( ( float )cloudHeight / ( mRenderer.getSurfaceHeight() ) ) * ( mGLConstants[34] + mGLConstants[36] );
		mEffects.add( makeEffectObject( "cloudy_01", mTexId_Effect[2], //
				mRenderer.getSurfaceWidth(), mRenderer.getSurfaceHeight(), //
				scaleX, scaleY, mGLConstants[29], mGLConstants[30], //
				mGLConstants[81] - 0.03f, 0f ) );

		scaleX = ( ( float )cloudWidth / ( mRenderer.getSurfaceWidth() ) ) * ( mGLConstants[34] + mGLConstants[37] );
		scaleY = ( ( float )cloudHeight / ( mRenderer.getSurfaceHeight() ) ) * ( mGLConstants[34] + mGLConstants[38] );
		mEffects.add( makeEffectObject( "cloudy_02", mTexId_Effect[3], //
				mRenderer.getSurfaceWidth(), mRenderer.getSurfaceHeight(), //
				scaleX, scaleY, mGLConstants[31], mGLConstants[32],//
				mGLConstants[81] - 0.02f, 0f ) );
	}

	/**
	 * Cloudy counterpart using constants 81 to 91; shadow depths are 0.12 and 0.10 below constant
	 * 81 and cloud depths 0.05 and 0.04.
	 */
	private void makeEffectPanels_cloudy()
	{
		// Init
		mEffects.clear();

		CityWeather cw = mCityWeathers.get( mCityIndex );
		boolean day = mCityDayOrNight.get( cw.getLocation() );

		if ( !day )
		{
			for ( int i = 0; i < 4; i++ )
			{
				mTexId_Effect[i] = GLUtil.loadTexture( GLUtil.loadBitmap( mContext, imgs_effect_Cloudy_night.getResourceId( i, -1 ) ), true );
			}
		}

		else
		{
			for ( int i = 0; i < 4; i++ )
			{
				mTexId_Effect[i] = GLUtil.loadTexture( GLUtil.loadBitmap( mContext, imgs_effect_Cloudy.getResourceId( i, -1 ) ), true );
			}
		}

		BitmapFactory.Options options = Util.getBitmapOptions( mContext, imgs_effect_Cloudy.getResourceId( 0, -1 ) );
		int cloudWidth = options.outWidth;
		int cloudHeight = options.outHeight;

		//Shadow
		float scaleX, scaleY;
		scaleX = ( ( float )cloudWidth / ( mRenderer.getSurfaceWidth() ) ) * ( mGLConstants[87] + mGLConstants[88] );
		scaleY = ( ( float )cloudHeight / ( mRenderer.getSurfaceHeight() ) ) * ( mGLConstants[87] + mGLConstants[89] );
		mEffects.add( makeEffectObject( "cloudy_01_shadow", mTexId_Effect[0], //
				mRenderer.getSurfaceWidth(), mRenderer.getSurfaceHeight(), //
				scaleX, scaleY, mGLConstants[82], mGLConstants[83] - mGLConstants[86], //
				mGLConstants[81] - 0.12f, 0f ) );

		scaleX = ( ( float )cloudWidth / ( mRenderer.getSurfaceWidth() ) ) * ( mGLConstants[87] + mGLConstants[90] );
		scaleY = ( ( float )cloudHeight / ( mRenderer.getSurfaceHeight() ) ) * ( mGLConstants[87] + mGLConstants[91] );

		mEffects.add( makeEffectObject( "cloudy_02_shadow", mTexId_Effect[1], //
				mRenderer.getSurfaceWidth(), mRenderer.getSurfaceHeight(), //
				scaleX, scaleY, mGLConstants[84], mGLConstants[85] - mGLConstants[86], //
				mGLConstants[81] - 0.10f, 0f ) );

		//Cloud
		scaleX = ( ( float )cloudWidth / ( mRenderer.getSurfaceWidth() ) ) * ( mGLConstants[87] + mGLConstants[88] );
		scaleY = ( ( float )cloudHeight / ( mRenderer.getSurfaceHeight() ) ) * ( mGLConstants[87] + mGLConstants[89] );
		mEffects.add( makeEffectObject( "cloudy_01", mTexId_Effect[2], //
				mRenderer.getSurfaceWidth(), mRenderer.getSurfaceHeight(), //
				scaleX, scaleY, mGLConstants[82], mGLConstants[83], //
				mGLConstants[81] - 0.05f, 0f ) );

		scaleX = ( ( float )cloudWidth / ( mRenderer.getSurfaceWidth() ) ) * ( mGLConstants[87] + mGLConstants[90] );
		scaleY = ( ( float )cloudHeight / ( mRenderer.getSurfaceHeight() ) ) * ( mGLConstants[87] + mGLConstants[91] );
		mEffects.add( makeEffectObject( "cloudy_02", mTexId_Effect[3], //
				mRenderer.getSurfaceWidth(), mRenderer.getSurfaceHeight(), //
				scaleX, scaleY, mGLConstants[84], mGLConstants[85], //
				mGLConstants[81] - 0.04f, 0f ) );
	}

	/**
	 * Builds snow: clears physics snow, loads five textures into slots 0 to 4, adds the
	 * falling-snow panel carrying the texture array, seeds 60 particles and adds three ground
	 * panels using textures 2, 3 and 4 at y -0.22.
	 */
	private void makeEffectPanels_snow()
	{
		// Init
		mEffects.clear();
		mPhysicsSnowManager.destroyAllSnows();

		for ( int i = 0; i < 5; i++ )
		{
			mTexId_Effect[i] = GLUtil.loadTexture( GLUtil.loadBitmap( mContext, imgs_effect_Snow.getResourceId( i, -1 ) ), true );
		}

		EffectObject effectObj;

		// 1. Snow fall
		effectObj = new EffectObject( "Snow Fall" );
		mEffects.add( effectObj );

		// Create snow background.
		mEffects.getLast().setEffectTexture( mTexId_Effect );
		mEffects.getLast().resetBackgroundDisplayInfo();

		mEffects.getLast().getDisplayInfos().getBackgroundInfo().setWidth( mRenderer.getSurfaceWidth() );
		mEffects.getLast().getDisplayInfos().getBackgroundInfo().setHeight( mRenderer.getSurfaceHeight() );

		// Create snow particles
		mParticle.clear();
		for ( int i = 0; i < 60; i++ )
			mParticle.add( new ParticleObject() );

		addSnowParticle();

		// 2. Snow under
		for ( int i = 0; i < 3; i++ )
		{
			effectObj = makeEffectObject( "Snow Under " + i, mTexId_Effect[2 + i], //
					mRenderer.getSurfaceWidth(), mRenderer.getSurfaceHeight(), //
					mGLConstants[43], mGLConstants[44], //
					0f, -0.22f, mGLConstants[9], 0.0f );
			effectObj.setEffectTexture( mTexId_Effect );
			mEffects.add( effectObj );
		}
	}

	/**
	 * Builds thunder: loads 18 textures into slots 0 to 17 and adds a center panel with texture 0
	 * and a left panel with texture 6, both sized from image 0.
	 */
	private void makeEffectPanels_thunder()
	{
		// Init
		mEffects.clear();

		BitmapFactory.Options options = Util.getBitmapOptions( mContext, imgs_effect_Thunder.getResourceId( 0, -1 ) );
		int width = options.outWidth;
		int height = options.outHeight;

		float scaleX, scaleY;
		scaleX = ( ( float )width / ( mRenderer.getSurfaceWidth() ) ) * mGLConstants[78];
		scaleY = ( ( float )height / ( mRenderer.getSurfaceHeight() ) ) * mGLConstants[79];

		for ( int i = 0; i < 18; i++ )
		{
			mTexId_Effect[i] = GLUtil.loadTexture( GLUtil.loadBitmap( mContext, imgs_effect_Thunder.getResourceId( i, -1 ) ), true );
		}

		mEffects.add( makeEffectObject( "Thunder_center", mTexId_Effect[0], //
				mRenderer.getSurfaceWidth(), mRenderer.getSurfaceHeight(), //
				scaleX, scaleY, mGLConstants[72], mGLConstants[73], //
				mGLConstants[71], 0.0f ) );

		mEffects.add( makeEffectObject( "Thunder_left", mTexId_Effect[6], //
				mRenderer.getSurfaceWidth(), mRenderer.getSurfaceHeight(), //
				scaleX, scaleY, mGLConstants[74], mGLConstants[75], //
				mGLConstants[71], 0.0f ) );
	}

	/**
	 * Builds icon pieces from drawable ids: piece 0 uses the shared icon scale and offset, the
	 * rest a scale and offset from the last drawable raised by translateHeight. Non-center pieces
	 * get texOffsetY 1.0, except that with forceDrop the last piece keeps its default; at most 10
	 * ids fit mTexId_Icon.
	 */
	private void makeIconObject_Drop( String name, int[] id, float translateHeight, boolean forceDrop )
	{
		float[] saio = calcIconScaleAndOffset( id[id.length - 1], translateHeight );

		EffectObject effectObj;

		for ( int i = 0; i < id.length; i++ )
		{
			// 1. icon
			effectObj = new EffectObject( name + i );
			mIcon.add( effectObj );

			Bitmap bitmap = TextureManager.loadBitmap( mContext, id[i] );

			mTexId_Icon[i] = TextureManager.loadTexture( bitmap, true, mTexId_Icon[i] );
			effectObj.setBackgroundTexture( mTexId_Icon[i] );
			effectObj.resetBackgroundDisplayInfo();
			effectObj.getDisplayInfos().getBackgroundInfo().setWidth( mRenderer.getSurfaceWidth() );
			effectObj.getDisplayInfos().getBackgroundInfo().setHeight( mRenderer.getSurfaceHeight() );
			effectObj.getDisplayInfos().getBackgroundInfo().alpha = 0.0f;

			if ( i <= 0 ) // Icon Center
			{
				effectObj.getDisplayInfos().getBackgroundInfo().scaleX = mIconScaleX;
				effectObj.getDisplayInfos().getBackgroundInfo().scaleY = mIconScaleY;
				effectObj.getDisplayInfos().getBackgroundInfo().mRotateOffsetX = mIconOffsetX;
				effectObj.getDisplayInfos().getBackgroundInfo().mRotateOffsetY = mIconOffsetY;
			}
			else
			{

				effectObj.getDisplayInfos().getBackgroundInfo().scaleX = saio[0];
				effectObj.getDisplayInfos().getBackgroundInfo().scaleY = saio[1];
				effectObj.getDisplayInfos().getBackgroundInfo().mRotateOffsetX = saio[2];
				effectObj.getDisplayInfos().getBackgroundInfo().mRotateOffsetY = saio[3];
				// Example: ThunderShower passes 6 ids with forceDrop, so pieces 1 to 4 get 1.0 and
				// piece 5 keeps its default.
				if ( forceDrop == false )
				{
					effectObj.getDisplayInfos().getBackgroundInfo().texOffsetY = 1.0f;
				}
				else if ( i < id.length - 1 ) // all but the last piece
				{
					effectObj.getDisplayInfos().getBackgroundInfo().texOffsetY = 1.0f;
				}
			}
		}
	}

	/**
	 * Builds the clear-night icon: the moon and three pieces at the shared scale; pieces 1 to 3
	 * get texOffsetX +1, -1, +1, because mx flips before each use.
	 */
	private void makeIconPanels_Clear()
	{
		int[] id = { R.drawable.icon_piece_clear_moon, R.drawable.icon_piece_clear_under1, R.drawable.icon_piece_clear_under2,
				R.drawable.icon_piece_clear_under3 };
		EffectObject effectObj;
		float mx = -1.f;

		for ( int i = 0; i < id.length; i++ )
		{
			effectObj = new EffectObject( "Icon Clear Moon " + i );
			mIcon.add( effectObj );

			Bitmap bitmap = TextureManager.loadBitmap( mContext, id[i] );

			mTexId_Icon[i] = TextureManager.loadTexture( bitmap, true, mTexId_Icon[i] );
			effectObj.setBackgroundTexture( mTexId_Icon[i] );
			effectObj.resetBackgroundDisplayInfo();
			effectObj.getDisplayInfos().getBackgroundInfo().setWidth( mRenderer.getSurfaceWidth() );
			effectObj.getDisplayInfos().getBackgroundInfo().setHeight( mRenderer.getSurfaceHeight() );

			effectObj.getDisplayInfos().getBackgroundInfo().scaleX = mIconScaleX;
			effectObj.getDisplayInfos().getBackgroundInfo().scaleY = mIconScaleY;
			effectObj.getDisplayInfos().getBackgroundInfo().alpha = 0.0f;
			if ( i > 0 )
			{
				mx *= -1;
				effectObj.getDisplayInfos().getBackgroundInfo().texOffsetX = mx;
			}

			effectObj.getDisplayInfos().getBackgroundInfo().mRotateOffsetX = mIconOffsetX;
			effectObj.getDisplayInfos().getBackgroundInfo().mRotateOffsetY = mIconOffsetY;
		}
	}

	/**
	 * Draws the whole icon resource as a single piece in slot 0.
	 */
	private void makeIconPanels_Etc( int iconRes )
	{
		EffectObject effectObj;

		effectObj = new EffectObject( "Icon Etc " );
		mIcon.add( effectObj );

		Bitmap bitmap = TextureManager.loadBitmap( mContext, iconRes );
		mTexId_Icon[0] = TextureManager.loadTexture( bitmap, true, mTexId_Icon[0] );
		effectObj.setBackgroundTexture( mTexId_Icon[0] );
		effectObj.resetBackgroundDisplayInfo();
		effectObj.getDisplayInfos().getBackgroundInfo().setWidth( mRenderer.getSurfaceWidth() );
		effectObj.getDisplayInfos().getBackgroundInfo().setHeight( mRenderer.getSurfaceHeight() );
		effectObj.getDisplayInfos().getBackgroundInfo().alpha = 0.0f;
		effectObj.getDisplayInfos().getBackgroundInfo().scaleX = mIconScaleX;
		effectObj.getDisplayInfos().getBackgroundInfo().scaleY = mIconScaleY;
		effectObj.getDisplayInfos().getBackgroundInfo().mRotateOffsetX = mIconOffsetX;
		effectObj.getDisplayInfos().getBackgroundInfo().mRotateOffsetY = mIconOffsetY;
	}

	/**
	 * Eight pieces, raised by constant 12.
	 */
	private void makeIconPanels_Flurries()
	{
		int[] id = { R.drawable.icon_piece_cloud, R.drawable.icon_piece_snow_flurries7, R.drawable.icon_piece_snow_flurries6,
				R.drawable.icon_piece_snow_flurries5, R.drawable.icon_piece_snow_flurries4, R.drawable.icon_piece_snow_flurries1,
				R.drawable.icon_piece_snow_flurries2, R.drawable.icon_piece_snow_flurries3 };
		makeIconObject_Drop( "Flurries ", id, mGLConstants[12], false );
	}

	/**
	 * Partly sunny sets are raised by constant 13 instead.
	 */
	private void makeIconPanels_PartSunWithFlurri()
	{
		int[] id = { R.drawable.icon_piece_sun_cloud, R.drawable.icon_piece_p_flurries1, R.drawable.icon_piece_p_flurries2,
				R.drawable.icon_piece_p_flurries3, R.drawable.icon_piece_p_flurries4, R.drawable.icon_piece_p_flurries5,
				R.drawable.icon_piece_p_flurries6, R.drawable.icon_piece_p_flurries7 };
		makeIconObject_Drop( "partly sun With Flurri ", id, mGLConstants[13], false );
	}

	/**
	 * Six pieces, raised by constant 13.
	 */
	private void makeIconPanels_PartSunWithShower()
	{
		int[] id = { R.drawable.icon_piece_sun_cloud, R.drawable.icon_piece_p_shower1, R.drawable.icon_piece_p_shower2,
				R.drawable.icon_piece_p_shower3, R.drawable.icon_piece_p_shower4, R.drawable.icon_piece_p_shower5 };
		makeIconObject_Drop( "partly sun With Shower ", id, mGLConstants[13], false );
	}

	/**
	 * forceDrop leaves the last piece, the thunder drawable, at its default offset.
	 */
	private void makeIconPanels_PartSunWithThunderShower()
	{
		int[] id = { R.drawable.icon_piece_sun_cloud, R.drawable.icon_piece_p_th_shower1, R.drawable.icon_piece_p_th_shower2,
				R.drawable.icon_piece_p_th_shower3, R.drawable.icon_piece_p_th_shower4, R.drawable.icon_piece_p_thunder };
		makeIconObject_Drop( "PartSunWithThunderShower ", id, mGLConstants[13], true );
	}

	/**
	 * Seven pieces, raised by constant 12.
	 */
	private void makeIconPanels_Rain()
	{
		int[] id = { R.drawable.icon_piece_cloud, R.drawable.icon_piece_rain_drop5, R.drawable.icon_piece_rain_drop1,
				R.drawable.icon_piece_rain_drop6, R.drawable.icon_piece_rain_drop4, R.drawable.icon_piece_rain_drop2,
				R.drawable.icon_piece_rain_drop3 };
		makeIconObject_Drop( "Rain ", id, mGLConstants[12], false );
	}

	/**
	 * Six pieces, raised by constant 12.
	 */
	private void makeIconPanels_Shower()
	{
		int[] id = { R.drawable.icon_piece_cloud, R.drawable.icon_piece_shower_drop2, R.drawable.icon_piece_shower_drop1,
				R.drawable.icon_piece_shower_drop5, R.drawable.icon_piece_shower_drop3, R.drawable.icon_piece_shower_drop4 };
		makeIconObject_Drop( "Shower ", id, mGLConstants[12], false );
	}

	/**
	 * Eight pieces, raised by constant 12.
	 */
	private void makeIconPanels_Snow()
	{
		int[] id = { R.drawable.icon_piece_cloud, R.drawable.icon_piece_snow_drop5, R.drawable.icon_piece_snow_drop_s2,
				R.drawable.icon_piece_snow_drop_s1, R.drawable.icon_piece_snow_drop4, R.drawable.icon_piece_snow_drop1,
				R.drawable.icon_piece_snow_drop2, R.drawable.icon_piece_snow_drop3 };
		makeIconObject_Drop( "Snow ", id, mGLConstants[12], false );
	}

	/**
	 * Nine pieces, the largest drop set, raised by constant 12.
	 */
	private void makeIconPanels_SnowMix()
	{
		int[] id = { R.drawable.icon_piece_cloud, R.drawable.icon_piece_snow_m_snow5, R.drawable.icon_piece_snow_m_snow_f1,
				R.drawable.icon_piece_snow_m_snow4, R.drawable.icon_piece_snow_m_snow1, R.drawable.icon_piece_snow_m_snow2,
				R.drawable.icon_piece_snow_m_shower3, R.drawable.icon_piece_snow_m_shower2, R.drawable.icon_piece_snow_m_shower1 };
		makeIconObject_Drop( "Snow Rain Mix ", id, mGLConstants[12], false );
	}

	/**
	 * Nine sunny pieces in slots 0 to 8, each with the shared scale and offset and starting
	 * hidden.
	 */
	private void makeIconPanels_Sunny()
	{
		int[] id = { R.drawable.icon_piece_sunny_center, R.drawable.sun1, R.drawable.sun2, R.drawable.sun3, R.drawable.sun4,
				R.drawable.sun5, R.drawable.sun6, R.drawable.sun7, R.drawable.sun8 };
		EffectObject effectObj;
		for ( int i = 0; i < id.length; i++ )
		{
			effectObj = new EffectObject( "Icon Sunny  " + i );
			mIcon.add( effectObj );

			Bitmap bitmap = TextureManager.loadBitmap( mContext, id[i] );

			mTexId_Icon[i] = TextureManager.loadTexture( bitmap, true, mTexId_Icon[i] );
			effectObj.setBackgroundTexture( mTexId_Icon[i] );
			effectObj.resetBackgroundDisplayInfo();
			effectObj.getDisplayInfos().getBackgroundInfo().setWidth( mRenderer.getSurfaceWidth() );
			effectObj.getDisplayInfos().getBackgroundInfo().setHeight( mRenderer.getSurfaceHeight() );
			effectObj.getDisplayInfos().getBackgroundInfo().scaleX = mIconScaleX;
			effectObj.getDisplayInfos().getBackgroundInfo().scaleY = mIconScaleY;
			effectObj.getDisplayInfos().getBackgroundInfo().alpha = 0.0f;
			effectObj.getDisplayInfos().getBackgroundInfo().mRotateOffsetX = mIconOffsetX;
			effectObj.getDisplayInfos().getBackgroundInfo().mRotateOffsetY = mIconOffsetY;

		}
	}

	/**
	 * With forceDrop, the last piece keeps its default offset.
	 */
	private void makeIconPanels_ThunderShower()
	{
		int[] id = { R.drawable.icon_piece_cloud, R.drawable.icon_piece_p_ts_shower2, R.drawable.icon_piece_p_ts_shower1,
				R.drawable.icon_piece_p_ts_shower4, R.drawable.icon_piece_p_ts_shower3, R.drawable.icon_piece_p_ts_thunder };
		makeIconObject_Drop( "ThunderShower ", id, mGLConstants[12], true );
	}

	/**
	 * Formats hour and minute of calender as "kk:mm" in 24-hour format or without a context, else
	 * "hh:mm"; timeZone is not read, since the calendar already carries the zone.
	 */
	private String makeTimeText( TimeZone timeZone, Calendar calender )
	{
		String text = "";
		StringBuffer timeformat = new StringBuffer();

		if ( this.mContext == null )
		{
			timeformat.append( 'k' );
			timeformat.append( 'k' );
			timeformat.append( ":" );

			timeformat.append( 'm' );
			timeformat.append( 'm' );

			text = android.text.format.DateFormat.format( timeformat.toString(), calender ).toString();
		}
		else
		{
			if ( android.text.format.DateFormat.is24HourFormat( this.mContext ) )
			{
				timeformat.append( 'k' );
				timeformat.append( 'k' );
			}
			else
			{
				timeformat.append( 'h' );
				timeformat.append( 'h' );
			}

			timeformat.append( ":" );

			timeformat.append( 'm' );
			timeformat.append( 'm' );

			text = android.text.format.DateFormat.format( timeformat.toString(), calender ).toString();
		}

		return text;
	}

	/**
	 * Chinese locales use makeTodayDate, others Util.dateFormat.
	 */
	private String getDateString( Calendar calender )
	{
		String todaydate = null;
		String language = mContext.getResources().getConfiguration().locale.getLanguage();
		if ( language == null || !language.toLowerCase().startsWith( "zh" ) )
		{
			todaydate = Util.dateFormat( this.mContext, calender, true );
		}
		else
		{
			todaydate = makeTodayDate( calender );
		}
		return todaydate;
	}

	/**
	 * Renders the city into two textures. Unless onlyTime, the info group is drawn first with
	 * conditions, a message or an error; then the date and time group is drawn into the time
	 * texture. Views are laid out at 70% of the layer size: 576 × 300 gives 403 × 210.
	 */
	private void updateCityConditionsView( LayoutInflater inflater, ViewGroup viewGroup, CityWeather cw, boolean onlyTime )
	{
		SLog.d( "", "uCCV : msg = " + mMsgRes + ", oT = " + onlyTime );

		int width;
		int height;
		TextView cityname;
		ImageView cityicon;
		ImageView icon;
		ImageView dsticon_kor;
		ImageView dsticon;
		TextView condition_text;
		TextView updatedate_text;
		TextView date_text;
		TextView ampm;
		TextView ampm_kor;
		TextView error;
		RelativeLayout timelayout;
		Locale locale;
		TextView temperature;
		TextView highTemperature;
		TextView lowTemperature;
		ImageView temperature_icon;
		ImageView highTemperature_icon;
		ImageView lowTemperature_icon;
		ImageView hiddenLogo;
		LinearLayout highlow_temperature_layout;
		LinearLayout temperature_layout;
		RelativeLayout info_group;
		RelativeLayout datetime_group;
		RelativeLayout timetextLayout;

		timetextLayout = ( RelativeLayout )viewGroup.findViewById( R.id.time_text1 );
		ampm = ( TextView )viewGroup.findViewById( R.id.time_ampm );
		ampm_kor = ( TextView )viewGroup.findViewById( R.id.time_ampm_kor );
		date_text = ( TextView )viewGroup.findViewById( R.id.date_text );
		error = ( TextView )viewGroup.findViewById( R.id.error_text );
		temperature_layout = ( LinearLayout )viewGroup.findViewById( R.id.temperature_layout );
		highlow_temperature_layout = ( LinearLayout )viewGroup.findViewById( R.id.highlowTemperature_layout );
		timelayout = ( RelativeLayout )viewGroup.findViewById( R.id.time_layout );
		datetime_group = ( RelativeLayout )viewGroup.findViewById( R.id.datetime_group );
		info_group = ( RelativeLayout )viewGroup.findViewById( R.id.atherinfo_group );
		locale = mContext.getResources().getConfiguration().locale;
		cityname = ( TextView )viewGroup.findViewById( R.id.city_text );
		cityicon = ( ImageView )viewGroup.findViewById( R.id.city_icon );
		icon = ( ImageView )viewGroup.findViewById( R.id.city_weatehr_icon );
		dsticon = ( ImageView )viewGroup.findViewById( R.id.dst_icon );
		dsticon_kor = ( ImageView )viewGroup.findViewById( R.id.dst_icon_kor );
		condition_text = ( TextView )viewGroup.findViewById( R.id.condition_text );
		updatedate_text = ( TextView )viewGroup.findViewById( R.id.updatedate_text );

		hiddenLogo = ( ImageView )viewGroup.findViewById( R.id.logo_image );
		hiddenLogo.setVisibility( View.INVISIBLE );

		width = ( int )( 0.70f * mConditionLayerWidth );
		height = ( int )( 0.70f * mConditionLayerHeight );

		if ( onlyTime == false )
		{
			// A message from showMsg replaces the conditions.
			if ( mMsgRes <= -1 )
			{
				if ( cw.getCity().compareTo( "empty city" ) != 0 )
				{
					// A blank city name shows the stored error text and hides the rest.
					if ( cw.getCity().compareTo( "" ) == 0 )
					{
						error.setVisibility( View.VISIBLE );
						error.setGravity( Gravity.CENTER_HORIZONTAL );
						applyEffectText( error );
						error.setText( cw.getConditions().getErrorMsg() );

						updatedate_text.setVisibility( View.GONE );
						cityname.setVisibility( View.GONE );
						condition_text.setVisibility( View.GONE );
						date_text.setVisibility( View.GONE );
						temperature_layout.setVisibility( View.GONE );
						highlow_temperature_layout.setVisibility( View.GONE );
						cityicon.setVisibility( View.GONE );
						icon.setVisibility( View.GONE );
						timelayout.setVisibility( View.GONE );
					}
					else
					// Normal case
					{
						cityname.setVisibility( View.VISIBLE );
						applyEffectText( cityname );
						cityname.setText( cw.getCity() );

						condition_text.setVisibility( View.VISIBLE );
						condition_text.setText( cw.getConditions().getCondition() );

						applyEffectText( condition_text );

						String lastupdatestring = Util.getDateTimeStringForWidget( mContext, cw.getConditions().getUpdateDate() );

						String language = mContext.getResources().getConfiguration().locale.getLanguage();

						// Am/pm words in the update time are swapped for the _zh strings under the
						// same condition as showAmPm.
						if ( WeatherClockApplication.isCTC && language.toLowerCase().startsWith( "zh" ) )
						{
							lastupdatestring = lastupdatestring.replaceAll( mContext.getString( R.string.time_am ),
									mContext.getString( R.string.time_am_zh ) );
							lastupdatestring = lastupdatestring.replaceAll( mContext.getString( R.string.time_pm ),
									mContext.getString( R.string.time_pm_zh ) );
						}

						SLog.d( "", "lastUpdateString = " + lastupdatestring );

						updatedate_text.setVisibility( View.VISIBLE );
						applyEffectText( updatedate_text );
						updatedate_text.setText( lastupdatestring );
						error.setVisibility( View.GONE );

						if ( !isShowIconAni )
						{
							icon.setImageResource( cw.getConditions().getIconId() );
							icon.setVisibility( View.VISIBLE );
						}
						else
							icon.setVisibility( View.INVISIBLE );
						temperature_layout.setVisibility( View.VISIBLE );
						cityicon.setVisibility( View.VISIBLE );
						icon.setVisibility( View.VISIBLE );
						timelayout.setVisibility( View.VISIBLE );

						temperature = ( TextView )viewGroup.findViewById( R.id.temperature_text );
						applyEffectText( temperature );
						temperature.setText( cw.getConditions().getTemperature() );
						if ( cw.getLocation().equals( "cityId:current" ) )
							cityicon.setVisibility( View.VISIBLE );
						else
							cityicon.setVisibility( View.GONE );
						temperature_icon = ( ImageView )viewGroup.findViewById( R.id.temperature_icon );
						highTemperature = ( TextView )viewGroup.findViewById( R.id.highTemperature_text );
						lowTemperature = ( TextView )viewGroup.findViewById( R.id.lowTemperature_text );
						highTemperature_icon = ( ImageView )viewGroup.findViewById( R.id.highTemperature_icon );
						lowTemperature_icon = ( ImageView )viewGroup.findViewById( R.id.lowTemperature_icon );

						// The high/low path needs all five views to be present in the layout.
						if ( highlow_temperature_layout != null && highTemperature != null && lowTemperature != null
								&& highTemperature_icon != null && lowTemperature_icon != null )
						{
							// Without current observation, high and low are shown, with "999"
							// shown as "-".
							if ( !cw.getConditions().getIsSupportObserve() )
							{
								String HighTemperature = cw.getConditions().getHighTemperature();
								String LowTemperature = cw.getConditions().getLowTemperature();

								if ( HighTemperature != null && HighTemperature.equals( "999" ) )
									highTemperature.setText( "-" );
								else
									highTemperature.setText( HighTemperature );
								if ( LowTemperature != null && LowTemperature.equals( "999" ) )
									lowTemperature.setText( "-" );
								else
									lowTemperature.setText( LowTemperature );

								applyEffectText( highTemperature );
								applyEffectText( lowTemperature );

								temperature.setVisibility( View.GONE );
								temperature_icon.setVisibility( View.GONE );
								highlow_temperature_layout.setVisibility( View.VISIBLE );

								// Scale 1 picks the weather_time_c drawable, others
								// weather_time_f.
								int resId = cw.getConditions().getTempScale() == 1 ? //
										R.drawable.weather_time_c : R.drawable.weather_time_f;
								highTemperature_icon.setImageResource( resId );

								resId = cw.getConditions().getTempScale() == 1 ? R.drawable.weather_time_c
										: R.drawable.weather_time_f;
								lowTemperature_icon.setImageResource( resId );
							}
							else
							{
								String temperature_string = cw.getConditions().getTemperature();

								if ( temperature_string != null && temperature_string.equals( "999" ) )
									temperature.setText( "-" );
								else
									temperature.setText( temperature_string );
								highlow_temperature_layout.setVisibility( View.GONE );
								temperature.setVisibility( View.VISIBLE );
								temperature_icon.setVisibility( View.VISIBLE );

								int resId = cw.getConditions().getTempScale() == 1 ? //
										R.drawable.weather_time_c : R.drawable.weather_time_f;

								temperature_icon.setImageResource( resId );
							}
						}
						else
						{
							int resId = cw.getConditions().getTempScale() == 1 ? //
									R.drawable.weather_time_c : R.drawable.weather_time_f;

							temperature_icon.setImageResource( resId );
						}

						// DST 1 shows the Korean DST icon under a Korean locale and the other icon
						// elsewhere.
						if ( cw.getConditions().getSummertime() == 1 )
						{
							if ( ( locale.getLanguage().equals( Locale.KOREAN.getLanguage() ) ) == false )// for other languages than korean
							{
								dsticon_kor.setVisibility( View.GONE );
								dsticon.setVisibility( View.VISIBLE );
							}
							else
							{
								dsticon.setVisibility( View.GONE );
								dsticon_kor.setVisibility( View.VISIBLE );
							}
						}
						else
						{
							dsticon.setVisibility( View.GONE );
							dsticon_kor.setVisibility( View.GONE );
						}
					}
				}
				else
				{
					// Placeholder city: only the add-city message shows.
					SLog.d( "", " empty city !!!!!" );
					dsticon.setVisibility( View.GONE );
					dsticon_kor.setVisibility( View.GONE );
					error.setVisibility( View.VISIBLE );
					error.setText( cw.getConditions().getErrorMsg() );
					applyEffectText( error );
					temperature_layout.setVisibility( View.GONE );
					highlow_temperature_layout.setVisibility( View.GONE );
					cityicon.setVisibility( View.GONE );
					icon.setVisibility( View.GONE );
					updatedate_text.setVisibility( View.GONE );
					cityname.setVisibility( View.GONE );
					condition_text.setVisibility( View.GONE );
				}
			}
			else
			{
				error.setVisibility( View.VISIBLE );
				applyEffectText( error );
				error.setText( mMsgRes );
				temperature_layout.setVisibility( View.GONE );
				cityicon.setVisibility( View.GONE );
				icon.setVisibility( View.GONE );
				updatedate_text.setVisibility( View.GONE );
				cityname.setVisibility( View.GONE );
				condition_text.setVisibility( View.GONE );

				if ( cw != null )
				{
					if ( cw.getConditions().getSummertime() == 1 )
					{
						if ( ( locale.getLanguage().equals( Locale.KOREAN.getLanguage() ) ) == false )// for other languages than korean
						{
							dsticon_kor.setVisibility( View.GONE );
							dsticon.setVisibility( View.VISIBLE );
						}
						else
						{
							dsticon.setVisibility( View.GONE );
							dsticon_kor.setVisibility( View.VISIBLE );
						}
					}
					else
					{
						dsticon.setVisibility( View.GONE );
						dsticon_kor.setVisibility( View.GONE );
					}
				}
				else
				{
					dsticon.setVisibility( View.GONE );
					dsticon_kor.setVisibility( View.GONE );
				}
			}

			// Layout then snapshot with the date/time group hidden, so the conditions texture
			// holds only the info group.
			viewGroup.measure( width, height );
			viewGroup.layout( 0, 0, width, height );

			datetime_group.setVisibility( View.INVISIBLE );
			info_group.setVisibility( View.VISIBLE );
			cw.setConditionsTextTexture( getLayoutBitmapTextureId( cw.getConditionsTextTexture() ) );
		}

		// 2. time and date
		datetime_group.setVisibility( View.VISIBLE );
		// The second snapshot swaps the groups, showing date and time and hiding the info group.
		date_text.setVisibility( View.VISIBLE );
		info_group.setVisibility( View.INVISIBLE );

		applyEffectText( date_text );
		date_text.setText( cw.getConditions().getDate() );

		// A blank city name hides the time.
		if ( cw.getCity().compareTo( "" ) != 0 )
		{
			buildTimeTextImage( timetextLayout, cw.getConditions().getTime() );

			if ( locale.getLanguage().equals( Locale.KOREAN.getLanguage() ) ) // for korean
			{
				ampm.setVisibility( View.GONE );
				ampm_kor.setVisibility( View.VISIBLE );
				ampm_kor.setTypeface( mtfTimeAMPMFont, 0 );

				applyEffectText( ampm_kor );
				ampm_kor.setText( cw.getConditions().getAmpm() );
			}
			else
			// for other languages than korean
			{
				ampm_kor.setVisibility( View.GONE );
				ampm.setVisibility( View.VISIBLE );
				ampm.setTypeface( mtfTimeAMPMFont, 0 );

				applyEffectText( ampm );
				ampm.setText( cw.getConditions().getAmpm() );
			}
		}
		else
		{
			timelayout.setVisibility( View.GONE );
		}

		// Layout again after the text changes, before drawing the time texture.
		viewGroup.measure( width, height );
		viewGroup.layout( 0, 0, width, height );
		cw.setTimeTextTexture( getLayoutBitmapTextureId( cw.getTimeTextTexture() ) );
	}

	/**
	 * Deletes the city's old conditions and time textures, refreshes its time text, redraws both
	 * and sets their scale as layer size over surface size times constants 6 and 7, with vertical
	 * offset constant 8. Example: a 576-pixel layer on a 720-pixel surface gives 0.8 before the
	 * constant.
	 */
	public void updateConditionsTextTexture( CityWeather cw )
	{
		// delete old conditions texture.
		if ( cw.getConditionsTextTexture() != -1 )
		{
			int[] texture = new int[1];
			texture[0] = cw.getConditionsTextTexture();
			GLES20.glDeleteTextures( 1, texture, 0 );
			cw.setConditionsTextTexture( -1 );
		}

		// delete old time texture.
		if ( cw.getTimeTextTexture() != -1 )
		{
			int[] texture = new int[1];
			texture[0] = cw.getTimeTextTexture();
			GLES20.glDeleteTextures( 1, texture, 0 );
			cw.setTimeTextTexture( -1 );
		}

		// Update time text.
		makeTimeAndDate( cw );

		// make condition layer
		updateCityConditionsView( mInflater, mCityConditionsLayout, cw, false );

		// calc scale and offset of condition layer.
		int width = mConditionLayerWidth;
		int height = mConditionLayerHeight;

		float scaleX = ( float )width / mRenderer.getSurfaceWidth();
		float scaleY = ( float )height / mRenderer.getSurfaceHeight();

		// update conditions layer info.
		cw.getDisplayInfos().getConditionsTextInfo().setWidth( mRenderer.getSurfaceWidth() );
		cw.getDisplayInfos().getConditionsTextInfo().setHeight( mRenderer.getSurfaceHeight() );
		cw.getDisplayInfos().getConditionsTextInfo().scaleX = scaleX * mGLConstants[6];
		cw.getDisplayInfos().getConditionsTextInfo().scaleY = scaleY * mGLConstants[7];
		cw.getDisplayInfos().getConditionsTextInfo().offsetY = mGLConstants[8];

		// update time layer info.
		cw.getDisplayInfos().getTimeTextInfo().setWidth( mRenderer.getSurfaceWidth() );
		cw.getDisplayInfos().getTimeTextInfo().setHeight( mRenderer.getSurfaceHeight() );
		cw.getDisplayInfos().getTimeTextInfo().scaleX = scaleX * mGLConstants[6];
		cw.getDisplayInfos().getTimeTextInfo().scaleY = scaleY * mGLConstants[7];
		cw.getDisplayInfos().getTimeTextInfo().offsetY = mGLConstants[8];

	}

	/**
	 * Redraws only the time texture, and only when the time text changed; the old id is passed to
	 * getLayoutBitmapTextureId.
	 */
	private void updateCurConditionsTextTexture( CityWeather cw )
	{
		if ( makeTimeAndDate( cw ) )
		{
			updateCityConditionsView( mInflater, mCityConditionsLayout, cw, true );
		}
	}

	/**
	 * Refreshes the city's animation code, zone, time, icon, temperatures, update date and
	 * condition text, then redraws its text textures; background textures and effect panels are
	 * not rebuilt here.
	 */
	private void updateCurrentCityCondition( DetailWeatherInfo todayWeather, CityWeather cw )
	{
		boolean day = false;
		TimeZone todayTimeZone;

		if ( todayWeather.getTodayWeatherInfo().getTimeZone() == null )
		{
			todayTimeZone = TimeZone.getDefault();
		}
		else
		{
			todayTimeZone = TimeZone.getTimeZone( todayWeather.getTodayWeatherInfo().getTimeZone() );
		}
		day = Util.checkDayOrNight( todayTimeZone, todayWeather.getTodayWeatherInfo().getSunRiseTime(),
				todayWeather.getTodayWeatherInfo().getSunSetTime() );

		// icon //
		int icon = 0;
		icon = todayWeather.getTodayWeatherInfo().getIconNum();

		if ( todayWeather.getLocation().equals( "cityId:current" ) )
		{
			SLog.d( "", "uCCC : current L = " + todayWeather.getRealLocation() + ", iconNum = " + icon + ", isDay = " + day );
		}
		else
		{
			SLog.d( "", "uCCC : L = " + todayWeather.getLocation() + ", iconNum = " + icon + ", isDay = " + day );
		}

		// 0-0. AnimationType
		cw.setAnimationType( checkAnimationType( icon, day, false ) );

		// 0. TimeZone
		cw.getConditions().setTimeZone( todayTimeZone.getDisplayName() );

		// 1. time (Current Time) - info, time, date
		makeTimeAndDate( cw );

		// 3. icon, current time, high, low
		// city icon setting in updateCityConditionsView 

		cw.getConditions().setIconId( Util.getTodayWeatherIcon( icon, 0, day ) );

		//Current Temperature
		int temp = Util.convertTemp( todayWeather.getTodayWeatherInfo().getTempScale(), //
				mSetting.getTempScaleSetting(), todayWeather.getTodayWeatherInfo().getCurrentTemp() );

		if ( temp != 999 )
			cw.getConditions().setTemperature( String.valueOf( temp ) );
		else
			cw.getConditions().setTemperature( "-" );

		cw.getConditions().setIsSupportObserve( todayWeather.getTodayWeatherInfo().getIsSupportObserve() == 1 ? true : false );

		//High / Low temperature
		int highTemp = Util.convertTemp( todayWeather.getTodayWeatherInfo().getTempScale(), mSetting.getTempScaleSetting(), todayWeather
				.getTodayWeatherInfo().getHighTemp() );
		int lowTemp = Util.convertTemp( todayWeather.getTodayWeatherInfo().getTempScale(), mSetting.getTempScaleSetting(), todayWeather
				.getTodayWeatherInfo().getLowTemp() );

		if ( highTemp != 999 )
			cw.getConditions().setHighTemperature( String.valueOf( highTemp ) );
		else
			cw.getConditions().setHighTemperature( "-" );

		if ( lowTemp != 999 )
			cw.getConditions().setLowTemperature( String.valueOf( lowTemp ) );
		else
			cw.getConditions().setLowTemperature( "-" );

		cw.getConditions().setTempScale( mSetting.getTempScaleSetting() );
		cw.getConditions().setUpdateDate( todayWeather.getTodayWeatherInfo().getUpdateDate() );

		cw.getDisplayInfos().getBackgroundInfo().setWidth( mRenderer.getSurfaceWidth() );
		cw.getDisplayInfos().getBackgroundInfo().setHeight( mRenderer.getSurfaceHeight() );

		cw.getConditions().setCondition( Util.getWeatherText( mContext, icon ) );
		updateConditionsTextTexture( cw );
	}

	/**
	 * Updates the shown city from mCityList, or only the time when there are no cities; skipped
	 * when the lists differ in length.
	 */
	public void updateCurrentCityCondition()
	{
		DetailWeatherInfo todayWeather = new DetailWeatherInfo();

		if ( mCityList != null && mCityList.size() > 0 )
		{
			SLog.d( true, "", "updateCurrentCityCondition : mCityList.size():" + mCityList.size() );

			todayWeather = mCityList.get( mCityIndex );

			if ( mCityList.size() == mCityWeathers.size() && mCityWeathers.get( mCityIndex ) != null )
			{
				updateCurrentCityCondition( todayWeather, mCityWeathers.get( mCityIndex ) );
			}
		}
		else
		{
			updateCurrentCityTime();
		}
	}

	/**
	 * Clamps the shown index, reloads size resources when the surface's rounded aspect ratio
	 * differs from the condition layer's, then redraws the time texture if the time changed.
	 */
	public void updateCurrentCityTime()
	{
		SLog.d( "", "updateCurrentCityTime : [" + mRenderer.getInstance() + "]" + mCityIndex + "/" + mCityWeathers.size() );

		// time (Current Time) - info, time, date
		if ( mCityWeathers.size() != 0 )
		{

			if ( ( mCityWeathers.size() - 1 ) < mCityIndex )
				mCityIndex = mCityWeathers.size() - 1;

			// Example: a 720 × 400 surface and a 576 × 300 layer give the same rounded ratio, so
			// nothing reloads. An ArithmeticException from a zero divisor is logged and skips the
			// reload.
			try
			{
				// Reload resources when the aspect ratio has changed.
				if ( ( float )Math.round( mRenderer.getSurfaceWidth() / mRenderer.getSurfaceHeight() ) != Math.round( mConditionLayerWidth / mConditionLayerHeight ) )
				{
					setWidgetSizeInfo( mRenderer.getSurfaceWidth(), mRenderer.getSurfaceHeight(), //
							mRenderer.getSpanX(), mRenderer.getSpanY() );

					mRenderer.setWidgetMode( mContext.getResources().getConfiguration().orientation );
					mRenderer.setIsLoadingResizeWidgetData( true );
				}

				SLog.d( "", "updateCurrentCityTime , ConditionLayerWidth = " + mConditionLayerWidth + ", mConditionLayerHeight = " + mConditionLayerHeight );
			}
			catch ( ArithmeticException e )
			{
				SLog.e( "", "updateCurrentCityTime : devide by zero" );
				e.printStackTrace();
			}

			updateCurConditionsTextTexture( mCityWeathers.get( mCityIndex ) );
		}

	}

	/**
	 * Chooses between a full condition update and a time-only update for the shown city: a
	 * day/night flip against the stored flag triggers the full one. A NullPointerException, such
	 * as from a missing day flag, falls back to the time update.
	 */
	public void updateCurrentCondition()
	{
		try
		{

			if ( mCityList != null && mCityList.size() != 0 )
			{
				int cityidx = this.mCityIndex;
				if ( ( mCityWeathers.size() - 1 ) < mCityIndex )
					cityidx = mCityWeathers.size() - 1;

				DetailWeatherInfo todayWeather = mCityList.get( cityidx );

				boolean day = false;
				TimeZone todayTimeZone;

				if ( todayWeather.getTodayWeatherInfo().getTimeZone() != null )
					todayTimeZone = TimeZone.getTimeZone( todayWeather.getTodayWeatherInfo().getTimeZone() );
				else
					todayTimeZone = TimeZone.getDefault();

				day = Util.checkDayOrNight( todayTimeZone, todayWeather.getTodayWeatherInfo().getSunRiseTime(),
						todayWeather.getTodayWeatherInfo().getSunSetTime() );

				if ( mCityDayOrNight.get( todayWeather.getLocation() ) != day )
				{
					updateCurrentCityCondition();
				}
				else
				{
					updateCurrentCityTime();
				}
			}
			else
			{
				updateCurrentCityTime();
			}
		}
		catch ( NullPointerException e )
		{
			SLog.d( "", "updateCurrentCondition : " + e );
			updateCurrentCityTime();
		}

	}

	/**
	 * Full rebuild like preparePanels; it also resets mCityPreIndex, turns effects off for the
	 * placeholder city and clears NeedUpdatePanel.
	 */
	public void updatePanels()
	{
		// Load city list
		if ( mWeatherClockData != null )
			mCityList = mWeatherClockData.updateCityList( mContext );

		// Check settings
		mSetting = DBHelper.getSettingsForMain( mContext );

		// clear distructively.
		mCityPreIndex = -1;
		clearAllEffectObj();
		clearAllBGObj();
		clearAllConditionObj();
		clearRefreshTexture();

		clearInnerLine();

		// reloading after initGL.
		mCityWeathers.clear();
		mCityDayOrNight.clear();

		// A kept index from setNeedUpdatePanel wins over the location saved in settings.
		if ( mLastSelectLocation == -1 )
			mCityIndex = getLastSelectCityIndex();
		else
			mCityIndex = mLastSelectLocation;

		DetailWeatherInfo cityinfo = new DetailWeatherInfo();

		// 1. Create inner line.
		createInnerLine();

		if ( mCityList != null && mCityList.size() > 0 )
		{
			SLog.d( true, "", "updatePanels : mCityList.size():" + mCityList.size() );

			// 2. create refresh texture
			int[] texId = createRefreshTexture( mRefreshTextureId, mProgressTextureId );
			mRefreshTextureId = texId[0];
			mProgressTextureId = texId[1];

			// 3. calc scale and offset of update animation panel.
			float[] saio = calcRefreshScaleAndOffset();

			DisplayInfo refresh;
			CityWeather cw;
			try
			{
				for ( int i = 0; i < mCityList.size(); i++ )
				{
					cityinfo = mCityList.get( i );

					cw = createCityWeather( cityinfo );

					// 1. set refresh texture and calc scale and offset.
					refresh = cw.getDisplayInfos().getRefreshInfo();
					cw.setRefreshTexture( mRefreshTextureId );
					cw.setProgressTexture( mProgressTextureId );
					refresh.init();
					refresh.setWidth( mRenderer.getSurfaceWidth() );
					refresh.setHeight( mRenderer.getSurfaceHeight() );
					refresh.scaleX = saio[0];
					refresh.scaleY = saio[1];
					refresh.mRotateOffsetX = saio[2];
					refresh.mRotateOffsetY = saio[3];

					mCityWeathers.add( cw );
				}
			}
			catch ( IndexOutOfBoundsException e )
			{
				SLog.e( "", "updatePanels : IndexOutOfBoundsException " );
				e.printStackTrace();
				return;
			}

			SLog.d( true, "", "updatePanels : mCityWeathers.size():" + mCityWeathers.size() + ", index = " + mCityIndex );

			// Same clamping as in preparePanels.
			if ( mCityIndex == -1 )
				mCityIndex = 0;
			else if ( ( mCityWeathers.size() - 1 ) < mCityIndex )
				mCityIndex = mCityWeathers.size() - 1;

			// Prepare animation panels and start animation.
			prepareAinmationPanels( mCityWeathers.get( mCityIndex ).getAnimationType() );

			// Update conditions layer.
			updateConditionsTextTexture( mCityWeathers.get( mCityIndex ) );

			if ( mEffectAinmType > 0 )
				mAnimationManager.startWeatherEffectAnimation();

			if ( getIsShowIconAni() == true )
				mAnimationManager.startWeatherIconAnimation();

			mAnimationManager.startBGEffectAnimation();
		}
		else
		{
			SLog.d( "", "updatePanels : don't have city" );
			if ( mCityIndex > 0 )
				mCityIndex = 0;

			// With no cities the effect code is 0 and panels are cleared, so isUseSensor returns 0
			// and no effect animation starts.
			mEffectAinmType = 0;
			clearAllEffectObj();
			clearAllBGObj();

			CityWeather cw = createCityWeather();

			updateConditionsTextTexture( cw );

			mCityWeathers.add( cw );
		}
		NeedUpdatePanel = false;
		mStartActivity = false;
	}

	/**
	 * Rebuild after a widget resize. Without the speed-up mode, animations stop and panels, text
	 * and animations are rebuilt here; with it and an unpaused renderer, staged drawing starts at
	 * step 1 and the after-resize methods finish the work. The shown city is re-read from settings
	 * only when an activity was opened.
	 */
	public void updatePanelsToResize()
	{
		// Load city list
		if ( mWeatherClockData != null )
			mCityList = mWeatherClockData.updateCityList( mContext );

		// Check settings
		mSetting = DBHelper.getSettingsForMain( mContext );

		// clear distructively.
		if ( mRenderer.ismResizeSpeedUp() == false )
		{
			SLog.d( "", "Resize Panel, stop anim by resizing!!" );
			mAnimationManager.allAnimationStop();
		}

		clearAllEffectObj();
		clearAllBGObj();
		clearAllConditionObj();
		clearRefreshTexture();
		clearInnerLine();

		// reloading after initGL.
		if ( mCityWeathers != null )
			mCityWeathers.clear();
		if ( mIcon != null )
			mIcon.clear();

		mCityPreIndex = -1;

		// Otherwise the current index is kept and clamped below.
		if ( mStartActivity )
		{
			if ( mLastSelectLocation == -1 )
				mCityIndex = getLastSelectCityIndex();
			else
				mCityIndex = mLastSelectLocation;
		}

		// With speed-up, the inner line is left to drawInnerLineAfterResize.
		if ( mRenderer.ismResizeSpeedUp() == false )
			createInnerLine();

		DetailWeatherInfo cityinfo = new DetailWeatherInfo();

		if ( mCityList != null && mCityList.size() > 0 )
		{
			SLog.d( true, "", "updatePanelsToResize : mCityList.size() = " + mCityList.size() );

			// 2. create refresh texture
			int[] texId = createRefreshTexture( mRefreshTextureId, mProgressTextureId );
			mRefreshTextureId = texId[0];
			mProgressTextureId = texId[1];

			// 3. calc scale and offset of update animation panel.
			float[] saio = calcRefreshScaleAndOffset();

			DisplayInfo refresh;
			CityWeather cw;
			try
			{
				for ( int i = 0; i < mCityList.size(); i++ )
				{
					cityinfo = mCityList.get( i );

					cw = createCityWeather( cityinfo );

					// 1. set refresh texture and calc scale and offset.
					refresh = cw.getDisplayInfos().getRefreshInfo();
					cw.setRefreshTexture( mRefreshTextureId );
					cw.setProgressTexture( mProgressTextureId );
					refresh.init();
					refresh.setWidth( mRenderer.getSurfaceWidth() );
					refresh.setHeight( mRenderer.getSurfaceHeight() );
					refresh.scaleX = saio[0];
					refresh.scaleY = saio[1];
					refresh.mRotateOffsetX = saio[2];
					refresh.mRotateOffsetY = saio[3];

					mCityWeathers.add( cw );
				}
			}
			catch ( IndexOutOfBoundsException e )
			{
				SLog.e( "", "updatePanelsToResize : IndexOutOfBoundsException " );
				e.printStackTrace();
				return;
			}

			SLog.d( true, "", "updatePanelsToResize : mCityWeathers.size():" + mCityWeathers.size()//
					+ ", index = " + mCityIndex + ", mStartActivity = " + mStartActivity //
					+ ", mLastSelectLocation = " + mLastSelectLocation );

			if ( mCityIndex == -1 )
				mCityIndex = 0;
			else if ( ( mCityWeathers.size() - 1 ) < mCityIndex )
				mCityIndex = mCityWeathers.size() - 1;

			// Deferred path: only the refresh icon fades in now.
			if ( mRenderer.ismResizeSpeedUp() == true && mRenderer.isPaused() == false )
			{
				// Set the Draw Step after the resize
				mRenderer.setDrawAfterResizeStep( 1 );
				mWeatherClockData.setDrawAfterResizeStep( 1 );
				mAnimationManager.animateRefreshIconFadeIn();
			}
			else
			{
				// Prepare animation panels and start animation.
				prepareAinmationPanels( mCityWeathers.get( mCityIndex ).getAnimationType() );

				// Update conditions layer.
				updateConditionsTextTexture( mCityWeathers.get( mCityIndex ) );

				if ( mEffectAinmType > 0 )
					mAnimationManager.startWeatherEffectAnimation();

				if ( getIsShowIconAni() == true )
					mAnimationManager.startWeatherIconAnimation();

				mAnimationManager.startBGEffectAnimation();
			}
		}
		else
		{
			SLog.d( "", "updatePanels : don't have city" );
			if ( mCityIndex > 0 )
				mCityIndex = 0;

			mEffectAinmType = 0;
			clearAllEffectObj();
			clearAllBGObj();

			CityWeather cw = createCityWeather();

			// The placeholder's text texture is deferred too in the speed-up path.
			if ( mRenderer.ismResizeSpeedUp() == true && mRenderer.isPaused() == false )
			{
				// Set the Draw Step after the resize
				mRenderer.setDrawAfterResizeStep( 1 );
				mWeatherClockData.setDrawAfterResizeStep( 1 );
			}
			else
			{
				updateConditionsTextTexture( cw );
			}

			mCityWeathers.add( cw );
		}
		// Both flags are cleared whichever branch ran.
		NeedUpdatePanel = false;
		mStartActivity = false;
	}
}
