// Stand-in for the m3u8 downloader's OnM3U8DownloadListener (jaygoo.library.m3u8downloader.bean, not served):
// what the downloader reports about a task, on the main thread; every method does nothing unless overridden.
package jaygoo.library.m3u8downloader.bean;

public abstract class OnM3U8DownloadListener {

    /** One more segment is on disk: itemFileSize bytes, curTs of totalTs done. */
    public void onDownloadItem(M3U8Task task, long itemFileSize, int totalTs, int curTs) {
    }

    public void onDownloadSuccess(M3U8Task task) {
    }

    public void onDownloadPause(M3U8Task task) {
    }

    /** The task waits for the one running before it. */
    public void onDownloadPending(M3U8Task task) {
    }

    /** The task's playlist is being fetched. */
    public void onDownloadPrepare(M3U8Task task) {
    }

    /** Progress and speed changed. */
    public void onDownloadProgress(M3U8Task task) {
    }

    public void onDownloadError(M3U8Task task, Throwable errorMsg) {
    }
}
