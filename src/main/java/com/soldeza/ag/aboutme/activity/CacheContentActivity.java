/*
 * Lists the finished downloads stored under filePath, plays a chosen one full screen through a
 * local HTTP server, and offers an edit mode for deleting several entries at once. loadDownloads
 * builds entities from the entries that pass the M3U8 existence check and have a database record,
 * sorted by getCurrentSet. The adapter shares that same list, so each edit is followed by a notify
 * call. A click records the video's URL, start progress and entity, which reportCurrentPlay later
 * turns into an analytics watch-time report. Checkbox changes arrive as CacheContentCheck events
 * and only trigger a recount of checked entries.
 */
package com.soldeza.ag.aboutme.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.adapter.CacheContentAdapter;
import com.soldeza.ag.aboutme.entity.CacheContentCheck;
import com.soldeza.ag.app.AnalyticsTracker;
import com.soldeza.ag.download.DownLoadEntity;
import com.soldeza.ag.download.DownLoadModel;
import com.soldeza.ag.mediaplayer.JZMediaIjk;
import com.soldeza.ag.view.CacheVideo;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import com.garbenor.rwxchina.basiclib.view.DividerRecyclerItemDecoration;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jaygoo.library.m3u8downloader.M3U8Downloader;
import jaygoo.library.m3u8downloader.M3U8DownloaderConfig;
import jaygoo.library.m3u8downloader.bean.Headers;
import jaygoo.library.m3u8downloader.bean.M3U8Task;
import jaygoo.library.m3u8downloader.server.EncryptM3U8Server;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.jaeger.library.StatusBarUtil;

import unnamed.DialogBuilder;
import unnamed.DownLoadDbManager;
import unnamed.DisplayUtils;
import unnamed.CacheFileUtils;
import unnamed.UserPrefs;

public class CacheContentActivity extends BaseActivity {

    public String filePath;//文件地址
    public String titleName;//文件显示名
    public ImageView backView;
    public TextView nameView;
    public RecyclerView recyclerView;
    public TextView editView;
    public CacheContentAdapter adapter;
    /**
     * This is the same list object handed to the adapter, so in-place changes show up after
     * notifyDataSetChanged. loadDownloads clears and refills it rather than replacing it.
     */
    public List<DownLoadEntity> entities=new ArrayList<>();
    public boolean editMode=false;//编辑模式是否开启
    public LinearLayout bottomBar;
    public TextView checkAllView;
    public TextView deleteCountView;
    public String playUrl;
    /**
     * Saved progress of the playing URL, taken when playback began. It is both the seek target and
     * the baseline that reportCurrentPlay subtracts.
     */
    public long playPosition;
    public CacheVideo videoPlayer;
    /**
     * Started in initViews, switched by encrypt/decrypt in onPause/onResume and finished in
     * onDestroy. It also turns local m3u8 paths into playable URLs.
     */
    public EncryptM3U8Server server=new EncryptM3U8Server();
    /**
     * The entity whose playback is reported next; it stays null until the first item click.
     */
    public DownLoadEntity playingEntity;

