/*
 * Reports this app's version, label and package name, whether another package is installed,
 * whether a login token is stored and whether the network is up, and throttles repeated taps. Both
 * version lookups go through getPackageInfo, which returns null when the package manager cannot
 * find the app, so they fall back to "" or 0. isClickAllowed keeps one static timestamp shared by
 * every caller.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.TextUtils;

/**
 * Facts about this app and the device's other apps, and a guard against repeated taps.
 */
public class AppInfoUtils {

    private static final long CLICK_INTERVAL = 800;
    /**
     * Starts at 0, so the first tap passes once elapsedRealtime has reached 800.
     */
    private static long lastClickTime;

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The install channel that install attribution reported. */
    public static String getChannel(Context context) {
        return UserPrefs.getChannelCode();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // The returned info is ignored; only whether the lookup throws decides the answer.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(UserPrefs.getToken());
    }

    public static boolean hasNetwork() {
        return NetworkInfoUtils.isNetworkConnected(AppContext.get());
    }

    /** False for a tap that comes within 800 ms of the last allowed one. */
    public static synchronized boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        // E.g. last allowed at 10000, a tap at 10500 gives 500 < 800 and is refused without moving
        // the mark, so 10800 passes.
        if (now - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
