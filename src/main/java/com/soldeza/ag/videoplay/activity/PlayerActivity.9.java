package com.soldeza.ag.videoplay.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.adsdk.xad.ad.custom.CustomAd;
import com.adsdk.xad.model.CustomAdData;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.hpplay.sdk.source.api.LelinkPlayer;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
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
import com.soldeza.ag.videoplay.entity.EpisodeEntity;
import com.soldeza.ag.videoplay.entity.PlayEntity;
import com.soldeza.ag.videoplay.entity.QuarterEntity;
import com.soldeza.ag.videoplay.entity.VideoBean;
import com.soldeza.ag.view.AGVideo;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import unnamed.ApiManager;
import unnamed.ApiUrls;
import unnamed.AppInfoUtils;
import unnamed.BasePopup;
import unnamed.CachePopup;
import unnamed.CommentListener;
import unnamed.CommentPopup;
import unnamed.ConnectHintPopup;
import unnamed.DevicePopup;
import unnamed.DisplayUtils;
import unnamed.EpisodeSelectDialog;
import unnamed.HttpCallback;
import unnamed.HttpResponse;
import unnamed.PlayHistoryManager;
import unnamed.PlayerEventListener;
import unnamed.SeasonPopup;
import unnamed.SharePopup;
import unnamed.SynopsisPopup;
import unnamed.UserPrefs;
import unnamed.VideoDataSource;
import unnamed.ViewAnimations;

/**
 * Player screen: it receives player, orientation-sensor, comment, episode-selection and
 * network-state callbacks and drives playback, progress saving, adverts and casting.
 */
