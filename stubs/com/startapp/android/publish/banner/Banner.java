// Stand-in for the StartApp SDK: Banner, plain, not the real library.
// It shows nothing and uses no network.
package com.startapp.android.publish.banner;

import android.content.Context;
import android.view.View;

/**
 * Banner view that stays empty: as wide as it is given and a banner's 50 dp high. Takes any
 * Context, so an Activity works too.
 */
public class Banner extends View {

    public Banner(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                Math.round(50 * getResources().getDisplayMetrics().density));
    }
}
