/*
 * Checks that WeatherClockService relays system time and date changes to the easy widget. A
 * current city is stored at 25 and a widget is placed before the service is created and started.
 * The temperature scale is then switched to 0 without the settings broadcast. That way only the
 * relayed time change can make the widget redraw in the new unit.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sec.android.widgetapp.ap.hero.cmaweather.R;
import com.sec.android.widgetapp.ap.hero.cmaweather.TestWeather;
import com.sec.android.widgetapp.ap.hero.cmaweather.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeatherClockServiceTest {
    @Test
    public void timeAndDateChangesReachTheWidgetThroughTheService() {
        Application app = RuntimeEnvironment.getApplication();
        TestWeather.storeCurrentCity(app, 25, 1);
        int id = TestWeather.placeWidget(app);
        Robolectric.buildService(WeatherClockService.class).create().startCommand(0, 1);
        DBHelper.updateTempScale(app, 0);

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        // The broadcasts are delivered on the main looper, so it is idled before the views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // The widget redrew on the relayed time change, in the unit now set.
        TextView temp = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(R.id.current_temper);
        // The stored 25 becomes 25 × 9 / 5 + 32 = 77 after the switch.
        assertEquals("77", temp.getText().toString());
        List<String> sent = new ArrayList<String>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            sent.add(i.getAction());
        }
        // The date change is re-sent under the widget's own action, and the full list of sent
        // actions serves as the failure message.
        assertTrue(sent.toString(), sent.contains("com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.action.DATE_CHANGED"));
    }
}
