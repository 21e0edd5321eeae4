package com.brimeren.cutout.magicut.autopastebgremoval;

import android.content.Context;
import android.graphics.Bitmap;

/** Holds the bitmaps handed between screens. */
public class BitmapCache {
    /** The cut-out handed from the eraser to the editor. */
    public static Bitmap cachedBitmap;
    /** The last picture saved by the editor, shown by the share screen. */
    public static Bitmap savedBitmap;

    public BitmapCache(Context context) {
    }
}
