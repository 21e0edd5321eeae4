/*
 * Shows a fixed array of drawable ids as 64 dp square thumbnails built in code and turns a tap
 * into a callback. Each holder listens for its own clicks and passes the adapter position to
 * onItemClick, which subclasses can override to report something else; here the listener gets the
 * position and the drawable id at it.
 */
package com.brimeren.cutout.magicut.autopastebgremoval;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** Horizontal list of drawable thumbs; a tap reports the position and its drawable. */
public class FaceAdapter extends RecyclerView.Adapter<FaceAdapter.Holder> {
    final Context context;
    /**
     * Package-visible so a subclass can report the drawable id of the tapped item.
     */
    final int[] drawables;
    private OnFaceClickListener listener;

    public interface OnFaceClickListener {
        void onFaceClick(int pos, int resourceId);
    }

    public FaceAdapter(Context context, int[] drawables, boolean showFaces) {
        this.context = context;
        this.drawables = drawables;
    }

    public void setOnFaceClickListener(OnFaceClickListener listener) {
        this.listener = listener;
    }

    void onItemClick(int pos) {
        if (listener != null)
            listener.onFaceClick(pos, drawables[pos]);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        // Size and margin are converted from dp so thumbs keep their physical size at any density.
        int size = BitmapUtils.dpToPx(context, 64), margin = BitmapUtils.dpToPx(context, 4);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(params);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(drawables[position]);
    }

    @Override
    public int getItemCount() {
        return drawables.length;
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Holder(View view) {
            super(view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is NO_POSITION while the list is being changed; such taps are dropped.
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION)
                onItemClick(pos);
        }
    }
}
