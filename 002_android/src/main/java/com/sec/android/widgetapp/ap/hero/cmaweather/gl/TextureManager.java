package com.sec.android.widgetapp.ap.hero.cmaweather.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.samsung.surfacewidget.gl.GLUtil;
import com.samsung.surfacewidget.gl.Matrix4x4;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.objects.CityWeather;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.objects.DisplayInfo;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.objects.EffectObject;
import com.sec.android.widgetapp.ap.hero.cmaweather.gl.objects.ParticleObject;

import java.util.LinkedList;

/**
 * Loads and frees the scene's textures and draws each frame of what ScenManager prepares, back to
 * front: backgrounds, effect panels, particles, shake snow, icon pieces, the inner line and the
 * texts with the refresh icon. It also moves the particles and the snow line on, since nothing
 * else does.
 *
 * A panel's scale and offset are in half the visible width and height at depth 0, so scale 1
 * fills the surface; its z is the depth. mRotateOffsetX/Y place a panel that turns by mRotateZ
 * degrees around its centre.
 */
public class TextureManager
{
	private static final float FLARE_SPEED = 0.05f;
	private static final float FLARE_FADE = 0.5f;
	private static final float SNOW_FALL = 0.15f;
	private static final float SNOW_DRIFT = 0.25f;
	private static final float SNOW_SIZE = 0.02f;
	/** Seconds of snowfall before each snow-under layer shows, and the time it takes to show. */
	private static final float SNOW_SETTLE = 3.0f;
	private static final float PROGRESS_DEGREES_PER_SECOND = 360.0f;

	private ScenManager mScenManager;
	private WeatherRenderer mRenderer;
	private float[] mGLConstants;

	private Matrix4x4 mProjectionMatrix = new Matrix4x4();
	private Matrix4x4 mViewMatrix = new Matrix4x4();
	private Matrix4x4 mViewRotateMatrix = new Matrix4x4();

	private ProgramDisplayImage mBasicProgram = new ProgramDisplayImage();
	private ProgramDisplayImage mBGProgram = new ProgramDisplayImage();
	private ProgramDisplayImage mWaterWaveProgram = new ProgramDisplayImage();

	private DisplayInfo mParticleInfo = new DisplayInfo();
	private float mHalfWidth;
	private float mHalfHeight;
	private long mPreviousTime = 0;
	private boolean mPaused = false;
	private float mTime = 0.0f;
	private float mSnowDuration = 0.0f;

	public TextureManager( ScenManager scenManager, Context context, WeatherRenderer renderer )
	{
		mScenManager = scenManager;
		mRenderer = renderer;
	}

	public static Bitmap loadBitmap( Context context, int resId )
	{
		return GLUtil.loadBitmap( context, resId );
	}

	public static int loadTexture( Bitmap bitmap, boolean smooth )
	{
		return GLUtil.loadTexture( bitmap, smooth );
	}

	/**
	 * Replaces previousTexId, -1 for none, by a new texture of the bitmap.
	 */
	public static int loadTexture( Bitmap bitmap, boolean smooth, int previousTexId )
	{
		deleteTexture( previousTexId );
		return GLUtil.loadTexture( bitmap, smooth );
	}

	private static void deleteTexture( int texId )
	{
		if ( texId != -1 )
		{
			GLES20.glDeleteTextures( 1, new int[] { texId }, 0 );
		}
	}

	public void initShader()
	{
		mBasicProgram.init( Shader.mVertexBasicShader, Shader.mFragmentBasicShader, false );
		mBGProgram.init( Shader.mVertexBGShader, Shader.mFragmentBGShader, true );
		mWaterWaveProgram.init( Shader.mVertexWaterWaveShader, Shader.mFragmentWaterWaveShader, true );
	}

	public void clearAllShader()
	{
		mBasicProgram.clear();
		mBGProgram.clear();
		mWaterWaveProgram.clear();
	}

