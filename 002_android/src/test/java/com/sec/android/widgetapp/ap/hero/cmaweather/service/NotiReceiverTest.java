/*
 * Drives the daily notification from the alarm to the posted notification. fireAlarmAt turns
 * notifications on for the current minute, registers the alarm through Util.registerNotiTime,
 * sends the PendingIntent that Robolectric's AlarmManager shadow holds, and then gives TestWeather
 * a location fix. The work the alarm starts fetches forecasts from the WeatherServer that
 * TestWeather starts, so the test waits on the database and on notification counts rather than on
 * the main looper alone. For a dry place it expects no notification, and for a rainy one exactly
 * one, whose title and daytime line it checks. The server is stopped in finally, even when a wait
 * or an assert fails.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.sec.android.widgetapp.ap.hero.cmaweather.R;
import com.sec.android.widgetapp.ap.hero.cmaweather.TestWeather;
import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.db.DBHelper;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import weatherserver.WeatherServer;

/** The daily notification alarm, fired as AlarmManager fires it, with the stand-in server's forecasts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotiReceiverTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    /** Notifications on at the current minute (as MenuSettings stores them), then the alarm goes off at the given place. */
    private void fireAlarmAt(double lat, double lon) throws Exception {
        Calendar now = Calendar.getInstance();
        // Within the last ten seconds of a minute, the hour and minute read here could be stale by
        // the time the alarm is registered and fired. Sleeping 11 s moves into the next minute,
        // and now is read again.
        if (now.get(Calendar.SECOND) > 50) {
            Thread.sleep(11000);
            now = Calendar.getInstance();
        }
        DBHelper.updateNotificationSettings(mApp, 1);
        DBHelper.updateNotificationTimeSettings(mApp, now.getTimeInMillis());
        Util.registerNotiTime(mApp, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);

        AlarmManager alarms = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
        // Takes the alarm that registerNotiTime has just scheduled and sends its PendingIntent, as
        // AlarmManager would at that time. Idling the looper then runs the receiver.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The fix supplies the position, lat and lon, that the alarm's work uses to pick the city.
        TestWeather.fix(mApp, lat, lon);
    }

    @Test
    public void alarmPostsTheRainNotificationOnlyWhenRainIsForecast() throws Exception {
        WeatherServer server = TestWeather.startServer(mApp);
        TestWeather.enableGps(mApp);
        // With current-city location on, the alarm's work follows the GPS fix rather than a saved
        // city.
        DBHelper.updateCheckCurrentCityLocation(mApp, 1);
        final ShadowNotificationManager notifications = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE));
        try {
            // Beijing: dry all day and night.
            fireAlarmAt(39.9, 116.4);
            // 101010100 is the area id that the hourly forecast for the Beijing fix is saved
            // under.
            TestWeather.await(() -> DBHelper.getDetailWeatherHourInfo(mApp, "101010100") != null);
            // the thread of the hourly forecast saves it, then decides on the notification
            TestWeather.awaitRequests();
            // Runs anything the worker posted to the main looper, so a notification queued there
            // would be counted.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, notifications.size());

            // Shanghai: rain by day.
            fireAlarmAt(31.2, 121.5);
            // This wait is needed because the notification is posted from the forecast thread, not
            // from the call above.
            TestWeather.await(() -> notifications.size() == 1);
        } finally {
            TestWeather.stop(server);
        }
        // The rain notification is looked up by id 1.
        Notification n = notifications.getNotification(1);
        assertEquals(mApp.getString(R.string.action_bar_title), n.extras.getString(Notification.EXTRA_TITLE));
        String text = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        CharSequence[] lines = n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        assertTrue(text, text.endsWith(")"));
        assertTrue(String.valueOf(lines[1]), String.valueOf(lines[1]).startsWith(mApp.getString(R.string.notification_daytime) + " : "
                + mApp.getString(R.string.rain) + " (" + mApp.getString(R.string.notification_maximum)));
    }
}
