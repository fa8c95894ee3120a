// Stand-in for the Google Mobile Ads SDK: AdView, plain, not the real library.
// It shows nothing, loads nothing and uses no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** Banner ad view that stays empty. The setters only store their values. */
public class AdView extends View {

    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** Does nothing: no ad is loaded. */
    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
