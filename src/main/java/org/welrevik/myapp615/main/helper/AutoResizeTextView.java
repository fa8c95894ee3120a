package org.welrevik.myapp615.main.helper;

import android.content.Context;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * TextView that lowers its text size until the text fits the width it is given.
 */
public class AutoResizeTextView extends TextView {

    /** Smallest text size in pixels. */
    private static final float MIN_TEXT_SIZE = 8f;

    public AutoResizeTextView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            int available = View.MeasureSpec.getSize(widthMeasureSpec)
                    - getCompoundPaddingLeft() - getCompoundPaddingRight();
            String text = getText().toString();
            float size = getTextSize();
            // Measure with a copy so the view is re-laid out only once, at the final size.
            TextPaint paint = new TextPaint(getPaint());
            while (size > MIN_TEXT_SIZE && paint.measureText(text) > available) {
                size = Math.max(MIN_TEXT_SIZE, size - 1);
                paint.setTextSize(size);
            }
            if (size != getTextSize()) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
