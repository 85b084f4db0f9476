/*
 * Binds in-progress M3U8 downloads: a progress bar, a percent or size text, speed, a status label
 * and an action icon, all derived from the task's integer state, plus a delete checkbox. Tapping
 * the action icon branches on the current state to start, pause or re-fetch the video's URL. A
 * re-fetch updates the model, the task and the database row, then posts the entity on EventBus.
 * updateTask replaces a row's task and notifies with a payload, which routes to the partial
 * onBindViewHolder so that only progress and status are redrawn.
 */
package com.soldeza.ag.aboutme.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.entity.DownloadingCheck;
import com.soldeza.ag.download.DownLoadEntity;
import com.soldeza.ag.download.DownLoadModel;
import com.soldeza.ag.videoplay.entity.VideoPathEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jaygoo.library.m3u8downloader.M3U8Downloader;
import jaygoo.library.m3u8downloader.M3U8DownloaderConfig;
import jaygoo.library.m3u8downloader.bean.M3U8Task;

import org.greenrobot.eventbus.EventBus;

import unnamed.ApiManager;
import unnamed.ApiUrls;
import unnamed.DownLoadDbManager;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.ImageLoader2;
import unnamed.TaggedLogger;
import unnamed.ToastUtils;
import unnamed.UserPrefs;

public class DownloadingAdapter extends BaseQuickAdapter<DownLoadEntity, BaseViewHolder> {

    public Context mContext;

