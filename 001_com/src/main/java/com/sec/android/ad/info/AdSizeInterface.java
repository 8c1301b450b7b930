/*
 * Contract for ad sizes, with device-type codes MOBILE and TABLET, and DEFAULT equal to MOBILE.
 */
package com.sec.android.ad.info;

public interface AdSizeInterface {
	int MOBILE = 1;
	int TABLET = 2;
	int DEFAULT = 1;
	
	public int getWidth();
	public int getHeight();
	public int getDeviceType();
	public String getSize();
	
	public String toString();
}
