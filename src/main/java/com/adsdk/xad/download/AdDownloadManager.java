/*
 * Drives ad app downloads through OkDownload, then installs or opens the app. Each task is tagged
 * by its download url and carries its AdInfo in progress.extra1. Lookups, installs and restores
 * use that field to tell ad tasks from others, and finish events use it to decide whether to send
 * stats. init sets the download folder and registers a package-added receiver.
 * downloadWithListener either opens an installed app or creates, saves and starts a task with an
 * AdDownloadListener. That listener reports download-finish and install-start events and then
 * calls installApk. toggleTask, findTask, cancel, getRestoredTasks and findByPackageName work on
 * tasks that already exist.
 */
package com.adsdk.xad.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.Toast;

import com.adsdk.xad.R;
import com.adsdk.xad.cache.AppUtil;
import com.adsdk.xad.cache.IntentLauncher;
import com.adsdk.xad.cache.XLog;
import com.adsdk.xad.download.service.DownloadService;
import com.adsdk.xad.download.storage.StorageHelper;
import com.adsdk.xad.model.AdInfo;
import com.adsdk.xad.model.DownloadInfo;
import com.adsdk.xad.stat.StatManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * 下载管理类
 */

public class AdDownloadManager {
    private static final String TAG = "a";

    /**
     * This field and the static OkDownload calls reach the same OkDownload singleton.
     */
    private OkDownload okDownload = OkDownload.getInstance();


