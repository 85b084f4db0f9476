/*
 * A video player view for ad content built on the Jzvd standard player, which swaps in its own
 * layout, click handling and control visibility while driving playback through the shared
 * JZMediaManager and JzvdMgr singletons. Clicks go through onClick, where an optional
 * onVideoClickListener may intercept them, and then into startOrPause, prepareAndPlay or
 * fullscreen switching; several of these paths first call isWifiBlocked, which shows the tip
 * layout instead of playing when there is no connection. Playback always starts muted, and a
 * checkbox toggles the volume. Progress is saved per URL through PlaybackUtils on preparation,
 * completion and network changes. Because the texture view, surfaces and current URL live in
 * static manager state, the release paths act only when this view's data source holds the URL the
 * manager is playing.
 */
package com.adsdk.xad.ad.view;

import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZTextureView;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;
import cn.jzvd.JzvdStd;

import com.adsdk.xad.R;
import com.adsdk.xad.cache.DisplayUtils;
import com.adsdk.xad.common.cache.CacheManager;
import com.adsdk.xad.cache.NetworkUtils;
import com.adsdk.xad.model.VideoInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import unnamed.PlaybackUtils;
import unnamed.VideoDataSource;

/**
 * Constructors only delegate to JzvdStd; the extra views are looked up in init and bindViews, so
 * fields such as tipLayout, replayLayout and mVoiceCheck are null until init has run.
 */
public class ADVideoPlayerView extends JzvdStd {

    public ADVideoPlayerView(Context context) {
        super(context);
    }

    public ADVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Static and shared by every instance; it stays empty until the first startVideo, which copies
     * videoInfo's URL into it.
     */
    public static String sLastPlayUrl = "";
    private LinearLayout voiceBottomLayout, replayLayout;
    public CheckBox mVoiceCheck;
    /**
     * Used only by onProgress for a one-shot seek: once a positive progress position arrives and
     * seekPosition is positive, the player seeks there and seekDone stays true so the seek is not
     * repeated on later ticks.
     */
    private long seekPosition;
    private boolean seekDone;
    /**
     * Filled by setPlayerInfo; startVideo reads videoInfo.getUrl(), so setPlayerInfo must be given
     * a non-null VideoInfo before playback starts, and onEvent passes both values to the event
     * receiver.
     */
    private VideoInfo videoInfo;
    private String videoId;
    /**
     * Consulted only in onAutoCompletion, and only in fullscreen, to decide whether finishing the
     * video leaves fullscreen; the four-argument setUp overwrites it.
     */
    private boolean backOnComplete = true;

    /**
     * The tip layout wraps the no-network and continue-play panels; updateStartImage hides the
     * start button whenever the tip and one of these panels (or the retry layout) are visible
     * together.
     */
    private RelativeLayout tipLayout, continuePlayLayout, noNetLayout;
    private OnJzPlayerListener playerListener;
    private onVideoClickListener videoClickListener;
    /**
     * Bound to the main looper; destory removes all its callbacks and sets it to null.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * When registered, the fullscreen button hands entering and leaving fullscreen to this
     * listener instead of calling startWindowFullscreen or backPress itself.
     */
    public interface OnJzPlayerListener {
        void startWindowFullscreen();

        void quitWindowFullscreen();
    }

    /**
     * init and bindViews look up adsdk_video_replay_ll, voice_bottom_layout, voice_check_box,
     * tip_layout, continue_play_layout and layout_nonet in this layout, so they must exist in it.
     */
    @Override
    public int getLayoutId() {
        return R.layout.xad_video_player;
    }

    /**
     * Releases all videos only when this view's data source contains the URL the shared manager is
     * playing and the current player is not fullscreen, so stopping one view cannot end another
     * view's playback or the fullscreen copy.
     */
    public void stopVideo() {
        if (jzDataSource != null && jzDataSource.containsUrl(JZMediaManager.getCurrentUrl())) {
            Jzvd currentJzvd = JzvdMgr.getCurrentJzvd();
            if (currentJzvd != null && currentJzvd.currentScreen != Jzvd.SCREEN_WINDOW_FULLSCREEN)
                Jzvd.releaseAllVideos();
        }
    }

