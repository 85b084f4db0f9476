/*
 * A popup that lists a show's seasons and episodes and, depending on mode, either switches the
 * playing episode or caches episodes as M3U8 downloads. The constructor builds the season grid
 * from the given PlayEntity. It marks each episode's download state by matching directory names on
 * disk against download-database records, then asks the server which clarities exist. Tapping a
 * season shows the episode list stored on that season item, or fetches one through
 * requestEpisodes, which also refreshes the clarities. Tapping an episode in cache mode starts,
 * cancels or reports a download through the M3U8Downloader singleton; in other modes it posts a
 * PlayCheckEntity and closes. The fields clarityLevel, currentEntity and episodes are shared by
 * all of these paths, and release() drops views, listeners and the cover thread pool.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.soldeza.ag.MainActivity;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.activity.CacheNewActivity;
import com.soldeza.ag.aboutme.activity.RechargeVipActivity;
import com.soldeza.ag.app.AnalyticsTracker;
import com.soldeza.ag.download.DownLoadModel;
import com.soldeza.ag.login.activity.LoginRegisterActivity;
import com.soldeza.ag.videoplay.adapter.EpisodeAdapter;
import com.soldeza.ag.videoplay.adapter.PopSeasonAdapter;
import com.soldeza.ag.videoplay.entity.EpisodeEntity;
import com.soldeza.ag.videoplay.entity.PlayCheckEntity;
import com.soldeza.ag.videoplay.entity.PlayEntity;
import com.soldeza.ag.videoplay.entity.PlayPathEntity;
import com.soldeza.ag.videoplay.entity.QuarterEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import com.garbenor.rwxchina.basiclib.view.GridItemDecoration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jaygoo.library.m3u8downloader.M3U8Downloader;
import jaygoo.library.m3u8downloader.M3U8DownloaderConfig;
import jaygoo.library.m3u8downloader.bean.Headers;
import jaygoo.library.m3u8downloader.bean.M3U8Task;
import jaygoo.library.m3u8downloader.bean.OnDeleteTaskListener;
import jaygoo.library.m3u8downloader.bean.OnM3U8DownloadListener;
import jaygoo.library.m3u8downloader.utils.MD5Utils;
import jaygoo.library.m3u8downloader.utils.MUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the close, see-cache, cache-all and clarity views; onClick
 * tells them apart by view id.
 */
public class CachePopup extends BasePopup implements View.OnClickListener {
    /**
     * Set to null by release(); the clarity result callback treats null as the popup being gone.
     */
    private Context context;
    private String currentLid;
    /**
     * Set on each episode tap; the download listener sends this vid with its success and error
     * analytics events rather than a vid taken from the finished task.
     */
    private String currentVid = "";
    private EpisodeAdapter episodeAdapter;
    private PopSeasonAdapter seasonAdapter;
    /**
     * A separate list for the season adapter, but it holds the same item objects as playEntity's
     * set list, so check marks and stored episode lists set on them persist.
     */
    private List<PlayEntity.VideoSetListBean> seasons;
    /**
     * The list shown in the episode grid; it is replaced on a season switch, and
     * markDownloadStates edits its items in place.
     */
    private List<EpisodeEntity> episodes;
    /**
     * Clarity keys from the server; null until the first answer, and the clarity button does
     * nothing while it is null.
     */
    private List<Integer> pathTypes;
    /**
     * playEntity belongs to the playing season; currentEntity belongs to the season on screen, and
     * its video-set title names the cache directory for downloads.
     */
    private PlayEntity playEntity, currentEntity;
    // Seasons fetched by requestEpisodes, by lid, so a stored list is shown with its own entity.
    private Map<String, PlayEntity> loadedEntities = new HashMap<>();
    private LoginPromptDialog loginDialog;
    private DialogBuilder inviteDialog;

    private TextView cacheTypeText, seeCacheText, allCacheText, checkSeasonText, clarityText;
    private RelativeLayout bottomLayout;

    /**
     * Compared with "cache" in the episode click handler and with "more" in initMode.
     */
    private String mode;
    /**
     * A clarity key from 1 to 5 (see setClarityText). For non-VIP users it can be lowered by
     * applyPathTypes and selectPlayPath, and it changes when the user picks from the clarity
     * dialog.
     */
    private int clarityLevel;
    /**
     * Used only for the first clarity request made from initViews.
     */
    private String initialLid = "", initialVid = "";
    private int initialTypeCat = 0;
    /**
     * The entry last picked in the clarity dialog.
     */
    private PlayPathEntity playPath;
    /**
     * Chooses between all-episode and single-episode download after a permission grant, and
     * whether downloadEpisode deletes an existing episode directory.
     */
    private boolean downloadAll = false;
    /**
     * Number of the episode currently marked as playing; it starts at 0, so nothing is cleared
     * until setFlag or a tap finds an episode with that number.
     */
    private int currentSet = 0;
    /**
     * playingLid is the season being played and selectedLid is the season shown; when they are
     * equal, no season switch has happened.
     */
    private String playingLid, selectedLid;
    /**
     * Type of the season last fetched; requestEpisodes sends it, and so does the clarity request
     * that follows.
     */
    private int typeCat;
    /**
     * Runs cover-image downloads in the background; it is shut down in release().
     */
    private ExecutorService executor;
    private int threadCount = 5;
    /**
     * 1800 * 1000 ms is 30 minutes.
     */
    private int readTimeout = 1800 * 1000;//读取超时
    private int connectTimeout = 10 * 1000;//连接超时

