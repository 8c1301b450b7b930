/*
 * Builds and sends the ad SDK's HTTP requests: an ad request whose URL query carries device,
 * locale, carrier, profile and location fields, impression and click beacons, a download-complete
 * ping, and a click resolution that follows redirects by hand. requestAd is the entry point and
 * dispatches on a mode constant to the private request methods, while requestDownloadComplete is
 * called directly. requestAD stores the device user agent in the static mUserAgent, and the
 * beacon, download and click requests then send it, so until an ad request has run they send an
 * empty User-Agent. mAdActivityState is flipped by the TimerListener callbacks, and a stop makes
 * an ad request throw before it connects or before its body is parsed.
 */
package com.sec.android.ad;

import android.os.Build;

import com.sec.android.ad.config.AdConfig;
import com.sec.android.ad.info.AdInfo;
import com.sec.android.ad.info.DeviceInfo;
import com.sec.android.ad.targeting.UserProfile;
import com.sec.android.ad.util.Encoding;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

public final class ConnectionManager {
	private static final String TAG = "SamsungAdHub";
	/**
	 * Sent as the sdk query parameter of every ad request.
	 */
	private final String sdkVer = "adhub_v2.5.3";
    private final boolean DEBUG = false;
    
    /**
     * The request methods return AD_RECEIVED on success and report failure by throwing. AD_FAILED
     * is returned only for an unknown mode or for a beacon with no impression URL.
     */
    protected static final int AD_RECEIVED		 	= 1;
    protected static final int AD_FAILED			= 2;
    protected static final int AD_FAIL_STOP 		= 3;
    protected static final int AD_TIMER_STOP		= 5;
    
    /**
     * Modes dispatched by requestAd. AD_MODE_CREATIVE has no case there, so it falls to the
     * default and yields AD_FAILED.
     */
    protected static final int AD_MODE_GETXML	 	= 1;
    public static final int AD_MODE_CLICK			= 2;
    protected static final int AD_MODE_CREATIVE	 	= 3;
    
    public static final int AD_MODE_BEACON	 		= 6;
    public static final int AD_MODE_BEACON_CLICK	= 7;

    /**
     * Both values are in milliseconds, so each is 7 seconds. requestClick sets only the connect
     * timeout.
     */
    private static final int CONNECTION_TIMEOUT	= 7000;
    private static final int READ_TIMEOUT		= 7000;
    
    private final DeviceInfo mDeviceInfo;
    private TimerListener mTimerListener;
    
    /**
     * Written by TimerListener.onStart and onStop and read by requestAD before connecting and
     * again after a 200 response, so a stop between those points throws AdException instead of
     * parsing the body.
     */
    private boolean mAdActivityState = true;
    private static final boolean AD_STATE_STARTED = true;
    private static final boolean AD_STATE_STOPPED = false;
    
    /**
     * Static, so the value set by one instance's requestAD is also sent by every other instance's
     * beacon, download and click requests.
     */
    private static String mUserAgent = "";
    
    public ConnectionManager(DeviceInfo deviceInfo) {
    	// setFollowRedirects is a JVM-wide static flag. requestClick turns it off while resolving
    	// a click and turns it back on when it finishes.
    	HttpURLConnection.setFollowRedirects(true);
    	mDeviceInfo = deviceInfo;
    }
    
