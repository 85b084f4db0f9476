package com.soldeza.ag.videoplay.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.adsdk.xad.ad.custom.CustomAd;
import com.google.android.material.tabs.TabLayout;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.activity.RechargeVipActivity;
import com.soldeza.ag.app.AnalyticsTracker;
import com.soldeza.ag.utils.NetworkStatusUtils;
import com.soldeza.ag.videoplay.entity.EpisodeEntity;
import com.soldeza.ag.videoplay.entity.PlayEntity;
import com.soldeza.ag.videoplay.entity.PlayPathEntity;
import com.soldeza.ag.videoplay.entity.QuarterEntity;
import com.soldeza.ag.videoplay.entity.VideoBean;
import com.soldeza.ag.view.AGVideo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.ActionSheetBuilder;
import unnamed.AdPopup;
import unnamed.AdPreferences;
import unnamed.ApiManager;
import unnamed.ApiUrls;
import unnamed.CachePopup;
import unnamed.CastPopup;
import unnamed.CommentListener;
import unnamed.CommentPopup;
import unnamed.DialogBuilder;
import unnamed.EpisodeSelectDialog;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.LoadingPopup;
import unnamed.LoginPromptPopup;
import unnamed.MainThreadScheduler;
import unnamed.NetworkInfoUtils;
import unnamed.PlayerEventListener;
import unnamed.PollingSubscription;
import unnamed.QuarterPopup;
import unnamed.RxSchedulers;
import unnamed.RxStream;
import unnamed.TaggedLogger;
import unnamed.UserPrefs;
import unnamed.VideoQualityPopup;
import unnamed.VideoRecordManager;
import unnamed.VideoSource;