    /**
     * The order of calls matters: the season list and playingLid must be set before initViews, and
     * the adapters created there must exist before initListeners and initMode use them.
     */
    public CachePopup(Context context, PlayEntity playEntity, String mode, String lid, String vid, int typeCat) {
        super(context);
        this.context = context;
        this.playEntity = playEntity;
        this.currentEntity = playEntity;
        // Gives the playing season item its episode list, so tapping that season again reuses the
        // list and does not refetch it.
        setSetList(lid);
        episodes = playEntity.getVideoList();
        this.mode = mode;
        this.initialLid = lid;
        this.initialVid = vid;
        this.initialTypeCat = typeCat;
        this.playingLid = playEntity.getCurPlayVideo().getLid();
        this.selectedLid = playEntity.getCurPlayVideo().getLid();
        executor = Executors.newFixedThreadPool(threadCount);
        // downLoadChange hears the "downloadFinsh" event; release() unregisters.
        EventBus.getDefault().register(this);
        // The saved clarity must be known before initViews, whose download-state marking uses it.
        clarityLevel = UserPrefs.getClarityKey();
        // Looks up the views, marks seasons and episode states, builds the adapters and starts the
        // clarity request.
        initViews(context);
        initInviteDialog();
        // Listeners go onto the adapters created in initViews, so this must come after it.
        initListeners();
        initMode();
    }

    /**
     * Attaches playEntity's episode list to the first season item whose lid matches; with no set
     * list, or no match, nothing is attached.
     */
    private void setSetList(String lid) {

        List<PlayEntity.VideoSetListBean> setList = playEntity.getVideoSetList();
        if (setList == null) {
            return;
        }
        for (int i = 0; i < setList.size(); i++) {

            PlayEntity.VideoSetListBean item = setList.get(i);
            if (TextUtils.equals(item.getLid(), lid)) {
                item.setPlayEpisodeList(playEntity.getVideoList());
                break;
            }
        }
    }

    /**
     * Builds the invite dialog: the positive button opens the share screen and the negative one
     * closes the dialog.
     */
    private void initInviteDialog() {

        inviteDialog = new DialogBuilder(context)
                .builder()
                .setMessage(context.getResources().getString(R.string.vipDialogMsg))
                .setPositiveButton(context.getString(R.string.dialog_to_invite), this::openShareActivity)
                .setNegativeButton(context.getString(R.string.dialog_no_need), this::closeInviteDialog);

    }

