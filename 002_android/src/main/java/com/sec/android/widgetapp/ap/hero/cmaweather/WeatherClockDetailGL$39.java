package com.sec.android.widgetapp.ap.hero.cmaweather;

import android.content.Intent;

import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

/**
 * Opens MapsActivity with the current map data. If building the intent fails, it uses the same
 * error handling as the failure path, unless the user already cancelled.
 */
class WeatherClockDetailGL$39 implements Runnable {
    final /* synthetic */ WeatherClockDetailGL this$0;

    WeatherClockDetailGL$39(WeatherClockDetailGL weatherClockDetailGL) {
        this.this$0 = weatherClockDetailGL;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            Intent intent = new Intent(this.this$0, MapsActivity.class);
            intent.putParcelableArrayListExtra("mapweather", this.this$0.mapweather);
            // parseDouble throws on null or non-numeric coordinates, which sends control to the
            // catch below.
            intent.putExtra("pre_lat", Double.parseDouble(this.this$0.mapitem.getLatitude()));
            intent.putExtra("pre_lon", Double.parseDouble(this.this$0.mapitem.getLongitude()));
            intent.putExtra("pre_loc", this.this$0.mapitem.getLocation());
            intent.putExtra("tempscale", this.this$0.tempscale);
            intent.putExtra("launcher", -83300);
            intent.putExtra("flags", -52100);
            // 603979776 is FLAG_ACTIVITY_SINGLE_TOP | FLAG_ACTIVITY_CLEAR_TOP, which reuses an
            // existing MapsActivity on the stack.
            intent.setFlags(603979776);
            // The activity is launched only while visible, but the refresh dialog is hidden either
            // way.
            if (this.this$0.isActivityVisible()) {
                this.this$0.startActivityForResult(intent, -52100);
            }
            this.this$0.hideRefreshDialog();
        } catch (Exception e) {
            if (!this.this$0.performMapCancled) {
                this.this$0.hideRefreshDialog();
                this.this$0.mapHandler.removeMessages(-82100);
                // Missing or empty map data is reported as service not available; anything else is
                // reported as a connection failure.
                if (this.this$0.mapweather == null || (this.this$0.mapweather != null && this.this$0.mapweather.size() == 0)) {
                    Util.toast(this.this$0, R.string.message_service_not_available);
                    SLog.d("", "WCDG pMC #1 s n a.");
                    return;
                }
                Util.toast(this.this$0, R.string.message_network_connnection_failed);
                SLog.d("", "WCDG pMC #1 rOUT n c f.");
            }
        }
    }
}
