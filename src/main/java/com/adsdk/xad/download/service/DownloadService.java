/*
 * Handles package-installed notices in a background worker. start packs an action and a package
 * name into extras and launches the service, as a foreground service on API 26 and above.
 * onHandleIntent acts only on "ACTION_PACKAGE_ADDED". For that action it confirms the package is
 * installed, looks up the ad whose download produced it, cancels that download entry and reports
 * an "installFinish" event. Any exception is printed and swallowed.
 */
package com.adsdk.xad.download.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.adsdk.xad.cache.AppUtil;
import com.adsdk.xad.download.AdDownloadManager;
import com.adsdk.xad.model.AdInfo;
import com.adsdk.xad.stat.StatManager;

/**
 * 下载后台服务
 * 处理应用安装完成的事件
 */

public class DownloadService extends IntentServiceCompat {
    private static final String LOG_TAG = DownloadService.class.getSimpleName();

    public DownloadService() {
        super(LOG_TAG);
    }

    public static void start(Context context, String action, String pkg) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("action", action);
        intent.putExtra("pkg", pkg);
        startServiceCompat(context, intent);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getStringExtra("action");
        if ("ACTION_PACKAGE_ADDED".equals(action)) {
            final String pkg = intent.getStringExtra("pkg");
            handlePackageAdded(pkg);
        }
    }

    /**
     * Start failures are caught and printed, so a failed start ends quietly and the intent is
     * never handled.
     */
    public static void startServiceCompat(Context context, Intent intent) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handlePackageAdded(final String packageName) {
        try {
            Context context = this.getApplicationContext();
            // A null or empty name stops here before the installed-app lookup.
            final boolean installed = !TextUtils.isEmpty(packageName) && AppUtil.isAppInstalled(context, packageName);
            if (!installed) {
                return;
            }
            final PackageManager packageManager = context.getPackageManager();
            // getPackageInfo throws if the package is gone, and the catch below then ends the
            // handling.
            final int versionCode = packageManager.getPackageInfo(packageName, 0).versionCode;
            AdInfo adInfo = AdDownloadManager.getInstance().findByPackageName(packageName);
            // Packages not downloaded through the download manager give null, and nothing is
            // cancelled or reported.
            if (adInfo != null) {
                AdDownloadManager.getInstance().cancel(adInfo);
                // 上报安装完成事件
                StatManager.getInstance().sendEvent(context, adInfo, adInfo.getAdPosId(), "installFinish");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
