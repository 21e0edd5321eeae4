/*
 * Keeps the source bitmap apart from what is shown so filters never stack: each applyFilters call
 * builds one colour matrix from the three stored slider values and redraws the source into a new
 * bitmap. Callers set values through the setters and then call applyFilters; a setter alone
 * changes nothing on screen.
 */
package com.brimeren.cutout.magicut.autopastebgremoval;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/** ImageView showing its original bitmap through brightness, contrast and saturation filters. */
public class FilterImageview extends ImageView {
    private Bitmap orgBit;
    /**
     * Slider positions: brightness is neutral at 25, contrast and saturation at 50.
     */
    private int brSeekVal = 25, coSeekVal = 50, saSeekVal = 50;

    public FilterImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOrgBit(Bitmap bitmap) {
        orgBit = bitmap;
        setImageBitmap(bitmap);
    }

    public int getBrSeekVal() {
        return brSeekVal;
    }

    public void setBrSeekVal(int value) {
        brSeekVal = value;
    }

    public int getCoSeekVal() {
        return coSeekVal;
    }

    public void setCoSeekVal(int value) {
        coSeekVal = value;
    }

    public int getSaSeekVal() {
        return saSeekVal;
    }

    public void setSaSeekVal(int value) {
        saSeekVal = value;
    }

    /** Redraws the original through the current values; 25, 50, 50 leave it unchanged. */
    public void applyFilters() {
        if (orgBit == null)
            return;
        // Contrast 100 doubles each channel around 128 and 25 halves it; the 128 * (1 - scale)
        // term keeps 128 in place, and brightness 35 adds 50 to each channel.
        float scale = coSeekVal / 50f;
        // brightness moves 5 levels a step; contrast scales around mid grey
        float offset = (brSeekVal - 25) * 5f + 128f * (1 - scale);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation runs first, 0 giving grey and 100 doubling it, then contrast and brightness;
        // alpha passes through unchanged.
        matrix.setSaturation(saSeekVal / 50f);
        matrix.postConcat(new ColorMatrix(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0}));
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        // A new bitmap each call leaves orgBit untouched for the next one.
        Bitmap out = Bitmap.createBitmap(orgBit.getWidth(), orgBit.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(orgBit, 0, 0, paint);
        setImageBitmap(out);
    }
}