public class PlayerActivity extends BaseActivity implements
        AGVideo.VideoPlayerListener,
        PlayerEventListener.Callback,
        CommentListener.Callback,
        EpisodeSelectDialog.Listener,
        NetworkStatusUtils.NetworkStateListener {
    public AGVideo videoPlayer;
    public PollingSubscription castHelper;
    public VideoSource vPlayType;
    public TextView tv_comment_send;
    public TextView commentCountText;
    public boolean isPaused;
    public boolean isCommentShown;
    public ImageView coverImage;
    public CustomAd customAd;
    public long startTime;
    public SmartRefreshLayout refreshLayout;
    public boolean adActive;
    public LoadingPopup dataLoader;
    public CommentPopup commentTask;
    public CommentListener presenter;
    public CachePopup cacheProxy;
    public EpisodeSelectDialog episodeAdapter;
    public QuarterPopup quarterPresenter;
    public AdPopup adLoader;
    public String selectedPathTitle;
    public NestedScrollView scrollView;
    public CastPopup castController;
    public LoginPromptPopup loginDialog;
    public ActionSheetBuilder adapterHelper;
    public CountDownTimer adCountDownTimer;
    public String videoId;
    public EditText commentEdit;
    public int videoType;
    public PlayEntity playEntity;
    public List<EpisodeEntity> episodeList;
    public Pair<Integer, Integer> resolutionPair;
    public QuarterEntity quarterEntity;
    public EpisodeEntity currentEpisode;
    public PlayPathEntity currentPlayPath;
    public String currentSourceId;
    public List<PlayPathEntity> playPaths;
    public String currentPlayUrl;
    public String contentId;
    public int currentVidIndex;
    public long lastUpdateTime;
    public NetworkStatusUtils.NetworkChangedReceiver networkReceiver;
    public DialogBuilder dialogA;
    public String currentVid;
    public DialogBuilder dialogB;
    public int pageIndex;
    public TabLayout episodeTabs;
    public TabLayout fiftyEpisodesTab;
    public boolean episodesTabReady;
    public VideoQualityPopup pathAdapter;
    public int currentState = 0;
    public String albumId = "";
    public long lastSeekMs = 0L;
    /**
     * Quarter title maps to page number, which maps to that page's episodes (50 per page).
     */
    public Map<String, SparseArray<List<EpisodeEntity>>> allEpisodeEntityMap = new HashMap<>();
    public int currentPage = 1;
    public boolean autoPlay3 = true;
    public boolean isCommentOpen = false;
    public boolean hasPlayed = false;
    public String defaultVid = "0";
    public int defaultClarityKey = 3;
    public String vpath = "";
    public String playUrl = "";
    public boolean commentEnabled = true;
    public float playSpeed = 1.0F;
    public int clarityKey = -1;

    @Override
    public void onBuyTipClick(String text) {

        // VIP users get the buy tip dismissed and playback reset. Everyone else is sent to the
        // recharge screen, with the tip text as the "mEntrance" extra.
        if (UserPrefs.isVip()) {
            videoPlayer.dismissBuyTip();
            videoPlayer.resetForReplay();
        } else {
            Intent intent = new Intent(this, RechargeVipActivity.class);
            intent.putExtra("mEntrance", text);
            startActivity(intent);
        }
    }

    /**
     * 当前剧集是否同时有key为1或2的播放路径和key为4的播放路径
     */
    public final boolean hasFreeAndVipPath() {
        // 首先获取当前剧集
        EpisodeEntity currentEpisode = this.currentEpisode;
        if (currentEpisode != null) {
            // 获取当前剧集的播放路径列表
            List<PlayPathEntity> playPaths = currentEpisode.getPlayPath();
            // A null or empty path list yields false.
            if (playPaths != null) {
                // 定义变量来记录是否找到key为1、2、4的路径
                boolean hasKey1or2 = false;
                boolean hasKey4 = false;
                // 遍历播放路径列表
                for (int i = 0; i < playPaths.size(); i++) {
                    // 检查路径的key是否为1或2
                    int key = playPaths.get(i).getKey();
                    if (key == 1 || key == 2) {
                        hasKey1or2 = true;
                    }
                }
                for (int i = 0; i < playPaths.size(); i++) {
                    int key = playPaths.get(i).getKey();
                    // 检查路径的key是否为4
                    if (key == 4) {
                        hasKey4 = true;
                    }
                }
                // 检查是否既有key为1或2的路径，也有key为4的路径
                return hasKey1or2 && hasKey4;
            }
        }
        // 如果没有找到剧集或者路径，返回false
        return false;
    }

    //展示蓝光提示UI
    public final void showBlueTip(){
        // No tip is shown while the pre-play overlay is up.
        if(videoPlayer.beforePlayShowing){
            return;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String current_date_str = simpleDateFormat.format(new Date());
        // This key allows the tip once per program per local day. The key joins the date with
        // video, album and type.
        boolean isKeyShown =UserPrefs.getKeyShown(current_date_str+videoId+albumId+videoType);
        int max_tip_count = UserPrefs.getKeyShownState(current_date_str);
        String  blueTip = playEntity.getBlueContent();

        // The tip needs all of these: the default clarity below 3, both path kinds on the episode,
        // not yet shown today for this program, fewer than 8 tips today in total, and non-empty
        // text. With the field default of 3 it is never shown.
        if (defaultClarityKey < 3 && hasFreeAndVipPath() && !isKeyShown && max_tip_count < 8 && !TextUtils.isEmpty(blueTip)) {
            videoPlayer.showBlueLightTips(blueTip);
            UserPrefs.setVisibleList(current_date_str+videoId+albumId+videoType , true);//记录节目已显示
            // The daily counter is bumped only after a tip is actually shown, so the eighth tip of
            // a day is the last.
            UserPrefs.setShowState(current_date_str,  max_tip_count + 1);//记录总共显示蓝光弹窗次数 +1
        }

        // 显示当前清晰度对应的短标题
        for(int i = 0 ; i < playPaths.size() ; i++){
            if(playPaths.get(i).getKey() == UserPrefs.getClarityKey()){
                videoPlayer.updateQualityText(playPaths.get(i).getShort_title());
            }
        }
    }


    public final boolean hasSplitPlayPath() {
        // 首先获取当前剧集
        EpisodeEntity currentEpisode = this.currentEpisode;
        if (currentEpisode != null) {
            // 获取当前剧集的播放路径列表
            List<PlayPathEntity> playPaths = currentEpisode.getPlayPath();
            if (playPaths != null) {
                boolean hasLowerThanOrEqualTo3 = false;
                boolean hasMoreThan3 = false;

                // 检查是否有播放路径的key值小于等于3
                for (int i = 0; i < playPaths.size(); i++) {
                    // Key 3 counts on the lower side. The result is true only when keys exist both
                    // at or below 3 and above 3.
                    if (playPaths.get(i).getKey() <= 3) {
                        hasLowerThanOrEqualTo3 = true;
                        break;
                    }
                }

                // 检查是否有播放路径的key值大于3
                for (int i = 0; i < playPaths.size(); i++) {
                    if (playPaths.get(i).getKey() > 3) {
                        hasMoreThan3 = true;
                        break;
                    }
                }

                // 如果既有小于等于3的播放路径，也有大于3的播放路径，则返回true
                return hasLowerThanOrEqualTo3 && hasMoreThan3;
            }
        }
        // 如果没有找到剧集或者路径，返回false
        return false;
    }

    public final void checkNetworkAndLoad(){
        // Both availability and connection must hold before anything loads. Otherwise the player
        // is flagged offline and network checking starts.
        if (NetworkInfoUtils.isNetworkAvailable(getApplicationContext())
                && NetworkInfoUtils.isNetworkConnected(getApplicationContext())) {
            videoPlayer.setNoNetwork(false);
            setLoading(false);
            loadComments(1, true);
            loadPlayData();
            // Ad slots load only when ads are enabled. Otherwise the cover image is hidden.
            if(AdPreferences.getIsOpenAd()){
                loadTopAdvert();
                loadAdvert();
                loadPauseAdvert();
            }else{
                coverImage.setVisibility(View.GONE);
            }
        } else {
            videoPlayer.setNoNetwork(true);
            checkNetwork();
        }
    }

    public final void cancelPendingTasks() {
        if (dataLoader != null && dataLoader.isShowing()) {
            dataLoader.dismiss();
        }
        if (commentTask != null && commentTask.isShowing()) {
            commentTask.dismiss();
        }
        if (cacheProxy != null && cacheProxy.isShowing()) {
            cacheProxy.dismiss();
        }
        if (quarterPresenter != null && quarterPresenter.isShowing()) {
            quarterPresenter.dismiss();
        }
        if (adLoader != null && adLoader.isShowing()) {
            adLoader.dismiss();
        }
        if (castController != null && castController.isShowing()) {
            castController.dismiss();
        }
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        // These three are dismissed without an isShowing check.
        if (adapterHelper != null) {
            adapterHelper.dismiss();
        }
        if (dialogB != null) {
            dialogB.dismiss();
        }
        if (dialogA != null) {
            dialogA.dismiss();
        }
        if (pathAdapter != null && pathAdapter.isShowing()) {
            pathAdapter.dismiss();
        }
    }

    public final void restorePlayProgress() {
        long duration;
        // State 0 clears the last update time, so progress is treated as freshly fetched.
        if (currentState == 0) {
            log("播放时的进度：获取到新的进度");
            lastUpdateTime = 0;
        }

        VideoBean videoBean = null;
        if (videoId != null) {
            videoBean = VideoRecordManager.getInstance().findByVideoId(videoId);
        }

        // Server progress arrives in seconds and is scaled to ms. A saved position at or past the
        // current duration restarts from 0. For example, a vTime of 600 s against a 600000 ms
        // duration becomes 0.
        long vTime = currentEpisode.getvTime() * 1000L;
        if (videoPlayer != null) {
            duration = videoPlayer.getDuration();
            if (vTime >= duration) {
                vTime = 0;
            }
        } else {
            duration = 0;
        }

        // 本地记录的进度只在小于总时长时采用
        if (videoBean != null) {
            long localTime = videoBean.getVTime() * 1000L;
            log("获取到的本地播放进度：" + localTime);
            // The local record is used only when it is shorter than the duration, and the later of
            // the two positions wins. For example, server 30000 ms and local 120000 ms of a 600000
            // ms video gives 120000. With no player, duration is 0, so the local record is never
            // used.
            vTime = Math.max(vTime, localTime < duration ? localTime : 0);
        }
        log("播放时的进度：" + vTime);
        // Despite the name, this stores seconds: a vTime of 120000 ms is stored as 120.
        lastSeekMs = vTime / 1000;

        videoPlayer.setScreenPath(playUrl);
        videoPlayer.setSkipCastAutoStart(isCommentOpen);
        videoPlayer.changeUrl(vPlayType, vTime);
        // Duration is reported only from the second call on, so the first play of this screen
        // reports nothing.
        if (hasPlayed) {
            reportPlayDuration();
        }
        hasPlayed = true;
    }


    public final void stopPlayers() {
        // Each helper may not have been created yet, so only existing ones are released.
        if (presenter != null) {
            presenter.release();
        }

        if (episodeAdapter != null) {
            episodeAdapter.release();
        }


        if (pathAdapter != null) {
            pathAdapter.release();
        }
    }

    public final void startPollingTimer() {
        // The guard keeps a single 10-second subscription. A second call while one is active does
        // nothing.
        if (castHelper != null) {
            return;
        }

        final long INTERVAL_SEC = 10;
        // Ticks are produced on the io scheduler and delivered on the main thread. Errors are
        // passed to ignoreCheckedError.
        castHelper = RxStream.interval(INTERVAL_SEC, TimeUnit.SECONDS)
                .subscribeOn(RxSchedulers.io())
                .unsubscribeOn(RxSchedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(num -> checkCountdown(num),
                        error -> PlayerActivity.ignoreCheckedError(error));
    }


    /**
     * 评论点赞/踩
     *
     * @param commentId 评论id
     * @param clickText 操作类型
     */
    public final void reportComment(String commentId, int clickText) {
        Map<String, String> map = new HashMap<>();
        map.put("commentId", commentId);
        map.put("userToken", UserPrefs.getToken());

        new ApiManager(this, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response, String string) {
                // Only a success updates the UI. Errors and failures are silently dropped.
                showSource(PlayerActivity.this, commentId, clickText);
            }

            @Override
            public void onError(HttpResponse response, String string) {

            }

            @Override
            public void onFailure(String errorTitle, String error, int code, String msg) {

            }
        }).postJsonLoading(ApiUrls.COMMENT_VOTE, map,false);
    }


    public final void sendComment() {
        Map<String, String> map = new HashMap<>();
        // The content is read from the input field when the call is made, not when the request
        // finishes.
        TaggedLogger.logMessage("pid:" + currentSourceId + "  uId:" + UserPrefs.getToken() + "  toUid:" + currentPlayUrl);
        map.put("commentId", contentId);
        map.put("userToken", UserPrefs.getToken());
        map.put("toUid", currentPlayUrl);
        map.put("lId", albumId);
        map.put("vId", videoId);
        map.put("content", commentEdit.getText().toString());

        new ApiManager(this, new HttpCallback() {

            @Override
            public void onError(HttpResponse response, String message) {
                AnalyticsTracker.instance.trackCommentResult(PlayerActivity.getEpisodeAdapter(PlayerActivity.this).title, message, getEpisodeTitle(PlayerActivity.this), false);
            }

            @Override
            public void onSuccess(HttpResponse response, String string) {
                AnalyticsTracker.instance.trackCommentResult(PlayerActivity.getEpisodeAdapter(PlayerActivity.this).title, string, getEpisodeTitle(PlayerActivity.this), false);
                updateUi(PlayerActivity.this);
            }

            @Override
            public void onFailure(String errorTitle, String error, int code, String msg) {
                showMessage(msg);
                // In onFailure, code 2000 is tracked as a success with the message "无". Every
                // failure code still clears the input, restores the hint and hides loading.
                AnalyticsTracker.instance.trackCommentResult(PlayerActivity.getEpisodeAdapter(PlayerActivity.this).title, code == 2000 ? "无" : msg, getEpisodeTitle(PlayerActivity.this), code == 2000);
                resetState(PlayerActivity.this);
                setPreparing(PlayerActivity.this, false);
                getCommentInput(PlayerActivity.this).setText("");
                getCommentInput(PlayerActivity.this).setHint(getString(R.string.player_activity_let_me_say_a_few_words));
                hideLoading(PlayerActivity.this);
            }
        }).postJson(ApiUrls.SEND_COMMENT,map);


    }

    public final void setupEpisodeTabs() {

        int startIndex = resolutionPair.first.intValue();
        int endIndex = resolutionPair.second.intValue();
        // Pages hold 50 episodes and start at 1. For example, startIndex 51 gives page 2 and
        // startIndex 1 gives page 1.
        int numberContent = startIndex / 50 + 1;
        //先检查是否缓存了对应电视剧的 当前页码
        episodeList = allEpisodeEntityMap.get(quarterEntity.getTitle()).get(numberContent);
        if (episodeList == null) {
            loadComments(numberContent,false);
            return;
        }

        // The old listener is removed before the tabs are cleared and rebuilt, so the rebuild does
        // not run the previous selection callback.
        episodeTabs.clearOnTabSelectedListeners();

        episodeTabs.removeAllTabs();
        for (int i = startIndex; i <= endIndex; i++) {
            // The tab text is the episode number. onTabSelected parses it back with parseInt, so
            // it must stay a plain integer.
            TabLayout.Tab newTab = episodeTabs.newTab().setText(String.valueOf(i));
            episodeTabs.addTab(newTab, false);
            newTab.setCustomView(R.layout.tab_video_episodes);
            TextView tab = (TextView) newTab.getCustomView().findViewById(R.id.tab_video_episodes_tv);
            ImageView ivVolume = (ImageView) newTab.getCustomView().findViewById(R.id.tab_video_volume);
            tab.setText(newTab.getText());

            // 当前集显示播放图标
            boolean bool = currentEpisode.getCurrentSet() == i;
            if (bool) {
                ivVolume.setVisibility(View.VISIBLE);
            } else {
                ivVolume.setVisibility(View.GONE);
            }
        }

        episodeTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                log("onTabSelected:"+tab.getText());
                int setValue = Integer.parseInt(tab.getText().toString());

                TabLayout.Tab previousTab = getEpisodesTab(PlayerActivity.this).getTabAt(getSelectedIndex(PlayerActivity.this));
                if (getEpisodes(PlayerActivity.this) != null) {
                    if (getEpisodes(PlayerActivity.this).size() > 0) {
                        for (Object item : getEpisodes(PlayerActivity.this)) {
                            EpisodeEntity episodeEntity = (EpisodeEntity) item;
                            if (episodeEntity.getCurrentSet() == setValue) {
                                // An unavailable episode (isHave 0) is rejected. The previous tab
                                // is reselected and the method returns before anything switches.
                                if (episodeEntity.getIsHave() == 0) {
                                    //没有节目
                                    showMessage(getString(R.string.current_video_temporarily_unavailable));
                                    if (previousTab != null){
                                        selectTab(PlayerActivity.this, previousTab, true);
                                    }
                                    SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
                                    return;
                                }
                                setEpisode(PlayerActivity.this, episodeEntity);
                                break;
                            }
                        }
                    }
                }

                if (previousTab != null){
                    selectTab(PlayerActivity.this, previousTab, false);
                }

                selectTab(PlayerActivity.this, tab, true);
                setVideoTitle2(PlayerActivity.this, getCurrentEpisode(PlayerActivity.this).getVid());
                getCacheProxy(PlayerActivity.this).markCurrentSetPlaying(setValue);

                if (getPlayerPresenter(PlayerActivity.this) != null) {
                    getPlayerPresenter(PlayerActivity.this).setSelectedPosition(tab.getPosition());
                }
                String title = getCurrentEpisode(PlayerActivity.this).getTitle();
                // If the episode is not seekable, first-play is cleared and the source is reloaded
                // by title. Otherwise only the seekable flag is reset.
                if (!isSeekable(PlayerActivity.this)) {
                    getPlayerView(PlayerActivity.this).setFirstPlay(false);
                    setSource(PlayerActivity.this, title);
                } else {
                    setSeekable(PlayerActivity.this, false);
                }
                setBitrate(PlayerActivity.this, tab.getPosition());
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                try {
                    // This indexes the episode list by tab position, so tabs and list entries must
                    // line up. A mismatch is caught and logged rather than thrown. Only available
                    // episodes are recorded as the selected index.
                    if (((EpisodeEntity) getEpisodes(PlayerActivity.this).get(position)).getIsHave() == 1) {
                        setSelectedIndex(PlayerActivity.this, position);
                    }
                    selectTab(PlayerActivity.this, tab, false);
                }catch (IndexOutOfBoundsException e){
                    log("下标越界:    episodeList.size():"+getEpisodes(PlayerActivity.this).size()+"    tabIndex:"+position);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        int currentPosition = currentEpisode.getCurrentSet();//当前点的剧集position
        cacheProxy.markCurrentSetPlaying(currentPosition);
        // A currentSet of 0 means no specific episode, so the first tab is selected. Otherwise the
        // tab is selected only if the episode falls in this page's range.
        if(currentPosition == 0 || (currentPosition >= startIndex && currentPosition <= endIndex)){
            if(currentPosition == 0){
                autoPlay3 = false;
                commentEnabled = true;
            }
            log("Current:"+currentPosition);
            // The tab position is the offset within the page. For example, startIndex 51 and
            // currentSet 63 gives tab 12. The listener is already attached, so select() runs
            // onTabSelected.
            TabLayout.Tab tab = episodeTabs.getTabAt(Math.max(currentPosition - startIndex,0));
            if(tab != null){
                tab.select();
            }
        }
        updateNextButton(episodeTabs.getSelectedTabPosition());
    }

    public final void deleteComment(String commentId) {
        Map<String, String> map = new HashMap<>();
        map.put("commentId", commentId);
        map.put("userToken", UserPrefs.getToken());

        new ApiManager(this, new HttpCallback() {

            @Override
            public void onSuccess(HttpResponse response, String string) {
                // The deleted comment's id is passed on after the server confirms the deletion.
                setupPlayer(PlayerActivity.this, commentId);
            }

            @Override
            public void onFailure(String errorTitle, String error, int code, String msg) {
                // Codes 420003 and 420004 fail without a toast. Every other failure shows the
                // server message.
                if (code != 420003 && code != 420004) {
                    showMessage(msg);
                }
            }

            @Override
            public void onError(HttpResponse response, String message) {

            }
        }).postJson(ApiUrls.DELETE_COMMENT, map);
    }

    public final void setupQuarterTabs(int quarter) {
        fiftyEpisodesTab.clearOnTabSelectedListeners();

        fiftyEpisodesTab.removeAllTabs();
        int totalCount = Integer.parseInt(quarterEntity.getTotal());
        final int RESOLUTION_COUNT_PER_GROUP = 50; //每个TAB包含50集
        // This is a ceiling division. For example, a total of 120 gives 3 groups: 1-50, 51-100 and
        // 101-120. A total of 0 adds no tabs. The total must parse as an integer or parseInt
        // throws.
        int addTabCount = totalCount / RESOLUTION_COUNT_PER_GROUP + (totalCount % RESOLUTION_COUNT_PER_GROUP > 0 ? 1 : 0);
        int index = 0;
        int previousEnd = 0;
        for (int i = 0; i < addTabCount; i++) {
            index += 1;
            int startIndex = previousEnd * 50 + 1;
            // Post-increment: the group's end uses the old previousEnd, while the next group's
            // start uses the new one.
            int endIndex = previousEnd++ * 50 + 50;

            // The last group is cut to the real total instead of a full 50.
            if (index == addTabCount) {
                endIndex = totalCount;
            }

            TabLayout.Tab newTab = fiftyEpisodesTab.newTab().setText(startIndex +"-"+ endIndex);
            fiftyEpisodesTab.addTab(newTab, false);
            newTab.setCustomView(R.layout.tab_video_fifty_episodes);

            // The listener reads the range back from this tag, so the tag must stay a Pair of
            // (start, end).
            newTab.getCustomView().setTag(new Pair(startIndex,endIndex));
            TextView tab = newTab.getCustomView().findViewById(R.id.tab_video_episodes_tv);
            tab.setText(newTab.getText());

            // With no range chosen yet, the first group (1-50 or shorter) becomes the current
            // range.
            if(resolutionPair == null){
                resolutionPair = new Pair<>(startIndex,endIndex);
            }

            // The group whose start matches the current range is drawn as selected. A
            // single-episode quarter is always drawn selected.
            boolean bool = totalCount == 1 || resolutionPair.first.intValue() == startIndex;
            //设置选中/没选中的背景，文字
            if (bool) {
                tab.setBackgroundResource(R.drawable.bg_tab_video_episodes_playering);
                tab.setTextColor(ContextCompat.getColor(tab.getContext(), R.color.white));
            } else {
                tab.setBackgroundResource(R.drawable.bg_tab_video_episodes);
                tab.setTextColor(ContextCompat.getColor(tab.getContext(), R.color.color_FA6400));
            }
        }

        fiftyEpisodesTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                Object tag = tab.getCustomView().getTag();
                if(tag != null && tag instanceof Pair){
                    Pair pair = (Pair) tag;
                    setResolutionPair(PlayerActivity.this,pair);
                }

                TextView tabTv = tab.getCustomView().findViewById(R.id.tab_video_episodes_tv);
                tabTv.setBackgroundResource(R.drawable.bg_tab_video_episodes_playering);
                tabTv.setTextColor(ContextCompat.getColor(tabTv.getContext(), R.color.white));

                setRetryTime(PlayerActivity.this);
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tabTv = tab.getCustomView().findViewById(R.id.tab_video_episodes_tv);
                tabTv.setBackgroundResource(R.drawable.bg_tab_video_episodes);
                tabTv.setTextColor(ContextCompat.getColor(tabTv.getContext(), R.color.color_FA6400));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The group index is the range start divided by 50. For example, a start of 1 gives 0 and
        // a start of 51 gives 1.
        TabLayout.Tab tabAt = fiftyEpisodesTab.getTabAt(resolutionPair.first.intValue()/50);
        if(tabAt != null){
            tabAt.select();
        }
    }
}
