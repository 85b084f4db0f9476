/*
 * Extends the JzvdStd player view with ad overlays, casting, gesture controls and network handling
 * on top of the base playback states. Three kinds of ad share the view: a before-play image or
 * ad-SDK unit whose countdown holds back playback until triggerResume runs, a pause ad shown when
 * the user pauses, and a card ad shown while playback is inside configured time windows. A
 * right-side drawer holds the casting panel, and its visibility decides whether the local controls
 * may be shown and whether playback is sent to a cast device instead. Host screens get events
 * through VideoPlayerListener and configure ads, casting paths and flags through the public
 * setters before or during playback. The static adShowing and adLoadFailed flags are shared by
 * every instance, and changeUrl reads them to decide whether to start the video at once.
 */
package com.soldeza.ag.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.adsdk.xad.ad.custom.CustomAd;
import com.adsdk.xad.ad.custom.CustomAdLoadListener;
import com.adsdk.xad.ad.listener.AdError;
import com.adsdk.xad.model.CustomAdData;
import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hpplay.sdk.source.api.LelinkPlayer;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.activity.FeedbackActivity;
import com.soldeza.ag.advert.AdvertEntity;
import com.soldeza.ag.advert.AdvertJumpUtils;
import com.soldeza.ag.app.AGApplication;
import com.soldeza.ag.app.AnalyticsTracker;
import com.soldeza.ag.mediaplayer.JZMediaIjk;
import com.soldeza.ag.videoplay.adapter.ThrowingScreenAdapter;
import com.soldeza.ag.view.loadingview.LoadingView;
import com.soldeza.ag.view.playerprepareview.PlayerPrepareView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import rx.Observable;
import rx.schedulers.Schedulers;
import unnamed.AppInfoUtils;
import unnamed.CacheStore;
import unnamed.CryptoUtil;
import unnamed.DisplayUtils;
import unnamed.ImageLoader2;
import unnamed.NetSpeed;
import unnamed.NetSpeedTimer;
import unnamed.NetworkInfoUtils;
import cn.jzvd.JZUtils;
import unnamed.TaggedLogger;
import unnamed.ToastUtils;
import unnamed.UserPrefs;
import cn.jzvd.JZDataSource;

/**
 * 自定义封装播放器
 */

public class AGVideo extends JzvdStd implements Handler.Callback {

    /**
     * Ad presentation mode: 0 shows the control layout and hides the ad overlay, 1 shows the
     * overlay with its image, and 2 shows the overlay without the image so the video behind it
     * stays visible. setAdvert sets it; triggerResume sets it back to 0 when a mode-1 ad ends.
     * changeUrl, updateStartImage and onStateAutoComplete branch on it.
     */
    public int advertMode = 0;

    /**
     * Mirrors the lock checkbox. While true, onTouch skips decideGestureMode so drags change
     * nothing, and taps in the playing or paused state only show or hide the lock box.
     */
    public boolean isLocked = false;
    //判断Activity是否处于暂停状态
    public boolean activityPaused = false;

    /**
     * Read by triggerResume: while true, or while there is no media interface, the video starts
     * fresh instead of resuming at seekToInAdvance. loadBeforePlayImage only shows its image while
     * this is true, and onStateError hides the ad overlay only once it is false.
     */
    public boolean firstPlay = true;
    /**
     * Set when the replay button restarts a finished video from position 0.
     */
    public boolean replayed = false;

    /**
     * Address sent to the cast device by startCastPlayback; while it is empty, startCastPlayback
     * sends nothing.
     */
    public String screenPath = "";

    /**
     * True after onStatePlaying has run with the activity in the foreground, false when
     * onStatePlaying instead released playback because the activity was paused.
     */
    public boolean pendingResumePlay = false;

    /**
     * When true, triggerResume and changeUrl play locally even if a cast device is connected or
     * the casting drawer is open.
     */
    public boolean skipCastAutoStart;

    /**
     * 广告相关
     */
    public boolean hasBeforePlayAd;
    /**
     * Set together with the other switches by setAdvertSwitches. onProgress checks card windows
     * when this and hasBeforePlayAd are both true, and loadPauseAd's non-SDK path needs
     * hasBeforePlayAd and hasCardAd.
     */
    public boolean hasPauseAd;
    public boolean hasCardAd;
    /**
     * Built lazily by initBeforePlay, started by showBeforePlayAdvert, and cancelled and cleared
     * by hideBeforePlayCountdown. Because initBeforePlay only builds it while it is null, its
     * length is fixed from beforePlayCountdown at the moment it is created.
     */
    public CountDownTimer beforePlayTimer;

    /**
     * Cancelled and cleared by cancelPauseAdTimer whenever the pause ad is closed or the source
     * changes.
     */
    public CountDownTimer pauseAdTimer;

    //开屏前贴片广告开关
    public int beforePlayAdSwitch;
    /**
     * Third condition, with firstPlay and hasBeforePlayAd, for loadBeforePlayImage to prepare the
     * before-play image overlay.
     */
    public boolean hasBeforePlayImage;

    /**
     * Set by setHasNextEpisode; gates the next-episode countdown in onStateAutoComplete and the
     * next-episode text in updateStartImage.
     */
    public boolean hasNextEpisode;
    public VideoPlayerListener jzVideoListener;

    /**
     * Subscription of the lock-box hide countdown; disposed by cancelLockHideTimer when the lock
     * is released.
     */
    public Disposable lockHideTimer;

    /**
     * Guards showBeforePlayAdvert so a second call during the same ad does not restart the
     * countdown; cleared by hideBeforePlayCountdown and the countdown's end.
     */
    public boolean beforePlayShowing;
    /**
     * Set true when the before-play image finishes loading and reset by prepareBeforePlay; the
     * fallback timer only skips the ad while it is still false after two seconds.
     */
    public boolean pauseAdLoaded = false;
    /**
     * Length in seconds of the before-play countdown; replaced by the ad's show_time, the SDK
     * default or the bean's countdown time before initBeforePlay reads it.
     */
    public int beforePlayCountdown = 5;

    //标记buffer过程中是否为第一次buffer
    public boolean firstBufferPending = true;

    //开屏前广告
    public AdvertEntity.ListBean beforePlayAdBean;
    /**
     * Ad unit id from the before-play bean, handed to CustomAd by loadBeforeAd.
     */
    public String beforePlayAdId;
    /**
     * First unit returned by the ad SDK for before-play; used for its exposure report and, when
     * beforePlayAdSwitch is 1, for the click jump.
     */
    public CustomAdData beforePlayAdData;
    public CustomAd beforePlayCustomAd;

    /**
     * Receives the before-play SDK result. On a non-empty list it keeps the first unit, copies its
     * image URL into playUrl and calls prepareBeforePlay, which now finds playUrl filled and loads
     * the image instead of requesting again. An empty list only clears the ad flags, while onNoAD
     * also hides the prepare layout and resumes playback.
     */
    public AdLoadCallback beforePlayAdListener = new AdLoadCallback() {
        @Override
        public void onADLoaded(List<CustomAdData> list) {

            if (list != null && list.size() > 0) {
                beforePlayAdData = list.get(0);
                playUrl = beforePlayAdData.getImageUrl();
                // A show_time extra that is present and not "0" becomes the countdown in seconds;
                // for example "8" gives an 8 s countdown, while "0" or an empty value falls back
                // to showSeconds. With no extras map at all, beforePlayCountdown keeps its
                // previous value.
                HashMap<String, String> adExtraParams = beforePlayAdData.getAdPosExtraParams();
                if (adExtraParams != null) {
                    String show_time = adExtraParams.get("show_time");
                    if (!TextUtils.isEmpty(show_time) && !"0".equals(show_time)) {
                        beforePlayCountdown = Integer.parseInt(show_time);
                    } else {
                        beforePlayCountdown = showSeconds;
                    }
                }
                prepareBeforePlay();
            } else {
                adLoadFailed = true;
                adShowing = false;
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            // Marks the ad as failed and no longer showing before triggerResume, so the video is
            // allowed to start and changeUrl will not hold it back.
            adLoadFailed = true;
            adShowing = false;
            hidePrepareLayout();
            triggerResume();
        }
    };

    /**
     * Sets adShowing before the request, so a changeUrl arriving while the ad loads skips
     * startVideo and leaves the start to triggerResume. The countdown time is stored in the
     * listener as its fallback for a missing show_time. Each call builds a new CustomAd.
     */
    public final void loadBeforeAd(int countDownTime) {
        adShowing = true;
        beforePlayAdListener.showSeconds = countDownTime;
        beforePlayCustomAd = new CustomAd(getContext(), beforePlayAdId, beforePlayAdListener);
        beforePlayCustomAd.loadAd(99);
    }

    /**
     * Stores the image address in playUrl on every call, but only prepares the overlay on the
     * first play with both the before-play ad and image switches on.
     */
    public final void loadBeforePlayImage(String imgUrl, int countDownTime) {
        playUrl = imgUrl;
        if (firstPlay && hasBeforePlayAd && hasBeforePlayImage) {
            beforePlayCountdown = countDownTime;
            prepareBeforePlay();
        }
    }

    /**
     * Glide callbacks for the before-play image; both return false so Glide still sets the
     * resource or error drawable itself. A failure hides the prepare layout and leaves the
     * two-second fallback timer to resume playback.
     */
    public RequestListener glideLoadListener = new RequestListener() {
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            hidePrepareLayout();
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            // The image counts only if the fallback has not fired yet: then it reports exposure,
            // marks the image loaded so the fallback does nothing, and starts the countdown. If
            // the fallback already resumed playback, the late image just hides the overlay.
            if (!beforeAdFinished) {
                if (beforePlayAdData != null) {
                    beforePlayAdData.adExposure(getContext());
                }
                pauseAdLoaded = true;
                beforePlayCountLayout.setVisibility(View.VISIBLE);
                showBeforePlayAdvert();
                hidePrepareLayout();
            } else {
                beforePlayAdvertLayout.setVisibility(View.GONE);
            }
            return false;
        }
    };
    /**
     * Set by the fallback timer when no image arrived within two seconds; reset by
     * prepareBeforePlay for the next ad.
     */
    public boolean beforeAdFinished = false;

    //暂停广告
    public AdvertEntity.ListBean pauseAdBean;
    /**
     * Copied from the pause bean by loadPauseAd; when 1, the pause ad is loaded and its click is
     * routed through the ad SDK rather than the bean.
     */
    public int pauseAdSwitch;
    public CustomAdData pauseAdData;
    public CustomAd pauseCustomAd;

