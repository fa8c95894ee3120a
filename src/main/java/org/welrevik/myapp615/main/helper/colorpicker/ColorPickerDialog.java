/*
 * Builds a colour-choice dialog entirely in code. The constructor lays the fixed colour list out
 * as rows of COLUMNS swatches inside a vertical LinearLayout, and makeSwatch gives each swatch its
 * fill, border, tag and click handler. A tap first hands the colour to the listener and then
 * dismisses, so the listener runs while the dialog is still showing.
 */
package org.welrevik.myapp615.main.helper.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog offering a grid of colour swatches. Tapping one reports its colour and closes the
 * dialog. The swatch of the initial colour shows a check mark; each swatch has its colour as tag.
 */
public class ColorPickerDialog extends Dialog {

    /**
     * The order here is the grid order, row by row; with 12 entries and 4 columns the grid is
     * three full rows.
     */
    private static final int[] COLORS = { Color.BLACK, Color.WHITE, Color.RED, Color.GREEN,
            Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA, 0xFFFF8800, 0xFF800080,
            Color.GRAY, 0xFF8B4513 };
    private static final int COLUMNS = 4;
    /** Side of a swatch, in dp. */
    private static final int SWATCH_DP = 48;
    /** Gap around a swatch, in dp. */
    private static final int MARGIN_DP = 4;

    /**
     * Called on every swatch tap without a null check, so a listener must be supplied.
     */
    private final OnColorSelectedListener listener;

    /**
     * Receives the tapped colour.
     */
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    public ColorPickerDialog(Context context, int initialColor, OnColorSelectedListener listener) {
        super(context);
        this.listener = listener;
        setTitle("Text Color");

        // Converts the dp constants to pixels; at density 2 a swatch is 96 px wide with 8 px
        // margins.
        float density = context.getResources().getDisplayMetrics().density;
        int size = Math.round(SWATCH_DP * density);
        int margin = Math.round(MARGIN_DP * density);

        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setPadding(margin, margin, margin, margin);
        LinearLayout row = null;
        for (int i = 0; i < COLORS.length; i++) {
            // A new row starts at indices 0, 4 and 8; since i starts at 0, row is always created
            // before its first use.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                grid.addView(row);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            // The check mark needs an exact ARGB match, so an initial colour that is not in COLORS
            // leaves every swatch unmarked.
            row.addView(makeSwatch(context, COLORS[i], COLORS[i] == initialColor, density),
                    params);
        }
        setContentView(grid);
    }

    /**
     * A square of the given colour with a thin grey edge, check-marked when selected.
     */
    @SuppressWarnings("deprecation")
    private View makeSwatch(Context context, final int color, boolean selected, float density) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        // The border is one pixel per density unit, never thinner than 1 px.
        background.setStroke(Math.max(1, Math.round(density)), Color.GRAY);

        TextView swatch = new TextView(context);
        swatch.setBackgroundDrawable(background);
        swatch.setGravity(Gravity.CENTER);
        swatch.setTag(Integer.valueOf(color));
        if (selected) {
            swatch.setText("\u2713");
            swatch.setTextSize(24);
            // Picks a check colour that contrasts with the swatch fill.
            swatch.setTextColor(isLight(color) ? Color.BLACK : Color.WHITE);
        }
        swatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onColorSelected(color);
                dismiss();
            }
        });
        return swatch;
    }

    /**
     * Weights the channels 299/587/114 per thousand and compares the sum with 128 per thousand;
     * white gives 255000 ≥ 128000 and so a black mark, while pure red gives 76245, below the
     * bound, and so a white mark.
     */
    private static boolean isLight(int color) {
        return Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114
                >= 128 * 1000;
    }
}
