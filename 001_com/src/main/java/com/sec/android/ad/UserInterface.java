/*
 * Declares how a caller supplies targeting data: a user profile, geocoding, and a location with an
 * optional radius.
 */
package com.sec.android.ad;

import com.sec.android.ad.targeting.UserProfile;

public interface UserInterface {

	public void setUserProfile(UserProfile userProfile);
	
	public void setGeoCoder();
	
	public void setLocation(double latitude, double longitude);
	
	public void setLocation(double latitude, double longitude, double radius);	
}
