package com.adsdk.xad.cache;

import android.content.Context;

import java.io.File;

/**
 * Where ImageLoader keeps downloaded images: one file per URL, named by the URL's hashCode.
 */
public class FileCache {

    public static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "xad_image");
        dir.mkdirs();
        return dir;
    }

    public static File getCachedFile(Context context, String url) {
        return new File(getCacheDir(context), "" + url.hashCode());
    }
}
