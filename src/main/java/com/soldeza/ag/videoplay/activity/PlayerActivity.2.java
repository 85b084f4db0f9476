package com.soldeza.ag.videoplay.activity;

import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.adsdk.xad.ad.custom.CustomAd;
import com.adsdk.xad.model.CustomAdData;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.soldeza.ag.MainActivity;
import com.soldeza.ag.advert.AdvertEntity;
import com.soldeza.ag.app.AGApplication;
import com.soldeza.ag.utils.NetworkStatusUtils;
import com.soldeza.ag.videoplay.entity.EpisodeEntity;
import com.soldeza.ag.videoplay.entity.PlayPathEntity;
import com.soldeza.ag.videoplay.entity.QuarterEntity;
import com.soldeza.ag.videoplay.entity.UrgeMoreBean;
import com.soldeza.ag.videoplay.entity.VideoPathEntity;
import com.soldeza.ag.view.AGVideo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import java.util.List;
import java.util.concurrent.TimeUnit;
import unnamed.ActionSheetBuilder;
import unnamed.CachePopup;
import unnamed.CastController;
import unnamed.CommentListener;
import unnamed.CommentPopup;
import unnamed.ConnectHelper;
import unnamed.DevicePopup;
import unnamed.DialogBuilder;
import unnamed.EpisodeSelectDialog;
import unnamed.IoScheduler;
import unnamed.LoginHelper;
import unnamed.LoginPromptDialog;
import unnamed.MainScheduler;
import unnamed.PlayerEventListener;
import unnamed.PlayerHelper;
import unnamed.TickSource;
import unnamed.VideoDataSource;
import unnamed.VideoQualityPopup;

/**
 * Player screen that also serves as callback target for the video view, player events, comments,
 * episode selection and network changes. The static methods below read or write its fields and
 * call its methods on behalf of other classes. Several of their names do not match what they
 * touch, so go by each body.
 */
