package com.sec.android.allshare;

/**
 * Stand-in for the screen-cast service's result codes (the vendor's service can't be had here):
 * only the results that ScreenCastService gives.
 */
public enum ERROR {
    SUCCESS,
    INVALID_ARGUMENT
}
