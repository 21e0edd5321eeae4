/*
 * Static helpers that resolve one attribute of the context's current theme into a color, drawable,
 * pixel size or boolean. Each helper obtains a one-entry TypedArray and recycles it afterwards.
 */
package com.brimeren.cutout.magicut.autopastebgremoval.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class ThemeUtils {

  /**
   * Scales only the alpha channel and keeps red, green and blue. For example, alpha 255 with
   * factor 0.5 gives round(127.5) = 128.
   */
  public static int applyAlpha(int color, float factor) {
    int alpha = Math.round(Color.alpha(color) * factor);
    int red = Color.red(color);
    int green = Color.green(color);
    int blue = Color.blue(color);
    return Color.argb(alpha, red, green, blue);
  }

  public static int getThemeColor(Context context, int attr) {
    return getThemeColor(context, attr, 0);
  }

  /**
   * An unset attribute returns the fallback; the two-argument form passes 0.
   */
  public static int getThemeColor(Context context, int attr, int fallback) {
    TypedArray a = context.getTheme().obtainStyledAttributes(new int[] { attr });
    try {
      return a.getColor(0, fallback);
    } finally {
      a.recycle();
    }
  }

  public static Drawable getThemeDrawable(Context context, int attr) {
    return resolveThemeDrawable(context, attr, null);
  }

  /**
   * The fallback replaces only a null drawable. Any exception or error while reading recycles the
   * array and returns null; getThemeDrawable passes a null fallback, so it can return null.
   */
  private static Drawable resolveThemeDrawable(Context context,
      int attr, Drawable fallback) {
    Drawable d;
    TypedArray a = context.getTheme().obtainStyledAttributes(new int[] { attr });
    try {
      d = a.getDrawable(0);
      if (d == null && fallback != null) {
        d = fallback;
      }
      a.recycle();
    } catch (Throwable t) {
      a.recycle();
      d = null;
    }
    return d;
  }

  public static int getThemeDimension(Context context, int attr) {
    return getThemeDimension(context, attr, -1);
  }

  /**
   * The value is converted to whole pixels; an unset attribute gives the fallback, which is -1 in
   * the two-argument form.
   */
  public static int getThemeDimension(Context context, int attr, int fallback) {
    TypedArray a = context.getTheme().obtainStyledAttributes(new int[] { attr });
    try {
      return a.getDimensionPixelSize(0, fallback);
    } finally {
      a.recycle();
    }
  }

  public static boolean getThemeBoolean(Context context, int attr) {
    TypedArray a = context.getTheme().obtainStyledAttributes(new int[] { attr });
    try {
      // An unset attribute reads as false.
      return a.getBoolean(0, false);
    } finally {
      a.recycle();
    }
  }
}
