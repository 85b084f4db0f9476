package com.soldeza.ag.videoplay.activity;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.soldeza.ag.R;
import com.soldeza.ag.advert.AdvertBean;
import com.soldeza.ag.advert.AdvertEntity;
import com.soldeza.ag.advert.AdvertOperation;
import com.soldeza.ag.app.AGApplication;
import com.soldeza.ag.app.AnalyticsTracker;
import com.soldeza.ag.special.entity.SpecialDetailsEntity;
import com.soldeza.ag.utils.NetworkStatusUtils;
import com.soldeza.ag.videoplay.adapter.VideoCommentAdapter;
import com.soldeza.ag.videoplay.adapter.VideoLikeAdapter;
import com.soldeza.ag.videoplay.entity.EpisodeEntity;
import com.soldeza.ag.videoplay.entity.PlayEntity;
import com.soldeza.ag.videoplay.entity.UrgeMoreBean;
import com.soldeza.ag.videoplay.entity.VideoCommentEntity;
import com.soldeza.ag.view.AGVideo;
import com.soldeza.ag.view.DrawableCenterTextView;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jaygoo.library.m3u8downloader.M3U8DownloaderConfig;
import jaygoo.library.m3u8downloader.utils.MD5Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import unnamed.ActionSheetBuilder;
import unnamed.BasePopup;
import unnamed.CacheFileUtils;
import unnamed.CachePopup;
import unnamed.CacheStore;
import unnamed.Cancellable;
import unnamed.CommentListener;
import unnamed.CommentPopup;
import unnamed.DeviceBrowsePopup;
import unnamed.DialogBuilder;
import unnamed.DisplayUtils;
import unnamed.EpisodePopup;
import unnamed.EpisodeSelectDialog;
import unnamed.FullScreenUtils;
import unnamed.HintTimeStore;
import unnamed.PlayerEventListener;
import unnamed.StatusBarUtils;
import unnamed.SystemBarUtils;
import unnamed.TaggedLogger;
import unnamed.UserPrefs;
import unnamed.VideoDataSource;

public class PlayerActivity extends BaseActivity implements AGVideo.VideoPlayerListener, PlayerEventListener.Listener, CommentListener.Callback, EpisodeSelectDialog.OnEpisodeSelectListener, NetworkStatusUtils.NetworkStateListener {

    public boolean necessary;
    public AGVideo videoPlayer;
    public TextView commentWriteHint;
    public Cancellable disposable;
    public TextView allCommentsText;
    public VideoDataSource source;
    public TextView commentCountText;
    public VideoDataSource defaultSource;
    public TextView actionText;
    public boolean isAdPlaying;
    public boolean isPaused;
    public List<UrgeMoreBean> list;
    public ImageView coverImage;
    public VideoCommentAdapter commentAdapter;
    public long playStartTime;
    public long playEndTime;
    public LelinkServiceInfo selectedDevice;
    public Gson gson;
    public AudioManager audioManager;
    public CachePopup cacheProxy;
    public DeviceBrowsePopup scan;
    public String movieEntrance;
    public NestedScrollView nestedScrollView;
    public EpisodePopup selectionAdapter;
    public String area;
    public AdvertEntity advert;
    public AdvertEntity bottomAdvert;
    public CountDownTimer countDownTimer2;
    public String videoId;
    public List<LelinkServiceInfo> devices;
    public TextView commentSendButton;
    public long lastTime;
    public int type;
    public CountDownTimer countDownTimer;
    public LinearLayout bottomBar;
    public ImageView closeButton;
    public TextView infoLabel;
    public TextView downloadText;
    public ImageView backButton;
    public LinearLayout bottomLayout;
    public EpisodeEntity episode;
    public TextView commentCountText2;
    public String contentId;
    public TextView buyView;
    public String detailId;
    public AppCompatTextView downloadText2;
    public AppCompatTextView cacheButton;
    public NetworkStatusUtils.NetworkChangedReceiver networkChangedReceiver;
    public AppCompatTextView bingeWatchingText;
    public AppCompatTextView cacheText;
    public AppCompatTextView episodeText2;
    public AppCompatTextView castText;
    public DialogBuilder loginDialog;
    public AppCompatTextView moreText;
    public DialogBuilder vipDialog;
    public int selectedPosition;
    public TabLayout episodeTabs;
    public TabLayout fiftyEpisodesTab;
    public DrawableCenterTextView favoriteButton;
    public boolean firstPlay2;
    public RecyclerView likeRecycler;
    public boolean isNewIntent;
    public VideoLikeAdapter likeAdapter;
    public boolean advertFlag;
    public RelativeLayout contentLayout;
    public ConstraintLayout bottomLayout2;
    public boolean pauseAdvertEnabled;
    public boolean isBaner;
    public ConstraintLayout commentEditBar;
    public View commentWriteView;
    public boolean adsFirstPlay;
    public boolean firstStart = true;
    public String albumId = "";
    public Map<String, SparseArray<List<EpisodeEntity>>> episodeCache = new HashMap<>();
    public int currentPage = 1;
    /**
     * Starts true and is cleared at the end of each onResume(), so it is true only during the
     * first resume. That sends the first resume through goOnPlayOnResume() rather than
     * startVideo().
     */
    public boolean isPlayingPaused = true;
    public Rect childRect = new Rect();
    public Rect parentRect = new Rect();
    public boolean isCasting = false;
    public boolean autoNext = true;
    public boolean isLocked = false;
    public boolean isReplying = false;
    public boolean isLoadingAd = false;
    public int videoHeight = 0;
    public boolean init = true;

