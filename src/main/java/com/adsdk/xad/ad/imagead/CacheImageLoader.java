/*
 * Looks up the ad image in the local image cache off the UI thread, stores on the ImageAd whether
 * a cached file exists, then posts a CacheLoadCallback to the ad's main-looper handler so the
 * display step runs on the UI thread.
 */
package com.adsdk.xad.ad.imagead;

import android.widget.ImageView;

import com.adsdk.xad.cache.GlideUtils;
import com.adsdk.xad.cache.XLog;
import com.adsdk.xad.model.AdInfo;

import java.io.File;

class CacheImageLoader implements Runnable {
    final ImageAd imageAd;
    final String imageUrl;
    final AdInfo adInfo;
    final ImageView imageView;

    CacheImageLoader(ImageAd imageAd, String imageUrl, AdInfo adInfo, ImageView imageView) {
        this.imageAd = imageAd;
        this.imageUrl = imageUrl;
        this.adInfo = adInfo;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        File localFile = null;
        // An exception from the cache lookup is only logged; localFile stays null and the image is
        // later fetched by URL.
        try {
            localFile = GlideUtils.getCachedImageFile(imageAd.getAdContext(), imageUrl);
        } catch (Exception e) {
            XLog.debug(imageAd.getLogTag(), "get img from cache failed:  " + e);
        }
        boolean exists = localFile != null && localFile.exists();
        imageAd.localImageExists = exists;
        imageAd.timeoutHandler.post(new CacheLoadCallback(this, exists, localFile));
    }
}
