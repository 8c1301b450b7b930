/*
 * Gates Android logcat output behind two switches and sends it to one of five Log priorities. Each
 * level has a pair of static methods: one always uses the class default tag, and the other takes a
 * caller tag and falls back to the default when that tag is null or empty. A line is written only
 * when the caller's flag and the global AdConfig.debug flag are both true and the message is
 * non-null and non-empty; otherwise the call does nothing. No state is kept between calls.
 */
package com.sec.android.ad.util;

import android.util.Log;

import com.sec.android.ad.config.AdConfig;

public final class LogPrint {
	/**
	 * Tag used whenever no usable caller tag is given, so all default-tagged output from every
	 * level shares one logcat filter.
	 */
	private static final String TAG = "SamsungAdHub";
	
	public static void verbose(final boolean DEBUG, String message) {
		String szFilter = null;
		
		// All four checks must pass; for example verbose(true, null) writes nothing, and so does
		// any call while AdConfig.debug is false.
		if( DEBUG == true && AdConfig.debug == true && message != null && !"".equals(message) )
		{
			szFilter = TAG;
			Log.v(szFilter, message);
		}
	}
	
	public static void verbose(final boolean DEBUG, String TAG_FILTER, String message) {
		String szFilter = null;
		
		if( DEBUG == true && AdConfig.debug == true )
		{
			// A null or empty tag is replaced by the default rather than passed to Log, so
			// verbose(true, "", "x") logs "x" under the default tag.
			if( TAG_FILTER != null && !"".equals(TAG_FILTER) )
			{
				szFilter = TAG_FILTER;
			}
			else
			{
				szFilter = TAG;
			}
			
			// The message is checked only after the tag is chosen; a null or empty message still
			// writes nothing.
			if( message != null && !"".equals(message) )
			{
				Log.v(szFilter, message);
			}
		}
	}
	
	public static void debug(final boolean DEBUG, String message) {
		String szFilter = null;
		
		if( DEBUG == true && AdConfig.debug == true && message != null && !"".equals(message) )
		{
			szFilter = TAG;
			Log.d(szFilter, message);
		}
	}
	
	public static void debug(final boolean DEBUG, String TAG_FILTER, String message) {
		String szFilter = null;
		
		if( DEBUG == true && AdConfig.debug == true )
		{
			if( TAG_FILTER != null && !"".equals(TAG_FILTER) )
			{
				szFilter = TAG_FILTER;
			}
			else
			{
				szFilter = TAG;
			}
			
			if( message != null && !"".equals(message) )
			{
				Log.d(szFilter, message);
			}
		}
	}
	
	public static void info(final boolean DEBUG, String message) {
		String szFilter = null;
		
		if( DEBUG == true && AdConfig.debug == true && message != null && !"".equals(message) )
		{
			szFilter = TAG;
			Log.i(szFilter, message);
		}
	}
	
	public static void info(final boolean DEBUG, String TAG_FILTER, String message) {
		String szFilter = null;
		
		if( DEBUG == true && AdConfig.debug == true )
		{
			if( TAG_FILTER != null && !"".equals(TAG_FILTER) )
			{
				szFilter = TAG_FILTER;
			}
			else
			{
				szFilter = TAG;
			}
			
			if( message != null && !"".equals(message) )
			{
				Log.i(szFilter, message);
			}
		}
	}
	
	public static void warn(final boolean DEBUG, String message) {
		String szFilter = null;
		
		if( DEBUG == true && AdConfig.debug == true && message != null && !"".equals(message) )
		{
			szFilter = TAG;
			Log.w(szFilter, message);
		}
	}
	
	public static void warn(final boolean DEBUG, String TAG_FILTER, String message) {
		String szFilter = null;
		
		if( DEBUG == true && AdConfig.debug == true )
		{
			if( TAG_FILTER != null && !"".equals(TAG_FILTER) )
			{
				szFilter = TAG_FILTER;
			}
			else
			{
				szFilter = TAG;
			}
			
			if( message != null && !"".equals(message) )
			{
				Log.w(szFilter, message);
			}
		}
	}
	
	public static void error(final boolean DEBUG, String message) {
		String szFilter = null;
		
		if( DEBUG == true && AdConfig.debug == true && message != null && !"".equals(message) )
		{
			szFilter = TAG;
			Log.e(szFilter, message);
		}
	}
	
	/**
	 * Error-level output passes the same gates as the other levels, so errors are also hidden
	 * whenever either debug flag is false.
	 */
	public static void error(final boolean DEBUG, String TAG_FILTER, String message) {
		String szFilter = null;
		
		if( DEBUG == true && AdConfig.debug == true )
		{
			if( TAG_FILTER != null && !"".equals(TAG_FILTER) )
			{
				szFilter = TAG_FILTER;
			}
			else
			{
				szFilter = TAG;
			}
			
			if( message != null && !"".equals(message) )
			{
				Log.e(szFilter, message);
			}
		}
	}
}
