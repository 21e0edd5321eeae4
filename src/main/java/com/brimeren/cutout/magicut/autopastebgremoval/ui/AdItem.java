package com.brimeren.cutout.magicut.autopastebgremoval.ui;

/** One ad card of the exit dialog's pager. */
public class AdItem {
    public String name, iconUrl, description, downloads, rating, bannerUrl, storeUrl, packageName;
}