    public static void init(Context context) {
        try {
            // If setting the folder throws, the error is logged and receiver registration still
            // goes ahead.
            OkDownload.getInstance().setFolder(StorageHelper.getXapkDir(context));
        } catch (Throwable e) {
            XLog.checkInitialized(e.toString());
        }
        // Installs of other apps reach only a receiver registered at run time (Android 8+); each
        // one goes to DownloadService, which reports installFinish for a downloaded ad's app.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The intent data has the form package:name, so the scheme-specific part is the
                // bare package name; for example, package:com.example.app gives com.example.app.
                DownloadService.start(context, "ACTION_PACKAGE_ADDED", intent.getData().getSchemeSpecificPart());
            }
        }, filter);
    }


    public static AdDownloadManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public static class SingletonHolder {
        /**
         * Class loading creates the instance on the first getInstance call, and the JVM's class
         * initialization makes that thread-safe without locking.
         */
        private static final AdDownloadManager INSTANCE = new AdDownloadManager();

        public static AdDownloadManager getInstance() {
            return INSTANCE;
        }
    }

    private AdDownloadManager() {
    }

    public class AdDownloadListener extends DownloadListener {

        private Context context;

        /**
         * downloadWithListener passes the hashCode of the task tag, which is its download url.
         */
        public AdDownloadListener(Context context, Object tag) {
            super(tag);
            this.context = context;
        }

        @Override
        public void onStart(Progress progress) {
        }

        @Override
        public void onProgress(Progress progress) {
        }

        @Override
        public void onError(Progress progress) {
        }

        @Override
        public void onFinish(File file, Progress progress) {
            // Stats are sent only when extra1 is an AdInfo, as set in downloadWithListener and
            // saved with the progress.
            Object o = progress.extra1;
            if (o instanceof AdInfo) {
                AdInfo adInfo = (AdInfo) o;

                StatManager.getInstance().sendEvent(context, adInfo, adInfo.getAdPosId(), "downloadFinish");
                StatManager.getInstance().sendEvent(context, adInfo, adInfo.getAdPosId(), "installStart");
            }

            // The install runs even when extra1 holds no AdInfo; only the stat events are skipped.
            installApk(context, file);
        }

        @Override
        public void onRemove(Progress progress) {
        }

    }

    private void startTask(Context context, DownloadTask task) {
        Progress progress = task.progress;
        // NONE falls through to PAUSE and ERROR, so a new task records downloadStart once and then
        // starts. The cast relies on downloadWithListener having set an AdInfo in extra1. Statuses
        // not listed here, such as waiting, do nothing.
        switch (progress.status) {
            case Progress.NONE:

                AdInfo adInfo = (AdInfo) progress.extra1;
                StatManager.getInstance().sendEvent(context, adInfo, adInfo.getAdPosId(), "downloadStart");
                // 继续执行开始下载
            case Progress.PAUSE:
            case Progress.ERROR:
                Toast.makeText(context, R.string.xad_start_download, Toast.LENGTH_SHORT).show();
                task.start();
                break;
            // A running task is not restarted; the user only gets a wait message.
            case Progress.LOADING:
                Toast.makeText(context, R.string.xad_downloading_please_wait, Toast.LENGTH_SHORT).show();
                break;
            case Progress.FINISH:
                installTask(context, task);
                break;
        }
    }

    public void installTask(Context context, DownloadTask task) {
        if (task == null) {
            return;
        }
        Progress progress = task.progress;
        // Tasks without an AdInfo in extra1 are never installed from here.
        if (!(progress.extra1 instanceof AdInfo)) {
            return;
        }
        installApk(context, new File(progress.filePath));
    }

    public DownloadTask download(Context context, AdInfo adInfo) {
        return downloadWithListener(context, adInfo, null);
    }

    public DownloadTask downloadWithListener(Context context, AdInfo adInfo, DownloadListener listener) {
        DownloadInfo downloadInfo = getValidDownloadInfo(adInfo);
        if (downloadInfo == null) {
            return null;
        }

        // Both an invalid AdInfo and an already-installed app return null, so callers must handle
        // null in either case.
        if (AppUtil.isAppInstalled(context, downloadInfo.getPackageName())) {
            IntentLauncher.launchApp(context, downloadInfo.getPackageName());
            return null;
        }

        // The download url serves as the task tag that findTask and cancel look up, and save()
        // stores the progress with its AdInfo so getRestoredTasks can recover it.
        DownloadTask task = OkDownload.request(downloadInfo.getDownloadUrl(), OkGo.<File>get(downloadInfo.getDownloadUrl()))
                .extra1(adInfo)
                .save();
        // A caller's listener is registered before the internal one.
        if (listener != null) {
            task.register(listener);
        }
        task.register(new AdDownloadListener(context, task.progress.tag.hashCode()));

        startTask(context, task);

        return task;
    }

    public void cancel(AdInfo adInfo) {
        DownloadInfo downloadInfo = getValidDownloadInfo(adInfo);
        if (downloadInfo != null) {
            DownloadTask task = okDownload.removeTask(downloadInfo.getDownloadUrl());
            if (task != null) {
                // Passing true also deletes the downloaded file, after the task has been taken out
                // of OkDownload's task map.
                task.remove(true);
            }
        }
    }

    private DownloadInfo getValidDownloadInfo(AdInfo adInfo) {
        if (adInfo == null) {
            return null;
        }
        DownloadInfo downloadInfo = adInfo.getDownloadInfo();
        if (downloadInfo == null || TextUtils.isEmpty(downloadInfo.getDownloadUrl())) {
            return null;
        }
        return downloadInfo;
    }

    /**
     * Unlike startTask, this shows no toast and sends no downloadStart event: it resumes paused or
     * failed tasks, pauses running ones, and for finished ones opens the app if it is installed,
     * otherwise installs it.
     */
    public void toggleTask(Context context, DownloadTask task) {
        if (task == null || context == null) {
            return;
        }
        Progress progress = task.progress;
        switch (progress.status) {
            case Progress.PAUSE:
            case Progress.ERROR:
                task.start();
                break;
            case Progress.LOADING:
                task.pause();
                break;
            case Progress.FINISH:
                Object o = progress.extra1;
                if (o instanceof AdInfo) {
                    AdInfo adInfo = (AdInfo) o;
                    if (AppUtil.isAppInstalled(context, adInfo.getDownloadInfo().getPackageName())) {
                        IntentLauncher.launchApp(context, adInfo.getDownloadInfo().getPackageName());
                        break;
                    }
                }
                installTask(context, task);
                break;
        }
    }

    /**
     * A null context or null file is logged and ignored; the actual install is left to AppUtil.
     */
    public void installApk(Context context, File apkFile) {
        if (context == null) {
            XLog.log(TAG, "start install : context is null");
            return;
        }
        if (apkFile == null) {
            XLog.log(TAG, "start install : apkFile is null");
            return;
        }
        XLog.trace(TAG, "start install :" + apkFile.getAbsolutePath());

        // install apk
        AppUtil.installApk(context, apkFile);
    }

    public DownloadTask findTask(AdInfo adInfo) {
        DownloadInfo downloadInfo = getValidDownloadInfo(adInfo);
        if (downloadInfo != null) {
            return okDownload.getTask(downloadInfo.getDownloadUrl());
        }
        return null;
    }

    /**
     * Loads every saved progress and drops entries whose extra1 is not an AdInfo. Only the rest
     * are restored. Returns null, not an empty list, when nothing is left.
     */
    public List<DownloadTask> getRestoredTasks() {
        List<Progress> progresses = DownloadManager.getInstance().getAll();
        List<DownloadTask> tasks = null;
        if (progresses == null || progresses.size() == 0) {
            // 暂无恢复的任务
        } else {
            Iterator<Progress> iterator = progresses.iterator();
            while (iterator.hasNext()) {
                Progress ps = iterator.next();
                Object o = ps.extra1;
                if (!(o instanceof AdInfo)) {
                    iterator.remove();
                }
            }
            if (progresses.size() > 0) {
                tasks = OkDownload.restore(progresses);
            }
        }
        return tasks;
    }

    /**
     * Linear scan of saved progresses that returns the first AdInfo whose download package equals
     * the given name; returns null for an empty name or no match.
     */
    public AdInfo findByPackageName(String appIdentifier) {
        if (TextUtils.isEmpty(appIdentifier)) {
            return null;
        }

        List<Progress> progresses = DownloadManager.getInstance().getAll();
        if (progresses == null || progresses.size() == 0) {
            return null;
        }

        for (Progress ps : progresses) {
            Object o = ps.extra1;
            if (o instanceof AdInfo) {
                AdInfo adInfo = (AdInfo) o;
                DownloadInfo downloadInfo = adInfo.getDownloadInfo();
                if (downloadInfo != null && appIdentifier.equals(downloadInfo.getPackageName())) {
                    return adInfo;
                }
            }
        }

        return null;
    }
}