    /**
     * The clarity dialog is a separate window, so closing the popup closes it too. The null check
     * covers a dismiss after release() has cleared it.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        if (clarityDialog != null && clarityDialog.isShowing()) {
            clarityDialog.dismiss();
        }
    }

    /**
     * A tap outside dismisses the popup and the back key does not. Seasons whose lid equals
     * playingLid are checked before the grid is filled.
     */
    private void initViews(Context context) {

        setOutSideDismiss(true);
        setBackPressEnable(false);
        seasons = new ArrayList<>();
        List<PlayEntity.VideoSetListBean> list = playEntity.getVideoSetList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                PlayEntity.VideoSetListBean item = list.get(i);
                if (TextUtils.equals(playingLid, item.getLid())) {
                    item.setCheck(true);
                }
                seasons.add(item);
            }
        }

        checkSeasonText = findView(R.id.checkSeason);
        cacheTypeText = findView(R.id.cache_type_tv);
        closeView = findView(R.id.cache_close);
        //关闭
        bottomLayout = findView(R.id.cache_bottom);
        seeCacheText = findView(R.id.seeCache);
        allCacheText = findView(R.id.allCache);
        seasonRecycler = findView(R.id.cache_season);
        //适配季
        episodeRecycler = findView(R.id.cache_episode);
        //话
        clarityText = findView(R.id.cache_clarity);
        //清晰度文字
        clarityLayout = findView(R.id.cache_clarity_ll);
        //清晰度选择

        episodeRecycler.setLayoutManager(new GridLayoutManager(context, 5));
        // Both grids use five columns.
        seasonRecycler.setLayoutManager(new GridLayoutManager(context, 5));

        GridItemDecoration itemDecoration = new GridItemDecoration.Builder(context)
                .setHorizontalSpan(R.dimen.dp_12)
                .setVerticalSpan(com.lihang.R.dimen.dp_15)
                .setColorResource(R.color.main_color_bg)
                .setShowLastLine(false)
                .build();
        seasonRecycler.addItemDecoration(itemDecoration);
        episodeRecycler.addItemDecoration(itemDecoration);

        // The downloader is a shared singleton; this popup installs its own listener, and
        // release() sets it back to null.
        M3U8DownloaderConfig
                .build(context)
                .setDebugMode(true);
        M3U8Downloader.getInstance().setOnM3U8DownloadListener(downloadListener);
        // With no seasons, the season label is shown and the season grid is hidden.
        if (seasons.isEmpty()) {
            checkSeasonText.setVisibility(View.VISIBLE);
            seasonRecycler.setVisibility(View.GONE);
        }

        setupAdapters();

        //播放清晰度
        clarityDialog = new ClarityPickerDialog(context);
        // The first clarity request uses the ids passed to the constructor.
        requestPathTypes(initialLid, initialVid, initialTypeCat);

    }

    /**
     * Creates new adapters on every call. Because the click listeners belong to the adapter
     * instances, each later call must be followed by initListeners, as downLoadChange does.
     */
    private void setupAdapters() {

        // Re-marks download states before the list is handed to the adapter.
        episodes = markDownloadStates(episodes);

        seasonAdapter = new PopSeasonAdapter(context, R.layout.item_pop_season, seasons);
        seasonRecycler.setAdapter(seasonAdapter);

        episodeAdapter = new EpisodeAdapter(context, R.layout.item_episode_five, episodes, mode);
        episodeRecycler.setAdapter(episodeAdapter);

    }

    //标记已缓存的剧集状态
    private List<EpisodeEntity> markDownloadStates(List<EpisodeEntity> episodes) {

        // These are bare directory names found two levels below cacheDir. The loop then drops any
        // name that has no download record in the database.
        List<String> paths = listCachedFiles();
        //去掉数据库中没有记录的路径
        Iterator<String> iterator = paths.iterator();
        while (iterator.hasNext()) {

            String path = iterator.next();
            //根据路径查询数据库
            List<DownLoadModel> savePathList = DownLoadDbManager
                    .getInstance()
                    .queryByEnFileName(path);
            if (savePathList == null || savePathList.size() <= 0) {
                iterator.remove();
            }
        }

        // Only episodes with isHave not 0 are checked. An episode with no matching name keeps the
        // videoType it already had; it is not reset to 0.
        for (int i = 0; i < episodes.size(); i++) {
            EpisodeEntity episode = episodes.get(i);
            if (episode.getIsHave() != 0) {
                // The name depends on the URL that selectPlayPath picks for the current clarity,
                // so a different clarity can match a different directory (or none). For non-VIP
                // users this call can also change clarityLevel.
                String enPath = MUtils.getEnFileDir(selectPlayPath(episode));
                for (String path : paths) {
                    if (path.equals(enPath)) {
                        // The name may have been found under any show's directory, but
                        // completeness is checked only under the current season's title directory,
                        // cacheDir/MD5(title)/name.
                        String fileName = CacheFileUtils.cacheDir + File.separator +
                                MD5Utils.encode(currentEntity.getVideoSet().getTitle()) + File.separator +
                                enPath;
                        //检测完成状态
                        if (M3U8Downloader.getInstance().checkM3U8IsExistDownLoad(fileName)) {
                            // 2 means the downloader reports the download as complete; 1 means a
                            // directory and a record exist but the download is not complete.
                            episode.setVideoType(2);
                        } else {
                            episode.setVideoType(1);
                        }
                        // The same list is edited and returned; the set is kept only for form.
                        episodes.set(i, episode);
                    }
                }
            }
        }

        return episodes;
    }

    /**
     * Lists cacheDir (one entry per show), then lists each entry, and collects only child names,
     * not full paths. A null or empty top-level listing gives an empty list.
     */
    private List<String> listCachedFiles() {
        List<String> paths = new ArrayList<>();
        //查询所有文件
        List<String> listFile = CacheFileUtils.listFileNames(
                CacheFileUtils.cacheDir
        );
        List<String> files = new ArrayList<>();
        if (listFile != null && listFile.size() > 0) {
            //查询每个目录下的文件
            for (int i = 0; i < listFile.size(); i++) {
                List<String> listFiles = CacheFileUtils.listFileNames(
                        CacheFileUtils.cacheDir +
                                File.separator +
                                listFile.get(i));
                if (listFiles != null && listFiles.size() > 0) {
                    files.addAll(listFiles);
                }
            }
            TaggedLogger.logTagged("CachePopup", "files:" + files.toString());
            paths.addAll(files);
        }

        return paths;
    }


    /**
     * 设置标记
     */
    public void setFlag(int currentSet) {

        // The episode marked before is cleared, then the first episode with the new number is
        // marked. currentSet changes only when a match exists.
        for (EpisodeEntity item : episodes) {

            // Example: episodes numbered 1 to 10 with currentSet 1; setFlag(3) clears episode 1
            // and marks 3. The adapter is not notified here, so the caller must refresh the grid.
            if (item.getCurrentSet() == currentSet) {
                for (EpisodeEntity old : episodes) {
                    if (old.getCurrentSet() == this.currentSet) {
                        old.setPlay(false);
                    }
                }
                this.currentSet = currentSet;
                item.setPlay(true);
                break;
            }
        }
    }


    /**
     * Listeners on the views are set again when downLoadChange calls this; the adapters are new by
     * then, so their listeners must be attached again.
     */
    private void initListeners() {
        closeView.setOnClickListener(this);
        seeCacheText.setOnClickListener(this);
        allCacheText.setOnClickListener(this);
        clarityLayout.setOnClickListener(this);

        episodeAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The item comes from the adapter's data, which can belong to a season other than
                // the playing one.
                EpisodeEntity entity = (EpisodeEntity) adapter.getData().get(position);
                currentLid = entity.getLid();
                currentVid = entity.getVid();
                // An empty vpath blocks the tap in both modes, even when the episode has playPath
                // entries.
                if (TextUtils.isEmpty(entity.getVpath())) {
                    if ("cache".equals(mode)) {
                        ToastUtils.show(context.getString(R.string.video_temporarily_not_cacheable));
                    } else {
                        ToastUtils.show(context
                                .getString(R.string.current_video_temporarily_unavailable));
                    }
                    return;
                }

                if ("cache".equals(mode)) {
                    //缓存模式
                    if (entity.getIsHave() == 0) {
                        ToastUtils.show(context.getString(R.string.video_temporarily_not_cacheable));
                        return;
                    }
                    // A single available path with key 4 (the Blu-ray label) cannot be cached
                    // without VIP, so the VIP page opens with an entrance label.
                    if (entity.getPlayPath().size() == 1 &&
                            entity.getPlayPath().get(0).getKey() == 4 &&
                            !UserPrefs.isVip()) {
                        Intent intent = new Intent(context, RechargeVipActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("mEntrance", "缓存-非VIP-开通引导");
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        return;
                    }

                    // Cleared so that, if permission is granted later, the callback downloads just
                    // this episode.
                    downloadAll = false;
                    //权限
                    if (!hasStoragePermissions()) {
                        //无权限，进入授权界面
                        requestStoragePermission(entity, position);
                        return;
                    }
                    // Dispatches on videoType; a tap after a permission grant goes straight to
                    // downloadEpisode instead.
                    handleEpisodeClick(entity, position);

                } else {
                    //播放模式
                    if (entity.getIsHave() == 0) {
                        ToastUtils.show(context.getString(R.string.current_video_temporarily_unavailable));
                        return;
                    }
                    // The player hears this EventBus event; checkNum is the grid position, not the
                    // episode number.
                    PlayCheckEntity playCheckEntity = new PlayCheckEntity();
                    playCheckEntity.setCheckNum(position);
                    playCheckEntity.setLid(entity.getLid());
                    playCheckEntity.setType_cat(entity.getType_cat());
                    playCheckEntity.setVid(entity.getVid());
                    EventBus.getDefault().post(playCheckEntity);

                    // The marker moves only when the shown season is the playing one; in another
                    // season the event is posted and the popup closes.
                    if (TextUtils.equals(selectedLid, playingLid)) {
                        TaggedLogger.logTagged("CachePopup", "未切换季");
                        boolean isFreshPoint = false;
                        for (EpisodeEntity item : episodes) {
                            // Clears the old marker, then sets the new episode number to position
                            // + 1 (tapping index 4 marks episode 5). The second loop marks the
                            // first item carrying that number.
                            if (item.getCurrentSet() == currentSet
                                    && !isFreshPoint) {
                                item.setPlay(false);
                                isFreshPoint = true;
                                currentSet = position + 1;
                                break;
                            }
                        }
                        // If no item had the old number, isFreshPoint stays false, currentSet is
                        // unchanged and nothing is marked.
                        for (EpisodeEntity item : episodes) {
                            if (item.getCurrentSet() == currentSet
                                    && isFreshPoint) {
                                item.setPlay(true);
                                break;
                            }
                        }
                        episodeAdapter.setType(mode);
                        episodeAdapter.notifyDataSetChanged();
                    }

                    // In play mode, every playable tap closes the popup.
                    dismiss();
                }
            }
        });
        // Checks only the tapped season, then shows its stored list or fetches one.
        seasonAdapter.setOnItemClickListener((adapter, view, position) -> {

            List<PlayEntity.VideoSetListBean> data = seasonAdapter.getData();

            for (int i = 0; i < data.size(); i++) {

                PlayEntity.VideoSetListBean item = data.get(i);

                item.setCheck(false);
                if (i == position) {
                    item.setCheck(true);
                }
            }
            seasonAdapter.notifyDataSetChanged();

            PlayEntity.VideoSetListBean clickData = data.get(position);
            selectedLid = clickData.getLid();
            // Going back to the playing season restores playEntity; a stored entity from an
            // earlier fetch of that lid takes priority.
            if (TextUtils.equals(playingLid, selectedLid)) {
                currentEntity = playEntity;
            }
            //cache
            if (clickData.getPlayEpisodeList() != null) {
                // A stored list is shown as it is, without re-marking download states.
                episodes = clickData.getPlayEpisodeList();
                if (loadedEntities.containsKey(selectedLid)) {
                    currentEntity = loadedEntities.get(selectedLid);
                }
                episodeAdapter.setList(episodes);
            } else {

                // The type is stored in a field, because both requestEpisodes and its follow-up
                // clarity request read it there.
                typeCat = clickData.getType_cat();
                requestEpisodes(clickData.getLid(), "" + clickData.getVid(), clickData);
            }

        });
    }

    private void initMode() {
        //初始化弹窗样式
        episodeAdapter.setType(mode);
        episodeAdapter.notifyDataSetChanged();

        // "more" gives the episode-selection layout without the clarity row or the bottom bar; any
        // other mode gives the cache layout with both.
        if ("more".equals(mode)) {
            //播放模式
            cacheTypeText.setVisibility(View.VISIBLE);
            cacheTypeText.setText(context.getString(R.string.layout_player_anthology));
            checkSeasonText.setText(context.getString(R.string.season_selection));
            clarityLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            //缓存模式
            cacheTypeText.setVisibility(View.GONE);
            cacheTypeText.setText(context.getString(R.string.cache));

            checkSeasonText.setText(context.getString(R.string.cache_selection));
            clarityLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    //权限
    private boolean hasPermission(String p) {
        // Checks whether the permission is granted right now; it asks the user for nothing.
        return ContextCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both read and write storage access are required before any download starts.
     */
    private boolean hasStoragePermissions() {
        return hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Only the layout is updated; the click handler reads mode at each tap, so no listener needs
     * to be set again.
     */
    public void setMode(String mode) {
        this.mode = mode;
        initMode();
    }


    /**
     * Sends the season id, video id, type and user token; the answer carries a "pathType" array of
     * integer clarity keys.
     */
    private void requestPathTypes(String lId, String vId, int typeCat) {

        Map<String, String> params = new HashMap<>();
        params.put("lId", lId);
        params.put("vId", vId);
        params.put("typeCat", String.valueOf(typeCat));
        params.put("userToken", UserPrefs.getToken());

        ApiManager apiManager = new ApiManager((BaseActivity) context, new HttpCallback() {

            @Override
            public void onRetry(HttpResponse response, String errorMsg) {

                // Each retry sends the same request again with the same arguments.
                requestPathTypes(lId, vId, typeCat);
            }

            // On failure, pathTypes keeps its previous value (null before any answer).
            @Override
            public void onFailure(HttpResponse response, String errorMsg) {

            }

            @Override
            public void onResult(String json, String msg, int code, String message) {
                if (context == null) {
                    return; // answered after release(): the popup is gone
                }
                //请求成功
                try {
                    // The list is replaced before parsing, so a missing "pathType" array leaves it
                    // empty rather than null, and the clarity button then opens.
                    pathTypes = new ArrayList<>();
                    JSONObject data = new JSONObject(json);
                    JSONArray pathType = data.getJSONArray("pathType");
                    for (int i = 0; i < pathType.length(); i++) {
                        // Each element is cast straight to Integer, so the keys must come as plain
                        // JSON integers.
                        pathTypes.add((Integer) pathType.get(i));
                    }
                    applyPathTypes(pathTypes);
                    clarityDialog.setPathTypes(pathTypes);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
        // Clarity keys feed both the label and the options in the clarity dialog.
        apiManager.postJsonLoading(ApiUrls.PATH_TYPE, params, false);

    }

    /**
     * An empty list changes nothing. A single key is shown as it is, without changing
     * clarityLevel. With several keys, only a non-VIP user whose level is above 3 gets a lower
     * level.
     */
    private void applyPathTypes(List<Integer> list) {

        int size = list.size();
        if (size > 0) {
            if (size == 1) {
                int key = list.get(0);
                setClarityText(key);
            } else {
                if (!UserPrefs.isVip()) {

                    // The first loop keeps the last key at or below 3 in list order, not the
                    // smallest. For example, [1,2,3,4] gives 3, and [4,5] has none, so the second
                    // loop takes 4.
                    if (clarityLevel > 3) {
                        int min = 0;
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i) <= 3) {
                                min = list.get(i);
                            }
                        }
                        if (min <= 0) {
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i) > 3) {
                                    min = list.get(i);
                                    break;
                                }
                            }
                        }
                        // The lowered level is not written to preferences, so the saved choice is
                        // kept for next time.
                        clarityLevel = min;
                    }
                }
                // The label can show a level that is not in the list; for example, level 2 with
                // keys [3,4] still shows the HD label.
                setClarityText(clarityLevel);

            }

        }
    }

    /**
     * The dialog is created once and set up again on each call; its button opens the login screen.
     */
    private void showLoginDialog() {
        if (loginDialog == null) {
            loginDialog = new LoginPromptDialog(context);
        }
        loginDialog.setMessage(context.getResources().getString(R.string.cacheLogin));
        loginDialog.setIcon(R.mipmap.alert_login_cache);
        loginDialog.setButtonText(context.getString(R.string.dialog_go_login));
        loginDialog.setOnClickListener(this::openLoginActivity);
        loginDialog.setPopupGravity(Gravity.CENTER).showPopupWindow();
    }

    /**
     * Updates only the label. Keys 1, 2, 4 and 5 have their own strings; 3 and any other value
     * show the ultra-clear string.
     */
    private void setClarityText(int level) {
        switch (level) {
            case 1:
                clarityText.setText(context.getString(R.string.clarity_sd));
                break;
            case 2:
                clarityText.setText(context.getString(R.string.clarity_hd));
                break;
            case 3:
                clarityText.setText(context.getString(R.string.player_activity_ultra_clear));
                break;
            case 4:
                clarityText.setText(context.getString(R.string.clarity_blu_ray));
                break;
            case 5:
                clarityText.setText(context.getString(R.string.clarity_hdr));
                break;
            default:
                clarityText.setText(context.getString(R.string.player_activity_ultra_clear));
                break;
        }
    }

    /**
     * Scrolls the episode grid to the start of a 50-episode page (1-based).
     */
    public void setCurrentPage(int page) {
        if (episodeRecycler != null) {
            // For example, page 3 scrolls to index 100, and a page of 0 or less scrolls to index
            // 0.
            episodeRecycler.scrollToPosition(Math.max(page - 1, 0) * 50);
        }
    }

    /**
     * Only the label changes here; clarityLevel stays as it was, so later downloads still use the
     * old level.
     */
    public void updateClarity(int level) {
        setClarityText(level);


    }

    /**
     * Runs on the main thread for the "downloadFinsh" string, which must match the poster's
     * spelling exactly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downLoadChange(String data) {
        if ("downloadFinsh".equals(data)) {
            // Rebuilding the adapters re-marks download states from disk and the database;
            // initListeners must follow because the adapters are new.
            setupAdapters();
            initListeners();
            //刷新缓存列表
        }
    }

    /**
     * Supplies the layout whose views initViews looks up by id.
     */
    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_video_cache);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Each branch that returns early reports the click to the tracking helper itself, because
        // the call at the end is skipped.
        switch (v.getId()) {
            case R.id.cache_close:
                dismiss();
                break;
            case R.id.seeCache:
                // When isClickAllowed says no, the tap is dropped.
                if (!AppInfoUtils.isClickAllowed()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Without a token, the login prompt appears instead of the cache screen.
                if (TextUtils.isEmpty(UserPrefs.getToken())) {
                    showLoginDialog();
                    break;
                }
                Intent intent = new Intent(context, CacheNewActivity.class);
                context.startActivity(intent);
                dismiss();

                break;
            case R.id.cache_clarity_ll: {
                // The clarity dialog stays closed until the first clarity answer has arrived.
                if (pathTypes == null) {
                    break;
                }
                // The listener is attached again each time the dialog opens.
                clarityDialog.setOnClarityClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {

                        List<PlayPathEntity> data = adapter.getData();
                        playPath = data.get(position);
                        // A non-VIP user who picks a key above 3 is sent to the VIP page, and the
                        // check marks and level stay unchanged.
                        if (!UserPrefs.isVip()) {
                            if (playPath.getKey() > 3) {
                                Bundle bundle = new Bundle();
                                bundle.putString("mEntrance", "缓存-非VIP-开通引导");
                                Intent vipIntent = new Intent(context, RechargeVipActivity.class);
                                vipIntent.putExtras(bundle);
                                context.startActivity(vipIntent);
                                return;
                            }
                        }
                        // Checks the chosen entry and unchecks all others, so exactly one stays
                        // checked.
                        playPath.setCheck(true);
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            if (position != i) {
                                data.get(i).setCheck(false);
                            }
                        }

                        TaggedLogger.logTagged("CachePopup", "onItemClick: " + clarityLevel + "---" + playPath.getTitle());
                        // Both the position and the key are saved; the constructor reads the key
                        // back as the starting clarityLevel.
                        UserPrefs.setClarityPosition(position);
                        clarityLevel = playPath.getKey();
                        UserPrefs.setClarityKey(clarityLevel);
                        setClarityText(playPath.getKey());
                    }
                });

                clarityDialog.setCancelable(false);
                clarityDialog.setCanceledOnTouchOutside(true);
                clarityDialog.show();
                // After showing the dialog, its window is widened to the full display width.
                WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
                WindowManager.LayoutParams p = clarityDialog.getWindow().getAttributes();  //获取对话框当前的参数值
                p.width = d.getWidth();
                clarityDialog.getWindow().setAttributes((WindowManager.LayoutParams) p);
            }

            break;

            case R.id.allCache: {
                if (!AppInfoUtils.isClickAllowed()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Set before the permission check so that the grant callback downloads every
                // episode.
                downloadAll = true;
                //权限
                if (!hasStoragePermissions()) {
                    //无权限，进入授权界面
                    requestStoragePermission(null, 0);
                    // The permission callback does the download once access is granted.
                    break;
                }
                downloadAllEpisodes();
            }
            break;
            default:

                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Calls downloadEpisode for each index with no isHave or VIP check of its own. Episodes with
     * an empty path or an existing directory are skipped inside downloadEpisode, and the directory
     * is kept because downloadAll is true.
     */
    private void downloadAllEpisodes() {
        if (episodes == null) {
            return;
        }
        for (int i = 0; i < episodes.size(); i++) {
            EpisodeEntity entity = episodes.get(i);
            downloadEpisode(entity, i);
        }
    }


    /**
     * context must be an Activity. onGranted reads downloadAll when it runs, not when the request
     * was made.
     */
    private void requestStoragePermission(EpisodeEntity entity, int position) {

        PermissionRequester.request((Activity) context,
                new PermissionCallback() {
                    @Override
                    public void onDenied() {
                        ToastUtils.show(context.getString(R.string.you_are_not_authorized));
                    }

                    @Override
                    public void onGranted() {

                        if (downloadAll) {
                            downloadAllEpisodes();
                        } else {
                            downloadEpisode(entity, position);
                        }
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 0 starts a download, 1 cancels the one in progress and 2 only shows a toast; any other value
     * does nothing.
     */
    private void handleEpisodeClick(EpisodeEntity entity, int index) {

        switch (entity.getVideoType()) {
            case 0:
                downloadEpisode(entity, index);
                break;
            case 1:
                cancelEpisodeDownload(entity, index);
                break;
            case 2:
                ToastUtils.show(context.getString(R.string.video_been_cached));
                break;
        }
    }

    private void cancelEpisodeDownload(EpisodeEntity entity, int index) {

        // The record is found by the encoded name of the URL for the current clarity, so it must
        // be the clarity used when the download started.
        String enPath = MUtils.getEnFileDir(selectPlayPath(entity));
        TaggedLogger.logTagged("CachePopup", "enPath:" + enPath);
        // With no record, nothing is cancelled and the episode keeps its state.
        List<DownLoadModel> list = DownLoadDbManager.getInstance().queryByEnFileName(enPath);
        if (list != null && list.size() > 0) {
            DownLoadModel model = list.get(0);
            final M3U8Task task = new M3U8Task(model.getDownloadUrl(), model.getName());
            // The task is rebuilt from the stored URL and name only to pass its URL along with the
            // saved directory.
            M3U8Downloader.getInstance().cancelAndDelete(task.getUrl(), model.getEnDownLoadFilePath(), new OnDeleteTaskListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess() {
                    //删除数据库记录
                    deleteDownload(model.getEnFileName());
                    // Only on success is the record removed and the cell reset to 0; errors and
                    // failures are only logged and leave the state at 1.
                    entity.setVideoType(0);
                    episodes.set(index, entity);
                    episodeAdapter.notifyItemChanged(index);
                }

                @Override
                public void onError(Throwable errorMsg) {
                    TaggedLogger.logTagged("CachePopup", "errorMsg:" + errorMsg);
                }

                @Override
                public void onFail() {
                    TaggedLogger.logTagged("CachePopup", "onFail");
                }
            });
        }
    }

    /**
     * Removes the download records stored under this encoded name.
     */
    private void deleteDownload(String enPath) {
        DownLoadDbManager.getInstance().deleteByEnFileName(enPath);
    }

    /**
     * Downloads one episode into cacheDir/MD5(season title)/encoded URL name. markDownloadStates
     * and onDownloadSuccess rebuild the same path, so all three must use the same formula or the
     * matches break.
     */
    private void downloadEpisode(EpisodeEntity entity, int position) {

        // This local holds the season's video set and hides the field of the same name; the field
        // is used below through this.currentEntity.
        QuarterEntity currentEntity = this.currentEntity.getVideoSet();
        // Can lower clarityLevel for non-VIP users, as selectPlayPath does.
        String playPath = selectPlayPath(entity);

        //播放地址为空不下载
        if (TextUtils.isEmpty(playPath)) {
            return;
        }
        String titlePath = CacheFileUtils.cacheDir +
                File.separator +
                MD5Utils.encode(currentEntity.getTitle());

        TaggedLogger.logTagged("CachePopup", "titlePath:" + titlePath);

        String enFileAbsoluteDirs = MUtils.getEnFileDir(playPath);
        String savePath = titlePath +
                File.separator + enFileAbsoluteDirs;
        TaggedLogger.logTagged("CachePopup", "savePath:" + savePath);
        // If the directory already exists, this call downloads nothing. A single tap deletes it,
        // so the next tap starts a fresh download; cache-all leaves it in place.
        if (CacheFileUtils.isFileExists(titlePath) && CacheFileUtils.isFileExists(savePath)) {
            if (!downloadAll) {
                deleteSavedPath(savePath);
            }
            return;
        }

        //满足上述条件执行下载
        boolean has = M3U8Downloader.getInstance().checkM3U8IsExistDownLoad(savePath);
        if (has) {
        } else {
        }
        // Continues only when the downloader reports no complete download at this path.
        if (!M3U8Downloader.getInstance().checkM3U8IsExistDownLoad(savePath)) {
            ToastUtils.show("已成功加入缓存");

            // Returns the image path at once while the image is fetched in the background, so the
            // file may still be empty when the record is stored.
            String imgPath = downloadCover(currentEntity.getImgUrl());

            if (!TextUtils.isEmpty(imgPath)) {
                //显示UI
                episodeAdapter.setType(mode);
                // Marks the episode as started (1) in the current entity's list and redraws the
                // grid.
                entity.setVideoType(1);
                this.currentEntity.getVideoList().set(position, entity);
                episodeAdapter.notifyDataSetChanged();
            }
            //开始下载
            M3U8Downloader.getInstance()
                    .download(entity.getVid(), savePath, playPath, entity.getTitle());

            // The record stores the season, the episode, the URL and the encoded name;
            // markDownloadStates and cancelEpisodeDownload look it up by that encoded name.
            DownLoadDbManager dbManager = DownLoadDbManager.getInstance();

            DownLoadModel downLoadModel = new DownLoadModel();
            //季海报
            downLoadModel.setLogo(currentEntity.getImgUrl());
            String mImgPath = imgPath;
            downLoadModel.setImgPath(mImgPath);
            //季id 名称
            downLoadModel.setSeasonId(currentEntity.getLid());
            downLoadModel.setSeasonName(currentEntity.getTitle());
            downLoadModel.setSeasonEnName(currentEntity.getEnTitle());
            downLoadModel.setEnSeasonName(MD5Utils.encode(currentEntity.getTitle()));
            //集 名称//地址
            downLoadModel.setVideoId(entity.getVid());
            downLoadModel.setPartId(entity.getVid());
            downLoadModel.setName(entity.getTitle());
            downLoadModel.setDownloadUrl(playPath);
            //encode数据
            downLoadModel.setEnFileName(enFileAbsoluteDirs);
            //本地文件路径
            downLoadModel.setEnDownLoadFilePath(savePath);
            //话数
            downLoadModel.setCurrentSet(entity.getCurrentSet());
            //encode
            downLoadModel.setIsEncrypt(1);

            // The record is added after the download has started.
            dbManager.insert(downLoadModel);
        }
    }

    /**
     * Removes the episode directory, so the next tap on that episode downloads it fresh.
     */
    private void deleteSavedPath(String savePath) {
        boolean deleted = CacheFileUtils.deleteFile(savePath, true);
    }


    /**
     * Picks the URL for the current clarity. With a null or empty playPath list it returns vpath.
     * For non-VIP users it first changes the shared clarityLevel: capped at 3 when there are more
     * than two entries, otherwise set to the first entry's key.
     */
    private String selectPlayPath(EpisodeEntity entity) {

        if (entity.getPlayPath() != null) {
            if (entity.getPlayPath().size() > 0) {

                if (!UserPrefs.isVip()) {
                    // Example: a non-VIP user at level 5 with keys [1,2,4] is capped to 3; no key
                    // is 3, so the smallest key, 1, is used. With keys [2,5] the level becomes 2.
                    if (entity.getPlayPath().size() > 2) {
                        clarityLevel = Math.min(clarityLevel, 3);
                    } else {
                        clarityLevel = entity.getPlayPath().get(0).getKey();
                    }
                }
                List<Integer> keysList = new ArrayList<>();

                for (PlayPathEntity item : entity.getPlayPath()) {
                    keysList.add(item.getKey());
                    if (item.getKey() == clarityLevel) {
                        String path = item.getPath();
                        new StringBuilder().append("getPlayPath: ")
                                .append(
                                        path
                                );
                        return path;
                    }
                }
                //没有清晰度  查找范围内最小的清晰度
                int minKey = Collections.min(keysList);
                new StringBuilder().append("minKey=: ")
                        .append(minKey);
                // With no exact match, the entry with the smallest key is used; for example, a VIP
                // user at level 5 with keys [2,4] gets key 2.
                for (PlayPathEntity item : entity.getPlayPath()) {
                    if (item.getKey() == minKey) {
                        String path = item.getPath();
                        new StringBuilder().append("getPlayPath:2222= ")
                                .append(
                                        path
                                );
                        return path;
                    }
                }
                return "";

            } else {
                //取默认path
                String vpath = entity.getVpath();
                new StringBuilder().append("getPlayPath:333= ")
                        .append(
                                vpath
                        );
                return vpath;
            }
        }
        // A null playPath list falls back to vpath in the same way as an empty one.
        String vpath = entity.getVpath();
        new StringBuilder().append("getPlayPath:444= ")
                .append(
                        vpath
                );
        return vpath;
    }

    /**
     * Opens the login screen from the login prompt's button.
     */
    @SensorsDataInstrumented
    private void openLoginActivity(View view) {
        Intent intent = new Intent(context, LoginRegisterActivity.class);
        context.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Closes the invite dialog from its negative button.
     */
    @SensorsDataInstrumented
    private void closeInviteDialog(View v) {
        inviteDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Opens the main screen with isShare set; context must be a BaseActivity.
     */
    @SensorsDataInstrumented
    private void openShareActivity(View view) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShare", true);
        ((BaseActivity) context).navigateWithBundle(MainActivity.class, bundle);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Re-marks download states for a new episode list. currentEntity and playEntity stay the same,
     * so states are matched under the current season's title directory.
     */
    public void updateEpisodes(PlayEntity playEntity) {
        episodes = markDownloadStates(playEntity.getVideoList());
        episodeAdapter.setList(episodes);
        episodeAdapter.notifyDataSetChanged();
    }


    /**
     * typeCat is read from the field, which the season tap set just before.
     */
    private void requestEpisodes(String lid, String vid, PlayEntity.VideoSetListBean bean) {


        Map<String, String> params = new HashMap<>();
        params.put("typeCat", "" + typeCat);
        params.put("lId", lid);
        params.put("vId", vid);
        params.put("userToken", UserPrefs.getToken());

        // context is cast to BaseActivity for the request helper.
        ApiManager apiManager = new ApiManager((BaseActivity) context, new HttpCallback() {

            @Override
            public void onRetry(HttpResponse response, String errorMsg) {
                // Each retry resends the same request for the same season.
                requestEpisodes(lid, vid, bean);
            }

            @Override
            public void onFailure(HttpResponse response, String errorMsg) {
                // Failures are reported to analytics with the response text; the grid keeps the
                // previous season's list.
                AnalyticsTracker.instance.trackGetMovieDownloadLink(bean.getTitle(), response.toString(), vid, false);
            }

            @Override
            public void onResult(String json, String msg, int code, String message) {
                TaggedLogger.logRawMessage(json);
                //请求成功

                if (code == 2000 && !TextUtils.isEmpty(json)) {
                    // Success needs code 2000 and a non-empty body; any other answer shows the
                    // server message as a toast.
                    AnalyticsTracker.instance.trackGetMovieDownloadLink(bean.getTitle(), "无", vid, true);
                    PlayEntity entity = new Gson().fromJson(json, PlayEntity.class);
                    if (entity != null) {
                        // The new entity becomes the season on screen and is stored by lid, so
                        // tapping this season later restores the entity as well as the list.
                        // Clarities for the season are then requested even if parsing gave null.
                        currentEntity = entity;
                        loadedEntities.put(lid, entity);
                        episodes = entity.getVideoList();
                        episodes = markDownloadStates(episodes);
                        //点击选择剧集
                        if (bean != null) {
                            // Storing the marked list on the season item lets the next tap on it
                            // skip the request.
                            bean.setPlayEpisodeList(episodes);
                        }
                        episodeAdapter.setList(episodes);
                        episodeAdapter.notifyDataSetChanged();

                    }
                    //检测清晰度
                    requestPathTypes(lid, vid, typeCat);

                } else {
                    AnalyticsTracker.instance.trackGetMovieDownloadLink(bean.getTitle(), message, vid, false);
                    ToastUtils.show(message);
                }
            }

        });
        // Sends the request for the season's play info, which includes its episodes.
        apiManager.postJson(ApiUrls.PLAY_INFO, params);


    }


    /**
     * Only success and error add behaviour here; the other callbacks just call the base class.
     */
    private OnM3U8DownloadListener downloadListener = new OnM3U8DownloadListener() {

        @Override
        public void onDownloadItem(M3U8Task task, long itemFileSize, int totalTs, int curTs) {
            super.onDownloadItem(task, itemFileSize, totalTs, curTs);
        }

        // Reports the success, then marks the matching started episode of the shown season as
        // complete.
        @Override
        public void onDownloadSuccess(M3U8Task task) {
            super.onDownloadSuccess(task);

            AnalyticsTracker.instance.trackDownloadMovie(
                    task.getMovieName(),
                    "", currentVid, true
            );

            // Only the list on screen is scanned, so a download finishing for another season is
            // not shown until its states are marked again.
            for (int i = 0; i < CachePopup.this.episodes.size(); i++) {
                EpisodeEntity episode = CachePopup.this.episodes.get(i);

                // Only started episodes (1) are checked, and the save path is rebuilt the same way
                // downloadEpisode built it.
                if (episode.getVideoType() == 1) {
                    QuarterEntity currentEntity = CachePopup.this.currentEntity.getVideoSet();
                    String playPath = selectPlayPath(episode);
                    String titlePath = CacheFileUtils.cacheDir +
                            File.separator +
                            MD5Utils.encode(currentEntity.getTitle());

                    String enFileAbsoluteDirs = MUtils.getEnFileDir(playPath);
                    String savePath = titlePath +
                            File.separator + enFileAbsoluteDirs;

                    // The match is made on the full save path, so the clarity used when rebuilding
                    // must give the same URL as when the download started.
                    if (savePath.equals(task.getSavePath())) {
                        episode.setVideoType(2);
                        episodes.set(i, episode);
                        episodeAdapter.notifyItemChanged(i);
                    }
                }
            }

        }

        // Reports the error with its message; the episode stays at 1.
        @Override
        public void onDownloadError(M3U8Task task, Throwable errorMsg) {
            super.onDownloadError(task, errorMsg);
            AnalyticsTracker.instance.trackDownloadMovie(task.getMovieName(), errorMsg.getMessage(), currentVid, false);

        }

        @Override
        public void onDownloadPrepare(M3U8Task task) {
            super.onDownloadPrepare(task);
        }

        @Override
        public void onDownloadProgress(M3U8Task task) {
            super.onDownloadProgress(task);
        }

        @Override
        public void onDownloadPending(M3U8Task task) {
            super.onDownloadPending(task);
        }

        @Override
        public void onDownloadPause(M3U8Task task) {
            super.onDownloadPause(task);
        }
    };

    //下载海报图片到本地，返回本地路径
    private String downloadCover(String url) {

        // The suffix runs from the last '.' in the whole URL; for a URL ending in poster.jpg it is
        // '.jpg', and with no '.' it is empty.
        int i = url.lastIndexOf(".");
        String suffix = "";
        if (i != -1) {
            suffix = url.substring(i, url.length());
        }
        // The file name is the MD5 of the URL, so the same cover URL always maps to the same file.
        String imgPath = CacheFileUtils.imageDir + File.separator + MD5Utils.encode(url) + suffix;
        File file = new File(imgPath);
        // The file is created before the fetch, so the returned path exists on disk even before
        // any bytes arrive.
        CacheFileUtils.createFile(file);
        // The fetch runs on the pool; this method returns without waiting for it.
        executor.execute(new Runnable() {
            @Override
            public void run() {

                InputStream is = null;
                FileOutputStream fileOutputStream = null;
                try {
                    URL mUrl = new URL(url);
                    URLConnection connection = mUrl.openConnection();
                    connection.setRequestProperty(Headers.refererKey, Headers.refererValue);
                    // Sends the downloader library's referer header with both timeouts; the cast
                    // assumes an HTTP or HTTPS URL.
                    HttpURLConnection con = (HttpURLConnection) connection;
                    con.setConnectTimeout(connectTimeout);
                    con.setReadTimeout(readTimeout);
                    is = con.getInputStream();

                    fileOutputStream = new FileOutputStream(file);
                    // The read buffer is 1024 * 1024 * 8 = 8,388,608 bytes.
                    byte[] bytes = new byte[1024 * 1024 * 8];
                    int i;
                    while ((i = is.read(bytes)) != -1) {
                        fileOutputStream.write(bytes, 0, i);
                    }

                } catch (Exception e) {
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();

                        } catch (IOException e) {
                        }
                    }
                }

            }
        });

        // Returns the absolute path whether or not the fetch later succeeds.
        return file.getAbsolutePath();
    }

    /**
     * Call when the popup is no longer needed. Views and context are cleared, the downloader
     * listener and EventBus subscription are removed, and the pool stops taking new work while
     * letting fetches already queued finish.
     */
    public void release() {
        this.context = null;
        this.allCacheText = null;
        this.cacheTypeText = null;
        this.seeCacheText = null;
        this.checkSeasonText = null;
        this.clarityText = null;
        this.bottomLayout = null;
        this.clarityLayout = null;
        this.episodeRecycler = null;
        this.seasonRecycler = null;
        this.clarityDialog = null;
        this.closeView = null;
        this.inviteDialog = null;
        this.loginDialog = null;
        // Without this, the singleton downloader would keep calling back into this popup.
        M3U8Downloader.getInstance().setOnM3U8DownloadListener(null);
        EventBus.getDefault().unregister(this);
        executor.shutdown();

    }

    /**
     * These views are looked up in initViews and cleared by release().
     */
    private ImageView closeView;
    private LinearLayout clarityLayout;
    private RecyclerView episodeRecycler, seasonRecycler;
    /**
     * Created in initViews and given the clarity keys by each clarity answer; it has its own
     * window, so dismiss closes it separately.
     */
    private ClarityPickerDialog clarityDialog;
}
