/*
 * Static screen helpers: dp and sp conversion to pixels, screen width and height, and a cached
 * status bar height.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

public class DisplayUtils {

    /**
     * dp转pix
     */
    public static float dpToPx(int dp) {
        // Uses the system resources' metrics rather than a context's and returns an unrounded
        // float; e.g. 16 dp at density 2.0 gives 32.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,Resources.getSystem().getDisplayMetrics());
    }

    /**
     * sp转pix
     */
    public static int spToPx(Context context, int spValue) {
        final float fontScale = getScaledDensity(context);
        // Adding 0.5 before truncating rounds to the nearest pixel; e.g. 14 sp at scaled density
        // 2.75 gives 38.5 + 0.5 = 39.
        return (int) (spValue * fontScale + 0.5f);

    }

    public static DisplayMetrics getDisplayMetrics2(Context context) {
        // Each call builds fresh metrics from the window manager's default display, so each of the
        // three getters below queries the display again.
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }

    public static float getScaledDensity(Context context) {
        DisplayMetrics metrics = getDisplayMetrics2(context);
        return metrics.scaledDensity;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = getDisplayMetrics2(context);
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = getDisplayMetrics2(context);
        return metrics.heightPixels;
    }

    // 缓存的状态栏高度，-1 表示尚未读取
    public static int cachedStatusBarHeight = -1;

    /**
     * 返回状态栏高度，取不到系统值时为72
     */
    public static int getStatusBarHeight(Context context) {
        // The cache is static and never cleared, so the value read with the first context serves
        // every later call.
        if (cachedStatusBarHeight != -1) return cachedStatusBarHeight;

        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            cachedStatusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            cachedStatusBarHeight = 72;
        }

        return cachedStatusBarHeight;

    }
}