public class PlayerActivity extends BaseActivity implements AGVideo.VideoPlayerListener, PlayerEventListener.Callback, CommentListener.Callback, EpisodeSelectDialog.Callback, NetworkStatusUtils.NetworkStateListener {
    /**
     * Static, so one listener is shared by every PlayerActivity instance and stays reachable until
     * setCastCallback replaces it.
     */
    public static BrowseListener browseListener;
    public boolean advertUnavailable;
    public TextView commentBottomView;
    public AGVideo videoPlayer;
    public ConnectHelper castHelper;
    public VideoDataSource activeDialog;
    public TextView commentCountText2;
    public VideoDataSource defaultAdvert;
    public boolean isNewIntent;
    public List<UrgeMoreBean> urgeMoreList;
    public ImageView coverImage;
    public long lastActionTime;
    public CustomAd customAd;
    public long accumulatedTime;
    public RecyclerView commentRecycler;
    public LelinkServiceInfo connectedDevice;
    public SmartRefreshLayout refreshLayout;
    public Gson gson;
    public AudioManager audioManager;
    public CustomAdData customAdData;
    public CommentListener presenter;
    public CachePopup cacheProxy;
    public EpisodeSelectDialog episodeAdapter;
    public DevicePopup devicePopup;
    public CommentPopup adLoader;
    public String permId;
    public NestedScrollView nestedScrollView;
    public CastController castController;
    public String linkURL;
    public AdvertEntity advert;
    public LoginPromptDialog loginDialog;
    public ActionSheetBuilder adapterHelper;
    public CountDownTimer browseTimer;
    public String videoId;
    public List<LelinkServiceInfo> devices;
    public TextView commentSendButton;
    public long lastPosition;
    public EditText commentEdit;
    public CountDownTimer countdownTimer;
    public LinearLayout openVipLayout;
    public PlayerHelper playerHelper;
    public ImageView vipTopBackButton;
    // 剧集列表
    public List<EpisodeEntity> episodes;
    public TextView openVipText;
    public TextView fullOpenVipText;
    public Pair<Integer, Integer> playbackPair;
    public ImageView vipFullTopBackButton;
    public QuarterEntity quarterEntity;
    public LinearLayout fullOpenVipLayout;
    public EpisodeEntity currentEpisode;
    public TextView videoNameText;
    public TextView noticeText;
    public PlayPathEntity currentPlayPath;
    public TextView videoInfoText;
    public String currentSourceId;
    public List<PlayPathEntity> playPaths;
    public TextView episodeText;
    public String currentPlayUrl;
    public TextView openPrivilegeButton;
    public String contentId;
    public AppCompatTextView synopsisText;
    public int selectedIndex;
    public AppCompatTextView feedbackText;
    public long lastUpdateTime;
    public NetworkStatusUtils.NetworkChangedReceiver networkReceiver;
    public AppCompatTextView bingeWatchingText;
    public AppCompatTextView cacheText;
    public AppCompatTextView shareText;
    public AppCompatTextView seasonText;
    public DialogBuilder dialogA;
    public String curPathTitle;
    public AppCompatTextView moreText;
    public DialogBuilder dialogB;
    public int pageIndex;
    public TabLayout episodeTabs;
    public TabLayout fiftyEpisodesTab;
    public boolean firstPlay2;
    public boolean isDrawerOpen;
    public VideoQualityPopup pathAdapter;
    public AdvertEntity pendingAdvert;
    public boolean advertEnabled;
    public boolean adAllowed;
    public RelativeLayout contentLayout;
    public boolean hasAd;
    public boolean isPaused;
    public boolean advertShown;
    public boolean isFullScreen;
    public boolean adPlaying;
    /**
     * Written by setLastReportedPosition; starts at zero until a position is stored.
     */
    public long lastSeekMs = 0L;
    public int currentPage = 1;
    public boolean isLocked = false;
    public boolean autoPlay2 = true;
    public boolean autoPlay3 = true;
    /**
     * Stays -1 until setSelectedIndex stores an index; getSelectedIndex returns this field.
     */
    public int lastEpisodeIndex = -1;
    public int defaultSourceIndex = 4;
    public boolean firstPlay = true;
    public int cacheMode = 0;
    public boolean formalPlayPending = false;
    public boolean hasPlayed = false;
    public boolean isAutoRotate = true;
    public boolean isCommentOpen = false;
    public boolean isLoadingAd = false;
    public boolean hasLoadedComments = false;
    public int count = 0;
    public String lastPlayUrl = "";
    /**
     * The length of rating fixes the colour span boundaries in initViews, so changing its format
     * moves those spans.
     */
    public String rating = "0.0";
    public String defaultRate = "0";
    /**
     * Read and overwritten through getRetryCount and setRetryCount; starts at 3.
     */
    public int retryCount = 3;
    public String curTitleText = "";
    public String screenPath = "";
    public boolean isAdEnabled = true;
    public float playbackSpeed = 1.0F;
    public int displayMode = 1;
    public int lastErrorCode = -1;
    public boolean allowAutoPlay = true;

    public interface BrowseListener {
        void start();
        void onProgress(int offsetTime);
        void onSeek(int offsetTime);

        void onDevicesFound(List<LelinkServiceInfo> list);

        void onBrowseStart();


        void onBrowseStop();

        void onBrowseClear();

        void onBrowseCancel();
    }

    /**
     * Only opens the cache drawer; nothing is released here.
     */
    public static void release(PlayerActivity activity) {
        activity.showCacheDrawer();
    }

