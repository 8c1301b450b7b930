package com.sec.android.widgetapp.ap.hero.cmaweather;

import com.sec.android.widgetapp.ap.hero.cmaweather.common.Util;

class WeatherClockDetailGL$41$3 implements Runnable {
    final /* synthetic */ WeatherClockDetailGL$41 this$1;

    WeatherClockDetailGL$41$3(WeatherClockDetailGL$41 weatherClockDetailGL$41) {
        this.this$1 = weatherClockDetailGL$41;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Setting the flag here makes this run at most once and silences the other handlers, which
        // check the same flag.
        if (!this.this$1.this$0.performMapCancled) {
            this.this$1.this$0.performMapCancled = true;
            this.this$1.this$0.hideRefreshDialog();
            Util.toast(this.this$1.this$0, R.string.message_network_connnection_failed);
        }
    }
}