    public final void loadSecondAd() {
        List<AdvertBean> list = AdvertOperation.getInstance().searchAdvert("AD05");
        if (list != null && list.size() > 0) {
            Gson gson = new Gson();
            bottomAdvert = gson.fromJson(list.get(0).getContent(), AdvertEntity.class);
            try {
                // second() is called on every path. isBaner ends up true when there is no AD05
                // entry, or when showing it throws NumberFormatException.
                if (advertFlag) {
                    showBottomAd();
                } else
                    coverImage.setVisibility(View.GONE);
                isBaner = false;
                second();
            } catch (NumberFormatException e) {
                isBaner = true;
                second();
            }
        } else {
            isBaner = true;
            second();
        }
    }

    public final void showLoginDialog() {
        if (loginDialog != null) {
            loginDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // backPress() returns true when the player consumed Back, for example by leaving full
        // screen. The activity then stays open.
        if (Jzvd.backPress()) {
            restoreContentViewIfNeeded();
            if (scan != null && scan.isShowing())
                scan.dismiss();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Duration is reported before any teardown, while the player and its fields are still
        // intact.
        reportPlayDuration();
        NetworkStatusUtils.unregisterListener(this, this, networkChangedReceiver);
        super.onDestroy();
        releaseSubscription();
        Jzvd.releaseAllVideos();
        EventBus.getDefault().unregister(this);
        PlayerEventListener.getInstance(this).setListener(null);
        // The cast listeners are detached before stop() and disconnect run.
        AGApplication.getLelinkPlayer().setConnectListener(null);
        AGApplication.getLelinkPlayer().setPlayerListener(null);
        AGApplication.getLelinkServiceManager().setOnBrowseListener(null);
        AGApplication.getLelinkPlayer().stop();
        // The last cast device is kept as JSON. It is disconnected only when that JSON parses to a
        // device.
        LelinkServiceInfo lelinkServiceInfo = gson.fromJson(CacheStore.getLastDeviceJson(), LelinkServiceInfo.class);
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
                if (scan != null && scan.isShowing())
                    scan.dismiss();
                Jzvd.backPress();
            } else {
                if (videoPlayer.getDrawerLayoutVisibility()) {
                    hideDrawerLayout();
                } else {
                    backToMain();
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Each volume key changes both the local music stream and the cast receiver's volume.
            // Returning true consumes the key, so the system does not adjust the volume a second
            // time.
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
        // A new intent resets the player to idle and reloads using the new extras. isNewIntent
        // makes the next onResume() skip auto-resume.
        if (intent != null) {
            isNewIntent = true;
            videoPlayer.showIdleState();
            parseIntentExtras(intent.getExtras());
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
            // Hand off to goOnPlayOnPause() only while a play is pending and the player is not in
            // the error state. This is skipped entirely while an ad is playing.
            if (videoPlayer.pendingResumePlay && videoPlayer.state != 7) {
                Jzvd.clearSavedProgress(this, null);
                AGVideo.goOnPlayOnPause();
            }
        }
        // Also called from onDestroy(). releaseSubscription() nulls the handle after disposing it,
        // so the second call does nothing.
        releaseSubscription();
        videoPlayer.cancelLoadingTimeout();
    }

    @Override
    public void onResume() {
        // This flag is set in onStop() when the device list was showing. The list is rebuilt here
        // with the same slide animations and item listener, and the flag is cleared only if the
        // popup still exists.
        if (isLoadingAd) {
            if (scan != null) {
                scan.setPopupGravity(Gravity.END)
                        .setWidth(DisplayUtils.getScreenWidth(this))
                        .setAllowDismissWhenTouchOutside(true)
                        .setShowAnimation(createSlideAnimation(1.0f, 0.0f, 300))
                        .setDismissAnimation(createSlideAnimation(0f, 1.0f, 300))
                        .setBackgroundColor(0)
                        .showPopupWindow();
                scan.setItemListener((lelinkServiceInfo, position) -> connectDeviceWithRetry(lelinkServiceInfo, position));
                isLoadingAd = false;
            }
        }
        isPaused = false;
        isForeground = true;
        videoPlayer.setActivityPause(false);

        // screen 1 is full screen
        if (videoPlayer != null && videoPlayer.screen == 1) {
            StatusBarUtils.setColor(this, getResources().getColor(R.color.black));
            SystemBarUtils.setLightMode(getWindow(), false);
            FullScreenUtils.hideStatusBar(this);
            FullScreenUtils.hideNavigationBar(this);
        }
        log("onResume:" + videoPlayer.state
                + "   isActivityonNewIntent:" + isNewIntent
                + "     isFirstResume:" + isPlayingPaused
                + "     isShowPauseAdvert:" + isAdPlaying
                + "     isPlaying:" + videoPlayer.pendingResumePlay);
        // onNewIntent() has already reset the player and started a reload, so the resume that
        // follows skips auto-resume once and clears the flag.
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
        // onStart() runs on every return to the foreground, while unregistering waits until
        // onDestroy(). Without this check, EventBus would reject a second registration.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (scan != null && scan.isShowing()) {
            // Record that the device popup was open before dismissing it, so onResume() can show
            // it again when the activity returns.
            isLoadingAd = true;
            scan.dismiss();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            videoPlayer.getMeasuredWidth();
            // Measured sizes are only valid after layout. Window focus arrives after the first
            // layout, so the player height is recorded here.
            videoHeight = videoPlayer.getMeasuredHeight();
        }
    }

    public final void loadThirdAd() {
        if (videoPlayer != null)
            videoPlayer.reset();
        List<AdvertBean> list = AdvertOperation.getInstance().searchAdvert("AD06");
        // With no AD06 entry, playback starts straight away from the default source. The ad slot
        // is set to 0 and the saved progress is restored first.
        if (list == null || list.size() <= 0) {
            videoPlayer.setAdvert(0);
            source = defaultSource;
            seekToSavedProgress();
            startPlayback();
            return;
        }
        Gson gson = new Gson();
        advert = gson.fromJson(list.get(0).getContent(), AdvertEntity.class);
        AdvertEntity.ListBean listBean = null;
        try {
            // An AD06 entry whose list is empty leaves listBean null. The flag then stays false
            // and the default source plays.
            if (advert != null && advert.getList().size() > 0)
                listBean = advert.getList().get(0);

            boolean flag = false;
            boolean isVip;
            isVip = UserPrefs.isVip();
            if (listBean != null)
                flag = listBean.showAllPerson() || (listBean.onlyShowVip() && isVip) || (listBean.onlyShowOrdinaryPeople() && !isVip);
            // The pre-roll runs only when the first ad entry targets this user and both
            // adsFirstPlay and init are set. Every other case plays the default source from its
            // saved progress.
            if (flag && adsFirstPlay && init) {
                gotoScree();
            } else {
                videoPlayer.setAdvert(0);
                source = defaultSource;
                seekToSavedProgress();
                startPlayback();
            }
        } catch (NumberFormatException e) {
        }
    }

    public final void showIdle() {
        if (videoPlayer != null)
            videoPlayer.reset();
        // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT.
        setRequestedOrientation(1);
        bottomLayout.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        if (source != null)
            AnalyticsTracker.INSTANCE.reportPlay(source.title, movieEntrance, videoId, "非会员", UserPrefs.isVip(), area);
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
                // four() then runs on every path, with necessary set true when there is no AD08
                // entry or it throws NumberFormatException.
                if (pauseAdvertEnabled && entity != null) {
                    fetchFeedAd(entity);
                }
                necessary = false;
                four();
            } catch (NumberFormatException e) {
                necessary = true;
                four();
            }
        } else {
            necessary = true;
            four();
        }
    }

