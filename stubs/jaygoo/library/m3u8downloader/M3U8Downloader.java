// Stand-in for the m3u8 downloader fork's M3U8Downloader (jaygoo.library.m3u8downloader, not served): a
// working replacement. download(id, savePath, url, title) fetches the playlist over HTTP (OkHttp; a master
// playlist is followed to its first stream), then its segments (and key files) into savePath, several at
// once (M3U8DownloaderConfig.setThreadCount), skipping segments already on disk, so a paused or failed task
// resumes; last it writes savePath/local.m3u8, the playlist rewritten to the local file names.
// One task runs at a time; later ones wait (state -1). Reports go to the listener on the main thread.
package jaygoo.library.m3u8downloader;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jaygoo.library.m3u8downloader.bean.Headers;
import jaygoo.library.m3u8downloader.bean.M3U8Task;
import jaygoo.library.m3u8downloader.bean.OnDeleteTaskListener;
import jaygoo.library.m3u8downloader.bean.OnM3U8DownloadListener;
import jaygoo.library.m3u8downloader.utils.MUtils;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class M3U8Downloader {
    /** Name of the finished local playlist in a task's folder. */
    public static final String LOCAL_PLAYLIST = "local.m3u8";
    private static final String TAG = "M3U8Downloader";
    private static final int PENDING = -1, PREPARE = 1, DOWNLOADING = 2, SUCCESS = 3, ERROR = 4, PAUSE = 5, ENOSPC = 6;
    private static final Pattern KEY_URI = Pattern.compile("URI=\"([^\"]*)\"");
    private static final M3U8Downloader INSTANCE = new M3U8Downloader();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final LinkedList<Job> queue = new LinkedList<>();
    private Job current;
    private volatile OnM3U8DownloadListener listener;
    private OkHttpClient client;

    private static class Job {
        final M3U8Task task;
        volatile boolean paused;
        volatile boolean cancelled;
        volatile boolean failed;
        Thread thread;

        Job(M3U8Task task) {
            this.task = task;
        }

        boolean stopped() {
            return paused || cancelled || failed;
        }
    }

    /** A playlist entry to fetch: its address and its local file name. */
    private static class Item {
        final String url;
        final String name;

        Item(String url, String name) {
            this.url = url;
            this.name = name;
        }
    }

    public static M3U8Downloader getInstance() {
        return INSTANCE;
    }

    public void setOnM3U8DownloadListener(OnM3U8DownloadListener listener) {
        this.listener = listener;
    }

    /** True when the folder holds a finished download (its local playlist). */
    public boolean checkM3U8IsExistDownLoad(String path) {
        return !TextUtils.isEmpty(path) && new File(path, LOCAL_PLAYLIST).isFile();
    }

    /** Downloads (or resumes) the playlist at url into savePath (default: the config's folder). */
    public synchronized void download(String id, String savePath, String url, String title) {
        M3U8Task task = new M3U8Task(url, title);
        if (TextUtils.isEmpty(savePath)) {
            String dir = M3U8DownloaderConfig.get().getSaveDir();
            savePath = dir == null ? null : dir + File.separator + MUtils.getEnFileDir(url);
        }
        task.setSavePath(savePath);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
            task.setState(ERROR);
            final M3U8Task t = task;
            report(l -> l.onDownloadError(t, new IllegalArgumentException("no url or save path for " + id)));
            return;
        }
        if (current != null && url.equals(current.task.getUrl()) && !current.stopped()) {
            return;
        }
        for (Job j : queue) {
            if (url.equals(j.task.getUrl())) return;
        }
        Job job = new Job(task);
        if (current == null) {
            start(job);
        } else {
            task.setState(PENDING);
            if (current.stopped() && url.equals(current.task.getUrl())) queue.addFirst(job);
            else queue.add(job);
            report(l -> l.onDownloadPending(task));
        }
    }

    /** Pauses the task of the url: a running one stops after its current reads, a waiting one at once. */
    public synchronized void pause(String url) {
        if (url == null) return;
        if (current != null && url.equals(current.task.getUrl())) {
            current.paused = true;
            return;
        }
        for (Iterator<Job> it = queue.iterator(); it.hasNext(); ) {
            Job j = it.next();
            if (url.equals(j.task.getUrl())) {
                it.remove();
                j.task.setState(PAUSE);
                j.task.setSpeed(0);
                report(l -> l.onDownloadPause(j.task));
            }
        }
    }

    public void pause(List<String> urls) {
        for (String url : new ArrayList<>(urls)) pause(url);
    }

    /**
     * Stops the task of the url (without a pause report) and deletes the folder at path. The
     * listener hears onStart, then onSuccess (the folder is gone), onFail or onError, before this
     * returns.
     */
    public void cancelAndDelete(String url, String path, OnDeleteTaskListener deleteListener) {
        Thread running = null;
        synchronized (this) {
            if (url != null) {
                if (current != null && url.equals(current.task.getUrl())) {
                    current.cancelled = true;
                    running = current.thread;
                }
                for (Iterator<Job> it = queue.iterator(); it.hasNext(); ) {
                    if (url.equals(it.next().task.getUrl())) it.remove();
                }
            }
        }
        if (deleteListener != null) deleteListener.onStart();
        try {
            if (running != null && running != Thread.currentThread()) running.join(3000);
            if (TextUtils.isEmpty(path)) {
                if (deleteListener != null) deleteListener.onFail();
                return;
            }
            File dir = new File(path);
            boolean gone = delete(dir) && !dir.exists();
            if (deleteListener != null) {
                if (gone) deleteListener.onSuccess();
                else deleteListener.onFail();
            }
        } catch (Exception e) {
            if (deleteListener != null) deleteListener.onError(e);
        }
    }

    private static boolean delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) delete(c);
        }
        return !f.exists() || f.delete();
    }

    private void start(final Job job) {
        current = job;
        job.thread = new Thread(() -> run(job), "m3u8-download");
        job.thread.start();
    }

    private synchronized void finished(Job job) {
        if (current == job) {
            current = null;
            Job next = queue.poll();
            if (next != null) start(next);
        }
    }

    private void report(final Callback callback) {
        main.post(() -> {
            OnM3U8DownloadListener l = listener;
            if (l != null) callback.call(l);
        });
    }

    private interface Callback {
        void call(OnM3U8DownloadListener listener);
    }

    private void log(String msg) {
        if (M3U8DownloaderConfig.get().isDebugMode()) Log.d(TAG, msg);
    }

    private synchronized OkHttpClient client() {
        if (client == null) {
            M3U8DownloaderConfig c = M3U8DownloaderConfig.get();
            client = new OkHttpClient.Builder()
                    .connectTimeout(c.getConnTimeout(), TimeUnit.MILLISECONDS)
                    .readTimeout(c.getReadTimeout(), TimeUnit.MILLISECONDS)
                    .build();
        }
        return client;
    }

    private Request request(String url) {
        Request.Builder b = new Request.Builder().url(url);
        if (!TextUtils.isEmpty(Headers.refererValue)) b.header(Headers.refererKey, Headers.refererValue);
        return b.build();
    }

    private String fetchText(String url) throws IOException {
        try (Response r = client().newCall(request(url)).execute()) {
            ResponseBody body = r.body();
            if (!r.isSuccessful() || body == null) throw new IOException("HTTP " + r.code() + " for " + url);
            return body.string();
        }
    }

    /** Fetches url into file (through file.part); the byte count, or -1 when the job stopped. */
    private long fetchFile(String url, File file, Job job, AtomicLong transferred) throws IOException {
        File part = new File(file.getPath() + ".part");
        try (Response r = client().newCall(request(url)).execute()) {
            ResponseBody body = r.body();
            if (!r.isSuccessful() || body == null) throw new IOException("HTTP " + r.code() + " for " + url);
            long n = 0;
            byte[] buf = new byte[16 * 1024];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                for (int k; (k = in.read(buf)) != -1; ) {
                    if (job.stopped()) return -1;
                    out.write(buf, 0, k);
                    n += k;
                    transferred.addAndGet(k);
                }
            }
            if (!part.renameTo(file)) throw new IOException("cannot write " + file);
            return n;
        } finally {
            part.delete();
        }
    }

    private static String resolve(String base, String ref) {
        HttpUrl b = HttpUrl.parse(base);
        HttpUrl r = b == null ? null : b.resolve(ref.trim());
        return r == null ? ref.trim() : r.toString();
    }

    private static String extension(String url) {
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        String ext = dot > slash ? path.substring(dot) : "";
        return ext.matches("\\.[A-Za-z0-9]{1,5}") ? ext : ".ts";
    }

    private void run(final Job job) {
        final M3U8Task task = job.task;
        try {
            task.setState(PREPARE);
            report(l -> l.onDownloadPrepare(task));
            String playlistUrl = task.getUrl();
            String text = fetchText(playlistUrl);
            String[] lines = text.split("\r?\n");
            for (int i = 0; i < lines.length && text.contains("#EXT-X-STREAM-INF"); i++) {
                if (lines[i].startsWith("#EXT-X-STREAM-INF")) {
                    for (int k = i + 1; k < lines.length; k++) {
                        String l = lines[k].trim();
                        if (!l.isEmpty() && !l.startsWith("#")) {
                            playlistUrl = resolve(playlistUrl, l);
                            log("master playlist -> " + playlistUrl);
                            text = fetchText(playlistUrl);
                            lines = text.split("\r?\n");
                            break;
                        }
                    }
                    break;
                }
            }
            if (!text.trim().startsWith("#EXTM3U")) throw new IOException("not an m3u8 playlist: " + playlistUrl);

            List<Item> keys = new ArrayList<>();
            List<Item> segments = new ArrayList<>();
            StringBuilder local = new StringBuilder();
            for (String raw : lines) {
                String line = raw.trim();
                if (line.startsWith("#EXT-X-KEY")) {
                    Matcher m = KEY_URI.matcher(line);
                    if (m.find()) {
                        Item key = new Item(resolve(playlistUrl, m.group(1)), "key" + keys.size() + ".key");
                        keys.add(key);
                        line = line.substring(0, m.start(1)) + key.name + line.substring(m.end(1));
                    }
                } else if (!line.isEmpty() && !line.startsWith("#")) {
                    String url = resolve(playlistUrl, line);
                    Item seg = new Item(url, segments.size() + extension(url));
                    segments.add(seg);
                    line = seg.name;
                }
                local.append(line).append('\n');
            }
            File dir = new File(task.getSavePath());
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);

            task.setState(DOWNLOADING);
            final AtomicLong transferred = new AtomicLong();
            for (Item key : keys) {
                File f = new File(dir, key.name);
                if (!f.isFile() && fetchFile(key.url, f, job, transferred) < 0) break;
            }
            final int total = segments.size();
            final AtomicInteger done = new AtomicInteger();
            final AtomicLong size = new AtomicLong();
            List<Item> missing = new ArrayList<>();
            for (Item seg : segments) {
                File f = new File(dir, seg.name);
                if (f.isFile() && f.length() > 0) {
                    done.incrementAndGet();
                    size.addAndGet(f.length());
                } else {
                    missing.add(seg);
                }
            }
            task.setProgress(total == 0 ? 1f : done.get() / (float) total);
            task.setTotalSize(size.get());
            report(l -> l.onDownloadProgress(task));
            log("download " + task.getUrl() + ": " + done.get() + "/" + total + " segments on disk");

            final long[] speedMark = {System.currentTimeMillis(), 0};
            ExecutorService pool = Executors.newFixedThreadPool(M3U8DownloaderConfig.get().getThreadCount());
            List<Future<?>> futures = new ArrayList<>();
            for (final Item seg : missing) {
                futures.add(pool.submit(() -> {
                    if (job.stopped()) return null;
                    File f = new File(dir, seg.name);
                    long n;
                    try {
                        n = fetchFile(seg.url, f, job, transferred);
                    } catch (IOException first) {
                        if (job.stopped()) return null;
                        n = fetchFile(seg.url, f, job, transferred);
                    }
                    if (n < 0) return null;
                    final int cur = done.incrementAndGet();
                    size.addAndGet(n);
                    synchronized (speedMark) {
                        long now = System.currentTimeMillis();
                        if (now - speedMark[0] >= 500) {
                            long bytes = transferred.get();
                            task.setSpeed((bytes - speedMark[1]) * 1000 / (now - speedMark[0]));
                            speedMark[0] = now;
                            speedMark[1] = bytes;
                        }
                    }
                    task.setProgress(cur / (float) total);
                    task.setTotalSize(size.get());
                    final long itemSize = n;
                    report(l -> l.onDownloadItem(task, itemSize, total, cur));
                    report(l -> l.onDownloadProgress(task));
                    return null;
                }));
            }
            pool.shutdown();
            Exception failure = null;
            for (Future<?> f : futures) {
                try {
                    f.get();
                } catch (ExecutionException e) {
                    if (failure == null) {
                        failure = e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                        job.failed = true;
                        for (Future<?> other : futures) other.cancel(false);
                    }
                } catch (java.util.concurrent.CancellationException ignored) {
                    // skipped after the first failure
                }
            }
            pool.shutdownNow();
            if (job.cancelled) return;
            if (job.paused) {
                paused(task);
                return;
            }
            if (failure != null) throw failure;

            File tmp = new File(dir, LOCAL_PLAYLIST + ".part");
            try (OutputStream out = new FileOutputStream(tmp)) {
                out.write(local.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (!tmp.renameTo(new File(dir, LOCAL_PLAYLIST))) throw new IOException("cannot write " + LOCAL_PLAYLIST);
            task.setProgress(1f);
            task.setSpeed(0);
            task.setState(SUCCESS);
            log("download done " + task.getUrl() + " -> " + dir);
            report(l -> l.onDownloadSuccess(task));
        } catch (final Exception e) {
            if (job.cancelled) return;
            if (job.paused) {
                paused(task);
                return;
            }
            task.setSpeed(0);
            String msg = String.valueOf(e.getMessage());
            task.setState(msg.contains("ENOSPC") || msg.contains("No space") ? ENOSPC : ERROR);
            log("download failed " + task.getUrl() + ": " + e);
            report(l -> l.onDownloadError(task, e));
        } finally {
            finished(job);
        }
    }

    private void paused(final M3U8Task task) {
        task.setSpeed(0);
        task.setState(PAUSE);
        report(l -> l.onDownloadPause(task));
    }
}
