// Stand-in for the app's old CropImageView wrapper: plain, not the real library code.
// It extends the real cropper view (com.edmodo:cropper) and only adds getImageBitmap().
package com.libs.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

/** Cropper view that also tells which bitmap it is showing. */
public class CropImageView extends com.edmodo.cropper.CropImageView {

    /**
     * The bitmap last set. No initialiser, so a value set while the super constructor runs
     * is kept.
     */
    private Bitmap imageBitmap;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Remembers the bitmap, then shows it. The other setters and rotateImage all end up here,
     * so their results are recorded too.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        imageBitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    /** Returns the bitmap now shown (the one last set, or rotated), or null if none. */
    public Bitmap getImageBitmap() {
        return imageBitmap;
    }
}
