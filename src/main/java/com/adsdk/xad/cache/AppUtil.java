/*
 * Helpers for app packages: whether one is installed, and starting the system installer on a
 * downloaded APK.
 */
package com.adsdk.xad.cache;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

public class AppUtil {

    public static boolean isAppInstalled(Context context, String packageName) {
        // A null context or empty name counts as not installed.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Installed means the package manager knows the package; its lookup throws otherwise.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the system installer on the APK, through the host's FileProvider
     * "<package>.xad.fileprovider" (res/xml/xad_file_paths.xml).
     */
    public static void installApk(Context context, File apkFile) {
        // Any failure here, such as a file outside the provider's paths or no installer activity,
        // is only logged.
        try {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".xad.fileprovider", apkFile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK allows starting from a non-activity context; the read grant lets the
            // installer open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            XLog.log("AppUtil", "install failed: " + e);
        }
    }
}
