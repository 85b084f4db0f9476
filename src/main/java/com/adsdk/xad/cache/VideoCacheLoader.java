/*
 * Returns the path of a locally cached video for a VideoInfo, or starts a download when no usable
 * copy exists. A cached file is usable when it exists and its length matches the expected size. An
 * unusable file is deleted before the download is requested through VideoDownloader with the
 * caller's Handler.
 */
package com.adsdk.xad.cache;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.adsdk.xad.model.AdInfo;
import com.adsdk.xad.model.VideoInfo;

import java.io.File;

public class VideoCacheLoader {
    private static VideoCacheLoader instance;

    public static VideoCacheLoader getInstance() {
        if (instance == null) {
            instance = new VideoCacheLoader();
        }

        return instance;
    }

    public String loadFromCache(Context ctx, VideoInfo info, Handler handler) {
        if (info != null && !TextUtils.isEmpty(info.getUrl())) {
            String videoUrl = info.getUrl();
            XLog.debug("VideoLoader", "loadFromCache videoUrl:" + videoUrl);

            // An empty cached path returns null without requesting a download.
            String videoPath = VideoDownloader.getCachedPath(ctx, videoUrl);
            if (TextUtils.isEmpty(videoPath)) {
                return null;
            }

            File file = new File(videoPath);
            if (file.exists()) {
                if (isVideoValid(file, info)) {
                    try {
                        // A hit sets the file's modification time to now; if that throws, it is
                        // only logged and the path is still returned.
                        file.setLastModified(System.currentTimeMillis());
                    }catch (Exception e){
                        XLog.debug("VideoLoader" ,"setLastModified Exception : " + e);
                    }
                    return videoPath;
                } else {
                    XLog.debug("VideoLoader", "loadFromCache video invalid");
                    deleteFile(file);
                }
            } else {
                XLog.debug("VideoLoader", "loadFromCache file not exist");
            }

            // Both a missing file and an invalid one reach this point and return null; the
            // VideoInfo is wrapped in a new AdInfo for the downloader.
            AdInfo adInfo = new AdInfo();
            adInfo.setVideoInfo(info);
            VideoDownloader.requestDownload(handler,
                    ctx,
                    adInfo,
                    28000L);
        }

        return null;
    }

    private boolean isVideoValid(File file, VideoInfo info) {
        if (info == null) {
            return false;
        }

        long size = info.getSize();
        // md5 is always empty and isSizeValid does not read it, so only the size is checked.
        String md5 = "";
        return isSizeValid(file, md5, size);
    }

    public static boolean isSizeValid(File file, String md5, long size) {
        if (file == null) {
            return false;
        }

        // A size of zero or less skips the check; with size 1000, a 998-byte file fails.
        if (size > 0 && file.length() != size) {
            XLog.debug("VideoLoader", "isVideoValid size not match size = " + size + ", length = " + file.length());
            return false;
        }

        return true;
    }

    public static void deleteFile(File file) {
        try {
            // Any exception, and a false result from delete, are ignored.
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
        }
    }
}
