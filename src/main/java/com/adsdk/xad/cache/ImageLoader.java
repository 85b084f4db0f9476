/*
 * Loads ad images from a disk cache or over HTTP and passes decoded bitmaps to a callback. load
 * checks the cache on the calling thread and, on a miss, runs download on the SdkCore executor, so
 * callbacks after a download arrive on that executor's thread. cacheImage prefetches synchronously
 * and never decodes. download saves the raw bytes after any callback fires, and readFromCache
 * decodes cached bytes through BitmapDecoder.
 */
package com.adsdk.xad.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.adsdk.xad.core.SdkCore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader {
    public interface ImageCallback {
        /**
         * cached is true when the bitmap came from disk and false after a fresh download.
         */
        void onBitmap(Bitmap bitmap, boolean cached);

        void onError(String reason);
    }

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void load(final Context context, final String url, final ImageCallback callback) {
        // A cache hit is read from disk and decoded on the caller's thread before load returns.
        Bitmap bitmap = readFromCache(context, url);
        if (bitmap != null) {
            if (callback != null) {
                callback.onBitmap(bitmap, true);
            }
            return;
        }

        try {
            SdkCore.getExecutor().execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            download(context, url, callback);
                        }
                    }
            );
        } catch (Throwable e) {
            // If getting the executor or submitting the task throws, onError is called
            // synchronously with the exception message, which may be null.
            if (callback != null) {
                callback.onError(e.getMessage());
            }
            e.printStackTrace();
        }
    }

    public boolean cacheImage(Context context, String url) {
        if (readFromCache(context, url) != null) {
            return true;
        }

        // Downloads on the calling thread with no callback, so the bytes are cached but not
        // decoded; any failure returns false.
        return download(context, url, null);
    }

    private boolean download(Context context, String url, ImageCallback callback) {
        HttpURLConnection connection = null;
        InputStream in = null;
        ByteArrayOutputStream bos = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.setUseCaches(true);
            // Connect and read each time out after 5000 ms, and a timeout becomes an exception
            // that leads to onError and false.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.connect();

            // Any status other than 200, such as 204 or 304, counts as a failure and nothing is
            // cached.
            if (connection.getResponseCode() != 200) {
                if (callback != null) {
                    String resp =
                            connection.getResponseCode()
                                    + " "
                                    + connection.getResponseMessage();
                    callback.onError(String.format("response error %s", resp));
                }

                return false;
            }

            in = connection.getInputStream();
            bos = new ByteArrayOutputStream(1024);
            IoUtils.copy(in, bos);
            in.close();
            connection.disconnect();

            byte[] bytes = bos.toByteArray();

            if (callback != null) {
                Bitmap bitmap = BitmapDecoder.decodeSampled(bytes);
                if (bitmap != null) {
                    callback.onBitmap(bitmap, false);
                } else {
                    callback.onError("bitmap is null");
                }
            }

            // The raw bytes are saved whether or not they decoded, and true reports only that the
            // download completed.
            saveToCache(context, bytes, url);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                String resp =
                        e.toString();
                callback.onError(String.format("response error %s", resp));
            }
            return false;
        } finally {
            // The finally block also runs after early returns and exceptions; closing the already
            // closed stream again only reaches the quiet helpers, which swallow errors.
            IoUtils.disconnectQuietly(connection);
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(bos);
        }
    }

    private void saveToCache(Context context, byte[] bytes, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The file name is the decimal String.hashCode of the URL, so two URLs with equal hashes
        // share one file.
        File file = new File(FileCache.getCacheDir(context), "" + url.hashCode());
        // The old file is removed first because writeFileIfAbsent would otherwise skip the write
        // and keep the previous bytes.
        if(file.exists()){
            file.delete();
        }
        IoUtils.writeFileIfAbsent(file, bytes);
    }

    private Bitmap readFromCache(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File file = FileCache.getCachedFile(context, url);
        if (file != null && file.exists()) {
            FileInputStream fin = null;
            try {
                fin = new FileInputStream(file);
                // The cached file gets the same size-limited decode that decodeSampled applies to
                // fresh downloads.
                ByteArrayOutputStream cached = new ByteArrayOutputStream(1024);
                IoUtils.copy(fin, cached);
                return BitmapDecoder.decodeSampled(cached.toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                IoUtils.closeQuietly(fin);
            }
        }

        return null;
    }
}
