/*
 * Runs on FloatAd's executor to look up the creative's cached image file through GlideUtils. It
 * records whether that file exists, then hands the result to ImageCacheCallback on FloatAd's
 * main-looper handler, so the view work happens on the UI thread.
 */
package com.adsdk.xad.ad.floatad;

import android.widget.ImageView;

import com.adsdk.xad.cache.GlideUtils;
import com.adsdk.xad.cache.XLog;
import com.adsdk.xad.model.AdInfo;

import java.io.File;

class ImageCacheTask implements Runnable {

    public AdInfo adInfo;
    public ImageView imageView;
    public String imageUrl;
    public final FloatAd floatAd;

    public ImageCacheTask(FloatAd floatAd, String imageUrl, AdInfo adInfo, ImageView imageView) {
        this.floatAd = floatAd;
        this.imageUrl = imageUrl;
        this.adInfo = adInfo;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        File imageFile = null;
        try {
            // A failed lookup is only logged, which leaves imageFile null, and the flow continues
            // as a cache miss.
            imageFile = GlideUtils.getCachedImageFile(FloatAd.getContext(floatAd), imageUrl);
        } catch (Exception e) {
            XLog.debug(FloatAd.getCacheTag(floatAd), "get img from cache failed:  " + e);
        }
        // A file counts as cached only if it is non-null and still on disk. This value is both
        // stored through setPaused and passed to the callback.
        boolean exists = (imageFile != null && imageFile.exists());
        FloatAd.setPaused(floatAd, exists);
        FloatAd.getHandler(floatAd).post(new ImageCacheCallback(this, exists, imageFile));
    }
}
