// Stand-in for the m3u8 downloader's OnDeleteTaskListener (jaygoo.library.m3u8downloader.bean, not served):
// result of M3U8Downloader.cancelAndDelete, called on the caller's thread before cancelAndDelete returns.
package jaygoo.library.m3u8downloader.bean;

public interface OnDeleteTaskListener {
    void onStart();

    void onSuccess();

    void onFail();

    void onError(Throwable errorMsg);
}
