package org.welrevik.myapp615;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.welrevik.myapp615.main.MainActivity;
import org.welrevik.myapp615.main.Splash;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Shared by the tests: waiting on the app's background tasks, and pictures to load. */
public final class TestSupport {

    public static final int TOP_LEFT = Color.RED;
    public static final int TOP_RIGHT = Color.GREEN;
    public static final int BOTTOM_LEFT = Color.BLUE;
    public static final int BOTTOM_RIGHT = Color.YELLOW;

    private TestSupport() {
    }

    /**
     * Starts the app as the launcher does: Splash leaves the ad flags, folders and screen size in
     * MyHelper and opens the home screen, returned here. Its wait is cut short by an interrupt.
     */
    public static MainActivity splash() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        endSplashWaits();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /**
     * Taps the camera button, has the screen recreated while the camera is open (a rotation), then
     * answers the capture with a w x h quarters picture; returns the file the camera wrote.
     */
    public static File captureAcrossRecreation(ActivityController<? extends Activity> screen, int button, int w, int h)
            throws Exception {
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.get().findViewById(button).performClick();
        Intent capture = shadowOf(screen.get()).getNextStartedActivity();
        File shot = new File((String) Media.rows.get(Media.rows.size() - 1)[0]);
        quartersFile(shot.getParentFile(), shot.getName(), w, h);
        screen.recreate();
        shadowOf(screen.get()).receiveResult(capture, Activity.RESULT_OK, null);
        return shot;
    }

    /** Ends the splash waits now, as their time running out would. */
    public static void endSplashWaits() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getEnclosingClass() == Splash.class) {
                t.interrupt();
                t.join();
            }
        }
    }

    /** The picture an ImageView shows, after checking it is on screen whole, at its own size. */
    public static Bitmap onScreen(View view) {
        Bitmap b = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
        assertEquals(b.getWidth(), view.getWidth());
        assertEquals(b.getHeight(), view.getHeight());
        return b;
    }

    /** Runs the main looper (where background tasks post their results) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached in 10 s");
    }

    /** A w x h picture with one colour in each quarter (TOP_LEFT ...). */
    public static Bitmap quarters(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean left = x < w / 2;
                boolean top = y < h / 2;
                b.setPixel(x, y, top ? (left ? TOP_LEFT : TOP_RIGHT) : (left ? BOTTOM_LEFT : BOTTOM_RIGHT));
            }
        }
        return b;
    }

    /** Writes the quarters picture as a PNG file (needs NATIVE graphics). */
    public static File quartersFile(File dir, String name, int w, int h) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        quarters(w, h).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f;
    }

    /** The platform's media store: images as rows of { bare path, size }; a scanned file is added. */
    public static class Media extends ContentProvider {
        public static final List<Object[]> rows = new ArrayList<>();

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            rows.add(new Object[] { path, new File(path).length() });
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + (rows.size() - 1)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA });
            for (Object[] row : rows) {
                if ((Long) row[1] > Long.parseLong(args[0])) c.addRow(new Object[] { c.getCount(), row[0] });
            }
            return c;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