    /**
     * Progress timers on both floors and on this view are cancelled before any release, so no tick
     * runs against a released player; the handler is nulled at the end, so a second call skips
     * that step.
     */
    public void destory() {
        Jzvd firstFloor = JzvdMgr.getFirstFloor();
        Jzvd secondFloor = JzvdMgr.getSecondFloor();
        if (firstFloor != null) {
            firstFloor.cancelProgressTimer();
        }
        if (secondFloor != null) {
            secondFloor.cancelProgressTimer();
        }
        this.cancelProgressTimer();
        if (jzDataSource != null && jzDataSource.containsUrl(JZMediaManager.getCurrentUrl())) {
            Jzvd currentJzvd = JzvdMgr.getCurrentJzvd();
            if (currentJzvd != null && currentJzvd.currentScreen != Jzvd.SCREEN_WINDOW_FULLSCREEN) {
                Jzvd.releaseAllVideos();
            }
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // The display type is set through a static call, so it applies to every player, not just
        // this one; addTextureView changes it again per screen mode.
        Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER);
        fullscreenButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        titleTextView.setSingleLine();
        titleTextView.setOnClickListener(this);
        thumbImageView.setOnClickListener(this);
        mRetryBtn.setOnClickListener(this);
        // replayLayout is fetched before initVoiceCheck and bindViews run, and bindViews fills the
        // tip layouts that updateStartImage and showWifiDialog later read.
        replayLayout = (LinearLayout) findViewById(R.id.adsdk_video_replay_ll);
        voiceBottomLayout = (LinearLayout) findViewById(R.id.voice_bottom_layout);
        replayLayout.setOnClickListener(this);
        replayLayout.setVisibility(View.GONE);
        initVoiceCheck();
        bindViews();
        onInitExtra(context);
    }

    /**
     * Left empty so that nothing runs when the base asks for the time and battery update.
     */
    @Override
    public void setSystemTimeAndBattery() {
    }

    /**
     * 在init中调用
     */
    private void onInitExtra(final Context context) {

    }


    /**
     * Stores the completion flag after the base setUp and runs CacheManager's init on every call.
     */
    public void setUp(String url, String title, int screen, boolean backOnComplete) {
        super.setUp(url, title, screen);
        this.backOnComplete = backOnComplete;
        CacheManager.getInstance().init();
    }

