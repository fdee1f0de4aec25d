/*
 * Stand-in for the ads SDK (not served by any registry here): it serves no ads; every load
 * reports "no fill" to its callback on the main looper, and the app goes on without ads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class MobileAds {

    public interface OnInitializationCompleteListener {
        void onInitializationComplete(Object initializationStatus);
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }

    /**
     * Tells a load callback, on the main looper, that no ad was found.
     */
    public static void reportNoFill(Consumer<LoadAdError> onAdFailedToLoad) {
        new Handler(Looper.getMainLooper()).post(() -> onAdFailedToLoad.accept(new LoadAdError(3, "No fill.")));
    }
}
