// Stand-in for the StartApp SDK: StartAppSDK, plain, not the real library.
package com.startapp.android.publish;

import android.app.Activity;

/** SDK entry point whose init does nothing. */
public final class StartAppSDK {

    private StartAppSDK() {
    }

    /** Does nothing. */
    public static void init(Activity activity, String appId, boolean returnAds) {
    }
}
