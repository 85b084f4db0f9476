package com.adsdk.xad.cache;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.adsdk.xad.core.SdkCore;
import com.adsdk.xad.model.AdInfo;

/**
 * Fetches an ad's creative ahead of its display: the image into Glide's disk cache (where
 * GlideUtils.getCachedImageFile finds it) and the video into the video cache.
 */
public class AdPreloader {

    public static void preload(Handler handler, final Context context, AdInfo adInfo, long timeoutMillis) {
        if (adInfo == null) {
            return;
        }
        final String imageUrl = adInfo.getMaterial() != null ? adInfo.getMaterial().getImageUrl() : null;
        if (!TextUtils.isEmpty(imageUrl)) {
            SdkCore.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        GlideUtils.cacheImage(context, imageUrl);
                    } catch (Exception e) {
                        XLog.debug("AdPreloader", "preload image failed: " + e);
                    }
                }
            });
        }
        VideoDownloader.requestDownload(handler, context, adInfo, timeoutMillis);
    }
}
