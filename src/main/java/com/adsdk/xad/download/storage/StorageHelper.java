package com.adsdk.xad.download.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Helper methods for storage management.
 */
public class StorageHelper {

    /**
     * Get the directory used to save downloaded files.
     * @return "xapk" dir in the external cache dir, or internal files dir if external storage is not mounted
     */
    public static String getXapkDir(Context context) {
        final String path;
        // Writes go to the "xapk" folder under the external cache only while external storage is
        // mounted. Otherwise files go to internal storage.
        if (isExternalStorageMounted()) {
            File downloadDir = new File(StorageHelper.getCacheDir(context), "xapk");
            downloadDir.mkdirs();
            path = downloadDir.getAbsolutePath();
        } else {
            path = context.getFilesDir().getAbsolutePath();
        }
        return path;
    }

    public static String getCacheDir(Context context) {
        File cacheDir = context.getExternalCacheDir();
        // If there is no usable external cache dir, the path is built by hand, for example
        // <external root>/Android/data/<package>/cache.
        if (cacheDir == null || !cacheDir.exists()) {
            cacheDir = new File(Environment.getExternalStorageDirectory().toString() + "/Android/data/" + context.getPackageName() + "/cache");
            cacheDir.mkdirs();
        }
        return cacheDir.getAbsolutePath();
    }

    /**
     * Return whether external storage is mounted
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
}
