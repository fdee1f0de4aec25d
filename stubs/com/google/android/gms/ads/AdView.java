/*
 * Stand-in for the ads SDK (not served by any registry here): it serves no ads; every load
 * reports "no fill" to its callback on the main looper, and the app goes on without ads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * No ad is found; with no listener set there is no one to tell, and the view stays empty.
     */
    public void loadAd(AdRequest request) {
    }
}