    @SensorsDataInstrumented
    private void onShowDialogAClick(View view) {
        dialogA.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Like the other static setters in this class, it stores the value and returns it, so a caller
     * can assign and use the result in one expression.
     */
    public static String setVideoTitle2(PlayerActivity activity, String videoId) {
        activity.videoId = videoId;
        return activity.videoId;
    }

    public static VideoDataSource getEpisodeAdapter(PlayerActivity activity) {
        return activity.activeDialog;
    }

    /**
     * Returns isFullScreen; no seek state is read.
     */
    public static boolean isSeeking(PlayerActivity activity) {
        return activity.isFullScreen;
    }

    /**
     * The key is spelled "showTypte" and must match the key MainActivity reads, letter for letter,
     * or the value is not found.
     */
    @SensorsDataInstrumented
    private void onOpenMainClick(View view) {
        Bundle bundle = new Bundle();
        // The tracking call comes after the click work, so a click whose work throws is not
        // tracked.
        bundle.putInt("showTypte", 2);
        navigateWithBundle(MainActivity.class, bundle);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Writes firstPlay2, not a separate initialized flag.
     */
    public static boolean setInitialized(PlayerActivity activity, boolean firstPlay2) {
        activity.firstPlay2 = firstPlay2;
        return activity.firstPlay2;
    }

    public static VideoDataSource setEpisodeAdapter(PlayerActivity activity, VideoDataSource episodeAdapter) {
        activity.activeDialog = episodeAdapter;
        return activity.activeDialog;
    }

    @SensorsDataInstrumented
    private void onShowDialogBClick(View view) {
        dialogB.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public static void applyPlayState(PlayerActivity activity, int lastEpisodeIndex, boolean fullscreen) {
        activity.loadComments(lastEpisodeIndex, fullscreen);
    }

    public static void resetState(PlayerActivity activity) {
        activity.hideCommentEditor();
    }

    /**
     * Connects through the application-wide Lelink player; the retry argument is not read here.
     */
    public static void connectDevice(LelinkServiceInfo device, int retry) {
        AGApplication.getLelinkPlayer().connect(device);
    }

    public static void hideLoading(PlayerActivity activity) {
        activity.dismissLoading();
    }

    public static void refreshHistory(PlayerActivity activity) {
        activity.loadHistory();
    }

    /**
     * Replaces any listener set earlier for all instances; passing null clears it.
     */
    public static void setCastCallback(BrowseListener listener) {
        PlayerActivity.browseListener = listener;
    }

    /**
     * Same body as connectDevice: a single connect call on the shared player.
     */
    public static void connectDeviceWithRetry(LelinkServiceInfo device, int retry) {
        AGApplication.getLelinkPlayer().connect(device);
    }

    public static CommentPopup getPlaybackController(PlayerActivity activity) {
        return activity.adLoader;
    }

    /**
     * Sends the current comment rather than refreshing general UI.
     */
    public static void updateUi(PlayerActivity activity) {
        activity.sendComment();
    }

    /**
     * The tick value is ignored; each tick only ends the countdown.
     */
    private void onCountdownTick(Long tick) {
        onCountdownFinished();
    }

    public static CommentPopup setPlaybackController(PlayerActivity activity, CommentPopup adLoader) {
        activity.adLoader = adLoader;
        return activity.adLoader;
    }

    public static boolean isAutoPlay(PlayerActivity activity) {
        return activity.autoPlay2;
    }

    /**
     * Returns the stored lastActionTime as is, not a difference from the current time.
     */
    public static long getElapsedTime(PlayerActivity activity) {
        return activity.lastActionTime;
    }

    public static QuarterEntity getQuarter(PlayerActivity activity) {
        return activity.quarterEntity;
    }

    /**
     * The null check must come first; progress is saved only while castHelper exists and is not
     * disposed.
     */
    private void checkCountdown(Long tick) throws Exception {
        if (castHelper != null && !castHelper.isDisposed()) savePlayProgress();
    }

    public static DialogBuilder getDialogA(PlayerActivity activity) {
        return activity.dialogA;
    }

    public static AppCompatTextView getBingeWatchingText(PlayerActivity activity) {
        return activity.bingeWatchingText;
    }

    public static long setStartTime(PlayerActivity activity, long startTime) {
        activity.lastActionTime = startTime;
        return activity.lastActionTime;
    }

    public static List getDevices(PlayerActivity activity) {
        return activity.devices;
    }

    @SensorsDataInstrumented
    private void onOpenVipClick(View view) {
        // The login dialog is shown right after checkLogin returns, whatever that call decides;
        // the two VIP handlers below follow the same order.
        LoginHelper.checkLogin(this);
        loginDialog.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public static void refreshVideoState(PlayerActivity activity) {
        activity.dismissLoginDialog();
    }

    public static void showNotice(PlayerActivity activity, String videoId, String curTitleText) {
        activity.requestLikeStatus(videoId, curTitleText);
    }

    @SensorsDataInstrumented
    private void onFullOpenVipClick(View view) {
        LoginHelper.checkLogin(this);
        loginDialog.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public static void showSource(PlayerActivity activity, String videoId, int quarter) {
        activity.reportComment(videoId, quarter);
    }

    public static List setDevices(PlayerActivity activity, List devices) {
        activity.devices = devices;
        return activity.devices;
    }

    @SensorsDataInstrumented
    private void onPrivilegeClick(View view) {
        LoginHelper.checkLogin(this);
        loginDialog.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Writes isLocked.
     */
    public static boolean setPreparing(PlayerActivity activity, boolean isLocked) {
        activity.isLocked = isLocked;
        return activity.isLocked;
    }

    /**
     * Saves play progress; it does not start playback.
     */
    public static void startPlayback(PlayerActivity activity) {
        activity.savePlayProgress();
    }

    public static String setCurrentSourceId(PlayerActivity activity, String sourceId) {
        activity.currentSourceId = sourceId;
        return activity.currentSourceId;
    }

    public static List getPlayPaths(PlayerActivity activity) {
        return activity.playPaths;
    }

    public static String setCurrentPlayUrl(PlayerActivity activity, String url) {
        activity.currentPlayUrl = url;
        return activity.currentPlayUrl;
    }

    public static List setPlayPaths(PlayerActivity activity, List playPaths) {
        activity.playPaths = playPaths;
        return activity.playPaths;
    }

    public static String setCurrentEpisodeId(PlayerActivity activity, String videoId) {
        activity.contentId = videoId;
        return activity.contentId;
    }

    public static VideoQualityPopup getRequestHelper(PlayerActivity activity) {
        return activity.pathAdapter;
    }

    public static EditText getCommentInput(PlayerActivity activity) {
        return activity.commentEdit;
    }

    public static String getEpisodePath(PlayerActivity activity) {
        return activity.curTitleText;
    }

    /**
     * Opens the comment editor; no device list is refreshed.
     */
    public static void refreshDevices(PlayerActivity activity) {
        activity.showCommentEditor();
    }

    public static String setEpisodePath(PlayerActivity activity, String curTitleText) {
        activity.curTitleText = curTitleText;
        return activity.curTitleText;
    }

    public static ActionSheetBuilder getCastManager(PlayerActivity activity) {
        return activity.adapterHelper;
    }

    public static String resolveEpisodePath(PlayerActivity activity, VideoPathEntity pathEntity) {
        return activity.resolvePlayPath(pathEntity);
    }

    public static ActionSheetBuilder setCastManager(PlayerActivity activity, ActionSheetBuilder adapterHelper) {
        activity.adapterHelper = adapterHelper;
        return activity.adapterHelper;
    }

    public static String setSourceUrl(PlayerActivity activity, String screenPath) {
        activity.screenPath = screenPath;
        return activity.screenPath;
    }

    public static LelinkServiceInfo getConnectedDevice(PlayerActivity activity) {
        return activity.connectedDevice;
    }

    public static String resolveScreenPath(PlayerActivity activity, VideoPathEntity pathEntity) {
        return activity.getScreenPath(pathEntity);
    }

    /**
     * Deletes the comment for the given id; the player is not set up here.
     */
    public static void setupPlayer(PlayerActivity activity, String videoId) {
        activity.deleteComment(videoId);
    }

    public static int setLastErrorCode(PlayerActivity activity, int errorCode) {
        activity.lastErrorCode = errorCode;
        return activity.lastErrorCode;
    }

    public static LelinkServiceInfo setConnectedDevice(PlayerActivity activity, LelinkServiceInfo connectedDevice) {
        activity.connectedDevice = connectedDevice;
        return activity.connectedDevice;
    }

    public static void loadSource(PlayerActivity activity, String str) {
        activity.updateUrgeMore(str);
    }

    /**
     * Writes currentPage, which starts at 1.
     */
    public static int setEpisodeIndex(PlayerActivity activity, int currentPage) {
        activity.currentPage = currentPage;
        return activity.currentPage;
    }

    public static TextView getPlayTimeText(PlayerActivity activity) {
        return activity.commentBottomView;
    }

    /**
     * Post-increment: returns the old value, then advances. With currentPage 1 the caller gets 1
     * and the field becomes 2.
     */
    public static int nextEpisodeIndex(PlayerActivity activity) {
        return activity.currentPage++;
    }

    public static AdvertEntity getAdvert(PlayerActivity activity) {
        return activity.advert;
    }

    public static Pair setResolutionPair(PlayerActivity activity, Pair playbackPair) {
        activity.playbackPair = playbackPair;
        return activity.playbackPair;
    }

    public static boolean isAdPlaying(PlayerActivity activity) {
        return activity.adPlaying;
    }

    public static void setupEpisodeTabsAccessor(PlayerActivity activity) {
        activity.setupEpisodeTabs();
    }

    public static boolean checkAdEnabled(PlayerActivity activity) {
        return activity.isAdEnabled;
    }

    /**
     * Returns lastEpisodeIndex, so it is -1 until setSelectedIndex runs.
     */
    public static int getSelectedIndex(PlayerActivity activity) {
        return activity.lastEpisodeIndex;
    }

    public static boolean setAdEnabled(PlayerActivity activity, boolean isAdEnabled) {
        activity.isAdEnabled = isAdEnabled;
        return activity.isAdEnabled;
    }

    public static AGVideo getPlayerView(PlayerActivity activity) {
        return activity.videoPlayer;
    }

    public static int setSelectedIndex(PlayerActivity activity, int lastEpisodeIndex) {
        activity.lastEpisodeIndex = lastEpisodeIndex;
        return activity.lastEpisodeIndex;
    }

    public static void applySource(PlayerActivity activity, String url, String videoId) {
        activity.switchSource(url, videoId);
    }

    public static DevicePopup getPlayerController(PlayerActivity activity) {
        return activity.devicePopup;
    }

    public static TabLayout getEpisodesTab(PlayerActivity activity) {
        return activity.episodeTabs;
    }

    public static void setMetaInfo(PlayerActivity activity, String videoId, String curTitleText) {
        activity.applyMetaInfo(videoId, curTitleText);
    }

    /**
     * Restores saved play progress.
     */
    public static void resetUi(PlayerActivity activity) {
        activity.restorePlayProgress();
    }

    public static List getEpisodes(PlayerActivity activity) {
        return activity.episodes;
    }

    public static VideoDataSource getSourceAdapter(PlayerActivity activity) {
        return activity.defaultAdvert;
    }

    public static void attachAd(PlayerActivity activity, AdvertEntity.ListBean ad) {
        activity.showPauseAdvert(ad);
    }

    public static void selectTab(PlayerActivity activity, TabLayout.Tab tab, boolean isSelected) {
        activity.updateTabState(tab, isSelected);
    }

    public static void loadDetail(PlayerActivity activity) {
        activity.fetchDetail();
    }

    /**
     * Shows the error state; no ads are requested.
     */
    public static void loadAds(PlayerActivity activity) {
        activity.showErrorState();
    }

    public static EpisodeEntity getCurrentEpisode(PlayerActivity activity) {
        return activity.currentEpisode;
    }

    public static int getRetryCount(PlayerActivity activity) {
        return activity.retryCount;
    }

    public static AdvertEntity getPendingAdvert(PlayerActivity activity) {
        return activity.pendingAdvert;
    }

    public static EpisodeEntity setEpisode(PlayerActivity activity, EpisodeEntity currentEpisode) {
        activity.currentEpisode = currentEpisode;
        return activity.currentEpisode;
    }

    public static int setRetryCount(PlayerActivity activity, int retryCount) {
        activity.retryCount = retryCount;
        return activity.retryCount;
    }

    public static AdvertEntity setPendingAdvert(PlayerActivity activity, AdvertEntity pendingAdvert) {
        activity.pendingAdvert = pendingAdvert;
        return activity.pendingAdvert;
    }

    public static CachePopup getDataPresenter(PlayerActivity activity) {
        return activity.cacheProxy;
    }

    public static String setPageSource(PlayerActivity activity, String curPathTitle) {
        activity.curPathTitle = curPathTitle;
        return activity.curPathTitle;
    }

    /**
     * Returns advertUnavailable, not the fullscreen flag.
     */
    public static boolean isInFullscreen(PlayerActivity activity) {
        return activity.advertUnavailable;
    }

    public static CastController getCastController(PlayerActivity activity) {
        return activity.castController;
    }

    public static int setPageIndex(PlayerActivity activity, int pageIndex) {
        activity.pageIndex = pageIndex;
        return activity.pageIndex;
    }

    public static void showAdvert(PlayerActivity activity, AdvertEntity advert) {
        activity.applyAdvert(advert);
    }

    public static EpisodeSelectDialog getPlayerPresenter(PlayerActivity activity) {
        return activity.episodeAdapter;
    }

    public static RecyclerView getEpisodeRecycler(PlayerActivity activity) {
        return activity.commentRecycler;
    }

    public static void initLayout(PlayerActivity activity) {
        activity.setupLayout();
    }

    public static CastController setSelectionAdapter(PlayerActivity activity, CastController castController) {
        activity.castController = castController;
        return activity.castController;
    }

    /**
     * Returns cacheMode.
     */
    public static int getSeekCount(PlayerActivity activity) {
        return activity.cacheMode;
    }

    public static LoginPromptDialog getPlayerController2(PlayerActivity activity) {
        return activity.loginDialog;
    }

    /**
     * Returns autoPlay3; setSeekable writes the same field.
     */
    public static boolean isSeekable(PlayerActivity activity) {
        return activity.autoPlay3;
    }

    public static void hideSystemBars(PlayerActivity activity) {
        activity.hideSystemUi();
    }

    public static PlayPathEntity getPlayPath(PlayerActivity activity) {
        return activity.currentPlayPath;
    }

    public static boolean setSeekable(PlayerActivity activity, boolean autoPlay3) {
        activity.autoPlay3 = autoPlay3;
        return activity.autoPlay3;
    }

    public static void enterFullViewMode(PlayerActivity activity) {
        activity.showFullViewMode();
    }

    public static PlayPathEntity setPlayPath(PlayerActivity activity, PlayPathEntity currentPlayPath) {
        activity.currentPlayPath = currentPlayPath;
        return activity.currentPlayPath;
    }

    public static void loadVideo(PlayerActivity activity, String videoId) {
        activity.loadVideoDetail(videoId);
    }

    /**
     * Initialises the device popup; no advert is hidden here.
     */
    public static void hideAdvert(PlayerActivity activity) {
        activity.initDevicePopup();
    }

    /**
     * Shows the comment bar; no countdown is restarted.
     */
    public static void restartCountdown(PlayerActivity activity) {
        activity.showCommentBar();
    }

    public static void setBitrate(PlayerActivity activity, int index) {
        activity.updateNextButton(index);
    }

    public static void restartPlayback(PlayerActivity activity) {
        activity.beginPlayback();
    }

    /**
     * Writes isCommentOpen.
     */
    public static boolean setResumeFlag(PlayerActivity activity, boolean isCommentOpen) {
        activity.isCommentOpen = isCommentOpen;
        return activity.isCommentOpen;
    }

    public static void applyPlayerSettings(PlayerActivity activity, String progress, int quality, boolean autoPlay) {
        activity.parsePlayData(progress, quality, autoPlay);
    }

    public static void setEpisodeFlag(PlayerActivity activity, int pageIndex) {
        activity.requestPrivilege(pageIndex);
    }

    public static long setCurrentPosition(PlayerActivity activity, long lastPosition) {
        activity.lastPosition = lastPosition;
        return activity.lastPosition;
    }

    public static boolean isReady(PlayerActivity activity) {
        return activity.resolvePlayState();
    }

    public static CountDownTimer getTimeoutTimer(PlayerActivity activity) {
        return activity.browseTimer;
    }

    public static AudioManager getAudioManager(PlayerActivity activity) {
        return activity.audioManager;
    }

    /**
     * Returns advertEnabled.
     */
    public static boolean isLiveStarted(PlayerActivity activity) {
        return activity.advertEnabled;
    }

    public static CountDownTimer getSecondTimer(PlayerActivity activity) {
        return activity.countdownTimer;
    }

    /**
     * Adds rather than replaces: with 5000 already stored, adding 3000 leaves and returns 8000.
     */
    public static long addAccumulatedTime(PlayerActivity activity, long durationMs) {
        activity.accumulatedTime = activity.accumulatedTime + durationMs;
        return activity.accumulatedTime;
    }

    /**
     * Loads the pre-roll advert; it does not stop playback.
     */
    public static void stopPlayback(PlayerActivity activity) {
        activity.loadPreRollAdvert();
    }

    public static ImageView getAdImageView(PlayerActivity activity) {
        return activity.coverImage;
    }

    public static long setLastReportedPosition(PlayerActivity activity, long millis) {
        activity.lastSeekMs = millis;
        return activity.lastSeekMs;
    }

    public static SmartRefreshLayout getRefreshLayout(PlayerActivity activity) {
        return activity.refreshLayout;
    }

    public static CustomAdData getAdData(PlayerActivity activity) {
        return activity.customAdData;
    }

    public static long setLastUpdateTime(PlayerActivity activity, long lastUpdateTime) {
        activity.lastUpdateTime = lastUpdateTime;
        return activity.lastUpdateTime;
    }

    public static void showMessage(PlayerActivity activity, String urls) {
        activity.parseCommentList(urls);
    }

    public static CustomAdData setAdData(PlayerActivity activity, CustomAdData customAdData) {
        activity.customAdData = customAdData;
        return activity.customAdData;
    }

    // 一秒后在主线程回调一次
    @Override
    public void startCountdown() {
        // limit(1) keeps this to a single tick even if the source repeats. Errors go to
        // ignoreError, so onCountdownTick is never called with a failure.
        TickSource
                .create(1L, TimeUnit.SECONDS)
                .limit(1)
                .subscribeOn(IoScheduler.create())
                .observeOn(IoScheduler.create())
                .bindTo(MainScheduler.create())
                .subscribe(this::onCountdownTick, PlayerActivity::ignoreError);
    }

    /**
     * Binds every view field first, so initListener and initVideoPlayer, called afterwards, find
     * the fields assigned. Each cast throws ClassCastException if the layout gives that id a
     * different view type, and findViewById returns null for an id missing from the layout.
     */
    public final void initViews() {
        openVipLayout = (LinearLayout) findViewById(com.soldeza.ag.R.id.ly_open_vip);
        fullOpenVipLayout = (LinearLayout) findViewById(com.soldeza.ag.R.id.ly_full_open_vip);
        vipTopBackButton = (ImageView) findViewById(com.soldeza.ag.R.id.tv_vip_top_back);
        openVipText = (TextView) findViewById(com.soldeza.ag.R.id.tv_open_vip);
        fullOpenVipText = (TextView) findViewById(com.soldeza.ag.R.id.tv_full_open_vip);
        vipFullTopBackButton = (ImageView) findViewById(com.soldeza.ag.R.id.tv_vip_full_top_back);
        // contentLayout is assigned inside the argument, so it is set before the status layout
        // manager receives it.
        setStatusLayoutManager(contentLayout = (RelativeLayout) findViewById(com.soldeza.ag.R.id.videoPlayer_contentLayout));
        videoNameText = (TextView) findViewById(com.soldeza.ag.R.id.video_name);
        videoInfoText = (TextView) findViewById(com.soldeza.ag.R.id.video_information);
        noticeText = (TextView) findViewById(com.soldeza.ag.R.id.video_notice);
        openPrivilegeButton = (TextView) findViewById(com.soldeza.ag.R.id.vertical_player_open_privilege_button);
        synopsisText = (AppCompatTextView) findViewById(com.soldeza.ag.R.id.video_synopsis);
        bingeWatchingText = (AppCompatTextView) findViewById(com.soldeza.ag.R.id.video_bingeWatching);
        feedbackText = (AppCompatTextView) findViewById(com.soldeza.ag.R.id.video_feedback);
        cacheText = (AppCompatTextView) findViewById(com.soldeza.ag.R.id.video_cache);
        shareText = (AppCompatTextView) findViewById(com.soldeza.ag.R.id.video_share);
        seasonText = (AppCompatTextView) findViewById(com.soldeza.ag.R.id.video_choice_season);
        moreText = (AppCompatTextView) findViewById(com.soldeza.ag.R.id.video_more);
        fiftyEpisodesTab = (TabLayout) findViewById(com.soldeza.ag.R.id.video_50_episodes);
        episodeTabs = (TabLayout) findViewById(com.soldeza.ag.R.id.video_episodes);
        episodeText = (TextView) findViewById(com.soldeza.ag.R.id.video_episode);
        commentCountText2 = (TextView) findViewById(com.soldeza.ag.R.id.video_comment_bottom_commentNum);
        nestedScrollView = (NestedScrollView) findViewById(com.soldeza.ag.R.id.video_nestedScrollView);
        commentSendButton = (TextView) findViewById(com.soldeza.ag.R.id.video_comment_send);
        commentEdit = (EditText) findViewById(com.soldeza.ag.R.id.video_comment_content);
        initListener();
        initVideoPlayer();
        // 评分用主题色，播放次数用灰色
        String info = rating + getString(com.soldeza.ag.R.string.player_activity_play_number, defaultRate);
        SpannableString string = new SpannableString(info);
        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text later inserted at either edge of a
        // span is not coloured by it.
        string.setSpan(new ForegroundColorSpan(getResources().getColor(com.soldeza.ag.R.color.ThemeColor)), 0,
                rating.length(), 33);
        // If the formatted text after rating were empty, this start would exceed info.length() and
        // setSpan would throw IndexOutOfBoundsException.
        string.setSpan(new ForegroundColorSpan(getResources().getColor(com.soldeza.ag.R.color.grayColor)),
                rating.length() + 1, info.length(), 33);
        videoInfoText.setText(string);
    }
}
