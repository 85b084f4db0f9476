// Stand-in for update_app's DownloadService (com.vector.update_app.service.DownloadService, not served; the app
// used a fork whose binder takes (Context, HttpManager, url, callback)): a working replacement. A bound
// service whose binder downloads the APK at the URL (through HttpManager.download, OkHttp) into the app's
// cache folder, reports start, size, progress and the file or an error to the DownloadCallback, then, when
// the callback lets it, opens the system installer on the file (this needs a FileProvider with authority
// <package>.fileProvider; without one the callback gets an error).
// Manifest: <service android:name="com.vector.update_app.service.DownloadService" android:exported="false"/>
package com.vector.update_app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import androidx.core.content.FileProvider;

import com.vector.update_app.HttpManager;

import java.io.File;

public class DownloadService extends Service {
    private final DownloadBinder binder = new DownloadBinder();

    /** Starts the service and binds the connection to it; the connection receives the DownloadBinder. */
    public static void bindService(Context context, ServiceConnection connection) {
        Intent intent = new Intent(context, DownloadService.class);
        context.startService(intent);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /** Unbinds the connection (if this context bound it) and stops the service. */
    public static void stop(Context context, ServiceConnection connection) {
        try {
            context.unbindService(connection);
        } catch (IllegalArgumentException notBoundHere) {
            // bound through another context: stopping the service below ends it
        }
        context.stopService(new Intent(context, DownloadService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class DownloadBinder extends Binder {

        public void start(final Context context, HttpManager httpManager, String url, final DownloadCallback callback) {
            File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            String name = Uri.parse(url).getLastPathSegment();
            if (name == null || !name.toLowerCase().endsWith(".apk")) {
                name = "update.apk";
            }
            callback.onStart();
            httpManager.download(url, dir.getAbsolutePath(), name, new HttpManager.FileCallback() {
                private boolean maxSent;

                @Override
                public void onBefore() {
                }

                @Override
                public void onProgress(float progress, long total) {
                    if (!maxSent) {
                        maxSent = true;
                        callback.setMax(total);
                    }
                    callback.onProgress(progress, total);
                }

                @Override
                public void onError(String error) {
                    callback.onError(error);
                    stopSelf();
                }

                @Override
                public void onResponse(File file) {
                    if (callback.onFinish(file) && !callback.onInstallAppAndAppOnForeground(file)) {
                        install(context, file, callback);
                    }
                    stopSelf();
                }
            });
        }
    }

    private static void install(Context context, File apk, DownloadCallback callback) {
        try {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apk);
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (RuntimeException e) {
            callback.onError("cannot open the installer for " + apk + ": " + e.getMessage());
        }
    }

    /** What the download reports. */
    public interface DownloadCallback {
        void onStart();

        /** progress from 0 to 1 of totalSize bytes. */
        void onProgress(float progress, long totalSize);

        void setMax(long totalSize);

        /** The APK is downloaded; true to go on to install it. */
        boolean onFinish(File file);

        void onError(String msg);

        /** True when the app installs the file itself; false lets the service open the installer. */
        boolean onInstallAppAndAppOnForeground(File file);
    }
}
