package com.sec.android.widgetapp.ap.hero.cmaweather.gl;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.sec.android.physicsmsc.BodyInfo;
import com.sec.android.physicsmsc.PhysicsWorldManager;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

import java.util.ArrayList;

/**
 * The shake snow of the snow scene. A shake blows snow flakes up into the physics world, where
 * they fall back under gravity, and TextureManager draws them each frame with PhysicsSnowShader.
 * When the shake stops they fade out. The physics world spans -1..1 on both axes, the scene's
 * own units. Without the native physics library there is no shake snow.
 */
public class PhysicsSnowManager
{
	private static final int FLAKE_COUNT = 40;
	private static final float FLAKE_SIZE = 0.06f;
	private static final float GRAVITY = -1.5f;
	private static final float FADE_PER_SECOND = 0.5f;

	private PhysicsWorldManager mWorld = null;
	private PhysicsSnowShader mShader = null;
	private int mShaderTexture = -1;
	private float[] mGLConstants = null;
	private float mSnowAlpha = 0.0f;
	private boolean mShaking = false;

	public PhysicsSnowManager()
	{
	}

	/**
	 * Starts the physics world early, so that it is ready when the first shake comes.
	 */
	public void init( Context context, int width, int height )
	{
		mWorld = PhysicsWorldManager.getInstance();
		mWorld.setGravity( 0.0f, GRAVITY );
		if ( mWorld.isUsable() && !mWorld.isPhysicsWorldRunning() )
		{
			mWorld.preparePhysicsWorld( FLAKE_COUNT, null );
		}
	}

	/**
	 * The world is in scene units, so a new surface size changes nothing.
	 */
	public void onResize( int width, int height )
	{
	}

	public void setGLConstants( float[] glConstants )
	{
		mGLConstants = glConstants;
	}

	public float getSnowAlpha()
	{
		return mSnowAlpha;
	}

	/**
	 * Blows the flakes up from the bottom of the scene. A world not yet ready (its thread still
	 * starting) lets this shake pass.
	 */
	public void shakeStart()
	{
		mShaking = true;
		if ( mWorld == null || !mWorld.isUsable() || !mWorld.requestDestroyAllBodies( 0 ) )
		{
			SLog.d( "", "shakeStart : no physics world" );
			return;
		}

		ArrayList< BodyInfo > flakes = new ArrayList< BodyInfo >();
		for ( int i = 0; i < FLAKE_COUNT; i++ )
		{
			BodyInfo flake = new BodyInfo( ( float )( 1.8 * Math.random() ) - 0.9f, -0.9f, FLAKE_SIZE, FLAKE_SIZE, false );
			flake.setFeatures( 1.0f, 0.3f, 0.8f );
			flake.setLinerVelocity( ( float )Math.random() - 0.5f, 1.0f + ( float )( 1.5 * Math.random() ) );
			flakes.add( flake );
		}
		mWorld.requestAddBody( flakes );
		mSnowAlpha = 1.0f;
	}

	public void shakeStop()
	{
		mShaking = false;
	}

	public void destroyAllSnows()
	{
		mSnowAlpha = 0.0f;
		if ( mWorld != null && mWorld.isUsable() )
		{
			mWorld.requestDestroyAllBodies( 0 );
		}
	}

	public void onStop()
	{
		mSnowAlpha = 0.0f;
		if ( mWorld != null )
		{
			mWorld.destroyPhysicsWorld();
			mWorld = null;
		}
		mShader = null;
	}

	/**
	 * Steps the world by the frame's time and draws each flake at its body, on the background's
	 * depth. viewProjection maps scene units times halfWidth and halfHeight to the screen.
	 */
	public void draw( float[] viewProjection, float halfWidth, float halfHeight, int texture, float seconds )
	{
		if ( mSnowAlpha <= 0.0f || mWorld == null || texture == -1 )
		{
			return;
		}
		mWorld.requestPhysicsWorldStep( seconds );

		if ( mShader == null || mShaderTexture != texture )
		{
			if ( mShader != null )
			{
				GLES20.glDeleteProgram( mShader.getProgramObject() );
			}
			mShader = new PhysicsSnowShader( texture, true, FLAKE_SIZE / 2 );
			mShaderTexture = texture;
		}

		BodyInfo[] bodies = mWorld.getBodies();
		float[] mvp = new float[16];
		for ( int i = 0; i < mWorld.getlastBodiesCnt(); i++ )
		{
			Matrix.translateM( mvp, 0, viewProjection, 0, bodies[i].getX() * halfWidth, bodies[i].getY() * halfHeight, mGLConstants[9] );
			Matrix.scaleM( mvp, 0, halfHeight, halfHeight, 1.0f );
			mShader.draw( mvp, mSnowAlpha, bodies[i].getY() );
		}

		if ( !mShaking )
		{
			mSnowAlpha = Math.max( 0.0f, mSnowAlpha - FADE_PER_SECOND * seconds );
		}
	}
}
