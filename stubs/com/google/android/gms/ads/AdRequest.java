// Stand-in for the Google Mobile Ads SDK: AdRequest, plain, not the real library.
package com.google.android.gms.ads;

/** An ad request. It carries nothing. */
public final class AdRequest {

    private AdRequest() {
    }

    /** Builds an empty AdRequest. */
    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
