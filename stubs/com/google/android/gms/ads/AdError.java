/*
 * Stand-in for the ads SDK (not served by any registry here): it serves no ads; every load
 * reports "no fill" to its callback on the main looper, and the app goes on without ads.
 */
package com.google.android.gms.ads;

public class AdError {

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError " + code + ": " + message;
    }
}
