/*
 * Wraps an AlertDialog built in one step. Builder stores resource ids and the callback. build
 * inflates the custom layout, inside a ScrollView when asked, and creates the dialog at once. show
 * displays it and then tints its buttons and title. Button clicks go to the builder's callback, if
 * one is set, with this wrapper as the argument.
 */
package com.brimeren.cutout.magicut.autopastebgremoval.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

/** A dialog with a custom view and coloured positive and negative buttons. */
public class AppDialog {

    private final Builder builder;
    private final AlertDialog dialog;
    private final View customView;

    private AppDialog(Builder b) {
        builder = b;
        // Inflated with no parent, so the layout's root layout params are dropped; getCustomView
        // returns this view, not the ScrollView around it.
        customView = LayoutInflater.from(b.activity).inflate(b.layoutRes, null);
        View content = customView;
        if (b.wrapInScroll) {
            ScrollView scroll = new ScrollView(b.activity);
            scroll.addView(customView);
            content = scroll;
        }
        dialog = new AlertDialog.Builder(b.activity)
                .setView(content)
                .setPositiveButton(b.positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The callback is read from the builder at click time, so a callback set
                        // on the builder after build still takes effect.
                        if (builder.callback != null) builder.callback.onPositive(AppDialog.this);
                    }
                })
                .setNegativeButton(b.negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (builder.callback != null) builder.callback.onNegative(AppDialog.this);
                    }
                })
                .create();
    }

    public View getCustomView() {
        return customView;
    }

    public void show() {
        dialog.show();
        // Tinting comes after show, once the dialog's views are in place; color skips any view
        // that is still null.
        color(dialog.getButton(DialogInterface.BUTTON_POSITIVE), builder.positiveColor);
        color(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), builder.negativeColor);
        color((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle), builder.titleColor);
    }

    public void cancel() {
        dialog.cancel();
    }

    private void color(TextView view, int colorRes) {
        // A colour id of 0 means none was set on the builder, and the view keeps its default
        // colour.
        if (view != null && colorRes != 0) {
            view.setTextColor(ContextCompat.getColor(builder.activity, colorRes));
        }
    }

    /** Clicks on the dialog's buttons. */
    public abstract static class ButtonCallback {
        /**
         * Both hooks do nothing by default, so a subclass overrides only the button it cares
         * about.
         */
        public void onPositive(AppDialog dialog) {
        }

        public void onNegative(AppDialog dialog) {
        }
    }

    /** Collects the dialog's settings. */
    public static class Builder {
        private final Activity activity;
        /**
         * All are resource ids; each stays 0 until its setter is called, and a 0 colour is skipped
         * in show.
         */
        private int layoutRes, positiveText, negativeText, positiveColor, negativeColor, titleColor;
        private boolean wrapInScroll;
        private ButtonCallback callback;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder customView(int layoutRes, boolean wrapInScroll) {
            this.layoutRes = layoutRes;
            this.wrapInScroll = wrapInScroll;
            return this;
        }

        public Builder positiveText(int res) {
            positiveText = res;
            return this;
        }

        public Builder negativeText(int res) {
            negativeText = res;
            return this;
        }

        public Builder positiveColorRes(int res) {
            positiveColor = res;
            return this;
        }

        public Builder negativeColorRes(int res) {
            negativeColor = res;
            return this;
        }

        public Builder titleColorRes(int res) {
            titleColor = res;
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        public AppDialog build() {
            return new AppDialog(this);
        }
    }
}
