// Stand-in for the StartApp SDK: StartAppAd, plain, not the real library.
// It shows nothing and uses no network.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * StartApp ad whose methods do nothing. Activities create it in field initialisers,
 * before onCreate, so the constructor does not touch the context.
 */
public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public void showAd() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onBackPressed() {
    }

    /** Does nothing: no splash is shown. */
    public static void showSplash(Activity activity, Bundle savedInstanceState) {
    }
}