    @Override
    public void setUp(VideoDataSource jzDataSource, int screen) {
        super.setUp(jzDataSource, screen);
        if (currentScreen == Jzvd.SCREEN_WINDOW_FULLSCREEN) {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setOnClickListener(this);

            ViewGroup.LayoutParams backLp = backButton.getLayoutParams();
            backLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            backLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            backButton.setLayoutParams(backLp);
            backButton.setImageResource(R.drawable.xad_video_back);
            batteryTimeLayout.setVisibility(View.GONE);//在 全屏时屏蔽时间
            startButton.setVisibility(View.VISIBLE);
            fullscreenButton.setVisibility(View.VISIBLE);
            fullscreenButton.setImageResource(R.drawable.xad_video_not_full_screen);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) totalTimeTextView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.fullscreen);

            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) voiceBottomLayout
                    .getLayoutParams();
            marginParams.bottomMargin = DisplayUtils.dpToPx(getContext(), 5.0f);
            voiceBottomLayout.setLayoutParams(marginParams);

        } else {
            titleTextView.setVisibility(View.INVISIBLE);
            fullscreenButton.setImageResource(R.drawable.xad_video_full_screen);
        }
    }

    /**
     * Unlike the click paths, being offline returns silently without showing the tip layout, and
     * any exception from resumeOrStart is only logged.
     */
    public void startPlay() {
        try {
            if (!NetworkUtils.isConnected(getContext())) {
                return;
            }
            resumeOrStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (videoClickListener != null) {
            videoClickListener.onClick();
        }
        int i = v.getId();
        // If the listener intercepts a click on the surface or thumbnail, a playing video is
        // paused and the default handling is skipped entirely.
        if (videoClickListener != null && (i == R.id.surface_container || i == R.id.thumb) && videoClickListener.interceptClick()) {
            if (currentState == CURRENT_STATE_PLAYING) {
                JZMediaManager.pause();
                onStatePause();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // The thumbnail acts only in three states: NORMAL starts playback, AUTO_COMPLETE toggles
        // the control UI, and ERROR prepares again on the existing data source; clicks in the
        // playing, paused or preparing states do nothing here.
        if (i == R.id.thumb) {
            if (jzDataSource == null || jzDataSource.urlsMap == null ||
                    jzDataSource.urlsMap.isEmpty() || jzDataSource.getCurrentUrl() == null) {
                Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (currentState == CURRENT_STATE_NORMAL) {
                if (isWifiBlocked()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                startVideo();
                onEvent(101);

            } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
                onClickUiToggle();
            } else if (currentState == CURRENT_STATE_ERROR) {
                if (isWifiBlocked()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                prepareAndPlay();
            }
        } else if (i == R.id.start) {
            if (jzDataSource == null || jzDataSource.urlsMap.isEmpty() || jzDataSource.getCurrentUrl() == null) {
                Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (currentState != Jzvd.CURRENT_STATE_NORMAL) {
                int track_id = currentState;
            }
            // startOrPause checks the URL again and chooses the action from currentState.
            startOrPause();
        } else if (i == R.id.continue_play_btn) {
            onEvent(103);
            if (currentState == CURRENT_STATE_ERROR) {
                prepareAndPlay();
            } else if (currentState == CURRENT_STATE_PAUSE) {
                resumeOrStart();
            } else {
                startVideo();
            }
            Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
        } else if (i == R.id.fullscreen) {
            // The fullscreen button is ignored once playback has completed.
            if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            //切换全屏
            if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                if (playerListener != null) {
                    playerListener.quitWindowFullscreen();
                } else {
                    // Without a listener, leaving fullscreen first cancels the second floor's
                    // progress timer and then calls backPress.
                    Jzvd jzvd = JzvdMgr.getSecondFloor();
                    if (jzvd != null) {
                        jzvd.cancelProgressTimer();
                    }
                    backPress();
                }
            } else {
                onEvent(7);
                if (playerListener != null) {
                    playerListener.startWindowFullscreen();
                } else {
                    startWindowFullscreen();
                }
            }

        } else if (i == R.id.retry_btn || i == R.id.tv_no_net_set || i == R.id.adsdk_video_replay_ll) { //开始重试
            // When offline, the toast is shown and then isWifiBlocked shows the tip layout and
            // returns true, so the user sees both and playback does not start.
            if (jzDataSource.urlsMap.isEmpty() || jzDataSource.getCurrentUrl() == null) {
                Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (!NetworkUtils.isConnected(getContext())) {
                Toast.makeText(getContext(), getResources().getString(R.string.xad_tips_no_net), Toast.LENGTH_SHORT).show();
            }
            if (isWifiBlocked()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The replay layout is hidden before preparing so it does not stay over the restarted
            // video.
            replayLayout.setVisibility(View.GONE);
            prepareAndPlay();
            onEvent(1);
        } else if (i == R.id.title || i == R.id.back) {
            // backPress runs in both branches; only fullscreen also cancels the second floor's
            // progress timer first.
            if (currentScreen == Jzvd.SCREEN_WINDOW_FULLSCREEN) {
                Jzvd jzvd = JzvdMgr.getSecondFloor();
                if (jzvd != null) {
                    jzvd.cancelProgressTimer();
                }
                backPress();
            } else {
                backPress();
            }
        } else {
            super.onClick(v);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * Which panel shows depends on connectivity at this moment: no connection shows the no-network
     * panel, a live connection shows the continue-play panel. The retry layout and start button
     * are hidden, and the tip state then keeps updateStartImage from showing the start button
     * again.
     */
    @Override
    public void showWifiDialog() {
        tipLayout.setVisibility(VISIBLE);
        if (!NetworkUtils.isConnected(getContext())) {
            noNetLayout.setVisibility(VISIBLE);
            continuePlayLayout.setVisibility(GONE);
        } else {
            noNetLayout.setVisibility(GONE);
            continuePlayLayout.setVisibility(VISIBLE);
        }
        mRetryLayout.setVisibility(GONE);
        startButton.setVisibility(GONE);
    }

    @Override
    public void startWindowFullscreen() {
        // When both the current player and the first-floor player are this class, the current
        // player takes the first floor's videoInfo, and setPlayerInfo is then called on it so its
        // videoId is filled and onEvent reports the same details from the fullscreen player.
        super.startWindowFullscreen();
        if (JzvdMgr.getCurrentJzvd() instanceof ADVideoPlayerView &&
                JzvdMgr.getFirstFloor() instanceof ADVideoPlayerView) {

            ((ADVideoPlayerView) JzvdMgr.getCurrentJzvd()).videoInfo = ((ADVideoPlayerView) JzvdMgr.getFirstFloor()).videoInfo;
            ((ADVideoPlayerView) JzvdMgr.getCurrentJzvd()).setPlayerInfo(videoInfo);
        }
    }

    @Override
    public void changeUiToError() {
        // Arguments follow setAllControlsVisiblity's order: top, bottom, start, loading, thumb,
        // bottom progress, retry. In normal or list mode the VISIBLE retry value is then forced to
        // GONE by setAllControlsVisiblity, while fullscreen keeps it; the tiny screen changes
        // nothing here.
        switch (currentScreen) {
            case SCREEN_NORMAL:
            case SCREEN_WINDOW_LIST:
                setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.VISIBLE,
                        View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE);
                updateStartImage();
                break;
            case SCREEN_WINDOW_FULLSCREEN:
                setAllControlsVisiblity(View.VISIBLE, View.INVISIBLE, View.VISIBLE,
                        View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
                updateStartImage();
                break;

        }
    }

    @Override
    public void dissmissControlView() {
        // Controls are auto-hidden only during active states; in NORMAL, ERROR and AUTO_COMPLETE
        // they stay visible, and the change is posted to the view's queue so it runs on the UI
        // thread.
        if (currentState != CURRENT_STATE_NORMAL && currentState != CURRENT_STATE_ERROR
                && currentState != CURRENT_STATE_AUTO_COMPLETE) {
            post(new Runnable() {
                @Override
                public void run() {
                    bottomContainer.setVisibility(View.INVISIBLE);
                    topContainer.setVisibility(View.INVISIBLE);
                    startButton.setVisibility(View.INVISIBLE);
                    PopupWindow popupWindow = clarityPopWindow;
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    // The thin bottom progress bar takes the place of the hidden controls, except
                    // in the tiny window.
                    if (currentScreen != SCREEN_WINDOW_TINY) {
                        bottomProgressBar.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void updateStartImage() {
        // Maps state to icon: playing shows pause, error shows play unless a tip panel is up,
        // completion shows restart with the replay text; every other state (normal, preparing,
        // paused) sets the play icon without changing visibility and hides the replay layout.
        if (currentState == CURRENT_STATE_PLAYING) {
            startButton.setVisibility(View.VISIBLE);
            startButton.setImageResource(R.drawable.xad_video_pause);
            replayTextView.setVisibility(GONE);
        } else if (currentState == CURRENT_STATE_ERROR) {
            if ((mRetryLayout.getVisibility() == View.VISIBLE || continuePlayLayout.getVisibility() == View.VISIBLE
                    || noNetLayout.getVisibility() == View.VISIBLE) && tipLayout.getVisibility() == View.VISIBLE) {
                startButton.setVisibility(INVISIBLE);
                replayTextView.setVisibility(GONE);
            } else {
                startButton.setVisibility(View.VISIBLE);
                startButton.setImageResource(R.drawable.xad_video_play);
                replayTextView.setVisibility(GONE);
            }
        } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
            startButton.setVisibility(View.VISIBLE);
            startButton.setImageResource(R.drawable.xad_video_restart);
            replayTextView.setText(getResources().getString(R.string.replay));
            replayTextView.setVisibility(VISIBLE);
        } else {
            startButton.setImageResource(R.drawable.xad_video_play);
            replayTextView.setVisibility(View.GONE);
            replayLayout.setVisibility(GONE);
        }
        // This final check overrides every branch above: for example, a playing video with the
        // continue-play tip visible first gets the pause icon and then has the start button
        // hidden.
        if ((mRetryLayout.getVisibility() == View.VISIBLE || continuePlayLayout.getVisibility() == View.VISIBLE
                || noNetLayout.getVisibility() == View.VISIBLE) && tipLayout.getVisibility() == View.VISIBLE) {
            startButton.setVisibility(INVISIBLE);
            replayTextView.setVisibility(GONE);
        }
    }


    /**
     * Only a playing video is paused, through startOrPause, which reports event 3. With type 1 the
     * start button is shown and the tip hidden unless the player is still preparing;
     * IllegalStateException from the media calls is logged and swallowed.
     */
    public void pauseVideo(int type) {
        try {
            if (currentState == CURRENT_STATE_PLAYING) {
                startOrPause();
            }
            if (currentState != CURRENT_STATE_PREPARING && type == 1) {
                startButton.setVisibility(VISIBLE);
                tipLayout.setVisibility(INVISIBLE);
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Pause and resume act directly on JZMediaManager without preparing again; completion restarts
     * through startVideo, and error prepares again on the current data source. Every branch that
     * would start playback returns early when isWifiBlocked reports no connection.
     */
    private void startOrPause() {
        if (jzDataSource == null || jzDataSource.urlsMap.isEmpty() || jzDataSource.getCurrentUrl() == null) {
            Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
            return;
        }
        if (currentState == CURRENT_STATE_NORMAL) {
            if (isWifiBlocked()) {
                return;
            }
            startVideo();
            onEvent(0);

        } else if (currentState == CURRENT_STATE_PLAYING) {
            onEvent(3);
            JZMediaManager.pause();
            onStatePause();
        } else if (currentState == CURRENT_STATE_PAUSE) {
            if (isWifiBlocked()) {
                return;
            }
            onEvent(4);
            JZMediaManager.start();
            onStatePlaying();
        } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
            if (isWifiBlocked()) {
                return;
            }
            onEvent(2);
            startVideo();
        } else if (currentState == CURRENT_STATE_ERROR) {
            if (isWifiBlocked()) {
                return;
            }
            prepareAndPlay();
        }
    }

    /**
     * Returns true only when there is no connection at all; Wi-Fi versus mobile data is not
     * checked here. As a side effect it shows the tip layout through showWifiDialog.
     */
    private boolean isWifiBlocked() {
        if (!NetworkUtils.isConnected(getContext())) {
            showWifiDialog();
            return true;
        }
        return false;
    }

    /**
     * NORMAL and PAUSE go through startOrPause, while AUTO_COMPLETE prepares again directly with
     * no connectivity check in this method; playing, preparing and error states do nothing.
     */
    private void resumeOrStart() {
        try {
            if (currentState == CURRENT_STATE_NORMAL || currentState == CURRENT_STATE_PAUSE) {
                startOrPause();
            } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
                prepareAndPlay();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order matters: a fresh texture view must exist before addTextureView attaches it, and
     * the data source is set on the manager before the state switches to preparing. The manager is
     * registered as the texture's SurfaceTextureListener, so it is notified once the attached
     * view's surface becomes available.
     */
    private void prepareAndPlay() {
        initTextureView();
        addTextureView();
        JZMediaManager.setDataSource(jzDataSource);
        onStatePreparing();
    }

    public void initTextureView() {
        removeTextureView();
        // The application context is used, so the static JZMediaManager.textureView does not hold
        // this view's Activity context.
        JZMediaManager.textureView = new JZTextureView(getContext().getApplicationContext());
        JZMediaManager.textureView.setSurfaceTextureListener(JZMediaManager.instance());
    }

    @Override
    public void addTextureView() {
        // In portrait fullscreen the texture is added here with match-parent FrameLayout params
        // and the container is centred, and the base attach is skipped; every other case sets the
        // static display type (adapter in fullscreen, fill-parent otherwise), makes the container
        // match its parent, and lets the base attach the view.
        if (currentScreen == Jzvd.SCREEN_WINDOW_FULLSCREEN &&
                FULLSCREEN_ORIENTATION == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER);
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT
                    );
            textureViewContainer.addView(JZMediaManager.textureView, layoutParams);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.textureViewContainer.setLayoutParams(params);
        } else {
            if (currentScreen == Jzvd.SCREEN_WINDOW_FULLSCREEN) {
                Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER);
            } else {
                Jzvd.setVideoImageDisplayType(VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            textureViewContainer.setLayoutParams(params);
            super.addTextureView();
        }
    }

    @Override
    public void startVideo() {
        // 需要先隐藏再开始播放
        replayLayout.setVisibility(View.GONE);
        // A view built with the Application context is not in an Activity window, so no playback
        // is started for it.
        if (getContext() instanceof Application) {
            return;
        }
        sLastPlayUrl = videoInfo.getUrl();
        super.startVideo();
    }

    @Override
    public void onAutoCompletion() {
        Runtime.getRuntime().gc();
        onEvent(6);
        dismissVolumeDialog();
        dismissProgressDialog();
        dismissBrightnessDialog();
        onStateAutoComplete();
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            if (backOnComplete) {
                backPress();
            }
        } else if (currentScreen == SCREEN_WINDOW_TINY) {
            backPress();
        }
        JZMediaManager.instance().releaseMediaPlayer();
        if (PlaybackUtils.scanForActivity(getContext()) != null) {
            PlaybackUtils.scanForActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        PlaybackUtils.saveProgress(getContext(), jzDataSource.getCurrentUrl(), 0);
    }

    /**
     * Position is saved only while playing or paused, so a video stopped in other states keeps its
     * earlier saved progress. The texture view is detached and the shared surface and surface
     * texture are released, and textureView and savedSurfaceTexture are set to null, so the next
     * playback must build a new texture view through initTextureView.
     */
    public void onCompletion() {
        //save position
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
            long position = getCurrentPositionWhenPlaying();
            PlaybackUtils.saveProgress(getContext(), jzDataSource.getCurrentUrl(), position);
        }

        if (currentState == CURRENT_STATE_PLAYING) {
            onEvent(6);
        }

        cancelProgressTimer();
        dismissBrightnessDialog();
        dismissProgressDialog();
        dismissVolumeDialog();
        onStateNormal();
        textureViewContainer.removeView(JZMediaManager.textureView);
        JZMediaManager.instance().currentVideoWidth = 0;
        JZMediaManager.instance().currentVideoHeight = 0;

        AudioManager mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
        if (PlaybackUtils.scanForActivity(getContext()) != null) {
            PlaybackUtils.scanForActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        clearFullscreenLayout();
        PlaybackUtils.setRequestedOrientation(getContext(), Jzvd.NORMAL_ORIENTATION);
        Surface localSurface = JZMediaManager.surface;
        if (localSurface != null) {
            localSurface.release();
        }
        SurfaceTexture localSurfaceTexture = JZMediaManager.savedSurfaceTexture;
        if (localSurfaceTexture != null) {
            localSurfaceTexture.release();
        }
        JZMediaManager.textureView = null;
        JZMediaManager.savedSurfaceTexture = null;
    }

    /**
     * Every call hides the tip layout, and outside fullscreen it also forces the retry layout to
     * GONE whatever retryLayout says. For this reason connectionStateChanged calls showWifiDialog
     * after it, or the tip would be hidden again.
     */
    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn,
                                        int loadingPro, int thumbImg, int bottomPro,
                                        int retryLayout) {
        topContainer.setVisibility(topCon);
        bottomContainer.setVisibility(bottomCon);
        startButton.setVisibility(startBtn);
        loadingProgressBar.setVisibility(loadingPro);
        thumbImageView.setVisibility(thumbImg);
        bottomProgressBar.setVisibility(bottomPro);
        mRetryLayout.setVisibility(retryLayout);

        if (currentScreen == Jzvd.SCREEN_WINDOW_FULLSCREEN) {
            tipLayout.setVisibility(GONE);
        } else {
            mRetryLayout.setVisibility(GONE);
            tipLayout.setVisibility(GONE);
        }
    }

    /**
     * An event is reported only when a global listener is set, this is the current player and the
     * data source has URLs. The params array is ordered videoId, the current-time label text (a
     * display string, or null), then videoInfo, so receivers must index it in that order.
     */
    @Override
    public void onEvent(int type) {
        if (JZ_USER_EVENT != null && isCurrentPlay() && !jzDataSource.urlsMap.isEmpty()) {
            String currentPosition = null;
            if (currentTimeTextView != null && currentTimeTextView.getText() != null) {
                currentPosition = currentTimeTextView.getText().toString();
            }
            Object[] params = new Object[]{videoId, currentPosition, videoInfo};
            JZ_USER_EVENT.onEvent(type, jzDataSource.getCurrentUrl(), currentScreen, params);
        }
    }

    /**
     * In fullscreen, reaching 99 percent calls backPress, so fullscreen is left just before the
     * natural end; for example, progress 99 of a 100-second clip exits at about 99 seconds.
     */
    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        if (position > 0 && seekPosition > 0 && !seekDone) {
            JZMediaManager.seekTo(seekPosition);
            seekDone = true;
        }
        if (currentScreen == Jzvd.SCREEN_WINDOW_FULLSCREEN) {
            if (progress >= 99) {
                backPress();
            }
        }
    }

    /**
     * The box starts unchecked, meaning muted; checking it sets both channels to 1.0, unchecking
     * sets them to 0.0, and any exception from the media interface is logged.
     */
    private void initVoiceCheck() {
        mVoiceCheck = (CheckBox) findViewById(R.id.voice_check_box);
        mVoiceCheck.setChecked(false);
        mVoiceCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    JZMediaManager.instance().jzMediaInterface.setVolume(isChecked ? 1.0f : 0.0f, isChecked ? 1.0f : 0.0f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }

    /**
     * Each preparation resets to muted. setChecked(false) only notifies the listener if the box
     * was checked, so the explicit setVolume(0, 0) covers the case where it was already unchecked.
     * The saved progress for the URL is also reset to 0 before the base handles preparation.
     */
    @Override
    public void onPrepared() {
        try {
            mVoiceCheck.setChecked(false);
            PlaybackUtils.saveProgress(getContext(), jzDataSource.getCurrentUrl(), 0);
            JZMediaManager.instance().jzMediaInterface.setVolume(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPrepared();
    }

    /**
     * After the base handles the size change, the size on the shared texture view is overwritten
     * with 0 by 0.
     */
    @Override
    public void onVideoSizeChanged() {
        super.onVideoSizeChanged();
        JZMediaManager.textureView.setVideoSize(0, 0);
    }


    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // When the window stops being visible, the same rule as stopVideo applies: release only if
        // this view owns the playing URL and the current player is not fullscreen.
        if (visibility != VISIBLE) {
            if (jzDataSource != null && jzDataSource.containsUrl(JZMediaManager.getCurrentUrl())) {
                Jzvd currentJzvd = JzvdMgr.getCurrentJzvd();
                if (currentJzvd != null && currentJzvd.currentScreen != Jzvd.SCREEN_WINDOW_FULLSCREEN)
                    Jzvd.releaseAllVideos();
            }
        }
    }

    /**
     * The voice checkbox is visible only while playing or paused; normal, completion and error
     * hide it.
     */
    @Override
    public void onStateNormal() {
        super.onStateNormal();
        mVoiceCheck.setVisibility(GONE);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        mVoiceCheck.setVisibility(VISIBLE);
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        mVoiceCheck.setVisibility(VISIBLE);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        mVoiceCheck.setVisibility(GONE);
    }

    @Override
    public void onStateError() {
        super.onStateError();
        mVoiceCheck.setVisibility(GONE);
    }


    /**
     * Must run before showWifiDialog, updateStartImage or connectionStateChanged, which all
     * dereference these layouts; the two buttons route to onClick.
     */
    private void bindViews() {
        tipLayout = (RelativeLayout) findViewById(R.id.tip_layout);
        continuePlayLayout = (RelativeLayout) findViewById(R.id.continue_play_layout);
        noNetLayout = (RelativeLayout) findViewById(R.id.layout_nonet);
        findViewById(R.id.continue_play_btn).setOnClickListener(this);
        findViewById(R.id.tv_no_net_set).setOnClickListener(this);

    }

    public void connectionStateChanged() {
        // On a mobile connection, before the continue button has set WIFI_TIP_DIALOG_SHOWED, a
        // playing video owned by this view has its position saved and is paused, all controls and
        // the voice box are hidden, and the current player shows its tip, which in this class is
        // the continue-play panel because a connection exists.
        if (!Jzvd.WIFI_TIP_DIALOG_SHOWED && (NetworkUtils.isConnected(getContext()))
                && !NetworkUtils.isWifi(getContext())) {
            if (jzDataSource != null && jzDataSource.containsUrl(JZMediaManager.getCurrentUrl())) {
                Jzvd jzvd = JzvdMgr.getCurrentJzvd();
                if (jzvd != null && jzvd.currentState == Jzvd.CURRENT_STATE_PLAYING) {
                    long position = jzvd.getCurrentPositionWhenPlaying();
                    PlaybackUtils.saveProgress(getContext(), jzvd.jzDataSource.getCurrentUrl(), position);
                    JZMediaManager.pause();
                    onStatePause();
                    setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE,
                            View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
                            View.INVISIBLE);
                    mVoiceCheck.setVisibility(GONE);
                    jzvd.showWifiDialog();
                }
            }
        } else if (NetworkUtils.isConnected(getContext())) {
            if (jzDataSource != null && jzDataSource.containsUrl(JZMediaManager.getCurrentUrl())) {
                Jzvd jzvd = JzvdMgr.getCurrentJzvd();
                if (jzvd instanceof ADVideoPlayerView
                        && ((ADVideoPlayerView) jzvd).continuePlayLayout.getVisibility() == View.VISIBLE
                        && ((ADVideoPlayerView) jzvd).tipLayout.getVisibility() == View.VISIBLE
                        && jzvd.currentState == CURRENT_STATE_ERROR) {
                    tipLayout.setVisibility(GONE);
                    continuePlayLayout.setVisibility(GONE);
                    updateStartImage();
                } else {
                    tipLayout.setVisibility(GONE);
                    continuePlayLayout.setVisibility(GONE);
                }
            } else {
                tipLayout.setVisibility(GONE);
                continuePlayLayout.setVisibility(GONE);
                startButton.setVisibility(VISIBLE);
            }
        }
    }


    public void setOnJzPlayerListener(OnJzPlayerListener listener) {
        this.playerListener = listener;
    }

    public void setOnVideoClickListener(onVideoClickListener videoClickListener) {
        this.videoClickListener = videoClickListener;
    }

    /**
     * A null argument is ignored, keeping any earlier info. Outside fullscreen, the start button
     * and loading bar scales are reset to 1 and the retry layout is hidden.
     */
    public void setPlayerInfo(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }
        videoId = videoInfo.getId();
        this.videoInfo = videoInfo;
        if (currentScreen != SCREEN_WINDOW_FULLSCREEN) {
            startButton.setScaleX(1.0f);
            startButton.setScaleY(1.0f);
            loadingProgressBar.setScaleX(1.0f);
            loadingProgressBar.setScaleY(1.0f);
            mRetryLayout.setVisibility(GONE);
        }
    }


    /**
     * onClick is called for every click before any handling; interceptClick is asked only for
     * surface_container and thumb clicks, and returning true pauses a playing video and skips the
     * default action.
     */
    public interface onVideoClickListener {
        boolean interceptClick();

        void onClick();
    }
}
