package com.brimeren.cutout.magicut.autopastebgremoval;

import android.content.Context;
import android.view.View;

/** Transparent layer over the editor canvas: draws nothing and takes no touches. */
public class OverlayView extends View {
    public OverlayView(Context context) {
        super(context);
    }
}
