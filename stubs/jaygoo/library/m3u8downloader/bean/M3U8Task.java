// Stand-in for the m3u8 downloader fork's M3U8Task (jaygoo.library.m3u8downloader.bean, not served): one
// playlist download: URL, title, folder, state, progress (0..1), speed and size. Two tasks are equal when
// their URLs are. States: -1 waiting, 0 not started, 1 preparing, 2 downloading, 3 done, 4 error,
// 5 paused, 6 no space left.
package jaygoo.library.m3u8downloader.bean;

import jaygoo.library.m3u8downloader.utils.MUtils;

public class M3U8Task {
    private volatile String url;
    private final String movieName;
    private volatile String savePath;
    private volatile int state;
    private volatile float progress;
    private volatile long speed;
    private volatile long totalSize;

    public M3U8Task(String url, String movieName) {
        this.url = url;
        this.movieName = movieName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMovieName() {
        return movieName;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setSpeed(long bytesPerSecond) {
        this.speed = bytesPerSecond;
    }

    public String getFormatSpeed() {
        return MUtils.formatFileSize(speed) + "/s";
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getFormatTotalSize() {
        return MUtils.formatFileSize(totalSize);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof M3U8Task)) return false;
        String other = ((M3U8Task) o).url;
        return url == null ? other == null : url.equals(other);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }
}
