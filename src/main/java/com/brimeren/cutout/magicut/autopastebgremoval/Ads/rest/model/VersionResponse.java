/*
 * Gson model for the list of entries under the version key, each carrying an integer version code.
 */
package com.brimeren.cutout.magicut.autopastebgremoval.Ads.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VersionResponse {
  /**
   * Because it is static, Gson neither reads nor writes it; it is a process-wide flag outside the
   * JSON.
   */
  public static boolean updateDialogShown;
  @SerializedName("version") private ArrayList<VersionItem> versions;

  public ArrayList<VersionItem> getVersions() {
    return versions;
  }

  public static class VersionItem {

    @SerializedName("version_code") private int versionCode;

    public int getVersionCode() {
      return versionCode;
    }
  }
}
