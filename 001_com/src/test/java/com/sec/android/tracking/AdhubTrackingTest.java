/*
 * Checks that AdhubTracking reports a conversion to the rule's server only once per app. The first
 * instance is given time to store the "AdhubKey" preference; a second instance with the same URL
 * must then send nothing.
 */
package com.sec.android.tracking;

import static com.sec.android.ad.StandInAdServerRule.pass;
import static com.sec.android.ad.StandInAdServerRule.until;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sec.android.ad.StandInAdServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdhubTrackingTest {
    @Rule
    public StandInAdServerRule ads = new StandInAdServerRule();

    @Test
    public void conversionIsReportedOnce() {
        Context context = RuntimeEnvironment.getApplication();
        new AdhubTracking(context, "http://ad.adnetwork.example/conv?campaign=example");
        // The stored preference is the sign that the first report has completed.
        until(() -> context.getSharedPreferences("AdhubKey", 0).contains("AdhubKey"));
        new AdhubTracking(context, "http://ad.adnetwork.example/conv?campaign=example");
        // This gives any request from the second instance 500 ms to reach the server before the
        // count is checked.
        pass(500);
        assertEquals(1, ads.server.count("conv"));
    }
}
