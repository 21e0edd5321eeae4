/*
 * Static helpers that read and write boolean and int values by key; ExitAppDialog uses them to
 * keep the rating count and the rated flag.
 */
package com.brimeren.cutout.magicut.autopastebgremoval.ui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values live in one private preferences file. With a null context, setters do
 * nothing and getters return the default.
 */
public class PreferenceUtils {

  public static void setBoolean(Context context, String key, boolean value) {
    if (context != null) {
      SharedPreferences.Editor editor =
          context.getSharedPreferences("CHUMOB+CO.,+LTD.", Context.MODE_PRIVATE)
              .edit();
      editor.putBoolean(key, value);
      // commit writes synchronously and its boolean result is ignored, so a failed write goes
      // unreported.
      editor.commit();
    }
  }

  public static boolean getBoolean(Context context, String key, boolean defValue) {
    if (context != null) {
      // Reading a key that was stored as an int makes SharedPreferences throw ClassCastException.
      return context.getSharedPreferences("CHUMOB+CO.,+LTD.", Context.MODE_PRIVATE).getBoolean(key, defValue);
    } else {
      return defValue;
    }
  }

  public static void setInt(Context context, String key, int value) {
    if (context != null) {
      SharedPreferences.Editor editor =
          context.getSharedPreferences("CHUMOB+CO.,+LTD.", Context.MODE_PRIVATE)
              .edit();
      editor.putInt(key, value);
      // Like setBoolean, the write is synchronous and its result is not checked.
      editor.commit();
    }
  }

  public static int getInt(Context context, String key, int defValue) {
    if (context != null) {
      return context.getSharedPreferences("CHUMOB+CO.,+LTD.", Context.MODE_PRIVATE).getInt(key, defValue);
    } else {
      return defValue;
    }
  }
}
