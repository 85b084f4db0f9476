/*
 * Looks up a cached copy of an ad image on a background thread and records on the ad whether a
 * file was found. It then posts a CacheResultTask to the ad's main-looper handler, so the image is
 * shown on the UI thread. A lookup that throws is logged and handled as not cached, so the result
 * task still runs.
 */
package com.adsdk.xad.ad.interstitial;

import android.widget.ImageView;

import com.adsdk.xad.cache.GlideUtils;
import com.adsdk.xad.cache.XLog;
import com.adsdk.xad.model.AdInfo;

import java.io.File;

class CacheImageTask implements Runnable {
    final InterstitialAd ad;
    final AdInfo info;
    final String imageUrl;
    final ImageView view;

    CacheImageTask(InterstitialAd ad, String imageUrl, AdInfo info, ImageView view) {
        this.ad = ad;
        this.imageUrl = imageUrl;
        this.info = info;
        this.view = view;
    }

    @Override
    public void run() {
        File srcFile = null;
        try {
            srcFile = GlideUtils.getCachedImageFile(ad.getCacheContext(ad), imageUrl);
        } catch (Exception e) {
            XLog.debug(ad.getCacheFailTag(ad), "get img from cache failed:  " + e);
        }
        boolean exist = srcFile != null && srcFile.exists();
        ad.setAdLoaded(ad,exist);
        ad.getTimeoutHandler(ad).post(new CacheResultTask(this, exist, srcFile));
    }
}