    /**
     * Returns the chosen request's result. Network and HTTP failures surface as exceptions from
     * the called method, not as a return value.
     */
    public int requestAd(int mode, AdInfo adInfo) throws Exception {
        int res = AD_FAILED;
        switch(mode) {
        	case AD_MODE_GETXML:
        		res = requestAD(adInfo);
        		break;
        	case AD_MODE_CLICK:
        		res = requestClick(adInfo);
        		break;
        	case AD_MODE_BEACON:
        		// Both the gateway and the direct impression URL are pinged when present, gateway
        		// first. res keeps the last result and stays AD_FAILED if both are null or empty.
        		// If the gateway ping throws, the direct one is not sent.
        		String imp = null;
	        	if(adInfo.getImpUrlGW() != null && !"".equals(adInfo.getImpUrlGW())) {
	        		imp = adInfo.getImpUrlGW();
		        	res = requestBeacon(adInfo, imp);
	        	}
	        	if(adInfo.getImpUrl() != null && !"".equals(adInfo.getImpUrl())) {
	        		imp = adInfo.getImpUrl();
		        	res = requestBeacon(adInfo, imp);
	        	}
        		break;
        	case AD_MODE_BEACON_CLICK:
        		// When rdUrl is set, the click URL is appended to it unchanged, so rdUrl "A" and
        		// clickUrl "B" give "AB". No separator or encoding is added here.
        		StringBuilder sb_click = null;
        		if(adInfo.getRdUrl() != null && !"".equals(adInfo.getRdUrl())) {
        			sb_click = new StringBuilder(adInfo.getRdUrl());
		        	sb_click.append(adInfo.getClickUrl());	
        		} else {
		        	sb_click = new StringBuilder(adInfo.getClickUrl());
        		}
	        	res = requestBeacon(adInfo, sb_click.toString());
        		break;
        	default:
        		res = AD_FAILED;
        		break;
        }

        return res;
    }

    /**
     * Builds the ad request URL from the configured server URL plus a query in which every value
     * goes through Encoding.encodingUTF8. The server URL must not already contain a query, since
     * "?id=" is appended directly. id through md are appended on every call. scr, mcc, mnc, the
     * profile fields, gps and geoc are added only when non-null and non-empty, and lt only for the
     * emulator product.
     */
    private String setParams(AdInfo adInfo) {
    	String addr = AdConfig.mAdServer.getUrl();
    	StringBuilder sb = new StringBuilder(addr);
        String params = "?id=" + Encoding.encodingUTF8(mDeviceInfo.getInventoryId());
        sb.append(params);
        params = "&s=" + Encoding.encodingUTF8(adInfo.getAdSize().getSize());
        sb.append(params);
        params = "&dt=" + Encoding.encodingUTF8("01");
        sb.append(params);
        params = "&did=" + Encoding.encodingUTF8(mDeviceInfo.getUniqueId());
        sb.append(params);
        
        params = "&pv=" + Encoding.encodingUTF8(mDeviceInfo.getPlatformVersion());
        sb.append(params);
        
        params = "&sdk=" + Encoding.encodingUTF8(sdkVer); 
        sb.append(params);
        
        params = "&pt=" + Encoding.encodingUTF8("02"); 
        sb.append(params);
        
        // Milliseconds since the epoch at the moment the URL is built, so two calls almost never
        // produce the same URL.
        params = "&ts=" + Encoding.encodingUTF8(Long.toString(Calendar.getInstance().getTimeInMillis())); // AD request time
        sb.append(params);
        // A null time zone is sent as "-", so the tz parameter is present in every request.
        params = "&tz=" + 
        		Encoding.encodingUTF8(
        				(mDeviceInfo.getLocaleInfo().getTimeZone() == null) ? "-" : mDeviceInfo.getLocaleInfo().getTimeZone()
        			);  // Time zone
        
        sb.append(params);
        params = "&coc=" + Encoding.encodingUTF8(mDeviceInfo.getLocaleInfo().getCountry()); // country
        sb.append(params);
        params = "&lnc=" + Encoding.encodingUTF8(mDeviceInfo.getLocaleInfo().getLanguage()); // language
        sb.append(params);
        
        // Placeholder build values are sent as "-": a manufacturer of "unknown" in any case, and
        // the model "google_sdk".
        params = "&mf=" + Encoding.encodingUTF8(Build.MANUFACTURER.equalsIgnoreCase("unknown") ? "-" : Build.MANUFACTURER); 
        sb.append(params);
        
        params = "&md=" + Encoding.encodingUTF8(Build.MODEL.equalsIgnoreCase("google_sdk") ? "-" : Build.MODEL); 
        sb.append(params);
        
        String scr = mDeviceInfo.getScr();
        
        if(scr != null && !"".equals(scr)) {
        	params = "&scr=" + Encoding.encodingUTF8(scr);
        	sb.append(params);       	
        }      
        
        String mcc = mDeviceInfo.getLocaleInfo().getMCC();  
        
        if(mcc != null && !"".equalsIgnoreCase(mcc)) {
        	params = "&mcc=" + Encoding.encodingUTF8(mcc);
        	sb.append(params);       	
        }
        
        String mnc = mDeviceInfo.getLocaleInfo().getMNC();
        
        if(mnc != null && !"".equalsIgnoreCase(mnc)) {
        	params = "&mnc=" + Encoding.encodingUTF8(mnc);
        	sb.append(params);       	
        }
        
       // The same builder is appended to and returned, so reassigning sb keeps the same object.
       if(mDeviceInfo.getUserProfile() != null) {
        	sb = setUserProfile(sb, mDeviceInfo.getUserProfile());
        }

        String loc = mDeviceInfo.getLocation();
        if(loc != null && !"".equals(loc)) {
        	params = "&gps=" + Encoding.encodingUTF8(loc);
        	sb.append(params);       	
        }
        
        String geoc = mDeviceInfo.getGeoCoder();
        if(geoc != null && !"".equals(geoc)) {
        	params = "&geoc=" + Encoding.encodingUTF8(geoc);
        	sb.append(params);       	
        }
        
        // mark requests from the emulator as test traffic
        if("google_sdk".equalsIgnoreCase(Build.PRODUCT)) {
        	params = "&lt=" + Encoding.encodingUTF8("test");
        	sb.append(params);  
        }        
        return sb.toString();
    }
	
