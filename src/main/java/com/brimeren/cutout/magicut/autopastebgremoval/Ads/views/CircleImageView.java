/*
 * Clips the image's normal drawing to a circle centred in the view, whose diameter is the shorter
 * side, so nothing outside that circle is drawn.
 */
package com.brimeren.cutout.magicut.autopastebgremoval.Ads.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/** ImageView whose picture is clipped to the largest centred circle. */
public class CircleImageView extends ImageView {

    private final Path path = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // The path is rebuilt from the current size on each draw; a 200 by 120 view gets a circle
        // at (100, 60) with radius 60.
        path.reset();
        path.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
        // Save and restore bracket the clip so it ends with this view's own drawing.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