    /**
     * Fills the pause layout that loadPauseAd already made visible: it reports exposure of the
     * first unit, loads its image, tells the host the ad is visible and hides the controls. An
     * empty list or a null first unit hides the layout again.
     */
    public CustomAdLoadListener pauseAdListener = new CustomAdLoadListener() {
        @Override
        public void onADLoaded(List<CustomAdData> list) {
            try {
                if (list != null && list.size() > 0) {
                    pauseAdData = list.get(0);
                    if (pauseAdData != null) {
                        pauseAdData.adExposure(getContext());
                        ImageLoader2.loadStringWithListener(getContext(), pauseAdData.getImageUrl(), R.mipmap.icon_img_default_player_pause, pauseAdImg);
                        if (jzVideoListener != null) {
                            jzVideoListener.onAdVisibilityChanged(true);
                        }
                        dissmissControlView();
                    } else {
                        pauseAdLayout.setVisibility(View.GONE);
                    }
                } else {
                    pauseAdLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onNoAD(AdError adError) {
        }
    };

    //卡片广告
    public AdvertEntity.ListBean cardAdBean;
    public int cardAdSwitch;
    public CustomAdData cardAdData;
    public CustomAd cardCustomAd;

    /**
     * Loads the card image and turns the extras begin1/end1 through begin3/end3 into three time
     * windows in seconds for checkAdProgress. A missing bound stays 0, and a window of 0 to 0
     * never matches because checkAdProgress compares strictly. For example begin1 "60" and end1
     * "90" show the card once while playback is between 61 and 89 seconds.
     */
    public CustomAdLoadListener cardAdListener = new CustomAdLoadListener() {
        @Override
        public void onADLoaded(List<CustomAdData> list) {
            try {
                if (list != null && list.size() > 0) {
                    cardAdData = list.get(0);
                    if (cardAdData != null) {
                        new StringBuilder().append("AGVideo onADLoaded imageUrl==>").append(cardAdData.getImageUrl());
                        ImageLoader2.loadStringWithListener(getContext(), cardAdData.getImageUrl(), R.mipmap.icon_img_default_homeorplayer_card, cardAdImg);
                        HashMap<String, String> adPosExtraParams = cardAdData.getAdPosExtraParams();
                        long s1 = 0, e1 = 0, s2 = 0, e2 = 0, s3 = 0, e3 = 0;
                        List<AdvertEntity.ConfigBean.TimeBean> timeBeans = new ArrayList<>();
                        if (!TextUtils.isEmpty(adPosExtraParams.get("begin1"))) {
                            s1 = Long.parseLong(adPosExtraParams.get("begin1"));
                        }
                        if (!TextUtils.isEmpty(adPosExtraParams.get("end1"))) {
                            e1 = Long.parseLong(adPosExtraParams.get("end1"));
                        }
                        AdvertEntity.ConfigBean.TimeBean timeBean1 = new AdvertEntity.ConfigBean.TimeBean();
                        timeBean1.setStime(s1);
                        timeBean1.setEtime(e1);
                        timeBeans.add(timeBean1);
                        if (!TextUtils.isEmpty(adPosExtraParams.get("begin2"))) {
                            s2 = Long.parseLong(adPosExtraParams.get("begin2"));
                        }
                        if (!TextUtils.isEmpty(adPosExtraParams.get("end2"))) {
                            e2 = Long.parseLong(adPosExtraParams.get("end2"));
                        }
                        AdvertEntity.ConfigBean.TimeBean timeBean2 = new AdvertEntity.ConfigBean.TimeBean();
                        timeBean2.setStime(s2);
                        timeBean2.setEtime(e2);
                        timeBeans.add(timeBean2);
                        if (!TextUtils.isEmpty(adPosExtraParams.get("begin3"))) {
                            s3 = Long.parseLong(adPosExtraParams.get("begin3"));
                        }
                        if (!TextUtils.isEmpty(adPosExtraParams.get("end3"))) {
                            e3 = Long.parseLong(adPosExtraParams.get("end3"));
                        }
                        AdvertEntity.ConfigBean.TimeBean timeBean3 = new AdvertEntity.ConfigBean.TimeBean();
                        timeBean3.setStime(s3);
                        timeBean3.setEtime(e3);
                        timeBeans.add(timeBean3);
                        // setBeans replaces any earlier windows and gives each one a fresh
                        // not-shown flag.
                        setBeans(timeBeans);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            new StringBuilder().append("AGVideo onNoAD adError==>").append(adError.getMessage());
        }
    };

    //视频缓冲倒计时
    public CountDownTimer loadingTimeoutTimer;

    //判断广告是正在被展示
    public static boolean adShowing;
    //判断广告是否加载失败
    public static boolean adLoadFailed;

    /**
     * Message code handleMessage acts on; such a message must carry the speed text as a String in
     * obj.
     */
    private final static int SHOW_SPEED = 101010;

    /**
     * Used by the volume gesture in onTouch and decideGestureMode; the volume branches are skipped
     * while it is null.
     */
    public AudioManager audioManager;
    /**
     * Parses the last cast device stored as JSON by CacheStore when the cast retry is clicked.
     */
    public Gson gson;

    /**
     * Subscription of the next-episode countdown; cancelNextEpisodeTimer disposes it when the user
     * replays, changes the source or picks the next episode.
     */
    public Disposable nextEpisodeTimer;

    /**
     * Passed with the title to every AnalyticsTracker report this view sends.
     */
    public String videoId;
    /**
     * Extras handed to FeedbackActivity; while null, the feedback button does nothing.
     */
    public Bundle currentVideoInfo;
    public String movieEntrance;
    public String countryReal;

    public RelativeLayout clarityTipLayout;
    public TextView clarityTipText;
    public ImageView clarityTipIcon;
    public TextView clarityBuyTip;
    /**
     * Non-null while the clarity tip waits to hide; startClarityTipTimer does not restart it while
     * it is set.
     */
    public CountDownTimer clarityTipTimer;

    public LinearLayout blueLightTipsLayout;
    public TextView blueLightTipsText;
    /**
     * Non-null while the blue-light tip waits to hide; startBlueLightHide does not restart it
     * while it is set.
     */
    public CountDownTimer blueLightTimer;

    public TextView feedbackBtn;

    /**
     * Two-second guard started by prepareBeforePlay; if the before-play image is not loaded when
     * it ends, the ad is skipped and playback resumes.
     */
    public CountDownTimer adFallbackTimer;
    /**
     * Refreshed from UserPrefs only in setCardAdvert; onProgress skips all card window checks
     * while it is true.
     */
    public boolean isVip;
    /**
     * Set by setNoNetwork; the no-network retry button only notifies the host while it is true.
     */
    public boolean noNetwork;

    public AGVideo(Context context) {
        super(context);
    }

    public AGVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binds the views of layout_player after the base init, picks the prepare animation by VIP
     * status, builds the casting list, routes every control's click to onClick and finishes with a
     * network check that shows the no-network layout when offline.
     */
    @Override
    public void init(Context context) {
        super.init(context);

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        gson = new Gson();

        // The handler runs handleMessage on the thread that created this view, so speed updates
        // from the NetSpeedTimer reach prepareView there; the timer starts at once and repeats
        // every 500 ms.
        Handler handler = new Handler(this);
        loadingController = new NetSpeedTimer(getContext(), new NetSpeed(), handler).setDelayTime(0L)
                .setPeriodTime(500L);

        prepareLayout = (RelativeLayout) findViewById(R.id.player_prepare_layout);
        prepareView = (PlayerPrepareView) findViewById(R.id.player_prepareView);
        vipPrepareView = (LottieAnimationView) findViewById(R.id.player_vip_prepareView);
        // Only the VIP prepare view shows the speed text, so only that branch starts the speed
        // timer; hidePrepareLayout stops it once the prepare layout goes away.
        if (UserPrefs.isVip()) {
            vipPrepareView.setVisibility(GONE);
            prepareView.setVisibility(VISIBLE);
            loadingController.startSpeedTimer();
        } else {
            prepareView.setVisibility(GONE);
            vipPrepareView.setVisibility(VISIBLE);
        }


        //播放前广告
        beforePlayAdvertLayout = findViewById(R.id.video_before_play_advert_layout);
        beforePlayAdvertImg = findViewById(R.id.video_before_play_advert_img);
        beforePlayAdvertBack = findViewById(R.id.video_before_play_advert_back);
        beforePlayFullscreenBtn = findViewById(R.id.video_before_play_advert_fullScreen);
        beforePlayCountLayout = findViewById(R.id.video_before_play_advert_count_layout);
        beforePlayAdvertCount = findViewById(R.id.video_before_play_advert_count);
        advertCountTv = findViewById(R.id.advert_count_tv);
        LinearLayout beforePlayHintLayout = findViewById(R.id.video_before_play_advert_hint);


        //播放控制相关
        controlLayout = findViewById(R.id.video_control_layout);
        speedText = findViewById(R.id.tv_speed);
        qualityText = findViewById(R.id.tv_select_quality);
        partsText = findViewById(R.id.tv_select_parts);
        screenBtn = findViewById(R.id.screen);
        LinearLayout startLayout = findViewById(R.id.start_layout);
        quickRetreat = findViewById(R.id.quick_retreat);
        fastForward = findViewById(R.id.fast_forward);
        startBottom = findViewById(R.id.start_bottom);
        nextBottom = (ImageView) findViewById(R.id.next_bottom);

        lockCheckBox = findViewById(R.id.lock);
        nextSetText = findViewById(R.id.next_set);
        fullScreenPrivilegeBtn = findViewById(R.id.full_screen_open_privilege_btn);

        //暂停广告
        pauseAdLayout = findViewById(R.id.video_pause_advert_layout);
        pauseAdImg = findViewById(R.id.video_pause_advert_img);
        pauseAdClose = findViewById(R.id.video_pause_advert_close);
        pauseAdCountDown = findViewById(R.id.video_pause_advert_countDown);
        pauseAdHint = findViewById(R.id.video_pause_advert_hint);

        //卡片广告
        cardAdvertLayout = findViewById(R.id.video_card_advert_layout);
        cardAdImg = findViewById(R.id.video_card_advert_img);
        cardAdClose = findViewById(R.id.video_card_advert_close);

        //网络报错布局
        notNetworkLayout = findViewById(R.id.player_notNetWork_layout);
        notNetworkRetry = findViewById(R.id.player_notNetWork_retry);
        feedbackBtn = findViewById(R.id.feedback_btn);

        loadingView = findViewById(R.id.player_newLoading);
        errorMessageText = findViewById(R.id.error_message);
        errorCodeText = findViewById(R.id.tv_error_code);

        //催更布局
        urgeMoreLayout = findViewById(R.id.player_urgeMore_layout);
        urgeMoreBtn = findViewById(R.id.player_urgeMore_urgeMore);
        urgeMoreBack = findViewById(R.id.player_urgeMore_back);

        //投屏布局
        screenDrawer = findViewById(R.id.player_screen_drawer_layout);
        // A scrim color of 0 is fully transparent, so the video is not dimmed while the casting
        // drawer is open.
        screenDrawer.setScrimColor(0);
        screenStatusText = findViewById(R.id.player_screen_status);
        screenDeviceName = findViewById(R.id.player_screen_deviceName);
        screenProgress = findViewById(R.id.player_screen_progress);
        screenRetryText = findViewById(R.id.player_screen_retry);
        screenStartBottom = findViewById(R.id.player_screen_start_bottom);
        screenSeekBar = findViewById(R.id.player_screen_bottom_seek_progress);
        screenCurrentText = findViewById(R.id.player_screen_current);
        screenTotalText = findViewById(R.id.player_screen_total);
        screenFullscreenBtn = findViewById(R.id.player_screen_fullscreen);
        screenExitText = findViewById(R.id.player_screen_out_running);
        screenCutText = findViewById(R.id.player_screen_cut);
        screenTopBack = findViewById(R.id.player_screen_top_back);
        screenHintText = findViewById(R.id.player_scree_hint);
        screenLoadingLayout = findViewById(R.id.player_screen_loading);
        screenNotWifiLayout = findViewById(R.id.player_screen_not_wifi);
        screenWifiNameLayout = findViewById(R.id.player_screen_wifi_name_layout);
        screenWifiNameText = findViewById(R.id.player_screen_wifi_name);
        screenRecycler = findViewById(R.id.player_screen_recycler);
        screenSelectPartsText = findViewById(R.id.player_screen_tv_select_parts);
        screenNoDeviceLayout = findViewById(R.id.player_not_device);
        noDeviceRetryText = findViewById(R.id.player_not_device_retry);
        // Locked closed so swipes cannot open the panel; showNotWifiLayout and showWifiName open
        // it with openDrawer. The drawer itself stays GONE until casting starts, and its
        // visibility is what getDrawerLayoutVisibility reports.
        screenDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        screenDrawer.setVisibility(View.GONE);

        // The same list object is given to the adapter, so showNotWifiLayout can empty the shown
        // list by clearing it.
        deviceList = new ArrayList<>();
        screenRecycler.setLayoutManager(new LinearLayoutManager(context));
        throwingScreenAdapter = new ThrowingScreenAdapter(R.layout.item_player_screen, deviceList);
        screenRecycler.setAdapter(throwingScreenAdapter);
        // Needs throwingScreenAdapter, so it follows the adapter's creation; setupSeekBar likewise
        // needs screenSeekBar bound above.
        bindDeviceClick();
        setupSeekBar();

        //清晰度提示
        clarityTipLayout = findViewById(R.id.clarity_tip_layout);
        clarityTipIcon = findViewById(R.id.clarity_tip_icon);
        clarityTipText = findViewById(R.id.clarity_tip_text);
        clarityBuyTip = findViewById(R.id.clarity_buy_tip);

        //查看关联剧集
        relatedTipsText = findViewById(R.id.tv_video_related);

        blueLightTipsLayout = findViewById(R.id.blue_light_quality_tips_layout);
        blueLightTipsText = findViewById(R.id.blue_light_quality_tips_text);

        urgeMoreBtn.setOnClickListener(this);
        urgeMoreBack.setOnClickListener(this);

        notNetworkRetry.setOnClickListener(this);
        feedbackBtn.setOnClickListener(this);
        beforePlayAdvertLayout.setOnClickListener(this);
        beforePlayCountLayout.setOnClickListener(this);
        beforePlayFullscreenBtn.setOnClickListener(this);
        beforePlayAdvertBack.setOnClickListener(this);
        cardAdImg.setOnClickListener(this);
        pauseAdImg.setOnClickListener(this);

        replayTextView.setOnClickListener(this);
        nextSetText.setOnClickListener(this);
        speedText.setOnClickListener(this);
        qualityText.setOnClickListener(this);
        partsText.setOnClickListener(this);
        startBottom.setOnClickListener(this);
        nextBottom.setOnClickListener(this);
        quickRetreat.setOnClickListener(this);
        fastForward.setOnClickListener(this);
        screenBtn.setOnClickListener(this);
        pauseAdClose.setOnClickListener(this);
        pauseAdHint.setOnClickListener(this);
        cardAdClose.setOnClickListener(this);
        screenStartBottom.setOnClickListener(this);
        screenFullscreenBtn.setOnClickListener(this);
        screenExitText.setOnClickListener(this);
        screenCutText.setOnClickListener(this);
        screenTopBack.setOnClickListener(this);
        screenHintText.setOnClickListener(this);
        screenRetryText.setOnClickListener(this);
        screenSelectPartsText.setOnClickListener(this);
        noDeviceRetryText.setOnClickListener(this);
        fullScreenPrivilegeBtn.setOnClickListener(this);
        blueLightTipsLayout.setOnClickListener(this);
        clarityBuyTip.setOnClickListener(this);
        relatedTipsText.setOnClickListener(this);

        // Locking starts the four-second lock-box hide and hides the controls; unlocking restarts
        // the five-second control timer, drops the lock-box hide and toggles the controls back.
        // The analytics click is recorded last, after the state change.
        lockCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isLocked = isChecked;
                if (jzVideoListener != null) {
                    jzVideoListener.onLockChanged(isChecked);
                }
                if (isChecked) {
                    startLockHideCountdown();
                    dissmissControlView();
                } else {
                    cancelDismissControlViewTimer();
                    startDismissControlViewTimer();
                    cancelLockHideTimer();
                    onClickUiToggle();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });

        // Called for its side effect: when offline it shows the no-network layout before anything
        // plays.
        isNetworkAvailable();
    }

    public void setCurrentVideoPlayInfo(Bundle info) {
        currentVideoInfo = info;
    }

    /**
     * Continues after a before-play ad. Outside mode 1 it only sends state 5 to the host. In mode
     * 1 it hides the overlay, restores the controls unless casting, and resets the mode to 0
     * before the paused-activity check, so returning there still leaves the ad finished.
     */
    public final void triggerResume() {
        if (advertMode != 1) {
            TaggedLogger.logMessage("isFirstPlay:" + firstPlay);
            if (jzVideoListener != null) {
                jzVideoListener.onStateChanged(5);
            }
        } else {
            beforePlayAdvertLayout.setVisibility(View.GONE);
            if (!getDrawerLayoutVisibility()) {
                controlLayout.setVisibility(View.VISIBLE);
            }
            advertMode = 0;
            new StringBuilder().append("isActivityPause ==>").append(activityPaused).append("  mediaInterface ==>")
                    .append(mediaInterface).append("  isFirstPlay ==>").append(firstPlay);
            if (activityPaused) {
                return;
            }
            // A resume needs a media interface and a non-first play: it goes to the cast device
            // only when one is connected, the drawer is open and auto start is not skipped. A
            // first play casts whenever the drawer is open and not skipped; otherwise startVideo
            // plays locally.
            if (!(mediaInterface == null || firstPlay)) {
                TaggedLogger.logMessage("mediaInterface.start()");
                if (AGApplication.getLelinkPlayer().getConnectLelinkServiceInfos().size() > 0 && getDrawerLayoutVisibility() && !skipCastAutoStart) {
                    startCastPlayback(((int) seekToInAdvance));
                } else {
                    startVideo();
                }
            } else {
                TaggedLogger.logMessage("startVideo()");
                if (getDrawerLayoutVisibility() && !skipCastAutoStart) {
                    startCastPlayback(0);
                } else {
                    startVideo();
                }
            }
        }
    }

    /**
     * Forwards progress to the host, then checks card windows for non-VIP users when the
     * before-play and pause switches are both on or the card switch is 1. Position is in
     * milliseconds and windows in seconds, so 61500 ms is checked as second 61.
     */
    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        if (jzVideoListener != null) {
            jzVideoListener.onProgressUpdate(progress, position, duration);
        }
        if (!isVip && (hasBeforePlayAd && hasPauseAd || cardAdSwitch == 1)) {
            checkAdProgress(position / 1000);
        }
    }


    /**
     * One flag per entry of adTimeBeans, so each window shows the card at most once per source;
     * sized by setBeans and cleared by resetAdTimeShown when the source changes.
     */
    public boolean[] timeBeanShown;

    public DrawerLayout screenDrawer;
    public TextView screenStatusText;
    public TextView screenDeviceName;
    public ProgressBar screenProgress;
    public TextView screenRetryText;

    public ImageView screenStartBottom;
    public SeekBar screenSeekBar;
    public TextView screenCurrentText;
    public TextView screenTotalText;
    public ImageView screenFullscreenBtn;
    public TextView screenExitText;
    public TextView screenCutText;
    public ImageView screenTopBack;
    public TextView screenHintText;
    public LinearLayout screenWifiNameLayout;
    public TextView screenWifiNameText;
    public RecyclerView screenRecycler;
    public TextView screenSelectPartsText;
    public LinearLayout screenNoDeviceLayout;
    public TextView noDeviceRetryText;
    public List<LelinkServiceInfo> deviceList;
    public ThrowingScreenAdapter throwingScreenAdapter;
    /**
     * Last cast position from updateScreenPlayback; leaving casting copies it into seekToInAdvance
     * so local playback resumes there.
     */
    public long castPosition;
    /**
     * 1 while the cast device plays and 2 while it is paused, as set by updateScreenPlayback and
     * setStartButtonIcon; the cast start button pauses on 1, resumes on 2 and does nothing on 0.
     */
    public int castPlayState;
    /**
     * Taken from the device row last clicked in onDeviceItemClick; null until then, which is why
     * setdisconnect and setonnect check before hiding the row's spinner.
     */
    public LinearLayout screenProgressLayout;
    public ProgressBar screenProgressBar;


    public void showNoDeviceHint() {
        screenLoadingLayout.setVisibility(View.GONE);
        screenNoDeviceLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Also hides the no-network layout. Mode 0 brings the controls back unless the casting drawer
     * is open; modes 1 and 2 hide the controls and show the ad overlay, with its image only in
     * mode 1. Any other mode leaves the views as they are.
     */
    public final void updateAdvertLayout() {
        hideNotNetworkLayout();
        switch (advertMode) {
            case 0:
                if (!getDrawerLayoutVisibility()) {
                    controlLayout.setVisibility(View.VISIBLE);
                }
                beforePlayAdvertLayout.setVisibility(View.GONE);
                break;
            case 1:
                controlLayout.setVisibility(View.GONE);
                beforePlayAdvertLayout.setVisibility(View.VISIBLE);
                beforePlayAdvertImg.setVisibility(View.VISIBLE);
                break;
            case 2:
                controlLayout.setVisibility(View.GONE);
                beforePlayAdvertLayout.setVisibility(View.VISIBLE);
                beforePlayAdvertImg.setVisibility(View.GONE);
                break;
        }

    }


    public final void hideUrgeMoreLayout() {
        if (urgeMoreLayout != null && urgeMoreLayout.getVisibility() != View.GONE) {
            urgeMoreLayout.setVisibility(View.GONE);
        }
    }

    /**
     * When the SDK switch is on and no image address is known, it requests the SDK ad, whose
     * listener fills playUrl and calls back here to take the other branch. Otherwise it arms the
     * two-second fallback, resets the image flags and loads the image with glideLoadListener. An
     * exception from either path is dropped and the overlay is still synced with the mode.
     */
    public void prepareBeforePlay() {
        try {
            if (beforePlayAdSwitch == 1 && TextUtils.isEmpty(playUrl)) {
                loadBeforeAd(beforePlayAdBean.getCountdown_time());
            } else {
                startAdFallbackTimer();
                pauseAdLoaded = false;
                beforeAdFinished = false;
                if (!TextUtils.isEmpty(playUrl)) {
                    ImageLoader2.loadStringWithCustomListener(getContext(), playUrl, R.mipmap.icon_img_default_beforeplay, beforePlayAdvertImg, glideLoadListener);
                }
            }
        } catch (Exception e) {

        }
        updateAdvertLayout();
    }


    /**
     * Cancels any earlier guard so only one is pending. The ticks are ignored; at the end, if no
     * image has loaded, it marks the ad finished so a late image just hides the overlay, clears
     * adShowing, hides the overlay and prepare layout and resumes through triggerResume.
     */
    public final void startAdFallbackTimer() {
        cancelAdFallbackTimer();
        adFallbackTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                if (!pauseAdLoaded) {
                    beforeAdFinished = true;
                    adShowing = false;
                    beforePlayAdvertLayout.setVisibility(View.GONE);
                    hidePrepareLayout();
                    triggerResume();
                }
            }
        }.start();
    }

    /**
     * Cancels and clears the fallback so the next startAdFallbackTimer starts from nothing.
     */
    public final void cancelAdFallbackTimer() {
        if (adFallbackTimer != null) {
            adFallbackTimer.cancel();
            adFallbackTimer = null;
        }
    }


    /**
     * Replaces the windows and allocates one flag per window, all false, so the list must not be
     * null.
     */
    public void setBeans(List<AdvertEntity.ConfigBean.TimeBean> timeBeans) {
        adTimeBeans = timeBeans;
        timeBeanShown = new boolean[timeBeans.size()];
    }


    /**
     * Lets every window show the card again; changeUrl calls it for each new source.
     */
    public void resetAdTimeShown() {
        if (timeBeanShown != null) {
            for (int i = 0; i < timeBeanShown.length; i++) {
                timeBeanShown[i] = false;
            }
        }
    }

    /**
     * Cancels the countdown first so a manual tap and the countdown's end cannot both advance;
     * with a host set it hides the replay and next texts and sends state 4.
     */
    public final void triggerNextEpisode() {
        cancelNextEpisodeTimer();
        if (jzVideoListener != null) {
            replayTextView.setVisibility(GONE);
            nextSetText.setVisibility(GONE);
            if (jzVideoListener != null) {
                jzVideoListener.onStateChanged(4);
            }
        }
    }

    /**
     * Removing the click listener makes a second tap do nothing; setUrgeMoreType with type 0
     * restores the listener, text and background.
     */
    public final void disableUrgeMore() {
        urgeMoreBtn.setOnClickListener(null);
        urgeMoreBtn.setText(getResources().getString(R.string.urged));
        urgeMoreBtn.setBackground(getContext().getResources().getDrawable(R.drawable.bg_urge_more));
    }

    /**
     * When the bottom bar is hidden, that is when controls are about to appear, it refreshes the
     * clock, battery and clarity label. In the preparing state it shows the preparing UI. In
     * playing and paused states a locked player only toggles the lock box, restarting its hide
     * countdown when shown; unlocked, the bottom bar's visibility picks between the show and clear
     * layouts. Other states change nothing.
     */
    @Override
    public void onClickUiToggle() {
        if (bottomContainer.getVisibility() != View.VISIBLE) {
            setSystemTimeAndBattery();
            clarity.setText(jzDataSource.getCurrentKey().toString());
        }
        if (state == 1) {
            changeUiToPreparing();
            if (bottomContainer.getVisibility() != View.VISIBLE) {
                setSystemTimeAndBattery();
            }

        } else if (state == 4) {
            if (isLocked) {
                if (lockCheckBox.getVisibility() == View.VISIBLE) {
                    lockCheckBox.setVisibility(INVISIBLE);
                } else {
                    lockCheckBox.setVisibility(View.VISIBLE);
                    startLockHideCountdown();
                }

            } else {
                TaggedLogger.logMessage("onClickUiToggle");
                if (bottomContainer.getVisibility() == View.VISIBLE) {
                    changeUiToPlayingClear();
                } else {
                    changeUiToPlayingShow();
                }
            }

        } else if (state == 5) {
            if (isLocked) {
                if (lockCheckBox.getVisibility() == View.VISIBLE) {
                    lockCheckBox.setVisibility(INVISIBLE);
                } else {
                    lockCheckBox.setVisibility(View.VISIBLE);
                    startLockHideCountdown();
                }
            } else {
                if (bottomContainer.getVisibility() == View.VISIBLE) {
                    changeUiToPauseClear();
                } else {
                    changeUiToPauseShow();
                }
            }
        }
    }

    /**
     * TextureView
     */
    @Override
    public void addTextureView() {
        // Removes any previous texture view so the container holds one surface, builds the new one
        // with the application context, and lets mediaInterface receive its surface callbacks.
        if (textureView != null) {
            textureViewContainer.removeView(textureView);
        }
        textureView = new MyJZTextureView(getContext().getApplicationContext());
        textureView.setSurfaceTextureListener(mediaInterface);

        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        Gravity.CENTER);
        textureViewContainer.addView(textureView, layoutParams);
    }

    @Override
    public void autoFullscreen(float speed) {
        // Only logs the sensor speed, so sensor changes do not switch the screen mode here.
        TaggedLogger.logTaggedMessage("JzVideo", "重力感应：" + speed);
    }

    @Override
    public void onAutoCompletion() {
        // Stops timers and dialogs, moves to the completed state and drops the keep-screen-on
        // flag. Saving progress 0 makes getSavedProgress return 0 in onStatePlaying, so the next
        // open of this URL starts from the beginning.
        Runtime.getRuntime().gc();
        cancelProgressTimer();
        dismissBrightnessDialog();
        dismissProgressDialog();
        dismissVolumeDialog();
        onStateAutoComplete();

        JZUtils.scanForActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        JZUtils.saveProgress(getContext(), jzDataSource.getCurrentUrl(), 0L);

        cancelDismissControlViewTimer();
    }

    /**
     * 地址变换
     *
     * @param jzDataSource 带有切换地址的UI操作
     */
    @Override
    public void changeUrl(JZDataSource jzDataSource, long seekToInAdvance) {
        // Enters the change-URL state and clears all ad state of the old source. With a connected
        // cast device and auto start not skipped, the new source goes to the device and local
        // playback is not started. An empty address pauses, reports the failure and shows the
        // error state without updating the title.
        state = 2;
        resetAdTimeShown();
        pauseAdLayout.setVisibility(View.GONE);
        if (jzVideoListener != null) {
            jzVideoListener.onAdVisibilityChanged(false);
        }
        nextSetText.setVisibility(View.GONE);
        cancelPauseAdTimer();
        cancelNextEpisodeTimer();
        hideBeforePlayCountdown();
        updateAdvertLayout();
        this.seekToInAdvance = seekToInAdvance;
        this.jzDataSource = jzDataSource;
        if (AGApplication.getLelinkPlayer().getConnectLelinkServiceInfos().size() > 0 && !skipCastAutoStart) {
            startCastPlayback(0);
        } else {

            if (isPlayUrlEmpty()) {
                if (!(mediaInterface == null))
                    mediaInterface.pause();
                errorCodeText.setVisibility(GONE);
                if (jzDataSource != null) {
                    AnalyticsTracker.instance.trackViewMovieFail(jzDataSource.title, movieEntrance, videoId, "当前播放地址为空", UserPrefs.isVip(), countryReal);
                }
                errorMessageText.setText(getResources().getString(R.string.player_activity_playback_failed));
                onStateError();
                return;
            }
            hideUrgeMoreLayout();
            TaggedLogger.logMessage("changeUrl:  " + advertMode);
            // Mode 1 pauses and prepares the before-play ad; mode 0 with the activity paused only
            // pauses. setUp runs only when a media interface exists, and startVideo only when no
            // ad is showing or the ad failed; otherwise triggerResume starts the video when the ad
            // ends.
            if (advertMode == 1) {
                if (!(mediaInterface == null)) {
                    mediaInterface.pause();
                }
                prepareBeforePlay();
            } else if (advertMode == 0 && activityPaused) {
                if (!(mediaInterface == null)) {
                    mediaInterface.pause();
                    onStatePause();
                }
            }
            changeUiToPreparing();
            if (mediaInterface != null) setUp(jzDataSource, screen, JZMediaIjk.class);
            if (!adShowing || adLoadFailed) {
                startVideo();
            }
        }
        if (jzDataSource != null) {
            titleTextView.setText(jzDataSource.title);
        }
        startButton.setVisibility(INVISIBLE);
        replayTextView.setVisibility(GONE);

        mRetryLayout.setVisibility(GONE);
        // Gives the source a one-element objects array when it has none; setScreenFullscreen does
        // the same, and both read jzDataSource here, so it must not be null.
        if (jzDataSource.objects == null) {
            jzDataSource.objects = new Object[]{1};
        }
        resetProgressAndTime();
    }


    /**
     * Disposes the hide countdown only while it is still live and clears the field in that case.
     */
    public void cancelLockHideTimer() {
        if (lockHideTimer != null) {
            if (!(lockHideTimer.isDisposed())) {
                lockHideTimer.dispose();
                lockHideTimer = null;
            }
        }

    }

    /**
     * The next button also stops taking clicks when there is no next episode, besides changing its
     * icon.
     */
    public void setHasNextEpisode(boolean hasNextEpisode) {
        this.hasNextEpisode = hasNextEpisode;
        if (hasNextEpisode) {
            nextBottom.setImageResource(R.mipmap.btn_movie_next);
            nextBottom.setClickable(true);
        } else {
            nextBottom.setImageResource(R.mipmap.btn_movie_unll_next);
            nextBottom.setClickable(false);
        }
    }

    /**
     * Read by the next changeUrl, triggerResume and the UI updates; it does not change the layout
     * by itself.
     */
    public void setAdvert(int advertMode) {
        this.advertMode = advertMode;

    }

    public void setActivityPause(boolean activityPaused) {
        this.activityPaused = activityPaused;
    }

    /**
     * These switches gate loadBeforePlayImage, loadPauseAd and the card checks in onProgress.
     */
    public void setAdvertSwitches(boolean hasBeforePlayAd, boolean hasPauseAd, boolean hasCardAd, boolean hasBeforePlayImage) {
        this.hasBeforePlayAd = hasBeforePlayAd;
        this.hasPauseAd = hasPauseAd;
        this.hasCardAd = hasCardAd;
        this.hasBeforePlayImage = hasBeforePlayImage;
    }

    /**
     * 开始播放广告倒计时
     */
    public final void initBeforePlay() {
        // The hint text depends on VIP status. The timer is built once per ad with a one-second
        // tick; each tick shows the seconds left rounded up, so with 5 s the first tick near 4999
        // ms shows 5s and the tick near 999 ms shows 1s.
        if (UserPrefs.isVip()) {
            advertCountTv.setText(getResources().getString(R.string.buy_viewing_privilege_package_close));
        } else {
            advertCountTv.setText(getResources().getString(R.string.buy_viewing_privilege_package_without_ads));
        }
        if (beforePlayTimer == null) {
            beforePlayTimer = new CountDownTimer(beforePlayCountdown * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    long showTime = millisUntilFinished / 1000 + 1;
                    TaggedLogger.logMessage("initBeforePlay:" + showTime);
                    beforePlayAdvertCount.setText(showTime + "s");
                }

                @Override
                public void onFinish() {
                    // At the end the ad counts as over: adLoadFailed true lets changeUrl start
                    // videos at once, the countdown is hidden and cleared, and playback resumes if
                    // a source is set.
                    adShowing = false;
                    adLoadFailed = true;
                    beforePlayShowing = false;
                    hideBeforePlayCountdown();
                    if (jzDataSource != null) {
                        triggerResume();
                    }
                }
            };
        }
    }

    /**
     * Clearing the timer lets the next initBeforePlay build one with the current
     * beforePlayCountdown.
     */
    public void hideBeforePlayCountdown() {
        beforePlayCountLayout.setVisibility(GONE);
        beforePlayFullscreenBtn.setVisibility(GONE);
        if (beforePlayTimer != null) {
            beforePlayTimer.cancel();
            beforePlayTimer = null;
        }
        beforePlayShowing = false;
    }

    public final void cancelPauseAdTimer() {
        if (pauseAdTimer != null) {
            pauseAdTimer.cancel();
            pauseAdTimer = null;
        }
    }

    /**
     * Needs a source with a current URL, else it shows a toast. From the normal state, a URL not
     * starting with file or / on a non-Wi-Fi network asks first unless the Wi-Fi dialog was
     * already shown. Playing pauses and, for non-VIP users, loads the pause ad; paused resumes and
     * hides the pause ad; completed restarts; other states are ignored.
     */
    public void clickStart() {
        if (jzDataSource != null && jzDataSource.urlsMap != null && !jzDataSource.urlsMap.isEmpty() && jzDataSource.getCurrentUrl() != null) {
            if (state == 0) {
                if (!jzDataSource.getCurrentUrl().toString().startsWith("file") &&
                        !jzDataSource.getCurrentUrl().toString().startsWith("/") &&
                        !JZUtils.isWifiConnected(getContext()) &&
                        !WIFI_TIP_DIALOG_SHOWED) {
                    showWifiDialog();
                    return;
                }
                startVideo();
            } else if (state == 4) {
                mediaInterface.pause();
                onStatePause();
                if (!UserPrefs.isVip()) {
                    loadPauseAd();
                }
            } else if (state == 5) {
                mediaInterface.start();
                onStatePlaying();
                pauseAdLayout.setVisibility(GONE);
                if (jzVideoListener != null) {
                    jzVideoListener.onAdVisibilityChanged(false);
                }
            } else if (state == 6) {
                startVideo();
            }
            return;
        }
        Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
    }

    /**
     * 按钮监听的处理
     *
     * @param v
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Dispatches by view id. Every path reaches trackViewOnClick exactly once, either before
        // an early return or at the end of the method.
        if (v.getId() == R.id.start || v.getId() == R.id.start_bottom) {
            clickStart();
        } else if (v.getId() == R.id.thumb) {
            if (jzDataSource != null && jzDataSource.urlsMap != null && !jzDataSource.urlsMap.isEmpty() && jzDataSource.getCurrentUrl() != null) {
                if (state == 0) {
                    if (!jzDataSource.getCurrentUrl().toString().startsWith("file") &&
                            !jzDataSource.getCurrentUrl().toString().startsWith("/") &&
                            !JZUtils.isWifiConnected(getContext()) &&
                            !WIFI_TIP_DIALOG_SHOWED) {
                        showWifiDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    startVideo();
                } else if (state == 6) {
                    onClickUiToggle();
                }
            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
        } else if (v.getId() == R.id.fullscreen || v.getId() == R.id.video_before_play_advert_fullScreen) {

            // Fullscreen is ignored once playback has completed. In fullscreen it leaves through
            // backPress, otherwise it enters landscape fullscreen; the host is told in both cases.
            if (state == 6) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (screen == 1) {
                //quit fullscreen
                Jzvd.backPress();
            } else {
                FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                gotoScreenFullscreen();
            }
            if (jzVideoListener != null) {
                jzVideoListener.onFullscreenClick();
            }
        } else if (v.getId() == R.id.tv_select_quality) {
            if (jzVideoListener != null) {
                jzVideoListener.onQualityClick();
            }
            // Opening quality selection also dismisses the blue-light tip and its timer.
            cancelBlueLightTimer();
            blueLightTipsLayout.setVisibility(GONE);
        } else if (v.getId() == R.id.tv_select_parts) {
            if (jzVideoListener != null) {
                jzVideoListener.onPartsClick();
            }
        } else if (v.getId() == R.id.tv_speed) {
            TaggedLogger.logTaggedMessage("playerState", "点击倍速");
            if (jzVideoListener != null) {
                jzVideoListener.onSpeedClick();
            }
        } else if (v.getId() == R.id.screen) {
            if (jzVideoListener != null) {
                jzVideoListener.onScreenChanged(0);
            }
        } else if (v.getId() == R.id.quick_retreat) {
            // Steps back 15 s and clamps at 0: at 40000 ms it seeks to 25000, at 10000 ms to 0.
            // The position reads 0 outside the playing and paused states, and seekToInAdvance
            // keeps the target for later starts.
            long currentPositionWhenPlaying = getCurrentPositionWhenPlaying();
            long seekTo = currentPositionWhenPlaying - 15000L;
            if (seekTo > 0) {
                mediaInterface.seekTo(seekTo);
            } else {
                mediaInterface.seekTo(0);
            }
            seekToInAdvance = Math.max(seekTo, 0);
            jzVideoListener.onSeekChanged();
        } else if (v.getId() == R.id.fast_forward) {
            // Steps forward 15 s and clamps at the duration: with 100000 ms total at 90000 ms the
            // target 105000 becomes 100000.
            long duration = getDuration();
            long currentPosition = getCurrentPositionWhenPlaying();
            long seekTo = currentPosition + 15000L;
            if (duration > seekTo) {
                mediaInterface.seekTo(seekTo);
            } else {
                mediaInterface.seekTo(duration);
            }
            seekToInAdvance = Math.min(duration, seekTo);
            jzVideoListener.onSeekChanged();
        } else if (v.getId() == R.id.next_bottom) {
            if (jzVideoListener != null) {
                jzVideoListener.onStateChanged(1);
            }
        } else if (v.getId() == R.id.next_set) {
            triggerNextEpisode();
        } else if (v.getId() == R.id.player_urgeMore_urgeMore) {
            if (jzVideoListener != null) {
                jzVideoListener.onUrgeClicked();
            }
            disableUrgeMore();
        } else if (v.getId() == R.id.video_pause_advert_close) {
            // The close is reported to the ad SDK only for SDK pause ads; toggling the UI brings
            // the controls back after the ad had hidden them.
            if (pauseAdSwitch == 1 && pauseAdData != null) {
                pauseAdData.adClose(getContext());
            }
            onClickUiToggle();
            cancelPauseAdTimer();
            pauseAdLayout.setVisibility(GONE);
            if (jzVideoListener != null) {
                jzVideoListener.onAdVisibilityChanged(false);
            }
        } else if (v.getId() == R.id.video_card_advert_close) {
            if (cardAdSwitch == 1 && cardAdData != null) {
                cardAdData.adClose(getContext());
            }
            cardAdvertLayout.setVisibility(GONE);
        } else if (v.getId() == R.id.video_before_play_advert_back || v.getId() == R.id.back || v.getId() == R.id.player_screen_top_back || v.getId() == R.id.player_urgeMore_back || v.getId() == R.id.tv_vip_top_back) {
            // Every back control notifies the host. In the error state it also leaves fullscreen,
            // hides the retry layout and shows the error screen's own back button.
            if (jzVideoListener != null) {
                jzVideoListener.onBackClick();
            }
            if (state == 7) {
                if (screen == 1) {
                    //quit fullscreen
                    gotoScreenNormal();
                }
                mRetryLayout.setVisibility(GONE);
                urgeMoreBack.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.replay_text) {

            // Only acts after completion: it stops the next-episode countdown, resets the
            // progress, seeks to 0 and starts again.
            if (state == 6) {
                replayTextView.setVisibility(GONE);
                nextSetText.setVisibility(GONE);
                cancelNextEpisodeTimer();
                resetProgressAndTime();
                replayed = true;
                if (mediaInterface != null) {
                    mediaInterface.seekTo(0);
                }
                startVideo();
            }
        } else if (v.getId() == R.id.player_notNetWork_retry) {
            // The host hears of the retry only while noNetwork is set. After a one-second timer on
            // the io scheduler, onNetworkRetry runs on the main thread; errors go to onRxError and
            // are discarded.
            if (noNetwork) {
                if (jzVideoListener != null) {
                    jzVideoListener.onRetryClick();
                }
            }
            hideNotNetworkLayout();
            showBackAndLoading();
            Observable.timer(1L, TimeUnit.SECONDS).take(1).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(this::onNetworkRetry, AGVideo::onRxError);
        } else if (v.getId() == R.id.surface_container) {
            TaggedLogger.logMessage("startDismissControlViewTimer");
            startDismissControlViewTimer();
        } else if (v.getId() == R.id.retry_btn) {
            // When the Wi-Fi rule applies, a remote URL on non-Wi-Fi without the dialog shown, it
            // does not play: offline it hides retry and shows a toast, online it hides the
            // no-network layout and keeps retry visible. Otherwise it starts the video, gives it a
            // new surface and shows preparing.
            if (jzDataSource != null && jzDataSource.urlsMap != null && !jzDataSource.urlsMap.isEmpty() && jzDataSource.getCurrentUrl() != null) {
                if (!jzDataSource.getCurrentUrl().toString().startsWith("file") && !jzDataSource.getCurrentUrl().toString().startsWith("/") && !JZUtils.isWifiConnected(getContext()) && !WIFI_TIP_DIALOG_SHOWED) {
                    if (!isNetworkAvailable()) {
                        mRetryLayout.setVisibility(GONE);
                        ToastUtils.showShort(getResources().getString(R.string.no_network_please_check_network));
                    } else {
                        hideNotNetworkLayout();
                        mRetryLayout.setVisibility(VISIBLE);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                startVideo();
                addTextureView();
                onStatePreparing();
            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
        } else if (v.getId() == R.id.video_before_play_advert_count_layout) {
            if (jzVideoListener != null) {
                jzVideoListener.onBuyTipClick("播放器广告-开通会员免广告提示");
            }
        } else if (v.getId() == R.id.clarity_buy_tip) {
            if (jzVideoListener != null) {
                jzVideoListener.onBuyTipClick("播放器-切换超高清晰度按钮-开通提示");
            }
        } else if (v.getId() == R.id.tv_video_related) {
            if (jzVideoListener != null) {
                jzVideoListener.onRelatedClick();
            }
        } else if (v.getId() == R.id.video_pause_advert_hint) {
            if (jzVideoListener != null) {
                jzVideoListener.onBuyTipClick("播放器广告-开通会员免广告提示");
            }
        } else if (v.getId() == R.id.full_screen_open_privilege_btn) {
            if (jzVideoListener != null) {
                jzVideoListener.onBuyTipClick("横屏播放器-非VIP-开通引导");
            }
        } else if (v.getId() == R.id.video_pause_advert_img) {
            // SDK ads, switch 1, jump with the SDK data; others jump with the bean from the ad
            // config.
            if (pauseAdSwitch == 1) {
                AdvertJumpUtils.xAdvertJump(getContext(), pauseAdData);
            } else {
                AdvertJumpUtils.advertJump(getContext(), pauseAdBean, false);
            }
        } else if (v.getId() == R.id.video_before_play_advert_layout) {
            if (beforePlayAdSwitch == 1) {
                AdvertJumpUtils.xAdvertJump(getContext(), beforePlayAdData);
            } else {
                AdvertJumpUtils.advertJump(getContext(), beforePlayAdBean, false);
            }
        } else if (v.getId() == R.id.video_card_advert_img) {
            if (cardAdSwitch == 1) {
                AdvertJumpUtils.xAdvertJump(getContext(), cardAdData);
            } else {
                AdvertJumpUtils.advertJump(getContext(), cardAdBean, false);
            }
        } else if (v.getId() == R.id.player_screen_start_bottom) {
            // Pauses or resumes the cast device according to castPlayState; state 0 does nothing.
            switch (castPlayState) {
                case 1:
                    AGApplication.getLelinkPlayer().pause();
                    break;
                case 2:
                    AGApplication.getLelinkPlayer().resume();
                    break;
                default:
            }
        } else if (v.getId() == R.id.player_screen_out_running) {
            // Stops casting and resumes locally at the last cast position, then hides the drawer;
            // in fullscreen the battery and time row comes back.
            LelinkPlayer lelinkPlayer = AGApplication.getLelinkPlayer();
            if (lelinkPlayer != null) {
                lelinkPlayer.stop();
            }
            seekToInAdvance = castPosition;
            startVideo();
            hideDrawerLayout();
            if (screen == 1) {
                batteryTimeLayout.setVisibility(VISIBLE);
            }

        } else if (v.getId() == R.id.player_screen_fullscreen) {
            // Same screen toggle as the player's fullscreen button, but without notifying the
            // host.
            if (screen == 1) {
                //quit fullscreen
                Jzvd.backPress();
            } else {
                FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                gotoScreenFullscreen();
            }

        } else if (v.getId() == R.id.player_screen_cut) {
            if (jzVideoListener != null) {
                jzVideoListener.onScreenChanged(1);
            }
        } else if (v.getId() == R.id.player_scree_hint) {
            if (jzVideoListener != null) {
                jzVideoListener.onFeedbackClick();
            }
        } else if (v.getId() == R.id.player_screen_tv_select_parts) {
            if (jzVideoListener != null) {
                jzVideoListener.onPartsClick();
            }
        } else if (v.getId() == R.id.player_not_device_retry) {
            //无设备时，重试
            AGApplication.getLelinkServiceManager().browse(1);
            screenLoadingLayout.setVisibility(VISIBLE);
            screenNoDeviceLayout.setVisibility(GONE);
        } else if (v.getId() == R.id.player_screen_retry) {
            // Reconnects to the last device stored as JSON, shows the connecting state and arms
            // the 15 s timeout.
            LelinkServiceInfo mConnectInfo = gson.fromJson(CacheStore.getLastDevice(), LelinkServiceInfo.class);
            AGApplication.getLelinkPlayer().connect(mConnectInfo);
            showConnectingState();
            //连接超时
            startConnectTimeout();


        } else if (v.getId() == R.id.back_tiny) {
            clearFloatScreen();
        } else if (v.getId() == R.id.feedback_btn) {
            // Needs the extras from setCurrentVideoPlayInfo and a true AppInfoUtils.isClickAllowed
            // before it opens the feedback page with those extras.
            if (currentVideoInfo != null) {
                if (!AppInfoUtils.isClickAllowed()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(getContext(), FeedbackActivity.class);
                if (currentVideoInfo != null) {
                    intent.putExtras(currentVideoInfo);
                }
                getContext().startActivity(intent);
            }
        } else if (v.getId() == R.id.blue_light_quality_tips_layout) {
            cancelBlueLightTimer();
            blueLightTipsLayout.setVisibility(GONE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Runs 15 s with one-second ticks; a tick that finds a connected device cancels the timer. At
     * the end, still without a device, it shows the connection failure with a retry option.
     */
    public final void startConnectTimeout() {
        connectTimeoutTimer = new CountDownTimer(15 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                if (AGApplication.getLelinkPlayer().getConnectLelinkServiceInfos().size() > 0) {
                    connectTimeoutTimer.cancel();
                }
            }

            @Override
            public void onFinish() {
                if (AGApplication.getLelinkPlayer().getConnectLelinkServiceInfos().size() <= 0) {
                    setDirectConnectDefeated(getContext().getString(R.string.player_activity_playback_failed));
                }
                connectTimeoutTimer.cancel();
            }
        }.start();
    }

