/*
 * Fixed ad slot sizes, each pairing a width-by-height label with its pixel dimensions and a
 * device-type code, MOBILE or TABLET.
 */
package com.sec.android.ad.info;

public enum AdSize implements AdSizeInterface {

	BANNER("320x48",320,48,MOBILE),
	
	//Tablet
	TABLET_480x60 ("480x60",480,60,TABLET),
	TABLET_728x90 ("728x90",728,90,TABLET),
	TABLET_300x250 ("300x250",300,250,TABLET);

	String size;
	int width;
	int height;
	int deviceType;
	
	private AdSize(String size, int width, int height,int deviceType) {
		this.size = size;
		this.width = width;
		this.height = height;
		this.deviceType = deviceType;
	}
	
	@Override
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
	public String getSize() {
		return size;
	}
	public int getDeviceType() {
		return deviceType;
	}
	
	/**
	 * Returns the label instead of the constant name, so TABLET_728x90 prints as 728x90.
	 */
	public String toString() {
		return size;
	}
	
}
