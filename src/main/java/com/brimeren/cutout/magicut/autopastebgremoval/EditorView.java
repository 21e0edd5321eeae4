/*
 * Edits a working copy of a picture with four touch tools and keeps whole-bitmap snapshots for
 * undo and redo. Each touch sets the current bitmap aside as pending and edits a fresh copy; on
 * release commit pushes pending as one undo step, so undo and redo only swap the working bitmap
 * with a stored one. The restore tool paints from an untouched copy through a shader, the auto
 * tool flood-fills to transparent and the lasso clears inside or outside a path. While a finger is
 * down it feeds a ShaderView loupe and draws a brush outline or the lasso line, with touch points
 * shifted up by offset so the edited point stays visible.
 */
package com.brimeren.cutout.magicut.autopastebgremoval;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/** The eraser's picture: eraser, auto (flood fill), lasso and restore edits with undo and redo. */
public class EditorView extends View {
    /**
     * At most ten snapshots are kept; commit drops the oldest beyond that, so after eleven edits
     * the first state can no longer be reached.
     */
    private static final int MAX_UNDO = 10;
    /**
     * Each entry is a full bitmap from before one edit; redo holds the states undone, the latest
     * on top.
     */
    private final ArrayList<Bitmap> undoList = new ArrayList<>();
    private final ArrayList<Bitmap> redoList = new ArrayList<>();
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint restorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path lassoPath = new Path();
    private Bitmap bitmap;
    /**
     * The bitmap as it was when the current touch began; it becomes the undo step on release, or
     * comes back when a lasso encloses nothing.
     */
    private Bitmap pending;
    /**
     * The state before the last auto erase, with autoX and autoY as its seed, so applyThreshold
     * can redo that fill with a new threshold.
     */
    private Bitmap autoSnapshot;
    private Canvas bitmapCanvas;
    private ShaderView shaderView;
    private UndoRedoListener listener;
    private boolean editable;
    /**
     * True clears inside the lasso, false clears outside it.
     */
    private boolean insideMode = true;
    private boolean touching;
    private int mode;
    /**
     * Brush radius in screen pixels; it is divided by scale before drawing onto the bitmap.
     */
    private int radius = 32;
    private int offset = 75;
    /**
     * Largest difference per 8-bit channel that the flood erase still counts as the seed colour.
     */
    private int threshold = 30;
    private int autoX;
    private int autoY;
    private float scale = 1f;
    private float lastX;
    private float lastY;

    public interface UndoRedoListener {
        void onUndoChanged(boolean enabled, int count);

        void onRedoChanged(boolean enabled, int count);
    }

