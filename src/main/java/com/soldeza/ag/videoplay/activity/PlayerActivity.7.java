package com.soldeza.ag.videoplay.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.adsdk.xad.ad.custom.CustomAd;
import com.adsdk.xad.model.CustomAdData;
import com.google.gson.Gson;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.soldeza.ag.R;
import com.soldeza.ag.advert.AdvertEntity;
import com.soldeza.ag.app.AGApplication;
import com.soldeza.ag.special.entity.SpecialDetailsEntity;
import com.soldeza.ag.utils.NetworkStatusUtils;
import com.soldeza.ag.videoplay.adapter.VideoCommentAdapter;
import com.soldeza.ag.videoplay.adapter.VideoLikeAdapter;
import com.soldeza.ag.videoplay.entity.EpisodeEntity;
import com.soldeza.ag.videoplay.entity.PlayEntity;
import com.soldeza.ag.videoplay.entity.VideoCommentEntity;
import com.soldeza.ag.videoplay.entity.VideoPathEntity;
import com.soldeza.ag.view.AGVideo;
import com.soldeza.ag.view.DrawableCenterTextView;
import com.garbenor.rwxchina.basiclib.base.BaseActivity;
import com.garbenor.rwxchina.basiclib.entity.LoginEntity;
import com.garbenor.rwxchina.basiclib.view.DividerRecyclerItemDecoration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.BackgroundSchedulers;
import unnamed.StatusBarUtils;
import unnamed.ViewAnimations;
import unnamed.PlayerEventListener;
import unnamed.EpisodeSelectDialog;
import unnamed.CommentPopup;
import unnamed.DisplayUtils;
import unnamed.MainThreadSchedulers;
import unnamed.HttpResponse;
import unnamed.CachePopup;
import unnamed.ApiManager;
import unnamed.EventStream;
import unnamed.AdPreferences;
import unnamed.ApiPreferences;
import unnamed.ApiUrls;
import unnamed.TaggedLogger;
import unnamed.StreamSubscriber;
import unnamed.PlayerController;
import unnamed.CommentAdapter2;
import unnamed.WindowUtils;
import unnamed.LoginPromptDialog;
import unnamed.HttpCallback;
import unnamed.KeyboardUtils;
import unnamed.CommentListener;
import unnamed.UserPrefs;

/**
 * Video playback screen. It loads play paths and comments, casts to Lelink devices and reacts to
 * login and network changes.
 */
