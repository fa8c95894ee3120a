package org.welrevik.myapp615.main.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Spinner adapter listing the text fonts, each row drawn in its own font. The fonts live in
 * assets/fonts.
 */
public class AddText extends ArrayAdapter<String> {

    private static final String[] STYLE_NAMES = { "Sans", "Serif", "Mono" };
    private static final String[] STYLE_PATHS = { "fonts/DejaVuSans.ttf",
            "fonts/DejaVuSerif.ttf", "fonts/DejaVuSansMono.ttf" };

    private final Context context;
    private final int rowLayout;
    private final String[] styles;

    public AddText(Context context, int rowLayout, String[] styles) {
        super(context, rowLayout, styles);
        this.context = context;
        this.rowLayout = rowLayout;
        this.styles = styles;
    }

    /**
     * Names of the fonts, in the order used by getStyle.
     */
    public static String[] getStyleSet() {
        return STYLE_NAMES.clone();
    }

    /**
     * Asset path of the font at the given position.
     */
    public static String getStyle(int position) {
        return STYLE_PATHS[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRow(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getRow(position, convertView, parent);
    }

    /**
     * Inflates the row layout (a single TextView) showing the name in its font.
     */
    private View getRow(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(rowLayout, parent, false));
        row.setText(styles[position]);
        row.setTypeface(Typeface.createFromAsset(context.getAssets(), getStyle(position)));
        return row;
    }
}
