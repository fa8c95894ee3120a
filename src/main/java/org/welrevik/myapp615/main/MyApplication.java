package org.welrevik.myapp615.main;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.welrevik.myapp615.main.helper.MyHelper;

/**
 * Application object that carries the working picture and the user's choices from one screen to
 * the next.
 */
public class MyApplication extends Application {

    private Bitmap bitmap;
    private String style;
    private String base64Bitmap;
    private int changeImage;
    /** Index of the chosen font in AddText.getStyleSet(). */
    private int position;
    /** Text colour. */
    private int color = Color.RED;

    /**
     * Fills the folders and the screen size in MyHelper, as Splash does: a share or view may
     * start EditorActivity in a new process where Splash never ran.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        MyHelper.setFold(MyHelper.createFolders("parent"));
        MyHelper.setFoldCam(MyHelper.createFolders("cam").toString());
        MyHelper.getSetScreenWH(this);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Recycles the held bitmap and drops it.
     */
    public void clearBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getbase64Bitmap() {
        return base64Bitmap;
    }

    public void setBase64Bitmap(String base64Bitmap) {
        this.base64Bitmap = base64Bitmap;
    }

    public int getChangeImage() {
        return changeImage;
    }

    public void setChangeImage(int changeImage) {
        this.changeImage = changeImage;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
