package com.brimeren.cutout.magicut.autopastebgremoval.ui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values live in one private preferences file (mode 0). With a null context, setters do
 * nothing and getters return the default.
 */
public class PreferenceUtils {

  public static void setBoolean(Context context, String key, boolean value) {
    if (context != null) {
      SharedPreferences.Editor sharedpreferences =
          context.getSharedPreferences("CHUMOB+CO.,+LTD.", 0)
              .edit();
      sharedpreferences.putBoolean(key, value);
      // commit() writes synchronously on the calling thread. Its success result is ignored.
      sharedpreferences.commit();
    }
  }

  public static boolean getBoolean2(Context context, String key, boolean defValue) {
    if (context != null) {
      return context.getSharedPreferences("CHUMOB+CO.,+LTD.", 0).getBoolean(key, defValue);
    } else {
      return defValue;
    }
  }

  public static void setInt(Context context, String key, int value) {
    if (context != null) {
      SharedPreferences.Editor sharedpreferences =
          context.getSharedPreferences("CHUMOB+CO.,+LTD.", 0)
              .edit();
      sharedpreferences.putInt(key, value);
      // Same synchronous write as setBoolean. A failed save goes unnoticed.
      sharedpreferences.commit();
    }
  }

  public static int getInt2(Context context, String key, int defValue) {
    if (context != null) {
      return context.getSharedPreferences("CHUMOB+CO.,+LTD.", 0).getInt(key, defValue);
    } else {
      return defValue;
    }
  }
}
