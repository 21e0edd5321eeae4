/*
 * Draws one sticker drawable stretched over its own bounds, with an adjustable alpha and an
 * optional white border, and lets one finger drag it. setComponentInfo loads the drawable and uses
 * place to set size, position and rotation; place is static so other views can be laid out the
 * same way. A touch shows the border and reports down and up to the callback, while moves shift
 * the view by raw screen deltas, so the drag does not depend on the view's own rotation. Only
 * onTouchDown and onTouchUp are called here.
 */
package com.brimeren.cutout.magicut.autopastebgremoval;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/** A sticker drawable on the editor canvas, with its own alpha, a selection border and a drag. */
public class StickerView extends View {
    private final Paint borderPaint = new Paint();
    private Drawable drawable;
    private StickerCallback callback;
    private boolean borderVisible;
    private int alphaProg = 255;
    private float lastX, lastY;

    public interface StickerCallback {
        void onTouchDown(View v);

        void onTouchUp(View v);

        void onUriCallback(View v, Uri uri);

        void onCallback();
    }

    public StickerView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        // A 2 dp border, converted to pixels.
        borderPaint.setStrokeWidth(BitmapUtils.dpToPx(context, 2));
        borderPaint.setColor(Color.WHITE);
    }

    /** Sizes, places and rotates v as given, at scale 1, in its parent's layout params. */
    static void place(View v, float x, float y, int width, int height, float rotation) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        v.setLayoutParams(params);
        // Scale is reset to 1 so width and height alone set the size on screen.
        v.setScaleX(1);
        v.setScaleY(1);
        v.setX(x);
        v.setY(y);
        v.setRotation(rotation);
    }

    public void setComponentInfo(StickerInfo info) {
        // mutate gives this view its own drawable state, so setAlpha here does not change other
        // uses of the same resource.
        drawable = getContext().getDrawable(info.getResId()).mutate();
        place(this, info.getXPos(), info.getYPos(), info.getWidth(), info.getHeight(), info.getRotation());
        invalidate();
    }

    public void setStickerCallback(StickerCallback callback) {
        this.callback = callback;
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        invalidate();
    }

    public int getAlphaProg() {
        return alphaProg;
    }

    public void setAlphaProg(int alpha) {
        alphaProg = alpha;
        invalidate();
    }

    /** Its own size, even where the parent (a RelativeLayout) would clip it to its bounds. */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Takes the layout params as exact sizes, ignoring the parent's spec; they must be set
        // before measuring, as place does.
        setMeasuredDimension(getLayoutParams().width, getLayoutParams().height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable != null) {
            // Bounds follow the current size on each draw, so the drawable stretches to fill the
            // view.
            drawable.setBounds(0, 0, getWidth(), getHeight());
            // alphaProg runs from 0, invisible, to 255, opaque.
            drawable.setAlpha(alphaProg);
            drawable.draw(canvas);
        }
        if (borderVisible) {
            // Insetting by half the stroke keeps the whole border line inside the view.
            float half = borderPaint.getStrokeWidth() / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are in screen space and do not change as this view moves, so
                // deltas between events give the true finger travel.
                lastX = event.getRawX();
                lastY = event.getRawY();
                setBorderVisibility(true);
                if (callback != null)
                    callback.onTouchDown(this);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves with two or more fingers down are ignored.
                if (event.getPointerCount() == 1) {
                    // NaN, set when a pointer lifts, skips one delta and only takes up the new
                    // position.
                    if (!Float.isNaN(lastX)) {
                        setX(getX() + event.getRawX() - lastX);
                        setY(getY() + event.getRawY() - lastY);
                    }
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger left may be the one followed: take up the new one without a jump
                lastX = Float.NaN;
                break;
            case MotionEvent.ACTION_UP:
                if (callback != null)
                    callback.onTouchUp(this);
                break;
        }
        // Every touch is consumed, so the sticker keeps the whole gesture.
        return true;
    }
}
