/*
 * Main-thread half of the cache lookup: takes the CacheImageLoader's result and calls
 * ImageAd.showImageView with the ad, view and URL, passing the cached file when it exists and null
 * otherwise, so showImageView falls back to loading the URL.
 */
package com.adsdk.xad.ad.imagead;

import com.adsdk.xad.cache.XLog;

import java.io.File;

class CacheLoadCallback implements Runnable {
    final CacheImageLoader loader;
    final boolean exists;
    final File file;

    CacheLoadCallback(CacheImageLoader loader, boolean exists, File file) {
        this.loader = loader;
        this.exists = exists;
        this.file = file;
    }

    @Override
    public void run() {
        if (exists) {
            XLog.debug(loader.imageAd.getLogTag(), "cacheMaterial local image exists ");
            loader.imageAd.showImageView(loader.adInfo, loader.imageView, file, loader.imageUrl);
        } else {
            XLog.debug(loader.imageAd.getLogTag(), "cacheMaterial local image not exists");
            loader.imageAd.showImageView(loader.adInfo, loader.imageView, null, loader.imageUrl);
        }
    }
}
