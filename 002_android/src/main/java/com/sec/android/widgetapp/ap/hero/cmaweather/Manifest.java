/*
 * Holds the read and write data permission names as string constants so code can refer to them
 * without repeating the literals.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather;

public final class Manifest {

    public static final class permission {
        public static final String READ_ACCU_DATA = "com.sec.android.widgetapp.ap.hero.accuweather.permission.READ_ACCU_DATA";
        public static final String WRITE_ACCU_DATA = "com.sec.android.widgetapp.ap.hero.accuweather.permission.WRITE_ACCU_DATA";
    }
}
