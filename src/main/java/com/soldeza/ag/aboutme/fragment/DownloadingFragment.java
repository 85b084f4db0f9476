/*
 * Shows the cached video downloads that are not yet complete and drives them through the shared
 * M3U8 downloader. loadDownloadTasks finds them by scanning the cache directory and looking each
 * file name up in the download database, then starts each one. downloadListener then refreshes or
 * removes rows as the downloader reports back, moving each change onto the main thread. EventBus
 * events toggle edit mode, restart an entity or report single-row check changes. checkedCount,
 * downloadEntities and the select-all box together decide what the bottom bar's delete button
 * removes.
 */
package com.soldeza.ag.aboutme.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.adapter.DownloadingAdapter;
import com.soldeza.ag.aboutme.entity.DownloadingCheck;
import com.soldeza.ag.download.DownLoadEntity;
import com.soldeza.ag.download.DownLoadModel;
import com.garbenor.rwxchina.basiclib.base.BaseFragment;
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
import unnamed.DownLoadDbManager;

public class DownloadingFragment extends BaseFragment {

  public TextView allStartView, allStopView, deleteButton;
  public RecyclerView videoRecycler;
  public List<DownLoadEntity> downloadEntities;
  public DownloadingAdapter downloadAdapter;

  public RelativeLayout bottomBar;
  public CheckBox selectAllBox;
  /**
   * Number of entries currently checked; it is compared with downloadEntities.size() to decide
   * whether the select-all box should be checked, and is kept in step by the select-all listener,
   * onDownloadingCheck and exitEditMode.
   */
  public int checkedCount = 0;

  public static DownloadingFragment newInstance() {
    Bundle args = new Bundle();
    DownloadingFragment fragment = new DownloadingFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_downloading;
  }

  @Override
  public View getPreparedView() {
    return null;
  }

  @Override
  public void initView(View view, Bundle savedInstanceState) {
    allStartView = view.findViewById(R.id.downloading_allStart);
    allStopView = view.findViewById(R.id.downloading_allStop);
    videoRecycler = view.findViewById(R.id.downloading_videoRecycler);
    downloadEntities = new ArrayList<>();
    videoRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
    // With no item animator, the frequent per-task refreshes redraw rows in place rather than
    // running change animations.
    videoRecycler.setItemAnimator(null);
    DividerRecyclerItemDecoration dividerRecyclerItemDecoration = new DividerRecyclerItemDecoration(getActivity(), 0, 40,getResources().getColor(R.color.white));
    videoRecycler.addItemDecoration(dividerRecyclerItemDecoration);
    downloadAdapter = new DownloadingAdapter(getActivity(),R.layout.item_downloading,downloadEntities);

    videoRecycler.setAdapter(downloadAdapter);
    bottomBar = view.findViewById(R.id.cache_bottom);
    deleteButton = view.findViewById(R.id.cache_delete_tv);
    selectAllBox = view.findViewById(R.id.cache_checkall);
  }

  @Override
  public void initListeners() {
    // initDownloader must come first so downloadListener is attached before loadDownloadTasks
    // starts any download; loadDownloadTasks also needs the downloadAdapter that initView creates.
    initDownloader();
    loadDownloadTasks();
  }

