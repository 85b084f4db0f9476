/*
 * Runs on the main looper after CacheImageTask's lookup and passes the image to the ad for
 * display. It passes the cached file when one was found, or null otherwise so the image loads from
 * its URL. The ad, info, view and URL are read back from the parent task.
 */
package com.adsdk.xad.ad.interstitial;

import com.adsdk.xad.cache.XLog;

import java.io.File;

class CacheResultTask implements Runnable{
    private final boolean exist;
    private final CacheImageTask parent;
    private final File srcFile;

    CacheResultTask(CacheImageTask parent, boolean exist, File srcFile) {
        this.parent = parent;
        this.exist = exist;
        this.srcFile = srcFile;
    }

    @Override
    public void run() {
        if (exist) {
            XLog.debug(parent.ad.getCacheExistsTag(parent.ad), "cacheMaterial local image exists ");
            parent.ad.showImage(parent.ad,parent.info, parent.view, srcFile, parent.imageUrl);
        } else {
            XLog.debug(parent.ad.getCacheTag(parent.ad), "cacheMaterial local image not exists");
            parent.ad.showImage(parent.ad,parent.info, parent.view, null, parent.imageUrl);
        }
    }
}
