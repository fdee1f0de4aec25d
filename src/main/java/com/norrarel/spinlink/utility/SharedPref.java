/*
 * Keeps one integer in its own preferences file, raised by one on every call and never reset.
 */
package com.norrarel.spinlink.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts link taps so that only every CLICKS_PER_AD-th tap goes through the interstitial ad.
 */
public class SharedPref {

    private static final String PREFS_NAME = "SharedPref";
    private static final String KEY_CLICKS = "ad_clicks";
    private static final int CLICKS_PER_AD = 3;

    private final SharedPreferences preferences;

    public SharedPref(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns true on each call that brings the stored count to a multiple of three.
     */
    public boolean actionClickAd() {
        int clicks = preferences.getInt(KEY_CLICKS, 0) + 1;
        // apply writes to disk in the background, but the in-memory value changes at once, so an
        // immediate next call reads the new count.
        preferences.edit().putInt(KEY_CLICKS, clicks).apply();
        // With 2 stored, this call stores 3 and returns true, since 3 % 3 is 0; the next two calls
        // store 4 and 5 and return false.
        return clicks % CLICKS_PER_AD == 0;
    }
}
