/*
 * Carries a request's response between threads and receives its result. AdvancedHttpClient calls
 * setResponse before processResult reads getResponse. Both onReceive overloads do nothing, so
 * subclasses override the one that matches whether a stamp is used.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.http;

import org.apache.http.HttpResponse;

public class HttpResponseHandler implements HttpClient {
	private HttpResponse response;
	
	public HttpResponseHandler() {
	}
	
	public HttpResponse getResponse() {
		return response;
	}
	
	public void setResponse(HttpResponse response) {
		this.response = response;
	}
	
	public void onReceive(int position, int returnCode, String strStatus, String strResult) {
	}

	public void onReceive(int position, int returnCode, String strStatus, String strResult, long stamp) {
	}


}