    public EditorView(Context context) {
        super(context);
        // CLEAR makes brush pixels fully transparent; SRC on restore replaces pixels with the
        // shader's original colours, alpha included, so erased areas come back.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        restorePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        for (Paint p : new Paint[]{erasePaint, restorePaint, linePaint}) {
            p.setStrokeCap(Paint.Cap.ROUND);
            p.setStrokeJoin(Paint.Join.ROUND);
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.RED);
    }

    /** Keeps a working copy to edit and the original to restore from; the caller may recycle its bitmap. */
    public void setImageBitmap(Bitmap b) {
        // The read-only copy backs the restore shader and is never drawn on; the mutable copy is
        // what the tools edit.
        Bitmap original = b.copy(Bitmap.Config.ARGB_8888, false);
        restorePaint.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        setWorking(b.copy(Bitmap.Config.ARGB_8888, true));
        // A new picture drops all history, since the snapshots belong to the old one.
        undoList.clear();
        redoList.clear();
        autoSnapshot = null;
        requestLayout();
        invalidate();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** 0 zoom, 1 eraser, 2 auto, 3 lasso, 4 restore. */
    public void setMODE(int mode) {
        this.mode = mode;
    }

    public Bitmap getFinalBitmap() {
        // A copy is returned so later edits or undo do not change what the caller holds.
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public void undo() {
        if (!undoList.isEmpty()) {
            // The current state moves to redo before the previous one is restored, so between the
            // two lists every state stays reachable.
            redoList.add(bitmap);
            setWorking(undoList.remove(undoList.size() - 1));
            changed();
        }
    }

    public void redo() {
        if (!redoList.isEmpty()) {
            undoList.add(bitmap);
            setWorking(redoList.remove(redoList.size() - 1));
            changed();
        }
    }

    public void setUndoRedoListener(UndoRedoListener listener) {
        this.listener = listener;
    }

    public void setInsideMode(boolean insideMode) {
        this.insideMode = insideMode;
    }

    public void setShaderView(ShaderView shaderView) {
        this.shaderView = shaderView;
    }

    public int getOffset() {
        return offset;
    }

    /** The edit point lies offset screen pixels above the finger. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /** The canvas zoom: brush radius and offset are divided by it so they keep their size on screen. */
    public void setScale(float scale) {
        this.scale = scale > 0 ? scale : 1f;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /** Does the last auto erase again with the current threshold, when it is still the last step. */
    public void applyThreshold() {
        // Only when the top undo entry is the very snapshot taken before the auto erase is that
        // erase still the latest step; after any other edit or an undo nothing happens.
        if (autoSnapshot != null && !undoList.isEmpty() && undoList.get(undoList.size() - 1) == autoSnapshot) {
            // Starts from a copy of the pre-erase state so the snapshot in the undo list stays
            // intact, then fills again; the undo step itself is unchanged.
            setWorking(autoSnapshot.copy(Bitmap.Config.ARGB_8888, true));
            floodErase(autoX, autoY);
            // The new fill replaces the old result, so any earlier redo states no longer follow
            // from it.
            redoList.clear();
            changed();
        }
    }

    private void setWorking(Bitmap b) {
        bitmap = b;
        // Marks the bitmap as having transparency so erased pixels draw as transparent; a new
        // Canvas is needed because the old one draws into the previous bitmap.
        bitmap.setHasAlpha(true);
        bitmapCanvas = new Canvas(bitmap);
    }

    private void changed() {
        if (listener != null) {
            listener.onUndoChanged(!undoList.isEmpty(), undoList.size());
            listener.onRedoChanged(!redoList.isEmpty(), redoList.size());
        }
        invalidate();
    }

    /** Ends an edit: the state before it becomes one undo step and the redo steps are dropped. */
    private void commit() {
        // pending is the bitmap from before the touch; the copy edited since then stays current.
        undoList.add(pending);
        if (undoList.size() > MAX_UNDO) {
            undoList.remove(0);
        }
        redoList.clear();
        changed();
    }

    private float left() {
        // The picture is centred, so view and bitmap coordinates differ by this margin; a
        // 1080-wide view with an 800-wide bitmap gives 140.
        return (getWidth() - bitmap.getWidth()) / 2f;
    }

    private float top() {
        return (getHeight() - bitmap.getHeight()) / 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for the bitmap's own size, limited by the parent's spec, and for zero with no
        // bitmap.
        int w = bitmap == null ? 0 : bitmap.getWidth();
        int h = bitmap == null ? 0 : bitmap.getHeight();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.save();
        canvas.translate(left(), top());
        canvas.drawBitmap(bitmap, 0, 0, null);
        // The auto tool shows no marker; the others show the lasso line or the brush circle, with
        // widths divided by scale so they look the same at any zoom.
        if (touching && mode != 2) {
            linePaint.setStrokeWidth(3 / scale);
            if (mode == 3) {
                canvas.drawPath(lassoPath, linePaint);
            } else {
                canvas.drawCircle(lastX, lastY, radius / scale, linePaint);
            }
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when not editable, in zoom mode or with no picture lets the touch go to
        // other handlers.
        if (!editable || mode == 0 || bitmap == null) {
            return false;
        }
        float x = event.getX() - left();
        // offset is in screen pixels while the view is zoomed by scale, so dividing converts it to
        // bitmap pixels: offset 75 at zoom 2.5 moves the point 30 bitmap pixels up.
        float y = event.getY() - top() - offset / scale;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            // The old bitmap itself is kept as the pre-edit state, and editing continues on a
            // fresh copy so that state is never drawn over.
            pending = bitmap;
            setWorking(bitmap.copy(Bitmap.Config.ARGB_8888, true));
            if (mode == 3) {
                lassoPath.reset();
                lassoPath.moveTo(x, y);
            } else if (mode != 2) {
                stroke(x, y, x, y);
            }
        } else if (!touching) {
            // Moves and releases after a release, or with no down seen here, are consumed but
            // change nothing.
            return true;
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (mode == 3) {
                lassoPath.lineTo(x, y);
            } else if (mode != 2) {
                stroke(lastX, lastY, x, y);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            if (shaderView != null) {
                shaderView.hide();
            }
            // Auto erases once at the release point, remembered with pending for applyThreshold.
            if (mode == 2) {
                autoX = (int) x;
                autoY = (int) y;
                autoSnapshot = pending;
                floodErase(autoX, autoY);
            } else if (mode == 3 && !lassoErase()) {
                setWorking(pending);
                lassoPath.reset();
                invalidate();
                return true;
            } else if (mode != 3) {
                // Closes the stroke up to the release point.
                stroke(lastX, lastY, x, y);
            }
            lassoPath.reset();
            commit();
            return true;
        } else {
            return true;
        }
        // lastX and lastY feed the next stroke segment and the brush outline; release returns
        // before this, so they keep the last move.
        lastX = x;
        lastY = y;
        showLoupe(x, y);
        invalidate();
        return true;
    }

    /** Erases (mode 1) or restores (mode 4) a line of brush circles. */
    private void stroke(float x0, float y0, float x1, float y1) {
        Paint p = mode == 4 ? restorePaint : erasePaint;
        float r = radius / scale;
        p.setStyle(Paint.Style.FILL);
        // A filled circle plus a line as wide as the brush gives an unbroken swath between touch
        // samples, its round caps matching the circle.
        bitmapCanvas.drawCircle(x1, y1, r, p);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(2 * r);
        bitmapCanvas.drawLine(x0, y0, x1, y1, p);
    }

    /** Closes the lasso and erases inside or outside it; false when the path encloses nothing. */
    private boolean lassoErase() {
        lassoPath.close();
        RectF bounds = new RectF();
        lassoPath.computeBounds(bounds, true);
        // Bounds under one pixel wide or high, such as a tap or a straight line, count as
        // enclosing nothing.
        if (bounds.width() < 1 || bounds.height() < 1) {
            return false;
        }
        // INVERSE_WINDING fills everything outside the path, so the same draw clears the outside
        // when insideMode is false.
        lassoPath.setFillType(insideMode ? Path.FillType.WINDING : Path.FillType.INVERSE_WINDING);
        erasePaint.setStyle(Paint.Style.FILL);
        bitmapCanvas.drawPath(lassoPath, erasePaint);
        return true;
    }

    /** Makes transparent the 4-connected area whose channels each lie within threshold of the colour at (x, y). */
    private void floodErase(int x, int y) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // A seed outside the bitmap, such as a release above its top edge, does nothing.
        if (x < 0 || y < 0 || x >= w || y >= h) {
            return;
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        boolean[] seen = new boolean[w * h];
        // A pixel is pushed at most once because seen is set when it is pushed, so w*h entries are
        // always enough.
        int[] stack = new int[w * h];
        // Neighbours are compared with the seed's colour, not with each other, so the fill cannot
        // creep along a gradient.
        int seed = pixels[y * w + x];
        int n = 0;
        stack[n++] = y * w + x;
        seen[y * w + x] = true;
        while (n > 0) {
            int i = stack[--n];
            // Zero is fully transparent black.
            pixels[i] = 0;
            int col = i % w;
            for (int d = 0; d < 4; d++) {
                // Order is left, right, up, down; left and right give -1 at a row edge so the fill
                // does not wrap into the next row, while up and down leave the array at the top
                // and bottom rows and fail the range check.
                int j = d == 0 ? (col > 0 ? i - 1 : -1) : d == 1 ? (col < w - 1 ? i + 1 : -1) : d == 2 ? i - w : i + w;
                if (j >= 0 && j < pixels.length && !seen[j]) {
                    seen[j] = true;
                    // A pixel is marked seen even when it is not near, so each is tested only
                    // once.
                    if (near(pixels[j], seed)) {
                        stack[n++] = j;
                    }
                }
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private boolean near(int a, int b) {
        // Checks all four 8-bit channels, alpha included: with threshold 30, a seed with red 200
        // accepts neighbours whose red lies from 170 to 230.
        for (int s = 0; s < 32; s += 8) {
            if (Math.abs(((a >> s) & 255) - ((b >> s) & 255)) > threshold) {
                return false;
            }
        }
        return true;
    }

    /** Hands the ShaderView the edit point, in bitmap and in its own coordinates. */
    private void showLoupe(float x, float y) {
        if (shaderView == null) {
            return;
        }
        // The point starts in view coordinates; mapping it and the loupe's origin to window space
        // and subtracting gives the point in ShaderView coordinates.
        float[] p = {x + left(), y + top()};
        toWindow(this, p);
        float[] o = {0, 0};
        toWindow(shaderView, o);
        // Only eraser and restore pass a brush radius; the others pass 0, so the loupe shows just
        // its smallest marker.
        shaderView.update(bitmap, x, y, p[0] - o[0], p[1] - o[1], mode == 1 || mode == 4 ? radius / scale : 0);
    }

    private static void toWindow(View v, float[] p) {
        while (v != null) {
            // Applies the view's own transform before adding its position in the parent, walking
            // up until the parent is not a View.
            v.getMatrix().mapPoints(p);
            p[0] += v.getLeft();
            p[1] += v.getTop();
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
    }
}
