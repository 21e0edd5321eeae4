/*
 * Locates the HomeAdData file in the app's private files directory and writes string data into it.
 */
package com.brimeren.cutout.magicut.autopastebgremoval.Ads.storage;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AdFileStorage {
  private static String getFilesDirPath(Context context) {
    return context.getFilesDir().getPath();
  }

  public static File getHomeAdFile(Context context) {
    return new File(getFilesDirPath(context), "HomeAdData");
  }

  /**
   * Replaces any existing content with data encoded as UTF-8. Try-with-resources closes the
   * stream, and failures are only printed, never passed to the caller.
   */
  public static void writeToFile(File file, String data) {
    try (FileOutputStream fos = new FileOutputStream(file)) {
      fos.write(data.getBytes(okhttp3.internal.Util.UTF_8));
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
