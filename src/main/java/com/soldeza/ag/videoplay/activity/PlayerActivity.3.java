package com.soldeza.ag.videoplay.activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.adsdk.xad.ad.custom.CustomAd;
import com.adsdk.xad.model.CustomAdData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.activity.RechargeVipActivity;
import com.soldeza.ag.advert.AdvertEntity;
import com.soldeza.ag.app.AGApplication;
import com.soldeza.ag.app.AnalyticsTracker;
import com.soldeza.ag.utils.NetworkStatusUtils;
import com.soldeza.ag.videoplay.adapter.VideoCommentAdapter;
import com.soldeza.ag.videoplay.adapter.VideoLikeAdapter;
import com.soldeza.ag.videoplay.entity.EpisodeEntity;
import com.soldeza.ag.videoplay.entity.PlayEntity;
import com.soldeza.ag.videoplay.entity.PlayPathEntity;
import com.soldeza.ag.videoplay.entity.QuarterEntity;
import com.soldeza.ag.videoplay.entity.UrgeMoreBean;
import com.soldeza.ag.videoplay.entity.UrgeMoreOperation;
import com.soldeza.ag.videoplay.entity.VideoBean;
import com.soldeza.ag.videoplay.entity.VideoCommentEntity;
import com.soldeza.ag.view.AGVideo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.ApiManager;
import unnamed.ApiUrls;
import unnamed.CachePopup;
import unnamed.CommentListener;
import unnamed.DrawableUtils;
import unnamed.EpisodeSelectDialog;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.LoginHelper;
import unnamed.LoginPromptDialog;
import unnamed.OrientationWatcher;
import unnamed.PlayerHelper;
import unnamed.QuarterDetailPopup;
import unnamed.ScreenOrientationUtils;
import unnamed.TaggedLogger;
import unnamed.UserPrefs;
import unnamed.VideoDataSource;
import unnamed.VideoQualityPopup;
import unnamed.VideoRecordManager;
import unnamed.VideoSetPopup;

