// Stand-in for the Google Mobile Ads SDK: AdView, plain, not the real library.
// It shows nothing, loads nothing and uses no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Banner ad view that stays empty: as wide as it is given and a banner's 50 dp high. The setters
 * only store their values.
 */
public class AdView extends View {

    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                Math.round(50 * getResources().getDisplayMetrics().density));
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
