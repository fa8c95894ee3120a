// Stand-in for the Google Mobile Ads SDK: AdSize, plain, not the real library.
package com.google.android.gms.ads;

/** Size of a banner ad. Only SMART_BANNER is offered. */
public final class AdSize {

    /** Banner as wide as the screen. */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
