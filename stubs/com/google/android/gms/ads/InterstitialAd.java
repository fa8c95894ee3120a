// Stand-in for the Google Mobile Ads SDK: InterstitialAd, plain, not the real library.
// It loads nothing, shows nothing and uses no network.
package com.google.android.gms.ads;

import android.content.Context;

/** Full-screen ad that is never loaded. */
public class InterstitialAd {

    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Does nothing: no ad is loaded. */
    public void loadAd(AdRequest request) {
    }

    /** Always false, since nothing is ever loaded. */
    public boolean isLoaded() {
        return false;
    }

    /** Does nothing. */
    public void show() {
    }
}
