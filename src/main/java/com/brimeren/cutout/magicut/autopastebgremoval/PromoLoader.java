package com.brimeren.cutout.magicut.autopastebgremoval;

/** Holds the home screen it was made for. */
public class PromoLoader {

    private final MainActivity activity;

    public PromoLoader(MainActivity activity) {
        this.activity = activity;
    }
}
