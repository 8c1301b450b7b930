package com.sec.android.ad.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

public final class AdUtils {
    
	/**
	 * Only a true result is cached. A false result is checked again on every call.
	 */
	private static boolean isPermissionGain = false;
	
	/**
	 * We start SDK by this permission. <br>
	 * 1. android.permission.INTERNET <br>
	 * 2. android.permission.WRITE_EXTERNAL_STORAGE <br>
	 * 3. android.permission.ACCESS_NETWORK_STATE
	 * @param context client application context
	 * @return If all three permission is gained then return true. Or not, return false.
	 */
	public static boolean checkPermissions(Context context) {
		if(isPermissionGain) {
			// Once all permissions were found, the result is kept for the rest of the process.
			return true;
		} else {
		    PackageManager packageManager = context.getPackageManager();
		    String packageName = context.getPackageName();
		    // -1 is PackageManager.PERMISSION_DENIED. A single missing permission fails the whole
		    // check.
		    if ((packageManager.checkPermission("android.permission.INTERNET", packageName) == -1) 
		    ||
		        (packageManager.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", packageName) == -1) 
		    			||
		        (packageManager.checkPermission("android.permission.ACCESS_NETWORK_STATE", packageName) == -1)) {
		        isPermissionGain = false;
		        return false;
		    } else {
		    	isPermissionGain = true;
		        return true;
		    }
		}
    }  
	
	/**
	 * We start SDK by this permission. <br>
	 * 1. android.permission.INTERNET <br>
	 * 2. android.permission.WRITE_EXTERNAL_STORAGE
	 * @param context client application context
	 * @return If both two permissions are gained then return true. Or not, return false.
	 */
	public static boolean checkPermissionsInterstitial(Context context) {
		// Unlike checkPermissions, nothing is cached, and ACCESS_NETWORK_STATE is not required.
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		if ((packageManager.checkPermission("android.permission.INTERNET", packageName) == -1)
				||
				(packageManager.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", packageName) == -1)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * We start SDK by this permission. <br>
	 * 1. android.permission.INTERNET <br>
	 * 2. android.permission.WRITE_EXTERNAL_STORAGE <br>
	 * 3. android.permission.WRITE_SETTINGS
	 * @param context client application context
	 * @return If all three permissions are gained then return true. Or not, return false.
	 */
	public static boolean checkPermissionsVideoAd(Context context) {
		// WRITE_SETTINGS takes the place of ACCESS_NETWORK_STATE here. The result is not cached.
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		if ((packageManager.checkPermission("android.permission.INTERNET", packageName) == -1)
				||
				(packageManager.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", packageName) == -1)
				||
				(packageManager.checkPermission("android.permission.WRITE_SETTINGS", packageName) == -1)
				) {
			return false;
		} else {
			return true;
		}
	}
	

	/**
	 * The rate is the shorter side in raw pixels over 320, not adjusted for density. A 720x1280
	 * screen gives 2.25.
	 */
	private static int mSizeBaseHeight = 320;
	public static float getControlSizeRate(Context context) {
		DisplayMetrics disp =context.getResources().getDisplayMetrics();
		int tempwidth = disp.widthPixels;
		int tempheight = disp.heightPixels;
		int tempHeight = 0;
		tempHeight = tempwidth > tempheight ? tempheight : tempwidth;
		
		return 1.0f * tempHeight/mSizeBaseHeight ;
	}
	
	/**
	 * The context is not used. A height of 480 gives 1.5.
	 */
	public static float getControlSizeRate(Context context, int height) {
		return 1.0f * height/mSizeBaseHeight ;
	}
	
	// NOTE : return min value between device width and device height for portrait mode
	public static int getPortraitWidth(Context context) {
		DisplayMetrics disp = context.getResources().getDisplayMetrics();
		int tempwidth = disp.widthPixels;
		int tempheight = disp.heightPixels;
               
		return (tempwidth < tempheight) ? tempwidth : tempheight;
            
	}
	
	/**
	 * If the hover asset cannot be opened, the normal state is skipped as well and an empty
	 * drawable is returned.
	 */
	public static StateListDrawable createHoverDrawable(Context context, String normal, String hover) {
		StateListDrawable stateDrawable = new StateListDrawable();
           
		try{
			// The pressed entry must come before the empty state set. The empty set matches every
			// state, and the first matching entry wins.
			stateDrawable.addState(new int[] { android.R.attr.state_pressed},
			    createFromAsset(context, hover));

			stateDrawable.addState(new int[] {},
			    createFromAsset(context, normal));
		}catch (IOException e) {
		}
           
		return stateDrawable;
    }

	public static Drawable createFromAsset(Context context, String name) throws IOException {
		InputStream in = context.getAssets().open(name);
		try {
			return Drawable.createFromStream(in, null);
		} finally {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
	}
}
