package unnamed;

import com.vector.update_app.HttpManager;

/**
 * update_app's HttpManager of this app: how its DownloadService fetches an APK. The download is
 * HttpManager's own, over OkHttp, into the folder the service names, reporting progress, the file
 * or the error on the main thread.
 */
public class UpdateAppHttpManager implements HttpManager {
    private static final long serialVersionUID = 1L;
}