public class PlayerActivity extends BaseActivity implements AGVideo.OnPlayerActionListener,
        OrientationWatcher.Listener, CommentListener.Callback, EpisodeSelectDialog.OnEpisodeSelectListener,
        NetworkStatusUtils.NetworkStateListener {
    public TextView infoText;
    public AGVideo videoPlayer;
    public TextView detailText;
    public VideoDataSource currentDataSource;
    public TextView commentCountText;
    public VideoDataSource mainDataSource;
    public TextView extraText;
    public VideoDataSource trackDataSource;
    public TextView emptyCommentText;
    public AdvertEntity.ListBean advertItem;
    public ImageView emptyCommentImage;
    public ImageView coverImage;
    public VideoCommentAdapter commentAdapter;
    public CustomAd customAd;
    public List<VideoCommentEntity> commentList;
    public RecyclerView commentRecycler;
    public SmartRefreshLayout refreshLayout;
    public VideoSetPopup videoSetPopup;
    public CustomAdData customAdData;
    public QuarterDetailPopup quarterDetailPopup;
    public CachePopup cachePopup;
    public EpisodeSelectDialog episodeDialog;
    public PlayerHelper playerHelper;
    public NestedScrollView scrollView;
    public String area;
    public LoginPromptDialog loginDialog;
    public String videoId;
    public int videoType;
    public CountDownTimer countDownTimer;
    public LinearLayout contentLayout;
    public PlayEntity playEntity;
    public List<EpisodeEntity> episodes;
    public QuarterEntity quarterEntity;
    public EpisodeEntity currentEpisode;
    public String videoTitle;
    public List<PlayPathEntity> playPaths;
    public String videoCover;
    public long playProgress;
    public NetworkStatusUtils.NetworkChangedReceiver networkReceiver;
    public AppCompatTextView videoNameText;
    public AppCompatTextView videoSetText;
    public String pathTitle;
    public AppCompatTextView chaseDramaText;
    public int currentPathKey;
    public boolean autoStartPlay;
    public RecyclerView likeRecycler;
    public VideoQualityPopup qualityPopup;
    public AdvertEntity pendingAdvert;
    public VideoLikeAdapter likeAdapter;
    public boolean advertEnabled;
    public ConstraintLayout playerContainer;
    public boolean advertShown;
    public boolean pathSwitched;
    public String albumId = "";
    public Map<String, SparseArray<List<EpisodeEntity>>> episodeCache = new HashMap<>();
    public int commentPage = 1;
    public boolean firstLoad = true;
    public boolean autoRotate = true;
    public int requestType = 0;
    public boolean clarityMatched = false;
    public boolean playAllowed = true;
    public int screenHeight = 0;
    public int preferredClarityKey = 3;
    public String playUrl = "";
    public String screenUrl = "";
    public boolean loadSucceeded = true;
    public float playSpeed = 1.0F;
    public int playIndex = 1;
    public int defaultPathKey = -1;

    @Override
    public void onCastClick(int screen) {
        // A non-empty token counts as logged in. requestType is set to 1 before the privilege
        // request.
        if (!TextUtils.isEmpty(UserPrefs.getToken())) {
            requestType = 1;
            requestPrivilege(screen);
        } else {
            // The login dialog is created once and reused. Its content and listener are set again
            // on every tap.
            if (loginDialog == null) loginDialog = new LoginPromptDialog(PlayerActivity.this);
            loginDialog.setContent(getResources().getString(R.string.for_screen_login));
            loginDialog.setIcon(R.mipmap.alert_login_comment);
            loginDialog.setButtonText(getString(R.string.dialog_go_login));
            loginDialog.setOnClickListener(new View.OnClickListener() { @Override @SensorsDataInstrumented public void onClick(View v) {
                LoginHelper.goLogin(PlayerActivity.this);
                PlayerActivity.getLoginDialog(PlayerActivity.this).dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }});
            loginDialog.setPopupGravity(Gravity.CENTER).showPopupWindow();
        }

    }

    public final void updateNextButton(int index) {

        // The next-episode button is hidden only when index is the last position in episodes.
        videoPlayer.setHasNextEpisode(index != episodes.size() - 1);
    }

    /**
     * Returns true when playback must be held back. That happens only when no path matched the
     * preferred clarity, the user is not VIP, and the first path's key is 4. In that case the
     * layout goes back to portrait and rotation tracking stops. Otherwise the watcher is
     * registered, so rotation only drives fullscreen while playing is allowed.
     */
    public final boolean resolvePlayState() {
        if (clarityMatched) {
            playAllowed = true;
            showContentLayout();
            OrientationWatcher.getInstance(this).register(this);
            return false;
        }
        if (UserPrefs.isVip() || defaultPathKey != 4) {
            playAllowed = true;
            showContentLayout();
            OrientationWatcher.getInstance(this).register(this);
            return false;
        }
        restorePortraitLayout();
        OrientationWatcher.getInstance(this).unregister();
        playAllowed = false;
        return true;
    }

    @Override
    public void onSpeedChanged(float speed) {
        playSpeed = speed;
        applySpeed(speed, true);
    }

    /**
     * A toast is shown only when the user changed the speed. The label on the player is updated
     * either way.
     */
    public final void applySpeed(float speed, boolean toast) {
        Object[] arg = {speed};
        videoPlayer.mediaInterface.setSpeed(speed);
        // The speed is kept in slot 0 of the current data source's objects, as a one-element
        // array. This needs currentDataSource set and objects holding at least one slot.
        currentDataSource.objects[0]=arg;
        if (toast) {
            showMessage(getString(R.string.player_activity_double_speed_playback, String.valueOf(speed)));
        }
        videoPlayer.updateSpeedText(speed);
    }

    @Override
    public void onNetworkDisconnected() {
        // The toast is offset by half the screen height. It stays at the top edge until
        // screenHeight is set.
        showToastAt(getString(R.string.network_disconnect), Gravity.TOP, 0, screenHeight / 2);
    }

    /**
     * Page 1 replaces the list and switches between the empty view and the list. Later pages
     * append. An empty or "0" total shows 0. Loading more ends when commentPage reaches totalPage
     * or totalPage is 0; with totalPage 3 that is page 3. A missing key throws, is logged, and
     * leaves the views as they were.
     */
    public final void parseCommentList(String result) {
        if (!TextUtils.isEmpty(result)){
            try {
                JSONObject jsonObject = new JSONObject(result);
                String data = jsonObject.getString("data");
                String total = jsonObject.getString("total");
                int totalPage = jsonObject.getInt("totalPage");
                if (!TextUtils.isEmpty(total)&&!total.equals("0")){
                    commentCountText.setText(total);
                } else {
                    commentCountText.setText("0");
                }
                List<VideoCommentEntity> videoCommentEntityList = new Gson().fromJson(data, new TypeToken<List<VideoCommentEntity>>(){}.getType());
                //上拉加载时候不清空 数据List数据 而是直接进行添加，刷新时候才清空所有数据
                if (commentPage == 1){
                    if (videoCommentEntityList == null || videoCommentEntityList.size() <= 0){
                        emptyCommentImage.setVisibility(View.VISIBLE);
                        emptyCommentText.setVisibility(View.VISIBLE);
                        commentRecycler.setVisibility(View.GONE);
                        refreshLayout.E(false);
                    } else {
                        emptyCommentImage.setVisibility(View.GONE);
                        emptyCommentText.setVisibility(View.GONE);
                        commentRecycler.setVisibility(View.VISIBLE);
                        refreshLayout.E(true);

                    }
                    commentAdapter.X(videoCommentEntityList);
                } else {
                    commentAdapter.h(videoCommentEntityList);
                }
                commentAdapter.notifyDataSetChanged();
                if (commentPage == totalPage || totalPage == 0) {
                    refreshLayout.t();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                TaggedLogger.logMessage(e.toString());
            }
        }else {
            // An empty response is treated like an empty first page with a count of 0.
            commentCountText.setText("0");
            emptyCommentImage.setVisibility(View.VISIBLE);
            emptyCommentText.setVisibility(View.VISIBLE);
            commentRecycler.setVisibility(View.GONE);
            refreshLayout.E(false);
        }
    }

    @Override
    public void onNetworkChanged(NetworkStatusUtils.NetworkType networkType) {
        // Network types are compared by enum name. 4G, 3G and 2G show the same message. Unknown
        // and no-network show nothing here, and a disconnect is reported through
        // onNetworkDisconnected.
        if (networkType.name().equals("NETWORK_WIFI")){
            showToast(getString(R.string.player_activity_switched_wifi_network_playback), Gravity.TOP, 0, screenHeight / 2);
        }else if (networkType.name().equals("NETWORK_4G")){
            showToast(getString(R.string.wifi_disconnected_switch_mobile_data_playback), Gravity.TOP, 0, screenHeight / 2);
        }else if (networkType.name().equals("NETWORK_3G")||networkType.name().equals("NETWORK_2G")){
            showToast(getString(R.string.wifi_disconnected_switch_mobile_data_playback), Gravity.TOP, 0, screenHeight / 2);
        }else if (networkType.name().equals("NETWORK_UNKNOWN")){

        }else if (networkType.name().equals("NETWORK_NO")) {

        }
    }

    public final void parsePlayData(String result, int index, boolean isAllPaid) {
        if (!TextUtils.isEmpty(result)) {
            clarityMatched = false;
            String data;
            // Gson cannot read an empty JSON array into the single curPlayVideo object, so the
            // empty array is rewritten as an empty object first. This only matches the exact text
            // with no spaces.
            data = result.replace("\"curPlayVideo\":[]", "\"curPlayVideo\":{}");

            Gson gson = new Gson();
            playEntity = gson.fromJson(data, PlayEntity.class);
            try{
                if (playEntity != null) {
                    area = playEntity.getVideoSet().getArea();

                    quarterEntity = playEntity.getVideoSet();

                    // Episode lists are cached per season title, then per index. A later load of
                    // the same index replaces the list stored for it.
                    SparseArray<List<EpisodeEntity>> episodesMap = episodeCache.get(quarterEntity.getTitle());
                    if (episodesMap == null) {
                        episodesMap = new SparseArray<>();
                        episodeCache.put(quarterEntity.getTitle(), episodesMap);
                    }

                    episodesMap.put(index, playEntity.getVideoList());

                    int vipLevel = playEntity.getIsVip();
                    // Only levels 1 and 4 count as VIP for the stored flag. The raw level is saved
                    // as well.
                    UserPrefs.setIsVip(vipLevel == 1 || vipLevel == 4);
                    UserPrefs.setLevel(vipLevel);
                    if (isAllPaid) {
                        episodes = playEntity.getVideoList();

                        currentEpisode = playEntity.getCurPlayVideo();
                        TaggedLogger.logMessage( "当前应播放地址："+currentEpisode);
                        if (currentEpisode != null) {

                            albumId = currentEpisode.getLid();
                            videoId = currentEpisode.getVid();
                            String typeStr = currentEpisode.getType_cat();
                            if (!TextUtils.isEmpty(typeStr)) {
                                videoType = Integer.parseInt(typeStr);
                            }
                            VideoBean videoBean = null;
                            if (!TextUtils.isEmpty(videoId)) {
                                videoBean = VideoRecordManager.getInstance().findByVid(videoId);
                            }
                            // The episode time is in seconds and is turned into milliseconds. The
                            // local record wins if it is further along: server 90 s and local 120
                            // s gives 120000.
                            playProgress = currentEpisode.getvTime() * 1000L;
                            if (videoBean != null) {
                                long updateTime = videoBean.getVTime() * 1000L;

                                log("获取到的本地播放进度：" + updateTime);
                                playProgress = Math.max(playProgress, updateTime);
                            }
                            log("获取到的播放进度：" + playProgress);

                            //清晰度选择
                            playPaths = currentEpisode.getPlayPath();

                            if (qualityPopup != null) qualityPopup.setPaths(playPaths, videoPlayer);
                            if (playPaths != null && playPaths.size() > 0) {

                                // The first path is the default and stays checked unless a later
                                // path matches the preferred key.
                                playPaths.get(0).setCheck(true);
                                videoPlayer.updateQualityText(playPaths.get(0).getShort_title());

                                pathTitle = playPaths.get(0).getTitle();
                                currentPathKey = playPaths.get(0).getKey();
                                defaultPathKey = playPaths.get(0).getKey();

                                //非VIP用户 将页面的默认值替换为支持的最大清晰度
                                if (vipLevel != 1) {
                                    if (preferredClarityKey > 3) {
                                        int tmpKey = 0;
                                        for (int i = 0; i < playPaths.size(); i++) {
                                            if (playPaths.get(i).getKey() <= 3) {
                                                tmpKey = playPaths.get(i).getKey();
                                            }
                                        }
                                        if (tmpKey <= 0) {
                                            for (int i = 0; i < playPaths.size(); i++) {
                                                if (playPaths.get(i).getKey() > 3) {
                                                    tmpKey = playPaths.get(i).getKey();
                                                    break;
                                                }
                                            }
                                        }

                                        preferredClarityKey = tmpKey;
                                    }
                                }

                                // The loop does not stop at the first match. If several paths
                                // share the key, each one is checked and the last one supplies the
                                // title, key and screen path. A match sets clarityMatched, which
                                // lets resolvePlayState allow playback whatever the VIP state.
                                for (int j = 0; j < playPaths.size(); j++) {
                                    if (playPaths.get(j).getKey() == preferredClarityKey) {

                                        playPaths.get(0).setCheck(false);
                                        videoPlayer.updateQualityText(playPaths.get(j).getShort_title());

                                        playPaths.get(j).setCheck(true);
                                        pathTitle = playPaths.get(j).getTitle();
                                        currentPathKey = playPaths.get(j).getKey();
                                        screenUrl = playPaths.get(j).getScreen_path();
                                        clarityMatched = true;
                                    }
                                }
                            }

                            // Both URLs are read back from the episode here, so screenUrl no
                            // longer holds the value set in the loop above.
                            playUrl = getEpisodePlayPath(currentEpisode);
                            screenUrl = getEpisodeScreenPath(currentEpisode);
                            String title = currentEpisode.getTitle();
                            updateUrgeMore(playUrl);
                            showEpisodeTitle(playUrl, title);
                            loadLikes();

                            //离线缓存所用
                            cachePopup = new CachePopup(PlayerActivity.this, playEntity, "cache", albumId, videoId, videoType);

                            //选集
                            episodeDialog = new EpisodeSelectDialog(this, episodes);
                            episodeDialog.setOnEpisodeSelectListener(PlayerActivity.this);

                            List<PlayEntity.VideoSetListBean> videoSetList = playEntity.getVideoSetList();

                            if (videoSetList != null && videoSetList.size() > 1) {
                                for (int i = 0; i < videoSetList.size(); i++) {
                                    if (videoSetList.get(i).getLid().equals(albumId)) {
                                        videoSetText.setText(videoSetList.get(i).getTitle());
                                    }
                                }
                                videoSetText.setVisibility(View.VISIBLE);

                                videoSetPopup = new VideoSetPopup(this, videoSetList);
                            } else {
                                videoSetText.setVisibility(View.GONE);
                            }

                            if (episodes.size() > 0) {
                                cachePopup.setCurrentPage(1);
                            }

                            if (quarterEntity != null) {
                                quarterDetailPopup = new QuarterDetailPopup(PlayerActivity.this, quarterEntity);
                            }

                            updateVideoInfo(index);

                            initPlayerState();


                            // Auto start is one-shot. The flag is cleared before the VIP check, so
                            // a blocked start is not tried again on the next parse.
                            if (autoStartPlay) {
                                autoStartPlay = false;
                                // Nothing below runs when playback is blocked, so the player keeps
                                // its earlier source and the pending advert is not shown.
                                if (resolvePlayState()) {
                                    return;
                                }

                                if(advertEnabled) {
                                    // The main source is resumed at the saved progress unless the
                                    // user switched paths. A connected Lelink device also forces
                                    // the main source. Otherwise the selected path is started
                                    // directly.
                                    if (!pathSwitched || AGApplication.getLelinkPlayer().getConnectLelinkServiceInfos().size() > 0) {
                                        videoPlayer.setAdvert(0);

                                        currentDataSource = mainDataSource;

                                        seekToSavedProgress();

                                        restorePlayProgress();
                                    } else {
                                        startPathPlayback(playUrl, title);
                                    }

                                    // The pending advert is shown only when adverts are enabled
                                    // and advertShown is already set.
                                    if (advertShown) {
                                        if(pendingAdvert != null) {
                                           showPendingAdvert(pendingAdvert);
                                        }
                                    }
                                } else {
                                    videoPlayer.setAdvert(0);

                                    currentDataSource = mainDataSource;

                                    seekToSavedProgress();

                                    restorePlayProgress();
                                }

                            }

                            videoPlayer.setVideoRelatedTips(playEntity.getFormalVid());

                        } else {
                            loadSucceeded = false;
                            videoPlayer.onStateError();
                        }
                    } else {
                        // When not all episodes are paid, only the cache and episode popups and
                        // the info area are rebuilt. The current episode, paths and URLs keep
                        // their earlier values.
                        String lid = playEntity.getCurPlayVideo().getLid();
                        String vid = playEntity.getCurPlayVideo().getVid();
                        cachePopup = new CachePopup(PlayerActivity.this, playEntity, "cache", lid, vid, videoType);
                        episodeDialog = new EpisodeSelectDialog(this, playEntity.getVideoList());

                        updateVideoInfo(index);
                    }
                } else {
                    loadSucceeded = false;
                    videoPlayer.onStateError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                loadSucceeded = false;
                // Any failure while reading the entity lands here, after the fields that were
                // already assigned have kept their new values.
                clearStatusLayout();
            }

        } else {
            loadSucceeded = false;
            videoPlayer.onStateError();
        }
    }

    @Override
    public void onPlayCompleted() {
        // When playback finishes, the comments for playIndex are loaded before playback starts
        // again.
        loadComments(playIndex, true);
        startPlayback();
    }

    public final void requestLikeStatus(String lId,String vId){
        Map<String,String> likeMap = new HashMap<>();
        likeMap.put("lId",lId);
        likeMap.put("vId",vId);
        likeMap.put("userToken", UserPrefs.getToken());
        log("lId:"+lId);
        new ApiManager(PlayerActivity.this, new HttpCallback() {
            @Override
            public void onResult(String resultData, String result, int code, String message) {
                // The server message is shown for every code except 420003 and 420004, including
                // 2000. Only 2000 with non-empty data updates the chase button.
                if(code!=420003&&code!=420004){
                    PlayerActivity.this.showMessage(message);
                }
                switch (code){
                    case 2000:
                        if (!TextUtils.isEmpty(resultData)){
                            try {
                                JSONObject jsonObject = new JSONObject(resultData);
                                int isLikeVideo = jsonObject.getInt("isLikeVideo");
                                // The button text, icon and season flag follow isLikeVideo. 1
                                // means chased; any other value means not chased. The click is
                                // tracked only when a track data source exists. A missing
                                // isLikeVideo throws and leaves the button unchanged.
                                if (PlayerActivity.isLikeViewReady(PlayerActivity.this)) {
                                    Drawable drawable;
                                    if (isLikeVideo == 1) {
                                        drawable = DrawableUtils.getLikeDrawable(true);
                                        PlayerActivity.getQuarterEntity(PlayerActivity.this).setIsLikeVideo(1);
                                        if (PlayerActivity.getTrackDataSource(PlayerActivity.this) != null) {
                                            AnalyticsTracker.instance.trackClick(PlayerActivity.getTrackDataSource(PlayerActivity.this).title, "收藏", vId);
                                        }
                                        PlayerActivity.getChaseDramaText(PlayerActivity.this).setText(PlayerActivity.this.getString(R.string.player_activity_chased));
                                    } else {
                                        if (PlayerActivity.getTrackDataSource(PlayerActivity.this) != null) {
                                            AnalyticsTracker.instance.trackClick(PlayerActivity.getTrackDataSource(PlayerActivity.this).title, "取消收藏", vId);
                                        }
                                        drawable = DrawableUtils.getLikeDrawable(false);
                                        PlayerActivity.getQuarterEntity(PlayerActivity.this).setIsLikeVideo(0);
                                        PlayerActivity.getChaseDramaText(PlayerActivity.this).setText(PlayerActivity.this.getString(R.string.player_activity_chasing_drama));
                                    }
                                    PlayerActivity.getChaseDramaText(PlayerActivity.this).setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }

            }
            @Override
            public void onError(HttpResponse httpResponse, String result) {
                PlayerActivity.showNotice(PlayerActivity.this, lId, vId);
            }

            @Override
            public void onComplete(HttpResponse httpResponse, String result) {

            }
        }).postJson(ApiUrls.LIKE_VIDEO, likeMap);

    }

    @Override
    public void onUrgeClicked() {
        // The urge entry is keyed by the current videoId, so it follows whatever video was loaded
        // last.
        UrgeMoreOperation.getInstance().insertAdvert(new UrgeMoreBean(videoId));
    }

    public final void enterLandscapeFullscreen() {
        payDialogEnabled = false;
        hideCommentEditor();
        showBlueTip();
        autoRotate = true;

        if (videoPlayer != null && videoPlayer.screen != 1) {
            Jzvd.FULLSCREEN_ORIENTATION = 0;
            // Automatic fullscreen happens at most once every 2000 ms, so repeated rotation events
            // within that window are ignored. 0 is Android's landscape orientation constant. When
            // the player is already in fullscreen state 1, only the activity orientation is
            // changed.
            if ((System.currentTimeMillis() - Jzvd.lastAutoFullscreenTime) > 2000L) {
                videoPlayer.gotoScreenFullscreen();
                Jzvd.lastAutoFullscreenTime = System.currentTimeMillis();
            }
        } else {
            ScreenOrientationUtils.setRequestedOrientation(this, 0);
        }
        cancelPendingTasks();
    }

    public final void enterReverseLandscapeFullscreen() {
        payDialogEnabled = false;
        hideCommentEditor();
        showBlueTip();
        autoRotate = false;
        if (videoPlayer != null && videoPlayer.screen != 1) {
            // 8 is Android's reverse-landscape constant. There is no 2000 ms guard here.
            // autoRotate is cleared, unlike the plain landscape path.
            Jzvd.FULLSCREEN_ORIENTATION = 8;
            videoPlayer.gotoScreenFullscreen();
        } else {
            ScreenOrientationUtils.setRequestedOrientation(this, 8);
        }
        cancelPendingTasks();
    }

    @Override
    public void onQualityClick() {
        // The popup and its listener are built once with the paths known at that time.
        // parsePlayData later updates the paths through setPaths.
        if (qualityPopup == null) {
            qualityPopup = new VideoQualityPopup(this, playPaths);
            //设置监听
            qualityPopup.setOnQualitySelectListener(new VideoQualityPopup.OnQualitySelectListener() {
                @Override
                public void onQualitySelected(BaseQuickAdapter adapter, View view, int position) {
                    List<PlayPathEntity> data = adapter.getData();
                    // 非VIP用户选择key大于3的清晰度时跳转开通VIP
                    if (!UserPrefs.isVip() && data.get(position).getKey() > 3) {
                        Bundle bundle = new Bundle();
                        bundle.putString("mEntrance", "横屏清晰度选择");
                        PlayerActivity.this.navigateWithBundle(RechargeVipActivity.class, bundle);
                    } else {
                        PlayerActivity.setSelectedPath(PlayerActivity.this, data.get(position));
                        PlayerActivity.getSelectedPath(PlayerActivity.this).setCheck(true);
                        //保存清晰度对应的key值
                        UserPrefs.setClarityKey(PlayerActivity.getSelectedPath(PlayerActivity.this).getKey());
                        PlayerActivity.setMetaInfo(PlayerActivity.this, PlayerActivity.getSelectedPath(PlayerActivity.this).getPath(),
                                PlayerActivity.getCurrentEpisode(PlayerActivity.this).getTitle());
                        PlayerActivity.setCurrentDataSource(PlayerActivity.this, PlayerActivity.createDataSource(PlayerActivity.this));
                        PlayerActivity.setPathSwitched(PlayerActivity.this, true);

                        PlayerActivity.setPathTitle(PlayerActivity.this, PlayerActivity.getSelectedPath(PlayerActivity.this).getTitle());
                        PlayerActivity.resetUi(PlayerActivity.this);

                        PlayerActivity.getVideoPlayer(PlayerActivity.this).updateQualityText(PlayerActivity.getSelectedPath(PlayerActivity.this).getShort_title());
                        PlayerActivity.setPreferredClarityKey(PlayerActivity.this, PlayerActivity.getSelectedPath(PlayerActivity.this).getKey());
                        //保存切换后的片源数据
                        PlayerActivity.setPlayUrl(PlayerActivity.this, PlayerActivity.getSelectedPath(PlayerActivity.this).getPath());
                        PlayerActivity.setScreenUrl(PlayerActivity.this, PlayerActivity.getSelectedPath(PlayerActivity.this).getScreen_path());

                        PlayerActivity.getCachePopup(PlayerActivity.this).setClarityKey(PlayerActivity.getPreferredClarityKey(PlayerActivity.this));
                        // The other rows are unchecked only after the new path is applied. The
                        // chosen row keeps the check set above.
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            if (position != i) {
                                data.get(i).setCheck(false);
                            }
                        }
                    }
                }
            });
        }
        qualityPopup.setPopupGravity(Gravity.RIGHT)
                .setShowAnimation(createSlideAnimation(1.0f, 0.0f, 300))
                .setDismissAnimation(createSlideAnimation(0.0f, 1.0f, 300))
                .setBackgroundColor(Color.TRANSPARENT)
                .showPopupWindow();
    }

    public final void exitFullscreen() {
        payDialogEnabled = true;
        // Pay dialogs are re-enabled even when the player was not in fullscreen. Players are
        // stopped before returning to the normal screen.
        if (videoPlayer != null && videoPlayer.screen == 1) {
            stopPlayers();
            videoPlayer.gotoScreenNormal();
        }
    }

    @Override
    public void onRelatedClick() {
        // The formal video's ids replace the current ones. autoStartPlay makes the next play-data
        // parse start playback. Comments restart from page 1.
        if (playEntity != null) {
            videoType = playEntity.getFormalTypeCat();
            albumId = playEntity.getFormalLid();
            videoId = playEntity.getFormalVid();

            autoStartPlay = true;
            setLoading(false);
            loadComments(1, true);
            startPlayback();
        }
    }
}
