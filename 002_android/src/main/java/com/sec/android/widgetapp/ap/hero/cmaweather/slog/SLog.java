/*
 * Static logging helper over android.util.Log that filters by the level in log_on, strips package
 * names from the text and prefixes each line with the calling file's capital letters and line
 * number. Long messages are split into chunks of BUF_MAXLENGTH characters. setContext should run
 * first: it loads the level from shared preferences and sets TAG_APP, and until then package-name
 * stripping is skipped and the default tag is used. The v, d, i, w and e wrappers all reach the
 * four-argument println exactly one frame above the caller, which the stack lookup depends on.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.slog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

public class SLog 
{
	static final String TAG = "comsamsunglog";
	static final String BUF_HEADER = "[Cmaweather J]>>> ";
	static final int BUF_MAXLENGTH = 128;
	
	public static final int LOG_LEVEL_LOW = 0;
	public static final int LOG_LEVEL_MID = 1;
	public static final int LOG_LEVEL_HIGH = 2;
	/**
	 * Level rule: LOG_LEVEL_HIGH suppresses all output, LOG_LEVEL_MID passes only ERROR and DEBUG,
	 * and any other value passes everything; setContext may overwrite it from preferences.
	 */
	public static int log_on = LOG_LEVEL_MID;
	
	public static final String PREFS_SLOG = "prefs_slog";
	public static final String SLOG_ON = "slog_on";
	
	static final boolean bForceTag = true;
	static String TAG_APP = "com.samsung.app";
	
	public static Context appContext = null;
	
	public static int println(int priority, String msg) {
        return println(priority, null, msg, false);
    }
	
	public static int println(int priority, String tag, String msg, boolean bForce) {
		
		
		// Returning 0 here means a filtered message reports zero characters written.
		if (log_on == LOG_LEVEL_HIGH) {
			return 0;
		}
		else if (log_on == LOG_LEVEL_MID) {
			if (!(priority == Log.ERROR || priority == Log.DEBUG)) {
				return 0;
			}
		}
		
		String s = null;
        int r = 0;
        if (appContext != null) {
        	// Removes the app's own package name wherever it appears in the text; a null msg
        	// throws here or at the replace calls below.
        	msg = msg.replace(appContext.getPackageName(), "");
        }
        
        if (!bForce) {
	        // Without force, dots are stripped too, so "x.y" logs as "xy"; the forced path keeps
	        // dots.
	        String mtag = msg.replace("com.sec.android", "");
	        mtag = mtag.replace(".", "");
	        s = mtag;
        }
        else {
        	s = msg.replace("com.sec.android", "");
        }
        
        r = s.length();
        // The caller's tag argument is ignored; every line goes out under TAG_APP.
        tag = TAG_APP;
        
        // stacks[2] is the caller of the public logging method
        StackTraceElement stacks[] = new Exception().getStackTrace();
        // Index 0 is this method and index 1 the wrapper, so index 2 is the code that asked to
        // log.
        String filename = stacks[2].getFileName().toString();
        StringBuilder fileAbbr = new StringBuilder();
        // Keeps only capital letters, so "DispatchKeyRelativeLayout.java" becomes "DKRL".
        for (int i = 0; i < filename.length(); i++) {
        	if (Character.isUpperCase(filename.charAt(i))) {
        		fileAbbr.append(filename.charAt(i));
        	}
        }
        
        String printheader = "";
        
        printheader = BUF_HEADER + fileAbbr.toString() + ":" + stacks[2].getLineNumber();
        
        int cnt = 0;
        // A 300-character message logs chunks at offsets 0, 128 and 256 with counters 0, 1 and 2,
        // the last holding 44 characters; an empty message logs nothing.
        for (int i = 0; i < r; ) {
        	Log.println(priority, tag, printheader + " [" + String.valueOf(cnt) + ":" + String.valueOf(i) + "] " + s.substring(i, i + Math.min(r - i, BUF_MAXLENGTH)));
        	i += BUF_MAXLENGTH;
        	cnt += 1;
        }
        
        // Returns the length after stripping, not the number of lines written.
        return r;
    }
	
	public static void setContext(Context context) {
		appContext = context;
		
		SharedPreferences prefs = appContext.getSharedPreferences(PREFS_SLOG, Context.MODE_PRIVATE);
        // Keeps the current level when no value has been stored under SLOG_ON.
        log_on = prefs.getInt(SLOG_ON, log_on);
        
        PackageManager pm = appContext.getPackageManager();
        try {
        	PackageInfo pkInfo = pm.getPackageInfo(appContext.getPackageName(), 0);
        	Log.d(TAG, "[Cmaweather J]>>> ==============================================================================================");
        	Log.d(TAG, "[Cmaweather J]>>> " + pkInfo.packageName.replace("com.sec.android", "").replace(".", "") + " [Version : " + pkInfo.versionName.replace(".", "") + "]" + " [ " + pkInfo.versionCode + " ] ");
        	
        	String patterns[] = pkInfo.packageName.split("[.]");
        	// Uses the last dot-separated segment, so a package "a.b.weather" sets the tag to
        	// "weather".
        	TAG_APP = patterns[patterns.length-1];

        	Log.d(TAG, "[Cmaweather J]>>> Header set to : ===> \"" + TAG_APP + "\" <===");
        	Log.d(TAG, "[Cmaweather J]>>> ==============================================================================================");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static int v(String tag, String msg) {
        return println(Log.VERBOSE, tag, msg, false);
    }
	
	public static int d(String tag, String msg) {
        return println(Log.DEBUG, tag, msg, false);
    }
	
	/**
	 * The parameter shadows the static field; passing true keeps dots in the message.
	 */
	public static int d(boolean bForceTag, String tag, String msg) {
		return println(Log.DEBUG, tag, msg, bForceTag);
	}
	
	public static int i(String tag, String msg) {
        return println(Log.INFO, tag, msg, false);
    }

    public static int w(String tag, String msg) {
        return println(Log.WARN, tag, msg, false);
    }
	
	public static int e(String tag, String msg) {
        return println(Log.ERROR, tag, msg, false);
    }
}
