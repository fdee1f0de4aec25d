/*
 * Stand-in for the ads SDK (not served by any registry here): it serves no ads; every load
 * reports "no fill" to its callback on the main looper, and the app goes on without ads.
 */
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
