/*
 * Runs on FloatAd's main-looper handler after ImageCacheTask finishes. It passes the task's ad,
 * image view and URL to FloatAd.showImage, with the cached file when one was found or null so the
 * image loads from the URL.
 */
package com.adsdk.xad.ad.floatad;

import com.adsdk.xad.cache.XLog;

import java.io.File;

class ImageCacheCallback implements Runnable {

    public final boolean exists;
    public final File file;
    public final ImageCacheTask imageCacheTask;

    public ImageCacheCallback(ImageCacheTask imageCacheTask, boolean exists, File file) {
        this.imageCacheTask = imageCacheTask;
        this.exists = exists;
        this.file = file;
    }

    @Override
    public void run() {
        // Passing null in the other branch makes showImageView load from the URL, even if a stale
        // file object was returned.
        if (exists) {
            XLog.debug(FloatAd.getExistsTag(imageCacheTask.floatAd),
                    "cacheMaterial local image exists ");
            FloatAd.showImage(imageCacheTask.floatAd,
                    imageCacheTask.adInfo,
                    imageCacheTask.imageView,
                    file,
                    imageCacheTask.imageUrl);
        } else {
            XLog.debug(FloatAd.getNotExistsTag(imageCacheTask.floatAd),
                    "cacheMaterial local image not exists");
            FloatAd.showImage(imageCacheTask.floatAd,
                    imageCacheTask.adInfo,
                    imageCacheTask.imageView,
                    null,
                    imageCacheTask.imageUrl);
        }
    }
}
