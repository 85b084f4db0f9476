/*
 * Launch extras or a new intent set albumId, videoId and videoType, and checkNetworkAndLoad then
 * requests play info, the first comment page and cached-then-refreshed adverts. parsePlayData
 * caches each 50-episode page in episodeCache, picks play paths by the preferred key held in
 * retryCount, builds the content source in defaultAdvert and rebuilds the range and episode tabs;
 * choosing an episode tab fetches fresh paths through loadVideoPath. Progress moves through
 * lastSeekSeconds and lastUpdateTime, is restored by onSeekChanged, seekToSavedProgress and
 * restorePlayProgress, and is saved locally and uploaded on a 10 s timer that progress updates
 * start. Lelink callbacks write cast state into fields and post numbered messages to handler for
 * the player view, and the static helpers let the anonymous listeners reach fields and methods.
 */
package com.soldeza.ag.videoplay.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import cn.jzvd.JZDataSource;
import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;
import com.adsdk.xad.ad.custom.CustomAd;
import com.adsdk.xad.ad.custom.CustomAdLoadListener;
import com.adsdk.xad.ad.listener.AdError;
import com.adsdk.xad.model.CustomAdData;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.garbenor.rwxchina.basiclib.entity.LoginEntity;
import com.garbenor.rwxchina.basiclib.view.DividerRecyclerItemDecoration;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkPlayer;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.jaeger.library.StatusBarUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.soldeza.ag.MainActivity;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.activity.FeedbackActivity;
import com.soldeza.ag.aboutme.activity.RechargeVipActivity;
import com.soldeza.ag.advert.AdvertBean;
import com.soldeza.ag.advert.AdvertEntity;
import com.soldeza.ag.advert.AdvertJumpUtils;
import com.soldeza.ag.advert.AdvertOperation;
import com.soldeza.ag.app.AGApplication;
import com.soldeza.ag.app.AnalyticsTracker;
import com.soldeza.ag.mediaplayer.JZMediaIjk;
import com.soldeza.ag.share.entity.SharePopupEntity;
import com.soldeza.ag.special.entity.SpecialDetailsEntity;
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
import com.soldeza.ag.videoplay.entity.VideoPathEntity;
import com.soldeza.ag.view.AGVideo;
import com.soldeza.ag.view.DrawableCenterTextView;
import io.reactivex.disposables.Disposable;
import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import jaygoo.library.m3u8downloader.M3U8DownloaderConfig;
import jaygoo.library.m3u8downloader.utils.MD5Utils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import unnamed.ActionSheetBuilder;
import unnamed.AdPreferences;
import unnamed.ApiManager;
import unnamed.ApiPreferences;
import unnamed.ApiUrls;
import unnamed.AppInfoUtils;
import unnamed.BasePopup;
import unnamed.CacheFileUtils;
import unnamed.CachePopup;
import unnamed.CacheStore;
import unnamed.CastController;
import unnamed.CommentListener;
import unnamed.CommentPopup;
import unnamed.ConnectHintPopup;
import unnamed.DevicePopup;
import unnamed.DialogBuilder;
import unnamed.DisplayUtils;
import unnamed.DrawableUtils;
import unnamed.EpisodePopup;
import unnamed.EpisodeSelectDialog;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.ImageLoader2;
import unnamed.KeyboardUtils;
import unnamed.LogUtils;
import unnamed.LoginHelper;
import unnamed.LoginPromptDialog;
import unnamed.NetworkInfoUtils;
import unnamed.NetworkPrefs;
import unnamed.PlayHistoryManager;
import unnamed.PlayerEventListener;
import unnamed.SeasonPopup;
import unnamed.SharePopup;
import unnamed.SynopsisPopup;
import unnamed.TaggedLogger;
import unnamed.TimeUtils;
import unnamed.UserPrefs;
import unnamed.VideoQualityPopup;
import unnamed.ViewAnimations;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import java.util.LinkedHashMap;
import com.soldeza.ag.videoplay.entity.PlayCheckEntity;
import com.soldeza.ag.videoplay.entity.PrivilegeEntity;
import unnamed.NetworkUtils;

/**
 * Player screen that also serves as callback target for the video view, player events, comments,
 * episode selection and network changes. The static methods below read or write its fields and
 * call its methods on behalf of other classes. Several of their names do not match what they
 * touch, so go by each body.
 *
 * Plays a video with its episodes, play sources, comments and ads, and casts it to Lelink devices.
 * The activity is itself the listener for the player, the episode, comment and share popups, and
 * network changes.
 *
 * Player screen. The AD05, AD07 and AD08 slots all come from the same advert list request, and
 * each outcome is stored with an on or off flag.
 *
 *  视频播放页面
 *
 * Video playback screen. It loads play paths and comments, casts to Lelink devices and reacts to
 * login and network changes.
 *
 * Player screen: it receives player, orientation-sensor, comment, episode-selection and
 * network-state callbacks and drives playback, progress saving, adverts and casting.
 */
public class PlayerActivity extends BaseActivity implements AGVideo.VideoPlayerListener, PlayerEventListener.Listener, CommentListener.Callback, EpisodeSelectDialog.OnEpisodeSelectListener, NetworkStatusUtils.NetworkStateListener {
    /**
     * Static, so it outlives this instance. setCastCallback installs it, and the Lelink connect,
     * disconnect, player, browse, browse-timeout and privilege paths notify it only when it is
     * non-null.
     */
    public static BrowseListener browseListener;
    /**
     * True when showPauseAdvert() found no cached AD08 entry, or parsing it threw
     * NumberFormatException. loadAd08 reads it through isInFullscreen and then shows the freshly
     * fetched card advert at once.
     */
    public boolean advertUnavailable;
    public TextView commentBottomView;
    public AGVideo videoPlayer;
    /**
     * Subscription of the 10 s progress-saving interval from startPollingTimer. While it is
     * non-null no second interval starts. releaseSubscription disposes and clears it in onPause
     * and onDestroy, and the next onProgressUpdate starts a new one.
     */
    public Disposable castHelper;
    /**
     * Source handed to the player by restorePlayProgress and setupVideo. It is usually
     * defaultAdvert (the content), or fallbackPlayer while an AD06 video pre-roll runs. applySpeed
     * writes into its objects and the analytics calls read its title, so several paths skip work
     * while it is null.
     */
    public JZDataSource currentDataSource;
    public TextView commentCountText2;
    /**
     * Content source that setDefaultAdvert rebuilds from the chosen play URL and the episode
     * title. It plays only after a caller copies it into currentDataSource, which each play path
     * does before restorePlayProgress or setupVideo.
     */
    public JZDataSource defaultAdvert;
    /**
     * Set by onNewIntent so that the next onResume skips its resume-or-start step once; onResume
     * then clears it.
     */
    public boolean isNewIntent;
    public List<UrgeMoreBean> urgeMoreList;
    public ImageView coverImage;
    /**
     * Media duration taken from the player when the cast device reports onStart. Handler message 1
     * formats it as the total beside the cast position.
     */
    public long lastActionTime;
    public CustomAd customAd;
    /**
     * seekToSavedProgress falls back to this value while lastUpdateTime is 0, so it only decides
     * the start point until a real resume point has been computed.
     */
    public long accumulatedTime;
    public RecyclerView commentRecycler;
    /**
     * Device from the last onConnect. Handler message 3 shows its name when the connection was not
     * an automatic reconnect.
     */
    public LelinkServiceInfo connectedDevice;
    public SmartRefreshLayout refreshLayout;
    public Gson gson;
    public AudioManager audioManager;
    public CustomAdData customAdData;
    /**
     * Speed popup, built on the first onSpeedClick with this activity as its callback, so choices
     * arrive in onSpeedChanged. stopPlayers releases it.
     */
    public CommentListener presenter;
    /**
     * Offline-cache and episode-list popup. Each full parsePlayData builds a new one.
     * downLoadChange, the video_more click and showCacheDrawer reuse it in 'more' or 'cache' mode,
     * and onDestroy releases and clears it.
     */
    public CachePopup cacheProxy;
    /**
     * Episode picker. Its choice comes back through onEpisodeSelected, which selects the episode
     * tab at the same position and so triggers the normal tab load.
     */
    public EpisodeSelectDialog episodeAdapter;
    public DevicePopup devicePopup;
    public CommentPopup commentPopup;
    public String permId;
    public NestedScrollView nestedScrollView;
    /**
     * Read only in handler message 4. Its state is reset on every disconnect, and while it is
     * showing the setdisconnect hint is skipped.
     */
    public CastController castController;
    public String linkURL;
    /**
     * AD06 cache entry parsed by loadThirdAd. Its first item becomes adBean in prepareAdvert, and
     * it is the audience check that loadVideoPath uses before keeping a pre-roll.
     */
    public AdvertEntity advert;
    public LoginPromptDialog loginDialog;
    /**
     * Action sheet opened from a comment's more button; cancelPendingTasks dismisses it.
     */
    public ActionSheetBuilder adapterHelper;
    /**
     * 10 s device-search watchdog from startBrowseCountdown. It is cancelled early as soon as
     * devices holds an entry.
     */
    public CountDownTimer browseTimer;
    public String videoId;
    public List<LelinkServiceInfo> devices;
    public TextView commentSendButton;
    /**
     * Cast position in seconds from onPositionUpdate. onLoading clears it, and a positive value is
     * where screenVideoStart resumes the device.
     */
    public long lastPosition;
    public EditText commentEdit;
    /**
     * 15 s watchdog from resetState while the app reconnects to the stored device. Its tick
     * cancels it once a device is connected.
     */
    public CountDownTimer countdownTimer;
    public LinearLayout openVipLayout;
    public ImageView vipTopBackButton;
    // 剧集列表
    public List<EpisodeEntity> episodes;
    public TextView openVipText;
    public TextView fullOpenVipText;
    /**
     * First and last episode number of the selected 50-episode range tab, e.g. (51, 100).
     * setupQuarterTabs seeds it with the first range, the range tab listener replaces it, and
     * setupEpisodeTabs derives the page to show from its first value.
     */
    public Pair<Integer, Integer> playbackPair;
    public ImageView vipFullTopBackButton;
    /**
     * Video set of the last play-info answer: title, totals, score, trailer and like state.
     * updateVideoInfo, setupEpisodeTabs and the like answer expect it to be set.
     */
    public QuarterEntity quarterEntity;
    public LinearLayout fullOpenVipLayout;
    /**
     * Episode being played. Its play paths decide the URLs and its vTime seeds the resume point.
     * The cast position callback writes vTime back into it.
     */
    public EpisodeEntity currentEpisode;
    public TextView videoNameText;
    public TextView noticeText;
    /**
     * Path picked in the quality popup. Its key, URLs and titles are copied into the fields that
     * the play and cast code read.
     */
    public PlayPathEntity currentPlayPath;
    public TextView videoInfoText;
    /**
     * Id of the comment being replied to. sendComment logs it, while contentId is the id it sends.
     */
    public String currentSourceId;
    /**
     * Play paths of the current episode, each with a clarity key. parsePlayData and loadVideoPath
     * replace it, the quality popup lists it, and showBlueTip searches it for the stored clarity
     * key.
     */
    public List<PlayPathEntity> playPaths;
    public TextView episodeText;
    /**
     * Holds the replied comment's author uid, which sendComment sends as toUid. onSeekChanged also
     * needs it to be non-empty before it shows the clarity tip.
     */
    public String currentPlayUrl;
    public TextView openPrivilegeButton;
    /**
     * Id of the comment being replied to, sent as commentId by sendComment.
     */
    public String contentId;
    public AppCompatTextView synopsisText;
    public int selectedIndex;
    public AppCompatTextView feedbackText;
    /**
     * Resume point in ms. onSeekChanged computes it and the cast position callback overwrites it.
     * restorePlayProgress zeroes it while currentState is 0. seekToSavedProgress, screenVideoStart
     * and updateCastProgress read it.
     */
    public long lastUpdateTime;
    public NetworkStatusUtils.NetworkChangedReceiver networkReceiver;
    public AppCompatTextView bingeWatchingText;
    public AppCompatTextView cacheText;
    public AppCompatTextView shareText;
    public AppCompatTextView seasonText;
    public DialogBuilder dialogA;
    /**
     * Title of the play path in use, copied from the path whose key matched retryCount.
     */
    public String curPathTitle;
    public AppCompatTextView moreText;
    public DialogBuilder dialogB;
    /**
     * Key of the play path in use. applyVideoInfo and the feedback screen pass it on as
     * clarityKey, and onSeekChanged shows the clarity tip for it.
     */
    public int pageIndex;
    /**
     * One tab per episode number in the selected range, rebuilt by setupEpisodeTabs. Its selection
     * drives episode switching.
     */
    public TabLayout episodeTabs;
    /**
     * One tab per 50 episodes, rebuilt by setupQuarterTabs. Each tab's custom view carries its
     * (first, last) pair as its tag.
     */
    public TabLayout fiftyEpisodesTab;
    public boolean firstPlay2;
    public boolean isDrawerOpen;
    /**
     * Quality popup, built once in onQualityClick. parsePlayData and loadVideoPath push new play
     * paths into it when it exists.
     */
    public VideoQualityPopup pathAdapter;
    /**
     * AD08 entity from the latest fetch. parsePlayData shows it as the card advert during
     * auto-start while advertShown is on.
     */
    public AdvertEntity pendingAdvert;
    /**
     * AD05 switch from AdPreferences. Besides the banner, it gates parsePlayData's auto-start
     * branch. Through isLiveStarted it also decides whether loadPlayInfo and loadVideoPath go on
     * to the AD06 pre-roll path.
     */
    public boolean advertEnabled;
    /**
     * AD07 switch. loadAdvert needs it to show the cached pause advert, and loadThirdAd needs it
     * before it runs any AD06 pre-roll.
     */
    public boolean adAllowed;
    public RelativeLayout contentLayout;
    /**
     * AD06 switch, passed on to the player view by initVideoPlayer.
     */
    public boolean hasAd;
    /**
     * True between onPause and onResume. Meanwhile onProgressUpdate does not start the polling
     * timer.
     */
    public boolean isPaused;
    /**
     * AD08 switch. showPauseAdvert() and parsePlayData's auto-start apply the card advert only
     * while it is on.
     */
    public boolean advertShown;
    /**
     * Set by loadAdvert: false when a cached AD07 entry was handled, true when there was none.
     * loadAd07 reads it through isSeeking and then attaches the fetched advert straight away.
     */
    public boolean isFullScreen;
    public boolean adPlaying;
    /**
     * Position in seconds. onProgressUpdate and the cast position callback feed it, and
     * restorePlayProgress sets it from the resume point. savePlayProgress stores and uploads it,
     * and a value of 0 or less means there is nothing to save.
     */
    public long lastSeekSeconds = 0L;
    /**
     * Next comment page to request. Page 1 replaces the list in parseCommentList; any higher page
     * appends to it.
     */
    public int commentPage = 1;
    /**
     * Set by the comment_reply click together with contentId and currentPlayUrl. Both send paths
     * clear it once the server answers.
     */
    public boolean isLocked = false;
    public boolean autoPlay2 = true;
    /**
     * True until the first episode-tab selection, which only clears it instead of calling
     * loadVideoPath. setupEpisodeTabs clears it in advance when the current episode number is 0,
     * so that selection does load.
     */
    public boolean autoPlay3 = true;
    /**
     * Tab position of the last episode that was left while it was available (isHave 1).
     * onTabSelected uses it to restore that tab's look. It is -1 until set.
     */
    public int lastEpisodeIndex = -1;
    public int defaultSourceIndex = 4;
    /**
     * loadVideoPath returns at once unless this is true.
     */
    public boolean firstPlay = true;
    /**
     * Tells requestPrivilege's answer which flow asked: 1 after the cast button (onScreenChanged),
     * 2 after the cache button. getSeekCount reads it back.
     */
    public int cacheMode = 0;
    public boolean formalPlayPending = false;
    /**
     * Lets restorePlayProgress report the previous source's duration on each switch after the
     * first.
     */
    public boolean hasPlayed = false;
    /**
     * Read by onLockChanged to pin landscape or reverse landscape while the screen is locked. The
     * fullscreen methods set autoRotate, which is a separate field.
     */
    public boolean isAutoRotate = true;
    /**
     * Set by a quality switch and cleared by onStateChanged. restorePlayProgress passes it to
     * setSkipCastAutoStart. parsePlayData's auto-start plays defaultAdvert directly only while it
     * is false or a cast device is connected.
     */
    public boolean isCommentOpen = false;
    /**
     * True when onStop dismissed a showing device popup; onResume then shows the popup again and
     * clears the flag.
     */
    public boolean isLoadingAd = false;
    /**
     * Written by requestPrivilege's cast path: true when a stored device is being reconnected,
     * false when a new search starts.
     */
    public boolean hasLoadedComments = false;
    public int count = 0;
    /**
     * Title extra from the launch bundle, or '' when it is missing.
     */
    public String lastPlayUrl = "";
    /**
     * Score extra, or '0.0' when it is missing. initViews() colors it in front of the play count.
     */
    public String rating = "0.0";
    /**
     * Play-count extra, or '0' when it is missing. It is formatted into the play-number string.
     */
    public String defaultRate = "0";
    /**
     * Preferred play-path key. initViews(View, Bundle) loads it from UserPrefs.getClarityKey(),
     * and the quality popup and loadVideoPath rewrite it. parsePlayData caps it for non-VIP users,
     * and every path resolver picks the path whose key equals it. The initial 3 applies only
     * before that load.
     */
    public int retryCount = 3;
    /**
     * URL of the stream in use, chosen from the play paths by retryCount. submitComment sends it
     * as vpath, applyVideoInfo and the feedback screen pass it on, and loadVideoPath builds the
     * content source from it.
     */
    public String curTitleText = "";
    /**
     * URL for cast devices, chosen like curTitleText but from the paths' screen_path.
     * screenVideoStart returns without casting while it is empty.
     */
    public String screenPath = "";
    /**
     * Global advert switch, read from AdPreferences by loadPlayerSettings. checkNetworkAndLoad
     * reads AdPreferences directly instead.
     */
    public boolean isAdEnabled = true;
    /**
     * Lets onSeekChanged merge the local history record only the first time it runs in this
     * activity.
     */
    private boolean localProgressUsed = false;
    /**
     * Speed last chosen in the speed popup. onSeekChanged re-applies it silently whenever the
     * current source has a URL, so a new episode keeps the speed.
     */
    public float playbackSpeed = 1.0F;
    public int displayMode = 1;
    /**
     * Key of the first play path, or -1 when loadVideoPath receives none. resolvePlayState blocks
     * a non-VIP user when it is 4 and no path matched retryCount.
     */
    public int lastErrorCode = -1;
    public boolean allowAutoPlay = true;

    /**
     * Opens the cache drawer. requestPrivilege calls it after a successful answer when cacheMode
     * is 2.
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
     * Writes videoId. Tab selection, the recommendation list and comment replies switch the video
     * through it.
     */
    public static String setVideoTitle2(PlayerActivity activity, String videoId) {
        activity.videoId = videoId;
        return activity.videoId;
    }

    public static JZDataSource getCurrentDataSource(PlayerActivity activity) {
        return activity.currentDataSource;
    }

    /**
     * loadAd07 calls this to decide whether the fetched AD07 item is shown at once. It is true
     * when loadAdvert found no cached AD07 to show.
     */
    public static boolean isSeeking(PlayerActivity activity) {
        return activity.isFullScreen;
    }

    @SensorsDataInstrumented
    private void onOpenMainClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("showTypte", 3);
        navigateWithBundle(MainActivity.class, bundle);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Writes firstPlay2; the recommendation click sets it before it switches titles.
     */
    public static boolean setInitialized(PlayerActivity activity, boolean firstPlay2) {
        activity.firstPlay2 = firstPlay2;
        return activity.firstPlay2;
    }

    public static JZDataSource setCurrentDataSource(PlayerActivity activity, JZDataSource dataSource) {
        activity.currentDataSource = dataSource;
        return activity.currentDataSource;
    }

