// Stand-in for the Aviary photo editor SDK: DecodeUtils, plain, not the real library.
package com.aviary.android.feather.sdk.internal.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Decodes pictures from a Uri into a bitmap no larger than given bounds. */
public final class DecodeUtils {

    private DecodeUtils() {
    }

    /**
     * Decodes the picture at uri so that it fits in maxW x maxH, keeping its ratio.
     * Accepts content:// and file:// Uris and a bare file path (a Uri with no scheme).
     * The picture is first subsampled by the smallest power of two that fits it in the
     * bounds; if the result is still too large, it is scaled down.
     *
     * @param info not filled in by this stand-in
     * @return the bitmap, or null when the picture cannot be read or the bounds are not positive
     */
    public static Bitmap decode(Context context, Uri uri, int maxW, int maxH, ImageInfo info) {
        if (context == null || uri == null || maxW <= 0 || maxH <= 0) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = open(context, uri);
            if (in == null) {
                return null;
            }
            try {
                BitmapFactory.decodeStream(in, null, bounds);
            } finally {
                in.close();
            }
            int width = bounds.outWidth;
            int height = bounds.outHeight;
            if (width <= 0 || height <= 0) {
                return null;
            }

            int sample = 1;
            while (width / sample > maxW || height / sample > maxH) {
                sample *= 2;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap;
            in = open(context, uri);
            if (in == null) {
                return null;
            }
            try {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            if (bitmap == null) {
                return null;
            }

            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            if (w > maxW || h > maxH) {
                float scale = Math.min((float) maxW / w, (float) maxH / h);
                int newW = Math.max(1, Math.round(w * scale));
                int newH = Math.max(1, Math.round(h * scale));
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, newW, newH, true);
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** Opens a bare path as a file, anything else through the content resolver. */
    private static InputStream open(Context context, Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || scheme.isEmpty()) {
            return new FileInputStream(new File(uri.toString()));
        }
        return context.getContentResolver().openInputStream(uri);
    }
}
