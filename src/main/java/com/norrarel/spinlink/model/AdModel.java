/*
 * Holds one NativeAd, set only by the constructor; the no-argument form leaves getNativeAd
 * returning null.
 */
package com.norrarel.spinlink.model;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdModel {

    NativeAd nativeAd;

    public AdModel() {
    }

    public AdModel(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }
}
