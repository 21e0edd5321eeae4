package com.brimeren.cutout.magicut.autopastebgremoval;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

/** Loupe over the eraser screen: shows the picture around the brush point, enlarged, in a circle. */
public class ShaderView extends View {
    private static final float ZOOM = 2f;
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private Bitmap bitmap;
    private BitmapShader shader;
    private float bitmapX, bitmapY, viewX, viewY, radius;

    public ShaderView(Context context) {
        super(context);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(3);
    }

    /**
     * Shows the loupe around (bx, by) of the bitmap; (vx, vy) is the same point in this view, which moves the loupe
     * to the top-right corner when it lies under the top-left one. radius is the brush radius in bitmap pixels.
     */
    public void update(Bitmap bitmap, float bx, float by, float vx, float vy, float radius) {
        if (bitmap != this.bitmap) {
            this.bitmap = bitmap;
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }
        bitmapX = bx;
        bitmapY = by;
        viewX = vx;
        viewY = vy;
        this.radius = radius;
        invalidate();
    }

    public void hide() {
        bitmap = null;
        shader = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        float r = 60 * getResources().getDisplayMetrics().density;
        float cx = r + 10, cy = r + 10;
        if (viewX < 2 * r + 20 && viewY < 2 * r + 20) {
            cx = getWidth() - r - 10;
        }
        fill.setShader(null);
        fill.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, r, fill);
        matrix.setScale(ZOOM, ZOOM);
        matrix.postTranslate(cx - bitmapX * ZOOM, cy - bitmapY * ZOOM);
        shader.setLocalMatrix(matrix);
        fill.setShader(shader);
        canvas.drawCircle(cx, cy, r, fill);
        line.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, r, line);
        line.setColor(Color.RED);
        canvas.drawCircle(cx, cy, Math.max(4, radius * ZOOM), line);
    }
}
