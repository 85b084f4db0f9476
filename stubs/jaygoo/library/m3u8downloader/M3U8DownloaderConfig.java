// Stand-in for the m3u8 downloader's M3U8DownloaderConfig (jaygoo.library.m3u8downloader, not served): the
// one shared configuration: default save folder (for downloads given no folder), segments fetched at
// once per task, timeouts, debug logging.
package jaygoo.library.m3u8downloader;

import android.content.Context;

import java.io.File;

public class M3U8DownloaderConfig {
    private static final M3U8DownloaderConfig INSTANCE = new M3U8DownloaderConfig();
    private volatile String saveDir;
    private volatile int threadCount = 3;
    /**
     * Unlike the library's config, this stub has no setters for the connect and read timeouts, so
     * they stay at 10 and 30 seconds.
     */
    private volatile int connTimeout = 10_000;
    private volatile int readTimeout = 30_000;
    private volatile boolean debugMode;

    public static M3U8DownloaderConfig build(Context context) {
        if (INSTANCE.saveDir == null && context != null) {
            File base = context.getExternalFilesDir(null);
            if (base == null) base = context.getFilesDir();
            INSTANCE.saveDir = new File(base, "m3u8Downloader").getAbsolutePath();
        }
        return INSTANCE;
    }

    static M3U8DownloaderConfig get() {
        return INSTANCE;
    }

    public M3U8DownloaderConfig setSaveDir(String saveDir) {
        this.saveDir = saveDir;
        return this;
    }

    public M3U8DownloaderConfig setThreadCount(int threadCount) {
        this.threadCount = Math.max(1, threadCount);
        return this;
    }

    public M3U8DownloaderConfig setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public int getConnTimeout() {
        return connTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public boolean isDebugMode() {
        return debugMode;
    }
}
