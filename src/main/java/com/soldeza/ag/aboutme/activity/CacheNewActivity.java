/*
 * Shows the videos cached on the device: finished downloads grouped by series folder under
 * CacheFileUtils.cacheDir, plus a header row for downloads still running. loadData rebuilds both
 * lists from the folder tree and the DownLoadDbManager records, and restarts any recorded download
 * whose files are not yet complete. After that, the M3U8Downloader listener and the EventBus
 * subscribers update the progress text, remove finished tasks and reload the lists. Edit mode sets
 * a flag on every finished entry so the adapter can show selection, and deleting removes the
 * checked entries' records and folders before the storage text is refreshed. loadData,
 * updateStorageInfo and initData all use the adapter, lists and views that initViews creates.
 */
package com.soldeza.ag.aboutme.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.soldeza.ag.R;
import com.soldeza.ag.app.AnalyticsTracker;
import com.soldeza.ag.aboutme.adapter.CacheNewAdapter;
import com.soldeza.ag.aboutme.entity.CacheCompleteEntity;
import com.soldeza.ag.download.DownLoadEntity;
import com.soldeza.ag.download.DownLoadModel;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jaygoo.library.m3u8downloader.M3U8Downloader;
import jaygoo.library.m3u8downloader.M3U8DownloaderConfig;
import jaygoo.library.m3u8downloader.bean.M3U8Task;
import jaygoo.library.m3u8downloader.bean.OnM3U8DownloadListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppInfoUtils;
import unnamed.CacheFileUtils;
import unnamed.DialogBuilder;
import unnamed.DisplayUtils;
import unnamed.DownLoadDbManager;