public class PlayerActivity extends BaseActivity implements
        AGVideo.VideoPlayerListener,
        PlayerEventListener.Listener,
        CommentListener.Callback,
        EpisodeSelectDialog.Listener,
        NetworkStatusUtils.NetworkStateListener {

    private static final String KEY_TOKEN = "userToken";
    private static final String KEY_ENTRANCE = "mEntrance";

    private static final int INTERVAL_TEN_SEC = 10000;
    private static final int INTERVAL_ONE_SEC = 1000;

    /**
     * Static, so it is shared by every instance of this activity rather than held per screen.
     */
    public static BrowseListener browseListener;
    public TextView commentBottomView;
    public AGVideo videoPlayer;
    public VideoDataSource activeDialog;
    public TextView episodeCountView;
    public CustomAd customAd;
    public SeasonPopup dataLoader;
    public CustomAdData customAdData;
    public SynopsisPopup synopsisPopup;
    public CommentListener presenter;
    public CachePopup cacheProxy;
    public EpisodeSelectDialog episodeAdapter;
    public SharePopup quarterPresenter;
    public DevicePopup devicePopup;
    public CommentPopup adLoader;
    public String movieEntrance;
    public NestedScrollView commentScroll;
    public String area;
    public AdvertEntity bottomAd;
    public CountDownTimer browseTimer;
    public AdvertEntity playAdvert;
    public String videoId;
    public EditText commentEdit;
    public int videoType;
    public LinearLayout bottomBar;
    public PlayEntity playEntity;
    public ConnectHintPopup connectHelper;
    public TextView actionText;
    public Pair<Integer, Integer> playbackPair;
    public ImageView backButton;
    public QuarterEntity quarterEntity;
    public LinearLayout descriptionLayout;
    public EpisodeEntity currentEpisode;
    public TextView downloadText;
    public String contentId;
    public TextView curEpisodeTextView;
    public String currentSourceId;
    public String curPathTitle;
    public long lastUpdateTime;
    public AppCompatTextView moreText;
    public AppCompatTextView cacheText;
    public AppCompatTextView castText;
    public String currentPlayUrl;
    public AppCompatTextView episodeText;
    public int pageIndex;
    public TabLayout episodeTabs;
    public boolean firstPlay;
    public RecyclerView likeRecycler;
    public List<SpecialDetailsEntity> likeList;
    public boolean advertEnabled;
    public RelativeLayout contentLayout;
    public ConstraintLayout bottomLayout;
    public boolean advertShown;
    public boolean adAllowed;
    public boolean isFullScreen;
    public boolean adPlaying;
    public String albumId = "";
    public long lastSeekMs = 0L;
    public boolean isLocked = false;
    public boolean autoPlay = true;
    public boolean autoPlayNext = true;
    public int cacheMode = 0;
    public String curTitleText = "";
    public boolean fullscreenReady = true;
    public float playbackSpeed = 1.0F;
    public int lastErrorCode = -1;
    /**
     * Starts true so onSeekChanged merges the local record once; it is cleared after the first
     * merge.
     */
    public boolean isAdEnabled = true;

    @Override
    public int getLayoutId() {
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
            // Only the first stored advert is used, and only its first list item is shown.
            playAdvert = new Gson().fromJson(advertBeanList.get(0).getContent(),
                    AdvertEntity.class);
            // The JSON parse sits outside the try, so only a NumberFormatException raised while
            // showing the advert takes the isFullScreen = true path.
            try {
                if (adAllowed && playAdvert != null) {
                    List<AdvertEntity.ListBean> list = playAdvert.getList();
                    if (list != null && list.size() > 0) {
                        showPauseAdvert(list.get(0));
                    }
                }
                // isFullScreen is false only when an advert record existed and showing it did not
                // throw; every path ends in onAdvertLoaded.
                isFullScreen = false;
                onAdvertLoaded();
            } catch (NumberFormatException e) {
                isFullScreen = true;
                onAdvertLoaded();
            }
        } else {
            isFullScreen = true;
            onAdvertLoaded();
        }
    }

    /**
     * The duration is reported in whole seconds, for example 125400 ms as 125; nothing is sent
     * while activeDialog is null.
     */
    public final void reportPlayDuration() {
        if (null != activeDialog) {
            AnalyticsTracker.INSTANCE.trackPlayDuration(activeDialog.url, movieEntrance, videoId, videoPlayer.getDuration() / 1000L, UserPrefs.isVip(), area);
        }
    }

    /**
     * The popup is created once and reused, but its click listener is replaced on every call.
     */
    public final void initScreenOutHint() {
        if (connectHelper == null) {
            connectHelper = new ConnectHintPopup(this);
        }
        connectHelper.setGravity(Gravity.CENTER)
                .setAnimationStyle(0)
                .show();
        connectHelper.setOnCLick(new ConnectHintPopup.ClickListener() {
            @Override
            public void onClick() {
                // Any casting player is stopped before leaving the screen.
                LelinkPlayer lelinkPlayer = AGApplication.getLelinkPlayer();
                if (null != lelinkPlayer) {
                    lelinkPlayer.stop();
                    new StringBuilder().append("initScreenOutHintPopup 111: ").append(lelinkPlayer);
                }
                PlayerActivity.this.backToMain();
            }
        });
    }

    public final void savePlayProgress() {
        // Nothing is saved without a seek position, a player or a play URL.
        if (lastSeekMs <= 0 || null == videoPlayer || videoPlayer.isPlayUrlEmpty()) {
            return;
        }
        long duration = 0;
        if (null != videoPlayer) {
            // The UI is switched before the duration is read, and this happens even when the
            // method then returns because the duration is not positive.
            videoPlayer.changeUiToPlayingClear();
            duration = videoPlayer.getDuration();
            if (duration <= 0) {
                return;
            }
        }
        // Whole seconds, truncated; 5400999 ms gives 5400, sent as zTime.
        long totalSec = duration / 1000;
        log("视频总时长：" + totalSec);
        PlayHistoryManager.getInstance().saveProgress(videoId, albumId, currentEpisode.getTitle(),
                lastSeekMs >= duration ? 0 : lastSeekMs);

        // Local progress is always saved once a duration is known; only the server upload needs a
        // login token.
        if (TextUtils.isEmpty(UserPrefs.getToken())) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("lId", albumId);
        params.put("vId", videoId);
        params.put(KEY_TOKEN, UserPrefs.getToken());
        params.put("vTime", "" + lastSeekMs);
        params.put("zTime", "" + totalSec);
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse httpResponse, String response) {
                // Playback is restarted only after the server accepts the record.
                startPlayback(PlayerActivity.this);
            }

            @Override
            public void onError(String operatorType, String operatorValue, int errorCode, String errorMessage) {
                // Only these two codes are handled, by telling the player view the login has
                // expired; any other error is ignored.
                if (errorCode == 420003 || errorCode == 420004) {
                    if (getPlayerView(PlayerActivity.this) != null) {
                        getPlayerView(PlayerActivity.this).onLoginExpired();
                    }
                }
            }

            @Override
            public void onComplete(HttpResponse httpResponse, String errorMessage) {
            }
        };
        new ApiManager(this, httpCallback).postJsonLoading(ApiUrls.UPLOAD_PLAY_RECORD, params, false);
    }

    /**
     * Requires currentEpisode, activeDialog, playEntity and episodeTabs to be set.
     */
    @Override
    public void onSeekChanged() {
        VideoBean record = null;
        if (videoId != null) {
            record = PlayHistoryManager.getInstance().getRecord(videoId);
        }
        if (lastSeekMs != 0) {
            // The seek value is scaled by 1000, so 90 becomes 90000; with no seek value, the
            // episode's own vTime is used the same way.
            lastUpdateTime = lastSeekMs * 1000L;
        } else {
            lastUpdateTime = currentEpisode.getvTime() * 1000L;
        }

        // The locally stored progress is only taken into account once
        if (null != record && isAdEnabled) {
            long playTime = record.getVTime() * 1000L;
            log("获取到的本地播放进度：" + playTime);
            // The later of the two positions wins; for example, 30 from the episode and 45 from
            // the local record gives 45000.
            lastUpdateTime = Math.max(lastUpdateTime, playTime);
            isAdEnabled = false;
        }
        // This check runs after the stored-progress merge, so a replay always starts from zero,
        // whatever was saved locally or on the server.
        if (videoPlayer.replayed) {
            lastUpdateTime = 0;
            lastSeekMs = 0;
        }
        log("播放时的进度：" + lastUpdateTime);
        seekToSavedProgress();
        int currentTabPosition = episodeTabs.getSelectedTabPosition();
        if (episodeAdapter != null) {
            episodeAdapter.setSelectedIndex(currentTabPosition);
        }
        // The stored speed is applied again after each seek, but only when a play path is set.
        if (null != activeDialog.playPath) {
            applySpeed(playbackSpeed, false);
        }
        String quality = playEntity.getQualityContent();
        // The clarity tip needs a play URL and must not appear while beforePlayShowing is set; the
        // split-path flag is passed only for pageIndex 3 or below.
        if (!TextUtils.isEmpty(currentPlayUrl) && !videoPlayer.beforePlayShowing) {
            videoPlayer.showClarityTip(pageIndex, currentPlayUrl,
                    pageIndex <= 3 && hasSplitPlayPath(),
                    quality);
            // The key is a plain concatenation: videoId "12", albumId "7" and videoType 1 give
            // "1271".
            UserPrefs.setVisible(videoId + albumId + videoType, true);
        }
        if (videoPlayer.screen == 1) {
            showBlueTip();
        }
        // Cleared at the end so the next seek callback uses saved progress again instead of
        // forcing zero.
        videoPlayer.replayed = false;
    }

    /**
     * The popup is reused and sized to the full screen width; a chosen device is handed to
     * connectDevice with its position.
     */
    public final void initDevicePopup() {
        if (devicePopup == null) {
            devicePopup = new DevicePopup(this);
        }
        devicePopup.setGravity(Gravity.END)
                .setWidth(DisplayUtils.getScreenWidth(this))
                .setOutsideTouchable(true)
                .setEnterAnimation(createSlideAnimation(1.0f, 0.0f, 300))
                .setExitAnimation(createSlideAnimation(0.0f, 1.0f, 300))
                .setAnimationStyle(0)
                .show();
        devicePopup.setItemListener((info, position) -> connectDevice(info, position));
    }

    /**
     * The tab must have a custom view containing both ids. GONE rather than INVISIBLE frees the
     * icon's space on unselected tabs.
     */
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
                restorePortraitLayout();
                break;
            case R.id.video_choice_season:
                if (dataLoader != null) {
                    dataLoader.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
                            .setEnterAnimation(ViewAnimations.slide(-1.0f, 0.0f, 300))
                            .setExitAnimation(ViewAnimations.slide(0.0f, -1.0f, 300))
                            .setPopupGravity(Gravity.TOP)
                            .showAt(castText);
                }
                break;
            case R.id.video_cache:
                if (!TextUtils.isEmpty(UserPrefs.getToken())) {
                    // cacheMode is set before the privilege request so the result can tell a cache
                    // request apart; without a token only the login dialog is shown.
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
                    synopsisPopup.setGravity(Gravity.BOTTOM)
                            .setEnterAnimation(ViewAnimations.slide(1.0f, 0.0f, 300))
                            .setExitAnimation(ViewAnimations.slide(0.0f, 1.0f, 300))
                            .setPopupGravity(Gravity.TOP)
                            .showAt(videoPlayer);
                }
                break;
            case R.id.video_more:
                if (cacheProxy != null) {
                    cacheProxy.setMode("more");
                    cacheProxy.setGravity(Gravity.BOTTOM)
                            .setEnterAnimation(ViewAnimations.slide(1.0f, 0.0f, 300))
                            .setExitAnimation(ViewAnimations.slide(0.0f, 1.0f, 300))
                            .setPopupGravity(Gravity.TOP)
                            .showAt(videoPlayer);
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
                    // Clearing isLocked sends the next post through sendNewComment; sendComment is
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
                        sendNewComment();
                    }
                }
                break;
            case R.id.video_update:
                loadLikes();
                break;
            case R.id.video_comment_bottom:
                commentScroll.smoothScrollTo(0, commentBottomView.getTop());
                break;
            case R.id.video_bingeWatching:
                // autoPlay is set even when the login dialog is shown instead.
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
                            // A switch value of 1 sends the click to the custom advert data; any
                            // other value uses the list item itself.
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

    /**
     * Quietly does nothing without a network or a title; currentEpisode must be non-null.
     */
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
        // The share popup is shown only when both the season entity and the episode are known;
        // playEntity must also be set.
        if (quarterEntity != null && currentEpisode != null) {
            checkOpenScreen = false;
            SharePopupEntity entity = new SharePopupEntity();
            entity.setTitle(quarterEntity.getTitle());
            entity.setImageUrl(quarterEntity.getImgUrl());
            entity.setUrl(currentEpisode.getH5PlayUrl());
            entity.setText(getResources().getString(R.string.app_name));
            entity.setShareText(playEntity.getShareText());
            quarterPresenter.setShareEntity(entity);
            quarterPresenter.setGravity(Gravity.BOTTOM)
                    .setEnterAnimation(ViewAnimations.slide(1.0f, 0.0f, 300))
                    .setExitAnimation(ViewAnimations.slide(0.0f, 1.0f, 300))
                    .setPopupGravity(Gravity.TOP)
                    .show();
        }
    }

    public final void startBrowseCountdown() {
        // Runs for 10 seconds with a tick every second; the first tick that sees devices cancels
        // the timer, so onFinish acts only when none were found.
        browseTimer = new CountDownTimer(INTERVAL_TEN_SEC, INTERVAL_ONE_SEC) {
            @Override
            public void onFinish() {
                // With no devices, browsing is stopped and the listener, the device popup and the
                // player each get a no-device notice.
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

    /**
     * initViews runs first; the media interface and listener are attached before the advert flags
     * and entrance are passed in.
     */
    public final void initVideoPlayer() {
        initViews();
        videoPlayer = (AGVideo) findViewById(R.id.videoplayer);
        videoPlayer.setMediaInterface(JZMediaIjk.class);
        // Jzvd.SAVE_PROGRESS is static, so turning it off applies to every Jzvd player in the
        // process; progress for this screen is kept through PlayHistoryManager instead.
        Jzvd.SAVE_PROGRESS = false;
        videoPlayer.setJzVideoListener(this);
        videoPlayer.setAdEnabledFlags(advertEnabled, advertShown, adAllowed, adPlaying);
        videoPlayer.setMovieEntrance(movieEntrance);
    }

    // Switches between portrait and fullscreen according to the sensor angle
    @Override
    public void onScrollOrientation(int progress) {
        if (Jzvd.CURRENT_JZVD != null) {
            int state = videoPlayer.state;
            // Orientation follows the angle only for these two player states and when screen is
            // not 2; otherwise the layout checks below are used.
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
                        // With the sensor enabled: 50–194 goes to landscape fullscreen, 195–314 to
                        // portrait fullscreen, 315–329 exits; values outside these bands change
                        // nothing.
                        if (progress >= 50 && progress <= 194 && screen != 1
                                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                            enterLandscapeFullscreen();
                            return;
                        }
                        if (progress >= 195 && progress <= 314 && videoPlayer.screen == 1
                                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            enterPortraitFullscreen();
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
                    // Without the sensor the bands are 140–330, 31–140 and 0–30; 140 lies in the
                    // first two, and the first matching check wins.
                    if (progress >= 140 && progress <= 330 && screen != 1
                            && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        enterPortraitFullscreen();
                        return;
                    }
                    if (progress >= 31 && progress <= 140 && videoPlayer.screen == 1
                            && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        enterLandscapeFullscreen();
                        return;
                    }
                    if (progress >= 0 && progress <= 30 && videoPlayer.screen == 1
                            && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        // A device popup still showing is dismissed whenever fullscreen is left
                        // this way.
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
        // Reached when there is no current player, the state is not 4 or 5, or screen is 2; it
        // only acts while the description or bottom bar is visible, using the same angle bands as
        // above.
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
                    restorePortraitLayout();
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
                    restorePortraitLayout();
                }
            }
        }
    }

    public final void setupVideo() {
        if (activeDialog == null) {
            return;
        }
        // Any screen value other than 1 becomes 0 for the new setup.
        int screen = videoPlayer.screen != 1 ? 0 : videoPlayer.screen;
        videoPlayer.setUp(activeDialog, screen, JZMediaIjk.class);
        // The seek runs after setUp so saved progress applies to the new source.
        seekToSavedProgress();
    }

    public static void ignoreError(Throwable e) {
    }

    public static void ignoreCheckedError(Throwable e) throws Exception {
    }

    public interface BrowseListener {
        void start();

        void onProgress(int progress);

        void onDevicesFound(List<LelinkServiceInfo> devices);

        void onSeek(int position);

        void onBrowseStart();

        void onBrowseCancel();

        void onBrowseStop();

        void onBrowseClear();
    }
}
