/*
 * Manages the list of unfinished video downloads handed in as JSON. It shows each task's progress
 * and lets the user pause or start everything, restart one task and delete selected tasks.
 * handleArguments parses the entities, initViews builds the adapter over them, and initContext
 * configures the shared M3U8Downloader singleton and attaches m3U8Listener, whose callbacks
 * refresh single rows or drop finished tasks. EventBus carries traffic both ways: the screen posts
 * pause, finish and delete notices and subscribes to edit-mode toggles, restart requests and check
 * changes, registering in onStart and unregistering in onDestroy. Edit state lives in editMode
 * plus each entity's showDelete and check flags.
 */
package com.soldeza.ag.aboutme.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.adapter.DownloadingAdapter;
import com.soldeza.ag.aboutme.entity.DownloadingCheck;
import com.soldeza.ag.download.DownLoadEntity;
import com.soldeza.ag.download.DownLoadModel;
import com.soldeza.ag.view.DrawableCenterTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import com.garbenor.rwxchina.basiclib.view.DividerRecyclerItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jaygoo.library.m3u8downloader.M3U8Downloader;
import jaygoo.library.m3u8downloader.M3U8DownloaderConfig;
import jaygoo.library.m3u8downloader.bean.M3U8Task;
import jaygoo.library.m3u8downloader.bean.OnDeleteTaskListener;
import jaygoo.library.m3u8downloader.bean.OnM3U8DownloadListener;
import jaygoo.library.m3u8downloader.utils.MD5Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.CacheFileUtils;
import unnamed.DialogBuilder;
import unnamed.DisplayUtils;
import unnamed.DownLoadDbManager;
import unnamed.DrawableUtils;

