/*
 * Checks that clearing the data of the package com.sec.android.daemonapp makes the app wipe its
 * own data. The test installs that package in the shadow package manager and creates the
 * WeatherClock database and a file in the files directory. It then delivers the data-cleared
 * broadcast to each receiver the manifest registers for it. Last, it expects the database and the
 * file to be gone and the process to be killed.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Process;

import com.sec.android.widgetapp.ap.hero.cmaweather.db.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AWClearDataServiceTest {
    @Test
    public void daemonDataClearedWipesTheAppDataAndEndsTheProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo daemon = new PackageInfo();
        daemon.packageName = "com.sec.android.daemonapp";
        daemon.applicationInfo = new ApplicationInfo();
        daemon.applicationInfo.packageName = daemon.packageName;
        shadowOf(app.getPackageManager()).installPackage(daemon);

        // Writing a setting makes DBHelper create the database file, which is checked to exist
        // before the broadcast.
        DBHelper.updateTempScale(app, 0);
        File db = app.getDatabasePath("WeatherClock");
        File file = new File(app.getFilesDir(), "kept.txt");
        assertTrue(file.createNewFile());
        assertTrue(db.exists());

        // Robolectric's sendBroadcast passes this data-carrying system broadcast by; the receivers the
        // manifest gives for it get it directly.
        Intent cleared = new Intent("android.intent.action.PACKAGE_DATA_CLEARED", Uri.parse("package:com.sec.android.daemonapp"));
        // Each receiver is called directly on the test thread, so whatever it does on that thread
        // is done before the checks below.
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(cleared)) {
            receiver.onReceive(app, cleared);
        }

        assertFalse(file.exists());
        assertFalse(db.exists());
        // ShadowProcess records the kill instead of ending the JVM, so the test can check it.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