    /**
     * Appends gender and interests when non-empty, and age unless it is -1, which the code treats
     * as unset. For example, age 30 adds "&age=30".
     */
    private StringBuilder setUserProfile(StringBuilder sb, UserProfile profile) throws NullPointerException {	    	
    	String params;
    	String temp = profile.getGender(); 
    	if(temp != null && !"".equals(temp)) {
    		params = "&gender=" + Encoding.encodingUTF8(temp);
    		sb.append(params);
    	}
    	int temp_n = profile.getAge();
    	if(temp_n != -1) {
    		params = "&age=" + Encoding.encodingUTF8(Integer.toString(temp_n));
    		sb.append(params);
    	}
    	
    	temp = profile.getInterests();
    	if(temp != null && !"".equals(temp)) {
    		params = "&interests=" + Encoding.encodingUTF8(temp);
    		sb.append(params);
    	}
       
		return sb;
	}
    
    /**
     * Performs the ad GET and fills adInfo from the XML body. A 400, 401, 404 or 500 status goes
     * to parsingErrorStream, which throws in every case, so the final return is reached only after
     * a 200 response. It returns AD_RECEIVED even when parsing returned early on an unreadable
     * body.
     */
    private int requestAD(AdInfo adInfo) throws Exception {
    	// Refreshed on every ad request so the later beacon, click and download requests send the
    	// current user agent.
    	mUserAgent = mDeviceInfo.getUserAgent();
    	
    	// Checked before the URL is built so a stopped view makes no network call.
    	if(!mAdActivityState) {
    		throw new AdException(null, "connection stopped");
    	}
    	
    	HttpURLConnection conn = null;
		try {
			String addr = setParams(adInfo);
		    URL url = new URL(addr);
		    conn = (HttpURLConnection) url.openConnection();
		    if(conn == null)
		    	throw new AdException(null, "conntection failed");
		    
		    // Timeouts and headers must be set before getResponseCode, which opens the connection
		    // and sends the request.
		    conn.setConnectTimeout(CONNECTION_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");
			conn.setRequestProperty("User-Agent", mUserAgent);
			
			// -1 is what getResponseCode returns when no status code can be read from the
			// response.
			int responseCode = conn.getResponseCode();
			switch(responseCode) {
				case HttpURLConnection.HTTP_OK:
					if(!mAdActivityState) {
						throw new AdException(null, "connection stopped");
					}
					XmlDomParser.parsing(conn.getInputStream(), adInfo);
					break;
					
				case -1:
					throw new AdException(null, "network is unreachable");
					
				case HttpURLConnection.HTTP_BAD_REQUEST:
				case HttpURLConnection.HTTP_UNAUTHORIZED:
				case HttpURLConnection.HTTP_NOT_FOUND:
				case HttpURLConnection.HTTP_INTERNAL_ERROR:
					XmlDomParser.parsingErrorStream(conn.getErrorStream(), responseCode);
					break;
					
				// Any other status throws an exception carrying the code and the server's message.
				default:
					throw new AdException("Http response code: " + responseCode, conn.getResponseMessage());
			} 
		} finally {
			// Disconnecting in finally releases the connection on success and on every exception
			// path.
			if(conn != null) {
				conn.disconnect();
			}
		}
		
		return AD_RECEIVED;
	}
    
    /**
     * Sends a GET to the beacon URL after Encoding.encodingUTF8Parameter rewrites it. Any status
     * other than 200 throws, and the response body is never read.
     */
    private int requestBeacon(AdInfo adInfo, String urlBeacon) throws Exception {
    	HttpURLConnection conn = null;
		try {
			String addr = null;
			
			addr = Encoding.encodingUTF8Parameter(urlBeacon);
		    
		    URL url = new URL(addr);		    
		    conn = (HttpURLConnection) url.openConnection();
		    if(conn == null)
				throw new AdException(null, "conntection failed");
			
			conn.setRequestProperty("User-Agent", mUserAgent);
			conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");
		    conn.setConnectTimeout(CONNECTION_TIMEOUT);
		    conn.setReadTimeout(READ_TIMEOUT);
	    	
	    	if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
	    		
	    	} else {
				throw new AdException("Impression Response Code: " + 
						Integer.toString(conn.getResponseCode()), conn.getResponseMessage());
	    	}
		} finally {
			if(conn != null) {
				conn.disconnect();
			}
		}
		return AD_RECEIVED;
	}

