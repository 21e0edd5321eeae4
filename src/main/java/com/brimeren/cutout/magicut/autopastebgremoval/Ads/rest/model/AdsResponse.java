/*
 * Gson model for the ads response, holding two lists mapped from their JSON keys: app ad entries
 * and circle ads. The nested classes set defaults through field initializers. Gson keeps those
 * defaults for keys missing from the JSON because it builds the objects through their no-argument
 * constructors. The two outer lists stay null when their keys are absent.
 */
package com.brimeren.cutout.magicut.autopastebgremoval.Ads.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AdsResponse {

  @SerializedName("adsDetails") private ArrayList<AppDetails> adsDetails;

  @SerializedName("advDetail_Circle_Ads") private ArrayList<CircleAd> circleAds;

  public ArrayList<AppDetails> getAdsDetails() {
    return adsDetails;
  }

  public ArrayList<CircleAd> getCircleAds() {
    return circleAds;
  }

  public static class CircleAd {
    @SerializedName("name") private String name = "";
    @SerializedName("link") private String link = "";
    @SerializedName("banner") private String banner = "";
    @SerializedName("icon") private String icon = "";
    private int priority = 1;

    public String getName() {
      return name;
    }

    public String getLink() {
      return link;
    }

    public String getIcon() {
      return icon;
    }
  }

  public static final class AppDetails {

    /**
     * number, appId and gdcName are filled from JSON but no getter exposes them.
     */
    @SerializedName("no") private int number = 0;
    @SerializedName("id") private int appId = 1;
    @SerializedName("app_name") private String appName = "";
    @SerializedName("app_package") private String appPackage = "";
    @SerializedName("app_icon") private String appIcon = "";
    @SerializedName("gdc_name") private String gdcName = "";
    @SerializedName("banner") private String banner = "";
    @SerializedName("description") private String description = "";
    @SerializedName("rating") private String rating = "";
    @SerializedName("download") private String download = "";

    public String getAppName() {
      return appName;
    }

    public String getAppPackage() {
      return appPackage;
    }

    public String getAppIcon() {
      return appIcon;
    }

    public String getBanner() {
      return banner;
    }

    public String getDescription() {
      return description;
    }

    public String getRating() {
      return rating;
    }

    public String getDownload() {
      return download;
    }
  }
}
