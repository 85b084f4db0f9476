package unnamed;

import android.app.Activity;
import android.util.Log;

import com.soldeza.ag.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches the backup API file when none of the known domains answers the domain check: a zip
 * archive (at {@code R.string.api_file_url}) laid out as "&lt;item&gt;-&lt;master&gt;/&lt;file&gt;", whose
 * entry holds the encrypted domain list. The archive is saved in the cache folder and its path is
 * handed to the {@link DownloadCallback} on the main thread; a failed download is only logged.
 */
public class ApiFileDownloader {

    private static final String TAG = "ApiFileDownloader";

    private final Activity activity;
    private final DownloadCallback callback;

    public ApiFileDownloader(Activity activity, DownloadCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Downloads on a background thread.
     */
    public void start() {
        final String url = activity.getString(R.string.api_file_url);
        final File target = new File(activity.getCacheDir(), "api_file.zip");
        new Thread(() -> {
            try {
                download(url, target);
                activity.runOnUiThread(() -> callback.onDownloadSucceed(target.getAbsolutePath()));
            } catch (IOException e) {
                Log.w(TAG, "backup API file not downloaded from " + url, e);
            }
        }, TAG).start();
    }

    private static void download(String url, File target) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8 * 1024];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
            }
        }
    }

    /**
     * The text (UTF-8, trimmed) of the entry at entryPath inside the zip file.
     */
    public static String readEntry(File file, String entryPath) throws IOException {
        try (ZipFile zip = new ZipFile(file)) {
            ZipEntry entry = zip.getEntry(entryPath);
            if (entry == null) {
                throw new FileNotFoundException(entryPath + " not in " + file);
            }
            try (InputStream in = zip.getInputStream(entry)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8 * 1024];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
            }
        }
    }
}
