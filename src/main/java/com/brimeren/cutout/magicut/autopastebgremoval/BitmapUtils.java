/*
 * Turns densities, resources and uris into bitmaps of bounded size. loadBitmapFromUri decodes in
 * two passes, first reading only the bounds to choose a power-of-two sample and then decoding for
 * real, while resizeBitmap fits an existing bitmap into a box; the remaining methods forward to
 * these two or to BitmapFactory.
 */
package com.brimeren.cutout.magicut.autopastebgremoval;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/** Bitmap loading and fitting helpers. */
public class BitmapUtils {

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel, so 2 dp at density 1.5 gives 3.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Scales the bitmap up or down to fit inside w x h, keeping its aspect. */
    public static Bitmap resizeBitmap(Bitmap bitmap, int w, int h) {
        if (bitmap == null) {
            return null;
        }
        // The smaller ratio makes both sides fit: 400x200 into 100x100 gives scale 0.25 and a
        // 100x50 result; each side is kept at least 1 so a tiny scale never asks for a zero-sized
        // bitmap.
        float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        int nw = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int nh = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, nw, nh, true);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int maxW, int maxH) {
        return resizeBitmap(bitmap, maxW, maxH);
    }

    /** Decodes a file or content uri, sampled so that its larger side is at most maxSide; null when unreadable. */
    public static Bitmap loadBitmapFromUri(Uri uri, Context context, int maxSide) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            // Bounds of zero or less mean nothing could be decoded, so the second pass is skipped.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int side = Math.max(options.outWidth, options.outHeight);
            int sample = 1;
            // Doubles the sample while the rounded-up side/sample still exceeds maxSide: side 3000
            // with maxSide 1024 tries 3000, 1500 and 750, ending at sample 4; maxSide of 0 or less
            // keeps sample 1.
            while (maxSide > 0 && (side + sample - 1) / sample > maxSide) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            // The uri is opened again because the bounds pass consumed the first stream.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            // Any failure, such as a missing uri or an unreadable stream, becomes null.
            return null;
        }
    }

    public static Bitmap decodeUriBitmap(Uri uri, Context context, int width) {
        return loadBitmapFromUri(uri, context, width);
    }

    public static Bitmap loadScaledResource(Context context, int resId, int w, int h) {
        return resizeBitmap(loadResource(context, resId), w, h);
    }

    public static Bitmap loadResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