	public Matrix4x4 getProjectionMatrix()
	{
		return mProjectionMatrix;
	}

	public Matrix4x4 getViewMatrix()
	{
		return mViewMatrix;
	}

	public Matrix4x4 getViewRotateMatrix()
	{
		return mViewRotateMatrix;
	}

	public void setGLConstants( float[] glConstants )
	{
		mGLConstants = glConstants;
	}

	/**
	 * While paused, time stands still for the particles, the snow line and the water wave.
	 */
	public void setPaused( boolean paused )
	{
		mPaused = paused;
	}

	/**
	 * The background textures belong to ScenManager's slot maps, which free them; the cities only
	 * forget them.
	 */
	public void clearAllBGTexture()
	{
		for ( CityWeather cw : mScenManager.getCityWeathers() )
		{
			cw.setBackgroundTexture( -1 );
			cw.setBackgroundTexture2( -1 );
			cw.setBackgroundBlurTexture( -1 );
			cw.setBackgroundNightEffectTexture( -1 );
		}
	}

	public void clearAllConditionTexture()
	{
		for ( int i = 0; i < mScenManager.getCityWeathers().size(); i++ )
		{
			clearConditionTexture( i );
		}
	}

	public void clearConditionTexture( int cityIndex )
	{
		if ( cityIndex < 0 || cityIndex >= mScenManager.getCityWeathers().size() )
		{
			return;
		}
		CityWeather cw = mScenManager.getCityWeathers().get( cityIndex );
		deleteTexture( cw.getConditionsTextTexture() );
		cw.setConditionsTextTexture( -1 );
		deleteTexture( cw.getTimeTextTexture() );
		cw.setTimeTextTexture( -1 );
	}

	public void clearAllEffectTexture()
	{
		clearTextures( mScenManager.getTexId_Effect() );
		clearTextures( mScenManager.getTexId_Icon() );
	}

	private void clearTextures( int[] textures )
	{
		for ( int i = 0; i < textures.length; i++ )
		{
			deleteTexture( textures[i] );
			textures[i] = -1;
		}
	}

	/**
	 * The snow effect is on and its snowfall has begun to show.
	 */
	public boolean isSnows()
	{
		LinkedList< EffectObject > effects = mScenManager.getEffects();
		return mScenManager.getEffectAinmType() == 2 && !effects.isEmpty() && effects.get( 0 ).getDisplayInfos().getBackgroundInfo().alpha > 0.0f;
	}

	/**
	 * Snow settles again from nothing.
	 */
	public void initSnowDuration()
	{
		mSnowDuration = 0.0f;
	}

	public void drawPanels()
	{
		long now = System.currentTimeMillis();
		float seconds = ( mPreviousTime == 0 || mPaused ) ? 0.0f : ( now - mPreviousTime ) / 1000.0f;
		mPreviousTime = now;
		mTime += seconds;

		LinkedList< CityWeather > cities = mScenManager.getCityWeathers();
		int index = mScenManager.getCityIndex();
		int preIndex = mScenManager.getCityPreIndex();
		if ( mGLConstants == null || index >= cities.size() )
		{
			return;
		}
		CityWeather current = cities.get( index );
		CityWeather previous = ( preIndex >= 0 && preIndex < cities.size() && preIndex != index ) ? cities.get( preIndex ) : null;

		// Half the visible width and height at depth 0, seen from the camera at mGLConstants[0] times the width.
		mHalfHeight = ( float )( mGLConstants[0] * mRenderer.getSurfaceWidth() * Math.tan( Math.toRadians( 22.5 ) ) );
		mHalfWidth = mHalfHeight * mRenderer.getSurfaceWidth() / mRenderer.getSurfaceHeight();

		// Layers are drawn back to front and blended, so they write no depth: a particle behind the
		// background plane still shows.
		GLES20.glDepthMask( false );

		if ( previous != null )
		{
			drawBackground( previous );
		}
		drawBackground( current );

		drawEffects( seconds );
		drawParticles( seconds );

		float[] viewProjection = new float[16];
		Matrix.multiplyMM( viewProjection, 0, mProjectionMatrix.mData, 0, mViewMatrix.mData, 0 );
		mScenManager.getPhysicsSnowManager().draw( viewProjection, mHalfWidth, mHalfHeight, mScenManager.getTexId_Effect()[0], seconds );

		for ( EffectObject icon : mScenManager.getEffects_Icon() )
		{
			draw( mBasicProgram, icon.getBackgroundTexture(), -1, icon.getDisplayInfos().getBackgroundInfo(), icon.getDisplayInfos().getZ() );
		}

		drawLine( mScenManager.getShadowLine() );
		drawLine( mScenManager.getInnerLine() );

		if ( previous != null )
		{
			drawTexts( previous, seconds );
		}
		drawTexts( current, seconds );
	}