    public final void showEpisodeDialog() {
        if (selectionAdapter == null) {
            selectionAdapter = new EpisodePopup(this, this.episode, videoPlayer);
            selectionAdapter.setOnDismissListener(new BasePopup.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The popup captures the episode when it is built. Dropping it on dismiss
                    // makes the next open rebuild it with the current episode.
                    PlayerActivity.setSelectionAdapter(PlayerActivity.this, null);
                }
            });
        }
        selectionAdapter.setPopupGravity(Gravity.BOTTOM)
                .setBackgroundColor(0)
                .showPopupWindow();
    }

    public final void resetState() {
        // Waits up to 15 s, checking once a second. Any tick that sees a connected cast device
        // cancels the timer, so the failure message appears only if nothing has connected by the
        // end.
        countDownTimer = new CountDownTimer(15 * 1000, 1 * 1000) {
            @Override
            public void onTick(long l) {
                if (AGApplication.getLelinkPlayer().getConnectLelinkServiceInfos().size() > 0) {
                    PlayerActivity.getCountDownTimer(PlayerActivity.this).cancel();
                }
            }

            @Override
            public void onFinish() {
                if (AGApplication.getLelinkPlayer().getConnectLelinkServiceInfos().size() <= 0) {
                    PlayerActivity.getVideoPlayer(PlayerActivity.this)
                            .setDirectConnectDefeated(PlayerActivity.this.getString(R.string.player_activity_playback_failed));
                }
                PlayerActivity.getCountDownTimer(PlayerActivity.this).cancel();
            }
        };
        countDownTimer.start();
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
        long helpTime = HintTimeStore.getInstance().getLastShowTime();
        // The airplane-mode dialog needs both no network and airplane mode on. It is shown at most
        // once per 10 s. The last-shown time lives in a shared store, so this limit spans activity
        // instances. For example, calls at 0 s and 6 s show one dialog, and a call at 12 s shows
        // another.
        if (!isNetworkAvailable() && isAirplaneModeOn() && currentTime - helpTime > 10 * 1000) {
            HintTimeStore.getInstance().setLastShowTime(currentTime);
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
                PlayerActivity.getSecondTitleView(PlayerActivity.this).getHitRect(PlayerActivity.this.childRect);
                PlayerActivity.getEpisodeRecycler(PlayerActivity.this).getHitRect(PlayerActivity.this.parentRect);
                // getLocalVisibleRect() returns false for a view that is entirely off screen. The
                // episode area counts as hidden only when both the second title and the episode
                // list have scrolled out.
                if (!PlayerActivity.getSecondTitleView(PlayerActivity.this).getLocalVisibleRect(PlayerActivity.this.childRect)
                        && !PlayerActivity.getEpisodeRecycler(PlayerActivity.this).getLocalVisibleRect(PlayerActivity.this.parentRect)) {
                    PlayerActivity.setRefreshing(PlayerActivity.this, false);
                    PlayerActivity.onEpisodeAreaHidden(PlayerActivity.this);
                } else {
                    PlayerActivity.setRefreshing(PlayerActivity.this, true);
                    PlayerActivity.onEpisodeAreaShown(PlayerActivity.this);
                }
            }
        });

        this.likeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Tapping a related video switches the ids and type in place and reloads this same
                // activity.
                PlayerActivity.setFinishing(PlayerActivity.this, true);
                SpecialDetailsEntity special = (SpecialDetailsEntity) baseQuickAdapter.getData().get(position);
                PlayerActivity.setType(PlayerActivity.this, special.getType_cat());
                PlayerActivity.setAlbumId(PlayerActivity.this, special.getLid());
                PlayerActivity.setVideoId(PlayerActivity.this, special.getVid());
                PlayerActivity.setVoluntarily(PlayerActivity.this, true);
                PlayerActivity.this.setLoading(false);
                PlayerActivity.showPlayState(PlayerActivity.this, 1, true);
                PlayerActivity.hideInstall(PlayerActivity.this);
            }
        });
        this.commentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.comment_all:
                        // One comment popup is reused. Later opens only swap in the tapped
                        // comment.
                        if (PlayerActivity.getCommentPopup(PlayerActivity.this) == null) {
                            PlayerActivity.setCommentPopup(PlayerActivity.this,
                                    new CommentPopup(PlayerActivity.this, (VideoCommentEntity) baseQuickAdapter.getData().get(position)));
                        } else {
                            PlayerActivity.getCommentPopup(PlayerActivity.this).setComment((VideoCommentEntity) baseQuickAdapter.getData().get(position));
                        }
                        PlayerActivity.getCommentPopup(PlayerActivity.this).setPopupGravity(Gravity.BOTTOM)
                                .showPopupWindow(PlayerActivity.getVideoPlayer(PlayerActivity.this));
                        break;
                    case R.id.comment_comment:
                        PlayerActivity.setSheetBuilder(PlayerActivity.this, new ActionSheetBuilder(PlayerActivity.this));
                        PlayerActivity.getSheetBuilder(PlayerActivity.this).builder()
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
                        // Liking needs a login token. Without one, the login dialog opens and the
                        // comment is left unchanged.
                        if (TextUtils.isEmpty(UserPrefs.getToken())) {
                            PlayerActivity.getLoginDialog(PlayerActivity.this).setMessage(getString(R.string.use_this_feature_after_logging_in));
                            PlayerActivity.openLoginDialog(PlayerActivity.this);
                            return;
                        }
                        VideoCommentEntity item = (VideoCommentEntity) baseQuickAdapter.getData().get(position);
                        int fabulous = item.getIsLiked();
                        String likes = item.getLikes();
                        if (fabulous == 1) {
                            item.setIsLiked(0);
                            // The like count is a numeric string that is toggled locally before
                            // the request is sent. For example, "12" becomes "13" on like and goes
                            // back to "12" on unlike. A non-numeric count throws
                            // NumberFormatException here.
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
                        PlayerActivity.setReady(PlayerActivity.this, true);
                        VideoCommentEntity item1 = (VideoCommentEntity) baseQuickAdapter.getData().get(position);
                        PlayerActivity.setReplyCommentId(PlayerActivity.this, item1.getId());
                        PlayerActivity.setReplyUid(PlayerActivity.this, item1.getUid());
                        PlayerActivity.setAlbumId(PlayerActivity.this, item1.getLid());
                        PlayerActivity.setVideoId(PlayerActivity.this, item1.getVid());
                        PlayerActivity.setSelectedTab(PlayerActivity.this, item1.getId());
                        // The reply hint is the reply label followed by the nickname of the
                        // comment being answered.
                        PlayerActivity.getCommentEditText(PlayerActivity.this)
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
        loginDialog = new DialogBuilder(this).builder()
                .setMessage(getResources().getString(R.string.loginDialogMsg))
                .setPositiveButton(getString(R.string.dialog_go_login), view -> onLoginClick(view))
                .setNegativeButton(getString(R.string.cancel), view -> onLoginCancelClick(view));
        vipDialog = new DialogBuilder(this).builder()
                .setMessage(getResources().getString(R.string.vipDialogMsg))
                .setPositiveButton(getString(R.string.player_activity_to_invite), view -> onInviteClick(view))
                .setNegativeButton(getString(R.string.player_activity_no_need), view -> onInviteCancelClick(view));
    }

    public final void startPlayback() {
        // The video must be prepared before startVideo(). firstStart is cleared only after the
        // first start.
        prepareVideo();
        videoPlayer.startVideo();
        TaggedLogger.d("PlayerActivity:StartVideo");
        firstStart = false;
    }

    /**
     * Delivered on the main thread because the handler touches views and starts loading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void seasonChange(PlayEntity.VideoSetListBean bean) {
        albumId = bean.getLid();
        type = bean.getType_cat();
        // The numeric vid is stored as a string through concatenation.
        videoId = "" + bean.getVid();
        firstPlay2 = true;
        setLoading(false);
        requestPlayData(1, true);
        loadEpisodes();
    }

    public final void initDownloadDir(String url) {
        // Each URL gets its own folder under ROOT_DIR, named by the MD5 of the URL, so the same
        // URL always maps to the same directory.
        String saveDir = CacheFileUtils.ROOT_DIR + File.separator + MD5Utils.encode(url);
        M3U8DownloaderConfig.build(getApplicationContext()).setSaveDir(saveDir).setDebugMode(true);
    }

    public final void releaseSubscription() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }
}
