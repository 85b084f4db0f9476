package unnamed;

/**
 * Told by {@link ApiFileDownloader} where the downloaded backup API file was saved.
 */
public interface DownloadCallback {

    /**
     * Called on the main thread with the absolute path of the downloaded file.
     */
    void onDownloadSucceed(String filePath);
}
