// Stand-in for the NativeStackBlur library: plain Java box blur, not the real (native) library.
package com.commit451.nativestackblur;

import android.graphics.Bitmap;

/** Blurs bitmaps. */
public final class NativeStackBlur {

    private NativeStackBlur() {
    }

    /**
     * Returns a blurred copy of src: a new mutable ARGB_8888 bitmap. src is not changed; the
     * caller owns (and recycles) the copy. The blur is a box blur of the given radius, a
     * horizontal pass then a vertical pass, on all four channels including alpha. Pixels past
     * the edges repeat the edge pixel. A radius below 1 gives a plain copy.
     */
    public static Bitmap process(Bitmap src, int radius) {
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return out;
        }
        int w = out.getWidth();
        int h = out.getHeight();
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            blurLine(pixels, tmp, y * w, 1, w, radius);
        }
        for (int x = 0; x < w; x++) {
            blurLine(tmp, pixels, x, w, h, radius);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Box-blurs one line of len pixels, starting at index start and stepping by step, from in
     * to out, with a running sum per channel.
     */
    private static void blurLine(int[] in, int[] out, int start, int step, int len, int radius) {
        int size = 2 * radius + 1;
        long a = 0;
        long r = 0;
        long g = 0;
        long b = 0;
        for (int k = -radius; k <= radius; k++) {
            int p = in[start + clamp(k, len) * step];
            a += p >>> 24;
            r += (p >> 16) & 0xff;
            g += (p >> 8) & 0xff;
            b += p & 0xff;
        }
        for (int i = 0; i < len; i++) {
            out[start + i * step] = (int) (a / size) << 24 | (int) (r / size) << 16
                    | (int) (g / size) << 8 | (int) (b / size);
            int leaving = in[start + clamp(i - radius, len) * step];
            int entering = in[start + clamp(i + radius + 1, len) * step];
            a += (entering >>> 24) - (leaving >>> 24);
            r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
            g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
            b += (entering & 0xff) - (leaving & 0xff);
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
