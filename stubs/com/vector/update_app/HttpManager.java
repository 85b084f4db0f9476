// Stand-in for update_app's HttpManager (com.vector.update_app.HttpManager, not served): how the download
// service fetches the APK. The download is real: the default method fetches the URL with OkHttp into
// path/fileName and reports, on the main thread, start, progress (0..1 of the total bytes), the file or an
// error. An app's implementation (unnamed.UpdateAppHttpManager) may keep it or override it. Serializable,
// as update descriptions (unnamed.UpdateInfo) carry one.
package com.vector.update_app;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Unlike update_app, where HttpManager also declares asyncGet and asyncPost and leaves download
 * abstract for the app to implement with its own HTTP client, this stub has only download, as a
 * default method. It streams the URL with OkHttp on a new thread into fileName.part, renames that
 * to fileName, and posts every callback to the main thread.
 */
public interface HttpManager extends Serializable {

    default void download(final String url, final String path, final String fileName, final FileCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onBefore();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File target = new File(path, fileName);
                File part = new File(path, fileName + ".part");
                try {
                    new File(path).mkdirs();
                    Request request = new Request.Builder().url(url).build();
                    try (Response response = new OkHttpClient().newCall(request).execute()) {
                        ResponseBody body = response.body();
                        if (!response.isSuccessful() || body == null) {
                            throw new IOException("HTTP " + response.code() + " for " + url);
                        }
                        final long total = body.contentLength();
                        long done = 0;
                        int lastPercent = -1;
                        byte[] buf = new byte[16 * 1024];
                        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                            for (int n; (n = in.read(buf)) != -1; ) {
                                out.write(buf, 0, n);
                                done += n;
                                int percent = total > 0 ? (int) (done * 100 / total) : -1;
                                if (percent != lastPercent && total > 0) {
                                    lastPercent = percent;
                                    final float progress = done / (float) total;
                                    main.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onProgress(progress, total);
                                        }
                                    });
                                }
                            }
                        }
                    }
                    if (target.exists() && !target.delete() || !part.renameTo(target)) {
                        throw new IOException("cannot write " + target);
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(target);
                        }
                    });
                } catch (final Exception e) {
                    part.delete();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }, "update-download").start();
    }

    interface FileCallback {
        void onProgress(float progress, long total);

        void onError(String error);

        void onResponse(File file);

        void onBefore();
    }
}
