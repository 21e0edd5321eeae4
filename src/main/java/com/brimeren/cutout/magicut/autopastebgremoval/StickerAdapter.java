package com.brimeren.cutout.magicut.autopastebgremoval;

import android.content.Context;

/** Sticker thumbs; a tap reports the 1-based sticker position (item 0 is st1) and its drawable. */
public class StickerAdapter extends FaceAdapter {
    private OnStickerClickListener listener;

    public interface OnStickerClickListener {
        void onStickerClick(int position, int resId);
    }

    public StickerAdapter(Context context, int[] drawables) {
        super(context, drawables, false);
    }

    public void setOnStickerClickListener(OnStickerClickListener listener) {
        this.listener = listener;
    }

    @Override
    void onItemClick(int pos) {
        if (listener != null)
            listener.onStickerClick(pos + 1, drawables[pos]);
    }
}
