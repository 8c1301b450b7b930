package com.sec.android.widgetapp.ap.hero.cmaweather;

import android.content.Intent;

import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

/**
 * Same launch logic as WeatherClockDetailGL$39, run from the $41 callback. Any exception from
 * parsing the coordinates or starting the activity goes to the cancel-aware error path below.
 */
class WeatherClockDetailGL$41$1 implements Runnable {
    final /* synthetic */ WeatherClockDetailGL$41 this$1;

    WeatherClockDetailGL$41$1(WeatherClockDetailGL$41 weatherClockDetailGL$41) {
        this.this$1 = weatherClockDetailGL$41;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            Intent intent = new Intent(this.this$1.this$0, MapsActivity.class);
            intent.putParcelableArrayListExtra("mapweather", this.this$1.this$0.mapweather);
            // Null or non-numeric latitude or longitude throws here and lands in the catch.
            intent.putExtra("pre_lat", Double.parseDouble(this.this$1.this$0.mapitem.getLatitude()));
            intent.putExtra("pre_lon", Double.parseDouble(this.this$1.this$0.mapitem.getLongitude()));
            intent.putExtra("pre_loc", this.this$1.this$0.mapitem.getLocation());
            intent.putExtra("tempscale", this.this$1.this$0.tempscale);
            intent.putExtra("launcher", -83300);
            intent.putExtra("flags", -52100);
            // SINGLE_TOP | CLEAR_TOP, so an existing MapsActivity instance is brought forward
            // instead of a new one being stacked.
            intent.setFlags(603979776);
            if (this.this$1.this$0.isActivityVisible()) {
                this.this$1.this$0.startActivityForResult(intent, -52100);
            }
            this.this$1.this$0.hideRefreshDialog();
        } catch (Exception e) {
            if (!this.this$1.this$0.performMapCancled) {
                this.this$1.this$0.hideRefreshDialog();
                this.this$1.this$0.mapHandler.removeMessages(-82100);
                // An empty result means the service returned nothing; otherwise the failure is
                // treated as a connection error.
                if (this.this$1.this$0.mapweather == null || (this.this$1.this$0.mapweather != null && this.this$1.this$0.mapweather.size() == 0)) {
                    Util.toast(this.this$1.this$0, R.string.message_service_not_available);
                    SLog.d("", "WCDG pMC #1 s n a.");
                    return;
                }
                Util.toast(this.this$1.this$0, R.string.message_network_connnection_failed);
                SLog.d("", "WCDG pMC #1 rOUT n c f.");
            }
        }
    }
}
