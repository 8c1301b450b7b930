/*
 * Keeps a started, unbound service alive that re-sends system time, timezone, date and screen
 * on/off broadcasts under the widget's own action names. It also turns changes to the system
 * date_format setting into a DATE_FORMAT_CHANGED broadcast. onCreate registers one broadcast
 * receiver and two content observers, and onDestroy unregisters what was registered. Nothing binds
 * to it, since onBind returns null, so other components only see its work through the broadcasts
 * it sends.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;

import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

public class WeatherClockService extends Service {
    private static final String TAG = "WeatherClockService";
    /**
     * These fields are protected, so subclasses can reach them; within this class they are only
     * reset to null in onDestroy.
     */
    protected String value = null;
    protected Intent mIntent = null;
    protected int what;
    /**
     * Package-private action string that DateFormatObserver broadcasts whenever the date_format
     * setting changes.
     */
    static final String DATE_FORMAT_CHANGED = "clock.date_format_changed";
    private BroadcastReceiver mReceiver;
    private DateFormatObserver mDateFormatObserver;
    /**
     * The Handler is built when the service object is constructed, so onChange runs on the main
     * thread's looper; this observer only calls super, so a contacts change triggers nothing
     * further.
     */
    private ContentObserver mContactObserver = new ContentObserver(
            new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }
    };

    /**
     * Every notification becomes a CHANGE_SETTING broadcast with no extras, so listeners must
     * re-read whatever setting they need.
     */
    private ContentObserver mSettingsObserver = new ContentObserver(
            new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            sendBroadcast(new Intent(
                    "com.sec.android.widgetapp.ap.hero.cmaweather.action.CHANGE_SETTING"));
        }
    };

    public WeatherClockService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the start
        // intent is never read, so a null intent on restart does no harm.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        SLog.i("", "onCreate()");

        // Maps each of the five system actions to the matching widget action and re-sends it
        // through the receiving context; any other action is ignored and a null intent is only
        // logged.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    SLog.d("", "action : " + action);
                    if (action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                        context.sendBroadcast(new Intent(
                                "com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.action.TIMEZONE_CHANGED"));
                    } else if (action.equals(Intent.ACTION_TIME_CHANGED)) {
                        context.sendBroadcast(new Intent(
                                "com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.action.TIME_CHANGED"));
                    } else if (action.equals(Intent.ACTION_DATE_CHANGED)) {
                        context.sendBroadcast(new Intent(
                                "com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.action.DATE_CHANGED"));
                    } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                        context.sendBroadcast(new Intent(
                                "com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.action.WEATHER_SCREEN_OFF"));
                    } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                        context.sendBroadcast(new Intent(
                                "com.sec.android.widgetapp.ap.hero.cmaweather.easy.widget.action.WEATHER_SCREEN_ON"));
                    }
                } else {
                    SLog.i(TAG, "action : " + "intent = null");
                }
            }
        };
        IntentFilter mInteIntentFilter = new IntentFilter();
        mInteIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        mInteIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        mInteIntentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        mInteIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        mInteIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen on/off broadcasts reach only receivers registered at runtime, so the widget gets
        // these events only while this service is running.
        registerReceiver(mReceiver, mInteIntentFilter);

        IntentFilter mInteIntentFilter1 = new IntentFilter();
        mInteIntentFilter1
                .addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        mDateFormatObserver = new DateFormatObserver();
        // notifyForDescendants is true, so changes to paths under this settings URI also fire the
        // observer.
        this.getContentResolver().registerContentObserver(
                Uri.parse("content://settings/system/date_format"),
                true, mDateFormatObserver);
        // notifyForDescendants is false, so only notifications for the exact contacts URI are
        // delivered.
        this.getContentResolver().registerContentObserver(
                ContactsContract.Contacts.CONTENT_URI, false, mContactObserver);

    }

    /**
     * Non-static inner class, so onChange can call the service's sendBroadcast directly; it
     * reports every date_format change without reading the new value.
     */
    private class DateFormatObserver extends ContentObserver {
        public DateFormatObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            sendBroadcast(new Intent(DATE_FORMAT_CHANGED));
        }
    };

    @Override
    public void onDestroy() {
        // Each guard skips a member that was never assigned; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        if (mDateFormatObserver != null) {
            this.getContentResolver().unregisterContentObserver(
                    mDateFormatObserver);
        }
        if (mContactObserver != null) {
            this.getContentResolver().unregisterContentObserver(mContactObserver);
        }
        if (mSettingsObserver != null) {
            this.getContentResolver().unregisterContentObserver(mSettingsObserver);
        }
        mIntent = null;
        value = null;
        SLog.d("", "onDestroy : End");
    }
}
