// Stand-in for the StartApp SDK: Banner, plain, not the real library.
// It shows nothing and uses no network.
package com.startapp.android.publish.banner;

import android.content.Context;
import android.view.View;

/** Banner view that stays empty. Takes any Context, so an Activity works too. */
public class Banner extends View {

    public Banner(Context context) {
        super(context);
    }
}