    /**
     * The context must be a BaseActivity, because requestVideoPath casts it to one for ApiManager.
     */
    public DownloadingAdapter(Context context, int layoutResId, List<DownLoadEntity> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    public void convert(final BaseViewHolder helper, final DownLoadEntity item) {
        final M3U8Task task = item.getTask();
        final DownLoadModel model = item.getModel();

        // Runs on every bind and touches none of this row's views.
        M3U8DownloaderConfig.build(mContext).setDebugMode(true);

        //下载进度条
        final ProgressBar progressBar = (ProgressBar) helper.getView(R.id.downloading_bar);
        // The max of 100 matches updateProgress, which scales the task's fractional progress by
        // 100. For example, 0.375 sets the bar to 37.
        progressBar.setMax(100);

        //下载状态详情
        final TextView downloadSize = (TextView) helper.getView(R.id.downloading_size);
        //下载控制播放、暂停等
        final ImageView checkType = (ImageView) helper.getView(R.id.downloading_checkType);
        //下载速度
        final TextView downloadSpeed = (TextView) helper.getView(R.id.downloading_speed);

        // Progress goes before status, because updateProgress shows the speed view and
        // updateStatus may hide it again for states other than downloading.
        updateProgress(progressBar, downloadSize, downloadSpeed, task);
        updateStatus(helper, item);

        //显示图标
        File file = new File(model.getImgPath());
        ImageView logo = ((ImageView) helper.getView(R.id.downloading_logo));
        ImageLoader2.loadObject(mContext, file, logo);

        //设置名称
        helper.setText(R.id.downloading_name, model.getName());

        //删除时显示的CheckBox
        final CheckBox checkBox = (CheckBox) helper.getView(R.id.downloading_deleteCheck);
        if (!item.isShowDelete()) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
        }
        // A click listener fires only on taps, so the setChecked below restores the recycled state
        // without posting a DownloadingCheck.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                boolean isCheck = ((CheckBox) view).isChecked();
                item.setCheck(isCheck);
                EventBus.getDefault().post(new DownloadingCheck(isCheck));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        checkBox.setChecked(item.isCheck());

        // 设置对应类型图标点击下载事件
        checkType.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                String type;
                // Read at tap time from the item, so a task swapped in by updateTask on the same
                // entity decides the branch.
                switch (item.getTask().getState()) {
                    case -1:
                        type = mContext.getString(R.string.download_waiting);
                        checkType.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_cache_download));
                        startDownload(helper.getAdapterPosition());
                        break;
                    case 4:
                        type = mContext.getString(R.string.download_waiting);
                        checkType.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_cache_download));
                        requestVideoPath(helper.getAdapterPosition(), item);
                        break;
                    case 5:
                        type = mContext.getString(R.string.download_downloading);
                        checkType.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_cache_pause));
                        startDownload(helper.getAdapterPosition());
                        break;
                    case 2:
                        type = mContext.getString(R.string.download_paused);
                        checkType.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_cache_pause));
                        pauseDownload(helper.getAdapterPosition());
                        break;
                    case 3:
                        type = mContext.getString(R.string.download_completed);
                        checkType.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_cache_download));
                        progressBar.setProgress(100);
                        break;
                    default:
                        type = "";
                        checkType.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_cache_download));
                        startDownload(helper.getAdapterPosition());
                        break;
                }
                helper.setText(R.id.downloading_type, type);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    /**
     * 重新请求vid对应的视频地址，并更新下载地址
     */
    public final void requestVideoPath(final int position, final DownLoadEntity downLoadEntity) {
        // The position must index the same entry as downLoadEntity, since the video id comes from
        // the list and the result is written to the entity.
        String vid = getData().get(position).getModel().getVideoId();
        Map<String, String> param = new HashMap<>();
        param.put("userToken", UserPrefs.getToken());
        param.put("vId", vid);

        new ApiManager((BaseActivity) mContext, new HttpCallback() {

            @Override
            public void onRetry(HttpResponse hr, String url) {
                // A retry calls the whole request again with the same position and entity.
                requestVideoPath(position, downLoadEntity);
            }

            @Override
            public void onResult(String result, String url, int code, String msg) {
                TaggedLogger.logRawMessage(result);
                // Only code 2000 with a non-empty body is parsed, reading just the "data" field.
                // If canWatch is not 1, nothing changes. Any other code shows the server message,
                // and onFailure does nothing.
                if (code == 2000 && !TextUtils.isEmpty(result)) {
                    VideoPathEntity videoPathEntity = new Gson().fromJson(JsonParser.parseString(result).getAsJsonObject().get("data"), VideoPathEntity.class);
                    if (1 == videoPathEntity.getCanWatch()) {
                        String vpath = videoPathEntity.getVpath();
                        //该条目的M3U8文件名称
                        String m3u8Name = downLoadEntity.getModel().getEnFileName();

                        //切换m3u8下载地址
                        DownLoadDbManager manager = DownLoadDbManager.getInstance();
                        // Rows are matched by the entry's stored file dir (enFileName), which a
                        // changed URL leaves as it is; only the first match is updated.
                        List<DownLoadModel> temp = manager.queryByFileDir(m3u8Name);

                        if (temp != null && temp.size() > 0) {
                            DownLoadModel newModel = temp.get(0);

                            //更换M3U8下载地址
                            downLoadEntity.getModel().setDownloadUrl(vpath);
                            downLoadEntity.getTask().setUrl(vpath);

                            //重置DB下载信息并重新EventBus通知
                            newModel.setDownloadUrl(vpath);
                            // The DB row takes the in-memory name as well, so the saved row
                            // matches what the list shows.
                            newModel.setName(downLoadEntity.getModel().getName());
                            manager.update(newModel);
                            // The entity itself is posted, carrying the new URL to subscribers.
                            EventBus.getDefault().post(downLoadEntity);

                        }
                    }

                } else
                    ToastUtils.show(msg);
            }

            @Override
            public void onFailure(HttpResponse hr, String url) {

            }
        }).postJsonWithFlag(ApiUrls.VIDEO_PATH, false, param);
    }

    /**
     * Delegates unchanged, so item ids are those of the base adapter.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * 对下载列表中进行更新位置信息
     */
    public void updateTask(M3U8Task task) {
        List<DownLoadEntity> temp = getData();
        for (int i = 0; i < temp.size(); i++) {
            DownLoadEntity entity = getItem(i);
            if (entity.getTask().equals(task)) {
                //更新列表
                temp.get(i).setTask(task);
                notifyItemChanged(i, task);
            }
        }
    }

    /**
     * Empty payloads take the full bind through convert. A payload, as sent by updateTask, redraws
     * only progress, speed and status, and leaves the image, name, checkbox and click listeners as
     * bound.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            DownLoadEntity entity = getData().get(position);
            M3U8Task task = ((DownLoadEntity) entity).getTask();

            //更新进度信息
            updateProgress((ProgressBar) holder.getView(R.id.downloading_bar),
                    (TextView) holder.getView(R.id.downloading_size),
                    (TextView) holder.getView(R.id.downloading_speed),
                    task);

            //更新下载状态
            updateStatus(holder, entity);
        }
    }

    /**
     * 暂停对应position下载任务
     */
    public final void pauseDownload(int position) {
        // The downloader is addressed by the model's download URL, so after requestVideoPath swaps
        // the URL, a pause uses the new one.
        String downloadUrl = ((DownLoadEntity) getData().get(position)).getModel().getDownloadUrl();
        M3U8Downloader.getInstance().pause(downloadUrl);

    }

    /**
     * 更新视频对应的下载进度信息
     */
    public final void updateProgress(ProgressBar progressBar, TextView view, TextView speedView, M3U8Task jtask) {
        // Shown on each update; updateStatus hides it for every state except 2.
        if (speedView.getVisibility() == View.GONE)
            speedView.setVisibility(View.VISIBLE);

        speedView.setText(jtask.getFormatSpeed());
        switch (jtask.getState()) {
            case 2:
                // The default locale formats the percent, so a progress of 0.4567 shows "45.7 % "
                // here. State 5 prints the same value without the trailing space.
                view.setText(String.format("%.1f ", jtask.getProgress() * 100) + "% ");
                progressBar.setProgress((int) (jtask.getProgress() * 100));

                break;
            case 5:
                progressBar.setProgress((int) (jtask.getProgress() * 100));
                view.setText(String.format("%.1f ", jtask.getProgress() * 100) + "%");
                break;
            case 3:
                // ProgressBar clamps this to its max of 100, so the bar shows full, and the text
                // shows the total size instead of a percent.
                progressBar.setProgress(10000);
                view.setText(jtask.getFormatTotalSize());
                break;
            default:
                // Other states keep the bar at the task's progress but clear the text.
                progressBar.setProgress((int) (jtask.getProgress() * 100));
                view.setText("");
                break;
        }
    }


    /**
     * 更新下载状态
     */
    public final void updateStatus(BaseViewHolder helper, DownLoadEntity entity) {
        M3U8Task task = entity.getTask();
        TaggedLogger.logMessage("当前下载状态：" + task.getState());

        final ImageView checkType = (ImageView) helper.getView(R.id.downloading_checkType);
        TextView downLoadType = (TextView) helper.getView(R.id.downloading_type);
        final TextView downloadSpeed = (TextView) helper.getView(R.id.downloading_speed);

        // If the downloader reports the save path as already downloaded, only the label is set and
        // the method returns. The icon and speed visibility keep whatever the view last showed.
        if (M3U8Downloader.getInstance().checkM3U8IsExistDownLoad(task.getSavePath())) {
            downLoadType.setText(R.string.download_downloaded);
            return;
        }

        switch (task.getState()) {
            case -1:
                downLoadType.setText(mContext.getString(R.string.download_waiting));
                downloadSpeed.setVisibility(View.GONE);
                checkType.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_cache_download));

                break;
            case 5:
                downLoadType.setText(mContext.getString(R.string.download_paused));
                downloadSpeed.setVisibility(View.GONE);
                checkType.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_cache_pause));

                break;
            case 2:
                downLoadType.setText(mContext.getString(R.string.download_downloading));
                checkType.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_cache_pause));
                break;
            // State 3 sets no icon, so the icon stays as the view last showed it.
            case 3:
                downLoadType.setText(mContext.getString(R.string.download_completed));
                downloadSpeed.setVisibility(View.GONE);
                break;
            case 4:
                downLoadType.setText(mContext.getString(R.string.download_abnormal_click_try_again));
                downloadSpeed.setVisibility(View.GONE);
                checkType.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_cache_download));
                break;
            case 1:
                downLoadType.setText(mContext.getString(R.string.download_preparing));
                downloadSpeed.setVisibility(View.GONE);
                ///下载状态  -1：未知；0：尚未下载；1：下载准备中；2：下载中；3：下载完成 5：暂停中 6: 空间不足
                checkType.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_cache_download));
                break;
            case 6:
                downLoadType.setText(mContext.getString(R.string.not_enough_storage_space));
                downloadSpeed.setVisibility(View.GONE);
                checkType.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_cache_download));
                break;
            default:
                downLoadType.setText(mContext.getString(R.string.not_downloaded));
                downloadSpeed.setVisibility(View.GONE);
                checkType.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_cache_download));

                break;
        }

    }

    /**
     * 开始/继续下载对应postion的项目
     *
     * @param position adapter对应位置
     */
    public final void startDownload(int position) {
        // The task's save path, the model's current download URL, its video id and its name are
        // passed to the downloader. After requestVideoPath, this call uses the refreshed URL.
        DownLoadEntity entity = getData().get(position);
        String downloadUrl = entity.getModel().getDownloadUrl();
        String savePath = entity.getTask().getSavePath();
        String resId = entity.getModel().getVideoId();
        M3U8Downloader.getInstance().download(resId, savePath, downloadUrl,entity.getModel().getName());

    }

}
