package com.sec.android.physicsmsc;

import android.util.Log;

/**
 * JNI wrapper around the physicsmsc_c library. Native methods work only after the constructor has
 * loaded it.
 */
public class PhysicsmscControler {

	/**
	 * Static, so once any instance loads the library, isUsable returns true for every instance.
	 */
	private static boolean isLoaded = false;
	public PhysicsmscControler(){
		try {
			System.loadLibrary("physicsmsc_c");
		} catch (Exception | UnsatisfiedLinkError e) {
			Log.d("elsein", "loadLibrary physicsmsc failed");
			e.printStackTrace();
			return;
		}
		Log.d("elsein", "loadLibrary physicsmsc success");
		isLoaded = true;
	}
	
	public boolean isUsable(){
		return isLoaded;
	}
	
	/**
	 * Initialize Physics World
	 * @param pGravity_x - Amount of World Gravity on X Axis
	 * @param pGravity_y - Amount of World Gravity on Y Axis
	 */
	public native void createWorld(float pGravity_x, float pGravity_y);
	
	/**
	 * Create Static Body
	 * @param pBody_x - Body position X
	 * @param pBody_y - Body position Y
	 * @param pBodyWidth - Body width
	 * @param pBodyHeight - Body height
	 */
	public native int createStaticBody(float pBody_x, float pBody_y, float pBodyWidth, float pBodyHeight);
	
	/**
	 * Create Dynamic Body
	 * @param pBodyX - Body position X
	 * @param pBodyY - Body position Y
	 * @param pBodyWidth - Body width
	 * @param pBodyHeight - Body height
	 * @param pBodyDensity - Body density
	 * @param pBodyRestitution - Body restitution
	 * @param pBodyFriction - Body friction
	 */
	public native int createDynamicBody(float pBodyX, float pBodyY, 
			float pBodyWidth, float pBodyHeight, 
			float pBodyDensity, float pBodyRestitution, 
			float pBodyFriction);

	public native int createCircle(float pBodyX, float pBodyY, float pBodyRadius , float pBodyDensity, float pBodyRestitution);

	/**
	 * Set Gravity
	 * @param pX - Gravity on X Axis
	 * @param pY - Gravity on Y Axis
	 */
	public native void setGravity(float pX, float pY);

	/**
	 * Destroy all Bodies
	 * @param how_many 
	 * 			0 = all
	 */
	public native void destroyAllBodies(int how_many);
	
	/**
	 * Destroy Body
	 * @param pBody_id - Body id 
	 */
	public native void destroyBody(int pBody_id);

	/**
	 * Update Physics World. Call this function frequently.
	 * @param pStep - step value
	 * @param pVeloIter - Velocity iteration count
	 * @param pPosIter - Position iteration count
	 */
	public native void step(float pStep, int pVeloIter, int pPosIter);
	
	/**
	 * Get Body Information
	 * @param bodyID - ID of the Body. 
	 */
	native public BodyInfo getBodyInfo(BodyInfo bodyIndex, int bodyID);
	
	/**
	 * Returns a body count. The caller passes its own limit, and PhysicsWorldHandler stores the
	 * result in lastBodiesCnt.
	 */
	public native int getAllBodiesInfo(BodyInfo[] sharedArray, int max_body_cnt);
	
	public native void getCollisions(collisionIdKeeper collisionKeeper, int boundaryDetectMode);

	public native BodyInfo getLinerVelocity(BodyInfo bodyIndex, int bodyID);

	public native BodyInfo getStatus(BodyInfo bodyIndex, int bodyID);
	
	public native void setBodyAngularVelocity(int bodyID, float angularVelocity);

	/**
	 * bodyID is the value returned by createDynamicBody or createStaticBody, as addBodies uses it.
	 */
	public native void setBodyLinearVelocity(int bodyID, float linearVelocityX, float linearVelocityY);

	public native void setBodyXForm(int bodyID, float posX, float poxY, float angle);

}
