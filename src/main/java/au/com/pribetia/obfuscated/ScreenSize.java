/*
 * Reports the display size as an immutable value, in either pixels or dp. getRealSize picks its
 * source by API level: Display.getRealSize from 17, reflective getRawWidth and getRawHeight from
 * 14 to 16, and DisplayMetrics otherwise or when reflection fails. getDpSize takes that pixel size
 * and divides both sides by the display density.
 */
package au.com.pribetia.obfuscated;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ScreenSize {
  private static final String TAG = "WT." + ScreenSize.class.getSimpleName();
  // True when width and height are in dp rather than pixels.
  public final boolean dp;
  public final int width;
  public final int height;

  private ScreenSize(boolean dp, int width, int height) {
    this.dp = dp;
    this.width = width;
    this.height = height;
  }

  public static DisplayMetrics getDisplayMetrics(Context context) {
    return context.getResources().getDisplayMetrics();
  }

  public static ScreenSize getDpSize(Context context) {
    ScreenSize screenSize = getRealSize(context);
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    // The cast truncates: at 1080 by 1920 pixels and density 3.0 this gives 360 by 640, while at
    // density 2.625 the width 1080 becomes 411.
    int height = (int)(screenSize.height / displayMetrics.density);
    int width = (int)(screenSize.width / displayMetrics.density);
    return new ScreenSize(true, width, height);
  }

  public static ScreenSize getRealSize(Context context) {
    WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    Display display = windowManager.getDefaultDisplay();
    if (Build.VERSION.SDK_INT >= 17) {
      Point realSize = new Point();
      display.getRealSize(realSize);
      return new ScreenSize(false, realSize.x, realSize.y);
    } else if (Build.VERSION.SDK_INT >= 14) {
      try {
        // Looked up by reflection because these methods are not part of the public API on these
        // levels. Any failure is logged and falls through to DisplayMetrics below.
        Method getRawWidth = Display.class.getMethod("getRawWidth");
        Integer width = (Integer)getRawWidth.invoke(display);
        Method getRawHeight = Display.class.getMethod("getRawHeight");
        Integer height = (Integer)getRawHeight.invoke(display);
        return new ScreenSize(false, width, height);
      } catch (IllegalAccessException e) {
        Logger2.error(TAG, "Could not get real screen size. Returning DisplayMetrics size", e);
      } catch (InvocationTargetException e) {
        Logger2.error(TAG, "Could not get real screen size. Returning DisplayMetrics size", e);
      } catch (NoSuchMethodException e) {
        Logger2.error(TAG, "Could not get real screen size. Returning DisplayMetrics size", e);
      }
    }

    // Reached below API 14 and after a reflection failure; the flag is false because these values
    // are pixels.
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    return new ScreenSize(false, displayMetrics.widthPixels, displayMetrics.heightPixels);
  }
}