    @SensorsDataInstrumented
    private void onShowDialogBClick(View view) {
        dialogB.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * loadPlayInfo's retry goes through here with the same page and refresh mode.
     */
    public static void callLoadPlayInfo(PlayerActivity activity, int page, boolean isRefresh) {
        activity.loadPlayInfo(page, isRefresh);
    }

    public static void callHideCommentEditor(PlayerActivity activity) {
        activity.hideCommentEditor();
    }

    /**
     * Item listener of the device popup shown by initDevicePopup. The outcome arrives later
     * through connectListener and handler messages 3 and 4.
     */
    public static void connectDevice(LelinkServiceInfo device, int retry) {
        AGApplication.getLelinkPlayer().connect(device);
    }

    /**
     * Retry target of loadComments, and the reload that follows each comment send.
     */
    public static void callLoadComments(PlayerActivity activity) {
        activity.loadComments();
    }

    public static void callSubmitComment(PlayerActivity activity) {
        activity.submitComment();
    }

    /**
     * Installs the static browseListener; null stops the notifications, since every caller checks
     * for null.
     */
    public static void setCastCallback(BrowseListener listener) {
        PlayerActivity.browseListener = listener;
    }

    /**
     * Item listener that onResume installs when it re-shows the device popup. It connects the same
     * way connectDevice does.
     */
    public static void connectDeviceWithRetry(LelinkServiceInfo device, int retry) {
        AGApplication.getLelinkPlayer().connect(device);
    }

    public static CommentPopup getCommentPopup(PlayerActivity activity) {
        return activity.commentPopup;
    }

    /**
     * Calls sendComment, which sends the typed text as a reply to a comment.
     */
    public static void callSendComment(PlayerActivity activity) {
        activity.sendComment();
    }

    /**
     * Tick of startCountdown's one-second timer. It repeats the whole initial load, which is how
     * onRetryClick retries.
     */
    private void onCountdownTick(Long tick) {
        checkNetworkAndLoad();
    }

    public static CommentPopup setCommentPopup(PlayerActivity activity, CommentPopup commentPopup) {
        activity.commentPopup = commentPopup;
        return activity.commentPopup;
    }

    public static boolean isAutoPlay(PlayerActivity activity) {
        return activity.autoPlay2;
    }

    /**
     * Returns lastActionTime, the cast duration that handler message 1 shows as the total.
     */
    public static long getElapsedTime(PlayerActivity activity) {
        return activity.lastActionTime;
    }

    public static QuarterEntity getQuarter(PlayerActivity activity) {
        return activity.quarterEntity;
    }

    /**
     * Each 10 s tick of startPollingTimer. Progress is saved only while that subscription is still
     * live, so no save follows releaseSubscription.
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

    /**
     * Writes lastActionTime; the cast onStart callback stores the player's duration here.
     */
    public static long setStartTime(PlayerActivity activity, long startTime) {
        activity.lastActionTime = startTime;
        return activity.lastActionTime;
    }

    public static List getDevices(PlayerActivity activity) {
        return activity.devices;
    }

    /**
     * Starts login and also shows loginDialog, which must already exist because it is used without
     * a null check.
     */
    @SensorsDataInstrumented
    private void onOpenVipClick(View view) {
        LoginHelper.toLogin(this);
        loginDialog.showPopupWindow();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Dismisses the login prompt if it is showing.
     */
    public static void refreshVideoState(PlayerActivity activity) {
        activity.dismissLoginDialog();
    }

    /**
     * Retry target of requestLikeStatus; the two ids are passed on in the same order.
     */
    public static void showNotice(PlayerActivity activity, String videoId, String curTitleText) {
        activity.requestLikeStatus(videoId, curTitleText);
    }

    @SensorsDataInstrumented
    private void onFullOpenVipClick(View view) {
        LoginHelper.toLogin(this);
        loginDialog.showPopupWindow();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Sends a comment vote through reportComment. The like toggle and reportComment's retry both
     * come here.
     */
    public static void showSource(PlayerActivity activity, String videoId, int quarter) {
        activity.reportComment(videoId, quarter);
    }

    public static List setDevices(PlayerActivity activity, List devices) {
        activity.devices = devices;
        return activity.devices;
    }

    @SensorsDataInstrumented
    private void onPrivilegeClick(View view) {
        LoginHelper.toLogin(this);
        loginDialog.showPopupWindow();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Writes isLocked, the reply-mode flag. The reply click sets it and both send answers clear
     * it.
     */
    public static boolean setPreparing(PlayerActivity activity, boolean isLocked) {
        activity.isLocked = isLocked;
        return activity.isLocked;
    }

    /**
     * This overload saves progress through savePlayProgress and is that method's retry target. The
     * no-argument instance startPlayback instead sets up and starts the video.
     */
    public static void startPlayback(PlayerActivity activity) {
        activity.savePlayProgress();
    }

    public static String setCurrentSourceId(PlayerActivity activity, String sourceId) {
        activity.currentSourceId = sourceId;
        return activity.currentSourceId;
    }

    public static List<PlayPathEntity> getPlayPaths(PlayerActivity activity) {
        return activity.playPaths;
    }

    /**
     * Writes currentPlayUrl; the reply click stores the comment author's uid here.
     */
    public static String setCurrentPlayUrl(PlayerActivity activity, String url) {
        activity.currentPlayUrl = url;
        return activity.currentPlayUrl;
    }

    public static List<PlayPathEntity> setPlayPaths(PlayerActivity activity, List<PlayPathEntity> playPaths) {
        activity.playPaths = playPaths;
        return activity.playPaths;
    }

    /**
     * Writes contentId, the id of the comment being replied to.
     */
    public static String setCurrentEpisodeId(PlayerActivity activity, String videoId) {
        activity.contentId = videoId;
        return activity.contentId;
    }

    /**
     * Returns the quality popup, or null before the first onQualityClick.
     */
    public static VideoQualityPopup getRequestHelper(PlayerActivity activity) {
        return activity.pathAdapter;
    }

    public static EditText getCommentInput(PlayerActivity activity) {
        return activity.commentEdit;
    }

    /**
     * Returns curTitleText, the stream URL in use.
     */
    public static String getEpisodePath(PlayerActivity activity) {
        return activity.curTitleText;
    }

    /**
     * Opens the comment editor and keyboard. The reply click calls it after filling in the reply
     * target.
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

    /**
     * Chooses the stream URL of a path answer by retryCount. loadVideoPath stores the result as
     * curTitleText.
     */
    public static String resolveEpisodePath(PlayerActivity activity, VideoPathEntity pathEntity) {
        return activity.resolvePlayPath(pathEntity);
    }

    public static ActionSheetBuilder setCastManager(PlayerActivity activity, ActionSheetBuilder adapterHelper) {
        activity.adapterHelper = adapterHelper;
        return activity.adapterHelper;
    }

    /**
     * Writes screenPath, the URL sent to cast devices.
     */
    public static String setSourceUrl(PlayerActivity activity, String screenPath) {
        activity.screenPath = screenPath;
        return activity.screenPath;
    }

    public static LelinkServiceInfo getConnectedDevice(PlayerActivity activity) {
        return activity.connectedDevice;
    }

    /**
     * Chooses the cast URL of a path answer by retryCount. The result is empty when the answer has
     * no play paths.
     */
    public static String resolveScreenPath(PlayerActivity activity, VideoPathEntity pathEntity) {
        return activity.getScreenPath(pathEntity);
    }

    /**
     * Posts the comment id to DELETE_COMMENT through deleteComment. The comment action sheet and
     * deleteComment's retry use it.
     */
    public static void setupPlayer(PlayerActivity activity, String videoId) {
        activity.deleteComment(videoId);
    }

    /**
     * Writes lastErrorCode, the key of the first path, which resolvePlayState checks.
     */
    public static int setLastErrorCode(PlayerActivity activity, int errorCode) {
        activity.lastErrorCode = errorCode;
        return activity.lastErrorCode;
    }

    public static LelinkServiceInfo setConnectedDevice(PlayerActivity activity, LelinkServiceInfo connectedDevice) {
        activity.connectedDevice = connectedDevice;
        return activity.connectedDevice;
    }

    /**
     * Runs updateUrgeMore, which changes the urge-more button only when the given URL is empty.
     */
    public static void loadSource(PlayerActivity activity, String str) {
        activity.updateUrgeMore(str);
    }

    /**
     * Writes commentPage, which starts at 1.
     */
    public static int setCommentPage(PlayerActivity activity, int commentPage) {
        activity.commentPage = commentPage;
        return activity.commentPage;
    }

    public static TextView getCommentBottomView(PlayerActivity activity) {
        return activity.commentBottomView;
    }

    /**
     * Post-increment: returns the old value, then advances. With commentPage 1 the caller gets 1
     * and the field becomes 2.
     */
    public static int nextCommentPage(PlayerActivity activity) {
        return activity.commentPage++;
    }

    public static AdvertEntity getAdvert(PlayerActivity activity) {
        return activity.advert;
    }

    /**
     * Writes playbackPair from a range tab's tag; setupEpisodeTabs reads it next.
     */
    public static Pair setResolutionPair(PlayerActivity activity, Pair playbackPair) {
        activity.playbackPair = playbackPair;
        return activity.playbackPair;
    }

    public static boolean isAdPlaying(PlayerActivity activity) {
        return activity.adPlaying;
    }

    /**
     * Rebuilds the episode tabs for playbackPair; the range tab listener calls it.
     */
    public static void setupEpisodeTabsAccessor(PlayerActivity activity) {
        activity.setupEpisodeTabs();
    }

    public static boolean checkAdEnabled(PlayerActivity activity) {
        return activity.isAdEnabled;
    }

    /**
     * Returns lastEpisodeIndex, the tab to restore when a selection is refused.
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

    /**
     * Runs setupSources so that the content URL plays after the loaded pre-roll.
     */
    public static void applySource(PlayerActivity activity, String url, String videoId) {
        activity.setupSources(url, videoId);
    }

    public static DevicePopup getDevicePopup(PlayerActivity activity) {
        return activity.devicePopup;
    }

    public static TabLayout getEpisodesTab(PlayerActivity activity) {
        return activity.episodeTabs;
    }

    /**
     * Rebuilds defaultAdvert from a URL and a title without making it current. Callers copy it
     * into currentDataSource next.
     */
    public static void setMetaInfo(PlayerActivity activity, String videoId, String curTitleText) {
        activity.setDefaultAdvert(videoId, curTitleText);
    }

    /**
     * Runs restorePlayProgress, which hands currentDataSource to the player at the resume point,
     * so currentDataSource must be set first.
     */
    public static void resetUi(PlayerActivity activity) {
        activity.restorePlayProgress();
    }

    public static List getEpisodes(PlayerActivity activity) {
        return activity.episodes;
    }

    /**
     * Returns defaultAdvert, the content source.
     */
    public static JZDataSource getSourceAdapter(PlayerActivity activity) {
        return activity.defaultAdvert;
    }

    /**
     * Puts an AD07 item on the player as its pause advert.
     */
    public static void attachAd(PlayerActivity activity, AdvertEntity.ListBean ad) {
        activity.showPauseAdvert(ad);
    }

    /**
     * Restyles a tab as selected or not without changing TabLayout's own selection.
     */
    public static void selectTab(PlayerActivity activity, TabLayout.Tab tab, boolean isSelected) {
        activity.updateTabState(tab, isSelected);
    }

    /**
     * Retry target of loadAd07.
     */
    public static void loadDetail(PlayerActivity activity) {
        activity.loadAd07();
    }

    /**
     * Runs showErrorState, which shows the comment header row and hides the write hint.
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

    /**
     * Writes retryCount, the preferred play-path key.
     */
    public static int setRetryCount(PlayerActivity activity, int retryCount) {
        activity.retryCount = retryCount;
        return activity.retryCount;
    }

    public static AdvertEntity setPendingAdvert(PlayerActivity activity, AdvertEntity pendingAdvert) {
        activity.pendingAdvert = pendingAdvert;
        return activity.pendingAdvert;
    }

    /**
     * Returns cacheProxy; tab selection and quality switches update it.
     */
    public static CachePopup getDataPresenter(PlayerActivity activity) {
        return activity.cacheProxy;
    }

    public static String setPageSource(PlayerActivity activity, String curPathTitle) {
        activity.curPathTitle = curPathTitle;
        return activity.curPathTitle;
    }

    /**
     * Returns advertUnavailable. When it is true, loadAd08 shows the fetched card advert at once.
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

    /**
     * Puts an AD08 entity on the player as its card advert.
     */
    public static void showAdvert(PlayerActivity activity, AdvertEntity advert) {
        activity.applyCardAdvert(advert);
    }

    /**
     * Returns the episode picker dialog, which may be null.
     */
    public static EpisodeSelectDialog getPlayerPresenter(PlayerActivity activity) {
        return activity.episodeAdapter;
    }

    /**
     * Returns commentRecycler. The scroll listener uses it to tell whether the comments are on
     * screen.
     */
    public static RecyclerView getEpisodeRecycler(PlayerActivity activity) {
        return activity.commentRecycler;
    }

    /**
     * Retry target of loadAd08.
     */
    public static void initLayout(PlayerActivity activity) {
        activity.loadAd08();
    }

    public static EpisodePopup setSelectionAdapter(PlayerActivity activity, EpisodePopup selectionAdapter) {
        activity.selectionAdapter = selectionAdapter;
        return activity.selectionAdapter;
    }

    /**
     * Returns cacheMode: 1 for the cast flow, 2 for the cache flow.
     */
    public static int getSeekCount(PlayerActivity activity) {
        return activity.cacheMode;
    }

    public static LoginPromptDialog getPlayerController2(PlayerActivity activity) {
        return activity.loginDialog;
    }

    /**
     * Returns autoPlay3. onTabSelected skips loading paths while it is true.
     */
    public static boolean isSeekable(PlayerActivity activity) {
        return activity.autoPlay3;
    }

    /**
     * Hides the status bar and the system UI.
     */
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

    /**
     * Requests fresh play paths for the current videoId. The argument becomes the title of the new
     * source.
     */
    public static void loadVideo(PlayerActivity activity, String videoId) {
        activity.loadVideoPath(videoId);
    }

    /**
     * Shows the device popup; requestPrivilege uses it in fullscreen to list devices.
     */
    public static void hideAdvert(PlayerActivity activity) {
        activity.initDevicePopup();
    }

    /**
     * Shows the comment header and write row and hides the bottom write view.
     */
    public static void restartCountdown(PlayerActivity activity) {
        activity.showCommentBar();
    }

    /**
     * Updates the player's next-episode button for the given tab position.
     */
    public static void setBitrate(PlayerActivity activity, int index) {
        activity.updateNextButton(index);
    }

    /**
     * Retry target of loadAd05.
     */
    public static void restartPlayback(PlayerActivity activity) {
        activity.loadAd05();
    }

    public static boolean setResumeFlag(PlayerActivity activity, boolean isCommentOpen) {
        activity.isCommentOpen = isCommentOpen;
        return activity.isCommentOpen;
    }

    /**
     * Applies a play-info answer. The third argument is the isRefresh flag of the request.
     */
    public static void applyPlayerSettings(PlayerActivity activity, String progress, int quality, boolean autoPlay) {
        activity.parsePlayData(progress, quality, autoPlay);
    }

    /**
     * Retry target of requestPrivilege, with the same screen value.
     */
    public static void setEpisodeFlag(PlayerActivity activity, int pageIndex) {
        activity.requestPrivilege(pageIndex);
    }

    public static long setCurrentPosition(PlayerActivity activity, long lastPosition) {
        activity.lastPosition = lastPosition;
        return activity.lastPosition;
    }

    /**
     * True means resolvePlayState blocked playback and showed the VIP layout, so loadPlayInfo
     * stops handling the answer.
     */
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
     * Returns advertEnabled, the AD05 switch.
     */
    public static boolean isLiveStarted(PlayerActivity activity) {
        return activity.advertEnabled;
    }

    public static CountDownTimer getSecondTimer(PlayerActivity activity) {
        return activity.countdownTimer;
    }

    /**
     * Adds to accumulatedTime: a value of 60000 with durationMs 5000 becomes 65000.
     */
    public static long addAccumulatedTime(PlayerActivity activity, long durationMs) {
        activity.accumulatedTime = activity.accumulatedTime + durationMs;
        return activity.accumulatedTime;
    }

    /**
     * loadPlayInfo's follow-up after a refresh. loadThirdAd resets the player and then runs the
     * AD06 pre-roll or starts the content.
     */
    public static void stopPlayback(PlayerActivity activity) {
        activity.loadThirdAd();
    }

    /**
     * Returns coverImage, the view that shows the AD05 banner.
     */
    public static ImageView getAdImageView(PlayerActivity activity) {
        return activity.coverImage;
    }

    /**
     * Writes lastSeekSeconds; the cast position callback passes seconds.
     */
    public static long setLastReportedPosition(PlayerActivity activity, long seconds) {
        activity.lastSeekSeconds = seconds;
        return activity.lastSeekSeconds;
    }

    public static SmartRefreshLayout getRefreshLayout(PlayerActivity activity) {
        return activity.refreshLayout;
    }

    public static CustomAdData getAdData(PlayerActivity activity) {
        return activity.customAdData;
    }

    /**
     * Writes lastUpdateTime; the cast position callback passes milliseconds.
     */
    public static long setLastUpdateTime(PlayerActivity activity, long lastUpdateTime) {
        activity.lastUpdateTime = lastUpdateTime;
        return activity.lastUpdateTime;
    }

    public static void callParseCommentList(PlayerActivity activity, String result) {
        activity.parseCommentList(result);
    }

    public static CustomAdData setAdData(PlayerActivity activity, CustomAdData customAdData) {
        activity.customAdData = customAdData;
        return activity.customAdData;
    }

    // 一秒后在主线程回调一次
    public void startCountdown() {
        // The last observeOn wins, so onCountdownTick runs on the main thread. Timer errors go to
        // ignoreError and are dropped.
        Observable
                .timer(1L, TimeUnit.SECONDS)
                .take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCountdownTick, PlayerActivity::ignoreError);
    }

    /**
     * Binds the info area, VIP layouts, tabs and comment editor views, and writes the first rating
     * line from the launch extras. initVideoPlayer calls it before it looks up the player view.
     */
    public final void initViews() {
        openVipLayout = (LinearLayout) findViewById(com.soldeza.ag.R.id.ly_open_vip);
        fullOpenVipLayout = (LinearLayout) findViewById(com.soldeza.ag.R.id.ly_full_open_vip);
        vipTopBackButton = (ImageView) findViewById(com.soldeza.ag.R.id.tv_vip_top_back);
        openVipText = (TextView) findViewById(com.soldeza.ag.R.id.tv_open_vip);
        fullOpenVipText = (TextView) findViewById(com.soldeza.ag.R.id.tv_full_open_vip);
        vipFullTopBackButton = (ImageView) findViewById(com.soldeza.ag.R.id.tv_vip_full_top_back);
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
        // 评分用主题色，播放次数用灰色
        String info = rating + getString(com.soldeza.ag.R.string.player_activity_play_number, defaultRate);
        SpannableString string = new SpannableString(info);
        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. The gray span starts one character after the
        // rating, so with rating '8.6' indices 0-2 take the theme color, index 3 keeps the default
        // color and the rest is gray.
        string.setSpan(new ForegroundColorSpan(getResources().getColor(com.soldeza.ag.R.color.ThemeColor)), 0,
                rating.length(), 33);
        string.setSpan(new ForegroundColorSpan(getResources().getColor(com.soldeza.ag.R.color.grayColor)),
                rating.length() + 1, info.length(), 33);
        videoInfoText.setText(string);
    }
    /**
     * Adapter over commentList. parseCommentList replaces its data on page 1 and appends on later
     * pages.
     */
    public VideoCommentAdapter commentAdapter;
    public List<VideoCommentEntity> commentList;
    public boolean isCommentSending;
    public AdvertEntity bannerAdvert;
    /**
     * Shows the server's total comment count, or '0'.
     */
    public TextView commentCountText;
    public int currentIndex;
    /**
     * Last parsed play-info answer. loadVideoPath reads its cVid, onSeekChanged its quality text,
     * showBlueTip its blue-light text and shareEntranceShare its share text, so these need a
     * parsed answer first.
     */
    public PlayEntity playEntity;
    /**
     * Prompt shown when the user backs out with the player's drawer open. Its button stops the
     * Lelink player and returns to the main screen.
     */
    public ConnectHintPopup connectHelper;
    public ImageView emptyCommentImage;
    public TextView emptyCommentText;
    public int episodeIndex;
    /**
     * Bound to video_choice_season, the same view as seasonText. updateVideoInfo hides it for
     * videoType 2, and the season popup is anchored to it.
     */
    public AppCompatTextView castText;
    /**
     * Bound to tv_full_open_vip, the same view as fullOpenVipText.
     */
    public TextView downloadText;
    public TextView allCommentsText;
    public RecyclerView likeRecycler;
    public AdvertEntity insertAdvert;
    /**
     * Adapter for the recommendation list; an item click switches to that title.
     */
    public VideoLikeAdapter likeAdapter;
    public boolean isLikeLoaded;
    public boolean isFirstResume = true;
    /**
     * Episode lists keyed by video-set title, then by page. setupEpisodeTabs expects page n to
     * hold episodes 50(n-1)+1 to 50n. parsePlayData fills the map, and setupEpisodeTabs reads it
     * to switch ranges without a request.
     */
    public Map<String, SparseArray<List<EpisodeEntity>>> episodeCache = new HashMap<>();
    public boolean isNetworkAvailable = true;
    /**
     * While true, handler message 3 shows the stored device with the connecting text instead of
     * the connected name, and message 4 skips setdisconnect.
     */
    public boolean isAutoReconnect = false;
    // Updates the player for cast events posted by the Lelink callbacks
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // what values: 0 play/pause icon (obj Boolean), 1 position (obj ms), 2 completion, 3
            // connected, 4 disconnected (obj code), 5 reconnect to the stored device, 6
            // interrupted, 7 loading, 8 select a tab (obj Tab).
            switch (message.what) {
                case 0:
                    {
                        // TRUE comes from the cast onStart and FALSE from onPause. The device name
                        // is read back from the JSON that onConnect stored, so a connection must
                        // have been stored first.
                        boolean booleanValue = (Boolean) message.obj;
                        PlayerActivity.getPlayerView(PlayerActivity.this).setStartButtonIcon(booleanValue);
                        if (PlayerActivity.getDevicePopup(PlayerActivity.this) != null) {
                            PlayerActivity.getDevicePopup(PlayerActivity.this).updateState();
                        }
                        LelinkServiceInfo info = PlayerActivity.this.gson.fromJson(CacheStore.getLastDevice(), LelinkServiceInfo.class);
                        PlayerActivity.getPlayerView(PlayerActivity.this)
                                .showScreenHint(PlayerActivity.this.getString(com.soldeza.ag.R.string.player_activity_casting),
                                info.getName());
                        break;
                    }
                case 1:
                    {
                        // obj is the cast position in ms from onPositionUpdate. It is passed both
                        // as the int progress and as the long position, and the total text comes
                        // from lastActionTime.
                        long longValue = (Long) message.obj;
                        PlayerActivity.getPlayerView(PlayerActivity.this)
                                .updateScreenPlayback(true, (int) longValue, longValue, TimeUtils.formatTime(longValue),
                                TimeUtils.formatTime(PlayerActivity.getElapsedTime(PlayerActivity.this)));
                        break;
                    }
                case 2:
                    PlayerActivity.getPlayerView(PlayerActivity.this)
                            .setScreenStatus(PlayerActivity.this.getString(com.soldeza.ag.R.string.player_activity_start_end));
                    break;
                case 3:
                    {
                        // Local playback pauses before the cast takes over.
                        AGVideo.goOnPlayOnPause();
                        if (PlayerActivity.getDevicePopup(PlayerActivity.this) != null) {
                            PlayerActivity.getDevicePopup(PlayerActivity.this).onDeviceConnected();
                        }
                        PlayerActivity activity = PlayerActivity.this;
                        if (!activity.isAutoReconnect) {
                            PlayerActivity.getPlayerView(activity).setonnect(PlayerActivity.getConnectedDevice(PlayerActivity.this).getName());
                        } else {
                            LelinkServiceInfo info = activity.gson.fromJson(CacheStore.getLastDevice(), LelinkServiceInfo.class);
                            PlayerActivity.getPlayerView(PlayerActivity.this)
                                    .showScreenHint(PlayerActivity.this.getString(com.soldeza.ag.R.string.player_activity_connecting),
                                    info.getName());
                        }
                        // Start casting one second after the connection is made
                        Observable.timer(1L, TimeUnit.SECONDS).subscribe(new Subscriber<Long>() {
                            @Override
                            public void onCompleted() {
                                // Observable.timer emits on RxJava's computation scheduler and no
                                // observeOn follows, so screenVideoStart runs off the main thread.
                                // Timer errors are ignored.
                                PlayerActivity.this.screenVideoStart(0);
                            }

                            @Override
                            public void onNext(Long value) {}

                            @Override
                            public void onError(Throwable error) {}
                        });
                        break;
                    }
                case 4:
                    {
                        // The cast controller is reset on every disconnect. Codes 212000 and
                        // 212010 each pick their own text; every other code uses the
                        // connection-error text.
                        int intValue = (Integer) message.obj;
                        if (PlayerActivity.getCastController(PlayerActivity.this) != null) {
                            PlayerActivity.getCastController(PlayerActivity.this).resetState();
                        }
                        if (intValue == 212000) {
                            PlayerActivity activity = PlayerActivity.this;
                            // The hint is skipped during an automatic reconnect or while the cast
                            // controller shows. setDirectConnectDefeated below always gets the
                            // text.
                            if (!activity.isAutoReconnect && (PlayerActivity.getCastController(activity) == null
                                    || !PlayerActivity.getCastController(PlayerActivity.this).isShowing())) {
                                PlayerActivity.getPlayerView(PlayerActivity.this)
                                        .setdisconnect(PlayerActivity.this.getString(com.soldeza.ag.R.string.player_activity_disconnect));
                            }
                            PlayerActivity.getPlayerView(PlayerActivity.this)
                                    .setDirectConnectDefeated(PlayerActivity.this.getString(com.soldeza.ag.R.string.player_activity_disconnect));
                            break;
                        }
                        if (intValue == 212010) {
                            PlayerActivity activity = PlayerActivity.this;
                            if (!activity.isAutoReconnect && (PlayerActivity.getCastController(activity) == null
                                    || !PlayerActivity.getCastController(PlayerActivity.this).isShowing())) {
                                PlayerActivity.getPlayerView(PlayerActivity.this)
                                        .setdisconnect(PlayerActivity.this.getString(com.soldeza.ag.R.string.player_activity_playback_failed));
                            }
                            PlayerActivity.getPlayerView(PlayerActivity.this)
                                    .setDirectConnectDefeated(PlayerActivity.this.getString(com.soldeza.ag.R.string.player_activity_playback_failed));
                            break;
                        }
                        PlayerActivity activity = PlayerActivity.this;
                        if (!activity.isAutoReconnect
                                && (PlayerActivity.getCastController(activity) == null || !PlayerActivity.getCastController(PlayerActivity.this).isShowing())) {
                            PlayerActivity.getPlayerView(PlayerActivity.this)
                                    .setdisconnect(PlayerActivity.this.getString(com.soldeza.ag.R.string.player_activity_connection_error));
                        }
                        PlayerActivity.getPlayerView(PlayerActivity.this)
                                .setDirectConnectDefeated(PlayerActivity.this.getString(com.soldeza.ag.R.string.player_activity_connection_error));
                        break;
                    }
                case 5:
                    {
                        // Reconnects to the device stored by the last onConnect; requestPrivilege
                        // posts this message when one is stored. resetState first starts the 15 s
                        // watchdog, which reports failure if nothing connects.
                        PlayerActivity.getPlayerView(PlayerActivity.this).showConnectingState();
                        PlayerActivity.callResetCastState(PlayerActivity.this);
                        LelinkServiceInfo info = PlayerActivity.this.gson.fromJson(CacheStore.getLastDevice(), LelinkServiceInfo.class);
                        AGApplication.getLelinkPlayer().connect(info);
                        break;
                    }
                case 6:
                    // Posted by the cast onError and onStop callbacks.
                    PlayerActivity.getPlayerView(PlayerActivity.this)
                            .setDirectConnectDefeated(PlayerActivity.this.getString(com.soldeza.ag.R.string.player_activity_connection_interrupted));
                    break;
                case 7:
                    {
                        LelinkServiceInfo info = PlayerActivity.this.gson.fromJson(CacheStore.getLastDevice(), LelinkServiceInfo.class);
                        PlayerActivity.getPlayerView(PlayerActivity.this)
                                .showScreenHint(PlayerActivity.this.getString(com.soldeza.ag.R.string.player_activity_video_loading),
                                info.getName());
                        break;
                    }
                case 8:
                    ((TabLayout.Tab) message.obj).select();
                    break;
                default:
                    break;
            }
        }
    };
    public String score = "0.0";
    public String sourceId = "";
    /**
     * Receives the third-party advert that updateBottomAd requests when the AD05 item's
     * other_ad_switch is 1. The first item becomes customAdData and its image fills coverImage. An
     * empty list or onNoAD hides the view.
     */
    public CustomAdLoadListener adLoadListener = new CustomAdLoadListener() {
        @Override
        public void onADLoaded(List<CustomAdData> list) {
            try {
                if (list != null && list.size() > 0) {
                    // 0 is View.VISIBLE and 8 is View.GONE. Any exception in here is swallowed,
                    // which leaves the banner as it was.
                    PlayerActivity.getAdImageView(PlayerActivity.this).setVisibility(0);
                    PlayerActivity.setAdData(PlayerActivity.this, list.get(0));
                    if (PlayerActivity.getAdData(PlayerActivity.this) != null) {
                        ImageLoader2.loadStringWithCropAndListener(PlayerActivity.this.getApplicationContext(),
                                PlayerActivity.getAdData(PlayerActivity.this).getImageUrl(),
                                PlayerActivity.getAdImageView(PlayerActivity.this), 10, com.soldeza.ag.R.mipmap.default_pic_h, PlayerActivity.this.adImageListener);
                    } else {
                        PlayerActivity.getAdImageView(PlayerActivity.this).setVisibility(8);
                    }
                } else {
                    PlayerActivity.getAdImageView(PlayerActivity.this).setVisibility(8);
                }
            } catch (Exception e) {}
        }

        @Override
        public void onNoAD(AdError error) {
            PlayerActivity.getAdImageView(PlayerActivity.this).setVisibility(8);
        }
    };
    /**
     * Glide callback for the banner image. The third-party exposure is reported only once the
     * image is ready. Returning false lets Glide set the image itself, and a failure leaves the
     * view unchanged.
     */
    public RequestListener adImageListener = new RequestListener<Drawable>() {
        @Override
        public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource source,
                boolean isFirstResource) {
            if (PlayerActivity.getAdData(PlayerActivity.this) != null) {
                PlayerActivity.getAdData(PlayerActivity.this).adExposure(PlayerActivity.this);
            }
            PlayerActivity.getAdImageView(PlayerActivity.this).setVisibility(0);
            return false;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            return false;
        }
    };
    /**
     * Stores the device, and as JSON the last device that handler messages 0, 3, 5 and 7,
     * requestPrivilege and onDestroy read back. The UI update goes through message 3.
     */
    public IConnectListener connectListener = new IConnectListener() {
        @Override
        public void onConnect(LelinkServiceInfo info, int extra) {
            PlayerActivity.setConnectedDevice(PlayerActivity.this, info);
            CacheStore.saveLastDevice(PlayerActivity.this.gson.toJson(info));
            BrowseListener listener = PlayerActivity.browseListener;
            if (listener != null) {
                listener.onConnected();
            }
            Message message = new Message();
            message.what = 3;
            PlayerActivity.this.handler.sendMessage(message);
        }

        @Override
        public void onDisconnect(LelinkServiceInfo info, int what, int extra) {
            // The three branches differ only in their log text. Each notifies browseListener, and
            // afterwards message 4 is posted with the code.
            if (what == 212000) {
                BrowseListener listener = PlayerActivity.browseListener;
                if (listener != null) {
                    listener.onDisconnected(what);
                }
                LogUtils.logMessage("\u8fde\u63a5\u65ad\u5f00\uff1a" + info.getName());
            } else if (what == 212010) {
                BrowseListener listener = PlayerActivity.browseListener;
                if (listener != null) {
                    listener.onDisconnected(what);
                }
                LogUtils.logMessage("\u8fde\u63a5\u5931\u8d25\uff1a" + info.getName());
            } else {
                BrowseListener listener = PlayerActivity.browseListener;
                if (listener != null) {
                    listener.onDisconnected(what);
                }
                LogUtils.logMessage("\u8fde\u63a5\u51fa\u9519\uff1a" + info.getName());
            }
            Message message = new Message();
            message.what = 4;
            message.obj = what;
            PlayerActivity.this.handler.sendMessage(message);
        }
    };
    public ILelinkPlayerListener playerListener = new ILelinkPlayerListener() {
        @Override
        public void onCompletion() {
            Message message = new Message();
            message.what = 2;
            PlayerActivity.this.handler.sendMessage(message);
            PlayerActivity.getPlayerView(PlayerActivity.this).onStateAutoComplete();
        }

        @Override
        public void onError(int what, int extra) {
            BrowseListener listener = PlayerActivity.browseListener;
            if (listener != null) {
                listener.onPlayError(what);
            }
            Message message = new Message();
            message.what = 6;
            PlayerActivity.this.handler.sendMessage(message);
            switch (what) {
                case 210000:
                    LogUtils.logTagged("ILelinkPlayer", "\u63a8\u9001\u521d\u59cb\u5316\u9519\u8bef");
                    break;
                case 210010:
                    LogUtils.logTagged("ILelinkPlayer", "\u63a8\u9001\u64ad\u653e\u9519\u8bef");
                    break;
                case 211000:
                    LogUtils.logTagged("ILelinkPlayer", "\u955c\u50cf\u521d\u59cb\u5316\u9519\u8bef");
                    break;
                case 211010:
                    LogUtils.logTagged("ILelinkPlayer", "\u955c\u50cf\u51c6\u5907\u9519\u8bef");
                    break;
                case 211020:
                    LogUtils.logTagged("ILelinkPlayer", "\u955c\u50cf\u7f16\u7801\u9519\u8bef");
                    break;
                default:
                    LogUtils.logTagged("ILelinkPlayer", "\u64ad\u653e\u9519\u8bef");
                    break;
            }
        }

        @Override
        public void onLoading() {
            PlayerActivity.setCurrentPosition(PlayerActivity.this, 0L);
            Message message = new Message();
            message.what = 7;
            PlayerActivity.this.handler.sendMessage(message);
        }

        @Override
        public void onPause() {
            Message message = new Message();
            message.what = 0;
            message.obj = Boolean.FALSE;
            PlayerActivity.this.handler.sendMessage(message);
        }

        @Override
        public void onPositionUpdate(long duration, long position) {
            PlayerActivity.setCurrentPosition(PlayerActivity.this, position);
            PlayerActivity.setLastReportedPosition(PlayerActivity.this, position);
            PlayerActivity.setReportedCastPosition(PlayerActivity.this, position);
            PlayerActivity activity = PlayerActivity.this;
            long positionMillis = 1000L * position;
            PlayerActivity.setLastUpdateTime(activity, positionMillis);
            PlayerActivity.callUpdateCastProgress(PlayerActivity.this);
            PlayerActivity.getCurrentEpisode(PlayerActivity.this).setvTime(position);
            Message message = new Message();
            message.what = 1;
            message.obj = positionMillis;
            PlayerActivity.this.handler.sendMessage(message);
            new StringBuilder().append("onPositionUpdate: \u603b=").append(position).append(" --- \u5f53\u524d =")
                    .append(TimeUtils.formatTime(positionMillis));
        }

        @Override
        public void onStart() {
            Message message = new Message();
            message.what = 0;
            message.obj = Boolean.TRUE;
            PlayerActivity.this.handler.sendMessage(message);
            BrowseListener listener = PlayerActivity.browseListener;
            if (listener != null) {
                listener.start();
            }
            PlayerActivity activity = PlayerActivity.this;
            PlayerActivity.setStartTime(activity, PlayerActivity.getPlayerView(activity).getDuration());
        }

        @Override
        public void onStop() {
            LogUtils.logTagged("ILelinkPlayer", "\u505c\u6b62\u64ad\u653e");
            Message message = new Message();
            message.what = 6;
            PlayerActivity.this.handler.sendMessage(message);
        }

        @Override
        public void onVolumeChanged(float volume) {
            PlayerActivity.getAudioManager(PlayerActivity.this).setStreamVolume(3, (int) volume, 4);
        }

        @Override
        public void onInfo(int what, int extra) {}

        @Override
        public void onSeekComplete(int position) {}
    };

