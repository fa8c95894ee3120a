package org.welrevik.myapp615.main.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Static helpers shared by all screens: folders, screen size, ad flags, the AdMob interstitial
 * and bitmap loading, scaling, encoding and saving.
 */
public class MyHelper {

    private static final String FOLDER_NAME = "MyApp615";
    private static final String CAMERA_FOLDER_NAME = "Camera";

    private static File fold;
    private static String foldCam;
    private static int screenW;
    private static int screenH;

    private static int Stap_in;
    private static int Stap_bnr;
    private static int Stap_int;
    private static int Stap_out;
    private static int Adm_bnr;
    private static int Adm_int;
    private static int StartappOn;

    private static InterstitialAd interstitial;

    private MyHelper() {
    }

    /**
     * Makes and returns the app's picture folder ("parent") or its Camera sub-folder ("cam").
     */
    public static File createFolders(String which) {
        File parent = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), FOLDER_NAME);
        File dir = "cam".equals(which) ? new File(parent, CAMERA_FOLDER_NAME) : parent;
        dir.mkdirs();
        return dir;
    }

    public static File getFold() {
        return fold;
    }

    public static void setFold(File fold) {
        MyHelper.fold = fold;
    }

    public static String getFoldCam() {
        return foldCam;
    }

    public static void setFoldCam(String foldCam) {
        MyHelper.foldCam = foldCam;
    }

    /**
     * Stores the display size of the context in pixels.
     */
    public static void getSetScreenWH(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenW = dm.widthPixels;
        screenH = dm.heightPixels;
    }

    public static int getScreenW() {
        return screenW;
    }

    public static int getScreenH() {
        return screenH;
    }

    public static int getStap_in() {
        return Stap_in;
    }

    public static void setStap_in(int stap_in) {
        Stap_in = stap_in;
    }

    public static int getStap_bnr() {
        return Stap_bnr;
    }

    public static void setStap_bnr(int stap_bnr) {
        Stap_bnr = stap_bnr;
    }

    public static int getStap_int() {
        return Stap_int;
    }

    public static void setStap_int(int stap_int) {
        Stap_int = stap_int;
    }

    public static int getStap_out() {
        return Stap_out;
    }

    public static void setStap_out(int stap_out) {
        Stap_out = stap_out;
    }

    public static int getAdm_bnr() {
        return Adm_bnr;
    }

    public static void setAdm_bnr(int adm_bnr) {
        Adm_bnr = adm_bnr;
    }

    public static int getAdm_int() {
        return Adm_int;
    }

    public static void setAdm_int(int adm_int) {
        Adm_int = adm_int;
    }

    public static int getStartappOn() {
        return StartappOn;
    }

    public static void setStartappOn(int startappOn) {
        StartappOn = startappOn;
    }

    /**
     * Creates the AdMob interstitial with the given unit id.
     */
    public static void setInters(Context context, String unitId) {
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(unitId);
    }

    /**
     * Requests an ad for the interstitial made by setInters.
     */
    public static void load() {
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the interstitial if one exists and has loaded.
     */
    public static void show() {
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    public static void setAdsNull() {
        interstitial = null;
    }

    /**
     * Has the media scanner add the given files to the gallery.
     */
    public static void refreshCreatedFileGallery(Context context, String[] paths,
            String[] mimeTypes) {
        MediaScannerConnection.scanFile(context, paths, mimeTypes, null);
    }

    /**
     * Decodes the picture at uri, subsampled by a power of two so it stays near the screen size.
     * Returns null if it cannot be read.
     */
    public static Bitmap loadBitmap(Context context, Uri uri) {
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            in = null;
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }

            int reqW = Math.max(1, getScreenW());
            int reqH = Math.max(1, getScreenH());
            int sample = 1;
            // Halve while the result would still cover the screen in both directions.
            while (options.outWidth / (sample * 2) >= reqW
                    && options.outHeight / (sample * 2) >= reqH) {
                sample *= 2;
            }

            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Returns the bitmap scaled to the largest size that fits maxW x maxH with its ratio kept.
     */
    public static Bitmap resizeBitmapKeepRatio(Bitmap bitmap, int maxW, int maxH) {
        float ratio = Math.min((float) maxW / bitmap.getWidth(),
                (float) maxH / bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int h = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return createScaledBitmap(bitmap, w, h);
    }

    /**
     * Returns a filtered copy of the bitmap of exactly w x h.
     */
    public static Bitmap createScaledBitmap(Bitmap bitmap, int w, int h) {
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * Encodes the bitmap as PNG in Base64 (Base64.DEFAULT).
     */
    public static String encodeBitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Writes the bitmap as PNG to file and has it scanned into the gallery. Returns the file, or
     * null if it could not be written.
     */
    public static File saveImage(Context context, File file, Bitmap bitmap) {
        OutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return null;
            }
            out.close();
            out = null;
            refreshCreatedFileGallery(context, new String[] { file.getAbsolutePath() },
                    new String[] { "image/png" });
            return file;
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Runs call on the activity's UI thread and waits there for its result, from a background
     * thread. Returns null when the call threw.
     */
    public static <T> T callOnUiThread(Activity activity, Callable<T> call) {
        FutureTask<T> task = new FutureTask<T>(call);
        activity.runOnUiThread(task);
        try {
            return task.get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