public class DownloadingActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public List<DownLoadEntity> entities;
    public DownloadingAdapter adapter;
    /**
     * True while rows show their delete checkboxes; toggled by toggleEditMode and reset to false
     * after deleteCheckedItems.
     */
    public boolean editMode = false;
    public TextView deleteTextView, checkAllView, editView;
    public LinearLayout bottomLayout;
    public DrawableCenterTextView startOrPauseView;
    public ImageView backView;
    /**
     * Starts false, so the first press of the start/pause button pauses everything; flipped after
     * each press in widgetClick.
     */
    public boolean allPaused = false;

    @Override
    public void initContext(Context context) {
        // Relies on adapter having been built in initViews and entities parsed in handleArguments;
        // setNewData hands the parsed list to the adapter.
        initDownloader();
        adapter.setNewData(entities);
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_downloading;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public void handleArguments(Bundle bundle) {
        // Starts empty so that a missing bundle or an empty "downloadData" extra leaves the screen
        // with no rows rather than a null list.
        entities = new ArrayList<>();
        if (bundle != null) {
            String downloadData = bundle.getString("downloadData");
            if (!TextUtils.isEmpty(downloadData)) {
                Gson gson = new Gson();
                // The extra holds a JSON array of DownLoadEntity; Gson replaces the empty list
                // with the parsed one.
                entities = gson.fromJson(downloadData, new TypeToken<List<DownLoadEntity>>() {
                }.getType());
            }
        }
    }

    @Override
    public void initViews(View view, Bundle bundle) {
        // status bar placeholder view
        View statusBarView = findViewById(R.id.status_bar_fix_view);
        // With a transparent status bar the layout draws beneath it, so the placeholder view is
        // sized to the status bar height below to push the content down.
        StatusBarUtil.setTransparentForImageView(this, null);
        StatusBarUtil.setLightMode(this);
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        layoutParams.height = DisplayUtils.getStatusBarHeight(this);
        statusBarView.setLayoutParams(layoutParams);
        backView = findViewById(R.id.downloading_back);
        editView = findViewById(R.id.downloading_edit);
        startOrPauseView = findViewById(R.id.downloading_startOrPause);
        recyclerView = findViewById(R.id.downloading_videoRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With no item animator, the frequent per-row updates from refreshTaskItem redraw rows
        // without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new DividerRecyclerItemDecoration(this, 0, (int) DisplayUtils.dpToPx(15), getResources().getColor(R.color.main_color_bg)));
        adapter = new DownloadingAdapter(this, R.layout.item_downloading, entities);
        recyclerView.setAdapter(adapter);
        bottomLayout = findViewById(R.id.downloading_bottom);
        deleteTextView = findViewById(R.id.downloading_delete_tv);
        checkAllView = findViewById(R.id.downloading_checkAll);
    }

    public final void initDownloader() {
        // Sets up the downloader with five download threads and debug mode before this screen's
        // listener is attached.
        M3U8DownloaderConfig.build(this)
                .setThreadCount(5)
                .setDebugMode(true);
        M3U8Downloader.getInstance()
                .setOnM3U8DownloadListener(m3U8Listener);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets this screen's listener on the shared downloader again on every resume, so that
        // while this screen is in front its listener is the one set on the singleton.
        M3U8Downloader.getInstance()
                .setOnM3U8DownloadListener(m3U8Listener);
    }

    /**
     * Most callbacks pass the task to refreshTaskItem, which updates that row on the main thread;
     * onDownloadItem only calls super, and success removes the task's rows instead.
     */
    public OnM3U8DownloadListener m3U8Listener = new OnM3U8DownloadListener() {

        @Override
        public void onDownloadError(M3U8Task task, Throwable errorMsg) {
            super.onDownloadError(task, errorMsg);
            refreshTaskItem(task);
        }

        @Override
        public void onDownloadItem(M3U8Task task, long itemFileSize, int totalTs, int curTs) {
            super.onDownloadItem(task, itemFileSize, totalTs, curTs);
        }

        @Override
        public void onDownloadPause(M3U8Task task) {
            super.onDownloadPause(task);
            refreshTaskItem(task);
            // A pause is also posted on EventBus as the M3U8Task object itself, for any other
            // subscriber.
            EventBus.getDefault().post(task);
        }

        @Override
        public void onDownloadPending(M3U8Task task) {
            super.onDownloadPending(task);
            refreshTaskItem(task);
        }

        @Override
        public void onDownloadPrepare(M3U8Task task) {
            super.onDownloadPrepare(task);
            refreshTaskItem(task);
        }

        @Override
        public void onDownloadProgress(M3U8Task task) {
            super.onDownloadProgress(task);
            refreshTaskItem(task);
        }

        @Override
        public void onDownloadSuccess(M3U8Task task) {
            super.onDownloadSuccess(task);
            // The finish notice is a String event; this screen's own subscribe(String) ignores it
            // because it only acts on "download".
            EventBus.getDefault().post("downloadFinsh");
            // Callbacks come from the download threads; the list changes on the main thread.
            runOnUiThread(() -> {
                // Removes every entity whose task save path equals the finished one's; the i--
                // after a removal re-checks the element shifted into slot i. Example: paths [a, b,
                // a] with a finished: i=0 removes a, i returns to 0 holding b, kept; i=1 holds a,
                // removed; the list ends as [b].
                for (int i = 0; i < entities.size(); i++) {
                    M3U8Task m3U8Task = entities.get(i).getTask();
                    if (task.getSavePath().equals(m3U8Task.getSavePath())) {
                        entities.remove(i);
                        i--;
                    }
                }
                adapter.setNewData(entities);
                adapter.notifyDataSetChanged();
            });
        }
    };

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public void initData() {
        // The activity itself is the click listener for these five controls; the ids it acts on
        // are handled in widgetClick.
        startOrPauseView.setOnClickListener(this);
        backView.setOnClickListener(this);
        editView.setOnClickListener(this);
        deleteTextView.setOnClickListener(this);
        checkAllView.setOnClickListener(this);

        // Row clicks get a handler that does nothing.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.downloading_back:
                finish();
                break;
            case R.id.downloading_startOrPause:
                Drawable drawableLeft;
                // When everything is paused, the press starts all tasks and the button then offers
                // pause; otherwise it pauses all and offers start. The flag flips only after the
                // label and icon are set, so allPaused matches what the button last did.
                if (allPaused) {
                    startAll();
                    startOrPauseView.setText(getString(R.string.all_pause));
                    drawableLeft = DrawableUtils.getStartPauseDrawable(true);
                } else {
                    pauseAll();
                    startOrPauseView.setText(getString(R.string.all_start));
                    drawableLeft = DrawableUtils.getStartPauseDrawable(false);
                }

                startOrPauseView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                allPaused = !allPaused;
                break;
            case R.id.downloading_edit:
                toggleEditMode();
                break;
            case R.id.downloading_delete_tv:
                new DialogBuilder(this).builder().setTitle(getString(R.string.dialog_title_delete))
                        .setMessage(getString(R.string.dialog_message_delete_select_video_tip)).setNegativeButton(getString(R.string.cancel))
                        .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View view) {
                                deleteCheckedItems();
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        }).show();
                break;
            case R.id.downloading_checkAll:
                checkAll();
                // After checkAll every row is checked, so the count shown is simply the list size.
                showDeleteCount(entities.size());
                break;
        }
    }

    public final void checkAll() {
        for (int i = 0; i < entities.size(); i++) {
            entities.get(i).setCheck(true);
        }
        adapter.notifyDataSetChanged();
    }

    public final void showDeleteCount(int deleteCount) {
        // The string resource takes the count as its format argument; for example 3 selected rows
        // passes 3.
        deleteTextView.setText(getString(R.string.delete_text_number, deleteCount));
    }

    /**
     * 切换编辑模式
     */
    public final void toggleEditMode() {
        // Leaving edit mode clears every check and hides the footer; entering resets the counter
        // to 0 and shows the footer. The loop below then sets each row's showDelete to the new
        // mode, and a single notifyDataSetChanged redraws all rows.
        if (editMode) {
            editMode = false;
            editView.setText(getString(R.string.edit_text));
            exitEditMode();
        } else {
            editMode = true;
            editView.setText(getString(R.string.cancel));
            showDeleteCount(0);
            showEditMode();
        }
        for (int i = 0; i < entities.size(); i++) {
            entities.get(i).setShowDelete(editMode);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 退出编辑模式
     */
    public final void exitEditMode() {
        // Clearing check as well as showDelete means the next edit session starts with nothing
        // selected.
        for (int i = 0; i < entities.size(); i++) {
            entities.get(i).setShowDelete(false);
            entities.get(i).setCheck(false);
        }

        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * 进入编辑模式
     */
    public final void showEditMode() {
        for (int i = 0; i < entities.size(); i++) {
            entities.get(i).setShowDelete(true);
        }
        bottomLayout.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribe(String msg) {
        // The "download" event toggles the footer and row checkboxes based on the footer's current
        // visibility, without touching editMode or the edit label; other String events, including
        // the ones this screen posts, fall through.
        if ("download".equals(msg)) {
            if (bottomLayout.getVisibility() == View.GONE) {
                showEditMode();
            } else {
                exitEditMode();
            }

            adapter.notifyDataSetChanged();

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void againDownLoad(DownLoadEntity entity) {
        // A DownLoadEntity event asks for that task to be downloaded again at its saved path.
        restartDownload(entity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CheckDelete(DownloadingCheck check) {

        // The event's contents are not read; checked rows are recounted from entities each time.
        // Example: 5 rows with 2 checked shows 2.
        int deleteCount = 0;
        for (int i = 0; i < entities.size(); i++) {
            boolean ischeck = entities.get(i).isCheck();
            if (ischeck) {
                deleteCount++;
            }
        }
        showDeleteCount(deleteCount);
    }

    /**
     * 删除选中条目
     */
    public final void deleteCheckedItems() {
        // Walks a copy, and each delete callback removes its own entry by identity, so the rows
        // stay right whether the downloader answers at once or later.
        for (final DownLoadEntity item : new ArrayList<>(entities)) {
            if (item.isCheck()) {
                final M3U8Task m3U8Task = item.getTask();
                final DownLoadModel model = item.getModel();
                //暂停下载再删除
                M3U8Downloader.getInstance().pause(m3U8Task.getUrl());
                // cancelAndDelete is given the task URL and the model's encoded download path; the
                // listener below reports the outcome.
                M3U8Downloader.getInstance()
                        .cancelAndDelete(m3U8Task.getUrl(), model.getEnDownLoadFilePath(), new OnDeleteTaskListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onError(Throwable errorMsg) {
                                // A delete error is only logged, and the row stays in the list.
                                log("errorMsg:" + errorMsg);
                            }

                            @Override
                            public void onSuccess() {
                                // The database record is keyed by the model's encoded file name;
                                // the files are those under its download path.
                                removeCacheRecord(model.getEnFileName());
                                deleteDirectory(model.getEnDownLoadFilePath());
                                runOnUiThread(() -> {
                                    entities.remove(item);
                                    adapter.notifyDataSetChanged();
                                });
                                // Each successful delete posts an "itemDelete" String event, which
                                // this screen's own subscribe ignores.
                                EventBus.getDefault().post("itemDelete");
                            }

                            @Override
                            public void onFail() {
                            }
                        });
            }
        }
        // These run right after the delete requests are issued, so edit mode ends and checks are
        // cleared without waiting for any delete callback.
        exitEditMode();
        editMode = false;
        editView.setText(getString(R.string.edit_text));
        adapter.notifyDataSetChanged();
    }

    public final void removeCacheRecord(String cacheName) {
        // Deletes the download record stored under the given name.
        DownLoadDbManager.getInstance().delete(cacheName);
    }

    public final void deleteDirectory(String dirName) {
        CacheFileUtils.deleteFile(dirName, true);
    }

    /**
     * Listener callbacks call this from download threads, so the task is handed to
     * adapter.updateTask on the main thread.
     */
    public final void refreshTaskItem(final M3U8Task task) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.updateTask(task);
            }
        });
    }

    public final void pauseAll() {

        // Collects the download URL of every listed entity and pauses them all in one call, one
        // URL per row.
        List<String> unFinishTaskList = new ArrayList<>();
        for (DownLoadEntity downLoadEntity : entities) {
            String s = downLoadEntity.getModel().getDownloadUrl();
            unFinishTaskList.add(s);
        }
        M3U8Downloader.getInstance().pause(unFinishTaskList);
    }

    public final void startAll() {
        for (DownLoadEntity downLoadEntity : entities) {
            DownLoadModel model = downLoadEntity.getModel();
            String dowpath = model.getDownloadUrl();
            String id = downLoadEntity.getModel().getVideoId();
            String position = downLoadEntity.getTask().getSavePath();
            // Each task's save directory is the cache directory plus the MD5 of its season name.
            // The shared config is rebuilt with it just before that task's download call, so each
            // call is made with that season's directory set.
            String dowpath1 = CacheFileUtils.cacheDir + File.separator + MD5Utils.encode(model.getSeasonName());
            M3U8DownloaderConfig.build(this)
                    .setSaveDir(dowpath1);

            // download receives the video id, the task's existing save path, the URL and the
            // display name, the same arguments restartDownload uses.
            M3U8Downloader.getInstance().download(id, position, dowpath, model.getName());
        }
    }

    public final void restartDownload(DownLoadEntity downLoadEntity) {
        // Unlike startAll, this leaves the save directory in the shared config as it was.
        String url = downLoadEntity.getModel().getDownloadUrl();
        String position = downLoadEntity.getTask().getSavePath();
        String id = downLoadEntity.getModel().getVideoId();
        M3U8Downloader.getInstance().download(id, position, url, downLoadEntity.getModel().getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with onStart, which checks isRegistered because it runs on every return to the
        // foreground, while unregistering happens only here.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
