/*
 * Extends the base video player view with its own layout and an advert layer: a counted-down
 * pre-roll (image in advertMode 1, countdown over the video in advertMode 2), a pause advert whose
 * close button appears after a countdown, and card adverts shown while playback is inside
 * configured second ranges. The base player drives the onState and changeUiTo callbacks, taps
 * arrive in onClick, and onProgress feeds both the host listener and checkTimedAdvert. changeUrl
 * reuses the current media instance, resetting timers, adverts and UI before preparing the new
 * source. Shared fields such as advertMode, locked, activityPaused, firstPlay and beforePlayActive
 * decide what each callback shows. startVideo and onStatePreparing first pass checkNetwork, which
 * otherwise shows a no-network layout with a retry button.
 */
package com.soldeza.ag.view;

import android.content.Context;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.soldeza.ag.R;
import com.soldeza.ag.advert.AdvertEntity;
import com.soldeza.ag.advert.AdvertJumpUtils;
import com.soldeza.ag.view.loadingview.LoadingView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import cn.jzvd.JZUtils;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import cn.jzvd.JZDataSource;
import unnamed.ImageLoader2;
import unnamed.NetworkInfoUtils;
import unnamed.LogUtils;
import unnamed.CacheStore;

/**
 * init binds every view field declared further down, so any method that touches those fields
 * relies on init having run first.
 */
public class JzVideo extends JzvdStd {

    //播放模式 0 正常模式播放  1播片头广告 2播前贴广告
    public int advertMode = 0;

    /**
     * Optional host callbacks; every call site checks for null, so leaving it unset simply drops
     * the events.
     */
    public JzVideoListener listener;

    public JzVideo(Context context) {
        super(context);
    }

    public JzVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The base player inflates this layout, and every findViewById in init expects its ids to be
     * present in it.
     */
    @Override
    public int getLayoutId() {
        return R.layout.layout_player;
    }

    /**
     * Calls the base init first so the inherited views exist, then binds the advert, control and
     * no-network views and sends their clicks to onClick. It ends with a network check, which can
     * show the no-network layout straight away.
     */
    @Override
    public void init(final Context context) {
        super.init(context);

        /*影片片头广告*/
        beforePlayAdvertLayout = findViewById(R.id.video_before_play_advert_layout);
        beforePlayAdvertImg = findViewById(R.id.video_before_play_advert_img);
        beforePlayAdvertBack = findViewById(R.id.video_before_play_advert_back);
        beforePlayFullScreen = findViewById(R.id.video_before_play_advert_fullScreen);
        beforePlayCount = findViewById(R.id.video_before_play_advert_count);

        /*控制区*/
        controlLayout = findViewById(R.id.video_control_layout);
        speedTextView = findViewById(R.id.tv_speed);
        selectPartsTextView = findViewById(R.id.tv_select_parts);
        screenButton = findViewById(R.id.screen);
        LinearLayout startLayout = findViewById(R.id.start_layout);
        quickRetreatButton = findViewById(R.id.quick_retreat);
        fastForwardButton = findViewById(R.id.fast_forward);
        startBottomButton = findViewById(R.id.start_bottom);
        nextBottomButton = findViewById(R.id.next_bottom);
        lockCheckBox = findViewById(R.id.lock);
        nextSetTextView = findViewById(R.id.next_set);

        /*暂停广告*/
        pauseAdvertLayout = findViewById(R.id.video_pause_advert_layout);
        pauseAdvertImg = findViewById(R.id.video_pause_advert_img);
        pauseAdvertClose = findViewById(R.id.video_pause_advert_close);
        pauseAdvertCountDown = findViewById(R.id.video_pause_advert_countDown);

        /*贴片广告*/
        cardAdvertLayout = findViewById(R.id.video_card_advert_layout);
        cardAdvertImg = findViewById(R.id.video_card_advert_img);
        cardAdvertClose = findViewById(R.id.video_card_advert_close);

        /*无网络布局*/
        noNetworkLayout = findViewById(R.id.player_notNetWork_layout);
        noNetworkRetry = findViewById(R.id.player_notNetWork_retry);
        loadingView = findViewById(R.id.player_newLoading);

        /*控件点击事件*/
        noNetworkRetry.setOnClickListener(this);
        beforePlayAdvertLayout.setOnClickListener(this);
        beforePlayFullScreen.setOnClickListener(this);
        beforePlayAdvertBack.setOnClickListener(this);

        cardAdvertImg.setOnClickListener(this);
        pauseAdvertImg.setOnClickListener(this);

        replayTextView.setOnClickListener(this);
        nextSetTextView.setOnClickListener(this);
        speedTextView.setOnClickListener(this);
        selectPartsTextView.setOnClickListener(this);
        startBottomButton.setOnClickListener(this);
        nextBottomButton.setOnClickListener(this);
        quickRetreatButton.setOnClickListener(this);
        fastForwardButton.setOnClickListener(this);
        screenButton.setOnClickListener(this);
        pauseAdvertClose.setOnClickListener(this);
        cardAdvertClose.setOnClickListener(this);

        /*锁*/
        lockCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // locked is read by changeUiToPlayingShow, dissmissControlView and onClickUiToggle
                // to keep the controls out of the way while the screen is locked.
                locked = isChecked;

                if (listener != null) {
                    listener.onLockChanged(isChecked);
                }
                // Locking starts the lock-hide countdown and hides the controls; unlocking cancels
                // that countdown, restarts the five-second control-dismiss timer and then toggles
                // the controls back into view.
                if (isChecked) {
                    //5秒后隐藏锁
                    startLockHideCountdown();
                    dissmissControlView();
                } else {
                    cancelDismissControlViewTimer();
                    startDismissControlViewTimer();
                    cancelLockHideTimer();
                    onClickUiToggle();
                }
                // Reports the change to the analytics helper, as every click handler here does
                // before it returns.
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        //检查网络
        checkNetwork();
    }