	private void drawBackground( CityWeather cw )
	{
		DisplayInfo info = cw.getDisplayInfos().getBackgroundInfo();
		float z = cw.getDisplayInfos().getZ();
		draw( mBGProgram, cw.getBackgroundTexture(), cw.getBackgroundBlurTexture(), info, z );
		draw( mBasicProgram, cw.getBackgroundNightEffectTexture(), -1, info, z );
	}

	/**
	 * The rain panel, the fourth of the rain effect, ripples with the water wave shader. The snow
	 * line layers after the snowfall show one after another as snow falls, and go when a shake
	 * clears them.
	 */
	private void drawEffects( float seconds )
	{
		int type = mScenManager.getEffectAinmType();
		LinkedList< EffectObject > effects = mScenManager.getEffects();
		boolean cleared = true;

		if ( type == 2 )
		{
			mSnowDuration += seconds;
		}

		for ( int i = 0; i < effects.size(); i++ )
		{
			EffectObject effect = effects.get( i );
			DisplayInfo info = effect.getDisplayInfos().getBackgroundInfo();
			if ( type == 2 && i > 0 )
			{
				if ( mScenManager.isClearingSnow() )
					info.alpha = Math.max( 0.0f, info.alpha - seconds );
				else if ( isSnows() )
					info.alpha = Math.min( 1.0f, Math.max( 0.0f, mSnowDuration / SNOW_SETTLE - i ) );
				cleared &= info.alpha == 0.0f;
			}
			ProgramDisplayImage program = ( type == 1 && i == 3 ) ? mWaterWaveProgram : mBasicProgram;
			draw( program, effect.getBackgroundTexture(), -1, info, effect.getDisplayInfos().getZ() );
		}

		if ( type == 2 && mScenManager.isClearingSnow() && cleared )
		{
			mScenManager.setClearingSnow( false );
			initSnowDuration();
		}
	}

	/**
	 * Lens flare particles drift out from the sun and fade; snow particles fall, drift and come
	 * round again from the top, shown as far as the snowfall panel is.
	 */
	private void drawParticles( float seconds )
	{
		int type = mScenManager.getEffectAinmType();
		if ( type != 2 && type != 4 )
		{
			return;
		}
		LinkedList< EffectObject > effects = mScenManager.getEffects();
		float shown = ( type == 2 && !effects.isEmpty() ) ? effects.get( 0 ).getDisplayInfos().getBackgroundInfo().alpha : 1.0f;
		float cameraZ = mGLConstants[0] * mRenderer.getSurfaceWidth();
		int[] textures = mScenManager.getTexId_Effect();

		for ( ParticleObject p : mScenManager.getParticle() )
		{
			if ( !p.active )
			{
				continue;
			}
			if ( type == 4 )
			{
				p.x += p.xi * FLARE_SPEED * seconds;
				p.y += p.yi * FLARE_SPEED * seconds;
				p.xi += p.xg * seconds;
				p.yi += p.yg * seconds;
				p.alpha = Math.max( 0.0f, p.alpha - p.fade * FLARE_FADE * seconds );
			}
			else
			{
				p.x += p.xi * SNOW_DRIFT * seconds;
				p.y -= ( SNOW_FALL + p.yi ) * seconds;
				if ( p.y < -1.0f )
				{
					p.y += 2.2f;
				}
				p.alpha = Math.min( 1.0f, p.alpha + seconds );
			}

			// Farther particles spread wider, so that they cover the view at their depth.
			float spread = ( cameraZ - p.z ) / cameraZ;
			float size = type == 4 ? p.size : SNOW_SIZE;
			mParticleInfo.offsetX = p.x * spread;
			mParticleInfo.offsetY = p.y * spread;
			mParticleInfo.scaleX = size * mHalfHeight / mHalfWidth;
			mParticleInfo.scaleY = size;
			mParticleInfo.alpha = p.alpha * shown;
			draw( mBasicProgram, textures[p.texture], -1, mParticleInfo, p.z );
		}
	}