    @Override
    public int getLayoutId() {
        // The layout init binds all its views from; it must contain every id looked up there.
        return R.layout.layout_player;
    }

    @Override
    public void onInfo(int what, int extra) {
        // The flag is cleared at the first buffering start and not set back in this class, so a
        // buffering end reports true only if no buffering start came before it.
        super.onInfo(what, extra);
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (firstBufferPending) {
                firstBufferPending = false;
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (jzDataSource != null) {
                AnalyticsTracker.instance.trackBufferMovieReversed(firstBufferPending, videoId, jzDataSource.title);
            }
        }
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // The cast seek bar works in milliseconds: with 5400000 ms total, dragging to 1800000
        // sends seekTo(1800) in seconds through setupSeekBar.
        screenSeekBar.setMax((int) getDuration());
    }

    /**
     * Cancels and clears the two-minute loading timeout.
     */
    public void cancelLoadingTimeout() {
        if (loadingTimeoutTimer != null) {
            loadingTimeoutTimer.cancel();
            loadingTimeoutTimer = null;
        }
    }

    @Override
    public void dissmissControlView() {
        // Skipped in the normal, error and completed states so their start, retry or replay
        // controls stay. The hiding is posted because the dismiss timer runs on a Timer thread.
        // The lock box stays while locked, and the thin bottom progress appears only outside
        // fullscreen and tiny screens.
        if (state != 0
                && state != 7
                && state != 6) {
            post(() -> {
                bottomContainer.setVisibility(View.INVISIBLE);
                topContainer.setVisibility(View.INVISIBLE);
                startButton.setVisibility(View.INVISIBLE);
                fastForward.setVisibility(View.INVISIBLE);
                quickRetreat.setVisibility(View.INVISIBLE);
                backButton.setVisibility(View.INVISIBLE);
                fullScreenPrivilegeBtn.setVisibility(INVISIBLE);
                if (!isLocked) {
                    lockCheckBox.setVisibility(INVISIBLE);
                }

                if (clarityPopWindow != null) {
                    clarityPopWindow.dismiss();
                }

                if (screen != 2 && screen != 1) {
                    bottomProgressBar.setVisibility(View.VISIBLE);
                }

            });

        }
    }


    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
    }

    @Override
    public void changeUiToPlayingShow() {
        // Arguments run top, bottom, start, loading, thumb, bottom progress and retry. A locked
        // fullscreen hides everything but shows the lock box with its hide countdown; other screen
        // values change nothing.
        switch (screen) {
            case 0:
                setAllControlsVisiblity(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                updateStartImage();
                break;
            case 1:
                if (isLocked) {
                    setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                    startLockHideCountdown();
                } else {
                    setAllControlsVisiblity(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                    updateStartImage();
                }
                lockCheckBox.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void changeUiToPlayingClear() {
        // The normal screen keeps the thin bottom progress; fullscreen hides it and the lock box
        // too.
        switch (screen) {
            case 0:
                setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
                break;
            case 1:
                setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                lockCheckBox.setVisibility(INVISIBLE);
                break;
        }
    }

    @Override
    public void changeUiToPauseShow() {
        // Shows the top bar, bottom bar and start button for a paused video, adding the lock box
        // in fullscreen.
        switch (screen) {
            case 0:
                setAllControlsVisiblity(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                updateStartImage();
                break;
            case 1:
                setAllControlsVisiblity(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                lockCheckBox.setVisibility(View.VISIBLE);
                updateStartImage();
                break;
        }
    }

    @Override
    public void changeUiToPauseClear() {
        // Unlike the playing variant, fullscreen also keeps the thin bottom progress while paused.
        switch (screen) {
            case 0:
                setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
                break;
            case 1:
                setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
                lockCheckBox.setVisibility(INVISIBLE);
                break;
        }
    }

    @Override
    public void changeUiToComplete() {
        // The bottom bar is hidden after completion while the top bar and start button stay.
        switch (screen) {
            case 0:
                setAllControlsVisiblity(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                updateStartImage();
                break;
            case 1:
                setAllControlsVisiblity(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                updateStartImage();
                break;
            default:
                break;
        }
    }

    @Override
    public void changeUiToError() {
        // With a playable address the retry layout is shown; without one the urge-more error
        // screen replaces all controls. The normal screen also rejects an address whose text is
        // empty, and fullscreen keeps the top bar for its back button.
        hideNotNetworkLayout();
        switch (screen) {
            case 0:
                if (jzDataSource != null && !jzDataSource.urlsMap.isEmpty() && jzDataSource.getCurrentUrl() != null
                        && !TextUtils.isEmpty((CharSequence) jzDataSource.getCurrentUrl())) {
                    setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
                } else {
                    showErrorLayout();
                    setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                }
                updateStartImage();
                break;
            case 1:
                if (jzDataSource != null && !jzDataSource.urlsMap.isEmpty() && jzDataSource.getCurrentUrl() != null) {
                    setAllControlsVisiblity(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
                } else {
                    showErrorLayout();
                    setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                }
                updateStartImage();
                break;
        }
    }

    /**
     * Type 0 enables the urge button with its active text and background; any other type shows the
     * already-urged state with no listener.
     */
    public void setUrgeMoreType(int type) {
        TaggedLogger.logMessage("设置催剧:" + type);
        if (type == 0) {
            urgeMoreBtn.setText(getResources().getString(R.string.hurry_up));
            urgeMoreBtn.setOnClickListener(this);
            urgeMoreBtn.setBackground(getContext().getResources().getDrawable(R.drawable.bg_urge_more_no));
        } else {
            disableUrgeMore();
        }
    }


    @Override
    public void changeUiToPreparing() {
        // Normal and fullscreen hide the cast button, title and battery row and show the top bar,
        // loading view and thumbnail; other screen values change nothing.
        switch (screen) {
            case 0:
            case 1:
                screenBtn.setVisibility(GONE);
                titleTextView.setVisibility(GONE);
                batteryTimeLayout.setVisibility(GONE);
                setAllControlsVisiblity(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
                updateStartImage();
                break;
        }
    }

    /**
     * Does nothing while the casting drawer is visible, so local controls never cover the cast
     * panel. The prepare layout goes away once loading is hidden and no ad is showing. Fullscreen
     * shows the seek buttons and the privilege button with the start button, the latter never for
     * VIP users or in the error state.
     */
    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int thumbImg, int bottomPro, int retryLayout) {
        if (!getDrawerLayoutVisibility()) {
            topContainer.setVisibility(topCon);
            bottomContainer.setVisibility(bottomCon);
            startButton.setVisibility(startBtn);
            loadingView.setVisibility(loadingPro);
            if (loadingPro != View.VISIBLE && !adShowing) {
                hidePrepareLayout();
            }
            thumbImageView.setVisibility(thumbImg);
            bottomProgressBar.setVisibility(bottomPro);
            mRetryLayout.setVisibility(retryLayout);

            switch (screen) {
                case 0:
                    fastForward.setVisibility(View.GONE);
                    quickRetreat.setVisibility(View.GONE);
                    fullScreenPrivilegeBtn.setVisibility(View.GONE);
                    if (!getDrawerLayoutVisibility()) {
                        showBackButton();
                    }
                    break;
                case 1:
                    fastForward.setVisibility(startBtn);
                    quickRetreat.setVisibility(startBtn);
                    if (UserPrefs.isVip()) {
                        fullScreenPrivilegeBtn.setVisibility(View.GONE);
                    } else {
                        if (state == 7) {
                            fullScreenPrivilegeBtn.setVisibility(View.GONE);
                        } else {
                            fullScreenPrivilegeBtn.setVisibility(startBtn);

                        }
                    }
                    if (!getDrawerLayoutVisibility()) {
                        backButton.setVisibility(topCon);
                    }
                    break;
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        // The seek bar runs 0 to 100, so with 600000 ms total a progress of 25 targets 150000 ms,
        // clamped to the duration.
        if (fromUser && mChangePosition) {
            long duration = getDuration();
            mSeekTimePosition = (int) (progress * duration / 100);
            if (mSeekTimePosition > duration) {
                mSeekTimePosition = duration;
            }
            String seekTime = JZUtils.stringForTime(mSeekTimePosition);
            String totalTime = JZUtils.stringForTime(duration);

            showProgressDialog(progress, seekTime, mSeekTimePosition, totalTime, duration);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        super.onStartTrackingTouch(seekBar);
        // Sets the drag flag that onProgressChanged and onStopTrackingTouch need before they act.
        mChangePosition = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        dismissProgressDialog();
        // A zero duration is treated as 1 so the percentage avoids a division by zero; the bar is
        // set to the position actually sought.
        if (mChangePosition) {
            if (!(mediaInterface == null)) {
                mediaInterface.seekTo(mSeekTimePosition);
            }
            long duration = getDuration();
            if (duration == 0) {
                duration = 1;
            }
            int progress = (int) (mSeekTimePosition * 100 / duration);
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void changeStartButtonSize(int size) {
        // The start button and loading view both take the jz_start_button_w_h_normal_new size by
        // changing their layout params in place.
        int startSize = (int) getResources().getDimension(R.dimen.jz_start_button_w_h_normal_new);

        ViewGroup.LayoutParams layoutParams = startButton.getLayoutParams();
        layoutParams.height = startSize;
        layoutParams.width = startSize;

        layoutParams = loadingView.getLayoutParams();
        layoutParams.height = startSize;
        layoutParams.width = startSize;
    }

    /**
     * 全屏逻辑
     */
    @Override
    public void gotoScreenFullscreen() {
        // Moves this view from its parent to the window's decor view. The base's cloneAJzvd is
        // given the old parent, and pushing that parent on CONTAINER_LIST is what lets
        // gotoScreenNormal put the player back.
        ViewGroup vg = (ViewGroup) getParent();
        vg.removeView(this);
        cloneAJzvd(vg);
        Jzvd.CONTAINER_LIST.add(vg);
        ViewGroup contentView = (ViewGroup) JZUtils.scanForActivity(getContext()).getWindow().getDecorView();
        contentView.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        setScreenFullscreen();
        JZUtils.hideStatusBar(getContext());
        JZUtils.setRequestedOrientation(getContext(), Jzvd.FULLSCREEN_ORIENTATION);
        JZUtils.hideSystemUI(getContext());
    }

    public void setSkipCastAutoStart(boolean flag) {
        skipCastAutoStart = flag;
    }


    @Override
    public void gotoScreenNormal() {
        // Records when fullscreen was left, clears the last saved parent, puts this view back into
        // it and pops it; getLast must come before pop.
        gobakFullscreenTime = System.currentTimeMillis();
        ViewGroup vg = (ViewGroup) JZUtils.scanForActivity(getContext()).getWindow().getDecorView();
        vg.removeView(this);
        Jzvd.CONTAINER_LIST.getLast().removeAllViews();
        Jzvd.CONTAINER_LIST.getLast().addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        Jzvd.CONTAINER_LIST.pop();
        setScreenNormal();
        JZUtils.showStatusBar(getContext());
        JZUtils.setRequestedOrientation(getContext(), Jzvd.NORMAL_ORIENTATION);
        JZUtils.showSystemUI(getContext());

    }

    @Override
    public void onStatePreparing() {
        TaggedLogger.logTaggedMessage("playerState", "onStatePreparing");
        if (isNetworkAvailable()) {
            super.onStatePreparing();
            startCountdownForReplay();
        }
    }

    public CountDownTimer connectTimeoutTimer;

    // 加载超过两分钟仍未播放时判定为超时
    public final void startCountdownForReplay() {
        // Restarted on each preparing and playing entry. After 120000 ms it only acts if the
        // player is still preparing, states 1 or 3: then it sets the error state, shows the
        // timeout message, releases all players and shows the error UI.
        cancelLoadingTimeout();
        loadingTimeoutTimer = new CountDownTimer(2 * 60 * 1000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                if (state == 1 || state == 3) {
                    state = 7;
                    errorCodeText.setVisibility(View.VISIBLE);
                    errorMessageText.setText(getResources().getString(R.string.video_loading_time_out_try_again));
                    Jzvd.releaseAllVideos();
                    onStateError();
                }
            }
        }.start();
    }

    @Override
    public void onStatePlaying() {
        // With the activity paused, playback is released instead of started. Otherwise it restarts
        // the load timeout, tells the host, and reports buffering unless it is resuming from
        // pause.
        if (activityPaused) {
            Jzvd.releaseAllVideos();
            pendingResumePlay = false;
            return;
        }
        pendingResumePlay = true;
        startCountdownForReplay();
        jzVideoListener.onSeekChanged();
        TaggedLogger.logTaggedMessage("playerState", "onStatePlaying:" + seekToInAdvance);
        if (state != 5 && jzDataSource != null) {
            AnalyticsTracker.instance.trackBufferMovie(seekToInAdvance == 0, jzDataSource.title, videoId);
        }
        // Starting from state 3 in mode 0, a pending seekToInAdvance is applied once and cleared;
        // otherwise the saved progress for this URL is used when non-zero. The checks read the
        // previous state, so state becomes 4 only after them.
        if (state == 3 && advertMode == 0) {
            AnalyticsTracker.instance.trackEvent("ViewMethod1");
            if (seekToInAdvance != 0) {
                TaggedLogger.logMessage("播放时的进度JzVideo:" + seekToInAdvance);
                mediaInterface.seekTo(seekToInAdvance);
                seekToInAdvance = 0;
            } else {
                long position = JZUtils.getSavedProgress(getContext(), jzDataSource.getCurrentUrl());
                if (position != 0) {
                    mediaInterface.seekTo(position);
                }
            }
        }
        state = 4;
        startProgressTimer();
        screenBtn.setVisibility(View.VISIBLE);
        titleTextView.setVisibility(View.VISIBLE);
        changeUiToPlayingShow();
        startDismissControlViewTimer();
    }

    @Override
    public void onStatePause() {
        // Logs, then leaves the pause to the base class.
        TaggedLogger.logTaggedMessage("playerState", "onStatePause");
        super.onStatePause();

    }

    /**
     * In mode 1 the ad overlay covers the video, so only the back button is shown and not the
     * loading view.
     */
    public void showBackAndLoading() {
        backButton.setVisibility(View.VISIBLE);
        if (advertMode != 1) {
            if (loadingView.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onStateError() {
        // Reports the failure with the country passed through CryptoUtil2.encrypt, enters the
        // error state and shows the error UI. After the first play, an empty address also hides
        // the ad overlay.
        TaggedLogger.logTaggedMessage("playerState", "onStateError");
        if (jzDataSource != null) {
            AnalyticsTracker.instance.trackViewMovieFail(jzDataSource.title, movieEntrance, videoId, "视频播放错误状态", UserPrefs.isVip(), unnamed.CryptoUtil2.encrypt(countryReal));
        }
        state = 7;
        cancelProgressTimer();
        changeUiToError();
        hideLoadingView();
        if (!firstPlay && isPlayUrlEmpty()) {
            beforePlayAdvertLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStateNormal() {
        // Fullscreen shows the seek buttons and, for non-VIP users, the privilege button; the
        // normal screen hides them.
        switch (screen) {
            case 0:
                startButton.setVisibility(View.VISIBLE);
                fastForward.setVisibility(View.GONE);
                quickRetreat.setVisibility(View.GONE);
                fullScreenPrivilegeBtn.setVisibility(View.GONE);
                setAllControlsVisiblity(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
                updateStartImage();
                break;
            case 1:
                fastForward.setVisibility(View.VISIBLE);
                quickRetreat.setVisibility(View.VISIBLE);
                if (UserPrefs.isVip()) {
                    fullScreenPrivilegeBtn.setVisibility(View.GONE);
                } else {
                    fullScreenPrivilegeBtn.setVisibility(View.VISIBLE);
                }
                setAllControlsVisiblity(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
                updateStartImage();
                break;
        }
    }

    /**
     * Hides the loading view only if it is not already gone.
     */
    public void hideLoadingView() {
        if (loadingView != null) {
            if (loadingView.getVisibility() != View.GONE) {
                loadingView.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onStateAutoComplete() {
        // While a cast device is connected, local completion only sends state 4 and the player
        // state is not changed. Otherwise it shows the completed UI at 100 percent. A next episode
        // with the setting on starts the countdown; the end of a mode-2 ad instead hides the
        // countdown and sends state 3.
        TaggedLogger.logTaggedMessage("playerState", "onStateAutoComplete");
        //投屏时不释放视频
        if (AGApplication.getLelinkPlayer().getConnectLelinkServiceInfos().size() <= 0) {
            state = 6;
            cancelProgressTimer();
            progressBar.setProgress(100);
            currentTimeTextView.setText(totalTimeTextView.getText());
            changeUiToComplete();
            cancelDismissControlViewTimer();
            bottomProgressBar.setProgress(100);

            if (hasNextEpisode || advertMode == 2) {
                if (advertMode != 2) {
                    if (CacheStore.getNextSwitch()) {
                        startNextEpisodeCountdown();
                    }
                } else {
                    hideBeforePlayCountdown();
                    if (jzVideoListener != null) {
                        jzVideoListener.onStateChanged(3);
                    }
                }
            }
        } else {
            if (jzVideoListener != null) {
                jzVideoListener.onStateChanged(4);
            }

        }

    }

    /**
     * Emits 0, 1 and 2 at 0, 1 and 2 seconds, mapped to 3, 2 and 1, and shows one less, so the
     * text reads 2, 1 and 0. UI updates run on the main thread, and the next episode follows
     * completion about two seconds after the start.
     */
    public void startNextEpisodeCountdown() {
        nextEpisodeTimer = Flowable.intervalRange(0, 3, 0, 1, TimeUnit.SECONDS).map(new Function<Long, Long>() {
            @Override
            public Long apply(Long count) throws Exception {
                TaggedLogger.logMessage("倒计时：" + (3 - count));
                return 3 - count;
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnNext(new Consumer<Long>() {
            @Override
            public void accept(Long count) throws Exception {
                nextSetText.setText((count - 1) + getContext().getString(R.string.video_view_player_next));
            }
        }).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                // cancelNextEpisodeTimer disposes this subscription, so a cancelled countdown
                // never reaches triggerNextEpisode.
                if (nextEpisodeTimer != null && !(nextEpisodeTimer.isDisposed())) {
                    TaggedLogger.logMessage("nextTimer:onCompleted()");
                    triggerNextEpisode();

                }

            }
        }).subscribe();
    }

    /**
     * Disposes only a live countdown; its doOnComplete then never runs, so no next episode is
     * triggered.
     */
    public void cancelNextEpisodeTimer() {
        if (nextEpisodeTimer != null && !(nextEpisodeTimer.isDisposed())) {
            TaggedLogger.logMessage("解除倒计时");
            nextEpisodeTimer.dispose();
            nextEpisodeTimer = null;
        }
    }

    public void startLockHideCountdown() {
        // Five emissions one second apart, starting at time 0, so the lock box hides about four
        // seconds after the start. The subscription is kept in lockHideTimer, which
        // cancelLockHideTimer disposes when the lock is released.
        cancelLockHideTimer();
        // Completion sets the lock box GONE; onClickUiToggle treats any non-visible box as hidden
        // and shows it again on the next tap.
        lockHideTimer = Flowable.intervalRange(0, 5, 0, 1, TimeUnit.SECONDS).map(new Function<Long, Long>() {
            @Override
            public Long apply(Long count) throws Exception {
                TaggedLogger.logMessage("倒计时：" + (5 - count));
                return 5 - count;
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                lockCheckBox.setVisibility(GONE);
            }
        }).subscribe();
    }


    /**
     * Without a pause bean nothing happens. The SDK path shows the layout at once with close and
     * without countdown, leaving pauseAdListener to fill or hide it. The other path needs the
     * before-play and card switches and shows the image preloaded by setPauseAdvert, tells the
     * host and hides the controls.
     */
    public final void loadPauseAd() {
        if (pauseAdBean != null) {
            pauseAdSwitch = pauseAdBean.getOther_ad_switch();
            String other_ad_android_id = pauseAdBean.getOther_ad_android_id();
            if (pauseAdSwitch == 1 && !TextUtils.isEmpty(other_ad_android_id)) {
                pauseCustomAd = new CustomAd(getContext(), other_ad_android_id, pauseAdListener);
                pauseCustomAd.loadAd(99);
                pauseAdClose.setVisibility(View.VISIBLE);
                pauseAdCountDown.setVisibility(GONE);
                pauseAdLayout.setVisibility(View.VISIBLE);
            } else if (hasBeforePlayAd && hasCardAd) {
                pauseAdClose.setVisibility(View.VISIBLE);
                pauseAdCountDown.setVisibility(GONE);
                pauseAdLayout.setVisibility(View.VISIBLE);
                if (jzVideoListener != null) {
                    jzVideoListener.onAdVisibilityChanged(true);
                }
                dissmissControlView();
            }
        }
    }

    /**
     * Hides the card only if it is not already gone.
     */
    public final void hideCardAdvert() {
        if (cardAdvertLayout != null) {
            if (cardAdvertLayout.getVisibility() != GONE) {
                cardAdvertLayout.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onSeekComplete() {
        super.onSeekComplete();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A surface tap restarts the five-second control timer, updates the thin progress after a
        // drag and toggles the controls when no gesture happened. Touching the seek bar holds the
        // timer until release. It returns false so the view's other touch handling still runs.
        if (v.getId() == R.id.surface_container) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                startDismissControlViewTimer();
                if (mChangePosition) {
                    long duration = getDuration();
                    int progress = (int) (mSeekTimePosition * 100 / (duration == 0 ? 1 : duration));
                    bottomProgressBar.setProgress(progress);
                }

                if (!mChangePosition && !mChangeVolume) {
                    onClickUiToggle();
                }
            }
        } else if (v.getId() == R.id.bottom_seek_progress) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cancelDismissControlViewTimer();
                    break;
                case MotionEvent.ACTION_UP:
                    startDismissControlViewTimer();
                    break;
                default:
                    break;
            }
        }
        float x = event.getX();
        float y = event.getY();

        if (v.getId() == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mTouchingProgressBar = true;

                    // Each touch starts with no gesture chosen; decideGestureMode picks one once
                    // the finger moves far enough.
                    mDownX = x;
                    mDownY = y;
                    mChangeVolume = false;
                    mChangePosition = false;
                    mChangeBrightness = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = x - mDownX;
                    float deltaY = y - mDownY;
                    if (!isLocked) {
                        decideGestureMode(event);
                    }

                    if (mChangePosition) {
                        long duration = getDuration();
                        // Dragging the full screen width moves a quarter of the duration: with
                        // 400000 ms total and a 1000 px screen, dragging 500 px adds 50000 ms,
                        // clamped to the duration.
                        mSeekTimePosition = (int) (mGestureDownPosition + duration * deltaX / mScreenWidth / 4);
                        if (mSeekTimePosition > duration) {
                            mSeekTimePosition = duration;
                        }
                        String seekTime = JZUtils.stringForTime(mSeekTimePosition);
                        String totalTime = JZUtils.stringForTime(duration);
                        showProgressDialog(deltaX, seekTime, mSeekTimePosition, totalTime, duration);
                    }
                    if (mChangeVolume) {
                        if (audioManager != null) {
                            // Upward swipes are made positive, and a full-height swipe spans three
                            // times the maximum volume: with a maximum of 15 and a 1000 px screen,
                            // 200 px up adds 9 steps.
                            deltaY = -deltaY;
                            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            int deltaV = (int) (max * deltaY * 3 / mScreenHeight);
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mGestureDownVolume + deltaV, 0);
                            //dialog中显示百分比
                            int volumePercent = (int) (mGestureDownVolume * 100 / max + deltaY * 3 * 100 / mScreenHeight);
                            showVolumeDialog(-deltaY, volumePercent);
                        }
                    }

                    if (mChangeBrightness) {
                        deltaY = -deltaY;
                        int deltaV = (int) (255 * deltaY * 3 / mScreenHeight);
                        WindowManager.LayoutParams params = JZUtils.getWindow(getContext()).getAttributes();
                        // Brightness is kept on a 0 to 255 scale and turned into the window's 0 to
                        // 1 range, clamped to 1 above and 0.01 below. From 127.5 with 100 px up on
                        // a 1000 px screen, the gain of 76 gives about 0.80.
                        if (((mGestureDownBrightness + deltaV) / 255) >= 1) {//这和声音有区别，必须自己过滤一下负值
                            params.screenBrightness = 1;
                        } else if (((mGestureDownBrightness + deltaV) / 255) <= 0) {
                            params.screenBrightness = 0.01f;
                        } else {
                            params.screenBrightness = (mGestureDownBrightness + deltaV) / 255;
                        }
                        JZUtils.getWindow(getContext()).setAttributes(params);
                        //dialog中显示百分比
                        int brightnessPercent = (int) (mGestureDownBrightness * 100 / 255 + deltaY * 3 * 100 / mScreenHeight);
                        showBrightnessDialog(brightnessPercent);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    mTouchingProgressBar = false;
                    dismissProgressDialog();
                    dismissVolumeDialog();
                    dismissBrightnessDialog();
                    // Releasing after a horizontal drag seeks to the chosen time and updates the
                    // bar, with a zero duration treated as 1.
                    if (mChangePosition) {

                        if (!(mediaInterface == null)) {
                            mediaInterface.seekTo(mSeekTimePosition);
                        }
                        long duration = getDuration();
                        if (duration == 0) duration = 1;
                        int progress = (int) (mSeekTimePosition * 100 / duration);
                        progressBar.setProgress(progress);

                    }
                    startProgressTimer();
                    break;
            }
        }

        return false;
    }


    /**
     * Only in normal and fullscreen, and only once per touch, since any set flag blocks a new
     * choice. Movement past 80 px starts a gesture: horizontal wins when it reaches 80, so dx 90
     * and dy 30 seeks. Otherwise the starting side decides: the left half changes brightness, the
     * right half volume.
     */
    public final void decideGestureMode(MotionEvent event) {
        if (screen == 0 || screen == 1) {
            float x = event.getX();
            float y = event.getY();
            float deltaX = x - mDownX;
            float deltaY = y - mDownY;
            float absDeltaX = Math.abs(deltaX);
            float absDeltaY = Math.abs(deltaY);

            if (!mChangePosition && !mChangeVolume && !mChangeBrightness) {
                if (absDeltaX > 80.0F || absDeltaY > 80.0F) {
                    cancelProgressTimer();
                    if (absDeltaX >= 80.0F) {
                        // 全屏模式下的CURRENT_STATE_ERROR状态下,不响应进度拖动事件.
                        // 否则会因为mediaplayer的状态非法导致App Crash
                        if (state != 7) {
                            mChangePosition = true;
                            mGestureDownPosition = getCurrentPositionWhenPlaying();
                        }
                    } else {
                        //如果y轴滑动距离超过设置的处理范围，那么进行滑动事件处理
                        if (mDownX < mScreenWidth * 0.5f) {//左侧改变亮度
                            mChangeBrightness = true;
                            WindowManager.LayoutParams lp = JZUtils.getWindow(getContext()).getAttributes();
                            // A negative window brightness means the window follows the system
                            // level, so the gesture starts from the system setting on its 0 to 255
                            // scale; otherwise the window value is scaled to 255.
                            if (lp.screenBrightness < 0) {
                                try {
                                    mGestureDownBrightness = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                                } catch (Settings.SettingNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                mGestureDownBrightness = lp.screenBrightness * 255;
                            }
                        } else {//右侧改变声音
                            mChangeVolume = true;
                            if (audioManager != null) {
                                mGestureDownVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends screenPath to the cast device with https rewritten to http and a fixed Referer header;
     * the start position comes from seekToInAdvance. With an empty screenPath nothing is sent and
     * the cast player is not started.
     */
    public void startCastPlayback(int startPosition) {
        LelinkPlayerInfo info = new LelinkPlayerInfo();
        info.setType(102);
        String playUrl = screenPath;
        if (!TextUtils.isEmpty(playUrl)) {
            if (playUrl.startsWith("https://")) {
                playUrl = playUrl.replace("https://", "http://");
            }
            TaggedLogger.logMessage("投屏地址：" + playUrl);
            info.setUrl(playUrl);
            info.setHeader("{\"Referer\":\"http://www.player.example/\"}");
            info.setStartPosition((int) seekToInAdvance);
            info.setLoopMode(2);
            AGApplication.getLelinkPlayer().setDataSource(info);
            AGApplication.getLelinkPlayer().start();
        }
    }

    @Override
    public void showProgressDialog(float deltaX,
                                   String seekTime, long seekTimePosition,
                                   String totalTime, long totalTimeDuration) {
        // The dialog is inflated once and reused. The drag is reported only when the dialog first
        // appears, and the icon points forward when the target is past the current position.
        if (mProgressDialog == null) {
            View localView = LayoutInflater.from(getContext()).inflate(R.layout.jz_dialog_progress, null);
            mDialogProgressBar = localView.findViewById(R.id.duration_progressbar);
            mDialogSeekTime = localView.findViewById(R.id.tv_current);
            mDialogTotalTime = localView.findViewById(R.id.tv_duration);
            mDialogIcon = localView.findViewById(R.id.duration_image_tip);
            mProgressDialog = createDialogWithView(localView);
        }
        if (!mProgressDialog.isShowing()) {
            if (jzDataSource != null) {
                AnalyticsTracker.instance.trackDragMovie(jzDataSource.title, videoId);
            }
            mProgressDialog.show();
        }
        mDialogSeekTime.setText(seekTime);
        mDialogTotalTime.setText(" / " + totalTime);
        mDialogProgressBar.setProgress(totalTimeDuration <= 0 ? 0 : (int) (seekTimePosition * 100 / totalTimeDuration));
        if (seekTimePosition > getCurrentPositionWhenPlaying()) {
            mDialogIcon.setBackgroundResource(R.drawable.jz_forward_icon);
        } else {
            mDialogIcon.setBackgroundResource(R.drawable.jz_backward_icon);
        }
    }

    /**
     * Replaces any pending timer with a new one that hides the controls after 5 seconds.
     */
    @Override
    public void startDismissControlViewTimer() {
        cancelDismissControlViewTimer();
        DISMISS_CONTROL_VIEW_TIMER = new Timer();
        mDismissControlViewTimerTask = new DismissControlViewTimerTask();
        DISMISS_CONTROL_VIEW_TIMER.schedule(mDismissControlViewTimerTask, 5000L);
    }

    @Override
    public void startVideo() {
        TaggedLogger.logMessage("startVideo.before:" + seekToInAdvance);
        if (isNetworkAvailable()) {
            if (isPlayUrlEmpty()) {
                errorCodeText.setVisibility(GONE);
                errorMessageText.setText(getResources().getString(R.string.player_activity_playback_failed));
                onStateError();
                if (jzDataSource != null) {
                    AnalyticsTracker.instance.trackViewMovieFail(jzDataSource.title, movieEntrance, videoId, "当前播放地址为空", UserPrefs.isVip(), countryReal);
                }
                return;
            }
            hideUrgeMoreLayout();
            super.startVideo();
            updateAdvertLayout();
        }
    }

    @Override
    public void updateStartImage() {
        if (state == 4) {
            if (advertMode == 2) {
                TaggedLogger.logMessage("STATE_PLAYING");
                if (jzVideoListener != null) {
                    jzVideoListener.onPlayingStateChanged(2);
                }
                showBeforePlayAdvert();
            }
            if (advertMode != 2 && jzVideoListener != null) {
                TaggedLogger.logTagged("dev video", " = 开始播放正片");
                jzVideoListener.onPlayingStateChanged(0);
            }
            startButton.setVisibility(View.VISIBLE);
            startButton.setImageResource(R.drawable.ic_btn_movie_suspend);
            startBottom.setImageResource(R.mipmap.btn_movie_stop_bottom);
            if (screen == 0) {
                fastForward.setVisibility(View.GONE);
                quickRetreat.setVisibility(View.GONE);
            } else {
                fastForward.setVisibility(View.VISIBLE);
                quickRetreat.setVisibility(View.VISIBLE);
            }
            replayTextView.setVisibility(View.GONE);
        } else if (state == 1) {
            if (!getDrawerLayoutVisibility()) {
                backButton.setVisibility(View.VISIBLE);
            }
            nextSetText.setVisibility(View.GONE);
        } else if (state == 7) {
            startButton.setVisibility(View.INVISIBLE);
            replayTextView.setVisibility(View.GONE);
            fastForward.setVisibility(View.GONE);
            quickRetreat.setVisibility(View.GONE);
            if (!isNetworkAvailable()) {
                mRetryLayout.setVisibility(View.GONE);
                hideUrgeMoreLayout();
            } else {
                hideNotNetworkLayout();
                if (isPlayUrlEmpty()) {
                    showErrorLayout();
                    mRetryLayout.setVisibility(View.GONE);
                } else {
                    mRetryLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (state == 6) {
            startButton.setVisibility(View.GONE);
            if (!isPlayUrlEmpty()) {
                replayTextView.setVisibility(View.VISIBLE);
            } else {
                errorCodeText.setVisibility(View.GONE);
                errorMessageText.setText(getResources().getString(R.string.player_activity_playback_failed));
                onStateError();
                if (jzDataSource != null) {
                    AnalyticsTracker.instance.trackViewMovieFail(jzDataSource.title, movieEntrance, videoId, "当前播放地址为空", UserPrefs.isVip(), countryReal);
                }
            }
            if (hasNextEpisode && CacheStore.getNextSwitch()) {
                nextSetText.setVisibility(View.VISIBLE);
            }
            fastForward.setVisibility(View.GONE);
            quickRetreat.setVisibility(View.GONE);
        } else {
            startButton.setImageResource(R.mipmap.btn_movie_play);
            startBottom.setImageResource(R.mipmap.btn_movie_play_bottom);
            replayTextView.setVisibility(View.GONE);
            fastForward.setVisibility(View.GONE);
            quickRetreat.setVisibility(View.GONE);
        }
    }

    /**
     * 贴片广告时间节点
     */
    public List<AdvertEntity.ConfigBean.TimeBean> adTimeBeans;

    /**
     * Progress is in seconds and windows are open at both ends. The first matching window not yet
     * shown shows the card and is marked, and the loop stops there. The card is hidden only
     * outside every window, so one closed by the user at 70 s in a 60 to 90 window stays closed
     * and is hidden again after 90 s.
     */
    public final void checkAdProgress(long progress) {
        if (adTimeBeans != null && adTimeBeans.size() > 0) {
            boolean inTimeBeans = false;
            for (int i = 0; i < adTimeBeans.size(); i++) {
                AdvertEntity.ConfigBean.TimeBean timeBean = adTimeBeans.get(i);
                if (timeBean == null) {
                    continue;
                }
                Long stime = timeBean.getStime();
                Long etime = timeBean.getEtime();
                if (stime == null || etime == null) {
                    continue;
                }
                if (progress > stime && progress < etime) {
                    inTimeBeans = true;
                    if (!timeBeanShown[i]) {
                        TaggedLogger.logMessage("展示贴片广告");
                        showCardAdvert();
                        timeBeanShown[i] = true;
                        break;
                    }
                }
            }
            if (!inTimeBeans) {
                hideCardAdvert();
            }
        }
    }

    /**
     * Refreshes the VIP flag and uses the first list entry. The SDK path waits for cardAdListener
     * to set the windows; the other path loads the image and takes the windows from the config. A
     * null or empty entity leaves everything unchanged.
     */
    public void setCardAdvert(AdvertEntity entity) {
        if (entity != null && entity.getList() != null && entity.getList().size() != 0) {
            isVip = UserPrefs.isVip();
            cardAdBean = (AdvertEntity.ListBean) entity.getList().get(0);
            cardAdSwitch = cardAdBean.getOther_ad_switch();
            if (cardAdSwitch == 1) {
                String adId = cardAdBean.getOther_ad_android_id();
                cardCustomAd = new CustomAd(getContext(), adId, cardAdListener);
                cardCustomAd.loadAd(99);
            } else {
                ImageLoader2.loadStringWithListener(getContext(), cardAdBean.getImgUrl(), R.mipmap.icon_img_default_homeorplayer_card, cardAdImg);
                if (entity.getConfig() != null && entity.getConfig().getTime() != null) {
                    setBeans(entity.getConfig().getTime());
                }
            }
        }
    }

    /**
     * Runs once per ad: it hides loading, shows the countdown and fullscreen button, builds and
     * starts the timer, marks the ad as showing and sends 1 to the host.
     */
    public final void showBeforePlayAdvert() {
        if (beforePlayShowing) {
            return;
        }
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
        beforePlayCountLayout.setVisibility(View.VISIBLE);
        beforePlayFullscreenBtn.setVisibility(View.VISIBLE);
        initBeforePlay();
        beforePlayTimer.start();
        adShowing = true;
        if (jzVideoListener != null) {
            jzVideoListener.onPlayingStateChanged(1);
        }
        beforePlayShowing = true;
    }


    /**
     * Exposure is reported only when the card turns visible, so repeated checks inside a window
     * count once.
     */
    public final void showCardAdvert() {
        if (cardAdvertLayout.getVisibility() != View.VISIBLE) {
            if (cardAdData != null) {
                cardAdData.adExposure(getContext());
            }
            cardAdvertLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setBufferProgress(int bufferProgress) {
        super.setBufferProgress(bufferProgress);
    }

    @Override
    public long getCurrentPositionWhenPlaying() {
        long position = 0;
        if (state == 4 ||
                state == 5) {
            try {
                if (mediaInterface != null) {
                    position = mediaInterface.getCurrentPosition();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return position;
    }

    @Override
    public long getDuration() {
        long duration = 0;
        try {
            if (mediaInterface != null) {
                duration = mediaInterface.getDuration();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return 0;
        }
        return duration;
    }


    public PlayerPrepareView prepareView;
    public LottieAnimationView vipPrepareView;
    /**
     * Speed timer feeding handleMessage; started in init only for VIP users and stopped by
     * hidePrepareLayout.
     */
    public NetSpeedTimer loadingController;
    public RelativeLayout prepareLayout;

    /**
     * Stops the speed timer only when the layout actually changes from shown to hidden.
     */
    public void hidePrepareLayout() {
        if (prepareLayout != null) {
            if (prepareLayout.getVisibility() != GONE) {
                prepareLayout.setVisibility(GONE);
                if (loadingController != null) {
                    loadingController.stopSpeedTimer();
                }
            }
        }
    }

    /**
     * setScreenFullscreen and setScreenNormal resize this layout for the screen mode.
     */
    public RelativeLayout pauseAdLayout;
    public ImageView pauseAdImg;
    public ImageView pauseAdClose;
    public TextView pauseAdCountDown;
    public TextView pauseAdHint;

    /**
     * Before-play ad overlay; updateAdvertLayout shows or hides it from advertMode.
     */
    public ConstraintLayout beforePlayAdvertLayout;
    public ImageView beforePlayAdvertImg;
    public ImageView beforePlayAdvertBack;
    public ImageView beforePlayFullscreenBtn;
    public LinearLayout beforePlayCountLayout;
    public TextView beforePlayAdvertCount;
    public TextView advertCountTv;

    public LinearLayout cardAdvertLayout;
    public ImageView cardAdImg;
    public ImageView cardAdClose;

    /**
     * Local control layout; hidden while the casting drawer or an ad overlay is shown.
     */
    public RelativeLayout controlLayout;
    public TextView speedText;
    public TextView qualityText;
    public TextView partsText;
    public ImageView screenBtn;
    public ImageView startBottom;
    public ImageView nextBottom;
    public ImageView quickRetreat;
    public ImageView fastForward;
    public CheckBox lockCheckBox;
    public TextView nextSetText;

    public TextView relatedTipsText;

    /**
     * 相关提示
     */
    public void setVideoRelatedTips(String remarks) {
        // An empty remark or "0" hides the related-episodes link.
        if (TextUtils.isEmpty(remarks) || remarks.equals("0")) {
            relatedTipsText.setVisibility(View.GONE);
        } else {
            relatedTipsText.setVisibility(View.VISIBLE);
        }
    }


    public ConstraintLayout urgeMoreLayout;
    public TextView urgeMoreBtn;
    public ImageView urgeMoreBack;

    public LoadingView loadingView;
    public TextView errorMessageText;
    public TextView errorCodeText;
    public ConstraintLayout notNetworkLayout;
    public TextView notNetworkRetry;

    public TextView fullScreenPrivilegeBtn;

    /**
     * Address of the before-play ad image, not of the video; filled by the SDK listener or
     * loadBeforePlayImage, and its emptiness decides whether prepareBeforePlay asks the SDK.
     */
    public String playUrl;

    /**
     * A null bean changes nothing. The SDK path needs switch 1 and a non-empty id; otherwise only
     * adType 1 is handled, as an image with the bean's countdown.
     */
    public void setBeforePlayAdvertResources(AdvertEntity.ListBean beforePlayAdvert) {
        if (beforePlayAdvert != null) {
            beforePlayAdBean = beforePlayAdvert;
            this.beforePlayAdSwitch = beforePlayAdvert.getOther_ad_switch();
            beforePlayAdId = beforePlayAdvert.getOther_ad_android_id();
            if (beforePlayAdSwitch == 1 && !TextUtils.isEmpty(beforePlayAdId)) {
                loadBeforeAd(beforePlayAdvert.getCountdown_time());
            } else {
                //图片手法
                int adType = beforePlayAdvert.getAdType();
                if (adType == 1) {
                    loadBeforePlayImage(beforePlayAdvert.getImgUrl(), beforePlayAdvert.getCountdown_time());
                }
            }
        }

    }

    /**
     * The bean is stored even when null, which makes loadPauseAd do nothing. Non-SDK images are
     * loaded here in advance so loadPauseAd can show them at once.
     */
    public void setPauseAdvert(AdvertEntity.ListBean pauseAdvert) {
        this.pauseAdBean = pauseAdvert;
        if (pauseAdvert != null) {
            if (pauseAdvert.getOther_ad_switch() != 1) {
                ImageLoader2.loadStringWithListener(getContext(), pauseAdvert.getImgUrl(), R.mipmap.icon_img_default_player_pause, pauseAdImg);
            }
        }
    }

    /**
     * Hides the pause ad only if it is not already gone.
     */
    public final void hidePauseAdvertLayoutIfShown() {
        if (pauseAdLayout != null) {
            if (pauseAdLayout.getVisibility() != View.GONE) {
                pauseAdLayout.setVisibility(View.GONE);
            }
        }
    }

    public void setVideoId(String id) {
        this.videoId = id;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setMovieEntrance(String movieEntrance) {
        this.movieEntrance = movieEntrance;
    }

    public String getMovieEntrance() {
        return movieEntrance;
    }

    public void setFirstPlay(boolean firstPlay) {
        this.firstPlay = firstPlay;
    }

    /**
     * The casting UI counts as active exactly while the drawer is visible; screenDrawer is bound
     * in init, so this must not run before it.
     */
    public boolean getDrawerLayoutVisibility() {
        return screenDrawer.getVisibility() == View.VISIBLE;
    }

    /**
     * Does nothing while casting. Otherwise every control goes GONE, then the back button, loading
     * view and thumbnail come back and all ads are hidden.
     */
    public void showIdleState() {
        if (!getDrawerLayoutVisibility()) {
            cancelProgressTimer();
            resetProgressAndTime();
            setAllControlsVisiblity(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
            showBackAndLoading();
            pauseAdLayout.setVisibility(View.GONE);
            if (jzVideoListener != null) {
                jzVideoListener.onAdVisibilityChanged(false);
            }
            hideCardAdvert();
            beforePlayAdvertLayout.setVisibility(View.GONE);
            thumbImageView.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the ad flags, cancels the countdown and resumes through triggerResume when a source
     * is set.
     */
    public void resetForReplay() {
        adShowing = false;
        beforePlayShowing = false;
        hideBeforePlayCountdown();
        if (jzDataSource != null) {
            triggerResume();
        }
    }


    public String getCountryReal() {
        return countryReal;
    }

    public void setCountryReal(String countryReal) {
        this.countryReal = countryReal;
    }

    /**
     * The urge-more layout serves as the error screen; loading, ads, the ad overlay and the
     * controls are hidden beneath it.
     */
    public void showErrorLayout() {
        hideLoadingView();
        hidePauseAdvertLayoutIfShown();
        hideCardAdvert();
        if (urgeMoreLayout != null && urgeMoreLayout.getVisibility() != View.VISIBLE) {
            urgeMoreLayout.setVisibility(View.VISIBLE);
        }
        beforePlayAdvertLayout.setVisibility(View.GONE);
        controlLayout.setVisibility(View.GONE);
        urgeMoreBack.setVisibility(View.VISIBLE);
    }

    public void setNoNetwork(boolean noNetwork) {
        this.noNetwork = noNetwork;
    }

    /**
     * Shows the no-network layout in place of the prepare layout and loading view.
     */
    public final void showNoNetwork() {
        TaggedLogger.logMessage("展示无网络布局");
        hidePrepareLayout();
        notNetworkLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(GONE);
    }

    public final void hideNotNetworkLayout() {
        notNetworkLayout.setVisibility(GONE);
    }

    /**
     * Needs both a connection and reachability; when either fails it shows the no-network layout,
     * which startVideo, onStatePreparing and updateStartImage rely on.
     */
    public boolean isNetworkAvailable() {
        if (NetworkInfoUtils.isNetworkConnected(getApplicationContext()) && NetworkInfoUtils.isNetworkAvailable(getApplicationContext())) {
            return true;
        }
        showNoNetwork();
        return false;
    }


    /**
     * Runs on the main thread one second after a retry click; offline it tells the host instead of
     * playing.
     */
    private void onNetworkRetry(Long aLong) {
        if (isNetworkAvailable()) {
            startVideo();
        } else {
            jzVideoListener.onNoNetwork();
        }
    }

    /**
     * True for no source, an empty URL map, a null current URL or one whose text is empty; the
     * checks short-circuit in that order.
     */
    public boolean isPlayUrlEmpty() {
        return jzDataSource == null || jzDataSource.urlsMap.isEmpty() || jzDataSource.getCurrentUrl() == null
                || TextUtils.isEmpty((CharSequence) jzDataSource.getCurrentUrl());
    }

    /**
     * Receives errors from the retry timer and discards them.
     */
    public static void onRxError(Throwable throwable) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == SHOW_SPEED) {
            String speed = (String) msg.obj;
            if (prepareView != null) {
                prepareView.setmSpeed(speed);
            }
        }
        return false;
    }

    public LinearLayout screenLoadingLayout;
    public LinearLayout screenNotWifiLayout;

    /**
     * Hiding the drawer and showing the controls go together, the reverse of showDrawerLayout.
     */
    public void hideDrawerLayout() {
        screenDrawer.setVisibility(View.GONE);
        controlLayout.setVisibility(View.VISIBLE);
    }

    public void showDrawerLayout() {
        screenDrawer.setVisibility(View.VISIBLE);
        controlLayout.setVisibility(View.GONE);
    }

    /**
     * Normal speed shows the default label; any other value is shown with an X, so 1.5 becomes
     * 1.5X.
     */
    public void updateSpeedText(float speed) {
        if (speed == 1.0f) {
            speedText.setText(getResources().getString(R.string.video_view_player_multiple));
        } else {
            speedText.setText(speed + "X");

        }
    }

    /**
     * An empty value shows the ultra-clear label as the default text.
     */
    public void updateQualityText(String quality) {
        if (TextUtils.isEmpty(quality)) {
            qualityText.setText(getResources().getString(R.string.player_activity_ultra_clear));
        } else {
            qualityText.setText(quality);
        }
    }


    public void setScreenPath(String screenPath) {
        this.screenPath = screenPath;
    }

    @Override
    public void setScreenFullscreen() {
        // Shows the fullscreen-only controls and enlarges the pause ad to 480 by 270 dp. When no
        // pause ad is showing, the controls and lock box appear with the five-second hide timer.
        // jzDataSource must be set here.
        super.setScreenFullscreen();
        nextBottom.setVisibility(View.VISIBLE);
        speedText.setVisibility(View.VISIBLE);
        qualityText.setVisibility(View.VISIBLE);
        partsText.setVisibility(View.VISIBLE);
        screenSelectPartsText.setVisibility(View.VISIBLE);
        if (UserPrefs.isVip()) {
            fullScreenPrivilegeBtn.setVisibility(View.GONE);
        } else {
            fullScreenPrivilegeBtn.setVisibility(View.VISIBLE);
        }
        fullscreenButton.setVisibility(View.GONE);
        screenSelectPartsText.setOnClickListener(this);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pauseAdLayout.getLayoutParams();
        layoutParams.height = (int) DisplayUtils.dpToPx(270);
        layoutParams.width = (int) DisplayUtils.dpToPx(480);
        pauseAdLayout.setLayoutParams(layoutParams);
        if (pauseAdLayout.getVisibility() != View.VISIBLE) {
            lockCheckBox.setVisibility(View.VISIBLE);
            changeUiToPlayingShow();
            startDismissControlViewTimer();
        }
        if (jzDataSource.objects == null) {
            jzDataSource.objects = new Object[]{1};
        }
    }

    @Override
    public void setScreenNormal() {
        TaggedLogger.logTaggedMessage("playerState", "setScreenNormal()");
        // Sets the normal screen directly, hides all fullscreen-only controls and shrinks the
        // pause ad to 240 by 135 dp, half the fullscreen size. A visible pause ad keeps the
        // controls hidden and only shows back, unless casting.
        screen = 0;
        fullscreenButton.setImageResource(R.drawable.jz_enlarge);
        tinyBackImageView.setVisibility(View.INVISIBLE);
        changeStartButtonSize((int) getResources().getDimension(R.dimen.jz_start_button_w_h_normal));
        batteryTimeLayout.setVisibility(View.GONE);
        clarity.setVisibility(View.GONE);
        fullscreenButton.setVisibility(View.VISIBLE);
        nextBottom.setVisibility(View.GONE);
        speedText.setVisibility(View.GONE);
        qualityText.setVisibility(View.GONE);
        partsText.setVisibility(View.GONE);
        screenSelectPartsText.setVisibility(View.GONE);
        lockCheckBox.setVisibility(View.GONE);
        fullScreenPrivilegeBtn.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pauseAdLayout.getLayoutParams();
        layoutParams.height = (int) DisplayUtils.dpToPx(135);
        layoutParams.width = (int) DisplayUtils.dpToPx(240);
        pauseAdLayout.setLayoutParams(layoutParams);
        if (pauseAdLayout.getVisibility() != View.VISIBLE) {
            changeUiToPlayingShow();
            startDismissControlViewTimer();
        } else if (!getDrawerLayoutVisibility()) {
            backButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setUp(JZDataSource dataSource, int screen) {
        super.setUp(dataSource, screen);
        if (!getDrawerLayoutVisibility()) {
            backButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the drawer with the connecting status, then pauses the local player through
     * goOnPlayOnPause.
     */
    public void showConnectingState() {
        screenDrawer.setVisibility(View.VISIBLE);
        controlLayout.setVisibility(View.GONE);
        screenStatusText.setText(getResources().getString(R.string.player_activity_connecting));
        screenDeviceName.setVisibility(View.GONE);
        screenRetryText.setVisibility(View.GONE);
        screenProgress.setVisibility(View.VISIBLE);
        goOnPlayOnPause();
    }

    /**
     * Works on the current player. In the completed, normal, preparing or error state it releases
     * all players; in any other state it saves the state in ON_PLAY_PAUSE_TMP_STATE and pauses, so
     * goOnPlayOnResume can tell what to restore.
     */
    public static void goOnPlayOnPause() {
        if (Jzvd.CURRENT_JZVD != null) {
            new StringBuilder().append("goOnPlayOnPause  state:").append(Jzvd.CURRENT_JZVD.state);
            int state = Jzvd.CURRENT_JZVD.state;
            if (state != 6 && state != 0 && state != 1 && state != 7) {
                Jzvd.ON_PLAY_PAUSE_TMP_STATE = state;
                Jzvd.CURRENT_JZVD.onStatePause();
                TaggedLogger.logMessage("goOnPlayOnPause:" + Jzvd.CURRENT_JZVD.state);
                if (!(Jzvd.CURRENT_JZVD.mediaInterface == null)) {
                    Jzvd.CURRENT_JZVD.mediaInterface.pause();
                }
            } else {
                Jzvd.releaseAllVideos();
            }
        }
    }

    /**
     * Acts only when the current player is playing or paused. A saved pause state of 5 keeps it
     * paused; anything else resumes. The saved state is then reset to 0.
     */
    public static void goOnPlayOnResume() {
        if (Jzvd.CURRENT_JZVD != null) {
            new StringBuilder().append("goOnPlayOnPause  state:").append(Jzvd.CURRENT_JZVD.state);
            if (Jzvd.CURRENT_JZVD.state == 5 ||
                    Jzvd.CURRENT_JZVD.state == 4) {
                if (Jzvd.ON_PLAY_PAUSE_TMP_STATE == 5) {
                    Jzvd.CURRENT_JZVD.onStatePause();
                    Jzvd.CURRENT_JZVD.mediaInterface.pause();
                } else {
                    Jzvd.CURRENT_JZVD.onStatePlaying();
                    TaggedLogger.logMessage("goOnPlayOnPause:" + Jzvd.CURRENT_JZVD.state);
                    Jzvd.CURRENT_JZVD.mediaInterface.start();
                }
                Jzvd.ON_PLAY_PAUSE_TMP_STATE = 0;
            }
        }
    }

    /**
     * Reports the failure with the given status, hides the clicked row's spinner and shows the
     * status in the drawer without a device name.
     */
    public void setdisconnect(String status) {
        if (jzDataSource != null) {
            AnalyticsTracker.instance.trackViewMovieFail(jzDataSource.title, movieEntrance, videoId, status, UserPrefs.isVip(), countryReal);
        }
        if (screenProgressBar != null) {
            screenProgressBar.setVisibility(View.INVISIBLE);
        }
        showScreenHint(status, "");
    }

    /**
     * Hides the row spinner, closes the device panel, pauses local playback and shows the casting
     * drawer with the device name.
     */
    public void setonnect(String name) {
        if (screenProgressBar != null) {
            screenProgressBar.setVisibility(View.INVISIBLE);
        }
        screenDrawer.closeDrawer(Gravity.RIGHT);
        screenDrawer.closeDrawers();
        goOnPlayOnPause();
        showDrawerLayout();
        showScreenHint(getResources().getString(R.string.player_activity_casting), name);
    }

    /**
     * Keeps castPlayState, the icon and castPosition in step with the device, and sets the seek
     * bar maximum from the local duration in milliseconds.
     */
    public void updateScreenPlayback(boolean isPlaying, int playState, long position, String currentTime, String totalTime) {
        if (isPlaying) {

            screenStartBottom.setImageResource(R.mipmap.btn_movie_stop_bottom);
            castPlayState = 1;
        } else {

            screenStartBottom.setImageResource(R.mipmap.btn_movie_play_bottom);
            castPlayState = 2;
        }
        castPosition = position;
        screenCurrentText.setText(currentTime);
        screenTotalText.setText(totalTime);
        screenSeekBar.setMax((int) getDuration());

    }


    /**
     * Reports the failure and shows the status with the retry option in place of the spinner and
     * device name.
     */
    public void setDirectConnectDefeated(String status) {
        if (jzDataSource != null) {
            AnalyticsTracker.instance.trackViewMovieFail(jzDataSource.title, movieEntrance, videoId, status, UserPrefs.isVip(), countryReal);
        }
        screenStatusText.setText(status);
        screenDeviceName.setVisibility(View.GONE);
        screenProgress.setVisibility(View.GONE);
        screenRetryText.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the status with the device name, hiding both the spinner and retry.
     */
    public void setScreenStatus(String status) {
        screenStatusText.setText(status);
        screenDeviceName.setVisibility(View.VISIBLE);
        screenProgress.setVisibility(View.GONE);
        screenRetryText.setVisibility(View.GONE);
    }

    /**
     * Opens the casting drawer if it is not shown, then sets the status and device name.
     */
    public void showScreenHint(String status, String name) {
        if (!getDrawerLayoutVisibility()) {
            showDrawerLayout();
        }
        screenStatusText.setText(status);
        screenDeviceName.setVisibility(View.VISIBLE);
        screenProgress.setVisibility(View.GONE);
        screenRetryText.setVisibility(View.GONE);
        screenDeviceName.setText(name);
    }

    /**
     * Same as showScreenHint, then closes the device panel.
     */
    public void showScreenError(String status, String name) {
        showScreenHint(status, name);
        screenDrawer.closeDrawer(Gravity.RIGHT);

    }

    /**
     * Opens the device panel with the not-Wi-Fi hint and empties the shared device list so no old
     * devices remain listed.
     */
    public void showNotWifiLayout() {
        screenDrawer.openDrawer(Gravity.RIGHT);
        screenNotWifiLayout.setVisibility(View.VISIBLE);
        screenWifiNameLayout.setVisibility(View.INVISIBLE);
        if (deviceList != null) {
            deviceList.clear();
            if (throwingScreenAdapter != null) {
                throwingScreenAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Called from init and showDeviceList; each call replaces the adapter's item listener.
     */
    public void bindDeviceClick() {
        throwingScreenAdapter.setOnItemClickListener((adapter, view, position) -> onDeviceItemClick(adapter, view, position));
    }

    /**
     * Keeps the row's progress views for setdisconnect and setonnect, stops any current cast,
     * disconnects the last cached device if one is stored, then connects to the clicked device.
     */
    private void onDeviceItemClick(BaseQuickAdapter adapter, View view, int position) {
        screenProgressLayout = (LinearLayout) view.findViewById(R.id.item_player_screen_progress);
        screenProgressBar = (ProgressBar) view.findViewById(R.id.item_player_screen_bar);
        TextView hintText = (TextView) view.findViewById(R.id.item_player_screen_hint);
        screenProgressBar.setVisibility(View.VISIBLE);
        screenProgressLayout.setVisibility(View.VISIBLE);
        AGApplication.getLelinkPlayer().stop();
        adapter.notifyDataSetChanged();
        if (!TextUtils.isEmpty(CacheStore.getLastDevice())) {
            LelinkServiceInfo mConnectInfo = new Gson().fromJson(CacheStore.getLastDevice(), LelinkServiceInfo.class);
            AGApplication.getLelinkPlayer().disConnect(mConnectInfo);
        }
        AGApplication.getLelinkPlayer().connect((LelinkServiceInfo) adapter.getData().get(position));
    }

    public void showDeviceList(List<LelinkServiceInfo> list, Context context) {
        // Swaps the loading view for the list and rebinds the item click after replacing the
        // adapter's data.
        screenLoadingLayout.setVisibility(GONE);
        screenRecycler.setVisibility(VISIBLE);
        throwingScreenAdapter.setList(list);
        throwingScreenAdapter.notifyDataSetChanged();
        bindDeviceClick();
    }

    public void showWifiName(String name) {
        // Opens the device panel in its searching state and resets the adapter to the shared
        // device list, which showNotWifiLayout may have emptied.
        screenDrawer.openDrawer(Gravity.RIGHT);
        screenNoDeviceLayout.setVisibility(View.GONE);
        screenLoadingLayout.setVisibility(View.VISIBLE);
        screenWifiNameLayout.setVisibility(View.VISIBLE);
        throwingScreenAdapter.setList(deviceList);
        throwingScreenAdapter.notifyDataSetChanged();
        screenWifiNameText.setText(getContext().getString(R.string.current_wifi) + name);
    }

    public void setupSeekBar() {
        screenSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the device; progress is in milliseconds and the cast player
                // takes seconds, so 90000 becomes 90.
                if (fromUser) {
                    AGApplication.getLelinkPlayer().seekTo(progress / 1000);
                }
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                AnalyticsTracker.EventTracker tracker = AnalyticsTracker.instance;
                tracker.trackDragMovie(jzDataSource.title, videoId);
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setJzVideoListener(VideoPlayerListener jzVideoListener) {
        this.jzVideoListener = jzVideoListener;
    }

    public VideoPlayerListener getJzVideoListener() {
        return jzVideoListener;
    }

    /**
     * Shows the tip and hides it after 4 seconds; a timer already running is not restarted, so a
     * repeat hides when the first timer ends.
     */
    public void showBlueLightTips(String blueTipsText) {
        blueLightTipsText.setText(blueTipsText);
        blueLightTipsLayout.setVisibility(VISIBLE);
        startBlueLightHide();
    }

    /**
     * The icon shows when vipSign is above 3. The buy button shows only to non-VIP users who need
     * an upgrade, and the tip hides after 3 seconds unless an earlier timer is still pending.
     */
    public void showClarityTip(int vipSign, String autoQualityStream, boolean needUpgrade, String btnTxt) {

        clarityTipText.setText(buildClarityTipText(vipSign, UserPrefs.isVip(), autoQualityStream));
        clarityBuyTip.setText(btnTxt);
        if (vipSign > 3) {
            clarityTipIcon.setVisibility(VISIBLE);
        } else {
            clarityTipIcon.setVisibility(GONE);
        }
        if (UserPrefs.isVip()) {
            clarityBuyTip.setVisibility(GONE);
        } else {
            if (needUpgrade) {
                clarityBuyTip.setVisibility(VISIBLE);
            } else {
                clarityBuyTip.setVisibility(GONE);
            }
        }
        clarityTipLayout.setVisibility(VISIBLE);
        startClarityTipTimer();
    }

    /**
     * At most one hide timer exists; its finish clears the field so the next tip can start one.
     */
    public final void startBlueLightHide() {
        if (blueLightTimer != null) {
            return;
        }
        blueLightTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                blueLightTipsLayout.setVisibility(GONE);
                blueLightTimer = null;
            }
        }.start();
    }

    /**
     * Cancels and clears the timer, leaving the tip's visibility to the caller.
     */
    public final void cancelBlueLightTimer() {
        if (blueLightTimer != null) {
            blueLightTimer.cancel();
            blueLightTimer = null;
        }
    }

    /**
     * Same single-timer rule as the blue-light tip, with a 3-second delay.
     */
    public final void startClarityTipTimer() {
        if (clarityTipTimer != null) {
            return;
        }
        clarityTipTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                clarityTipLayout.setVisibility(GONE);
                clarityTipTimer = null;
            }
        }.start();
    }

    /**
     * Colors the first occurrence of the quality name in the formatted text; if the name is at
     * index 10 with length 5, the span covers 10 to 15. If it is absent the text stays plain.
     */
    public final SpannableStringBuilder buildClarityTipText(int vipSign, boolean isVip, String highestQualityLevel) {
        String tipString;
        if (vipSign > 3) {
            tipString = getContext().getString(R.string.enjoying_privilege_movies, highestQualityLevel);
        } else {
            tipString = getContext().getString(R.string.you_are_watching, highestQualityLevel);
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tipString);
        int index = tipString.indexOf(highestQualityLevel);
        if (index >= 0) {
            spannableStringBuilder.setSpan(new ForegroundColorSpan(AGApplication.getAppContext().getResources().getColor(R.color.player_clarity_tip_text_color)), index, index + highestQualityLevel.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spannableStringBuilder;
    }

    /**
     * Host callbacks. onStateChanged gets 1 from the next button, 3 when a mode-2 ad ends, 4 for
     * the next episode or completion while casting, and 5 when an ad ends outside mode 1.
     * onPlayingStateChanged gets 0, 1 or 2, and onScreenChanged gets 0 from the cast button and 1
     * from the cast switch.
     */
    public interface VideoPlayerListener {
        void onPlayingStateChanged(int advertMode);

        void onStateChanged(int screenState);

        void onSeekChanged();

        void onQualityClick();

        void onSpeedClick();

        void onScreenChanged(int modeIndex);

        void onPartsClick();

        void onFullscreenClick();

        void onBackClick();

        void onProgressUpdate(int percent, long position, long total);

        void onRetryClick();

        void onBuyTipClick(String belong);

        void onFeedbackClick();

        void onRelatedClick();

        void onLockChanged(boolean isLocked);

        void onUrgeClicked();

        void onNoNetwork();

        void onAdVisibilityChanged(boolean visible);
    }

    /**
     * Keeps castPlayState in step with the icon, as updateScreenPlayback does, so the cast start
     * button toggles correctly.
     */
    public void setStartButtonIcon(boolean isPlay) {
        if (isPlay) {
            screenStartBottom.setImageResource(R.mipmap.btn_movie_stop_bottom);
            castPlayState = 1;
        } else {
            screenStartBottom.setImageResource(R.mipmap.btn_movie_play_bottom);
            castPlayState = 2;
        }
    }

    public void showBackButton() {
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the clarity tip with its buy button, for a user who has become VIP.
     */
    public void dismissBuyTip() {
        // Cancelling and clearing the timer stops a later hide and lets startClarityTipTimer start
        // a new one for the next tip.
        if (clarityTipTimer != null) {
            clarityTipTimer.cancel();
            clarityTipTimer = null;
        }
        clarityBuyTip.setVisibility(GONE);
        clarityTipLayout.setVisibility(GONE);
    }

    /**
     * The login expired while playing: playback is paused until the user logs in again.
     */
    public void onLoginExpired() {
        // Only a playing video with a media interface is paused; other states are left alone.
        if (state == 4 && mediaInterface != null) {
            mediaInterface.pause();
            onStatePause();
        }
    }

    /**
     * Adds showSeconds to the ad listener so loadBeforeAd can pass the bean's countdown to
     * onADLoaded as the fallback; it is 5 until set.
     */
    public static abstract class AdLoadCallback implements CustomAdLoadListener {

        public int showSeconds = 5;

        public AdLoadCallback() {
        }
    }
}