  @Override
  public void initData() {
    allStartView.setOnClickListener(this);
    allStopView.setOnClickListener(this);
    deleteButton.setOnClickListener(this);
    selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked){
          // This early return covers the box being checked by onDownloadingCheck: with 3 entries,
          // checking the third row makes checkedCount 3, the box is set checked, and this listener
          // then finds 3 == 3 and leaves the rows as they are.
          if (checkedCount == downloadEntities.size()){
            return;
          }
          for (int i = 0; i < downloadEntities.size(); i++) {
            downloadEntities.get(i).setCheck(isChecked);
          }
          checkedCount = downloadEntities.size();
          downloadAdapter.notifyDataSetChanged();
        }else {
          // Unchecking clears all entries only when all were checked. When onDownloadingCheck unchecks
          // the box after a single entry was cleared, the other entries keep their checks.
          if (checkedCount == downloadEntities.size()){
            for (int i = 0; i < downloadEntities.size(); i++) {
              downloadEntities.get(i).setCheck(isChecked);
            }
            checkedCount = 0;
            downloadAdapter.notifyDataSetChanged();
          }else {
            return;
          }
        }
      }
    });

    downloadAdapter.setOnItemClickListener(new OnItemClickListener(){

      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

      }
    });

  }

  @Override
  public void onViewClick(View v) {
    switch (v.getId()) {
      case R.id.downloading_allStart:
        startAll();
        break;
      case R.id.downloading_allStop:
        pauseAll();
        break;
      case R.id.cache_delete_tv:
        new DialogBuilder(getActivity()).builder().setTitle(getString(R.string.dialog_title_delete))
            .setMessage(getString(R.string.dialog_message_delete_select_video_tip))
            .setNegativeButton(getString(R.string.dialog_cancel))
            .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                deleteSelectedTasks();
              }
            }).show();
        break;

      default:
        break;
    }
  }

  /**
   * The downloader calls these back off the main thread; most of them only hand the task to
   * refreshTaskOnUi so its row shows the new state.
   */
  public OnM3U8DownloadListener downloadListener = new OnM3U8DownloadListener() {

    @Override
    public void onDownloadPending(M3U8Task task) {
      super.onDownloadPending(task);
      refreshTaskOnUi(task);
    }

    @Override
    public void onDownloadPrepare(M3U8Task task) {
      super.onDownloadPrepare(task);
      refreshTaskOnUi(task);
    }

    @Override
    public void onDownloadProgress(M3U8Task task) {
      super.onDownloadProgress(task);
      refreshTaskOnUi(task);
    }

    @Override
    public void onDownloadItem(M3U8Task task, long itemFileSize, int totalTs, int curTs) {
      super.onDownloadItem(task, itemFileSize, totalTs, curTs);
    }

    @Override
    public void onDownloadSuccess(M3U8Task task) {
      super.onDownloadSuccess(task);
      // The string is also delivered to this fragment's own subscribe method, which ignores it
      // because it is not "download".
      EventBus.getDefault().post("downloadFinsh");
      // Callbacks come from the download threads; the list changes on the main thread.
      if (getActivity() == null) {
        return;
      }
      getActivity().runOnUiThread(() -> {
        // Rows are matched by save path; after a removal, i-- makes the loop look at the row that
        // has just shifted into slot i, so two rows with the same path at slots 1 and 2 are both
        // removed.
        for (int i = 0 ; i < downloadEntities.size() ; i++){
          M3U8Task downloadTask = downloadEntities.get(i).getTask();
          if (task.getSavePath().equals(downloadTask.getSavePath())){
            downloadEntities.remove(i);
            i--;
          }
        }
        downloadAdapter.setNewData(downloadEntities);
        downloadAdapter.notifyDataSetChanged();
      });
    }

    @Override
    public void onDownloadPause(M3U8Task task) {
      super.onDownloadPause(task);
      refreshTaskOnUi(task);
    }

    @Override
    public void onDownloadError(M3U8Task task, Throwable errorMsg) {
      super.onDownloadError(task, errorMsg);
      refreshTaskOnUi(task);

    }
  };

  /**
   * Restarts one entity posted on the EventBus, on the main thread, through startDownload.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void againDownLoad(DownLoadEntity downLoadEntity){
      startDownload(downLoadEntity);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onDownloadingCheck(DownloadingCheck downloadingCheck){
     // Each row check change moves checkedCount by one and then keeps the select-all box in step.
     // Unchecking any row clears the box, and checking the last unchecked row sets it. The early
     // returns keep the two cases apart.
     boolean checkType = downloadingCheck.getCheckType();
     if (checkType){
       checkedCount++;
     }else {
       checkedCount--;
     }
     if (!checkType && selectAllBox.isChecked()){
       selectAllBox.setChecked(false);
       return;
     }
     if (checkType && !selectAllBox.isChecked() && checkedCount == downloadEntities.size()){
       selectAllBox.setChecked(true);
       return;
     }

  }

  @Override
  public void onCreateFragment(Bundle savedInstanceState) {
    super.onCreateFragment(savedInstanceState);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void subscribe(String msg) {
    // The bottom bar's visibility doubles as the edit-mode flag: GONE means not editing, so each
    // "download" message flips between the two modes.
    if ("download".equals(msg)) {
      if (bottomBar.getVisibility() == View.GONE) {
        enterEditMode();
      } else {
        exitEditMode();
      }
      downloadAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Builds the downloader config with five threads and debug output, then attaches
   * downloadListener to the shared downloader instance.
   */
  public final void initDownloader() {
    M3U8DownloaderConfig.build(getActivity())
        .setThreadCount(5)
        .setDebugMode(true);
    M3U8Downloader.getInstance().setOnM3U8DownloadListener(downloadListener);
  }


  /**
   * 开始下载
   * @param downLoadEntity
   */
  public final void startDownload(DownLoadEntity downLoadEntity) {
    // The task is keyed by the video id, as in the other cache screens. Unlike startAll, this does
    // not set the save directory first.
    String url = downLoadEntity.getModel().getDownloadUrl();
    String savePath = downLoadEntity.getTask().getSavePath();
    String videoId = downLoadEntity.getModel().getVideoId();
    M3U8Downloader.getInstance().download(videoId,savePath,url,downLoadEntity.getModel().getName());

  }

  /**
   * 开始所有
   */
  public final void startAll() {
    for (DownLoadEntity task : downloadEntities) {
      DownLoadModel downLoadModel = task.getModel();
      String url = downLoadModel.getDownloadUrl();
      // Each season gets its own folder under cacheDir, named by the MD5 of the season name;
      // loadDownloadTasks later scans these folders.
      String seasonFileName = MD5Utils.encode(downLoadModel.getSeasonName());
      String saveDir = CacheFileUtils.cacheDir + File.separator + seasonFileName;
      // The config is rebuilt before every call so each download is issued while that entry's
      // season folder is the save directory.
      M3U8DownloaderConfig.build(getActivity()).setSaveDir(saveDir);
      M3U8Downloader.getInstance()
          .download(task.getModel().getVideoId(), task.getTask().getSavePath(), url,downLoadModel.getName());
    }
  }

  /**
   * 暂停所有视频
   */
  public final void pauseAll() {
    // Tasks are paused by their download URLs, gathered from every listed entry, whatever their
    // state.
    List<String> tempList = new ArrayList<>();
    for (DownLoadEntity task : downloadEntities) {
      tempList.add(task.getModel().getDownloadUrl());
    }
    M3U8Downloader.getInstance().pause(tempList);
  }

  /**
   * 删除选中
   */
  public final void deleteSelectedTasks() {
    // Walks a copy; each delete callback removes its own entry by identity, so the right rows go
    // whether the downloader answers at once or later. Only checked entries are cancelled and have
    // their files deleted; on success their database record is removed as well.
    for (final DownLoadEntity entity : new ArrayList<>(downloadEntities)) {
        if (entity.isCheck()) {
          M3U8Task task = entity.getTask();
          final DownLoadModel model = entity.getModel();
          M3U8Downloader.getInstance().cancelAndDelete(task.getUrl(), model.getEnDownLoadFilePath(), new OnDeleteTaskListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
              deleteRecord(model.getEnFileName());
              if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                  downloadEntities.remove(entity);
                  downloadAdapter.notifyDataSetChanged();
                });
              }
            }

            @Override
            public void onError(Throwable errorMsg) {
              logDebug("errorMsg:"+errorMsg);
            }

            @Override
            public void onFail() {
            }
          });
        }
    }
    // This runs as soon as the deletes are issued, possibly before their onSuccess calls arrive;
    // since each callback holds its own entity, clearing the checks here does not change which
    // rows are later removed.
    exitEditMode();
    downloadAdapter.notifyDataSetChanged();
  }

  /**
   * Removes the database record for that file name.
   */
  public final void deleteRecord(String enFileName){
    DownLoadDbManager.getInstance().deleteByFileName(enFileName);
  }


  /**
   * 刷新Item
   * @param task
   */
  public final void refreshTaskOnUi(final M3U8Task task) {
    // Nothing is posted once the fragment has no activity, so late callbacks after detach are
    // dropped.
    if (getActivity() != null) {
      getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          downloadAdapter.updateTask(task);
        }
      });
    }
  }


  /**
   * Rebuilds the list from disk in two levels: each folder directly under cacheDir, then the file
   * names inside it. Each name is looked up in the download database; names with no record, or
   * whose download already exists in full, are skipped. Every remaining entry is started right
   * away.
   */
  public final void loadDownloadTasks() {
    List<String> files;
    // A new list replaces the one given to the adapter in initView; the adapter only sees it
    // through setNewData at the end.
    downloadEntities = new ArrayList<>();
    List<String> fileNames = CacheFileUtils.listFileNames(CacheFileUtils.cacheDir);
    if (fileNames == null) return;
    files = new ArrayList<>();
    if (fileNames.size() > 0){
      for (int j = 0; j < fileNames.size(); j++) {
        List<String> tempNames = CacheFileUtils.listFileNames(CacheFileUtils.cacheDir + File.separator + fileNames.get(j));
        logDebug("files2:" + tempNames.toString());
        if (tempNames.size() > 0) {
          files.addAll(tempNames);
        }
      }
      logDebug("files:"+ files.toString());
      List<DownLoadModel> modelList;
      for (int i = 0; i < files.size(); i++) {
        String fileHash = files.get(i);
        // Only the first database record for a file name is used.
        modelList = DownLoadDbManager.getInstance().queryByFileName(fileHash);
        if (modelList == null || modelList.size() <= 0) continue;
        DownLoadModel downLoadModel = modelList.get(0);
        String downloadPath = downLoadModel.getEnDownLoadFilePath();
        boolean isExist = M3U8Downloader.getInstance().checkM3U8IsExistDownLoad(downloadPath);
        if (isExist) continue;
        M3U8Task task = new M3U8Task(downLoadModel.getDownloadUrl(),downLoadModel.getName());
        task.setSavePath(downloadPath);
        // The task is marked with state -1 before the downloader reports any state of its own.
        task.setState(-1);
        DownLoadEntity downLoadEntity = new DownLoadEntity(task);
        downLoadEntity.setModel(downLoadModel);
        downloadEntities.add(downLoadEntity);
        startDownload(downLoadEntity);
      }
      downloadAdapter.setNewData(downloadEntities);
      downloadAdapter.notifyDataSetChanged();
      logDebug("downloadSize:" + downloadEntities.size());
    }
  }

  /**
   * Turns on each row's delete control and shows the bottom bar; subscribe refreshes the adapter
   * afterwards.
   */
  public final void enterEditMode() {
    for (int i = 0; i < downloadEntities.size(); i++) {
      downloadEntities.get(i).setShowDelete(true);
    }
    bottomBar.setVisibility(View.VISIBLE);
  }

  /**
   * 退出编辑模式
   */
  public final void exitEditMode() {
    for (int i = 0; i < downloadEntities.size(); i++) {
      downloadEntities.get(i).setShowDelete(false);
      downloadEntities.get(i).setCheck(false);
    }
    // Unchecking the box fires its listener while checkedCount still holds the old count, so it
    // runs the clear-all branch only if every row had been checked; the rows are already cleared
    // above either way.
    selectAllBox.setChecked(false);
    checkedCount = 0;
    bottomBar.setVisibility(View.GONE);
  }

  @Override
  public void onStart() {
    super.onStart();
    // onStart can run more than once for one instance while onDestroy unregisters only once, so
    // registration is skipped when it already exists.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

}
