/*
 * Turns the touch stream of the view it is set on into changes of that view's translation, scale
 * and rotation, read in the parent's coordinates so the view's own transform never feeds back into
 * finger positions. When a second finger lands it snapshots distance, angle, scale and rotation,
 * and later moves set scale and rotation relative to that snapshot. Each setter returns this, so a
 * helper is configured in one chain.
 */
package com.brimeren.cutout.magicut.autopastebgremoval;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** Moves the view it is set on: one finger pans, two fingers scale (and rotate when enabled). */
public class TouchHelper implements View.OnTouchListener {
    private boolean rotation;
    private boolean touchUpCallback;
    private float minScale = 0.5f;
    private TouchCallback callback;
    private GestureDetector detector;
    private float lastX;
    private float lastY;
    private float startDist;
    private float startAngle;
    private float startScale;
    private float startRotation;

    public interface TouchCallback {
        void onTouchCallback(View v);

        void onTouchUpCallback(View v);
    }

    public TouchHelper enableRotation(boolean enable) {
        rotation = enable;
        return this;
    }

    public TouchHelper setMinScale(float scale) {
        minScale = scale;
        return this;
    }

    public TouchHelper setOnTouchCallbackListener(TouchCallback callback) {
        this.callback = callback;
        return this;
    }

    public TouchHelper enableTouchUpCallback(boolean enable) {
        touchUpCallback = enable;
        return this;
    }

    public TouchHelper setGestureDetector(GestureDetector detector) {
        this.detector = detector;
        return this;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector sees every event first, so taps and double taps are reported even though
        // this listener consumes the stream.
        if (detector != null) {
            detector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setLast(v, event, 0);
                if (callback != null) {
                    callback.onTouchCallback(v);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    float[] a = inParent(v, event, 0);
                    float[] b = inParent(v, event, 1);
                    startDist = (float) Math.hypot(b[0] - a[0], b[1] - a[1]);
                    startAngle = angle(a, b);
                    startScale = v.getScaleX();
                    startRotation = v.getRotation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float[] a = inParent(v, event, 0);
                    float[] b = inParent(v, event, 1);
                    // Fingers put down on the same spot give a zero distance; the scale then stays
                    // as it is instead of dividing by zero.
                    if (startDist > 0) {
                        // Example: with startScale 1, fingers 20 px apart at the snapshot and 40
                        // px apart now give 2; any result below minScale is clamped to it.
                        float s = Math.max(minScale, startScale * (float) Math.hypot(b[0] - a[0], b[1] - a[1]) / startDist);
                        v.setScaleX(s);
                        v.setScaleY(s);
                    }
                    if (rotation) {
                        // Example: fingers side by side (0 degrees), turned so the second is below
                        // the first (90 degrees), add 90 to the starting rotation.
                        v.setRotation(startRotation + angle(a, b) - startAngle);
                    }
                } else {
                    float[] p = inParent(v, event, 0);
                    v.setTranslationX(v.getTranslationX() + p[0] - lastX);
                    v.setTranslationY(v.getTranslationY() + p[1] - lastY);
                    setLast(v, event, 0);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, the remaining one becomes the pan reference, so the next
                // one-finger move does not jump by the gap between the two.
                setLast(v, event, event.getActionIndex() == 0 ? 1 : 0);
                break;
            case MotionEvent.ACTION_UP:
                if (touchUpCallback && callback != null) {
                    callback.onTouchUpCallback(v);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void setLast(View v, MotionEvent event, int index) {
        float[] p = inParent(v, event, index);
        lastX = p[0];
        lastY = p[1];
    }

    /** The pointer in the parent's coordinates, which the view's own scale, rotation and move do not change. */
    private static float[] inParent(View v, MotionEvent event, int index) {
        float[] p = {event.getX(index), event.getY(index)};
        // getMatrix holds the translation, and the scale and rotation about the pivot, but not the
        // layout position, hence the added left and top.
        v.getMatrix().mapPoints(p);
        p[0] += v.getLeft();
        p[1] += v.getTop();
        return p;
    }

    private static float angle(float[] a, float[] b) {
        // Degrees of the line from a to b, in -180..180; because y points down, a clockwise turn
        // on screen is positive.
        return (float) Math.toDegrees(Math.atan2(b[1] - a[1], b[0] - a[0]));
    }
}