    public static void callUpdateCastProgress(PlayerActivity activity) {
        activity.updateCastProgress();
    }

    public static void callResetCastState(PlayerActivity activity) {
        activity.resetState();
    }

    public static boolean setCommentSending(PlayerActivity activity, boolean sending) {
        activity.isCommentSending = sending;
        return sending;
    }

    public static boolean setLikeLoaded(PlayerActivity activity, boolean loaded) {
        activity.isLikeLoaded = loaded;
        return loaded;
    }

    public static List getSpecialList(PlayerActivity activity) {
        return activity.likeList;
    }

    public static AdvertEntity setBannerAdvert(PlayerActivity activity, AdvertEntity entity) {
        activity.bannerAdvert = entity;
        return entity;
    }

    public static int setCurrentIndex(PlayerActivity activity, int index) {
        activity.currentIndex = index;
        return index;
    }

    public static List setSpecialList(PlayerActivity activity, List list) {
        activity.likeList = list;
        return list;
    }

    public static boolean isFullScreen(PlayerActivity activity) {
        return activity.isFullScreen;
    }

    public static String setPlayUrl(PlayerActivity activity, String url) {
        activity.curTitleText = url;
        return url;
    }

    public static VideoLikeAdapter getLikeAdapter(PlayerActivity activity) {
        return activity.likeAdapter;
    }

    public static void callShowPlayInfo(PlayerActivity activity) {
        activity.applyVideoInfo();
    }

