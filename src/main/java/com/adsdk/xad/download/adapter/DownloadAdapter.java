/*
 * Shows OkDownload tasks in a RecyclerView, one row per task, and keeps each row in step with its
 * task. On each bind, a TaskListener is registered on the task under a key built from the task's
 * tag, and the same key is stored on the holder. Progress and error callbacks only refresh the
 * holder while that key still matches. The row buttons start, pause or install a task, or delete
 * it. Removal from the download engine calls back into removeTaskByTag, which drops the task from
 * the shared list and refreshes every row. unregisterAll detaches listeners by the same key, so
 * getTaskKey must stay the only way a key is built.
 */
package com.adsdk.xad.download.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.adsdk.xad.R;
import com.adsdk.xad.cache.GlideUtils;
import com.adsdk.xad.download.AdDownloadManager;
import com.adsdk.xad.download.ui.NumberProgressBar;
import com.adsdk.xad.model.AdInfo;
import com.adsdk.xad.model.DownloadInfo;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so removals made here also change the list the caller passed
     * in.
     */
    private List<DownloadTask> tasks;
    private NumberFormat percentFormat;

    /**
     * The context supplies the inflater and is later used for file-size formatting and icon
     * loading in the rows.
     */
    public DownloadAdapter(Context context, List<DownloadTask> tasks, boolean bool) {
        this.context = context;
        this.percentFormat = NumberFormat.getPercentInstance();
        this.percentFormat.setMinimumFractionDigits(0);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.tasks = tasks;
    }

    /**
     * Listeners are registered and unregistered under this key. For tag "abc" it gives
     * "downloadList_96354". Two tags with the same hashCode share a key.
     */
    private String getTaskKey(DownloadTask task) {
        return  "downloadList_" + task.progress.tag.hashCode();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return tasks == null ? 0 : tasks.size();
    }

    /**
     * Removes by equals on the task object, then redraws the whole list even when the list is
     * null.
     */
    public void removeTask(DownloadTask task) {
        if (tasks != null) {
            tasks.remove(task);
        }

        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
        View itemView = inflater.inflate(R.layout.xad_item_download_manager, viewGroup, false);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    /**
     * Synchronized because it is also reached from the download listener's onRemove callback. A
     * null or empty tag removes nothing but still triggers a refresh.
     */
    public synchronized void removeTaskByTag(String tag) {
        if (tasks != null && !TextUtils.isEmpty(tag)) {
            // only the first task with this tag is removed
            for (Iterator i = tasks.iterator(); i.hasNext();) {
                DownloadTask task = (DownloadTask)i.next();
                if (tag.equals(task.progress.tag)) {
                    i.remove();
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        DownloadTask task = tasks.get(i);
        String taskKey = getTaskKey(task);
        // Each bind registers a listener under this row's key, so callbacks from the task reach
        // whichever holder is now showing it.
        task.register(new TaskListener(taskKey, viewHolder));
        viewHolder.setKey(taskKey);
        viewHolder.setTask(task);
        viewHolder.bindInfo();
        // Fills the row from the task's current state straight away, without waiting for the next
        // callback.
        viewHolder.updateProgress(task.progress);
    }

    /**
     * Walks every task the OkDownload singleton holds, not only this list, so tasks already
     * dropped from the list are detached too.
     */
    public void unregisterAll() {
        Map<String, DownloadTask> taskMap = OkDownload.getInstance().getTaskMap();
        for (DownloadTask task : taskMap.values()) {
            task.unRegister(getTaskKey(task));
        }
    }

    public class TaskListener extends DownloadListener {
        private DownloadAdapter.ViewHolder holder;

        /**
         * The key passed to super becomes the listener's tag, which onError and onProgress compare
         * with the holder's current key.
         */
        public TaskListener(Object tag, DownloadAdapter.ViewHolder viewHolder) {
            super(tag);
            this.holder = viewHolder;
        }

        @Override
        public void onStart(Progress progress) {

        }

        @Override
        public void onFinish(File file, Progress progress) {

        }

        @Override
        public void onRemove(Progress progress) {
            // The engine reports the task as removed, so its row is dropped by tag.
            removeTaskByTag(progress.tag);
        }

        @Override
        public void onError(Progress progress) {
            // The check skips updates once the holder has been rebound to another task's key.
            if (tag == holder.getKey()) {
                holder.updateProgress(progress);
            }
        }

        @Override
        public void onProgress(Progress progress) {
            if (tag == holder.getKey()) {
                holder.updateProgress(progress);
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public ImageView deleteButton;
        public TextView name;
        public NumberProgressBar progressBar;
        public Button actionButton;
        public TextView speed;
        public TextView size;
        private DownloadTask task;
        private String key;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.xad_download_icon);
            name = itemView.findViewById(R.id.xad_download_name);
            size = itemView.findViewById(R.id.xad_download_downloadSize);
            speed = itemView.findViewById(R.id.xad_download_netSpeed);
            progressBar = itemView.findViewById(R.id.xad_download_progress);
            actionButton = itemView.findViewById(R.id.xad_download_btn);
            // A click runs performAction before the analytics helper records it.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    performAction();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            deleteButton = itemView.findViewById(R.id.xad_download_delete);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    deleteTask();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        public void setTask(DownloadTask task) {
            this.task = task;
        }

        /**
         * remove(true) asks the engine to drop the task and delete its file. If onRemove also
         * fires, removeTaskByTag finds nothing left and only refreshes.
         */
        public void deleteTask() {
            task.remove(true);
            removeTask(task);
        }

        /**
         * PAUSE, NONE and ERROR restart the task, LOADING pauses it and FINISH hands the file to
         * install. WAITING changes nothing but the text.
         */
        public void performAction() {
            Progress progress = task.progress;
            switch (progress.status) {
                case Progress.PAUSE:
                case Progress.NONE:
                case Progress.ERROR:
                    task.start();
                    break;
                case Progress.LOADING:
                    task.pause();
                    break;
                case Progress.FINISH:
                    AdDownloadManager.getInstance().installTask(getContext(DownloadAdapter.this), task);
                    break;
            }
            // Redraws from the same Progress object, whose status may not yet reflect the start or
            // pause just requested.
            updateProgress(progress);
        }

        public String getKey() {
            return key;
        }

        public void bindInfo() {
            com.lzy.okgo.model.Progress progress = task.progress;
            // extra1 carries the AdInfo for ad downloads. When it is absent, the row falls back to
            // the file name.
            AdInfo adInfo = ((AdInfo) progress.extra1);
            if (adInfo != null) {
                DownloadInfo downloadInfo = adInfo.getDownloadInfo();
                GlideUtils.loadAppIcon(
                        getContext(DownloadAdapter.this),
                        downloadInfo.getIconUrl(), icon);
                name.setText(downloadInfo.getAppName());
            } else {
                // Clearing the icon keeps a recycled row from showing the previous task's app
                // icon.
                icon.setImageDrawable(null);
                name.setText(progress.fileName);
            }
        }

        public void updateProgress(com.lzy.okgo.model.Progress progress) {
            String downloadLength = Formatter.formatFileSize(getContext(DownloadAdapter.this), progress.currentSize);
            String totalLength = Formatter.formatFileSize(getContext(DownloadAdapter.this), progress.totalSize);
            // Shows downloaded and total size as "downloaded/total" in the device's file-size
            // format.
            size.setText(downloadLength + "/" + totalLength);
            switch (progress.status) {
                case Progress.PAUSE:
                    speed.setText("暂停中");
                    actionButton.setText("继续");
                    break;
                case Progress.NONE:
                    speed.setText("停止");
                    actionButton.setText("下载");
                    break;
                case Progress.ERROR:
                    speed.setText("下载出错");
                    actionButton.setText("出错");
                    break;
                case Progress.WAITING:
                    speed.setText("等待中");
                    actionButton.setText("等待");
                    break;
                case Progress.LOADING:
                    String netSpeed = Formatter.formatFileSize(DownloadAdapter.getContext(DownloadAdapter.this), progress.speed);
                    speed.setText(String.format("%s/s", netSpeed));
                    actionButton.setText("暂停");
                    break;
                case Progress.FINISH:
                    speed.setText("下载完成");
                    actionButton.setText("安装");
                    break;
            }
            // The bar is scaled to 10000 steps, so a fraction of 0.4567 becomes 4567, keeping two
            // decimals of a percent.
            progressBar.setMax(10000);
            progressBar.setProgress((int)(progress.fraction * 10000));
        }

        public void setKey(String key) {
            this.key = key;
        }
    }

    /**
     * Static accessor that the inner holder uses to reach the adapter's context.
     */
    public static Context getContext(DownloadAdapter adapter) {
        return adapter.context;
    }
}
