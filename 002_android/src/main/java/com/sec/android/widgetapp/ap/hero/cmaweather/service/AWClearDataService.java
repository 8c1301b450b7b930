/*
 * Receives package-data-cleared broadcasts. When the cleared package is the daemon and the clock
 * support check passes, it deletes everything in this app's data directory except "lib", then
 * kills its own process. Deletion is recursive and depth-first: children are removed before their
 * directory.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.sec.android.widgetapp.ap.hero.cmaweather.WeatherClockApplication;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

import java.io.File;

/**
 * Clears this application's data when the daemon package's data is cleared.
 */
public class AWClearDataService extends BroadcastReceiver {

	Context mCtx = null;

	static public boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {

			String[] children = dir.list();
			SLog.d("", "AW dir : " + dir.toString());

			// Stops at the first child that can't be deleted, so its parent directory is kept and
			// false is returned up the chain.
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		if (dir != null)
			return dir.delete();
		return false;
	}

	public void clearApplicationData(Context context) {
		File cacheFile = context.getCacheDir();
		// The cache directory's parent is the app's data directory, which holds the cache and
		// every sibling folder deleted below.
		File appAllFile = new File(cacheFile.getParent());

		if (appAllFile.exists()) {
			String[] fileNames = appAllFile.list();
			for (String fileName : fileNames) {
				if (fileName.equals("lib"))
					continue;
				File fileTemp = new File(appAllFile, fileName);
				deleteDir(fileTemp);
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		try {
			mCtx = context;
			String action = intent.getAction();
			SLog.d("", "AW CD Act : " + action.toString());

			if ("com.sec.android.daemonapp".equals(intent.getData()
					.getSchemeSpecificPart())
					&& "android.intent.action.PACKAGE_DATA_CLEARED"
							.equals(action)) {
				if (WeatherClockApplication.getIsCheckSupportClock(mCtx)) {
					SLog.d("", "AW CLR DTA ");
					clearApplicationData(mCtx);
					// Ends this process right after the wipe, so no code after this line runs.
					Process.killProcess(Process.myPid());
				}
			}

		} catch (Exception e) {
			SLog.e("", "Error detected ! " + e.getMessage());
		}
	}
}
