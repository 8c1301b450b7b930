/*
 * A named drawable effect with one background transform, single background and conditions texture
 * handles, and an array of effect texture handles. It follows CityWeather's pattern of holding
 * state that a renderer reads back, with a rotate flag as extra state. All texture handles start
 * unset: the single handles start at -1, and the array starts as null until setEffectTexture
 * supplies one.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.gl.objects;

public class EffectObject {
	String mObjName;

	/**
	 * A separate type from CityWeather.DisplayInfoGroup that holds only a background transform and
	 * z, so the two groups cannot be used in place of each other.
	 */
	public static class DisplayInfoGroup {
		DisplayInfo mBackgroundInfo = new DisplayInfo();
		
		public DisplayInfoGroup() {

		}

		public DisplayInfoGroup(DisplayInfoGroup baseInfo) {
			copy(baseInfo);
		}

		/**
		 * Copies values into the existing background instance; z is copied as well.
		 */
		public void copy(DisplayInfoGroup baseInfo) {
			mBackgroundInfo.copy(baseInfo.mBackgroundInfo);

			z = baseInfo.z;
		}

		public DisplayInfo getBackgroundInfo() {
			return mBackgroundInfo;
		}

		public float getZ() {
			return z;
		}

		public void setBackgroundInfo(DisplayInfo mBackgroundInfo) {
			this.mBackgroundInfo = mBackgroundInfo;
		}

		public void setZ(float z) {
			this.z = z;
		}

		float z = 0.0f;
	}

	/**
	 * The array is kept by reference, so later changes the caller makes to it show through
	 * getEffectTexture.
	 */
	int[] mTexId_Effect;
	

	int mResId = -1;
	boolean mIsRotate = false;

	DisplayInfoGroup mDisplayInfos = new DisplayInfoGroup();

	int mBackgroundTexture = -1;
	int mConditionsTextTexture = -1;

	/**
	 * resetAlphas sets an alpha the new DisplayInfo already holds, and mIsRotate is already false,
	 * so both statements keep the defaults.
	 */
	public EffectObject(String name) {
		mObjName = name;
		resetAlphas();
		mIsRotate = false;
		

	}


	public int getBackgroundTexture() {
		return mBackgroundTexture;
	}

	public int getConditionsTextTexture() {
		return mConditionsTextTexture;
	}


	public DisplayInfoGroup getDisplayInfos() {
		return mDisplayInfos;
	}
	
	/**
	 * num must index the stored array. Before setEffectTexture is called the array is null and
	 * this throws NullPointerException; an index outside the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int getEffectTexture(int num) {
		return mTexId_Effect[num];
	}

	public int getResId() {
		return mResId;
	}


	public boolean isRotate() {
		return mIsRotate;
	}

	/**
	 * Resets only alpha here, unlike CityWeather.resetAlphas, which also resets the texture
	 * transform.
	 */
	public void resetAlphas() {
		mDisplayInfos.getBackgroundInfo().alpha = 1f;
	}

	public void resetBackgroundDisplayInfo() {
		DisplayInfo info = mDisplayInfos.getBackgroundInfo();
		info.offsetX = 0.0f;
		info.offsetY = 0.0f;
		info.scaleX = 1.0f;
		info.scaleY = 1.0f;
		info.texOffsetX = 0.0f;
		info.texOffsetY = 0.0f;
		info.texScaleX = 1.0f;
		info.texScaleY = 1.0f;
		info.sampleDist = 0.0f;
	}

	public void setBackgroundTexture(int texId) {
		mBackgroundTexture = texId;
	}

	public void setConditionsTextTexture(int ct) {
		mConditionsTextTexture = ct;
	}

	public void setDisplayInfos(DisplayInfoGroup infos) {
		mDisplayInfos = infos;
	}

	public void setEffectTexture(int[] texId) {
		mTexId_Effect = texId;
	}

	public void setIsRotate(boolean isRotate) {
		mIsRotate = isRotate;
	}

	/**
	 * Writes the background position directly; there is no other element to keep in step.
	 */
	public void setOffsetX(float x) {
		mDisplayInfos.getBackgroundInfo().offsetX = x;
	}

	public void setOffsetY(float y) {
		mDisplayInfos.getBackgroundInfo().offsetY = y;
	}

	public void setResId(int r) {
		mResId = r;
	}

	public void setSampleDist(float dist) {
		mDisplayInfos.getBackgroundInfo().sampleDist = dist;
	}

}
