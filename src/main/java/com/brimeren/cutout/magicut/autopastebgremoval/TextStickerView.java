package com.brimeren.cutout.magicut.autopastebgremoval;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

/** A text box on the editor canvas: its text fitted into the box over its background colour. */
public class TextStickerView extends View {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG), bgPaint = new Paint(),
            borderPaint = new Paint();
    private TextInfo info;
    private boolean borderVisible;

    public TextStickerView(Context context) {
        super(context);
        textPaint.setTextAlign(Paint.Align.CENTER);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(BitmapUtils.dpToPx(context, 2));
        borderPaint.setColor(Color.WHITE);
    }

    /** Text alpha is a percent (0..100), background alpha 0..255 over the colour's own alpha. */
    public void setTextInfo(TextInfo info) {
        this.info = info;
        textPaint.setColor(info.getTextColor());
        textPaint.setAlpha(Color.alpha(info.getTextColor()) * info.getTextAlpha() / 100);
        textPaint.setShadowLayer(info.getShadowProg(), 0, 0, info.getShadowColor());
        String font = info.getFontName();
        textPaint.setTypeface(font == null || font.isEmpty() ? Typeface.DEFAULT
                : Typeface.create(font, Typeface.NORMAL));
        bgPaint.setColor(info.getBgColor());
        bgPaint.setAlpha(Color.alpha(info.getBgColor()) * info.getBgAlpha() / 255);
        StickerView.place(this, info.getXPos(), info.getYPos(), info.getWidth(), info.getHeight(),
                info.getRotation());
        invalidate();
    }

    /** The values as shown now, after any move, scale or rotation: the scaled box at scale 1. */
    public TextInfo getTextInfo() {
        int w = getLayoutParams().width, h = getLayoutParams().height;
        info.setWidth(Math.round(w * getScaleX()));
        info.setHeight(Math.round(h * getScaleY()));
        info.setXPos(getX() + getPivotX() * (1 - getScaleX()));
        info.setYPos(getY() + getPivotY() * (1 - getScaleY()));
        info.setRotation(getRotation());
        return info;
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        invalidate();
    }

    /** Its own size, even where the parent (a RelativeLayout) would clip it to its bounds. */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getLayoutParams().width, getLayoutParams().height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (info == null)
            return;
        int w = getWidth(), h = getHeight();
        canvas.drawRect(0, 0, w, h, bgPaint);
        String[] lines = info.getText().split("\n");
        float pad = info.getShadowProg() + BitmapUtils.dpToPx(getContext(), 4);
        textPaint.setTextSize(100);
        float widest = 1;
        for (String line : lines)
            widest = Math.max(widest, textPaint.measureText(line));
        // the largest size at which every line fits into the box
        textPaint.setTextSize(Math.max(1, Math.min(100 * (w - 2 * pad) / widest,
                (h - 2 * pad) / (lines.length * 1.2f))));
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float y = (h - lineHeight * lines.length) / 2 - fm.ascent;
        for (String line : lines) {
            canvas.drawText(line, w / 2f, y, textPaint);
            y += lineHeight;
        }
        if (borderVisible) {
            float half = borderPaint.getStrokeWidth() / 2;
            canvas.drawRect(half, half, w - half, h - half, borderPaint);
        }
    }
}