public class PlayerActivity extends BaseActivity implements AGVideo.VideoPlayerListener, PlayerEventListener.Callback,
        CommentListener.Callback, EpisodeSelectDialog.OnEpisodeSelectListener, NetworkStatusUtils.NetworkStateListener {



    public List<EpisodeEntity> episodes;

    public String videoId;
    public int videoType;
    public String albumId = "";
    public int currentState = 0;

    public AudioManager audioManager;

    /**
     * Static, so it is shared by every instance and outlives any one activity; the last assignment
     * wins.
     */
    public static BrowseListener browseListener;

    public CommentPopup adLoader;
    public CachePopup cacheProxy;

    public long lastSeekMs = 0L;
    public long lastActionTime;
    public boolean firstPlay = true;
    public int retryCount = 3;

    public List<LelinkServiceInfo> devices;

    public boolean fullscreenReady = true;
    public PlayEntity playEntity;
    public String movieEntrance;
    public int curPage = 1;
    public boolean advertUnavailable;
    public CommentAdapter2 commentTask;
    public Pair<Integer, Integer> playbackPair;
    public String currentSourceId;

    public String currentPlayUrl;
    public int lastErrorCode = -1;

    public PlayerController dataLoader;
    public boolean playStarted;

    public boolean isPaused;
    public CustomAd customAd;
    public boolean isAdEnabled;//广告开关
    public boolean advertEnabled;//广告开关
    public boolean advertShown;//广告开关
    public boolean adAllowed;//广告开关
    public boolean hasAd;//广告开关
    public CustomAdData customAdData;

    /**
     * 底部布局
     */
    public ConstraintLayout bottomLayout2;
    /**
     * 评论区编辑布局
     */
    public ConstraintLayout commentEditBar;
    public LinearLayout bottomBar;
    public LinearLayout bottomLayout;

    public int pageIndex;
    public String sourceUrl;
    public boolean autoPlay = true;




    /**
     * The three login prompts share one dialog. Each call overwrites the message, icon, button
     * text and click action, so whichever prompt ran last decides what a tap does.
     */
    public final void showWatchLoginDialog() {
        if (loginDialog == null) {
            loginDialog = new LoginPromptDialog(this);
        }
        loginDialog.setMessage(getResources().getString(R.string.bingWatchingLogin));
        loginDialog.setIcon(R.mipmap.alert_login_drama);
        loginDialog.setButtonText(getString(R.string.dialog_go_login));
        loginDialog.setOnClickListener(this::onPlayNextClick);
        loginDialog.setGravity(Gravity.CENTER).show();
    }

    public LoginPromptDialog loginDialog;

    public final void showCacheLoginDialog() {
        if (loginDialog == null) {
            loginDialog = new LoginPromptDialog(this);
        }
        loginDialog.setMessage(getResources().getString(R.string.cacheLogin));
        loginDialog.setIcon(R.mipmap.alert_login_cache);
        loginDialog.setButtonText(getString(R.string.dialog_go_login));
        loginDialog.setOnClickListener(this::onPlayPrevClick);
        loginDialog.setGravity(Gravity.CENTER).show();
    }

    public final void showCommentLoginDialog() {
        if (loginDialog == null) {
            loginDialog = new LoginPromptDialog(this);
        }
        loginDialog.setMessage(getResources().getString(R.string.commentLogin));
        loginDialog.setIcon(R.mipmap.alert_login_comment);
        loginDialog.setButtonText(getString(R.string.dialog_go_login));
        loginDialog.setOnClickListener(this::onReplayClick);
        loginDialog.setGravity(Gravity.CENTER).show();
    }
    public boolean isDrawerOpen;
    /**
     * Receives Lelink browse results. onDevicesFound is called on the main thread from the browse
     * callback set in initViews.
     */
    public interface BrowseListener {
        void start();
        void onSeek(int progress);
        void onProgress(int progress);
        void onDevicesFound(List<LelinkServiceInfo> lelinkServiceInfos);
        void onBrowseStart();
        void onBrowseStop();
        void onBrowseCancel();
        void onBrowseClear();
    }

    @Override
    public void onBackClick() {
        // For screen 1, the players are stopped before Jzvd.backPress() and backFromFullScreen is
        // set. Otherwise an open drawer gets initScreenOutHint, and only a closed one leaves
        // through backToMain.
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
        // Requests are made only while firstPlay holds; it starts as true.
        if (!firstPlay) return;
        Map<String, String> params = new HashMap<String, String>();
        params.put("userToken", UserPrefs.getToken());
        params.put("vId", videoId);
        params.put("cVid", playEntity.getCVid());
        params.put("referer_value", ApiPreferences.getRefererValue());
        new ApiManager(this, new HttpCallback() {
            @Override
            public void onFailure(HttpResponse response, String errorMsg) {
                // A failed request falls back to the path passed in.
                setSource(com.soldeza.ag.videoplay.activity.PlayerActivity.this, path);
            }

            @Override
            public void onResponse(String result, String lastUpdate, int code,
                                final String msg) {
                // Only 2000 is parsed. 420003 and 420004 end without a message; any other code
                // shows the server message.
                if (code == 2000) {
                    if (!TextUtils.isEmpty(result)) {
                        log("result:" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A body without a "data" string throws here, before the old paths are
                            // cleared, so they stay as they were.
                            String data = jsonObject.getString("data");
                            Gson gson = new Gson();
                            VideoPathEntity videoPathEntity = gson.fromJson(data, VideoPathEntity.class);
                            getPlayPaths(com.soldeza.ag.videoplay.activity.PlayerActivity.this).clear();
                            setPlayPaths(com.soldeza.ag.videoplay.activity.PlayerActivity.this, videoPathEntity.getPlayPath());
                            int isVip = videoPathEntity.getIsVip();
                            // Levels 1 and 4 mark the user as VIP and any other value clears it.
                            // The raw level is stored either way.
                            if (isVip == 1 || isVip == 4) {
                                UserPrefs.setIsVip(true);
                            } else {
                                UserPrefs.setIsVip(false);
                            }
                            UserPrefs.setLevel(isVip);
                            if (getRequestHelper(com.soldeza.ag.videoplay.activity.PlayerActivity.this) != null) {
                                getRequestHelper(com.soldeza.ag.videoplay.activity.PlayerActivity.this).updatePlayPaths(getPlayPaths(com.soldeza.ag.videoplay.activity.PlayerActivity.this), getPlayerView(com.soldeza.ag.videoplay.activity.PlayerActivity.this));
                            }
                            setEpisodePath(com.soldeza.ag.videoplay.activity.PlayerActivity.this, resolveEpisodePath(com.soldeza.ag.videoplay.activity.PlayerActivity.this, videoPathEntity));
                            setSourceUrl(com.soldeza.ag.videoplay.activity.PlayerActivity.this, resolvePlayPath(com.soldeza.ag.videoplay.activity.PlayerActivity.this, videoPathEntity));
                            // The first path's key becomes lastErrorCode; an empty path list
                            // leaves -1.
                            setLastErrorCode(com.soldeza.ag.videoplay.activity.PlayerActivity.this, getPlayPaths(com.soldeza.ag.videoplay.activity.PlayerActivity.this).size() == 0 ? -1 : getPlayPaths(com.soldeza.ag.videoplay.activity.PlayerActivity.this).get(0).getKey());
                            loadSource(com.soldeza.ag.videoplay.activity.PlayerActivity.this, getEpisodePath(com.soldeza.ag.videoplay.activity.PlayerActivity.this));
                            AdvertEntity.ListBean listBean = null;
                            if (getAdvert(com.soldeza.ag.videoplay.activity.PlayerActivity.this) != null) {
                                if (getAdvert(com.soldeza.ag.videoplay.activity.PlayerActivity.this).getList().size() > 0) {
                                    listBean = getAdvert(com.soldeza.ag.videoplay.activity.PlayerActivity.this).getList().get(0);
                                }
                            }
                            boolean isVip2 = UserPrefs.isVip();
                            // Only the first advert entry decides. It applies when shown to
                            // everyone, when VIP-only and the user is VIP, or when ordinary-only
                            // and the user is not. VIP status is read after the update above, so
                            // levels 1 and 4 count as VIP here.
                            boolean isAdjust = listBean != null
                                    && (listBean.showAllPerson() || (listBean.onlyShowVip() && isVip2) || (listBean.onlyShowOrdinaryPeople() && !isVip2));
                            // The new source replaces the playing one only when all of these hold:
                            // the ad rule matches, an ad and playback are both running, a path
                            // exists, the live flag is set and no Lelink device is connected. In
                            // every other case the path is stored on the current episode and the
                            // UI is reset around it.
                            if (isAdjust && isAdPlaying(com.soldeza.ag.videoplay.activity.PlayerActivity.this) && isPlaying(com.soldeza.ag.videoplay.activity.PlayerActivity.this)
                                    && !TextUtils.isEmpty(getEpisodePath(com.soldeza.ag.videoplay.activity.PlayerActivity.this))
                                    && isLiveStarted(com.soldeza.ag.videoplay.activity.PlayerActivity.this)
                                    && AGApplication.getLelinkPlayer().getConnectLelinkServiceInfos().size() <= 0) {
                                applySource(com.soldeza.ag.videoplay.activity.PlayerActivity.this, getEpisodePath(com.soldeza.ag.videoplay.activity.PlayerActivity.this), path);
                            } else {
                                getCurrentEpisode(com.soldeza.ag.videoplay.activity.PlayerActivity.this).setVpath(getEpisodePath(com.soldeza.ag.videoplay.activity.PlayerActivity.this));
                                setMetaInfo(com.soldeza.ag.videoplay.activity.PlayerActivity.this, getEpisodePath(com.soldeza.ag.videoplay.activity.PlayerActivity.this), path);
                                setEpisodeAdapter(com.soldeza.ag.videoplay.activity.PlayerActivity.this, getSourceAdapter(com.soldeza.ag.videoplay.activity.PlayerActivity.this));
                                resetUi(com.soldeza.ag.videoplay.activity.PlayerActivity.this);
                                setPlaying(com.soldeza.ag.videoplay.activity.PlayerActivity.this, true);
                            }


                            if (getPlayPaths(com.soldeza.ag.videoplay.activity.PlayerActivity.this) != null && getPlayPaths(com.soldeza.ag.videoplay.activity.PlayerActivity.this).size() > 0) {
                                getPlayPaths(com.soldeza.ag.videoplay.activity.PlayerActivity.this).get(0).setCheck(true);
                                getPlayerView(com.soldeza.ag.videoplay.activity.PlayerActivity.this).setPathTitle(getPlayPaths(com.soldeza.ag.videoplay.activity.PlayerActivity.this).get(0).getShort_title());
                                // retryCount starts as the saved clarity key. For a VIP level
                                // other than 1 with more than two paths, it is capped at 3;
                                // otherwise it becomes the first path's key. Example: level 0,
                                // keys 1, 2 and 3, saved key 5, gives min(5, 3) = 3, so the loop
                                // below selects the third path.
                                if (isVip != 1 && getPlayPaths(com.soldeza.ag.videoplay.activity.PlayerActivity.this).size() > 2) {
                                    setRetryCount(com.soldeza.ag.videoplay.activity.PlayerActivity.this, Math.min(getRetryCount(com.soldeza.ag.videoplay.activity.PlayerActivity.this), 3));
                                } else {
                                    setRetryCount(com.soldeza.ag.videoplay.activity.PlayerActivity.this, getPlayPaths(com.soldeza.ag.videoplay.activity.PlayerActivity.this).get(0).getKey());
                                }
                                // Every path whose key equals retryCount is checked and the first
                                // path is unchecked. When several paths match, the last one sets
                                // the title, page source and page index. With no match, the first
                                // path stays checked.
                                for (int i = 0; i < getPlayPaths(com.soldeza.ag.videoplay.activity.PlayerActivity.this).size(); i++) {
                                    if (getPlayPaths(com.soldeza.ag.videoplay.activity.PlayerActivity.this).get(i).getKey() == getRetryCount(com.soldeza.ag.videoplay.activity.PlayerActivity.this)) {
                                        getPlayPaths(com.soldeza.ag.videoplay.activity.PlayerActivity.this).get(0).setCheck(false);
                                        getPlayerView(com.soldeza.ag.videoplay.activity.PlayerActivity.this).setPathTitle(getPlayPaths(com.soldeza.ag.videoplay.activity.PlayerActivity.this).get(i).getShort_title());
                                        getPlayPaths(com.soldeza.ag.videoplay.activity.PlayerActivity.this).get(i).setCheck(true);
                                        setPageSource(com.soldeza.ag.videoplay.activity.PlayerActivity.this, getPlayPaths(com.soldeza.ag.videoplay.activity.PlayerActivity.this).get(i).getTitle());
                                        setPageIndex(com.soldeza.ag.videoplay.activity.PlayerActivity.this, getPlayPaths(com.soldeza.ag.videoplay.activity.PlayerActivity.this).get(i).getKey());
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
            public void onError(HttpResponse response, String errorMsg) {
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
        StatusBarUtils.setColor(this, getResources().getColor(R.color.black));
        WindowUtils.setLightStatusBar(this.getWindow(), false);
        // retryCount is replaced by the saved clarity key, so the default of 3 only applies before
        // initViews.
        retryCount = UserPrefs.getClarityKey();
        // episodes and devices stay null until this point.
        episodes = new ArrayList<>();
        devices = new ArrayList<>();
        initVideoPlayer();
        initContentViews();
        coverImage = (ImageView) findViewById(R.id.video_advertisement);
        ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
        // banner height keeps a 690:132 ratio of the screen width minus 30dp of margins
        int marginTop = (int) ((DisplayUtils.getScreenWidth(getApplicationContext()) - DisplayUtils.dpToPx(30)) * 132f / 690f);
        // Example: a screen 1080 px wide at 3x density makes 30dp equal 90 px, so (1080 − 90) ×
        // 132 / 690 = 189.39, truncated to 189.
        layoutParams.height = marginTop;
        // The height is set before hiding, so the banner lays out at the right size once it is
        // shown.
        coverImage.setVisibility(View.GONE);

        favoriteButton = findViewById(R.id.video_update);
        likeRecycler = findViewById(R.id.video_likeRecycler);
        // With nested scrolling off, the list moves with its parent instead of scrolling on its
        // own.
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
                EventStream.create(new EventStream.Source<List<LelinkServiceInfo>>() {
                    @Override
                    public void call(StreamSubscriber<? super List<LelinkServiceInfo>> subscriber) {
                        subscriber.onNext(list);
                        subscriber.onCompleted();
                    }
                }).subscribeOn(BackgroundSchedulers.io())
                        .observeOn(MainThreadSchedulers.mainThread())
                        .subscribe(new StreamSubscriber<List<LelinkServiceInfo>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(List<LelinkServiceInfo> lelinkServiceInfos) {
                                new StringBuilder().append("lelinkServiceInfos: ").append(lelinkServiceInfos.size());
                                setDevices(com.soldeza.ag.videoplay.activity.PlayerActivity.this, lelinkServiceInfos);
                                // With the player drawer open, the device list goes to the player
                                // view; otherwise it goes to the controller, if one exists. The
                                // static browseListener is told in both cases.
                                if (getPlayerView(com.soldeza.ag.videoplay.activity.PlayerActivity.this).getDrawerLayoutVisibility()) {
                                    getPlayerView(com.soldeza.ag.videoplay.activity.PlayerActivity.this).showDeviceList(lelinkServiceInfos, com.soldeza.ag.videoplay.activity.PlayerActivity.this);
                                } else {
                                    if (getPlayerController(com.soldeza.ag.videoplay.activity.PlayerActivity.this) != null) {
                                        getPlayerController(com.soldeza.ag.videoplay.activity.PlayerActivity.this).updateDevices(lelinkServiceInfos);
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

    public final void loadComments(final int page, final boolean isRefresh) {
        // curPage is set before the request, so it holds the requested page even when the request
        // fails.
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
                showStatusEmpty();

            }

            @Override
            public void onFailure(HttpResponse response, String errorMsg) {
                applyPlayState(com.soldeza.ag.videoplay.activity.PlayerActivity.this, page, isRefresh);
            }

            @Override
            public void onResponse(String result, String lastUpdate, int code,
                                final String msg) {
                // The empty state is posted to the UI thread on every response, before the code is
                // checked.
                runOnUiThread(() -> showEmptyState());
                TaggedLogger.logRawMessage(result);
                // Unlike the video path request, 420003 and 420004 are parsed here the same way as
                // 2000.
                if (code == 2000
                        || code == 420003
                        || code == 420004) {
                    if (!TextUtils.isEmpty(result)) {
                        applyPlayerSettings(com.soldeza.ag.videoplay.activity.PlayerActivity.this, result, page, isRefresh);
                        // Once isReady reports true, the playback stop below is skipped.
                        if (isReady(com.soldeza.ag.videoplay.activity.PlayerActivity.this)) return;
                    }
                } else {
                    showMessage(msg);
                }
                // Reached on an empty body, a parse that is not ready, or an error code. Playback
                // stops only for a refresh, with the live flag set and no Lelink device connected.
                if (isLiveStarted(com.soldeza.ag.videoplay.activity.PlayerActivity.this) && AGApplication.getLelinkPlayer().getConnectLelinkServiceInfos().size() <= 0) {
                    if (isRefresh) {
                        stopPlayback(PlayerActivity.this);
                    }
                }
            }

            @Override
            public void onError(HttpResponse response, String errorMsg) {
            }
        }).postJsonLoading(ApiUrls.COMMENT_LIST, params, false);
    }

    public final void showCommentEditor() {
        commentWriteView.setVisibility(View.GONE);
        commentBottomView.setVisibility(View.GONE);
        commentEditBar.setVisibility(View.VISIBLE);
        bottomLayout2.setVisibility(View.GONE);
        // Focus must be re-enabled before requestFocus. hideCommentEditor turns it off, and
        // requestFocus on a non-focusable view does nothing, so the keyboard would open with no
        // field to type into.
        commentEdit.setFocusable(true);
        commentEdit.setFocusableInTouchMode(true);
        commentEdit.requestFocus();
        KeyboardUtils.showKeyboard(commentEdit);
    }

    public final void hideCommentEditor() {
        // The keyboard is hidden while the field still holds focus. Focusability then stays off
        // until showCommentEditor restores it.
        KeyboardUtils.hideKeyboard(commentEdit);
        commentEdit.setFocusable(false);
        commentEdit.setFocusableInTouchMode(false);
        // isCommentShown chooses between the error state and the plain comment bar.
        if (isCommentShown) {
            showErrorState();
        }else {
            showCommentBar();
        }
        commentEditBar.setVisibility(View.GONE);
        bottomLayout2.setVisibility(View.VISIBLE);
    }

    public final void showCacheDrawer() {
        // The mode is set before showing, so the popup opens in cache mode.
        cacheProxy.setMode("cache");
        cacheProxy
                .setGravity(Gravity.BOTTOM)
                .setShowAnimation(ViewAnimations.create(1f, 0f, 300))
                .setDismissAnimation(ViewAnimations.create(0f, 1f, 300))
                .setAlignGravity(Gravity.TOP)
                .showAtView(videoPlayer);
    }

    @Override
    public void onRetryClick() {
        startCountdown();
    }


    public AGVideo videoPlayer;
    public ImageView coverImage;
    public EditText commentEdit;
    public DrawableCenterTextView favoriteButton;
    public TextView commentCountText;
    public NestedScrollView contentScroll;
    public RelativeLayout contentLayout;
    public RecyclerView likeRecycler;
    public TextView commentWriteHint, actionText;
    public TextView emptyCommentText, allCommentsText, commentBottomView;
    public ImageView emptyCommentImage;
    public TextView commentCountText2;
    public View commentWriteView;
    public RecyclerView commentRecycler;
    public AppCompatTextView downloadText2;
    public boolean isCommentShown;
    public TextView episodeCountView;


    public List<SpecialDetailsEntity> likeList;
    public List<VideoCommentEntity> commentList;
    public VideoLikeAdapter likeAdapter;
    public VideoCommentAdapter commentAdapter;
    public Gson gson;
    public NetworkStatusUtils.NetworkChangedReceiver networkReceiver;
    public boolean isAdPlaying;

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
        // An empty token counts as logged out: fullscreenReady is cleared and page 1 reloads as a
        // refresh. With a token, the same reset and reload happen followed by onPlayClick, but
        // only when videoPlayer exists.
        if (TextUtils.isEmpty(UserPrefs.getToken())) {
            fullscreenReady = false;
            resetPlayState();
            loadComments(1, true);
        } else {
            if (videoPlayer != null) {
                resetPlayState();
                loadComments(1, true);
                videoPlayer.onPlayClick();
            }
        }
    }

    @Override
    public void onProgressUpdate(final int progress, long total,
                                 long duration) {
        // total is divided by 1000; for example, 125000 gives 125.
        lastSeekMs = total / 1000;
        // The polling timer starts only in state 0 and when not paused. onPlayingStateChanged
        // keeps currentState up to date.
        if (currentState == 0 && !isPaused){
            startPollingTimer();
        }
    }



    public final void enterFullscreen() {
        // Forces landscape, then shows bottomLayout and hides bottomBar and the content area.
        // showContentLayout2 hides both bars and shows the content instead.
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

    /**
     * Copies the five ad switches once. Later changes in AdPreferences are seen only after another
     * call.
     */
    public final void loadPlayerSettings() {
        isAdEnabled = AdPreferences.getIsOpenAd();
        advertEnabled = AdPreferences.getIsOpenAd05();
        advertShown = AdPreferences.getIsOpenAd08();
        adAllowed = AdPreferences.getIsOpenAd07();
        hasAd = AdPreferences.getIsOpenAd06();

    }
}