	private void drawLine( CityWeather line )
	{
		if ( line != null )
		{
			draw( mBasicProgram, line.getBackgroundTexture(), -1, line.getDisplayInfos().getBackgroundInfo(), line.getDisplayInfos().getZ() );
		}
	}

	/**
	 * While refreshing, the progress icon turns in place of the refresh icon.
	 */
	private void drawTexts( CityWeather cw, float seconds )
	{
		CityWeather.DisplayInfoGroup infos = cw.getDisplayInfos();
		draw( mBasicProgram, cw.getConditionsTextTexture(), -1, infos.getConditionsTextInfo(), infos.getZ() );
		draw( mBasicProgram, cw.getTimeTextTexture(), -1, infos.getTimeTextInfo(), infos.getZ() );

		DisplayInfo refresh = infos.getRefreshInfo();
		if ( mScenManager.getIsRefreshAnimating() )
		{
			refresh.mRotateZ = ( refresh.mRotateZ - PROGRESS_DEGREES_PER_SECOND * seconds ) % 360.0f;
			draw( mBasicProgram, cw.getProgressTexture(), -1, refresh, infos.getZ() );
		}
		else
		{
			refresh.mRotateZ = 0.0f;
			draw( mBasicProgram, cw.getRefreshTexture(), -1, refresh, infos.getZ() );
		}
	}

	/**
	 * Draws one textured quad; texture2 -1 samples the first texture twice.
	 */
	private void draw( ProgramDisplayImage program, int texture, int texture2, DisplayInfo info, float z )
	{
		if ( texture == -1 || info.alpha <= 0.0f )
		{
			return;
		}

		float[] view = mViewMatrix.mData;
		if ( info.mRotateOffsetX != 0.0f || info.mRotateOffsetY != 0.0f || info.mRotateZ != 0.0f )
		{
			view = new float[16];
			Matrix.translateM( view, 0, mViewRotateMatrix.mData, 0, info.mRotateOffsetX * mHalfWidth, info.mRotateOffsetY * mHalfHeight, 0.0f );
			Matrix.rotateM( view, 0, info.mRotateZ, 0.0f, 0.0f, 1.0f );
		}

		program.use();
		program.setProjectionMatrix( mProjectionMatrix.mData );
		program.setViewMatrix( view );
		program.predrawPositionScale( info.scaleX * mHalfWidth, info.scaleY * mHalfHeight, 1.0f );
		program.predrawPositionOffset( info.offsetX * mHalfWidth, info.offsetY * mHalfHeight, 0.0f );
		program.predrawTextureScale( info.texScaleX, info.texScaleY );
		program.predrawTextureOffset( info.texOffsetX, info.texOffsetY );
		program.predrawZ( z );
		program.predrawAlpha( info.alpha );
		program.predrawSampleDist( info.sampleDist );
		program.predrawTimedelta( mTime );
		program.predrawXdelta( 0.1f * mTime );
		program.predrawTexture( texture, texture2 == -1 ? texture : texture2 );
		program.draw();
	}
}
