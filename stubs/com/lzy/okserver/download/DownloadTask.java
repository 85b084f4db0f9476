// Stand-in for OkServer's DownloadTask (com.lzy.okserver.download.DownloadTask, not served): a working
// replacement. Downloads its URL with OkHttp (OkGo's client) into OkDownload's folder, resuming a partial
// file with a Range request; start/pause/remove; reports start, progress (at most every 300 ms, and on
// pause), error, finish and removal to its listeners on the main thread; save() keeps the record in
// DownloadManager, which follows every change of status.
package com.lzy.okserver.download;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask implements Runnable {
    public Progress progress;
    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean pauseRequested;
    private boolean saved;

    public DownloadTask(String tag, GetRequest<File> request) {
        progress = new Progress();
        progress.tag = tag;
        progress.url = request.getUrl();
        progress.folder = OkDownload.getInstance().getFolder();
        // The file name is fixed here from the URL's last path segment, or the hex of the tag's
        // hash when there is none (for example a URL ending in "/"); OkServer leaves it empty and
        // picks it when the response arrives, from its headers or the URL.
        String name = Uri.parse(request.getUrl()).getLastPathSegment();
        progress.fileName = name == null || name.isEmpty() ? Integer.toHexString(tag.hashCode()) : name;
        progress.filePath = new File(progress.folder, progress.fileName).getAbsolutePath();
        OkDownload.getInstance().getTaskMap().put(tag, this);
    }

    /** A task for a saved record; one that was running when the app ended is paused. */
    public DownloadTask(Progress saved) {
        progress = saved;
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
            progress.status = Progress.PAUSE;
        }
        this.saved = true;
        OkDownload.getInstance().getTaskMap().put(saved.tag, this);
    }

    public DownloadTask extra1(Serializable extra1) {
        progress.extra1 = extra1;
        return this;
    }

    /** Keeps the record of this download in DownloadManager from now on. */
    public DownloadTask save() {
        saved = true;
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    public void register(DownloadListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.put(listener.tag, listener);
            }
        }
    }

    public void unRegister(String tag) {
        synchronized (listeners) {
            listeners.remove(tag);
        }
    }

    /**
     * A task that was never saved still starts here, and its record simply is not kept; OkServer's
     * start throws IllegalStateException unless save() was called first.
     */
    public void start() {
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
            return;
        }
        File file = new File(progress.filePath);
        if (progress.status == Progress.FINISH && file.isFile()) {
            post(Event.FINISH);
            return;
        }
        if (progress.status == Progress.FINISH) {
            progress.currentSize = 0;
        }
        pauseRequested = false;
        progress.status = Progress.WAITING;
        record();
        OkDownload.getInstance().getExecutor().execute(this);
    }

    public void pause() {
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
            pauseRequested = true;
        }
    }

    /** Stops the download, forgets it, deletes the file when asked, and reports onRemove. */
    public DownloadTask remove(boolean isDeleteFile) {
        pauseRequested = true;
        OkDownload.getInstance().removeTask(progress.tag);
        DownloadManager.getInstance().delete(progress.tag);
        saved = false;
        if (isDeleteFile && progress.filePath != null) {
            new File(progress.filePath).delete();
            new File(progress.filePath + ".part").delete();
        }
        post(Event.REMOVE);
        return this;
    }

    @Override
    public void run() {
        if (pauseRequested) {
            paused();
            return;
        }
        progress.status = Progress.LOADING;
        progress.exception = null;
        record();
        post(Event.START);
        File part = new File(progress.filePath + ".part");
        try {
            new File(progress.folder).mkdirs();
            long have = part.isFile() ? part.length() : 0;
            Request.Builder rb = new Request.Builder().url(progress.url);
            if (have > 0) rb.header("Range", "bytes=" + have + "-");
            try (Response response = OkGo.getInstance().getOkHttpClient().newCall(rb.build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code() + " for " + progress.url);
                }
                boolean append = response.code() == 206;
                if (!append) have = 0;
                long length = body.contentLength();
                progress.totalSize = length < 0 ? -1 : have + length;
                progress.currentSize = have;
                long lastPost = 0, lastSpeedTime = SystemClock.elapsedRealtime(), lastSpeedBytes = have;
                byte[] buf = new byte[16 * 1024];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part, append)) {
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        progress.currentSize += n;
                        progress.fraction = progress.totalSize > 0 ? progress.currentSize / (float) progress.totalSize : 0f;
                        long now = SystemClock.elapsedRealtime();
                        if (now - lastSpeedTime >= 500) {
                            progress.speed = (progress.currentSize - lastSpeedBytes) * 1000 / (now - lastSpeedTime);
                            lastSpeedTime = now;
                            lastSpeedBytes = progress.currentSize;
                        }
                        if (now - lastPost >= 300) {
                            lastPost = now;
                            post(Event.PROGRESS);
                        }
                        if (pauseRequested) {
                            out.flush();
                            paused();
                            return;
                        }
                    }
                }
            }
            File target = new File(progress.filePath);
            if (target.exists() && !target.delete() || !part.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
            progress.fraction = 1f;
            progress.totalSize = progress.currentSize;
            progress.speed = 0;
            progress.status = Progress.FINISH;
            record();
            post(Event.PROGRESS);
            post(Event.FINISH);
        } catch (Exception e) {
            if (pauseRequested) {
                paused();
                return;
            }
            progress.exception = e;
            progress.speed = 0;
            progress.status = Progress.ERROR;
            record();
            post(Event.ERROR);
        }
    }

    private void paused() {
        progress.speed = 0;
        progress.status = Progress.PAUSE;
        record();
        post(Event.PROGRESS);
    }

    private void record() {
        if (saved) DownloadManager.getInstance().replace(progress);
    }

    private enum Event { START, PROGRESS, ERROR, FINISH, REMOVE }

    private void post(final Event event) {
        main.post(new Runnable() {
            @Override
            public void run() {
                List<DownloadListener> ls;
                synchronized (listeners) {
                    ls = new ArrayList<>(listeners.values());
                    if (event == Event.REMOVE) listeners.clear();
                }
                for (DownloadListener l : ls) {
                    switch (event) {
                        case START:
                            l.onStart(progress);
                            break;
                        case PROGRESS:
                            l.onProgress(progress);
                            break;
                        case ERROR:
                            l.onError(progress);
                            break;
                        case FINISH:
                            l.onFinish(new File(progress.filePath), progress);
                            break;
                        case REMOVE:
                            l.onRemove(progress);
                            break;
                    }
                }
            }
        });
    }
}
