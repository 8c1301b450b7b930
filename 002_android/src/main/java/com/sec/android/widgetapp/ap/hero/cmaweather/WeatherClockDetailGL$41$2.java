package com.sec.android.widgetapp.ap.hero.cmaweather;

import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;
import com.sec.android.widgetapp.ap.hero.cmaweather.slog.SLog;

/**
 * This is the failure handler reached through the $41 callback. It is skipped once the user has
 * cancelled, and it clears pending -82100 messages so the error is not repeated.
 */
class WeatherClockDetailGL$41$2 implements Runnable {
    final /* synthetic */ WeatherClockDetailGL$41 this$1;

    WeatherClockDetailGL$41$2(WeatherClockDetailGL$41 weatherClockDetailGL$41) {
        this.this$1 = weatherClockDetailGL$41;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (!this.this$1.this$0.performMapCancled) {
            this.this$1.this$0.hideRefreshDialog();
            this.this$1.this$0.mapHandler.removeMessages(-82100);
            if (this.this$1.this$0.mapweather == null || (this.this$1.this$0.mapweather != null && this.this$1.this$0.mapweather.size() == 0)) {
                Util.toast(this.this$1.this$0, R.string.message_service_not_available);
                SLog.d("", "WCDG pMC #2 s n a.");
                return;
            }
            Util.toast(this.this$1.this$0, R.string.message_network_connnection_failed);
            SLog.d("", "WCDG pMC #2 n c f.");
        }
    }
}