	/**
	 * Appends the device unique id as duid, so downURL must already contain a query because only
	 * "&duid=" is added. It then pings the URL and returns the status code, which can only be 200
	 * because any other code throws.
	 */
	public int requestDownloadComplete(String downURL) throws Exception {
    	HttpURLConnection conn = null;
		try {
			String addr = null;
			
			downURL = downURL + "&duid=" + Encoding.encodingUTF8(mDeviceInfo.getUniqueId());
			
			addr = Encoding.encodingUTF8Parameter(downURL);
		    
		    URL url = new URL(addr);
		    
		    conn = (HttpURLConnection) url.openConnection();
		    
		    if(conn == null)
				throw new AdException(null, "download tracking conntection failed");

			conn.setRequestProperty("User-Agent", mUserAgent);
			conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");
		    
		    conn.setConnectTimeout(CONNECTION_TIMEOUT);
		    conn.setReadTimeout(READ_TIMEOUT);
	    	
	    	if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
	    	} else {
				throw new AdException("Impression Response Code: " + 
						Integer.toString(conn.getResponseCode()), conn.getResponseMessage());
	    	}
			return conn.getResponseCode();
		} finally {
			if(conn != null) {
				conn.disconnect();
			}
		}
	}
    
	/**
	 * Resolves the landing URL of a click and stores it through setTargetClickUrl instead of
	 * returning it. With automatic redirects off, each 301 or 302 is handled here, and at most 7
	 * requests are made. For example, a URL that answers 302 twice and then 200 makes three
	 * requests and stores the third response's Location header or else its URL.
	 */
	private int requestClick(AdInfo adInfo) throws Exception {
    	HttpURLConnection.setFollowRedirects(false);
    	HttpURLConnection con = null;
    	URL url = null;
		try {
			String addr = null;
			StringBuilder sb_click;
			// Built the same way as for AD_MODE_BEACON_CLICK, so the click beacon and the click
			// resolution start from the same URL.
			if(adInfo.getRdUrl() != null && !"".equals(adInfo.getRdUrl())) {
				sb_click = new StringBuilder(adInfo.getRdUrl());
	        	sb_click.append(adInfo.getClickUrl());	
			} else {
	        	sb_click = new StringBuilder(adInfo.getClickUrl());
			}
			
	        addr = sb_click.toString();
		    
	        url = new URL(addr);
	        // creidrectCnt counts the requests made, and creidrectFlag tells the loop to request
	        // url again after a redirect.
	        int creidrectCnt = 0;
	        boolean creidrectFlag = false;
	        // follow redirects by hand, at most 7 hops
	        do {
		        con = (HttpURLConnection) url.openConnection();
		        con.setRequestProperty("User-Agent", mUserAgent);
		        con.setRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");
		        if(con instanceof HttpURLConnection) {
			        con.setConnectTimeout(CONNECTION_TIMEOUT);
			        switch(con.getResponseCode()) {
		        		case HttpURLConnection.HTTP_OK:
		                    creidrectFlag = false;
		        			// With redirects off, getURL is the URL just requested. It becomes the
		        			// target when the 200 response has no Location header.
		        			URL baseUrl = con.getURL();
			                String locationUrl = con.getHeaderField("Location");
			                if(locationUrl != null && !"".equalsIgnoreCase(locationUrl)) {
			                	adInfo.setTargetClickUrl(locationUrl);
			                } else {
			                	adInfo.setTargetClickUrl(baseUrl.toString());
			                }
			                break;
			                
			            case HttpURLConnection.HTTP_MOVED_PERM:
			            case HttpURLConnection.HTTP_MOVED_TEMP:
		                    // get redirect url from "location" header field
			            	baseUrl = con.getURL();
			            	locationUrl = con.getHeaderField("Location");
		                    creidrectFlag = true;
			                // A Location that does not start with http in any case is stored as
			                // the target as is and ends the loop without another request.
			                if(!locationUrl.toLowerCase().startsWith("http") && !locationUrl.toLowerCase().startsWith("https")) {
						        adInfo.setTargetClickUrl(locationUrl);
						        creidrectFlag = false;
						        break;
					        }
		                    // The next iteration requests this URL.
		                    url = new URL(baseUrl, locationUrl);
			            	break;
			                
			            default:
			            	creidrectFlag = false;
		                    throw new AdException("", "unknown adaction");
		                    
		        	}
	        	    // Each handled response's connection is closed and nulled, so the finally
	        	    // block only disconnects a connection left open by an exception.
	        	    con.disconnect();
	        	    con = null;
	        	    ++creidrectCnt;
		        }
		        // Stops the loop after the seventh request even if the last response was a
		        // redirect.
		        if(creidrectCnt >= 7) {
		        	creidrectFlag = false;
			    }
	        } while(creidrectFlag);
		} finally {
			if(con != null) {
				con.disconnect();
				con = null;
			}
			// Runs on success and on exceptions, so the JVM-wide flag is back on whichever way the
			// method exits.
			HttpURLConnection.setFollowRedirects(true);
			
		}
		return AD_RECEIVED;
    }

	/**
	 * Created lazily once per manager, so repeated calls return the same listener bound to this
	 * manager's mAdActivityState.
	 */
	protected TimerListener getTimerListener() {
		if(mTimerListener == null) {
			mTimerListener = new TimerListener();
		}
		return mTimerListener;
	}

	/**
	 * Inner class, so its callbacks write the enclosing manager's flag that requestAD reads.
	 */
	private class TimerListener implements AdHubView.TimerListener {
		@Override
		public void onStop() {
			mAdActivityState = AD_STATE_STOPPED;
		}
		
		@Override
		public void onStart() {
			mAdActivityState = AD_STATE_STARTED;
		}
	}
}
