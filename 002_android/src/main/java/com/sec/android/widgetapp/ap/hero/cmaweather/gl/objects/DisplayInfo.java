/*
 * Mutable set of render parameters for one drawn element: position offset, scale,
 * texture-coordinate offset and scale, alpha, sampleDist, pixel size, and rotation with a rotation
 * offset. Fields are public and are written directly by the owning objects. init restores identity
 * values (offsets 0, scales 1, alpha 1, size 0), and copy takes values from another instance.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.gl.objects;

public class DisplayInfo {
	public float offsetX = 0.0f;
	public float offsetY = 0.0f;

	public float scaleX = 1.0f;
	public float scaleY = 1.0f;

	public float texOffsetX = 0.0f;
	public float texOffsetY = 0.0f;
	public float texScaleX = 1.0f;
	public float texScaleY = 1.0f;

	public float alpha = 1.0f;

	public float sampleDist = 0.0f;

	public int width = 0;
	public int height = 0;

	/**
	 * init and copy handle only mRotateZ among the three angles; mRotateX and mRotateY keep
	 * whatever value they already hold.
	 */
	public float mRotateX = 0.0f;
	public float mRotateY = 0.0f;
	public float mRotateZ = 0.0f;
	
	public float mRotateOffsetX = 0.0f;
	public float mRotateOffsetY = 0.0f;

	public DisplayInfo() {
		init();
	}

	/**
	 * Runs init before copy; baseInfo must be non-null, or copy throws NullPointerException.
	 */
	public DisplayInfo(final DisplayInfo baseInfo) {
		init();
		copy(baseInfo);
	}

	public void copy(DisplayInfo baseInfo) {
		offsetX = baseInfo.offsetX;
		offsetY = baseInfo.offsetY;

		scaleX = baseInfo.scaleX;
		scaleY = baseInfo.scaleY;

		texOffsetX = baseInfo.texOffsetX;
		texOffsetY = baseInfo.texOffsetY;
		texScaleX = baseInfo.texScaleX;
		texScaleY = baseInfo.texScaleY;

		alpha = baseInfo.alpha;

		sampleDist = baseInfo.sampleDist;

		width = baseInfo.width;
		height = baseInfo.height;

		mRotateZ = baseInfo.mRotateZ;
		
		mRotateOffsetX = baseInfo.mRotateOffsetX;
		mRotateOffsetY = baseInfo.mRotateOffsetY;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public void init() {
		offsetX = 0.0f;
		offsetY = 0.0f;

		scaleX = 1.0f;
		scaleY = 1.0f;

		texOffsetX = 0.0f;
		texOffsetY = 0.0f;
		texScaleX = 1.0f;
		texScaleY = 1.0f;

		alpha = 1.0f;

		sampleDist = 0.0f;

		width = 0;
		height = 0;

		mRotateZ = 0.0f;
		
		mRotateOffsetX = 0.0f;
		mRotateOffsetY = 0.0f;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

}
