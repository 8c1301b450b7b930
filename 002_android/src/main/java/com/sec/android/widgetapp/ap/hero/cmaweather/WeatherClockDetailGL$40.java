package com.sec.android.widgetapp.ap.hero.cmaweather;

import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

/**
 * This is the map-load failure handler. Once the user has cancelled it does nothing; otherwise it
 * drops pending -82100 messages so they do not fire after the error.
 */
class WeatherClockDetailGL$40 implements Runnable {
    final /* synthetic */ WeatherClockDetailGL this$0;

    WeatherClockDetailGL$40(WeatherClockDetailGL weatherClockDetailGL) {
        this.this$0 = weatherClockDetailGL;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (!this.this$0.performMapCancled) {
            this.this$0.hideRefreshDialog();
            this.this$0.mapHandler.removeMessages(-82100);
            // Null or empty map data shows the service-not-available toast; otherwise a connection
            // failure is shown.
            if (this.this$0.mapweather == null || (this.this$0.mapweather != null && this.this$0.mapweather.size() == 0)) {
                Util.toast(this.this$0, R.string.message_service_not_available);
                SLog.d("", "WCDG pMC #2 s n a.");
                return;
            }
            Util.toast(this.this$0, R.string.message_network_connnection_failed);
            SLog.d("", "WCDG pMC #2 n c f.");
        }
    }
}
