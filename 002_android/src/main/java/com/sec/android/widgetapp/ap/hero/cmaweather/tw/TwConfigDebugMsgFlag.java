/*
 * Holds a compile-time debug switch that is always true.
 */
package com.sec.android.widgetapp.ap.hero.cmaweather.tw;

final class TwConfigDebugMsgFlag {
   static final boolean DEBUG = true;
}