    @Override
    public void handleArguments(Bundle arguments) {
        filePath=arguments.getString("filePath");
        titleName=arguments.getString("titleName");
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_cachecontent;
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public void initViews(View rootView, Bundle viewSavedInstanceState) {
        View view=findViewById(R.id.cachecontent_relativeLayout);
        StatusBarUtil.setTransparentForImageView(this,null);
        StatusBarUtil.setLightMode(this);
        // With the status bar made transparent, this view is given the status bar's height so the
        // content below it starts under the bar rather than behind it.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height= DisplayUtils.getStatusBarHeight(this);
        view.setLayoutParams(layoutParams);

        //视图初始化
        backView= (ImageView) findViewById(R.id.new_cache_back);
        nameView= (TextView) findViewById(R.id.cache_content_name);
        nameView.setText(titleName);
        backView= (ImageView) findViewById(R.id.cache_content_back);
        editView= (TextView) findViewById(R.id.cache_content_edit);
        bottomBar= (LinearLayout) findViewById(R.id.cache_content_bottom);
        checkAllView= (TextView) findViewById(R.id.cache_content_checkall);
        deleteCountView= (TextView) findViewById(R.id.cache_content_delete_tv);

        //recycleview初始化
        recyclerView= (RecyclerView) findViewById(R.id.cachecontent_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerRecyclerItemDecoration(this,0,40, getResources().getColor(R.color.white)));
        adapter=new CacheContentAdapter(this,R.layout.item_cache_content,entities);
        recyclerView.setAdapter(adapter);
        adapter.setNewData(entities);

        M3U8DownloaderConfig
                .build(this);//下载库配置初始化
        server.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sends the watch span of the last opened video, since the item-click handler only reports
        // the previous video when a new one starts.
        reportCurrentPlay();
        server.finish();
        EventBus.getDefault().unregister(this);
        CacheVideo.releaseAllVideos();
    }

    @Override
    public void onPause() {
        super.onPause();
        server.encrypt();
        CacheVideo.goOnPlayOnPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        server.decrypt();
        // Resumes playback only if a video was opened in this activity.
        if(videoPlayer!=null){
            CacheVideo.goOnPlayOnResume();
        }
    }

    @Override
    public void initContext(Context context) {
        // Uses adapter and deleteCountView, so it relies on initViews having already run.
        loadDownloads();
        updateCheckedCount(0);
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs each time the activity becomes visible, so the guard stops a second
        // registration. onDestroy is the only place that unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initData() {
        backView.setOnClickListener(this);
        editView.setOnClickListener(this);
        deleteCountView.setOnClickListener(this);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Taps start playback only outside edit mode.
                if (!editMode) {
                    try {
                        // playingEntity, playUrl and playPosition still hold the previous video's
                        // values at this point.
                        reportCurrentPlay();
                        playingEntity = entities.get(i);
                        String localPath = playingEntity.getModel().getEnDownLoadFilePath();
                        // Points the player at the local.m3u8 inside the entry's download folder,
                        // served over HTTP by the local server rather than read as a file path.
                        playUrl = server.createLocalHttpUrl(localPath + File.separator + "local.m3u8");//本地服务器接口
                        // For example, a saved value of 30000 makes the player seek to 30000, and
                        // only progress beyond it counts in the next report.
                        playPosition = CacheVideo.getSavedProgress(CacheContentActivity.this, playUrl);
                        JZDataSource videoDataSource = new JZDataSource(playUrl, entities.get(i).getModel().getName());
                        videoDataSource.headerMap.put(Headers.refererKey, Headers.refererValue);
                        JZUtils.hideStatusBar(CacheContentActivity.this);
                        JZUtils.setRequestedOrientation(CacheContentActivity.this, Jzvd.FULLSCREEN_ORIENTATION);
                        JZUtils.hideSystemUI(CacheContentActivity.this);
                        ViewGroup vp = (ViewGroup) JZUtils.scanForActivity(CacheContentActivity.this).getWindow().getDecorView();
                        // The player is created reflectively, sized to the whole window and
                        // attached to the decor view, so it covers the list in full screen.
                        Constructor cs = CacheVideo.class.getConstructor(Context.class);
                        videoPlayer = (CacheVideo) cs.newInstance(CacheContentActivity.this);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        vp.addView(videoPlayer, lp);
                        videoPlayer.seekToInAdvance = playPosition;
                        videoPlayer.setIsEncrypt(playingEntity.getModel().getIsEncrypt());
                        // Encrypted entries (flag 1) are played with the JZMediaIjk engine; any
                        // other value uses the player's default engine.
                        if (playingEntity.getModel().getIsEncrypt() == 1) {
                            videoPlayer.setUp(videoDataSource, 1, JZMediaIjk.class);
                        } else {
                            videoPlayer.setUp(videoDataSource, 1);
                        }
                        videoPlayer.startVideo();
                    }catch (Exception ex){
                        // Any failure while setting up playback is only logged; nothing is shown
                        // to the user.
                        log("播放缓存完成视频异常："+ex.toString());
                    }
                }
            }
        });
        checkAllView.setOnClickListener(this);
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()){
            case R.id.cache_content_back:
                finish();
                break;
            case R.id.cache_content_edit:
                if(editMode){
                    editMode=false;
                    editView.setText(getString(R.string.edit_text));
                    // Leaving edit mode clears every check and hides the bottom bar, so the count
                    // of 0 set on the next entry into edit mode matches the list.
                    resetEditState();
                }else {
                    editMode=true;
                    editView.setText(getString(R.string.cancel_text));
                    //初始化数量为0
                    updateCheckedCount(0);
                    //显示删除框
                    showDeleteMode();
                }
                for(int i=0;i<entities.size();i++){
                    entities.get(i).setShowDelete(editMode);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.cache_content_checkall:
                selectAll();
                // Every entry is now checked, so the count is the list size and no recount is
                // needed.
                updateCheckedCount(entities.size());
                break;
            case R.id.cache_content_delete_tv:
                new DialogBuilder(this)
                        .builder()
                        .setTitle(getString(R.string.dialog_title_delete))
                        .setMessage(getString(R.string.dialog_message_delete_select_video_tip))
                        .setNegativeButton(getString(R.string.cancel))
                        .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Deletion runs only from the positive button.
                                deleteChecked();
                            }
                        })
                        .show();
                break;
        }
    }

    public final void reportCurrentPlay(){
        long progress = CacheVideo.getSavedProgress(this,playUrl);
        // Reports only when more than 1000 past the start was watched. A start of 5000 and a saved
        // value of 65000 report 60000, while a saved value of 5800 reports nothing.
        if(progress-playPosition>1000 ){
            // With no video opened, the first list entry is used; an empty list reports nothing.
            if(playingEntity==null){
                if(entities.size()==0){
                    return;
                }
                playingEntity=entities.get(0);
            }
            AnalyticsTracker.instance.trackViewMovie(playingEntity.getModel().getName(), "我的缓存", playingEntity.getModel().getPartId(),
                    progress - playPosition, UserPrefs.isVip(), playingEntity.getModel().getArea());
        }
    }

    public final void deleteChecked(){
        // Removing at i shifts the next entry into slot i, so i-- makes the loop recheck that
        // slot. With entries 0 and 1 both checked, both get removed instead of the second being
        // skipped.
        for(int i=0;i<entities.size();i++){
            if(entities.get(i).isCheck()){
                DownLoadModel entity = entities.get(i).getModel();
                String localPath = entity.getEnDownLoadFilePath();
                // Each checked entry loses its database record (by enFileName) and its download
                // folder (deleteFile called with true). One "itemDelete" event is posted per
                // removed entry.
                deleteDownloadFile(entity.getEnFileName());
                showDeleteResult(localPath);
                entities.remove(i);
                i--;
                //eventbus通知，删除已下载完成中的对应内容
                EventBus.getDefault().post("itemDelete");
            }
        }
        // Afterwards edit mode is left exactly as the edit button would leave it.
        resetEditState();
        editMode=false;
        editView.setText(getString(R.string.edit_text));
        adapter.notifyDataSetChanged();
    }

    public final void deleteDownloadFile(String name) {
        DownLoadDbManager.getInstance().deleteByFileName(name);
    }

    public final void showDeleteResult(String localPath) {
        log("是否删除成功：" + localPath + "   " + CacheFileUtils.deleteFile(localPath, true));
    }

    public final void updateCheckedCount(int count){
        deleteCountView.setText(getString(R.string.delete_text_number,String.valueOf(count)));
    }

    /**
     * 进入编辑模式时，才显示删除框
     */
    public final void showDeleteMode(){
        for(int i=0;i<entities.size();i++){
            entities.get(i).setShowDelete(true);
        }
        bottomBar.setVisibility(View.VISIBLE);
    }

    public final void loadDownloads(){
        entities.clear();
        // An entry is listed only if the downloader reports its m3u8 download as present and at
        // least one database record matches its name. The first matching record supplies the URL,
        // name and model.
        List<String> files = CacheFileUtils.listFileNames(filePath);
        for(int i=0;i<files.size();i++){
            String fileName = files.get(i);
            String path = filePath + File.separator + fileName;
            if(M3U8Downloader.getInstance().checkM3U8IsExistDownLoad(path)){
                //获取下载地址
                List<DownLoadModel> list = DownLoadDbManager.getInstance().queryByFileName(fileName);
                if (list != null && list.size() > 0) {
                    M3U8Task task = new M3U8Task(list.get(0).getDownloadUrl(),list.get(0).getName());
                    DownLoadEntity entity = new DownLoadEntity(task);
                    entity.setModel(list.get(0));
                    entity.setTask(task);
                    entities.add(entity);
                }
            }
        }
        /**
         * 按集数排序
         */
        Collections.sort(entities, new Comparator<DownLoadEntity>() {
            @Override
            public int compare(DownLoadEntity o1, DownLoadEntity o2) {
                // Sorts ascending by getCurrentSet, so values 3, 1, 2 come out as 1, 2, 3.
                return o1.getModel().getCurrentSet()-o2.getModel().getCurrentSet();
            }
        });
        // The adapter is handed the same list again and redrawn.
        adapter.setNewData(entities);
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkType(CacheContentCheck cacheContentCheck) {
        // The event's contents are never read; it only prompts a full recount of checked entries.
        int count=0;
        for(int i=0;i<entities.size();i++){
            if(entities.get(i).isCheck()){
                count++;
            }
        }
        updateCheckedCount(count);
    }

    /**
     * 重置编辑状态
     */
    public final void resetEditState(){
        for(int i=0;i<entities.size();i++){
            entities.get(i).setShowDelete(false);
            entities.get(i).setCheck(false);
        }
        // Hides the delete bar; entries are redrawn only when the caller notifies the adapter.
        bottomBar.setVisibility(View.GONE);
    }

    public final void selectAll(){
        for(int i=0;i<entities.size();i++){
            // Checks every entry without touching showDelete, so it relies on edit mode already
            // being on.
            entities.get(i).setCheck(true);
        }
        adapter.notifyDataSetChanged();
    }
}