public class CacheNewActivity extends BaseActivity {
    public ImageView backView;//返回
    public TextView editView;//编辑
    public TextView sizeView;//存储空间
    public RecyclerView recyclerView;//缓存内容列表
    public CacheNewAdapter adapter;
    public List<CacheCompleteEntity> completeList;//缓存完毕的列表数据
    public List<DownLoadEntity> downloadingList;//正在下载数据;
    //正在下载任务的展示view
    public View headerView;
    public TextView headerNameView;
    public TextView headerSpeedView;
    public ProgressBar headerProgressBar;
    /**
     * Keeps addHeaderView and removeHeaderView paired, so the header is attached at most once and
     * is only removed while it is attached.
     */
    public boolean isHeaderShown = false;
    public LinearLayout bottomLayout;//当编辑状态时隐藏出现删除view
    public TextView checkAllView;//全选
    public TextView deleteView;//删除
    /**
     * Set by toggleEditMode and cleared by deleteSelected; it decides whether the bottom delete
     * bar shows and what the edit button says.
     */
    public boolean isEditMode = false;//是否显示编辑状态
    //监听下载任务回调
    public OnM3U8DownloadListener downloadListener = new OnM3U8DownloadListener() {

        @Override
        public void onDownloadItem(M3U8Task task, long itemFileSize, int totalTs, int curTs) {
            super.onDownloadItem(task, itemFileSize, totalTs, curTs);
        }

        @Override
        public void onDownloadSuccess(M3U8Task task) {
            super.onDownloadSuccess(task);
            // The reload happens before the storage text is refreshed, so the used size includes
            // the new download.
            // Listener callbacks come from the download threads; the lists and views change on
            // the main thread.
            runOnUiThread(() -> {
                // removeDownloadTask ends by calling loadData, which rescans the disk, so the
                // finished episode moves from the downloading header into the completed list.
                removeDownloadTask(task);
                updateStorageInfo();
            });
        }

        @Override
        public void onDownloadPause(M3U8Task task) {
            super.onDownloadPause(task);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the speed text changes on pause; the progress bar and downloadingList
                    // keep their last values.
                    headerSpeedView.setText(getString(R.string.cache_activity_paused));
                }
            });
        }

        @Override
        public void onDownloadPrepare(M3U8Task task) {
            super.onDownloadPrepare(task);
        }

        @Override
        public void onDownloadPending(M3U8Task task) {
            super.onDownloadPending(task);
        }

        @Override
        public void onDownloadProgress(M3U8Task task) {
            super.onDownloadProgress(task);
            // onTaskProgress posts its own UI work, so this download-thread callback can hand the
            // task straight over.
            onTaskProgress(task);
        }

        @Override
        public void onDownloadError(M3U8Task task, Throwable errorMsg)
        {
            super.onDownloadError(task, errorMsg);
        }
    };

    @Override
    public void widgetClick(View v) {
        // Handles the views that initData registers with this activity as their click listener.
        switch (v.getId()) {
            case R.id.new_cache_back:
                backToMain();//返回到主界面
                break;
            case R.id.new_cache_edit://编辑
                toggleEditMode();
                break;
            case R.id.new_cache_checkAll://全选
                checkAll();
                break;
            case R.id.new_cache_delete_tv://删除
                // Nothing is deleted until the user confirms; the negative button only closes the
                // dialog, and the positive button runs deleteSelected.
                new DialogBuilder(this)
                        .builder()
                        .setTitle(getString(R.string.dialog_title_delete))
                        .setMessage(getString(R.string.dialog_message_delete_select_video_tip))
                        .setNegativeButton(getString(R.string.cancel))
                        .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                deleteSelected();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        })
                        .show();
                break;
        }
    }

    @Override
    public void initContext(Context context) {
        // The listener is registered before loadData because loadData may start downloads whose
        // callbacks must reach this screen.
        initDownloader();
        loadData();//加载已缓存完毕的数据
        updateStorageInfo();//更新sdcard存储信息
    }

    //显示横条头布局
    public final void showHeader() {
        if (isHeaderShown == false) {
            adapter.addHeaderView(headerView);
            isHeaderShown = true;
        }
    }

    //全选
    public final void checkAll() {
        // Only the check flag changes here, so edit mode has to be on for the selection to show;
        // set(i) writes the same object back.
        for (int i = 0; i < completeList.size(); i++) {
            CacheCompleteEntity download = completeList.get(i);
            download.setCheck(true);
            completeList.set(i, download);
        }
        adapter.notifyDataSetChanged();
    }

    //    删除已选择项目
    public final void deleteSelected() {
        for (int i = 0; i < completeList.size(); i++) {
            if (completeList.get(i).isCheck()) {
                List<String> stringList = completeList.get(i).getCacheCompleteFileName();
                // Each stored path is one episode folder, so every episode of the series loses
                // both its database record and its files.
                for (int j = 0; j < stringList.size(); j++) {
                    deleteDbRecord(stringList.get(j));//删除数据库数据
                    deleteFolder(stringList.get(j));
                }
                // Stepping i back keeps the entry that shifts into slot i from being skipped. For
                // example, if entries 0 and 1 are both checked, removing 0 sets i to -1, and the
                // next pass checks the former entry 1, now at 0.
                completeList.remove(i);
                i--;
            }
        }
        // Resets the entries that remain, which takes the list out of edit mode.
        for (int i = 0; i < completeList.size(); i++) {
            completeList.get(i).setShowDelete(false);//取消显示删除项目
            completeList.get(i).setCheck(false);//取消选择状态
        }
        adapter.notifyDataSetChanged();
        bottomLayout.setVisibility(View.GONE);
        editView.setText(getString(R.string.edit_text));
        isEditMode = false;
        // Runs after the folders are gone so the used size shrinks; if no entries remain,
        // updateStorageInfo also shows the empty state.
        updateStorageInfo();
    }

    //删除数据库数据
    public final void deleteDbRecord(String path) {
        // Records are keyed by the episode folder's name, as loadData queries them.
        DownLoadDbManager.getInstance().deleteByName(new File(path).getName());
    }

    //删除sd卡数据
    public final void deleteFolder(String folderPath) {
        CacheFileUtils.deleteFile(folderPath, true);
    }

    //加载已经下载完成的数据
    public final void loadData() {
        // Both lists are rebuilt from scratch on every call, so startDownload below runs again for
        // every unfinished record each time data is reloaded.
        completeList = new ArrayList<>();
        downloadingList = new ArrayList<>();
        String cachePath = CacheFileUtils.cacheDir;
//        文件名称即电视剧名称，下边是所有电视剧子文件名称
        List<String> fileList = CacheFileUtils.listFileNames(CacheFileUtils.cacheDir);
        if (fileList != null && fileList.size() > 0) {
            for (int i = 0; i < fileList.size(); i++) {
                long completeSize = 0L;
                int completeNum = 0;
                //           即每个电视剧单独的文件，下边是电视剧下每集名称文件夹
                String path = CacheFileUtils.cacheDir + File.separator + fileList.get(i);
                // Lists the episode folders inside one series folder.
                List<String> childFileList = CacheFileUtils.listFileNames(path);
                //储存文件名称列表
                List<String> filePathList = new ArrayList<>();
                CacheCompleteEntity entity = null;
                for (int j = 0; j < childFileList.size(); j++) {
                    String name = childFileList.get(j);
//                    从数据库查询
                    List<DownLoadModel> list = DownLoadDbManager.getInstance().queryByName(name);
                    if (list != null && list.size() > 0) {
                        DownLoadModel model = list.get(0);
                        // The path is rebuilt from the record's getEnSeasonName rather than the
                        // listed series folder, and an episode counts only if
                        // checkM3U8IsExistDownLoad confirms it is complete.
                        String filePath = cachePath + File.separator + list.get(0).getEnSeasonName() + File.separator + name;
                        log("filePath:"+filePath);
                        if (M3U8Downloader.getInstance().checkM3U8IsExistDownLoad(filePath)) {
                            filePathList.add(filePath);
                            // A new entity is made for each complete episode, so the series row
                            // carries the data of the last complete one. A series with no complete
                            // episode adds no row.
                            entity = new CacheCompleteEntity();
                            completeNum++;
                            long size = CacheFileUtils.getFileSize(filePath);
                            completeSize = completeSize + size;
                            //名称即电视剧名称
                            entity.setFileName(fileList.get(i));
                            entity.setSeasonName(model.getSeasonName());
                            entity.setImgPath(model.getImgPath());
                        }
                    }
                }
                //根据电视剧条目生成完整的列表文件
                if (entity != null) {
                    // Sizes are summed in bytes and formatted once; for example, episodes of 100
                    // MB and 150 MB give one 250 MB figure.
                    entity.setCompleteSize(CacheFileUtils.formatSize(completeSize));
                    entity.setCompleteNum(completeNum);
                    entity.setCacheCompleteFileName(filePathList);
                    completeList.add(entity);
                }
            }
        }
//        显示正在下载文件
        List<DownLoadModel> downLoadModels = DownLoadDbManager.getInstance().queryAll();
        for (int i = 0; i < downLoadModels.size(); i++) {
            DownLoadModel model = downLoadModels.get(i);
            // Every record is checked, and those whose save path is not a complete download become
            // downloading entries.
            boolean isExist = M3U8Downloader.getInstance().checkM3U8IsExistDownLoad(model.getEnDownLoadFilePath());
            if (!isExist) {
                //展示正在下载的item
                M3U8Task M3U8Task = new M3U8Task(model.getDownloadUrl(), model.getName());
                M3U8Task.setSavePath(model.getEnDownLoadFilePath());
                M3U8Task.setState(-1);
                DownLoadEntity download = new DownLoadEntity(M3U8Task);
                download.setModel(model);
                downloadingList.add(download);
                //开始下载
                startDownload(download);
            }
        }
        //如果为空数据
        if (completeList.size() == 0 && downloadingList.size() == 0) {
//            隐藏编辑键
            editView.setVisibility(View.GONE);
            hideHeader();
            adapter.setNewData(completeList);
            showStatusEmpty();
        } else {
            //如果有缓存完毕数据显示编辑按钮
            if (completeList.size() != 0) {
                editView.setVisibility(View.VISIBLE);
            }
            //如果歌正在下载数据大于零，则显示正在下载条目header
            if (downloadingList != null && downloadingList.size() > 0) {
                // The content layout is not shown on this path; onTaskProgress shows it when
                // progress arrives for a listed task.
                showHeader();
            } else {
                hideHeader();
                showContentLayout();
            }
            adapter.setNewData(completeList);
            adapter.notifyDataSetChanged();
        }
    }

    //获取可用内存
    public long getAvailableSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Free bytes are available blocks times block size; for example, 1,000,000 blocks of 4096
        // bytes give 4,096,000,000 bytes.
        long blockSize = stat.getBlockSize();

        long availableBlocks = stat.getAvailableBlocks();
        long freeSpace = availableBlocks * blockSize;
        return freeSpace;
    }
    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        // Empty lists give the adapter something to show before loadData, which swaps in new list
        // objects through setNewData.
        completeList = new ArrayList<CacheCompleteEntity>();
        downloadingList = new ArrayList<DownLoadEntity>();
        View top_view = findViewById(R.id.fm_status_view);
        StatusBarUtil.setTransparentForImageView(CacheNewActivity.this, null);
        StatusBarUtil.setLightMode(CacheNewActivity.this);
        ViewGroup.LayoutParams layoutParams = top_view.getLayoutParams();
        // The spacer view is sized to the status bar height because the status bar is made
        // transparent over the layout.
        layoutParams.height = DisplayUtils.getStatusBarHeight(this);
        top_view.setLayoutParams(layoutParams);
        backView = (ImageView) findViewById(R.id.new_cache_back);
        ImageView empty = (ImageView) findViewById(R.id.new_cache_empty);
        editView = (TextView) findViewById(R.id.new_cache_edit);
        sizeView = (TextView) findViewById(R.id.new_cache_size);
        bottomLayout = (LinearLayout) findViewById(R.id.new_cache_bottom);
        checkAllView = (TextView) findViewById(R.id.new_cache_checkAll);
        deleteView = (TextView) findViewById(R.id.new_cache_delete_tv);
        recyclerView = (RecyclerView) findViewById(R.id.new_cache_recycler);

        setStatusLayoutManager(recyclerView);
        showStatusState(R.layout.cache_empty);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CacheNewAdapter(this, R.layout.item_cache_complete, completeList);
        recyclerView.setAdapter(adapter);
        initHeader();
    }

    //设置存储空间使用大小
    public final void updateStorageInfo() {
        //外部存储已使用大小
        String completeSize = CacheFileUtils.getFolderSize(CacheFileUtils.cacheDir);
        //外部存储空间可使用大小
        String canUseSize = CacheFileUtils.formatSize(getAvailableSize());
        String sizeText = "";
        // When both lists are empty, only free space is shown; otherwise the used size of the
        // whole cache folder is shown before it.
        if ((completeList == null || completeList.size() == 0) && (downloadingList == null || downloadingList.size() == 0)) {
            showStatusEmpty();
            sizeText = getString(R.string.cache_activity_can_space) + canUseSize;
        } else {
            sizeText = getString(R.string.cache_activity_used) + completeSize +
                    getString(R.string.cache_activity_can_space_1) + canUseSize;
        }
        sizeView.setText(sizeText);
    }

    @Override
    public void handleArguments(Bundle arguments) {
    }

    //初始化下载器
    public final void initDownloader() {
        // The downloader configuration is built before the listener is set on the downloader
        // instance.
        M3U8DownloaderConfig.build(this)
                .setThreadCount(5)
                .setDebugMode(true);

        M3U8Downloader.getInstance().setOnM3U8DownloadListener(downloadListener);
    }

    //初始化横条头布局
    public final void initHeader() {
        // Inflated with no parent; it only enters the list through adapter.addHeaderView in
        // showHeader.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_cache, null, false);
        headerNameView = headerView.findViewById(R.id.header_cache_name);
        headerSpeedView = headerView.findViewById(R.id.header_cache_speed);
        headerProgressBar = headerView.findViewById(R.id.header_cache_bar);
        headerProgressBar.setMax(100);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // If the user is not logged in, the click is still tracked but nothing opens.
                if (!AppInfoUtils.isLogin()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // The current downloading entries are passed to DownloadingActivity as JSON under
                // the key "downloadData".
                String downloadData = new Gson().toJson(downloadingList);
                Bundle bundle = new Bundle();
                bundle.putString("downloadData", downloadData);
                navigateWithBundle(DownloadingActivity.class, bundle);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    //隐藏横条头布局
    public final void hideHeader() {
        if (isHeaderShown) {
            adapter.removeHeaderView(headerView);
            isHeaderShown = false;
        }
    }

    //编辑、取消操作
    public final void toggleEditMode() {
        // Turning edit mode on or off also clears every check, so a selection never carries over
        // between edit sessions.
        isEditMode = !isEditMode;
        for (int i = 0; i < completeList.size(); i++) {
            CacheCompleteEntity download = completeList.get(i);
            download.setShowDelete(isEditMode);
            download.setCheck(false);
            completeList.set(i, download);
        }
        adapter.notifyDataSetChanged();
        if (isEditMode) {
            bottomLayout.setVisibility(View.VISIBLE);
            editView.setText(getString(R.string.cancel_text));
        } else {
            bottomLayout.setVisibility(View.GONE);
            editView.setText(getString(R.string.edit_text));
        }
    }

    //开始下载
    public final void startDownload(DownLoadEntity entity) {
        // The URL comes from the database model, and the save path comes from the task that
        // loadData built from that model.
        String url = entity.getModel().getDownloadUrl();
        String path = entity.getTask().getSavePath();
        String videoId=entity.getModel().getVideoId();
        M3U8Downloader.getInstance().download(videoId,path, url,entity.getModel().getName());

    }

    /**
     * 任务进度改变
     */
    public final void onTaskProgress(M3U8Task task) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fraction is scaled to the bar's maximum of 100; for example, 0.375 becomes
                // 37. The bar and speed always follow the latest reporting task, but the name
                // changes only when the task matches a listed entry.
                headerProgressBar.setProgress((int) (task.getProgress() * 100));
                headerSpeedView.setText(task.getFormatSpeed());
                for (int i = 0; i < downloadingList.size(); i++) {
                    M3U8Task m3u8Task = downloadingList.get(i).getTask();
                    if (task.getSavePath().equals(m3u8Task.getSavePath())) {
                        showContentLayout();
                        downloadingList.get(i).setTask(task);
                        headerNameView.setText(downloadingList.get(i).getModel().getName());
                    }
                }
            }
        });
    }

    //完成下载移除item
    public final void removeDownloadTask(M3U8Task task) {
        // Matches by save path and removes every hit, stepping i back as deleteSelected does; the
        // header is hidden once nothing is left downloading.
        for (int i = 0; i < downloadingList.size(); i++) {
            M3U8Task m3u8Task = downloadingList.get(i).getTask();
            if (task.getSavePath().equals(m3u8Task.getSavePath())) {
                downloadingList.remove(i);
                i--;
                if (downloadingList == null || downloadingList.size() == 0) {
                    hideHeader();
                }
            }
        }
        loadData();
    }

    @Override
    public void initData() {
        // Passing this sends all four clicks to widgetClick.
        checkAllView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        backView.setOnClickListener(this);
        editView.setOnClickListener(this);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position is used directly as an index into completeList. The series folder path
                // and season name go to CacheContentActivity.
                CacheCompleteEntity download = completeList.get(position);
                Bundle bundle = new Bundle();
                String filePath = CacheFileUtils.cacheDir + File.separator + download.getFileName();
                bundle.putString("filePath", filePath);
                bundle.putString("titleName", download.getSeasonName());
                navigateWithBundle(CacheContentActivity.class, bundle);
            }
        });
    }


    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_new_cache;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and handled by backToMain instead of the default back action.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToMain();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.instance.trackEvent("我的缓存");
        // Makes this screen the downloader's listener again each time it comes back to the front.
        M3U8Downloader.getInstance().setOnM3U8DownloadListener(downloadListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared only when the screen closes; a covered screen still hears its downloads finish.
        if (isFinishing()) {
            M3U8Downloader.getInstance().setOnM3U8DownloadListener(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, so the check stops a second
        // registration; unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribe(String from) {
        log("接收到变化：" + from);
        switch (from) {
            // Both events rebuild the lists from disk and the database, then recompute the storage
            // text.
            case "downloadFinsh":
                loadData();
                updateStorageInfo();
                break;
            case "itemDelete":
                loadData();
                updateStorageInfo();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateType(M3U8Task task) {
        // State 5 gets the same paused text that onDownloadPause sets.
        if (task.getState() == 5) {
            headerSpeedView.setText(getString(R.string.cache_activity_paused));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
