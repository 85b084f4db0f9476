package com.adsdk.xad.cache;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.adsdk.xad.core.SdkCore;
import com.adsdk.xad.model.AdInfo;
import com.adsdk.xad.model.VideoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads ad videos into the cache, so a later splash can play them from disk.
 */
public class VideoDownloader {

    private static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "xad_video");
        dir.mkdirs();
        return dir;
    }

    /**
     * The file the video of url is (or will be) cached in; null for an empty url.
     */
    public static String getCachedPath(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return new File(getCacheDir(context), Md5Util.md5Of(url)).getAbsolutePath();
    }

    /**
     * Downloads the ad's video on the SDK executor, unless it is cached already. timeoutMillis
     * bounds connecting and each read. A partial file is never left under the cached name.
     */
    public static void requestDownload(Handler handler, final Context context, AdInfo adInfo, final long timeoutMillis) {
        final VideoInfo videoInfo = adInfo != null ? adInfo.getVideoInfo() : null;
        if (videoInfo == null || TextUtils.isEmpty(videoInfo.getUrl())) {
            return;
        }
        final String path = getCachedPath(context, videoInfo.getUrl());
        if (new File(path).exists()) {
            return;
        }
        SdkCore.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File tmp = new File(path + ".tmp");
                HttpURLConnection connection = null;
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    connection = (HttpURLConnection) new URL(videoInfo.getUrl()).openConnection();
                    connection.setConnectTimeout((int) timeoutMillis);
                    connection.setReadTimeout((int) timeoutMillis);
                    if (connection.getResponseCode() != 200) {
                        return;
                    }
                    in = connection.getInputStream();
                    out = new FileOutputStream(tmp);
                    IoUtils.copy(in, out);
                    out.close();
                    if (!VideoCacheLoader.isSizeValid(tmp, "", videoInfo.getSize()) || !tmp.renameTo(new File(path))) {
                        tmp.delete();
                    }
                } catch (Exception e) {
                    XLog.debug("VideoDownloader", "download failed: " + e);
                    tmp.delete();
                } finally {
                    IoUtils.closeQuietly(out);
                    IoUtils.closeQuietly(in);
                    IoUtils.disconnectQuietly(connection);
                }
            }
        });
    }
}