    /*================================================================================================================*/
    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro
            , int thumbImg, int bottomPro, int retryLayout) {

        // Same seven-slot parameter order as the base method, except that the loading slot drives
        // the custom loadingView.
        topContainer.setVisibility(topCon);
        bottomContainer.setVisibility(bottomCon);
        startButton.setVisibility(startBtn);
        loadingView.setVisibility(loadingPro);

        thumbImageView.setVisibility(thumbImg);
        bottomProgressBar.setVisibility(bottomPro);
        mRetryLayout.setVisibility(retryLayout);

        // In fullscreen the back button follows the top bar; in normal screen it stays visible;
        // any other screen mode leaves it unchanged.
        if (screen == SCREEN_FULLSCREEN) {
            backButton.setVisibility(topCon);
        } else if (screen == SCREEN_NORMAL) {
            backButton.setVisibility(View.VISIBLE);
        }
        // The seek buttons follow the start button, so all three appear and disappear together.
        fastForwardButton.setVisibility(startBtn);
        quickRetreatButton.setVisibility(startBtn);
    }

    //忽略传入的尺寸，固定使用新的按钮尺寸
    @Override
    public void changeStartButtonSize(int size) {
        // The start button and the loading view both get the same square size from the new
        // dimension, whatever size the caller passed.
        int i = (int) getResources().getDimension(R.dimen.jz_start_button_w_h_normal_new);

        ViewGroup.LayoutParams lp = startButton.getLayoutParams();
        lp.height = i;
        lp.width = i;

        ViewGroup.LayoutParams lpL = loadingView.getLayoutParams();
        lpL.height = i;
        lpL.width = i;
    }

    /**
     * Rebuilds the normal-screen state without calling super, hiding the fullscreen-only controls:
     * next, speed, episode picker and lock. The size passed to changeStartButtonSize is ignored by
     * the override above.
     */
    @Override
    public void setScreenNormal() {
        LogUtils.logTagged("playerState", "setScreenNormal()");
        screen = SCREEN_NORMAL;
        fullscreenButton.setImageResource(R.drawable.jz_enlarge);
        tinyBackImageView.setVisibility(View.INVISIBLE);
        changeStartButtonSize((int) getResources().getDimension(R.dimen.jz_start_button_w_h_normal));
        batteryTimeLayout.setVisibility(View.GONE);
        clarity.setVisibility(View.GONE);

        fullscreenButton.setVisibility(VISIBLE);

        /*公共*/
        nextBottomButton.setVisibility(View.GONE);
        speedTextView.setVisibility(View.GONE);
        selectPartsTextView.setVisibility(View.GONE);
        lockCheckBox.setVisibility(View.GONE);

        // While the pause advert is showing, the controls stay hidden so they do not cover it, and
        // only the back button is restored.
        if (pauseAdvertLayout.getVisibility() != View.VISIBLE) {
            changeUiToPlayingShow();
            startDismissControlViewTimer();
        } else {
            backButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setScreenFullscreen() {
        // The base class does the fullscreen switch itself; this override then shows the next,
        // speed and episode-picker controls.
        super.setScreenFullscreen();

        /*公共*/
        nextBottomButton.setVisibility(View.VISIBLE);
        speedTextView.setVisibility(View.VISIBLE);
        selectPartsTextView.setVisibility(View.VISIBLE);

        // If the pause advert is up, the fullscreen button, lock and controls are left as they are
        // so the advert stays uncovered.
        if (pauseAdvertLayout.getVisibility() != View.VISIBLE) {
            fullscreenButton.setVisibility(View.GONE);
            lockCheckBox.setVisibility(View.VISIBLE);
            changeUiToPlayingShow();
            startDismissControlViewTimer();
        }

        // A null objects array is filled with a one-element array holding 1; changeUrl does the
        // same for each new source.
        if (jzDataSource.objects == null) {
            Object obj[] = {1};
            jzDataSource.objects = obj;
        }
    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();

    }

    /**
     * Does not call super. In normal or fullscreen it hides the screen button, title and
     * battery/time, shows the top bar, loading view and thumbnail and hides the rest; tiny screen
     * is left unchanged.
     */
    @Override
    public void changeUiToPreparing() {
        if (screen == SCREEN_FULLSCREEN || screen == SCREEN_NORMAL) {
            screenButton.setVisibility(View.GONE);
            titleTextView.setVisibility(View.GONE);
            batteryTimeLayout.setVisibility(View.GONE);
            setAllControlsVisiblity(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE
                    , View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
            updateStartImage();
        }
    }

    /**
     * In fullscreen, a locked player keeps its controls as they are and only reveals the lock box
     * so the user can unlock. Normal screen ignores the lock.
     */
    @Override
    public void changeUiToPlayingShow() {
        if (screen == SCREEN_FULLSCREEN) {
            if (!locked) {
                setAllControlsVisiblity(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE
                        , View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                updateStartImage();
            }

            lockCheckBox.setVisibility(View.VISIBLE);
        } else if (screen == SCREEN_NORMAL) {
            setAllControlsVisiblity(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE
                    , View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
            updateStartImage();
        }
    }

    /**
     * Fullscreen hides everything, lock included; normal screen hides the controls but leaves the
     * thin bottom progress bar visible.
     */
    @Override
    public void changeUiToPlayingClear() {
        if (screen == SCREEN_FULLSCREEN) {
            setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE
                    , View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
            lockCheckBox.setVisibility(View.INVISIBLE);
        } else if (screen == SCREEN_NORMAL) {
            setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE
                    , View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
        }
    }

    /**
     * Shows the top bar, bottom bar and start button while paused; only fullscreen also reveals
     * the lock box.
     */
    @Override
    public void changeUiToPauseShow() {
        if (screen == SCREEN_FULLSCREEN) {
            setAllControlsVisiblity(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE
                    , View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
            lockCheckBox.setVisibility(View.VISIBLE);
            updateStartImage();
        } else if (screen == SCREEN_NORMAL) {
            setAllControlsVisiblity(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE
                    , View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
            updateStartImage();
        }

    }

    /**
     * Both screen modes keep the bottom progress bar visible while paused and the controls are
     * cleared.
     */
    @Override
    public void changeUiToPauseClear() {
        if (screen == SCREEN_FULLSCREEN) {
            setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE
                    , View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
            lockCheckBox.setVisibility(View.INVISIBLE);
        } else if (screen == SCREEN_NORMAL) {
            setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE
                    , View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
        }

    }

    @Override
    public void changeUiToError() {
        super.changeUiToError();

    }

    /**
     * Shows the top bar and start button with the bottom bar hidden; updateStartImage then
     * replaces the start button with the replay text for the completed state.
     */
    @Override
    public void changeUiToComplete() {
        if (screen == SCREEN_FULLSCREEN) {
            setAllControlsVisiblity(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE
                    , View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
            updateStartImage();
        } else if (screen == SCREEN_NORMAL) {
            setAllControlsVisiblity(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE
                    , View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
            updateStartImage();
        }
    }

    @Override
    public void dissmissControlView() {
        // Skipped in normal, error and auto-complete states, so those screens keep their controls
        // on display.
        if (state != STATE_NORMAL
                && state != STATE_ERROR
                && state != STATE_AUTO_COMPLETE) {
            // post runs the hiding on the UI thread, which matters when this is reached from the
            // java.util.Timer task scheduled in startDismissControlViewTimer.
            post(new Runnable() {
                @Override
                public void run() {
                    if (screen == SCREEN_FULLSCREEN) {
                        hideBackButton();
                    }
                    bottomContainer.setVisibility(View.INVISIBLE);
                    topContainer.setVisibility(View.INVISIBLE);
                    startButton.setVisibility(View.INVISIBLE);
                    fastForwardButton.setVisibility(View.INVISIBLE);
                    quickRetreatButton.setVisibility(View.INVISIBLE);

                    // While locked, the lock box stays visible; the lock-hide countdown hides it
                    // separately.
                    if (!locked) {
                        lockCheckBox.setVisibility(View.INVISIBLE);
                    }
                    if (clarityPopWindow != null) {
                        clarityPopWindow.dismiss();
                    }
                    // The bottom progress bar is only shown in normal screen, not in tiny or
                    // fullscreen.
                    if (screen != SCREEN_TINY && screen != SCREEN_FULLSCREEN) {
                        bottomProgressBar.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

    }

    //目标：点击回调
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Ids not listed fall through to the default branch and are only reported to analytics at
        // the end.
        int i = v.getId();
        switch (i) {
            case R.id.back_tiny:
                clearFloatScreen();
                break;
            // Seeks back 15 seconds, clamped at zero: from 10,000 ms the target of -5,000 becomes
            // 0.
            case R.id.quick_retreat:
                long currentPos = getCurrentPositionWhenPlaying();
                long backward = currentPos - 1000 * 15;
                if (backward > 0) {
                    mediaInterface.seekTo(backward);
                } else {
                    mediaInterface.seekTo(0);
                }
                break;
            // Seeks forward 15 seconds, clamped to the duration: at 50,000 ms of a 60,000 ms video
            // the target of 65,000 is too far, so it seeks to 60,000. A duration of 0 from
            // getDuration makes it seek to 0.
            case R.id.fast_forward:
                long duration = getDuration();
                long currentPosFor = getCurrentPositionWhenPlaying();
                long forwardBackward = currentPosFor + 1000 * 15;
                if (duration > forwardBackward) {
                    mediaInterface.seekTo(forwardBackward);
                } else {
                    mediaInterface.seekTo(duration);
                }
                break;
            case R.id.back:
            case R.id.video_before_play_advert_back:
                if (listener != null) {
                    listener.onBackClick();
                }
                break;
            // With no source or no current URL a toast is shown and the method returns early,
            // which is why the analytics call is repeated before each early return.
            case R.id.start:
            case R.id.start_bottom:
                if (jzDataSource == null || jzDataSource.urlsMap == null
                        || jzDataSource.urlsMap.isEmpty() || jzDataSource.getCurrentUrl() == null) {
                    Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (state == STATE_NORMAL) {
                    // A remote URL (one not starting with file or /) without Wi-Fi opens the Wi-Fi
                    // warning dialog unless WIFI_TIP_DIALOG_SHOWED is already set.
                    if (!jzDataSource.getCurrentUrl().toString().startsWith("file")
                            && !jzDataSource.getCurrentUrl().toString().startsWith("/")
                            && !JZUtils.isWifiConnected(getContext())
                            && !WIFI_TIP_DIALOG_SHOWED) {
                        showWifiDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    startVideo();
                } else if (state == STATE_PLAYING) {
                    // Pausing from the start button also opens the pause advert when both advert
                    // flags allow it.
                    mediaInterface.pause();
                    onStatePause();

                    showPauseAdvert();
                } else if (state == STATE_PAUSE) {
                    // Resuming hides the pause advert, stops its close-button countdown and tells
                    // the listener the advert is gone.
                    mediaInterface.start();
                    onStatePlaying();

                    pauseAdvertLayout.setVisibility(View.GONE);
                    cancelPauseAdvertTimer();
                    if (listener != null) {
                        listener.onPauseAdvertVisibility(false);
                    }
                } else if (state == STATE_AUTO_COMPLETE) {
                    startVideo();
                }
                break;
            case R.id.fullscreen:
            case R.id.video_before_play_advert_fullScreen:
                // Ignored after completion, so the completion screen stays where it is.
                if (state == STATE_AUTO_COMPLETE) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Leaving fullscreen goes through the static Jzvd.backPress; entering calls
                // gotoScreenFullscreen on this view.
                if (screen == SCREEN_FULLSCREEN) {
                    //退出全屏
                    Jzvd.backPress();
                } else {
                    //进入全屏模式
                    gotoScreenFullscreen();
                }
                //回调
                if (listener != null) {
                    listener.onFullscreenClick();
                }
                break;
            case R.id.tv_speed:
                LogUtils.logTagged("playerState", "点击倍速");
                if (listener != null) {
                    listener.onSpeedClick();
                }
                break;
            case R.id.screen:
                if (listener != null) {
                    listener.onScreenClick();
                }
                break;
            case R.id.next_set:
                //当前操作为下一个视频（情绪点）
                playNextEpisode();
                break;
            case R.id.next_bottom:
                //当前操作为下一个视频（选集）
                if (listener != null) {
                    // The bottom next button only reports onStateChange(1); the host performs the
                    // switch.
                    listener.onStateChange(1);
                }
                break;
            case R.id.tv_select_parts:
                if (listener != null) {
                    listener.onSelectPartsClick();
                }
                break;
            case R.id.surface_container:
                LogUtils.logMessage("startDismissControlViewTimer");
                // A tap on the video surface restarts the five-second dismiss timer.
                startDismissControlViewTimer();
                break;
            case R.id.retry_btn:
                // With a usable URL the texture view is added again and the player re-enters
                // preparing, which checkNetwork gates in onStatePreparing.
                if (jzDataSource.urlsMap != null && !jzDataSource.urlsMap.isEmpty()
                        && jzDataSource.getCurrentUrl() != null) {
                    if (!jzDataSource.getCurrentUrl().toString().startsWith("file")
                            && !jzDataSource.getCurrentUrl().toString().startsWith("/")
                            && !JZUtils.isWifiConnected(getContext())
                            && !WIFI_TIP_DIALOG_SHOWED) {
                        showWifiDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    addTextureView();
                    onStatePreparing();
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                break;
            // Same URL and Wi-Fi gate as the start button, but after completion a thumbnail tap
            // toggles the controls instead of replaying.
            case R.id.thumb:
                if (jzDataSource == null || jzDataSource.urlsMap == null
                        || jzDataSource.urlsMap.isEmpty() || jzDataSource.getCurrentUrl() == null) {
                    Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (state == STATE_NORMAL) {
                    if (!jzDataSource.getCurrentUrl().toString().startsWith("file")
                            && !jzDataSource.getCurrentUrl().toString().startsWith("/")
                            && !JZUtils.isWifiConnected(getContext())
                            && !WIFI_TIP_DIALOG_SHOWED) {
                        showWifiDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    startVideo();
                } else if (state == STATE_AUTO_COMPLETE) {
                    onClickUiToggle();
                }
                break;
            case R.id.player_notNetWork_retry:
                if (listener != null) {
                    listener.onRetryClick();
                }
                // Hides the no-network layout and shows loading, then checks the network again one
                // second later on the main thread; if it is still down, checkNetwork brings the
                // layout back. Timer errors are ignored.
                hideNoNetwork();
                showLoading();
                Flowable.timer(1, TimeUnit.SECONDS)
                        .take(1)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(time -> {
                            retryCheck(time);
                        }, error -> {

                        });
                break;
            case R.id.video_before_play_advert_layout:
                //跳转广告

                AdvertJumpUtils.advertJump(getContext(), beforePlayAdvert, false);
                break;
            case R.id.video_pause_advert_img:
                //跳转广告
                AdvertJumpUtils.advertJump(getContext(), pauseAdvert, false);
                break;
            case R.id.video_pause_advert_close:
                //关闭暂停广告
                //切换控制器
                onClickUiToggle();
                //关闭暂停广告计时器
                cancelPauseAdvertTimer();
                //隐藏暂停广告
                pauseAdvertLayout.setVisibility(View.GONE);

                if (listener != null) {
                    listener.onPauseAdvertVisibility(false);
                }
                break;
            case R.id.video_card_advert_img:
                //跳转广告
                AdvertJumpUtils.advertJump(getContext(), cardAdvert, false);
                break;
            case R.id.video_card_advert_close:
                //隐藏贴片广告
                cardAdvertLayout.setVisibility(View.GONE);
                break;
            case R.id.replay_text:
                // Replays in place by seeking to 0 instead of calling startVideo, after hiding the
                // replay and next-episode prompts and cancelling the auto-next countdown.
                if (state == STATE_AUTO_COMPLETE) {
                    replayTextView.setVisibility(View.GONE);
                    nextSetTextView.setVisibility(View.GONE);
                    cancelNextEpisodeTimer();

                    resetProgressAndTime();
                    mediaInterface.seekTo(0);
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void startDismissControlViewTimer() {
        // Cancelling first leaves at most one pending timer, so the controls hide 5000 ms after
        // the most recent call.
        cancelDismissControlViewTimer();
        DISMISS_CONTROL_VIEW_TIMER = new Timer();
        mDismissControlViewTimerTask = new DismissControlViewTimerTask();
        DISMISS_CONTROL_VIEW_TIMER.schedule(mDismissControlViewTimerTask, 5000);
    }

    @Override
    public void startVideo() {
        LogUtils.logMessage("startVideo.before:" + seekToInAdvance);
        // Offline, nothing starts and the no-network layout is shown. After starting,
        // updateControlsForMode shows either the controls or the advert layer for the current
        // advertMode.
        if (checkNetwork()) {
            super.startVideo();
            updateControlsForMode();
        }
    }

    @Override
    public void onStatePreparing() {
        LogUtils.logTagged("playerState", "onStatePreparing");
        // Offline, the base preparing step is skipped and the no-network layout is shown instead.
        if (checkNetwork()) {
            super.onStatePreparing();
        }

    }

    @Override
    public void onStatePlaying() {
        LogUtils.logTagged("playerState", "onStatePlaying:" + seekToInAdvance);
        // 3：准备完成即将播放
        if (state == 3) {
            // Only normal-mode playback resumes from a position. A pending seekToInAdvance from
            // changeUrl wins and is cleared so it applies once; otherwise the progress saved for
            // the URL is used. Advert modes skip both seeks.
            if (advertMode == 0) {
                //判断是续播还是重新开始
                if (seekToInAdvance != 0) {
                    LogUtils.logMessage("播放时的进度JzVideo:" + seekToInAdvance);
                    mediaInterface.seekTo(seekToInAdvance);
                    seekToInAdvance = 0;
                } else {
                    long position = JZUtils.getSavedProgress(getContext(), jzDataSource.getCurrentUrl());
                    if (position != 0) {
                        mediaInterface.seekTo(position);
                    }
                }
            }
        }

        state = STATE_PLAYING;

        // Starts the base progress timer; onProgress below then feeds the listener and the timed
        // card adverts.
        startProgressTimer();

        //上按钮
        screenButton.setVisibility(View.VISIBLE);
        titleTextView.setVisibility(View.VISIBLE);

        state = STATE_PLAYING;

        startProgressTimer();
        // Shows the controls and schedules their hiding; changeUiToPlayingShow also calls
        // updateStartImage, which starts the pre-roll countdown in mode 2.
        changeUiToPlayingShow();
        startDismissControlViewTimer();
    }

    @Override
    public void onStateAutoComplete() {
        // Does not call super. It pins both progress bars at 100, copies the total time into the
        // current time and stops the dismiss timer so the completion controls stay.
        LogUtils.logTagged("playerState", "onStateAutoComplete");
        state = STATE_AUTO_COMPLETE;
        cancelProgressTimer();
        progressBar.setProgress(100);
        currentTimeTextView.setText(totalTimeTextView.getText());
        changeUiToComplete();
        cancelDismissControlViewTimer();
        bottomProgressBar.setProgress(100);

        // Mode 2 means the advert video has finished: its countdown stops and the host gets
        // onStateChange(3). Otherwise, with autoPlayNext set and CacheStore.getNextSwitch() true,
        // the next-episode countdown starts.
        if (advertMode == 2 || autoPlayNext) {
            if (advertMode != 2) {
                if (CacheStore.getNextSwitch()) {
                    startNextEpisodeCountdown();
                }
            } else {
                stopBeforePlay();
                if (listener != null) {
                    listener.onStateChange(3);
                }
            }
        }
    }

    @Override
    public void onStatePause() {
        LogUtils.logTagged("playerState", "onStatePause");
        super.onStatePause();
    }

    @Override
    public void onStateError() {
        // Does not call super; the custom loading view has to be hidden here because the base
        // error handling does not manage it.
        LogUtils.logTagged("playerState", "onStateError");
        state = STATE_ERROR;
        cancelProgressTimer();
        changeUiToError();
        hideLoading();
    }

    @Override
    public void onStateNormal() {
        // Does not call super. It shows the top bar, bottom bar, start button and thumbnail; the
        // seek buttons set visible first are then kept or hidden by updateStartImage according to
        // the current state.
        if (screen == SCREEN_FULLSCREEN) {
            setAllControlsVisiblity(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE
                    , View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
            updateStartImage();
        } else if (screen == SCREEN_NORMAL) {
            startButton.setVisibility(View.VISIBLE);
            fastForwardButton.setVisibility(View.VISIBLE);
            quickRetreatButton.setVisibility(View.VISIBLE);

            setAllControlsVisiblity(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE
                    , View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
            updateStartImage();
        }
    }

    @Override
    public void gotoScreenNormal() {
        // Undoes gotoScreenFullscreen: this view leaves the decor view and goes back into the
        // container saved in CONTAINER_LIST, whose current children, including whatever cloneAJzvd
        // put there, are removed first.
        gobakFullscreenTime = System.currentTimeMillis();//记录回来的时间
        ViewGroup vg = (ViewGroup) JZUtils.scanForActivity(getContext()).getWindow().getDecorView();
        vg.removeView(this);
        CONTAINER_LIST.getLast().removeAllViews();
        CONTAINER_LIST.getLast().addView(this, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        CONTAINER_LIST.pop();
        // The screen mode is switched before the status bar, orientation and system UI are
        // restored.
        setScreenNormal();
        JZUtils.showStatusBar(getContext());
        JZUtils.setRequestedOrientation(getContext(), NORMAL_ORIENTATION);
        JZUtils.showSystemUI(getContext());
    }

    @Override
    public void gotoScreenFullscreen() {
        // This view is moved out of its parent into the activity's decor view at full size.
        // cloneAJzvd fills the parent that was left, and the parent is pushed onto CONTAINER_LIST
        // so gotoScreenNormal can return to it; the parent must be a ViewGroup.
        ViewGroup vg = (ViewGroup) getParent();
        vg.removeView(this);
        cloneAJzvd(vg);
        CONTAINER_LIST.add(vg);
        ViewGroup decorView = (ViewGroup) JZUtils.scanForActivity(getContext()).getWindow().getDecorView();
        decorView.addView(this, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setScreenFullscreen();
        JZUtils.hideStatusBar(getContext());
        JZUtils.setRequestedOrientation(getContext(), FULLSCREEN_ORIENTATION);
        JZUtils.hideSystemUI(getContext());
    }

    @Override
    public void onAutoCompletion() {
        // Closes every gesture dialog and timer before onStateAutoComplete runs, then lets the
        // screen turn off again.
        Runtime.getRuntime().gc();
        cancelProgressTimer();
        dismissBrightnessDialog();
        dismissProgressDialog();
        dismissVolumeDialog();
        onStateAutoComplete();
        JZUtils.scanForActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Saving 0 for this URL makes the saved-progress lookup in onStatePlaying start the next
        // play of the same URL from the beginning.
        JZUtils.saveProgress(getContext(), jzDataSource.getCurrentUrl(), 0);
        cancelDismissControlViewTimer();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // In advert modes no gesture is started here, while the base onTouch still runs for every
        // event.
        if (advertMode == 0) {
            handleTouchGesture(event);
        }
        return super.onTouch(v, event);
    }

    @Override
    public void setUp(JZDataSource config, int screen) {
        super.setUp(config, screen);
        // The back button is forced visible after every setUp, whatever the base set.
        backButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSeekComplete() {
        super.onSeekComplete();
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
    }

    @Override
    public void changeUrl(JZDataSource jzDataSource, long seekToInAdvance) {
        //目标：对player进行状态初始化：
        // 2：切换地址准备中
        state = 2;
        //重置各种时间码
        resetTimedAdverts();
        /*暂停广告*/
        pauseAdvertLayout.setVisibility(View.GONE);
        if (listener != null) {
            listener.onPauseAdvertVisibility(false);
        }
        /*切集提示*/
        nextSetTextView.setVisibility(View.GONE);
        /*计时器*/
        cancelPauseAdvertTimer();
        cancelNextEpisodeTimer();
        /*片头广告*/
        stopBeforePlay();
        /*片头片贴开关*/
        updateControlsForMode();
        // Kept for onStatePlaying, which applies it only in advertMode 0.
        this.seekToInAdvance = seekToInAdvance;
        //影片数据源
        this.jzDataSource = jzDataSource;
        //播放实例
        if (mediaInterface != null) {
            // Prepares the new source on the existing media instance; with no instance, only the
            // UI is reset.
            mediaInterface.prepare();
        }
        //影片标题
        if (jzDataSource != null) {
            titleTextView.setText(jzDataSource.title);
        }
        //播放按钮显示
        startButton.setVisibility(View.INVISIBLE);
        //重播显示
        replayTextView.setVisibility(View.GONE);
        //错误重试按钮隐藏
        mRetryLayout.setVisibility(View.GONE);

        // Fills a null objects array with a one-element array holding 1, as setScreenFullscreen
        // does.
        if (jzDataSource.objects == null) {
            Object obj[] = {1};
            jzDataSource.objects = obj;
        }
        // A new source resets the speed label to its 1.0 text.
        setSpeedText(1.0f);

        resetProgressAndTime();
        changeUiToPreparing();
        LogUtils.logMessage("changeUrl:  " + advertMode);

        //片头 后续播放
        if (advertMode == 1) {
            if (mediaInterface != null) {
                mediaInterface.pause();
            }
            showBeforePlayAdvert();
        } else if (advertMode == 0 && activityPaused) {
            if (mediaInterface != null) {
                mediaInterface.pause();
                onStatePause();
            }
        }
    }

    @Override
    public void onClickUiToggle() {
        //暂停广告显示时不切换控制器
        if (pauseAdvertLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        // When the controls are about to appear, the clock, battery and clarity key are refreshed;
        // getCurrentKey must not return null here.
        if (bottomContainer.getVisibility() != View.VISIBLE) {
            setSystemTimeAndBattery();
            clarity.setText(jzDataSource.getCurrentKey().toString());
        }
        if (state == STATE_PREPARING) {
            changeUiToPreparing();
            if (bottomContainer.getVisibility() != View.VISIBLE) {
                setSystemTimeAndBattery();
            }
        } else if (state == STATE_PLAYING) {
            //修改点：锁屏后点击屏幕，锁存在自动隐藏时间（5s）
            if (locked) {
                // While locked, taps only flip the lock box, and each reveal restarts the
                // lock-hide countdown.
                if (lockCheckBox.getVisibility() == View.VISIBLE) {
                    //隐藏
                    lockCheckBox.setVisibility(View.INVISIBLE);
                } else {
                    //显示并开启隐藏倒计时
                    lockCheckBox.setVisibility(View.VISIBLE);
                    startLockHideCountdown();
                }
            } else {
                LogUtils.logMessage("onClickUiToggle");
                // Whether the controls are currently up is judged by the bottom bar's visibility.
                if (bottomContainer.getVisibility() == View.VISIBLE) {
                    changeUiToPlayingClear();
                } else {
                    changeUiToPlayingShow();
                }
            }
        } else if (state == STATE_PAUSE) {
            //修改点：锁屏后点击屏幕，锁存在自动隐藏时间（5s）
            if (locked) {
                if (lockCheckBox.getVisibility() == View.VISIBLE) {
                    //隐藏
                    lockCheckBox.setVisibility(View.INVISIBLE);
                } else {
                    //显示并开启隐藏倒计时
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

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);

        // The listener gets every progress tick with the raw values from the base player.
        if (listener != null) {
            listener.onProgressUpdate(progress, position, duration);
        }

        // Timed card adverts need both beforePlayEnabled and cardTimedEnabled. Milliseconds become
        // whole seconds: 12,900 ms gives 12.
        if (beforePlayEnabled && cardTimedEnabled) {
            long timeS = position / 1000;
            checkTimedAdvert(timeS);
        }

    }

    @Override
    public long getCurrentPositionWhenPlaying() {
        // Returns 0 outside playing and pause, with no media instance, or when the player throws
        // IllegalStateException; the seek buttons treat that as the start of the video.
        long position = 0;
        if (state == Jzvd.STATE_PLAYING ||
                state == Jzvd.STATE_PAUSE) {
            try {
                if (mediaInterface != null) {
                    position = mediaInterface.getCurrentPosition();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return position;
            }
        }
        return position;
    }

    @Override
    public long getDuration() {
        // Returns 0 with no media instance or when the player throws IllegalStateException.
        long duration = 0;
        try {
            if (mediaInterface != null) {
                duration = mediaInterface.getDuration();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return duration;
        }
        return duration;
    }

    /*从后台切回了前台（片头广告）*/
    public void setActivityPause(boolean b) {
        // Read by changeUrl and by the pre-roll countdown's onFinish so that neither starts
        // playback while the activity is in the background.
        activityPaused = b;
    }

    @Override
    public void updateStartImage() {
        // Besides setting icons, playing in mode 2 reports onPlayModeChange(2) and then starts the
        // pre-roll countdown, which reports onPlayModeChange(1) the first time. Other modes report
        // onPlayModeChange(0) on every call while playing.
        if (state == STATE_PLAYING) {
            if (advertMode == 2) {
                LogUtils.logMessage("STATE_PLAYING");
                //模式切换为：播前片贴广告
                if (listener != null) {
                    listener.onPlayModeChange(2);
                }
                startBeforePlay();
            }

            if (advertMode != 2) {
                if (listener != null) {
                    listener.onPlayModeChange(0);
                }
            }

            startButton.setVisibility(View.VISIBLE);
            startButton.setImageResource(R.drawable.ic_btn_movie_suspend);
            startBottomButton.setImageResource(R.mipmap.btn_movie_stop_bottom);
            fastForwardButton.setVisibility(View.VISIBLE);
            quickRetreatButton.setVisibility(View.VISIBLE);
            replayTextView.setVisibility(View.GONE);
        } else if (state == STATE_PREPARING) {
            backButton.setVisibility(View.VISIBLE);
        } else if (state == STATE_ERROR) {
            startButton.setVisibility(View.INVISIBLE);
            replayTextView.setVisibility(View.GONE);
            fastForwardButton.setVisibility(View.GONE);
            quickRetreatButton.setVisibility(View.GONE);
        } else if (state == STATE_AUTO_COMPLETE) {
            startButton.setVisibility(View.GONE);
            replayTextView.setVisibility(View.VISIBLE);

            //开启自动播放下一集时显示切集提示
            if (autoPlayNext) {
                if (CacheStore.getNextSwitch()) {
                    nextSetTextView.setVisibility(View.VISIBLE);
                }
            }

            fastForwardButton.setVisibility(View.GONE);
            quickRetreatButton.setVisibility(View.GONE);
        } else {
            // Covers normal, preparing-free and paused states alike: play icons are shown and the
            // seek buttons hidden.
            startButton.setImageResource(R.mipmap.btn_movie_play);
            startBottomButton.setImageResource(R.mipmap.btn_movie_play_bottom);
            replayTextView.setVisibility(View.GONE);
            fastForwardButton.setVisibility(View.GONE);
            quickRetreatButton.setVisibility(View.GONE);
        }
    }

    public void showBackButton() {
        backButton.setVisibility(View.VISIBLE);
    }

    public void hideBackButton() {
        backButton.setVisibility(View.GONE);
    }

    //设置当前倍速
    public void setSpeedText(float speed) {
        // Exactly 1.0 shows the fixed label; other speeds show the float followed by X, so 1.5f
        // gives 1.5X and 2.0f gives 2.0X.
        if (speed == 1.0) {
            speedTextView.setText("倍数");
        } else {
            speedTextView.setText(speed + "X");
        }
    }

    /*片头片贴属性定义*/
    /*各种控件*/
    public ConstraintLayout beforePlayAdvertLayout;
    public ImageView beforePlayAdvertImg;
    public ImageView beforePlayAdvertBack;
    public ImageView beforePlayFullScreen;
    public TextView beforePlayCount;

    public RelativeLayout controlLayout;

    public TextView speedTextView;
    public TextView selectPartsTextView;
    public ImageView screenButton;
    public ImageView quickRetreatButton;
    public ImageView fastForwardButton;
    public ImageView startBottomButton;
    public ImageView nextBottomButton;
    public CheckBox lockCheckBox;
    /**
     * Set only by the lock check box listener.
     */
    public boolean locked = false;

    public RelativeLayout pauseAdvertLayout;
    public ImageView pauseAdvertImg;
    public ImageView pauseAdvertClose;
    public TextView pauseAdvertCountDown;

    public LinearLayout cardAdvertLayout;
    public ImageView cardAdvertImg;
    public ImageView cardAdvertClose;

    public ConstraintLayout noNetworkLayout;
    public TextView noNetworkRetry;
    public LoadingView loadingView;

    /*片头视频标志*/
    public String beforePlayImgUrl;
    /**
     * Entity behind the pre-roll; the layer's click opens it.
     */
    public AdvertEntity.ListBean beforePlayAdvert;

    /*播前广告定时器与当前状态*/
    public CountDownTimer beforePlayTimer;
    /**
     * Guard that lets startBeforePlay start the countdown once; stopBeforePlay clears it.
     */
    public boolean beforePlayActive;

    /*贴片广告链接*/
    public AdvertEntity.ListBean cardAdvert;

    /*贴片任务列表*/
    public List<AdvertEntity.ConfigBean.TimeBean> timeBeans;
    /**
     * One flag per entry of timeBeans, at the same index; setBeans sizes it and resetTimedAdverts
     * clears it.
     */
    public boolean[] timeBeanShown;

    //暂停广告数据
    public AdvertEntity.ListBean pauseAdvert;
    //暂停广告倒计时
    public CountDownTimer pauseAdvertTimer;

    //各个广告的开关
    public boolean beforePlayEnabled;
    /**
     * showPauseAdvert requires this flag and beforePlayEnabled to both be true.
     */
    public boolean pauseAdvertEnabled;
    /**
     * onProgress checks timed card adverts only when this flag and beforePlayEnabled are both
     * true.
     */
    public boolean cardTimedEnabled;

    //后台广告开关
    public boolean activityPaused = false;
    //前后台切换时播保留的播前广告状态
    public boolean beforePlayReady;

    /**
     * Decides whether setBeforePlayAdvertImgUrl shows the image pre-roll at once, and whether the
     * countdown's onFinish resumes the media or calls startVideo.
     */
    public boolean firstPlay = true;

    /**
     * Shows the next-episode prompt and its countdown text; hidden again by replay, changeUrl and
     * playNextEpisode.
     */
    public TextView nextSetTextView;
    //下一集定时器
    public Disposable nextEpisodeTimer;

    public boolean checkNetwork() {
        // Connection and availability must both hold; otherwise the no-network layout replaces the
        // loading view and false is returned. init and retryCheck call it only for that effect.
        if (NetworkInfoUtils.isNetworkConnected(getApplicationContext()) && NetworkInfoUtils.isNetworkAvailable(getApplicationContext())) {
            return true;
        } else {
            showNoNetwork();
            return false;
        }
    }

    //初始化播前广告
    public final void createBeforePlayTimer() {
        // A single five-second countdown that ticks each second; it is built once and restarted
        // with start() by startBeforePlay.
        beforePlayTimer = new CountDownTimer(5000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 1 makes the label count 5 down to 1: with 4,990 ms left, 4 + 1 shows 5.
                long currentTime = (millisUntilFinished / 1000) + 1;

                LogUtils.logMessage("initBeforePlay:" + currentTime);

                beforePlayCount.setText(currentTime + "秒");
            }

            @Override
            public void onFinish() {
                // Hides the countdown and clears beforePlayActive before deciding what plays next.
                stopBeforePlay();

                // Outside mode 1 the host gets onStateChange(5) and chooses what plays. In mode 1
                // the layer closes and the mode returns to 0; unless the activity is paused, a
                // later play resumes the prepared media, while the first play or a missing media
                // instance calls startVideo.
                if (advertMode != 1) {
                    LogUtils.logMessage("isFirstPlay:" + firstPlay);
                    if (listener != null) {
                        listener.onStateChange(5);
                    }
                } else {
                    beforePlayAdvertLayout.setVisibility(View.GONE);
                    controlLayout.setVisibility(View.VISIBLE);
                    advertMode = 0;
                    if (!activityPaused) {
                        if (mediaInterface != null && !firstPlay) {
                            LogUtils.logMessage("onFinish: mediaInterface.start()");
                            mediaInterface.start();
                        } else {
                            LogUtils.logMessage("onFinish: startVideo()");
                            startVideo();
                        }
                    }
                }
            }
        };
    }

    //显示播前广告
    public void showBeforePlayAdvert() {
        // With an empty URL the image view keeps whatever it already shows; otherwise the image
        // loads with the default pre-roll resource.
        if (!TextUtils.isEmpty(beforePlayImgUrl)) {
            ImageLoader2.loadStringWithListener(getContext(), beforePlayImgUrl, R.mipmap.icon_img_default_beforeplay, beforePlayAdvertImg);
        }
        // The layer for the current advertMode is shown before the countdown starts.
        updateControlsForMode();
        startBeforePlay();
    }

    public final void startBeforePlay() {
        // Returns at once while a countdown is running. The loading view is hidden so it does not
        // sit over the advert, then the count and fullscreen button appear and the shared timer
        // starts.
        if (beforePlayActive) return;
        if (loadingView.getVisibility() == VISIBLE) {
            loadingView.setVisibility(GONE);
        }
        beforePlayCount.setVisibility(VISIBLE);
        beforePlayFullScreen.setVisibility(VISIBLE);

        if (beforePlayTimer == null) {
            createBeforePlayTimer();
        }
        beforePlayTimer.start();

        if (listener != null) {
            listener.onPlayModeChange(1);
        }
        beforePlayActive = true;
    }

    public final void stopBeforePlay() {
        // Works before any timer has been built. The advert layout itself stays visible;
        // updateControlsForMode or the countdown's onFinish hides it.
        beforePlayCount.setVisibility(GONE);
        beforePlayFullScreen.setVisibility(GONE);
        if (beforePlayTimer != null) {
            beforePlayTimer.cancel();
        }
        beforePlayActive = false;
    }

    //锁定倒计时
    public Disposable lockHideTimer;

    public void startLockHideCountdown() {
        // intervalRange emits 0 to 4 at 0, 1, 2, 3 and 4 seconds, so completion, and with it the
        // hiding of the lock box, comes right after the fifth value, about four seconds after the
        // call. Mapped values are only logged.
        cancelLockHideTimer();
        lockHideTimer = Flowable.intervalRange(0, 5, 0, 1, TimeUnit.SECONDS)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        LogUtils.logMessage("倒计时：" + (5 - aLong));
                        return 5 - aLong;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        lockCheckBox.setVisibility(GONE);
                    }
                })
                .subscribe();
    }

    public void cancelLockHideTimer() {
        // Disposing stops the pending completion, so the lock box is not hidden afterwards.
        if (lockHideTimer != null && !lockHideTimer.isDisposed()) {
            lockHideTimer.dispose();
            lockHideTimer = null;
        }
    }

    //切换片贴广告状态
    public final void updateControlsForMode() {
        // Also hides the no-network layout. Mode 1 shows the pre-roll layer with its image, mode 2
        // the same layer without the image, and any other mode value leaves visibility as it is.
        hideNoNetwork();
        switch (advertMode) {
            case 0:
                controlLayout.setVisibility(View.VISIBLE);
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

    //保存广告数据至播放器
    public void setBeforePlayAdvertResources(AdvertEntity.ListBean data) {
        // A null entity is ignored and the previous advert is kept.
        if (data == null) return;

        beforePlayAdvert = data;

        // Only adType 1 stores an image URL, which can show the pre-roll at once; other types are
        // only kept for the click-through.
        if (beforePlayAdvert.getAdType() == 1) {
            setBeforePlayAdvertImgUrl(beforePlayAdvert.getImgUrl());
        }
    }

    public void setBeans(List<AdvertEntity.ConfigBean.TimeBean> beans) {
        timeBeans = beans;
        // beans must not be null; the new flag array starts all false, so every slot can show
        // once.
        timeBeanShown = new boolean[beans.size()];
    }

    private void setBeforePlayAdvertImgUrl(String imgUrl) {
        this.beforePlayImgUrl = imgUrl;
        // Shows immediately only on the first play with the pre-roll enabled and beforePlayReady
        // set; otherwise the URL waits for a later showBeforePlayAdvert.
        if (firstPlay) {
            if (beforePlayEnabled) {
                if (beforePlayReady) {
                    showBeforePlayAdvert();
                }
            }
        }
    }

    public void setPauseAdvert(AdvertEntity.ListBean advert) {
        pauseAdvert = advert;
        // The image is loaded as soon as the advert is set, so it is ready when the user pauses.
        ImageLoader2.loadStringWithListener(getContext(), pauseAdvert.getImgUrl(), R.mipmap.icon_img_default_player_pause, pauseAdvertImg);
    }

    //显示暂停广告
    public final void showPauseAdvert() {
        // Needs both flags. The close button waits behind a countdown, the controls are dismissed
        // and the listener learns the advert is visible.
        if (beforePlayEnabled && pauseAdvertEnabled) {
            pauseAdvertClose.setVisibility(View.GONE);
            pauseAdvertCountDown.setVisibility(View.VISIBLE);
            pauseAdvertLayout.setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.onPauseAdvertVisibility(true);
            }
            dissmissControlView();
            startPauseAdvertCountdown();
        }
    }

    //暂停广告关闭按钮倒计时
    public final void startPauseAdvertCountdown() {
        // Three-second countdown whose label adds 1 to whole seconds left, showing 3s, 2s, 1s;
        // onFinish swaps the countdown for the close button.
        pauseAdvertTimer = new CountDownTimer(3 * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                pauseAdvertCountDown.setText((millisUntilFinished / 1000) + 1 + "s");
            }

            @Override
            public void onFinish() {
                pauseAdvertCountDown.setVisibility(View.GONE);
                pauseAdvertClose.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    public final void cancelPauseAdvertTimer() {
        // Cancelling stops onFinish, so the close button does not appear after the advert is
        // hidden.
        if (pauseAdvertTimer != null) {
            pauseAdvertTimer.cancel();
        }
    }

    public void setCardAdvert(AdvertEntity data) {
        // Only the first list entry is used, so the list must not be empty. Time ranges come from
        // the config when present; otherwise the earlier timeBeans stay.
        cardAdvert = (AdvertEntity.ListBean) data.getList().get(0);
        ImageLoader2.loadStringWithListener(getContext(), cardAdvert.getImgUrl(), R.mipmap.icon_img_default_homeorplayer_card, cardAdvertImg);
        if (data.getConfig() != null && data.getConfig().getTime() != null) {
            setBeans(data.getConfig().getTime());
        }
    }

    public final void checkTimedAdvert(long currentTime) {
        // With no ranges set, the card's visibility is left untouched.
        if (timeBeans == null || timeBeans.size() <= 0) {
            return;
        }
        boolean isInCardAdvert = false;
        for (int i = 0; i < timeBeans.size(); i++) {
            // Bounds are exclusive: with stime 10 and etime 20, seconds 11 to 19 count. The first
            // unshown slot that contains the time shows the card, is marked and returns; an
            // already-shown slot leaves the card as it is, and a time outside every slot hides it.
            if (currentTime > timeBeans.get(i).getStime() && currentTime < timeBeans.get(i).getEtime()) {
                if (!timeBeanShown[i]) {
                    LogUtils.logMessage("展示贴片广告");
                    showCardAdvert();
                    timeBeanShown[i] = true;
                    return;
                }
                isInCardAdvert = true;
            }
        }
        if (!isInCardAdvert) {
            hideCardAdvert();
        }
    }

    public final void showCardAdvert() {
        if (cardAdvertLayout.getVisibility() != View.VISIBLE) {
            cardAdvertLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void hideCardAdvert() {
        if (cardAdvertLayout.getVisibility() != View.GONE) {
            cardAdvertLayout.setVisibility(View.GONE);
        }
    }

    //滑动手势判定
    public final void handleTouchGesture(MotionEvent event) {
        // Only in normal screen, before base onTouch runs: chooses which gesture starts and
        // records its starting value in the inherited fields, once per touch, since nothing
        // happens after one of the three flags is set.
        if (screen != SCREEN_NORMAL) {
            return;
        }
        float x = event.getX();
        float y = event.getY();
        float deltaX = x - mDownX;
        float deltaY = y - mDownY;
        float absDeltaX = Math.abs(deltaX);
        float absDeltaY = Math.abs(deltaY);

        if (!mChangePosition && !mChangeVolume && !mChangeBrightness) {
            // The threshold is 80 px. A horizontal move of at least 80 always seeks, even when the
            // vertical move is larger; a mainly vertical move picks brightness on the left half
            // and volume on the right.
            if (absDeltaX > 80.0F || absDeltaY > 80.0F) {
                cancelProgressTimer();
                if (absDeltaX >= 80.0F) {
                    if (state != STATE_ERROR) {
                        mChangePosition = true;
                        mGestureDownPosition = getCurrentPositionWhenPlaying();
                    }
                } else {
                    if (mDownX < mScreenWidth * 0.5f) {
                        mChangeBrightness = true;
                        float brightness = JZUtils.getWindow(getContext()).getAttributes().screenBrightness;
                        // A negative window brightness means no override, so the system setting (0
                        // to 255) is read; otherwise the window value (0 to 1) is scaled, so 0.5
                        // gives 127.5.
                        if (brightness < 0) {
                            try {
                                mGestureDownBrightness = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                            } catch (Settings.SettingNotFoundException e) {
                                // If the system setting is missing, the previous starting
                                // brightness is kept.
                                e.printStackTrace();
                            }
                        } else {
                            mGestureDownBrightness = brightness * 255;
                        }
                    } else {
                        mChangeVolume = true;
                        mGestureDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    }
                }
            }
        }
    }

    //下一集显示倒计时
    public void startNextEpisodeCountdown() {
        // intervalRange emits 0, 1, 2 at 0, 1 and 2 seconds; mapped to 3, 2, 1, they show the
        // prompt counting 2, 1, 0, and completion about two seconds after the call switches
        // episodes.
        nextEpisodeTimer = Flowable.intervalRange(0, 3, 0, 1, TimeUnit.SECONDS)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        LogUtils.logMessage("倒计时：" + (3 - aLong));
                        return 3 - aLong;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        nextSetTextView.setText((aLong - 1) + "秒后播放下一集");
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // A countdown already cancelled by cancelNextEpisodeTimer fails this check
                        // and does not switch.
                        if (nextEpisodeTimer != null) {
                            if (!nextEpisodeTimer.isDisposed()) {
                                LogUtils.logMessage("nextTimer:onCompleted()");
                                playNextEpisode();
                            }
                        }
                    }
                })
                .subscribe();
    }

    public void cancelNextEpisodeTimer() {
        // Disposing also prevents the completion switch, and clearing the field makes the
        // completion check fail.
        if (nextEpisodeTimer != null && !nextEpisodeTimer.isDisposed()) {
            LogUtils.logMessage("解除倒计时");
            nextEpisodeTimer.dispose();
            nextEpisodeTimer = null;
        }
    }

    public final void playNextEpisode() {
        // Without a listener only the cancellation happens; otherwise the prompts are hidden and
        // the host is asked for the next episode with onStateChange(4).
        cancelNextEpisodeTimer();
        if (listener != null) {
            replayTextView.setVisibility(GONE);
            nextSetTextView.setVisibility(GONE);
            if (listener != null) {
                listener.onStateChange(4);
            }
        }
    }

    /**
     * Together with CacheStore.getNextSwitch(), allows the auto-next countdown and the
     * next-episode prompt after completion.
     */
    public boolean autoPlayNext;

    /*================================================================================================================*/
    private void retryCheck(Long aLong) {
        // The timer value is ignored; only the network check matters, and it shows the no-network
        // layout again if still offline.
        checkNetwork();
    }

    public final void showNoNetwork() {
        LogUtils.logMessage("展示无网络布局");
        // The loading view is hidden so it does not show alongside the no-network layout.
        noNetworkLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    public final void hideNoNetwork() {
        noNetworkLayout.setVisibility(View.GONE);
    }

    public void showLoading() {
        // Suppressed in mode 1 so the loading view does not appear over the image pre-roll.
        if (advertMode != 1) {
            if (loadingView.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideLoading() {
        // Null check lets it run even if init has not bound the loading view.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void setAdvert(int num) {
        // Only stores the mode; the advert layer changes on the next updateControlsForMode, for
        // example through startVideo or changeUrl.
        this.advertMode = num;
    }

    public void setJzVideoListener(JzVideoListener listener1) {
        this.listener = listener1;
    }

    public void resetTimedAdverts() {
        // Lets every time slot show its card again; changeUrl calls this for each new source.
        if (timeBeanShown != null) {
            for (int i = 0; i < timeBeanShown.length; i++) {
                timeBeanShown[i] = false;
            }
        }
    }

    public JzVideoListener getJzVideoListener() {
        return this.listener;
    }

    /**
     * onStateChange codes sent from here: 1 for the bottom next button, 3 when a mode 2 video
     * completes, 4 for the next episode, 5 when the pre-roll countdown ends outside mode 1.
     * onPlayModeChange receives 0, 1 or 2.
     */
    public interface JzVideoListener {
        void onBackClick();

        void onScreenClick();

        void onSelectPartsClick();

        void onRetryClick();

        void onSpeedClick();

        void onFullscreenClick();

        void onPauseAdvertVisibility(boolean visible);

        void onLockChanged(boolean isLock);

        void onProgressUpdate(int progress, long position, long duration);

        void onPlayModeChange(int mode);

        void onStateChange(int state);
    }

    public void setFirstPlay(boolean b) {
        // Read when the pre-roll image URL arrives and when the pre-roll countdown finishes.
        firstPlay = b;
    }
}
