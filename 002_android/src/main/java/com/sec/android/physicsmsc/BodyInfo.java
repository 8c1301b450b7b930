/*
 * BodyInfo describes one physics body: its position, angle, size, material values, static flag,
 * linear velocity and status flags. PhysicsWorldManager reads its getters when it creates the
 * matching native body. An array of these objects is passed to the native getAllBodiesInfo after
 * each world step.
 */
package com.sec.android.physicsmsc;

import android.graphics.PointF;

public class BodyInfo {
	private int id;
	private float x, y, angle;
	private float width, height;
	private float density, restitution, friction;
	private boolean isStatic;
	public float linearX, linearY;   // Velocity X, Y
	public boolean bullet, sleeping, awake;
	
	/**
	 * The default body sits at (-10, -10) with id -1, density 30, restitution 0 and friction 1,
	 * and its width and height stay 0. preparePhysicsWorld fills a new array with these defaults
	 * when the caller gives none.
	 */
	public BodyInfo(){
		x = y = -10f;
		angle = 0f;
		id = -1;
		density = 30.0f;
		restitution = 0.0f;
		friction = 1.0f;
		isStatic = false;
		linearX=linearY =0.0f;
	}

	public BodyInfo(float x, float y, float width, float height, boolean isStatic) {
		super();
		this.x = x;
		this.y = y;
		this.angle = 0f;
		this.id = -1;
		this.width = width;
		this.height = height;
		this.density = 30.0f;
		this.restitution = 0.0f;
		this.friction = 1.0f;
		this.isStatic = isStatic;
		this.linearX=this.linearY=0.0f;
		
	}

	public float getAngle() {
		return angle;
	}

	public float getDensity() {
		return density;
	}

	public float getFriction() {
		return friction;
	}

	public float getHeight() {
		return height;
	}

	public int getID() {
		return id;
	}

	/**
	 * A new PointF is built on each call, so changing it leaves this body unchanged. addBodies
	 * reads it and sets a velocity only when either part is nonzero.
	 */
	public PointF getLinearVelocity(){
		PointF returnVel = new PointF();
		returnVel.x = this.linearX;
		returnVel.y = this.linearY;
		return returnVel;
	}

	public float getRestitution() {
		return restitution;
	}

	public float getWidth() {
		return width;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public boolean isAwake() {
		return awake;
	}

	public boolean isBullet() {
		return bullet;
	}

	public boolean isSleeping() {
		return sleeping;
	}

	/**
	 * addBodies uses this flag to choose between createStaticBody and createDynamicBody.
	 */
	public boolean isStatic(){
		return isStatic;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public void setAwake(boolean awake) {
		this.awake = awake;
	}

	public void setBullet(boolean bullet) {
		this.bullet = bullet;
	}

	/**
	 * These values reach the native world only for dynamic bodies, because createStaticBody is
	 * given just position and size.
	 */
	public void setFeatures(float density, float restitution, float friction) {
		this.density = density;
		this.restitution = restitution;
		this.friction = friction;
	}

	public void setID(int id) {
		this.id = id;
	}

	public void setLinerVelocity(float newLinearX, float newLinearY){
		this.linearX = newLinearX;
		this.linearY = newLinearY;
	}
	
	public void setSleeping(boolean sleeping) {
		this.sleeping = sleeping;
	}

	public void setStatus(boolean isBullet, boolean isSleeping, boolean isAwake, boolean isFixedRotation) {
		this.bullet = isBullet;
		this.sleeping = isSleeping;
		this.awake = isAwake;
	}
	
	/**
	 * Sets id, position and angle together and leaves size and material values as they are.
	 */
	public void setValues(int id, float x, float y, float angle){
		this.id = id;
		this.x = x;
		this.y = y;
		this.angle = angle;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

}
