/*
 * Process-wide static holders for an ads response and the ad list that ExitAppDialog rotates
 * through; both start null.
 */
package com.brimeren.cutout.magicut.autopastebgremoval.Ads.storage;

import com.brimeren.cutout.magicut.autopastebgremoval.Ads.rest.model.AdsResponse;

import java.util.ArrayList;

public class AdStore {
  public static AdsResponse response;
  public static ArrayList<AdsResponse.AppDetails> ads;
}