    @SensorsDataInstrumented
    private void onPlayerClick(View view) {
        LoginHelper.toLogin(this);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public static String getVideoId(PlayerActivity activity) {
        return activity.videoId;
    }

    public static void callLoadSpecialList(PlayerActivity activity) {
        activity.loadLikes();
    }
    public TextView infoText;
    public TextView detailText;
    public TextView extraText;
    public AdvertEntity.ListBean advertItem;
    public SeasonPopup dataLoader;
    public SynopsisPopup synopsisPopup;
    public String area;
    public int videoType;
    public CountDownTimer countDownTimer;
    public String videoTitle;
    public String videoCover;
    public long playProgress;
    public boolean autoStartPlay;
    public String albumId = "";
    public boolean firstLoad = true;
    public boolean autoRotate = true;
    public boolean clarityMatched = false;
    public boolean playAllowed = true;
    public int screenHeight = 0;
    public boolean loadSucceeded = true;
    public int playIndex = 1;

    @Override
    public void onScreenChanged(int screen) {
        // A non-empty token counts as logged in. cacheMode is set to 1 before the privilege
        // request.
        if (!TextUtils.isEmpty(UserPrefs.getToken())) {
            cacheMode = 1;
            requestPrivilege(screen);
        } else {
            if (loginDialog == null) loginDialog = new LoginPromptDialog(PlayerActivity.this);
            loginDialog.setMessage(getResources().getString(R.string.for_screen_login));
            loginDialog.setIcon(R.mipmap.alert_login_comment);
            loginDialog.setButtonText(getString(R.string.dialog_go_login));
            loginDialog.setOnClickListener(new View.OnClickListener() { @Override @SensorsDataInstrumented public void onClick(View v) {
                LoginHelper.toLogin(PlayerActivity.this);
                PlayerActivity.getLoginDialog(PlayerActivity.this).dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }});
            loginDialog.setPopupGravity(Gravity.CENTER).showPopupWindow();
        }

    }

    public final void updateNextButton(int index) {

        videoPlayer.setHasNextEpisode(index != episodes.size() - 1);
    }

    public final boolean resolvePlayState() {
        if (clarityMatched) {
            playAllowed = true;
            showContentLayout();
            PlayerEventListener.getInstance(this).register(this);
            return false;
        }
        if (UserPrefs.isVip() || lastErrorCode != 4) {
            playAllowed = true;
            showContentLayout();
            PlayerEventListener.getInstance(this).register(this);
            return false;
        }
        showIdle();
        PlayerEventListener.getInstance(this).unregister();
        playAllowed = false;
        return true;
    }

    @Override
    public void onSpeedChanged(float speed) {
        playbackSpeed = speed;
        applySpeed(speed, true);
    }

    public final void applySpeed(float speed, boolean toast) {
        Object[] arg = {speed};
        videoPlayer.mediaInterface.setSpeed(speed);
        // The speed is kept in slot 0 of the current data source's objects, as a one-element
        // array. This needs currentDataSource set; objects gets AGVideo's default one-element array
        // when unset (a source set up without changeUrl has none).
        if (currentDataSource.objects == null) {
            currentDataSource.objects = new Object[]{1};
        }
        currentDataSource.objects[0]=arg;
        if (toast) {
            showMessage(getString(R.string.player_activity_double_speed_playback, String.valueOf(speed)));
        }
        videoPlayer.updateSpeedText(speed);
    }

    @Override
    public void onNetworkDisconnected() {
        showToastAt(getString(R.string.network_disconnect), Gravity.TOP, 0, screenHeight / 2);
    }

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
                    refreshLayout.setNoMoreData(false);
                    if (videoCommentEntityList == null || videoCommentEntityList.size() <= 0){
                        emptyCommentImage.setVisibility(View.VISIBLE);
                        emptyCommentText.setVisibility(View.VISIBLE);
                        commentRecycler.setVisibility(View.GONE);
                        refreshLayout.setEnableLoadMore(false);
                    } else {
                        emptyCommentImage.setVisibility(View.GONE);
                        emptyCommentText.setVisibility(View.GONE);
                        commentRecycler.setVisibility(View.VISIBLE);
                        refreshLayout.setEnableLoadMore(true);

                    }
                    commentAdapter.setList(videoCommentEntityList);
                } else {
                    commentAdapter.addData(videoCommentEntityList);
                }
                commentAdapter.notifyDataSetChanged();
                if (commentPage == totalPage || totalPage == 0) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                TaggedLogger.logMessage(e.toString());
            }
        }else {
            commentCountText.setText("0");
            emptyCommentImage.setVisibility(View.VISIBLE);
            emptyCommentText.setVisibility(View.VISIBLE);
            commentRecycler.setVisibility(View.GONE);
            refreshLayout.setEnableLoadMore(false);
        }
    }

    @Override
    public void onNetworkChanged(NetworkStatusUtils.NetworkType networkType) {
        // Network types are compared by enum name. 5G, 4G, 3G and 2G show the same message. Unknown
        // and no-network show nothing here, and a disconnect is reported through
        // onNetworkDisconnected.
        if (networkType.name().equals("NETWORK_WIFI")){
            showToast(getString(R.string.player_activity_switched_wifi_network_playback), Gravity.TOP, 0, screenHeight / 2);
        }else if (networkType.name().equals("NETWORK_5G")||networkType.name().equals("NETWORK_4G")){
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
            data = result.replace("\"curPlayVideo\":[]", "\"curPlayVideo\":{}");

            Gson gson = new Gson();
            playEntity = gson.fromJson(data, PlayEntity.class);
            try{
                if (playEntity != null) {
                    area = playEntity.getVideoSet().getArea();

                    quarterEntity = playEntity.getVideoSet();

                    SparseArray<List<EpisodeEntity>> episodesMap = episodeCache.get(quarterEntity.getTitle());
                    if (episodesMap == null) {
                        episodesMap = new SparseArray<>();
                        episodeCache.put(quarterEntity.getTitle(), episodesMap);
                    }

                    episodesMap.put(index, playEntity.getVideoList());

                    int vipLevel = playEntity.getIsVip();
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
                                videoBean = PlayHistoryManager.getInstance().getRecord(videoId);
                            }
                            playProgress = currentEpisode.getvTime() * 1000L;
                            if (videoBean != null) {
                                long updateTime = videoBean.getVTime() * 1000L;

                                log("获取到的本地播放进度：" + updateTime);
                                playProgress = Math.max(playProgress, updateTime);
                            }
                            log("获取到的播放进度：" + playProgress);

                            //清晰度选择
                            playPaths = currentEpisode.getPlayPath();

                            if (pathAdapter != null) pathAdapter.setPlayPaths(playPaths, videoPlayer);
                            if (playPaths != null && playPaths.size() > 0) {

                                playPaths.get(0).setCheck(true);
                                videoPlayer.updateQualityText(playPaths.get(0).getShort_title());

                                curPathTitle = playPaths.get(0).getTitle();
                                pageIndex = playPaths.get(0).getKey();
                                lastErrorCode = playPaths.get(0).getKey();

                                //非VIP用户 将页面的默认值替换为支持的最大清晰度
                                if (vipLevel != 1) {
                                    if (retryCount > 3) {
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

                                        retryCount = tmpKey;
                                    }
                                }

                                for (int j = 0; j < playPaths.size(); j++) {
                                    if (playPaths.get(j).getKey() == retryCount) {

                                        playPaths.get(0).setCheck(false);
                                        videoPlayer.updateQualityText(playPaths.get(j).getShort_title());

                                        playPaths.get(j).setCheck(true);
                                        curPathTitle = playPaths.get(j).getTitle();
                                        pageIndex = playPaths.get(j).getKey();
                                        screenPath = playPaths.get(j).getScreen_path();
                                        clarityMatched = true;
                                    }
                                }
                            }

                            // Both URLs are read back from the episode here, so screenPath no
                            // longer holds the value set in the loop above.
                            curTitleText = resolvePlayPath(currentEpisode);
                            screenPath = getEpisodeScreenPath(currentEpisode);
                            String title = currentEpisode.getTitle();
                            updateUrgeMore(curTitleText);
                            setDefaultAdvert(curTitleText, title);
                            loadLikes();

                            //离线缓存所用
                            cacheProxy = new CachePopup(PlayerActivity.this, playEntity, "cache", albumId, videoId, videoType);

                            //选集
                            episodeAdapter = new EpisodeSelectDialog(this, episodes);
                            episodeAdapter.setOnEpisodeSelectListener(PlayerActivity.this);

                            List<PlayEntity.VideoSetListBean> videoSetList = playEntity.getVideoSetList();

                            if (videoSetList != null && videoSetList.size() > 1) {
                                for (int i = 0; i < videoSetList.size(); i++) {
                                    if (videoSetList.get(i).getLid().equals(albumId)) {
                                        seasonText.setText(videoSetList.get(i).getTitle());
                                    }
                                }
                                seasonText.setVisibility(View.VISIBLE);

                                dataLoader = new SeasonPopup(this, videoSetList);
                            } else {
                                seasonText.setVisibility(View.GONE);
                            }

                            if (episodes.size() > 0) {
                                cacheProxy.setCurrentPage(1);
                            }

                            if (quarterEntity != null) {
                                synopsisPopup = new SynopsisPopup(PlayerActivity.this, quarterEntity);
                            }

                            updateVideoInfo(index);

                            applyVideoInfo();


                            if (autoStartPlay) {
                                autoStartPlay = false;
                                if (resolvePlayState()) {
                                    return;
                                }

                                if(advertEnabled) {
                                    if (!isCommentOpen || AGApplication.getLelinkPlayer().getConnectLelinkServiceInfos().size() > 0) {
                                        videoPlayer.setAdvert(0);

                                        currentDataSource = defaultAdvert;

                                        seekToSavedProgress();

                                        restorePlayProgress();
                                    } else {
                                        setupSources(curTitleText, title);
                                    }

                                    if (advertShown) {
                                        if(pendingAdvert != null) {
                                           applyCardAdvert(pendingAdvert);
                                        }
                                    }
                                } else {
                                    videoPlayer.setAdvert(0);

                                    currentDataSource = defaultAdvert;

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
                        String lid = playEntity.getCurPlayVideo().getLid();
                        String vid = playEntity.getCurPlayVideo().getVid();
                        cacheProxy = new CachePopup(PlayerActivity.this, playEntity, "cache", lid, vid, videoType);
                        episodeAdapter = new EpisodeSelectDialog(this, playEntity.getVideoList());

                        updateVideoInfo(index);
                    }
                } else {
                    loadSucceeded = false;
                    videoPlayer.onStateError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                loadSucceeded = false;
                clearStatusLayout();
            }

        } else {
            loadSucceeded = false;
            videoPlayer.onStateError();
        }
    }

    public void onPlayCompleted() {
        // When playback finishes, the play info for playIndex is loaded before playback starts
        // again.
        loadPlayInfo(playIndex, true);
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
                if(code!=420003&&code!=420004){
                    PlayerActivity.this.showMessage(message);
                }
                switch (code){
                    case 2000:
                        if (!TextUtils.isEmpty(resultData)){
                            try {
                                JSONObject jsonObject = new JSONObject(resultData);
                                int isLikeVideo = jsonObject.getInt("isLikeVideo");
                                if (PlayerActivity.isLikeViewReady(PlayerActivity.this)) {
                                    Drawable drawable;
                                    if (isLikeVideo == 1) {
                                        drawable = DrawableUtils.getLikeDrawable(true);
                                        PlayerActivity.getQuarter(PlayerActivity.this).setIsLikeVideo(1);
                                        if (PlayerActivity.getCurrentDataSource(PlayerActivity.this) != null) {
                                            AnalyticsTracker.instance.trackFavoriteMovie(PlayerActivity.getCurrentDataSource(PlayerActivity.this).title, "收藏", vId);
                                        }
                                        PlayerActivity.getBingeWatchingText(PlayerActivity.this).setText(PlayerActivity.this.getString(R.string.player_activity_chased));
                                    } else {
                                        if (PlayerActivity.getCurrentDataSource(PlayerActivity.this) != null) {
                                            AnalyticsTracker.instance.trackFavoriteMovie(PlayerActivity.getCurrentDataSource(PlayerActivity.this).title, "取消收藏", vId);
                                        }
                                        drawable = DrawableUtils.getLikeDrawable(false);
                                        PlayerActivity.getQuarter(PlayerActivity.this).setIsLikeVideo(0);
                                        PlayerActivity.getBingeWatchingText(PlayerActivity.this).setText(PlayerActivity.this.getString(R.string.player_activity_chasing_drama));
                                    }
                                    PlayerActivity.getBingeWatchingText(PlayerActivity.this).setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }

            }
            @Override
            public void onRetry(HttpResponse httpResponse, String result) {
                PlayerActivity.showNotice(PlayerActivity.this, lId, vId);
            }

            @Override
            public void onFailure(HttpResponse httpResponse, String result) {

            }
        }).postJson(ApiUrls.LIKE_VIDEO, likeMap);

    }

    @Override
    public void onUrgeClicked() {
        UrgeMoreOperation.getInstance().insertAdvert(new UrgeMoreBean(videoId));
    }

    public final void enterLandscapeFullscreen() {
        payDialogEnabled = false;
        hideCommentEditor();
        showBlueTip();
        autoRotate = true;

        if (videoPlayer != null && videoPlayer.screen != 1) {
            Jzvd.FULLSCREEN_ORIENTATION = 0;
            if ((System.currentTimeMillis() - Jzvd.lastAutoFullscreenTime) > 2000L) {
                videoPlayer.gotoScreenFullscreen();
                Jzvd.lastAutoFullscreenTime = System.currentTimeMillis();
            }
        } else {
            JZUtils.setRequestedOrientation(this, 0);
        }
        cancelPendingTasks();
    }

    public final void enterReverseLandscapeFullscreen() {
        payDialogEnabled = false;
        hideCommentEditor();
        showBlueTip();
        autoRotate = false;
        if (videoPlayer != null && videoPlayer.screen != 1) {
            Jzvd.FULLSCREEN_ORIENTATION = 8;
            videoPlayer.gotoScreenFullscreen();
        } else {
            JZUtils.setRequestedOrientation(this, 8);
        }
        cancelPendingTasks();
    }

    @Override
    public void onQualityClick() {
        if (pathAdapter == null) {
            pathAdapter = new VideoQualityPopup(this, playPaths);
            //设置监听
            pathAdapter.setOnItemClickListener(new VideoQualityPopup.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    List<PlayPathEntity> data = adapter.getData();
                    // 非VIP用户选择key大于3的清晰度时跳转开通VIP
                    if (!UserPrefs.isVip() && data.get(position).getKey() > 3) {
                        Bundle bundle = new Bundle();
                        bundle.putString("mEntrance", "横屏清晰度选择");
                        PlayerActivity.this.navigateWithBundle(RechargeVipActivity.class, bundle);
                    } else {
                        PlayerActivity.setPlayPath(PlayerActivity.this, data.get(position));
                        PlayerActivity.getPlayPath(PlayerActivity.this).setCheck(true);
                        //保存清晰度对应的key值
                        UserPrefs.setClarityKey(PlayerActivity.getPlayPath(PlayerActivity.this).getKey());
                        PlayerActivity.setMetaInfo(PlayerActivity.this, PlayerActivity.getPlayPath(PlayerActivity.this).getPath(),
                                PlayerActivity.getCurrentEpisode(PlayerActivity.this).getTitle());
                        PlayerActivity.setCurrentDataSource(PlayerActivity.this, PlayerActivity.getSourceAdapter(PlayerActivity.this));
                        PlayerActivity.setResumeFlag(PlayerActivity.this, true);

                        PlayerActivity.setPageSource(PlayerActivity.this, PlayerActivity.getPlayPath(PlayerActivity.this).getTitle());
                        PlayerActivity.resetUi(PlayerActivity.this);

                        PlayerActivity.getPlayerView(PlayerActivity.this).updateQualityText(PlayerActivity.getPlayPath(PlayerActivity.this).getShort_title());
                        PlayerActivity.setRetryCount(PlayerActivity.this, PlayerActivity.getPlayPath(PlayerActivity.this).getKey());
                        //保存切换后的片源数据
                        PlayerActivity.setPlayUrl(PlayerActivity.this, PlayerActivity.getPlayPath(PlayerActivity.this).getPath());
                        PlayerActivity.setSourceUrl(PlayerActivity.this, PlayerActivity.getPlayPath(PlayerActivity.this).getScreen_path());

                        PlayerActivity.getDataPresenter(PlayerActivity.this).updateClarity(PlayerActivity.getRetryCount(PlayerActivity.this));
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            if (position != i) {
                                data.get(i).setCheck(false);
                            }
                        }
                    }
                }
            });
        }
        pathAdapter.setPopupGravity(Gravity.RIGHT)
                .setShowAnimation(createSlideAnimation(1.0f, 0.0f, 300))
                .setDismissAnimation(createSlideAnimation(0.0f, 1.0f, 300))
                .setBackgroundColor(Color.TRANSPARENT)
                .showPopupWindow();
    }

    public final void exitFullscreen() {
        payDialogEnabled = true;
        if (videoPlayer != null && videoPlayer.screen == 1) {
            stopPlayers();
            videoPlayer.gotoScreenNormal();
        }
    }

    @Override
    public void onRelatedClick() {
        // The formal video's ids replace the current ones. autoStartPlay makes the next play-data
        // parse start playback. The play info is loaded from page 1.
        if (playEntity != null) {
            videoType = playEntity.getFormalTypeCat();
            albumId = playEntity.getFormalLid();
            videoId = playEntity.getFormalVid();

            autoStartPlay = true;
            setLoading(false);
            loadPlayInfo(1, true);
            startPlayback();
        }
    }
    public TextView tv_comment_send;
    public boolean isCommentShown;
    public long startTime;
    public boolean adActive;
    public CommentPopup commentTask;
    public SharePopup quarterPresenter;
    public String selectedPathTitle;
    public int currentVidIndex;
    public String currentVid;
    public boolean episodesTabReady;
    public int currentState = 0;
    public String defaultVid = "0";
    public String vpath = "";
    public boolean commentEnabled = true;
    public int clarityKey = -1;

    @Override
    public void onBuyTipClick(String text) {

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
        if(videoPlayer.beforePlayShowing){
            return;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String current_date_str = simpleDateFormat.format(new Date());
        boolean isKeyShown =UserPrefs.getKeyShown(current_date_str+videoId+albumId+videoType);
        int max_tip_count = UserPrefs.getKeyShownState(current_date_str);
        String  blueTip = playEntity.getBlueContent();

        if (retryCount < 3 && hasFreeAndVipPath() && !isKeyShown && max_tip_count < 8 && !TextUtils.isEmpty(blueTip)) {
            videoPlayer.showBlueLightTips(blueTip);
            UserPrefs.setVisibleList(current_date_str+videoId+albumId+videoType , true);//记录节目已显示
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
        if (NetworkInfoUtils.isNetworkAvailable(getApplicationContext())
                && NetworkInfoUtils.isNetworkConnected(getApplicationContext())) {
            videoPlayer.setNoNetwork(false);
            setLoading(false);
            loadPlayInfo(1, true);
            commentPage = 1;
            loadComments();
            if(AdPreferences.getIsOpenAd()){
                loadSecondAd();
                loadAdvert();
                showPauseAdvert();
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
        if (commentPopup != null && commentPopup.isShowing()) {
            commentPopup.dismiss();
        }
        if (castController != null && castController.isShowing()) {
            castController.dismiss();
        }
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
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
        if (currentState == 0) {
            log("播放时的进度：获取到新的进度");
            lastUpdateTime = 0;
        }

        VideoBean videoBean = null;
        if (videoId != null) {
            videoBean = PlayHistoryManager.getInstance().getRecord(videoId);
        }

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
            vTime = Math.max(vTime, localTime < duration ? localTime : 0);
        }
        log("播放时的进度：" + vTime);
        // Stored in seconds: a vTime of 120000 ms is stored as 120.
        lastSeekSeconds = vTime / 1000;

        videoPlayer.setScreenPath(screenPath);
        videoPlayer.setSkipCastAutoStart(isCommentOpen);
        videoPlayer.changeUrl(currentDataSource, vTime);
        if (hasPlayed) {
            reportPlayDuration();
        }
        hasPlayed = true;
    }


    public final void stopPlayers() {
        if (presenter != null) {
            presenter.release();
        }

        if (episodeAdapter != null) {
            episodeAdapter.release();
        }


        if (pathAdapter != null) {
            pathAdapter.onDestroy();
        }
    }

    public final void startPollingTimer() {
        if (castHelper != null) {
            return;
        }

        final long INTERVAL_SEC = 10;
        castHelper = io.reactivex.Observable.interval(INTERVAL_SEC, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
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
            public void onRetry(HttpResponse response, String string) {
                showSource(PlayerActivity.this, commentId, clickText);
            }

            @Override
            public void onFailure(HttpResponse response, String string) {

            }

            @Override
            public void onResult(String errorTitle, String error, int code, String msg) {

            }
        }).postJsonLoading(ApiUrls.COMMENT_VOTE, map,false);
    }


    public final void sendComment() {
        Map<String, String> map = new HashMap<>();
        TaggedLogger.logMessage("pid:" + currentSourceId + "  uId:" + UserPrefs.getToken() + "  toUid:" + currentPlayUrl);
        map.put("commentId", contentId);
        map.put("userToken", UserPrefs.getToken());
        map.put("toUid", currentPlayUrl);
        map.put("lId", albumId);
        map.put("vId", videoId);
        map.put("content", commentEdit.getText().toString());

        new ApiManager(this, new HttpCallback() {

            @Override
            public void onFailure(HttpResponse response, String message) {
                if (PlayerActivity.getCurrentDataSource(PlayerActivity.this) != null) {
                    AnalyticsTracker.instance.trackPostComment(PlayerActivity.getCurrentDataSource(PlayerActivity.this).title, message, getVideoId(PlayerActivity.this), false);
                }
            }

            @Override
            public void onRetry(HttpResponse response, String string) {
                if (PlayerActivity.getCurrentDataSource(PlayerActivity.this) != null) {
                    AnalyticsTracker.instance.trackPostComment(PlayerActivity.getCurrentDataSource(PlayerActivity.this).title, string, getVideoId(PlayerActivity.this), false);
                }
                callSendComment(PlayerActivity.this);
            }

            @Override
            public void onResult(String errorTitle, String error, int code, String msg) {
                showMessage(msg);
                // Code 2000 is tracked as a success with the message "无". Every
                // failure code still clears the input, restores the hint and reloads comment page 1.
                if (PlayerActivity.getCurrentDataSource(PlayerActivity.this) != null) {
                    AnalyticsTracker.instance.trackPostComment(PlayerActivity.getCurrentDataSource(PlayerActivity.this).title, code == 2000 ? "无" : msg, getVideoId(PlayerActivity.this), code == 2000);
                }
                callHideCommentEditor(PlayerActivity.this);
                setPreparing(PlayerActivity.this, false);
                getCommentInput(PlayerActivity.this).setText("");
                getCommentInput(PlayerActivity.this).setHint(getString(R.string.player_activity_let_me_say_a_few_words));
                setCommentPage(PlayerActivity.this, 1);
                callLoadComments(PlayerActivity.this);
            }
        }).postJson(ApiUrls.SEND_COMMENT,map);


    }

    public final void setupEpisodeTabs() {

        int startIndex = playbackPair.first.intValue();
        int endIndex = playbackPair.second.intValue();
        int numberContent = startIndex / 50 + 1;
        //先检查是否缓存了对应电视剧的 当前页码
        episodes = episodeCache.get(quarterEntity.getTitle()).get(numberContent);
        if (episodes == null) {
            loadPlayInfo(numberContent,false);
            return;
        }

        episodeTabs.clearOnTabSelectedListeners();

        episodeTabs.removeAllTabs();
        for (int i = startIndex; i <= endIndex; i++) {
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
                getDataPresenter(PlayerActivity.this).setFlag(setValue);

                if (getPlayerPresenter(PlayerActivity.this) != null) {
                    getPlayerPresenter(PlayerActivity.this).setSelectedPosition(tab.getPosition());
                }
                String title = getCurrentEpisode(PlayerActivity.this).getTitle();
                if (!isSeekable(PlayerActivity.this)) {
                    getPlayerView(PlayerActivity.this).setFirstPlay(false);
                    loadVideo(PlayerActivity.this, title);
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
                    if (((EpisodeEntity) getEpisodes(PlayerActivity.this).get(position)).getIsHave() == 1) {
                        setSelectedIndex(PlayerActivity.this, position);
                    }
                    selectTab(PlayerActivity.this, tab, false);
                }catch (IndexOutOfBoundsException e){
                    log("下标越界:    episodes.size():"+getEpisodes(PlayerActivity.this).size()+"    tabIndex:"+position);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        int currentPosition = currentEpisode.getCurrentSet();//当前点的剧集position
        cacheProxy.setFlag(currentPosition);
        if(currentPosition == 0 || (currentPosition >= startIndex && currentPosition <= endIndex)){
            if(currentPosition == 0){
                autoPlay3 = false;
                commentEnabled = true;
            }
            log("Current:"+currentPosition);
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
            public void onRetry(HttpResponse response, String string) {
                setupPlayer(PlayerActivity.this, commentId);
            }

            @Override
            public void onResult(String errorTitle, String error, int code, String msg) {
                if (code != 420003 && code != 420004) {
                    showMessage(msg);
                }
            }

            @Override
            public void onFailure(HttpResponse response, String message) {

            }
        }).postJson(ApiUrls.DELETE_COMMENT, map);
    }

    public final void setupQuarterTabs(int quarter) {
        fiftyEpisodesTab.clearOnTabSelectedListeners();

        fiftyEpisodesTab.removeAllTabs();
        int totalCount = Integer.parseInt(quarterEntity.getTotal());
        final int RESOLUTION_COUNT_PER_GROUP = 50; //每个TAB包含50集
        int addTabCount = totalCount / RESOLUTION_COUNT_PER_GROUP + (totalCount % RESOLUTION_COUNT_PER_GROUP > 0 ? 1 : 0);
        int index = 0;
        int previousEnd = 0;
        for (int i = 0; i < addTabCount; i++) {
            index += 1;
            int startIndex = previousEnd * 50 + 1;
            int endIndex = previousEnd++ * 50 + 50;

            if (index == addTabCount) {
                endIndex = totalCount;
            }

            TabLayout.Tab newTab = fiftyEpisodesTab.newTab().setText(startIndex +"-"+ endIndex);
            fiftyEpisodesTab.addTab(newTab, false);
            newTab.setCustomView(R.layout.tab_video_fifty_episodes);

            newTab.getCustomView().setTag(new Pair(startIndex,endIndex));
            TextView tab = newTab.getCustomView().findViewById(R.id.tab_video_episodes_tv);
            tab.setText(newTab.getText());

            if(playbackPair == null){
                playbackPair = new Pair<>(startIndex,endIndex);
            }

            boolean bool = totalCount == 1 || playbackPair.first.intValue() == startIndex;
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

                setupEpisodeTabsAccessor(PlayerActivity.this);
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

        TabLayout.Tab tabAt = fiftyEpisodesTab.getTabAt(playbackPair.first.intValue()/50);
        if(tabAt != null){
            tabAt.select();
        }
    }
    public String movieEntrance;
    public AdvertEntity bottomAd;
    public int bitrateIndex;
    public AdvertEntity.ListBean adBean;

    public boolean autoPlay = true;
    public NestedScrollView nestedScroll;
    public boolean autoPlayNext = true;
    public TextView episodeCountView;
    public boolean isAdPlaying;
    public JZDataSource fallbackPlayer;
    public int minCommentLength = 4;
    public TextView actionText;
    public boolean fullscreenReady = true;

    public void screenVideoStart(int position) {
        LelinkPlayerInfo playerInfo = new LelinkPlayerInfo();
        playerInfo.setType(102);
        String videoPath = this.screenPath;

        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        if (videoPath.startsWith("https://")) {
            videoPath = videoPath.replace("https://", "http://");
        }
        playerInfo.setUrl(videoPath);
        playerInfo.setHeader("{\"Referer\":\"http://www.referer-host.example/\"}");

        // Saved position first, else the later of the play progress (ms) and the seek point (s)
        int startPosition;
        if (lastPosition <= 0L) {
            if (lastUpdateTime > 0L) {
                // Worked example: lastUpdateTime 125000 ms and lastSeekSeconds 90 give 125000 / 1000 =
                // 125, which is greater than 90, so casting starts at 125. With lastSeekSeconds 200 it
                // would start at 200.
                if (lastUpdateTime / 1000L > lastSeekSeconds) {
                    startPosition = (int) lastUpdateTime / 1000;
                } else {
                    startPosition = (int) lastSeekSeconds;
                }
            } else {
                lastUpdateTime = lastSeekSeconds * 1000L;
                startPosition = (int) lastSeekSeconds;
            }
        } else {
            startPosition = (int) lastPosition;
        }
        TaggedLogger.logTagged("PlayerActivity", "screenVideoStart: " + startPosition + " --" + this.lastUpdateTime + "---" + lastSeekSeconds + "--" + this.lastUpdateTime / 1000L);
        playerInfo.setStartPosition(startPosition);
        playerInfo.setLoopMode(2);
        AGApplication.getLelinkPlayer().setDataSource(playerInfo);
        AGApplication.getLelinkPlayer().start();
    }

    public final void loadAd05() {
        String url = ApiUrls.ADVERT_LIST;
        HashMap<String, String> params = new HashMap<>();
        new ApiManager(this, new HttpCallback() {
            @Override
            public void onRetry(HttpResponse request, String requestId) {
                restartPlayback(PlayerActivity.this);
            }

            @Override
            public void onResult(String rawResponse, String result, int status, String tip) {
                if (status != 2000 || TextUtils.isEmpty(rawResponse)) {
                    if (isLive(PlayerActivity.this)) {
                        getAdImageView(PlayerActivity.this).setVisibility(View.GONE);
                    }
                    AdvertOperation.getInstance().insertAdvert("AD05", false, rawResponse);
                    AdPreferences.setIsOpenAd05(false);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(rawResponse);
                    Object adObj = json.get("AD05");
                    Map<String, Object> mapData = new LinkedHashMap<>();
                    if (adObj instanceof JSONObject && adObj != null) {
                        JSONObject adJson = (JSONObject) adObj;
                        List<JSONObject> list = new ArrayList<>();
                        list.add(adJson);
                        mapData.put("list", list);

                        JSONObject dataJson = new JSONObject(mapData);
                        setBottomAd(PlayerActivity.this, new Gson().fromJson(dataJson.toString(), AdvertEntity.class));
                        if (isLive(PlayerActivity.this)) {
                            callUpdateBottomAd(PlayerActivity.this);
                        }
                        AdvertOperation.getInstance().insertAdvert("AD05", true, dataJson.toString());
                        AdPreferences.setIsOpenAd05(true);
                    } else {
                        if (isLive(PlayerActivity.this)) {
                            getAdImageView(PlayerActivity.this).setVisibility(View.GONE);
                        }
                        AdvertOperation.getInstance().insertAdvert("AD05", false, null);
                        AdPreferences.setIsOpenAd05(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (isLive(PlayerActivity.this)) {
                        getAdImageView(PlayerActivity.this).setVisibility(View.GONE);
                    }
                    AdvertOperation.getInstance().insertAdvert("AD05", false, null);
                    AdPreferences.setIsOpenAd05(false);
                }
            }

            @Override
            public void onFailure(HttpResponse response, String result) {

            }
        }).postSilently(url, params);
    }

    public final void submitComment() {
        String url = ApiUrls.ADD_COMMENT;
        Map<String, String> params = new HashMap<>();
        String commentContent = commentEdit.getText().toString();
        if (TextUtils.isEmpty(commentContent)) {
            showMessage(getString(com.soldeza.ag.R.string.player_activity_please_input_comment_content));
            return;
        }
        if (commentContent.length() < minCommentLength) {
            showMessage(getString(com.soldeza.ag.R.string.player_activity_please_input_comment_content_more));
            return;
        }
        if (videoType == 1) {
            params.put("vId", "0");
            params.put("lId", albumId);
        } else {
            params.put("lId", "0");
            params.put("vId", videoId);
        }
        params.put("userToken", UserPrefs.getToken());
        params.put("content", commentContent);
        params.put("vpath", curTitleText);
        new ApiManager(PlayerActivity.this, new HttpCallback() {
            @Override
            public void onFailure(HttpResponse response, String result) {
                if (getCurrentDataSource(PlayerActivity.this) != null) {
                    AnalyticsTracker.instance.trackPostComment(getCurrentDataSource(PlayerActivity.this).title, result,
                            getVideoId(PlayerActivity.this), false);
                }
            }

            @Override
            public void onRetry(HttpResponse request, String result) {
                if (getCurrentDataSource(PlayerActivity.this) != null) {
                    AnalyticsTracker.instance.trackPostComment(getCurrentDataSource(PlayerActivity.this).title, result,
                            getVideoId(PlayerActivity.this), false);
                }
                callSubmitComment(PlayerActivity.this);
            }

            @Override
            public void onResult(String rawResponse, String requestId, int statusCode, String message) {
                showMessage(message);
                if (getCurrentDataSource(PlayerActivity.this) != null) {
                    AnalyticsTracker.instance.trackPostComment(getCurrentDataSource(PlayerActivity.this).title, statusCode == 2000 ? "无" : message,
                            getVideoId(PlayerActivity.this), statusCode == 2000);
                }

                setCommentPage(PlayerActivity.this, 1);
                setPreparing(PlayerActivity.this, false);
                getCommentInput(PlayerActivity.this).setText("");
                callLoadComments(PlayerActivity.this);
                callHideCommentEditor(PlayerActivity.this);
            }
        }).postJson(url, params);
    }

    public final void readArguments(Bundle args) {
        if (args != null) {
            albumId = args.getString("lid");
            if (TextUtils.isEmpty(albumId)) {
                albumId = "";
            }
            videoId = args.getString("vid");
            if (TextUtils.isEmpty(videoId)) {
                videoId = "";
            }
            videoType = args.getInt("type_cat");
            log("lid:" + albumId + "  vid:" + videoId + "  type_cat:" + videoType);

            lastPlayUrl = args.getString("title");
            if (TextUtils.isEmpty(lastPlayUrl)) {
                lastPlayUrl = "";
            }
            rating = args.getString("score");
            if (TextUtils.isEmpty(rating)) {
                rating = "0.0";
            }
            defaultRate = args.getString("playTotal");
            if (TextUtils.isEmpty(defaultRate)) {
                defaultRate = "0";
            }
            // The watch history passes where the video was left (ms); playback starts there.
            accumulatedTime = args.getLong("progress", 0L);
        }
    }

    public final void setupSources(String vpath, String md5) {
        int type = adBean != null ? adBean.getAdType() : 0;
        if (type == 1) {
            videoPlayer.setAdvert(1);
            videoPlayer.setBeforePlayAdvertResources(adBean);
            currentEpisode.setVpath(vpath);
            setDefaultAdvert(vpath, md5);
            currentDataSource = defaultAdvert;
            seekToSavedProgress();
            restorePlayProgress();
        } else if (type == 2) {
            // The ad source from prepareAdvert becomes active before defaultAdvert is rebuilt, so
            // currentDataSource does not point at the new content source here.
            currentDataSource = fallbackPlayer;
            videoPlayer.setAdvert(2);
            videoPlayer.setBeforePlayAdvertResources(adBean);
            restorePlayProgress();
            currentEpisode.setVpath(vpath);
            setDefaultAdvert(vpath, md5);
        } else {
            videoPlayer.setAdvert(0);
            currentEpisode.setVpath(vpath);
            setDefaultAdvert(vpath, md5);
            currentDataSource = defaultAdvert;
            seekToSavedProgress();
            restorePlayProgress();
        }
    }

    public final void loadAd08() {
        String url = ApiUrls.ADVERT_LIST;
        HashMap<String, String> params = new HashMap<>();
        new ApiManager(this, new HttpCallback() {
            @Override
            public void onRetry(HttpResponse request, String requestId) {
                initLayout(PlayerActivity.this);
            }

            @Override
            public void onResult(String rawResponse, String result, int status, String tip) {
                if (status != 2000 || TextUtils.isEmpty(rawResponse)) {
                    AdvertOperation.getInstance().insertAdvert("AD08", false, rawResponse);
                    AdPreferences.setIsOpenAd08(false);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(rawResponse);
                    Object adObj = json.get("AD08");
                    Map<String, Object> mapData = new LinkedHashMap<>();
                    if (adObj instanceof JSONObject && adObj != null) {
                        JSONObject adJson = (JSONObject) adObj;
                        Object configObj = adJson.get("config");
                        if (configObj instanceof JSONObject && configObj != null) {
                            JSONObject configJson = (JSONObject) configObj;
                            List<JSONObject> list = new ArrayList<>();
                            list.add(adJson);
                            mapData.put("list", list);
                            mapData.put("config", configJson);

                            JSONObject dataJson = new JSONObject(mapData);
                            setPendingAdvert(PlayerActivity.this, new Gson().fromJson(dataJson.toString(), AdvertEntity.class));
                            if (getPendingAdvert(PlayerActivity.this) != null) {
                                if (isInFullscreen(PlayerActivity.this)) {
                                    showAdvert(PlayerActivity.this, getPendingAdvert(PlayerActivity.this));
                                }
                                AdvertOperation.getInstance().insertAdvert("AD08", true, dataJson.toString());
                                AdPreferences.setIsOpenAd08(true);
                            }
                        } else {
                            AdvertOperation.getInstance().insertAdvert("AD08", false, null);
                            AdPreferences.setIsOpenAd08(false);
                        }
                    } else {
                        AdvertOperation.getInstance().insertAdvert("AD08", false, null);
                        AdPreferences.setIsOpenAd08(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AdvertOperation.getInstance().insertAdvert("AD08", false, null);
                    AdPreferences.setIsOpenAd08(false);
                }
            }

            @Override
            public void onFailure(HttpResponse response, String result) {
            }
        }).postSilently(url, params);
    }

    public final void updateBottomAd() {
        if (bottomAd != null) {
            List<AdvertEntity.ListBean> list = bottomAd.getList();
            if (list != null && list.size() > 0) {
                AdvertEntity.ListBean adBean = list.get(0);
                if (adBean != null) {
                    String imgUrl = adBean.getImgUrl();
                    bitrateIndex = adBean.getOther_ad_switch();
                    if (bitrateIndex == 1) {
                        String android_id = adBean.getOther_ad_android_id();
                        customAd = new CustomAd(this, android_id, adLoadListener);
                        customAd.loadAd(99);
                    } else {
                        if (AdPreferences.getIsOpenAd05() && !TextUtils.isEmpty(imgUrl)) {
                            coverImage.setVisibility(View.VISIBLE);
                            ImageLoader2.loadStringWithCropAndListener(getApplicationContext(), imgUrl, coverImage, 6, com.soldeza.ag.R.mipmap.default_pic_h_l, adImageListener);
                        } else {
                            coverImage.setVisibility(View.GONE);
                        }
                    }
                } else {
                    coverImage.setVisibility(View.GONE);
                }
            } else {
                coverImage.setVisibility(View.GONE);
            }
        } else {
            coverImage.setVisibility(View.GONE);
        }
    }

    public final void loadComments() {
        String url = ApiUrls.COMMENT_LIST;
        Map<String, String> params = new HashMap<>();
        if (videoType == 1) {
            params.put("vId", "0");
            params.put("lId", albumId);
        } else {
            params.put("lId", "0");
            params.put("vId", videoId);
        }
        params.put("userToken", UserPrefs.getToken());
        params.put("page", commentPage + "");
        new ApiManager(PlayerActivity.this, new HttpCallback() {
            @Override
            public void onRetry(HttpResponse request, String requestId) {
                callLoadComments(PlayerActivity.this);
            }

            @Override
            public void onResult(String rawResponse, String result, int status, String tip) {
                getRefreshLayout(PlayerActivity.this).finishLoadMore();
                if (status == 2000) {
                    callParseCommentList(PlayerActivity.this, rawResponse);
                }
            }

            @Override
            public void onFailure(HttpResponse response, String result) {
            }
        }).postJsonLoading(url, params, false);
    }

    public final void prepareAdvert() {
        showContentLayout();

        int type = 0;
        if (advert != null) {
            adBean = advert.getList().get(0);
            type = adBean.getAdType();
        }

        if (type == 1) {
            videoPlayer.setAdvert(1);
            videoPlayer.setBeforePlayAdvertResources(adBean);
            currentDataSource = defaultAdvert;
            setupVideo();
        } else if (type == 2) {
            fallbackPlayer = new JZDataSource(adBean.getVideoUrl(), adBean.getName());
            currentDataSource = fallbackPlayer;
            videoPlayer.setAdvert(2);
            videoPlayer.setBeforePlayAdvertResources(adBean);
            startPlayback();
        }
    }

    public final void loadLikes() {
        String url = ApiUrls.GUESS_LIKE;
        Map<String, String> params = new HashMap<>();

        String td = "";
        String tags = "";
        if (playEntity != null) {
            td = playEntity.getCVid();
            tags = playEntity.getTags();

            QuarterEntity videoSet = playEntity.getVideoSet();
            if (TextUtils.isEmpty(albumId) && videoSet != null) {
                albumId = videoSet.getLid();
            }
        }

        params.put("userToken", UserPrefs.getToken());
        params.put("lId", albumId);
        params.put("vId", videoId);
        params.put("cVid", td);
        params.put("tags", tags);
        params.put("typeCat", videoType + "");
        new ApiManager(PlayerActivity.this, new HttpCallback() {
            @Override
            public void onRetry(HttpResponse request, String requestId) {
                refreshLikes(PlayerActivity.this);
            }

            @Override
            public void onResult(String rawResponse, String result, int status, String tip) {
                if (status == 2000 || status == 420003 || status == 420004) {
                    if (!TextUtils.isEmpty(rawResponse)) {
                        TaggedLogger.logRawMessage(rawResponse);
                        try {
                            setSpecialList(PlayerActivity.this, new Gson().fromJson(rawResponse, new TypeToken<List<SpecialDetailsEntity>>() {
                            }.getType()));
                            if (getSpecialList(PlayerActivity.this) != null && getSpecialList(PlayerActivity.this).size() > 0) {
                                getLikeAdapter(PlayerActivity.this).setList(getSpecialList(PlayerActivity.this));
                            } else {
                                getLikeAdapter(PlayerActivity.this).setList(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        getLikeAdapter(PlayerActivity.this).setList(null);
                    }
                } else {
                    showMessage(tip);
                }
            }

            @Override
            public void onFailure(HttpResponse response, String result) {
            }
        }).postJsonLoading(url, params, false);
    }

    public final void applyCardAdvert(AdvertEntity advert) {
        videoPlayer.setCardAdvert(advert);
    }

    @Override
    public void onEpisodeSelected(EpisodeEntity episode, int position) {
        albumId = episode.getLid();
        videoType = Integer.parseInt(episode.getType_cat());
        videoId = episode.getVid();
        TabLayout.Tab tab = episodeTabs.getTabAt(position);
        if (tab != null) {
            tab.select();
        }
    }

    public final void loadAd07() {
        String url = ApiUrls.ADVERT_LIST;
        HashMap<String, String> params = new HashMap<>();
        new ApiManager(this, new HttpCallback() {
            @Override
            public void onRetry(HttpResponse request, String requestId) {
                loadDetail(PlayerActivity.this);
            }

            @Override
            public void onResult(String rawResponse, String result, int status, String tip) {
                if (status != 2000 || TextUtils.isEmpty(rawResponse)) {
                    AdvertOperation.getInstance().insertAdvert("AD07", false, rawResponse);
                    AdPreferences.setIsOpenAd07(false);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(rawResponse);
                    Object adObj = json.get("AD07");
                    Map<String, Object> mapData = new LinkedHashMap<>();
                    if (adObj instanceof JSONObject && adObj != null) {
                        JSONObject adJson = (JSONObject) adObj;
                        List<JSONObject> list = new ArrayList<>();
                        list.add(adJson);
                        mapData.put("list", list);

                        JSONObject dataJson = new JSONObject(mapData);
                        AdvertEntity advert = new Gson().fromJson(dataJson.toString(), AdvertEntity.class);
                        if (advert != null) {
                            if (isSeeking(PlayerActivity.this)) {
                                List<AdvertEntity.ListBean> adList = advert.getList();
                                if (adList != null && adList.size() > 0) {
                                    attachAd(PlayerActivity.this, adList.get(0));
                                }
                            }
                            AdvertOperation.getInstance().insertAdvert("AD07", true, dataJson.toString());
                            AdPreferences.setIsOpenAd07(true);
                        }
                    } else {
                        AdvertOperation.getInstance().insertAdvert("AD07", false, null);
                        AdPreferences.setIsOpenAd07(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AdvertOperation.getInstance().insertAdvert("AD07", false, null);
                    AdPreferences.setIsOpenAd07(false);
                }
            }

            @Override
            public void onFailure(HttpResponse response, String result) {

            }
        }).postSilently(url, params);
    }

    public final void applyVideoInfo() {
        if (videoPlayer != null) {
            videoPlayer.reset();
        }

        if (quarterEntity != null && !TextUtils.isEmpty(quarterEntity.getTitle())) {
            Bundle args = new Bundle();
            args.putString("videoTitle", quarterEntity.getTitle());
            args.putString("vpath", curTitleText);
            args.putInt("currentSet", currentEpisode.getCurrentSet());
            args.putInt("clarityKey", pageIndex);
            videoPlayer.setCurrentVideoPlayInfo(args);
            videoPlayer.setVideoId(videoId);
            videoPlayer.setMovieEntrance(movieEntrance);
            videoPlayer.setCountryReal(area);
        }
    }

    @Override
    public void onPartsClick() {
        if (episodeAdapter == null) {
            episodeAdapter = new EpisodeSelectDialog(this, episodes);
            episodeAdapter.setOnEpisodeSelectListener(this);
        }
        episodeAdapter.setPopupGravity(5)
                .setShowAnimation(createSlideAnimation(1.0F, 0.0F, 300))
                .setDismissAnimation(createSlideAnimation(0.0F, 1.0F, 300))
                .setBackgroundColor(0)
                .showPopupWindow();
    }

    public final String resolvePlayPath(EpisodeEntity episode) {
        String path;
        if (episode.getPlayPath() != null) {
            if (episode.getPlayPath().size() > 0) {
                path = episode.getPlayPath().get(0).getPath();
                videoPlayer.updateQualityText(episode.getPlayPath().get(0).getShort_title());
                // Prefer the entry whose clarity key matches the preferred one
                for (int i = 0; i < episode.getPlayPath().size(); i++) {
                    if (episode.getPlayPath().get(i).getKey() == retryCount) {
                        path = episode.getPlayPath().get(i).getPath();
                        curPathTitle = episode.getPlayPath().get(i).getTitle();
                        pageIndex = episode.getPlayPath().get(i).getKey();
                        videoPlayer.updateQualityText(episode.getPlayPath().get(i).getShort_title());
                    }
                }
            } else {
                path = episode.getVpath();
            }
        } else {
            path = episode.getVpath();
        }
        return path;
    }

    public final void setDefaultAdvert(String url, String name) {
        defaultAdvert = new JZDataSource(url, name);
    }
	public TextView progressText;
	public TextView buyView;
	public LinearLayout bottomLayout;
	public boolean tabSelectedByUser = true;
	public boolean isSwitchVideo;
	public int selectedPosition = -1;

	@Override
	public void initContext(Context context) {
		checkNetworkAndLoad();
	}

	@Override
	public void handleArguments(Bundle bundle) {
		readArguments(bundle);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void checkNumChange(PlayCheckEntity entity) {
		if (entity.getLid().equals(albumId)) {
			tabSelectedByUser = false;
			TabLayout.Tab tabAt = episodeTabs.getTabAt(entity.getCheckNum());
			if (null != tabAt) {
				tabAt.select();
			}
		} else {
			TextUtils.isEmpty(UserPrefs.getToken());
			isSwitchVideo = true;
			albumId = entity.getLid();
			videoType = Integer.parseInt(entity.getType_cat());
			videoId = entity.getVid();
			loadPlayInfo(1, true);
			commentPage = 1;
			loadComments();
		}
	}

	@Override
	public void onFullscreenClick() {
		stopPlayers();
		hideCommentEditor();
		if (videoPlayer.screen == 1) {
			payDialogEnabled = false;
			showBlueTip();
			AnalyticsTracker.instance.trackEvent("ViewMethod2");
		}
	}

	/**
	 * 获取播放源地址
	 */
	public final String resolvePlayPath(VideoPathEntity entity) {
		// Picks the stream URL. It starts with the first play path, then switches to any entry
		// whose key equals retryCount; if several match, the last one wins. curPathTitle,
		// pageIndex and the quality label change only on a match. When the path list is null or
		// empty, it falls back to getVpath().
		String path;
		if (entity.getPlayPath() != null) {
			if (entity.getPlayPath().size() > 0) {
				path = entity.getPlayPath().get(0).getPath();
				//显示对应清晰度
				for (int i = 0; i < entity.getPlayPath().size(); i++) {
					if (entity.getPlayPath().get(i).getKey() == retryCount) {
						path = entity.getPlayPath().get(i).getPath();
						curPathTitle = entity.getPlayPath().get(i).getTitle();
						pageIndex = entity.getPlayPath().get(i).getKey();
						videoPlayer.updateQualityText(entity.getPlayPath().get(i).getShort_title());
					}
				}
			} else {
				path = entity.getVpath();
			}

		} else {
			path = entity.getVpath();
		}

		return path;
	}

	public final void showPauseAdvert(AdvertEntity.ListBean advertEntity) {
		videoPlayer.setPauseAdvert(advertEntity);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void downLoadChange(String type) {
		switch (type) {
			case "itemDelete"://删除条目，刷新数据源
				if (null != cacheProxy)
					cacheProxy.updateEpisodes(playEntity);
				break;
		}
	}

	/**
	 * 判断付费规则
	 */
	public final void requestPrivilege(int i) {
		Map<String, String> map = new HashMap<>();
		map.put("userToken", UserPrefs.getToken());
		new ApiManager(this, new HttpCallback() {
			@Override
			public void onFailure(HttpResponse response, String url) {
				if (null != PlayerActivity.getCurrentDataSource(PlayerActivity.this))
					AnalyticsTracker.instance.trackGetMovieDownloadLink(
							PlayerActivity.getCurrentDataSource(PlayerActivity.this).title, response.toString(),
							PlayerActivity.getVideoId(PlayerActivity.this), false);
			}

			@Override
			public void onRetry(HttpResponse response, String url) {
				PlayerActivity.setEpisodeFlag(PlayerActivity.this, i);
			}

			@Override
			public void onResult(String t, String url, int status, String msg) {
				TaggedLogger.logRawMessage(t);
				if (status == 2000 || !TextUtils.isEmpty(t)) {
					PrivilegeEntity privilegeEntity = new Gson().fromJson(t, PrivilegeEntity.class);
					UserPrefs.setPrivilegeSwitch(privilegeEntity.isPrivilegeSwitch());//设置付费开关
					UserPrefs.setIsVip(privilegeEntity.getIsVip() == 1 || privilegeEntity.getIsVip() == 4);
					UserPrefs.setLevel(privilegeEntity.getIsVip());
					if (PlayerActivity.getSeekCount(PlayerActivity.this) == 1) {
						if (PlayerActivity.getPlayerView(PlayerActivity.this).screen != 1) {
							if (i == 0) {
								if (TextUtils.isEmpty(CacheStore.getLastDevice())) {
									PlayerActivity.refreshState(PlayerActivity.this);
									if (null != browseListener)
										browseListener.onBrowseClear();
									hasLoadedComments = false;
									PlayerActivity.clearAll(PlayerActivity.this);
									AGApplication.getLelinkServiceManager().browse(1);
								} else {
									hasLoadedComments = true;
									Message message = new Message();
									message.what = 5;
									handler.sendMessage(message);
								}
							} else {
								PlayerActivity.refreshState(PlayerActivity.this);
								if (null != browseListener)
									browseListener.onBrowseClear();
								hasLoadedComments = false;
								PlayerActivity.clearAll(PlayerActivity.this);
								AGApplication.getLelinkServiceManager().browse(1);
							}
						} else {
							if (JZUtils.isWifiConnected(PlayerActivity.this)) {
								String wifiName = NetworkUtils.getWifiName(PlayerActivity.this).replace("\"", "");
								if (PlayerActivity.getPlayerView(PlayerActivity.this).getDrawerLayoutVisibility()) {
									PlayerActivity.getPlayerView(PlayerActivity.this).showWifiName(wifiName);
								} else {
									if (TextUtils.isEmpty(CacheStore.getLastDevice())) {
										PlayerActivity.hideAdvert(PlayerActivity.this);
										if (null != PlayerActivity.getDevicePopup(PlayerActivity.this))
											PlayerActivity.getDevicePopup(PlayerActivity.this).showWifiName(wifiName);
									} else {
										Message message = new Message();
										message.what = 5;
										handler.sendMessage(message);
									}
								}
								PlayerActivity.clearAll(PlayerActivity.this);
								AGApplication.getLelinkServiceManager().browse(1);
							} else {
								if (null != browseListener)
									browseListener.onBrowseCancel();
								if (PlayerActivity.getPlayerView(PlayerActivity.this).getDrawerLayoutVisibility()) {
									PlayerActivity.getPlayerView(PlayerActivity.this).showNotWifiLayout();
								} else {
									PlayerActivity.hideAdvert(PlayerActivity.this);
									if (null != PlayerActivity.getDevicePopup(PlayerActivity.this))
										PlayerActivity.getDevicePopup(PlayerActivity.this).resetCastLayout();
								}
							}
						}
					} else {
						if (PlayerActivity.getSeekCount(PlayerActivity.this) == 2) {
							AnalyticsTracker.instance.trackGetMovieDownloadLink(
									PlayerActivity.getCurrentDataSource(PlayerActivity.this).title, "无",
									PlayerActivity.getVideoId(PlayerActivity.this), true);
							PlayerActivity.release(PlayerActivity.this);
						}
					}
					PlayerActivity.this.log("user:" + privilegeEntity.toString());
				} else {
					// 状态码 420003、420004 时不提示
					if (status != 420003 && status != 420004) {
						if (PlayerActivity.getSeekCount(PlayerActivity.this) == 2) {
							if (null != PlayerActivity.getCurrentDataSource(PlayerActivity.this))
								AnalyticsTracker.instance.trackGetMovieDownloadLink(
										PlayerActivity.getCurrentDataSource(PlayerActivity.this).title, msg,
										PlayerActivity.getVideoId(PlayerActivity.this), false);
						}

						PlayerActivity.this.showMessage(msg);
					}
				}
			}
		}).postJson(ApiUrls.USER_PRIVILEGE, map);
	}

	public final void initCommentRefresh() {
		refreshLayout = findViewById(R.id.video_comment_refresh);
		refreshLayout.setEnableRefresh(false);
		refreshLayout.setEnableLoadMore(true);
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				PlayerActivity.nextCommentPage(PlayerActivity.this);
				PlayerActivity.callLoadComments(PlayerActivity.this);
			}

		});
	}

	public final String getEpisodeScreenPath(EpisodeEntity entity) {
		// Returns "" when there are no play paths; there is no vpath fallback here. The quality
		// label always shows the first entry's short title, even when a later entry matches
		// retryCount.
		String screenPathUrl = "";
		if (entity.getPlayPath() != null && entity.getPlayPath().size() > 0) {
			screenPathUrl = entity.getPlayPath().get(0).getScreen_path();
			videoPlayer.updateQualityText(entity.getPlayPath().get(0).getShort_title());
			//显示对应清晰度
			for (int i = 0; i < entity.getPlayPath().size(); i++) {
				if (entity.getPlayPath().get(i).getKey() == retryCount) {
					screenPathUrl = entity.getPlayPath().get(i).getScreen_path();
				}
			}
		}
		return screenPathUrl;
	}

	public final void updateUrgeMore(String source) {
		if (TextUtils.isEmpty(source)) {
			if (!TextUtils.isEmpty(videoId)) {
				urgeMoreList = UrgeMoreOperation.getInstance().searchUrgeMore(videoId);
				if (null != urgeMoreList && urgeMoreList.size() > 0) {
					videoPlayer.setUrgeMoreType(1);
				} else {
					videoPlayer.setUrgeMoreType(0);
				}
			} else {
				videoPlayer.setUrgeMoreType(0);
			}
		}
	}

	@Override
	public void onLockChanged(boolean lock) {
		if (lock) {
			PlayerEventListener.getInstance(this).disable();
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (isAutoRotate) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				}
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} else {
			PlayerEventListener.getInstance(this).enable(this);
		}
	}

	public final String getScreenPath(VideoPathEntity entity) {
		String screenPathUrl = "";
		if (entity.getPlayPath() != null && entity.getPlayPath().size() > 0) {
			screenPathUrl = entity.getPlayPath().get(0).getScreen_path();
			//显示对应清晰度
			for (int i = 0; i < entity.getPlayPath().size(); i++) {
				if (entity.getPlayPath().get(i).getKey() == retryCount) {
					screenPathUrl = entity.getPlayPath().get(i).getScreen_path();
				}
			}
		}
		return screenPathUrl;
	}

	public final void updateVideoInfo(int episodeIndex) {
		initDownloadDir(quarterEntity.getTitle());
		progressText.setText(quarterEntity.getTitle());
		String vTotal = quarterEntity.getCurTotal();
		String total = quarterEntity.getTotal();
		if (videoType == 2) {
			moreText.setVisibility(View.GONE);
			castText.setVisibility(View.GONE);
			episodeCountView.setVisibility(View.GONE);
			episodeTabs.setVisibility(View.GONE);
			fiftyEpisodesTab.setVisibility(View.GONE);
		} else {
			moreText.setVisibility(View.VISIBLE);
			castText.setVisibility(View.VISIBLE);
			episodeCountView.setVisibility(View.VISIBLE);
			episodeTabs.setVisibility(View.VISIBLE);
			fiftyEpisodesTab.setVisibility(View.VISIBLE);
		}
		String serializationText = "";
		if (!TextUtils.isEmpty(vTotal)) {
			if (vTotal.equals(total) || videoType == 2) {
				serializationText = getString(R.string.player_activity_complete_works, total);
			} else {
				serializationText = getString(R.string.player_activity_complete_works_update, total, vTotal);
			}
		} else {
			serializationText = getString(R.string.player_activity_complete_works, total);
		}
		moreText.setText(serializationText);
		String score = "";
		if (TextUtils.isEmpty(quarterEntity.getScore())) {
			score = "";
		} else {
			score = quarterEntity.getScore();
		}
		String playCounts = score +
				getString(R.string.player_activity_play_number, quarterEntity.getPlayTotal() != null ? quarterEntity.getPlayTotal() : "0") +
				quarterEntity.getKeyword();
		SpannableString playNumberSpannable = new SpannableString(playCounts);
		playNumberSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ThemeColor)),
				0, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		playNumberSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.grayColor)),
				score.length() + 1, playCounts.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		videoInfoText.setText(playNumberSpannable);
		//预告
		if (!TextUtils.isEmpty(quarterEntity.getReleaseTime())) {
			long releaseTime = Long.parseLong(quarterEntity.getReleaseTime());
			long nowTime = Calendar.getInstance().getTimeInMillis() / 1000;
			String preTitle = quarterEntity.getTrailerDesc();
			if (releaseTime >= nowTime && !TextUtils.isEmpty(preTitle)) {
				noticeText.setVisibility(View.VISIBLE);
				noticeText.setText(quarterEntity.getTrailerDesc());
			} else {
				noticeText.setVisibility(View.GONE);
			}
		} else {
			noticeText.setVisibility(View.GONE);
		}

		if (UserPrefs.isVip()) {
			buyView.setVisibility(View.GONE);
		} else {
			String content = playEntity.getBuyContent();
			buyView.setText(content);
			if (!TextUtils.isEmpty(content)) {
				buyView.setVisibility(View.VISIBLE);
			} else {
				buyView.setVisibility(View.GONE);
			}
		}

		setupQuarterTabs(episodeIndex);
		Drawable top;
		if (quarterEntity.getIsLikeVideo() == 0) {
			top = DrawableUtils.getLikeDrawable(false);
			bingeWatchingText.setText(getString(R.string.player_activity_chasing_drama));
		} else {
			top = DrawableUtils.getLikeDrawable(true);
			bingeWatchingText.setText(getString(R.string.player_activity_chased));
		}
		bingeWatchingText.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
	}

	@Override
	public void onStateChanged(int newState) {
		isCommentOpen = false;
		log("接收到NextClick:" + currentState + "   type:" + newState);
		if (newState == 4) {
			PlayHistoryManager.getInstance().saveProgress(videoId, albumId, currentEpisode.getTitle(), 0L);
		}
		List<LelinkServiceInfo> devices = AGApplication.getLelinkPlayer().getConnectLelinkServiceInfos();
		if (devices.size() > 0) {
			currentState = 0;
		}
		if (currentState != 0 && advertEnabled && isAdPlaying) {//广告
			videoPlayer.setAdvert(0);
			currentState = 0;
			log("接收到NextClick: isFirstPlayer = " + autoPlay);
			if (autoPlay) {
				videoPlayer.startVideo();
				autoPlay = false;
			} else {
				currentDataSource = defaultAdvert;
				seekToSavedProgress();
				restorePlayProgress();
			}
		} else {//下一集
			int position = episodeTabs.getSelectedTabPosition() + 1;
			log("下一集：" + position);
			TabLayout.Tab tabAt = episodeTabs.getTabAt(position);
			if (null != tabAt) {
				List<LelinkServiceInfo> leLinkServiceInfos = AGApplication.getLelinkPlayer().getConnectLelinkServiceInfos();
				if (leLinkServiceInfos.size() > 0) {
					Message message = new Message();
					message.what = 8;
					message.obj = tabAt;
					handler.sendMessage(message);
				} else {
					tabAt.select();
				}
				if (null != episodeAdapter)
					episodeAdapter.setSelectedPosition(position);
			}
		}
	}

	@Override
	public void onSpeedClick() {
		log("点击倍速回调");
		if (null == presenter) {
			presenter = new CommentListener(this);
			presenter.setCallback(this);
		}
		presenter.setPopupGravity(5).setShowAnimation(
				createSlideAnimation(1.0f, 0.0f, 300)).setDismissAnimation(
				createSlideAnimation(0.0f, 1.0f, 300)
		).setBackgroundColor(0).showPopupWindow();
	}

	public Animation createSlideAnimation(float fromXPosition, float toXPosition, int duration) {
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, fromXPosition, Animation.RELATIVE_TO_PARENT, toXPosition,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
		animation.setDuration(duration);
		return animation;
	}

	public final void seekToSavedProgress() {
		// The progress onSeekChanged worked out (server or local record), else the one the watch
		// history passed in. Zero means no saved progress, so playback starts at the beginning.
		long position = lastUpdateTime != 0 ? lastUpdateTime : accumulatedTime;
		if (position != 0) {
			log("播放进度：" + position);
			videoPlayer.seekToInAdvance = position;
		}
	}
    public int curPage = 1;
    public boolean playStarted;

    /**
     * 底部布局
     */
    public ConstraintLayout bottomLayout2;
    /**
     * 评论区编辑布局
     */
    public ConstraintLayout commentEditBar;
    public LinearLayout bottomBar;
    public String sourceUrl;




    public final void showWatchLoginDialog() {
        if (loginDialog == null) {
            loginDialog = new LoginPromptDialog(this);
        }
        loginDialog.setMessage(getResources().getString(R.string.bingWatchingLogin));
        loginDialog.setIcon(R.mipmap.alert_login_drama);
        loginDialog.setButtonText(getString(R.string.dialog_go_login));
        loginDialog.setOnClickListener(this::onPlayerClick);
        loginDialog.setPopupGravity(Gravity.CENTER).showPopupWindow();
    }

    public final void showCacheLoginDialog() {
        if (loginDialog == null) {
            loginDialog = new LoginPromptDialog(this);
        }
        loginDialog.setMessage(getResources().getString(R.string.cacheLogin));
        loginDialog.setIcon(R.mipmap.alert_login_cache);
        loginDialog.setButtonText(getString(R.string.dialog_go_login));
        loginDialog.setOnClickListener(this::onPlayerClick);
        loginDialog.setPopupGravity(Gravity.CENTER).showPopupWindow();
    }

    public final void showCommentLoginDialog() {
        if (loginDialog == null) {
            loginDialog = new LoginPromptDialog(this);
        }
        loginDialog.setMessage(getResources().getString(R.string.commentLogin));
        loginDialog.setIcon(R.mipmap.alert_login_comment);
        loginDialog.setButtonText(getString(R.string.dialog_go_login));
        loginDialog.setOnClickListener(this::onPlayerClick);
        loginDialog.setPopupGravity(Gravity.CENTER).showPopupWindow();
    }

    @Override
    public void onBackClick() {
        if (videoPlayer.screen == 1){
            stopPlayers();
            Jzvd.backPress();
            backFromFullScreen = true;
        }else {
            if (videoPlayer.getDrawerLayoutVisibility()) {
                initScreenOutHint();
            } else {
                backToMain();
            }
        }

    }


    public final void loadVideoPath(final String path) {
        if (!firstPlay) return;
        Map<String, String> params = new HashMap<String, String>();
        params.put("userToken", UserPrefs.getToken());
        params.put("vId", videoId);
        params.put("cVid", playEntity.getCVid());
        params.put("referer_value", ApiPreferences.getRefererValue());
        new ApiManager(this, new HttpCallback() {
            @Override
            public void onRetry(HttpResponse response, String errorMsg) {
                loadVideo(PlayerActivity.this, path);
            }

            @Override
            public void onResult(String result, String lastUpdate, int code,
                                final String msg) {
                if (code == 2000) {
                    if (!TextUtils.isEmpty(result)) {
                        log("result:" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String data = jsonObject.getString("data");
                            Gson gson = new Gson();
                            VideoPathEntity videoPathEntity = gson.fromJson(data, VideoPathEntity.class);
                            if (getPlayPaths(PlayerActivity.this) != null) {
                                getPlayPaths(PlayerActivity.this).clear();
                            }
                            setPlayPaths(PlayerActivity.this, videoPathEntity.getPlayPath());
                            int isVip = videoPathEntity.getIsVip();
                            if (isVip == 1 || isVip == 4) {
                                UserPrefs.setIsVip(true);
                            } else {
                                UserPrefs.setIsVip(false);
                            }
                            UserPrefs.setLevel(isVip);
                            if (getRequestHelper(PlayerActivity.this) != null) {
                                getRequestHelper(PlayerActivity.this).setPlayPaths(getPlayPaths(PlayerActivity.this), getPlayerView(PlayerActivity.this));
                            }
                            setEpisodePath(PlayerActivity.this, resolveEpisodePath(PlayerActivity.this, videoPathEntity));
                            setSourceUrl(PlayerActivity.this, resolveScreenPath(PlayerActivity.this, videoPathEntity));
                            setLastErrorCode(PlayerActivity.this, getPlayPaths(PlayerActivity.this).size() == 0 ? -1 : getPlayPaths(PlayerActivity.this).get(0).getKey());
                            loadSource(PlayerActivity.this, getEpisodePath(PlayerActivity.this));
                            AdvertEntity.ListBean listBean = null;
                            if (getAdvert(PlayerActivity.this) != null) {
                                if (getAdvert(PlayerActivity.this).getList().size() > 0) {
                                    listBean = getAdvert(PlayerActivity.this).getList().get(0);
                                }
                            }
                            boolean isVip2 = UserPrefs.isVip();
                            boolean isAdjust = listBean != null
                                    && (listBean.showAllPerson() || (listBean.onlyShowVip() && isVip2) || (listBean.onlyShowOrdinaryPeople() && !isVip2));
                            if (isAdjust && isAdPlaying(PlayerActivity.this) && isPlaying(PlayerActivity.this)
                                    && !TextUtils.isEmpty(getEpisodePath(PlayerActivity.this))
                                    && isLiveStarted(PlayerActivity.this)
                                    && AGApplication.getLelinkPlayer().getConnectLelinkServiceInfos().size() <= 0) {
                                applySource(PlayerActivity.this, getEpisodePath(PlayerActivity.this), path);
                            } else {
                                getCurrentEpisode(PlayerActivity.this).setVpath(getEpisodePath(PlayerActivity.this));
                                setMetaInfo(PlayerActivity.this, getEpisodePath(PlayerActivity.this), path);
                                setCurrentDataSource(PlayerActivity.this, getSourceAdapter(PlayerActivity.this));
                                resetUi(PlayerActivity.this);
                                setPlaying(PlayerActivity.this, true);
                            }


                            if (getPlayPaths(PlayerActivity.this) != null && getPlayPaths(PlayerActivity.this).size() > 0) {
                                getPlayPaths(PlayerActivity.this).get(0).setCheck(true);
                                getPlayerView(PlayerActivity.this).updateQualityText(getPlayPaths(PlayerActivity.this).get(0).getShort_title());
                                if (isVip != 1 && getPlayPaths(PlayerActivity.this).size() > 2) {
                                    setRetryCount(PlayerActivity.this, Math.min(getRetryCount(PlayerActivity.this), 3));
                                } else {
                                    setRetryCount(PlayerActivity.this, getPlayPaths(PlayerActivity.this).get(0).getKey());
                                }
                                for (int i = 0; i < getPlayPaths(PlayerActivity.this).size(); i++) {
                                    if (getPlayPaths(PlayerActivity.this).get(i).getKey() == getRetryCount(PlayerActivity.this)) {
                                        getPlayPaths(PlayerActivity.this).get(0).setCheck(false);
                                        getPlayerView(PlayerActivity.this).updateQualityText(getPlayPaths(PlayerActivity.this).get(i).getShort_title());
                                        getPlayPaths(PlayerActivity.this).get(i).setCheck(true);
                                        setPageSource(PlayerActivity.this, getPlayPaths(PlayerActivity.this).get(i).getTitle());
                                        setPageIndex(PlayerActivity.this, getPlayPaths(PlayerActivity.this).get(i).getKey());
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (code != 420003 && code != 420004) {
                    showMessage(msg);
                }
            }

            @Override
            public void onFailure(HttpResponse response, String errorMsg) {
            }
        }).postJsonLoading(ApiUrls.VIDEO_PATH, params, false);
    }


    @Override
    public void initViews(View parentView, Bundle savedInstanceState) {
        movieEntrance = getIntent().getStringExtra("movieEntrance");
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        networkReceiver = NetworkStatusUtils.NetworkChangedReceiver.create();
        NetworkStatusUtils.registerListener(this, this, networkReceiver);
        gson = new Gson();
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        setLightStatusBar(this.getWindow(), false);
        retryCount = UserPrefs.getClarityKey();
        episodes = new ArrayList<>();
        devices = new ArrayList<>();
        loadPlayerSettings();
        initVideoPlayer();
        initContentViews();
        coverImage = (ImageView) findViewById(R.id.video_advertisement);
        ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
        // banner height keeps a 690:132 ratio of the screen width minus 30dp of margins
        int marginTop = (int) ((DisplayUtils.getScreenWidth(getApplicationContext()) - DisplayUtils.dpToPx(30)) * 132f / 690f);
        layoutParams.height = marginTop;
        coverImage.setVisibility(View.GONE);

        favoriteButton = findViewById(R.id.video_update);
        likeRecycler = findViewById(R.id.video_likeRecycler);
        likeRecycler.setNestedScrollingEnabled(false);
        likeRecycler.setHasFixedSize(true);
        likeList = new ArrayList<>();
        likeRecycler.setLayoutManager(new LinearLayoutManager(this));
        likeRecycler.addItemDecoration(new DividerRecyclerItemDecoration(this, 0, 30, getResources().getColor(R.color.main_color_bg)));
        likeAdapter = new VideoLikeAdapter(this, R.layout.item_video_like, likeList);
        likeRecycler.setAdapter(likeAdapter);

        commentWriteHint = findViewById(R.id.video_comment_tv);
        actionText = findViewById(R.id.video_comment_cancel);
        emptyCommentText = findViewById(R.id.video_commentRecycler_empty_text);
        emptyCommentImage = findViewById(R.id.video_commentRecycler_empty);
        commentBottomView = findViewById(R.id.video_comment_bottom_write);
        allCommentsText = findViewById(R.id.video_comment_bottom_allComment);
        bottomLayout2 = findViewById(R.id.video_comment_bottom);
        commentWriteView = findViewById(R.id.video_comment_write);
        commentEditBar = findViewById(R.id.video_comment_edit_bottom);
        commentList = new ArrayList<>();
        commentRecycler = findViewById(R.id.video_commentRecycler);
        commentRecycler.setHasFixedSize(true);
        commentRecycler.setNestedScrollingEnabled(false);
        commentRecycler.setLayoutManager(new LinearLayoutManager(this));
        commentRecycler.addItemDecoration(new DividerRecyclerItemDecoration(this, 0, 30, getResources().getColor(R.color.main_color_bg)));

        commentAdapter = new VideoCommentAdapter(this, R.layout.item_video_comment, commentList);
        commentRecycler.setAdapter(commentAdapter);
        PlayerEventListener.getInstance(getApplicationContext()).setCallback(this);
        AGApplication.getLelinkPlayer().setConnectListener(connectListener);
        AGApplication.getLelinkPlayer().setPlayerListener(playerListener);
        AGApplication.getLelinkServiceManager().setOnBrowseListener(new IBrowseListener() {
            @Override
            public void onBrowse(int action, final List<LelinkServiceInfo> list) {
                // deliver the found devices on the main thread
                Observable.create(new Observable.OnSubscribe<List<LelinkServiceInfo>>() {
                    @Override
                    public void call(Subscriber<? super List<LelinkServiceInfo>> subscriber) {
                        subscriber.onNext(list);
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<List<LelinkServiceInfo>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(List<LelinkServiceInfo> lelinkServiceInfos) {
                                new StringBuilder().append("lelinkServiceInfos: ").append(lelinkServiceInfos.size());
                                setDevices(PlayerActivity.this, lelinkServiceInfos);
                                // With the player drawer open, the device list goes to the player
                                // view; otherwise it goes to the device popup, if one exists. The
                                // static browseListener is told in both cases.
                                if (getPlayerView(PlayerActivity.this).getDrawerLayoutVisibility()) {
                                    getPlayerView(PlayerActivity.this).showDeviceList(lelinkServiceInfos, PlayerActivity.this);
                                } else {
                                    if (getDevicePopup(PlayerActivity.this) != null) {
                                        getDevicePopup(PlayerActivity.this).updateDevices(lelinkServiceInfos);
                                    }
                                }
                                if (browseListener != null) {
                                    browseListener.onDevicesFound(lelinkServiceInfos);
                                }
                            }
                        });
            }
        });
    }

    public final void loadPlayInfo(final int page, final boolean isRefresh) {
        curPage = page;
        log("lid:" + albumId + "  vid:" + videoId + "  type_cat:" + videoType);
        Map<String, String> params = new HashMap<>();
        params.put("typeCat", videoType + "");
        params.put("lId", albumId);
        params.put("vId", videoId);
        params.put("userToken", UserPrefs.getToken());
        params.put("referer_value", ApiPreferences.getRefererValue());
        params.put("page", String.valueOf(page));
        new ApiManager(this, new HttpCallback() {

            private void showEmptyState() {
                showContentLayout();

            }

            @Override
            public void onRetry(HttpResponse response, String errorMsg) {
                callLoadPlayInfo(PlayerActivity.this, page, isRefresh);
            }

            @Override
            public void onResult(String result, String lastUpdate, int code,
                                final String msg) {
                runOnUiThread(() -> showEmptyState());
                TaggedLogger.logRawMessage(result);
                if (code == 2000
                        || code == 420003
                        || code == 420004) {
                    if (!TextUtils.isEmpty(result)) {
                        applyPlayerSettings(PlayerActivity.this, result, page, isRefresh);
                        if (isReady(PlayerActivity.this)) return;
                    }
                } else {
                    showMessage(msg);
                }
                if (isLiveStarted(PlayerActivity.this) && AGApplication.getLelinkPlayer().getConnectLelinkServiceInfos().size() <= 0) {
                    if (isRefresh) {
                        stopPlayback(PlayerActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(HttpResponse response, String errorMsg) {
            }
        }).postJsonLoading(ApiUrls.PLAY_INFO, params, false);
    }

    public final void showCommentEditor() {
        commentWriteView.setVisibility(View.GONE);
        commentBottomView.setVisibility(View.GONE);
        commentEditBar.setVisibility(View.VISIBLE);
        bottomLayout2.setVisibility(View.GONE);
        commentEdit.setFocusable(true);
        commentEdit.setFocusableInTouchMode(true);
        commentEdit.requestFocus();
        KeyboardUtils.showKeyboard(commentEdit);
    }

    public final void hideCommentEditor() {
        KeyboardUtils.hideKeyboard(commentEdit);
        commentEdit.setFocusable(false);
        commentEdit.setFocusableInTouchMode(false);
        if (isCommentShown) {
            showErrorState();
        }else {
            showCommentBar();
        }
        commentEditBar.setVisibility(View.GONE);
        bottomLayout2.setVisibility(View.VISIBLE);
    }

    public final void showCacheDrawer() {
        cacheProxy.setMode("cache");
        cacheProxy
                .setPopupGravity(Gravity.BOTTOM)
                .setShowAnimation(ViewAnimations.verticalTranslate(1f, 0f, 300))
                .setDismissAnimation(ViewAnimations.verticalTranslate(0f, 1f, 300))
                .setAlignGravity(Gravity.TOP)
                .showPopupWindow(videoPlayer);
    }

    @Override
    public void onRetryClick() {
        startCountdown();
    }
    public DrawableCenterTextView favoriteButton;
    public NestedScrollView contentScroll;
    public TextView commentWriteHint;
    public View commentWriteView;
    public AppCompatTextView downloadText2;


    public List<SpecialDetailsEntity> likeList;

    public final void showCommentBar() {
        allCommentsText.setVisibility(View.VISIBLE);
        commentCountText2.setVisibility(View.VISIBLE);
        commentWriteView.setVisibility(View.VISIBLE);
        commentBottomView.setVisibility(View.GONE);
    }


    public final void showContentLayout2() {
        bottomBar.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginChange(LoginEntity loginEntity) {
        if (TextUtils.isEmpty(UserPrefs.getToken())) {
            fullscreenReady = false;
            resetPlayState();
            loadPlayInfo(1, true);
        } else {
            if (videoPlayer != null) {
                resetPlayState();
                loadPlayInfo(1, true);
                videoPlayer.clickStart();
            }
        }
    }

    @Override
    public void onProgressUpdate(final int progress, long total,
                                 long duration) {
        lastSeekSeconds = total / 1000;
        if (currentState == 0 && !isPaused){
            startPollingTimer();
        }
    }



    public final void enterFullscreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        bottomLayout.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
    }
    @Override
    public void onPlayingStateChanged(int state) {
        log("正片开始播放:" + state);
        currentState = state;
        if (state == 0) {
            long currentPositionWhenPlaying = videoPlayer.getCurrentPositionWhenPlaying();
        }
    }
    @Override
    public void onAdVisibilityChanged(boolean isVisible) {
        isAdPlaying = isVisible;
    }

    public final void loadPlayerSettings() {
        isAdEnabled = AdPreferences.getIsOpenAd();
        advertEnabled = AdPreferences.getIsOpenAd05();
        advertShown = AdPreferences.getIsOpenAd08();
        adAllowed = AdPreferences.getIsOpenAd07();
        hasAd = AdPreferences.getIsOpenAd06();

    }
    public List<UrgeMoreBean> list;
    public long playEndTime;
    public LelinkServiceInfo selectedDevice;
    public EpisodePopup selectionAdapter;
    public CountDownTimer countDownTimer2;
    public long lastTime;
    public int type;
    public ImageView closeButton;
    public TextView infoLabel;
    public ImageView backButton;
    public String detailId;
    public AppCompatTextView cacheButton;
    public AppCompatTextView episodeText2;
    public DialogBuilder loginAlertDialog;
    public DialogBuilder vipDialog;
    public boolean isBaner;
    public boolean firstStart = true;
    public boolean isPlayingPaused = true;
    public Rect childRect = new Rect();
    public Rect parentRect = new Rect();
    public boolean isCasting = false;
    public boolean autoNext = true;
    public boolean isReplying = false;
    public int videoHeight = 0;
    public boolean init = true;

    public final void loadSecondAd() {
        List<AdvertBean> list = AdvertOperation.getInstance().searchAdvert("AD05");
        if (list != null && list.size() > 0) {
            Gson gson = new Gson();
            bottomAd = gson.fromJson(list.get(0).getContent(), AdvertEntity.class);
            try {
                if (advertEnabled) {
                    updateBottomAd();
                } else
                    coverImage.setVisibility(View.GONE);
                isBaner = false;
                loadAd05();
            } catch (NumberFormatException e) {
                isBaner = true;
                loadAd05();
            }
        } else {
            isBaner = true;
            loadAd05();
        }
    }

    public final void showLoginDialog() {
        if (loginAlertDialog != null) {
            loginAlertDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        if (Jzvd.backPress()) {
            restoreContentViewIfNeeded();
            if (devicePopup != null && devicePopup.isShowing())
                devicePopup.dismiss();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        reportPlayDuration();
        NetworkStatusUtils.unregisterListener(this, this, networkReceiver);
        super.onDestroy();
        releaseSubscription();
        Jzvd.releaseAllVideos();
        EventBus.getDefault().unregister(this);
        PlayerEventListener.getInstance(this).setListener(null);
        AGApplication.getLelinkPlayer().setConnectListener(null);
        AGApplication.getLelinkPlayer().setPlayerListener(null);
        AGApplication.getLelinkServiceManager().setOnBrowseListener(null);
        AGApplication.getLelinkPlayer().stop();
        LelinkServiceInfo lelinkServiceInfo = gson.fromJson(CacheStore.getLastDevice(), LelinkServiceInfo.class);
        if (lelinkServiceInfo != null)
            AGApplication.getLelinkPlayer().disConnect(lelinkServiceInfo);
        if (cacheProxy != null) {
            cacheProxy.release();
            cacheProxy = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // screen 1 is full screen
            if (videoPlayer.screen == 1) {
                restoreContentViewIfNeeded();
                if (devicePopup != null && devicePopup.isShowing())
                    devicePopup.dismiss();
                Jzvd.backPress();
            } else {
                if (videoPlayer.getDrawerLayoutVisibility()) {
                    videoPlayer.hideDrawerLayout();
                } else {
                    backToMain();
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            AGApplication.getLelinkPlayer().subVolume();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            AGApplication.getLelinkPlayer().addVolume();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            isNewIntent = true;
            videoPlayer.showIdleState();
            readArguments(intent.getExtras());
            firstPlay2 = true;
            checkNetworkAndLoad();
        }
    }

    @Override
    public void onPause() {
        isPaused = true;
        super.onPause();
        PlayerEventListener.getInstance(this).unregister();
        videoPlayer.setActivityPause(true);
        // state 7 is the error state
        if (!isAdPlaying) {
            if (videoPlayer.pendingResumePlay && videoPlayer.state != 7) {
                Jzvd.clearSavedProgress(this, null);
                AGVideo.goOnPlayOnPause();
            }
        }
        releaseSubscription();
        videoPlayer.cancelLoadingTimeout();
    }

    @Override
    public void onResume() {
        if (isLoadingAd) {
            if (devicePopup != null) {
                devicePopup.setPopupGravity(Gravity.END)
                        .setWidth(DisplayUtils.getScreenWidth(this))
                        .setOutSideDismiss(true)
                        .setShowAnimation(createSlideAnimation(1.0f, 0.0f, 300))
                        .setDismissAnimation(createSlideAnimation(0f, 1.0f, 300))
                        .setBackgroundColor(0)
                        .showPopupWindow();
                devicePopup.setItemListener((lelinkServiceInfo, position) -> connectDeviceWithRetry(lelinkServiceInfo, position));
                isLoadingAd = false;
            }
        }
        isPaused = false;
        isForeground = true;
        videoPlayer.setActivityPause(false);

        // screen 1 is full screen
        if (videoPlayer != null && videoPlayer.screen == 1) {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
            setLightStatusBar(getWindow(), false);
            JZUtils.hideStatusBar(this);
            JZUtils.hideSystemUI(this);
        }
        log("onResume:" + videoPlayer.state
                + "   isActivityonNewIntent:" + isNewIntent
                + "     isFirstResume:" + isPlayingPaused
                + "     isShowPauseAdvert:" + isAdPlaying
                + "     isPlaying:" + videoPlayer.pendingResumePlay);
        if (!isNewIntent) {
            if (!isAdPlaying && !AGVideo.adShowing) {
                int state = videoPlayer.state;
                // states -1, 1 and 3 start the video again; state 7 is the error state
                if (state != -1 && state != 1 && state != 3 || isPlayingPaused || videoPlayer.pendingResumePlay) {
                    if (state != 7) {
                        AGVideo.goOnPlayOnResume();
                    }
                } else {
                    videoPlayer.startVideo();
                }
            }
        } else {
            isNewIntent = false;
        }
        super.onResume();
        PlayerEventListener.getInstance(this).register(this);
        isPlayingPaused = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (devicePopup != null && devicePopup.isShowing()) {
            isLoadingAd = true;
            devicePopup.dismiss();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            videoPlayer.getMeasuredWidth();
            videoHeight = videoPlayer.getMeasuredHeight();
        }
    }

    public final void loadThirdAd() {
        if (videoPlayer != null)
            videoPlayer.reset();
        List<AdvertBean> list = AdvertOperation.getInstance().searchAdvert("AD06");
        // With no AD06 entry, playback starts straight away from the default currentDataSource. The ad slot
        // is set to 0 and the saved progress is restored first.
        if (list == null || list.size() <= 0) {
            videoPlayer.setAdvert(0);
            currentDataSource = defaultAdvert;
            seekToSavedProgress();
            startPlayback();
            return;
        }
        Gson gson = new Gson();
        advert = gson.fromJson(list.get(0).getContent(), AdvertEntity.class);
        AdvertEntity.ListBean listBean = null;
        try {
            // An AD06 entry whose list is empty leaves listBean null. The flag then stays false
            // and the default currentDataSource plays.
            if (advert != null && advert.getList().size() > 0)
                listBean = advert.getList().get(0);

            boolean flag = false;
            boolean isVip;
            isVip = UserPrefs.isVip();
            if (listBean != null)
                flag = listBean.showAllPerson() || (listBean.onlyShowVip() && isVip) || (listBean.onlyShowOrdinaryPeople() && !isVip);
            // The pre-roll runs only when the first ad entry targets this user and both
            // adAllowed and init are set. Every other case plays the default currentDataSource from its
            // saved progress.
            if (flag && adAllowed && init) {
                prepareAdvert();
            } else {
                videoPlayer.setAdvert(0);
                currentDataSource = defaultAdvert;
                seekToSavedProgress();
                startPlayback();
            }
        } catch (NumberFormatException e) {
        }
    }

    public final void showIdle() {
        if (videoPlayer != null)
            videoPlayer.reset();
        setRequestedOrientation(1);
        bottomLayout.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        if (currentDataSource != null)
            AnalyticsTracker.instance.trackViewMovieFail(currentDataSource.title, movieEntrance, videoId, "非会员", UserPrefs.isVip(), area);
    }

    @Override
    public void onFeedbackClick() {
        startActivity(new Intent(this, LeboHintActivity.class));
    }

    @Override
    public void onDelayed() {
        checkNetworkAndLoad();
    }

    public final void showPauseAdvert() {
        List<AdvertBean> adverts = AdvertOperation.getInstance().searchAdvert("AD08");
        if (adverts != null && adverts.size() > 0) {
            Gson gson = new Gson();
            AdvertEntity entity = gson.fromJson(adverts.get(0).getContent(), AdvertEntity.class);
            try {
                // The feed ad is fetched only when pause ads are enabled and the entry parsed.
                // four() then runs on every path, with advertUnavailable set true when there is no AD08
                // entry or it throws NumberFormatException.
                if (advertShown && entity != null) {
                    applyCardAdvert(entity);
                }
                advertUnavailable = false;
                loadAd08();
            } catch (NumberFormatException e) {
                advertUnavailable = true;
                loadAd08();
            }
        } else {
            advertUnavailable = true;
            loadAd08();
        }
    }

    public final void showEpisodeDialog() {
        if (selectionAdapter == null) {
            selectionAdapter = new EpisodePopup(this, this.currentEpisode, videoPlayer);
            selectionAdapter.setOnDismissListener(new BasePopup.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The popup captures the currentEpisode when it is built. Dropping it on dismiss
                    // makes the next open rebuild it with the current currentEpisode.
                    PlayerActivity.setSelectionAdapter(PlayerActivity.this, null);
                }
            });
        }
        selectionAdapter.setPopupGravity(Gravity.BOTTOM)
                .setBackgroundColor(0)
                .showPopupWindow();
    }

    public final void resetState() {
        countdownTimer = new CountDownTimer(15 * 1000, 1 * 1000) {
            @Override
            public void onTick(long l) {
                if (AGApplication.getLelinkPlayer().getConnectLelinkServiceInfos().size() > 0) {
                    PlayerActivity.getSecondTimer(PlayerActivity.this).cancel();
                }
            }

            @Override
            public void onFinish() {
                if (AGApplication.getLelinkPlayer().getConnectLelinkServiceInfos().size() <= 0) {
                    PlayerActivity.getPlayerView(PlayerActivity.this)
                            .setDirectConnectDefeated(PlayerActivity.this.getString(R.string.player_activity_playback_failed));
                }
                PlayerActivity.getSecondTimer(PlayerActivity.this).cancel();
            }
        };
        countdownTimer.start();
    }

    public final void showErrorState() {
        allCommentsText.setVisibility(View.VISIBLE);
        commentCountText.setVisibility(View.VISIBLE);
        commentWriteView.setVisibility(View.VISIBLE);
        commentWriteHint.setVisibility(View.GONE);
    }

    @Override
    public void onNoNetwork() {
        long currentTime = System.currentTimeMillis();
        long helpTime = NetworkPrefs.getInstance().getLastShownTime();
        if (!isNetworkAvailable() && isAirplaneModeOn() && currentTime - helpTime > 10 * 1000) {
            NetworkPrefs.getInstance().setLastShownTime(currentTime);
            showAirplaneDialog();
        }
    }

    @Override
    public void initData() {
        infoLabel.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        downloadText.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        actionText.setOnClickListener(this);
        commentWriteHint.setOnClickListener(this);
        bottomLayout2.setOnClickListener(this);
        commentWriteView.setOnClickListener(this);
        cacheButton.setOnClickListener(this);
        bingeWatchingText.setOnClickListener(this);
        downloadText2.setOnClickListener(this);
        cacheText.setOnClickListener(this);
        moreText.setOnClickListener(this);
        episodeText2.setOnClickListener(this);
        castText.setOnClickListener(this);
        commentSendButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);

        this.nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                PlayerActivity.getCommentBottomView(PlayerActivity.this).getHitRect(PlayerActivity.this.childRect);
                PlayerActivity.getEpisodeRecycler(PlayerActivity.this).getHitRect(PlayerActivity.this.parentRect);
                // getLocalVisibleRect() returns false for a view that is entirely off screen. The
                // currentEpisode area counts as hidden only when both the second title and the currentEpisode
                // list have scrolled out.
                if (!PlayerActivity.getCommentBottomView(PlayerActivity.this).getLocalVisibleRect(PlayerActivity.this.childRect)
                        && !PlayerActivity.getEpisodeRecycler(PlayerActivity.this).getLocalVisibleRect(PlayerActivity.this.parentRect)) {
                    PlayerActivity.setRefreshing(PlayerActivity.this, false);
                    PlayerActivity.onEpisodeAreaHidden(PlayerActivity.this);
                } else {
                    PlayerActivity.setRefreshing(PlayerActivity.this, true);
                    PlayerActivity.onEpisodeAreaShown(PlayerActivity.this);
                }
            }
        });

        this.likeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                PlayerActivity.setInitialized(PlayerActivity.this, true);
                SpecialDetailsEntity special = (SpecialDetailsEntity) baseQuickAdapter.getData().get(position);
                PlayerActivity.setType(PlayerActivity.this, special.getType_cat());
                PlayerActivity.setAlbumId(PlayerActivity.this, special.getLid());
                PlayerActivity.setVideoTitle2(PlayerActivity.this, special.getVid());
                PlayerActivity.setVoluntarily(PlayerActivity.this, true);
                PlayerActivity.this.setLoading(false);
                PlayerActivity.callLoadPlayInfo(PlayerActivity.this, 1, true);
                PlayerActivity.setCommentPage(PlayerActivity.this, 1);
                PlayerActivity.callLoadComments(PlayerActivity.this);
            }
        });
        this.commentAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.comment_all:
                        if (PlayerActivity.getCommentPopup(PlayerActivity.this) == null) {
                            PlayerActivity.setCommentPopup(PlayerActivity.this,
                                    new CommentPopup(PlayerActivity.this, (VideoCommentEntity) baseQuickAdapter.getData().get(position)));
                        } else {
                            PlayerActivity.getCommentPopup(PlayerActivity.this).updateComment((VideoCommentEntity) baseQuickAdapter.getData().get(position));
                        }
                        PlayerActivity.getCommentPopup(PlayerActivity.this).setPopupGravity(Gravity.BOTTOM)
                                .showPopupWindow(PlayerActivity.getPlayerView(PlayerActivity.this));
                        break;
                    case R.id.comment_comment:
                        PlayerActivity.setCastManager(PlayerActivity.this, new ActionSheetBuilder(PlayerActivity.this));
                        PlayerActivity.getCastManager(PlayerActivity.this).builder()
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .addSheetItem(getString(R.string.player_activity_report), ActionSheetBuilder.ActionSheetColor.Blue, new ActionSheetBuilder.ActionSheetListener() {
                                    @Override
                                    public void onClick(int index) {
                                        PlayerActivity.setupPlayer(PlayerActivity.this, ((VideoCommentEntity) baseQuickAdapter.getData().get(position)).getId());
                                    }
                                }).show();
                        break;
                    case R.id.comment_fabulous:
                        if (TextUtils.isEmpty(UserPrefs.getToken())) {
                            PlayerActivity.getLoginDialog(PlayerActivity.this).setMessage(getString(R.string.use_this_feature_after_logging_in));
                            PlayerActivity.openLoginDialog(PlayerActivity.this);
                            return;
                        }
                        VideoCommentEntity item = (VideoCommentEntity) baseQuickAdapter.getData().get(position);
                        int fabulous = item.getIsLiked();
                        String likes = TextUtils.isEmpty(item.getLikes()) ? "0" : item.getLikes();
                        if (fabulous == 1) {
                            item.setIsLiked(0);
                            // The like count is a numeric string that is toggled locally before
                            // the request is sent. For example, "12" becomes "13" on like and goes
                            // back to "12" on unlike. An empty count counts as "0"; other
                            // non-numeric text throws NumberFormatException here.
                            BigDecimal decimal = new BigDecimal(likes);
                            BigDecimal result = decimal.subtract(new BigDecimal(1));
                            item.setLikes(result.toString());
                        } else {
                            item.setIsLiked(1);
                            BigDecimal decimal = new BigDecimal(likes);
                            BigDecimal result = decimal.add(new BigDecimal(1));
                            item.setLikes(result.toString());
                        }
                        baseQuickAdapter.notifyItemChanged(position);
                        PlayerActivity.showSource(PlayerActivity.this, item.getId(), position);
                        break;
                    case R.id.comment_reply:
                        PlayerActivity.setPreparing(PlayerActivity.this, true);
                        VideoCommentEntity item1 = (VideoCommentEntity) baseQuickAdapter.getData().get(position);
                        PlayerActivity.setCurrentEpisodeId(PlayerActivity.this, item1.getId());
                        PlayerActivity.setCurrentPlayUrl(PlayerActivity.this, item1.getUid());
                        PlayerActivity.setAlbumId(PlayerActivity.this, item1.getLid());
                        PlayerActivity.setVideoTitle2(PlayerActivity.this, item1.getVid());
                        PlayerActivity.setCurrentSourceId(PlayerActivity.this, item1.getId());
                        PlayerActivity.getCommentInput(PlayerActivity.this)
                                .setHint(getString(R.string.player_activity_reply) + item1.getNick_name());
                        PlayerActivity.refreshDevices(PlayerActivity.this);
                        break;
                    default:
                        break;
                }
            }
        });

        buyView.setOnClickListener(this);
    }

    public final void initDialogs() {
        loginAlertDialog = new DialogBuilder(this).builder()
                .setMessage(getResources().getString(R.string.loginDialogMsg))
                .setPositiveButton(getString(R.string.dialog_go_login), view -> onPlayerClick(view))
                .setNegativeButton(getString(R.string.cancel), view -> onLoginCancelClick(view));
        vipDialog = new DialogBuilder(this).builder()
                .setMessage(getResources().getString(R.string.vipDialogMsg))
                .setPositiveButton(getString(R.string.player_activity_to_invite), view -> onOpenMainClick(view))
                .setNegativeButton(getString(R.string.player_activity_no_need), view -> onInviteCancelClick(view));
    }

    public final void startPlayback() {
        setupVideo();
        videoPlayer.startVideo();
        TaggedLogger.logMessage("PlayerActivity:StartVideo");
        firstStart = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void seasonChange(PlayEntity.VideoSetListBean bean) {
        albumId = bean.getLid();
        type = bean.getType_cat();
        videoId = "" + bean.getVid();
        firstPlay2 = true;
        setLoading(false);
        loadPlayInfo(1, true);
        commentPage = 1;
        loadComments();
    }

    public final void initDownloadDir(String url) {
        String saveDir = CacheFileUtils.cacheDir + File.separator + MD5Utils.encode(url);
        M3U8DownloaderConfig.build(getApplicationContext()).setSaveDir(saveDir).setDebugMode(true);
    }

    public final void releaseSubscription() {
        if (castHelper != null && !castHelper.isDisposed()) {
            castHelper.dispose();
            castHelper = null;
        }
    }

    private static final String KEY_TOKEN = "userToken";
    private static final String KEY_ENTRANCE = "mEntrance";

    private static final int INTERVAL_TEN_SEC = 10000;
    private static final int INTERVAL_ONE_SEC = 1000;
    public AdvertEntity playAdvert;
    public LinearLayout descriptionLayout;
    public TextView curEpisodeTextView;

    @Override
    public int getLayoutId2() {
        return R.layout.activity_player;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @SuppressWarnings("unchecked")
    public final void loadAdvert() {
        List<AdvertBean> advertBeanList = AdvertOperation.getInstance().searchAdvert("AD07");
        if (null != advertBeanList && advertBeanList.size() > 0) {
            playAdvert = new Gson().fromJson(advertBeanList.get(0).getContent(),
                    AdvertEntity.class);
            try {
                if (adAllowed && playAdvert != null) {
                    List<AdvertEntity.ListBean> list = playAdvert.getList();
                    if (list != null && list.size() > 0) {
                        showPauseAdvert(list.get(0));
                    }
                }
                isFullScreen = false;
                loadAd07();
            } catch (NumberFormatException e) {
                isFullScreen = true;
                loadAd07();
            }
        } else {
            isFullScreen = true;
            loadAd07();
        }
    }

    /**
     * The duration is reported in whole seconds, for example 125400 ms as 125; nothing is sent
     * while currentDataSource is null.
     */
    public final void reportPlayDuration() {
        if (null != currentDataSource) {
            AnalyticsTracker.instance.trackViewMovie(String.valueOf(currentDataSource.getCurrentUrl()), movieEntrance, videoId, videoPlayer.getDuration() / 1000L, UserPrefs.isVip(), area);
        }
    }

    public final void initScreenOutHint() {
        if (connectHelper == null) {
            connectHelper = new ConnectHintPopup(this);
        }
        connectHelper.setPopupGravity(Gravity.CENTER)
                .setBackgroundColor(0)
                .showPopupWindow();
        connectHelper.setOnCLick(new ConnectHintPopup.ClickListener() {
            @Override
            public void onClick() {
                LelinkPlayer lelinkPlayer = AGApplication.getLelinkPlayer();
                if (null != lelinkPlayer) {
                    lelinkPlayer.stop();
                }
                PlayerActivity.this.backToMain();
            }
        });
    }

    public final void savePlayProgress() {
        if (lastSeekSeconds <= 0 || null == videoPlayer || videoPlayer.isPlayUrlEmpty()) {
            return;
        }
        long duration = 0;
        if (null != videoPlayer) {
            videoPlayer.changeUiToPlayingClear();
            duration = videoPlayer.getDuration();
            if (duration <= 0) {
                return;
            }
        }
        long totalSec = duration / 1000;
        log("视频总时长：" + totalSec);
        PlayHistoryManager.getInstance().saveProgress(videoId, albumId, currentEpisode.getTitle(),
                lastSeekSeconds * 1000L >= duration ? 0 : lastSeekSeconds);

        if (TextUtils.isEmpty(UserPrefs.getToken())) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("lId", albumId);
        params.put("vId", videoId);
        params.put(KEY_TOKEN, UserPrefs.getToken());
        params.put("vTime", "" + lastSeekSeconds);
        params.put("zTime", "" + totalSec);
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onRetry(HttpResponse httpResponse, String response) {
                startPlayback(PlayerActivity.this);
            }

            @Override
            public void onResult(String operatorType, String operatorValue, int errorCode, String errorMessage) {
                if (errorCode == 420003 || errorCode == 420004) {
                    if (getPlayerView(PlayerActivity.this) != null) {
                        getPlayerView(PlayerActivity.this).onLoginExpired();
                    }
                }
            }

            @Override
            public void onFailure(HttpResponse httpResponse, String errorMessage) {
            }
        };
        new ApiManager(this, httpCallback).postJsonLoading(ApiUrls.UPLOAD_PLAY_RECORD, params, false);
    }

    /**
     * Requires currentEpisode, currentDataSource, playEntity and episodeTabs to be set.
     */
    @Override
    public void onSeekChanged() {
        VideoBean record = null;
        if (videoId != null) {
            record = PlayHistoryManager.getInstance().getRecord(videoId);
        }
        if (lastSeekSeconds != 0) {
            lastUpdateTime = lastSeekSeconds * 1000L;
        } else {
            lastUpdateTime = currentEpisode.getvTime() * 1000L;
        }

        // The locally stored progress is only taken into account once
        if (null != record && !localProgressUsed) {
            long playTime = record.getVTime() * 1000L;
            log("获取到的本地播放进度：" + playTime);
            lastUpdateTime = Math.max(lastUpdateTime, playTime);
            localProgressUsed = true;
        }
        if (videoPlayer.replayed) {
            lastUpdateTime = 0;
            lastSeekSeconds = 0;
        }
        log("播放时的进度：" + lastUpdateTime);
        seekToSavedProgress();
        int currentTabPosition = episodeTabs.getSelectedTabPosition();
        if (episodeAdapter != null) {
            episodeAdapter.setSelectedIndex(currentTabPosition);
        }
        if (null != currentDataSource.getCurrentUrl()) {
            applySpeed(playbackSpeed, false);
        }
        String quality = playEntity.getQualityContent();
        if (!TextUtils.isEmpty(currentPlayUrl) && !videoPlayer.beforePlayShowing) {
            videoPlayer.showClarityTip(pageIndex, currentPlayUrl,
                    pageIndex <= 3 && hasSplitPlayPath(),
                    quality);
            UserPrefs.setVisible(videoId + albumId + videoType, true);
        }
        if (videoPlayer.screen == 1) {
            showBlueTip();
        }
        videoPlayer.replayed = false;
    }

    public final void initDevicePopup() {
        if (devicePopup == null) {
            devicePopup = new DevicePopup(this);
        }
        devicePopup.setPopupGravity(Gravity.END)
                .setWidth(DisplayUtils.getScreenWidth(this))
                .setOutSideDismiss(true)
                .setShowAnimation(createSlideAnimation(1.0f, 0.0f, 300))
                .setDismissAnimation(createSlideAnimation(0.0f, 1.0f, 300))
                .setBackgroundColor(0)
                .showPopupWindow();
        devicePopup.setItemListener((info, position) -> connectDevice(info, position));
    }

    public final void updateTabState(TabLayout.Tab selectedTab, boolean selected) {
        TextView text = selectedTab.getCustomView().findViewById(R.id.tab_video_episodes_tv);
        ImageView volume = selectedTab.getCustomView().findViewById(R.id.tab_video_volume);
        if (selected) {
            text.setSelected(true);
            text.setTextColor(getResources().getColor(R.color.bingewatching_text));
            volume.setVisibility(View.VISIBLE);
        } else {
            text.setSelected(false);
            text.setTextColor(getResources().getColor(R.color.font_color));
            volume.setVisibility(View.GONE);
        }
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.tv_vip_top_back:
                finish();
                break;
            case R.id.tv_vip_full_top_back:
                showIdle();
                break;
            case R.id.video_choice_season:
                if (dataLoader != null) {
                    dataLoader.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
                            .setShowAnimation(ViewAnimations.verticalTranslate(-1.0f, 0.0f, 300))
                            .setDismissAnimation(ViewAnimations.verticalTranslate(0.0f, -1.0f, 300))
                            .setAlignGravity(Gravity.TOP)
                            .showPopupWindow(castText);
                }
                break;
            case R.id.video_cache:
                if (!TextUtils.isEmpty(UserPrefs.getToken())) {
                    cacheMode = 2;
                    requestPrivilege(0);
                } else {
                    showCacheLoginDialog();
                }
                break;
            case R.id.vertical_player_open_privilege_button:
                Bundle bundle = new Bundle();
                bundle.putString(KEY_ENTRANCE, "竖屏播放器下方开通特权按钮");
                navigateWithBundle(RechargeVipActivity.class, bundle);
                break;
            case R.id.video_synopsis:
                if (synopsisPopup != null) {
                    synopsisPopup.setPopupGravity(Gravity.BOTTOM)
                            .setShowAnimation(ViewAnimations.verticalTranslate(1.0f, 0.0f, 300))
                            .setDismissAnimation(ViewAnimations.verticalTranslate(0.0f, 1.0f, 300))
                            .setAlignGravity(Gravity.TOP)
                            .showPopupWindow(videoPlayer);
                }
                break;
            case R.id.video_more:
                if (cacheProxy != null) {
                    cacheProxy.setMode("more");
                    cacheProxy.setPopupGravity(Gravity.BOTTOM)
                            .setShowAnimation(ViewAnimations.verticalTranslate(1.0f, 0.0f, 300))
                            .setDismissAnimation(ViewAnimations.verticalTranslate(0.0f, 1.0f, 300))
                            .setAlignGravity(Gravity.TOP)
                            .showPopupWindow(videoPlayer);
                }
                break;
            case R.id.video_feedback:
                shareEntranceFeedback();
                return;
            case R.id.video_share:
                shareEntranceShare();
                return;
            case R.id.video_comment_bottom_write:
            case R.id.video_comment_write:
                if (TextUtils.isEmpty(UserPrefs.getToken())) {
                    showCommentLoginDialog();
                } else {
                    // Clearing isLocked sends the next post through submitComment; sendComment is
                    // used only while isLocked is true.
                    isLocked = false;
                    commentEdit.setHint(getString(R.string.player_activity_let_me_say_a_few_words));
                    showCommentEditor();
                }
                break;
            case R.id.video_comment_cancel:
                hideCommentEditor();
                break;
            case R.id.video_comment_send:
                log("发表评论");
                if (TextUtils.isEmpty(UserPrefs.getToken())) {
                    showCommentLoginDialog();
                } else {
                    if (isLocked) {
                        sendComment();
                    } else {
                        submitComment();
                    }
                }
                break;
            case R.id.video_update:
                loadLikes();
                break;
            case R.id.video_comment_bottom:
                nestedScrollView.smoothScrollTo(0, commentBottomView.getTop());
                break;
            case R.id.video_bingeWatching:
                autoPlay = true;
                if (TextUtils.isEmpty(UserPrefs.getToken())) {
                    showWatchLoginDialog();
                } else {
                    requestLikeStatus(albumId, videoId);
                }
                break;
            case R.id.tv_open_vip:
            case R.id.tv_full_open_vip:
                onBuyTipClick("vip影片播放器开通按钮");
                break;
            case R.id.video_advertisement:
                if (bottomAd != null) {
                    List<AdvertEntity.ListBean> list = bottomAd.getList();
                    if (list != null && list.size() > 0) {
                        AdvertEntity.ListBean advertBean = list.get(0);
                        if (null != advertBean) {
                            if (advertBean.getOther_ad_switch() == 1) {
                                AdvertJumpUtils.xAdvertJump(PlayerActivity.this, customAdData);
                            } else {
                                // This advert type requires a logged-in user
                                if (("13".equals(advertBean.getUrl_type()) || advertBean.getUrl_type() == 13)) {
                                    if (TextUtils.isEmpty(UserPrefs.getToken())) {
                                        showCacheLoginDialog();
                                        return;
                                    }
                                }
                                AdvertJumpUtils.advertJump(getApplicationContext(), advertBean, false);
                            }
                        }
                    }
                }
                break;
        }
    }

    private void shareEntranceFeedback() {
        if (!AppInfoUtils.hasNetwork()) {
            return;
        }
        if (quarterEntity == null || TextUtils.isEmpty(quarterEntity.getTitle())) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("videoTitle", quarterEntity.getTitle());
        bundle.putString("vpath", curTitleText);
        bundle.putInt("currentSet", currentEpisode.getCurrentSet());
        bundle.putInt("clarityKey", pageIndex);
        navigateWithBundle(FeedbackActivity.class, bundle);
    }

    private void shareEntranceShare() {
        if (quarterPresenter == null) {
            quarterPresenter = new SharePopup(this);
        }
        if (quarterEntity != null && currentEpisode != null) {
            checkOpenScreen = false;
            SharePopupEntity entity = new SharePopupEntity();
            entity.setTitle(quarterEntity.getTitle());
            entity.setImageUrl(quarterEntity.getImgUrl());
            entity.setUrl(currentEpisode.getH5PlayUrl());
            entity.setText(getResources().getString(R.string.app_name));
            entity.setShareText(playEntity.getShareText());
            quarterPresenter.setShareEntity(entity);
            quarterPresenter.setPopupGravity(Gravity.BOTTOM)
                    .setShowAnimation(ViewAnimations.verticalTranslate(1.0f, 0.0f, 300))
                    .setDismissAnimation(ViewAnimations.verticalTranslate(0.0f, 1.0f, 300))
                    .setAlignGravity(Gravity.TOP)
                    .showPopupWindow();
        }
    }

    public final void startBrowseCountdown() {
        browseTimer = new CountDownTimer(INTERVAL_TEN_SEC, INTERVAL_ONE_SEC) {
            @Override
            public void onFinish() {
                if (getDevices(PlayerActivity.this) == null || getDevices(PlayerActivity.this).size() <= 0) {
                    AGApplication.getLelinkServiceManager().stopBrowse();
                    if (browseListener != null) {
                        browseListener.onBrowseStop();
                    }

                    if (getDevicePopup(PlayerActivity.this) != null) {
                        getDevicePopup(PlayerActivity.this).showNoDevice();
                    }

                    getPlayerView(PlayerActivity.this).showNoDeviceHint();
                }
                (getTimeoutTimer(PlayerActivity.this)).cancel();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (getDevices(PlayerActivity.this) != null && getDevices(PlayerActivity.this).size() > 0) {
                    (getTimeoutTimer(PlayerActivity.this)).cancel();
                }
            }
        }.start();
    }

    public final void initVideoPlayer() {
        initViews();
        videoPlayer = (AGVideo) findViewById(R.id.videoplayer);
        videoPlayer.setMediaInterface(JZMediaIjk.class);
        Jzvd.SAVE_PROGRESS = false;
        videoPlayer.setJzVideoListener(this);
        videoPlayer.setAdvertSwitches(advertEnabled, advertShown, adAllowed, hasAd);
        videoPlayer.setMovieEntrance(movieEntrance);
    }

    // Switches between portrait and fullscreen according to the sensor angle
    @Override
    public void onScrollOrientation(int progress) {
        if (Jzvd.CURRENT_JZVD != null) {
            int state = videoPlayer.state;
            if (state == 4 || state == 5) {
                int screen = videoPlayer.screen;
                if (screen != 2) {
                    if (PlayerEventListener.sensorEnabled) {
                        if (PlayerEventListener.sensorMode == 0) {
                            if (PlayerEventListener.sensorAngle <= 50 && progress >= 50 && screen == 1
                                    && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                                    || PlayerEventListener.sensorAngle > 235
                                    || progress < 235 || videoPlayer.screen != 1) {
                                return;
                            }
                            getRequestedOrientation();
                            return;
                        }
                        if (progress >= 50 && progress <= 194 && screen != 1
                                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                            enterLandscapeFullscreen();
                            return;
                        }
                        if (progress >= 195 && progress <= 314 && videoPlayer.screen == 1
                                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            enterReverseLandscapeFullscreen();
                            return;
                        }
                        if (progress >= 315 && progress <= 329 && videoPlayer.screen == 1
                                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            exitFullscreen();
                            BasePopup popup = devicePopup;
                            if (popup != null && popup.isShowing()) {
                                devicePopup.dismiss();
                                return;
                            }
                        }
                        return;
                    }
                    if (PlayerEventListener.sensorMode == 0) {
                        if (PlayerEventListener.sensorAngle >= 265 && progress <= 265 && screen == 1
                                && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                                || PlayerEventListener.sensorAngle < 85
                                || progress > 85 || videoPlayer.screen != 1) {
                            return;
                        }
                        getRequestedOrientation();
                        return;
                    }
                    if (progress >= 140 && progress <= 330 && screen != 1
                            && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        enterReverseLandscapeFullscreen();
                        return;
                    }
                    if (progress >= 31 && progress <= 140 && videoPlayer.screen == 1
                            && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        enterLandscapeFullscreen();
                        return;
                    }
                    if (progress >= 0 && progress <= 30 && videoPlayer.screen == 1
                            && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        exitFullscreen();
                        BasePopup popup = devicePopup;
                        if (popup != null && popup.isShowing()) {
                            devicePopup.dismiss();
                            return;
                        }
                    }
                    return;
                }
            }
        }
        if (descriptionLayout.getVisibility() == View.VISIBLE || bottomBar.getVisibility() == View.VISIBLE) {
            if (PlayerEventListener.sensorEnabled) {
                if (progress >= 50 && progress <= 194
                        && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    enterFullscreen();
                } else if (progress >= 195 && progress <= 314
                        && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    enterFullscreen();
                } else if (progress >= 315 && progress <= 329
                        && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    showIdle();
                }
            } else {
                if (progress >= 140 && progress <= 330
                        && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    enterFullscreen();
                } else if (progress >= 31 && progress <= 140
                        && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    enterFullscreen();
                } else if (progress >= 0 && progress <= 30
                        && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    showIdle();
                }
            }
        }
    }

    public final void setupVideo() {
        if (currentDataSource == null) {
            return;
        }
        int screen = videoPlayer.screen != 1 ? 0 : videoPlayer.screen;
        videoPlayer.setUp(currentDataSource, screen, JZMediaIjk.class);
        seekToSavedProgress();
    }

    public static void ignoreError(Throwable e) {
    }

    public static void ignoreCheckedError(Throwable e) throws Exception {
    }

    public interface BrowseListener {
        void start();
        void onProgress(int offsetTime);
        void onSeek(int offsetTime);
        void onDevicesFound(List<LelinkServiceInfo> list);
        void onBrowseStart();
        void onBrowseStop();
        void onBrowseClear();
        void onBrowseCancel();
        void onDisconnected(int code);
        void onConnected();
        void onPlayError(int code);
        void onLoading();
        void onError(int code);
        void onPause();
        void onComplete();
        void onStop();
    }

    /**
     * Set while the screen is in front (onResume), read back by the player callbacks.
     */
    public boolean isForeground;
    /**
     * Set when the back button left fullscreen, so the next back press leaves the screen.
     */
    public boolean backFromFullScreen;
    /**
     * The position (s) the cast device reported last.
     */
    public long castPosition;

    public static boolean isLikeViewReady(PlayerActivity activity) {
        return activity.bingeWatchingText != null;
    }

    /**
     * The login prompt, created on first use.
     */
    public static LoginPromptDialog getLoginDialog(PlayerActivity activity) {
        if (activity.loginDialog == null) {
            activity.loginDialog = new LoginPromptDialog(activity);
        }
        return activity.loginDialog;
    }

    /**
     * Shows the login prompt with whatever message was set on it; its button goes to login.
     */
    public static void openLoginDialog(PlayerActivity activity) {
        LoginPromptDialog dialog = getLoginDialog(activity);
        dialog.setIcon(com.soldeza.ag.R.mipmap.alert_login_comment);
        dialog.setButtonText(activity.getString(com.soldeza.ag.R.string.dialog_go_login));
        dialog.setOnClickListener(activity::onPlayerClick);
        dialog.setPopupGravity(Gravity.CENTER).showPopupWindow();
    }

    public static boolean isPlaying(PlayerActivity activity) {
        return activity.playStarted;
    }

    public static boolean setPlaying(PlayerActivity activity, boolean playStarted) {
        activity.playStarted = playStarted;
        return activity.playStarted;
    }

    /**
     * True while no cached AD05 banner is shown, so a fetched one is shown at once.
     */
    public static boolean isLive(PlayerActivity activity) {
        return activity.isBaner;
    }

    public static AdvertEntity setBottomAd(PlayerActivity activity, AdvertEntity bottomAd) {
        activity.bottomAd = bottomAd;
        return activity.bottomAd;
    }

    public static void callUpdateBottomAd(PlayerActivity activity) {
        activity.updateBottomAd();
    }

    public static void refreshLikes(PlayerActivity activity) {
        activity.loadLikes();
    }

    /**
     * Opens the device list and starts the 10 s search timeout before a new browse.
     */
    public static void refreshState(PlayerActivity activity) {
        activity.initDevicePopup();
        activity.startBrowseCountdown();
    }

    public static void clearAll(PlayerActivity activity) {
        if (activity.devices != null) {
            activity.devices.clear();
        }
    }

    public static long setReportedCastPosition(PlayerActivity activity, long position) {
        activity.castPosition = position;
        return activity.castPosition;
    }

    public static String setAlbumId(PlayerActivity activity, String albumId) {
        activity.albumId = albumId;
        return activity.albumId;
    }

    public static int setType(PlayerActivity activity, int videoType) {
        activity.videoType = videoType;
        return activity.videoType;
    }

    /**
     * Marks that the next play-info answer starts playback by itself.
     */
    public static boolean setVoluntarily(PlayerActivity activity, boolean autoStartPlay) {
        activity.autoStartPlay = autoStartPlay;
        return activity.autoStartPlay;
    }

    /**
     * Load-more of the comment list only works while the comments are on screen.
     */
    public static void setRefreshing(PlayerActivity activity, boolean enable) {
        activity.refreshLayout.setEnableLoadMore(enable);
    }

    /**
     * The comments scrolled out of view: the jump-to-comments button appears.
     */
    public static void onEpisodeAreaHidden(PlayerActivity activity) {
        activity.allCommentsText.setVisibility(View.VISIBLE);
    }

    public static void onEpisodeAreaShown(PlayerActivity activity) {
        activity.allCommentsText.setVisibility(View.GONE);
    }

    /**
     * Moves the cast seek bar to the position last reported by the device.
     */
    public final void updateCastProgress() {
        if (videoPlayer != null) {
            videoPlayer.screenSeekBar.setProgress((int) lastUpdateTime);
        }
    }

    /**
     * After a login change the next play-info answer starts playback again with the new rights.
     */
    public final void resetPlayState() {
        autoStartPlay = true;
    }

    /**
     * Binds the views of activity_player that the pieces use but initViews() does not bind.
     */
    public final void initContentViews() {
        backButton = (ImageView) findViewById(com.soldeza.ag.R.id.tv_vip_top_back);
        closeButton = (ImageView) findViewById(com.soldeza.ag.R.id.tv_vip_full_top_back);
        infoLabel = (TextView) findViewById(com.soldeza.ag.R.id.tv_open_vip);
        downloadText = (TextView) findViewById(com.soldeza.ag.R.id.tv_full_open_vip);
        buyView = (TextView) findViewById(com.soldeza.ag.R.id.vertical_player_open_privilege_button);
        bottomBar = (LinearLayout) findViewById(com.soldeza.ag.R.id.ly_open_vip);
        bottomLayout = (LinearLayout) findViewById(com.soldeza.ag.R.id.ly_full_open_vip);
        descriptionLayout = (LinearLayout) findViewById(com.soldeza.ag.R.id.ly_full_open_vip);
        cacheButton = (AppCompatTextView) findViewById(com.soldeza.ag.R.id.video_feedback);
        downloadText2 = (AppCompatTextView) findViewById(com.soldeza.ag.R.id.video_share);
        castText = (AppCompatTextView) findViewById(com.soldeza.ag.R.id.video_choice_season);
        episodeText2 = (AppCompatTextView) findViewById(com.soldeza.ag.R.id.video_synopsis);
        episodeCountView = (TextView) findViewById(com.soldeza.ag.R.id.video_episode);
        progressText = (TextView) findViewById(com.soldeza.ag.R.id.video_name);
        commentCountText = (TextView) findViewById(com.soldeza.ag.R.id.video_comment_count);
        initCommentRefresh();
    }

    /**
     * Back from fullscreen: pay prompts are allowed again and the landscape VIP layout, if shown,
     * goes back to portrait.
     */
    public final void restoreContentViewIfNeeded() {
        payDialogEnabled = true;
        if (bottomLayout != null && bottomLayout.getVisibility() == View.VISIBLE) {
            showIdle();
        }
    }

    private void onLoginCancelClick(View view) {
        loginAlertDialog.dismiss();
    }

    private void onInviteCancelClick(View view) {
        vipDialog.dismiss();
    }

    public final void dismissLoginDialog() {
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
    }

    public final void hideSystemUi() {
        JZUtils.hideStatusBar(this);
        JZUtils.hideSystemUI(this);
    }

    public final void showFullViewMode() {
        enterFullscreen();
    }

    /**
     * Dark (light == false) or light status-bar icons.
     */
    public final void setLightStatusBar(Window window, boolean light) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
