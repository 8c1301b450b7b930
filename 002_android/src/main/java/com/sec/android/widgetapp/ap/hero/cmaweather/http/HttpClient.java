/*
 * Callback contract for an HTTP result: caller's position, status code or -1, status line and body
 * text.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.http;

public interface HttpClient {
	public void onReceive(int position, int returnCode, String strStatus, String strResult);
	
}
