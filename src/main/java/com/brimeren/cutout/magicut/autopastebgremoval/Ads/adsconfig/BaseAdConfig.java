/*
 * Abstract base for AdManager that holds a single static app-name string.
 */
package com.brimeren.cutout.magicut.autopastebgremoval.Ads.adsconfig;

public abstract class BaseAdConfig
{
    public static String appName = "Example Studio";

}
