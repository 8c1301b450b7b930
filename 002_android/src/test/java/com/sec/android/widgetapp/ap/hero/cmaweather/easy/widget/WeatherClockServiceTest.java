package com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeatherClockServiceTest {
    @Test
    public void timeAndDateChangesAreRelayedToTheWidget() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(WeatherClockService.class).create().startCommand(0, 1);

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        List<String> sent = new ArrayList<String>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            sent.add(i.getAction());
        }
        assertTrue(sent.toString(), sent.contains("com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.action.TIME_CHANGED"));
        assertTrue(sent.toString(), sent.contains("com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.action.DATE_CHANGED"));
    }
}
