/*
 * Ad video view built on the Jzvd player that shows no controls, ignores touch gestures and plays
 * its source in a loop. startPlay starts only when a network is available; after an automatic
 * completion, both startPlay and onAutoCompletion re-prepare the same source through
 * prepareAndPlay instead of going through startVideo. Clicks go to an optional listener and to the
 * analytics helper. When the window is hidden, or stopVideo is called, every video is released,
 * but only if this view's source is the one the shared media manager is playing and the current
 * player is not in the fullscreen state. The static sLastPlayUrl is shared by all instances.
 */
package com.adsdk.xad.ad.view;

import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.jzvd.JZMediaManager;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;
import cn.jzvd.JzvdStd;

import com.adsdk.xad.cache.NetworkUtils;
import com.adsdk.xad.cache.XLog;
import com.adsdk.xad.model.VideoInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class NoUiVideoPlayerView extends JzvdStd {

    /**
     * Static, so it holds the url of whichever instance last went through startVideo; it stays
     * empty until the first start, and the loop restarts in prepareAndPlay do not update it.
     */
    public static String sLastPlayUrl = "";
    private VideoInfo videoInfo;
    private onVideoClickListener clickListener;

    public NoUiVideoPlayerView(Context context) {
        super(context);
    }

    public NoUiVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // setVideoImageDisplayType is static on Jzvd, so this call and the ones in addTextureView
        // change the setting for every player, not just this view.
        Jzvd.setVideoImageDisplayType(0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Skips the base class's gesture handling entirely, so swipes neither seek nor change
        // volume, and the event is reported as not consumed.
        return false;
    }

    public void setUp(String url, String title, int screen, boolean reset) {
        super.setUp(url, title, screen);
    }

    public void setPlayerInfo(VideoInfo videoInfo) {
        // A null argument leaves the previously set VideoInfo in place.
        if (videoInfo == null) {
            return;
        }
        String id = videoInfo.getId();
        this.videoInfo = videoInfo;
    }

    public void startPlay() {
        try {
            // Without a network the call returns silently and leaves the player state unchanged.
            if(!NetworkUtils.isNetworkAvailable(getContext())){
                return;
            }
            // 6: 自动播放完成状态
            if(currentState == 6) {
                prepareAndPlay();
            } else {
                startVideo();
            }
        }catch (Exception e){
            // Any exception from starting is printed and swallowed, so callers never see a
            // failure.
            e.printStackTrace();
        }
    }
    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        XLog.trace("JZVD", "onAutoCompletion");
        // Re-preparing the same data source right after the base completion handling restarts the
        // video, so it keeps looping until it is released.
        prepareAndPlay();
    }

    @Override
    public void addTextureView() {

        StringBuilder append = new StringBuilder().append("addTextureView [");
        append.append(this.hashCode()).append("] ");
        // 2: 全屏
        if (this.currentScreen == 2
                && FULLSCREEN_ORIENTATION == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            Jzvd.setVideoImageDisplayType(0);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            textureViewContainer.addView(JZMediaManager.textureView, layoutParams);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            textureViewContainer.setLayoutParams(lp);
        } else {
            if (this.currentScreen == 2) {
                Jzvd.setVideoImageDisplayType(0);
            } else {
                Jzvd.setVideoImageDisplayType(0);
            }
            // On every other path the container only gets match-parent size, and the base class
            // attaches the texture view.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            textureViewContainer.setLayoutParams(lp);
            super.addTextureView();
        }
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        XLog.trace("JZVD", "onCompletion");
    }


    @Override
    public void onStateNormal() {
        super.onStateNormal();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
    }

    @Override
    public void onStateError() {
        super.onStateError();
        XLog.trace("JZVD", "onStateError");
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        XLog.trace("JZVD", "onStateAutoComplete");
    }

    @Override
    public void setSystemTimeAndBattery() {
        // 隐藏时钟
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int thumbImg, int bottomProgress, int retryLayout) {
        // 隐藏除加载进度和封面外的所有控件
        topContainer.setVisibility(GONE);
        // Each base state change routes its visibility choices through here; only loadingPro and
        // thumbImg are honoured, and every other argument is dropped.
        bottomContainer.setVisibility(GONE);
        startButton.setVisibility(GONE);
        loadingProgressBar.setVisibility(loadingPro);
        thumbImageView.setVisibility(thumbImg);
        bottomProgressBar.setVisibility(GONE);
        mRetryLayout.setVisibility(GONE);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        if (visibility != VISIBLE) {
            // The check keeps a hidden view from stopping a video that belongs to a different
            // source. It also leaves a fullscreen player running.
            if (jzDataSource != null && jzDataSource.containsUrl(JZMediaManager.getCurrentUrl())) {
                Jzvd jzvd = JzvdMgr.getCurrentJzvd();
                if (jzvd != null && jzvd.currentScreen != 2) {
                    releaseAllVideos();
                }
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The listener is optional; without one, the click is only reported to the analytics
        // helper.
        if (clickListener != null) {
            clickListener.onClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setOnVideoClickListener(onVideoClickListener listener) {
        clickListener = listener;
    }

    public interface onVideoClickListener {

        boolean interceptClick();

        void onClick();
    }

    /**
     * Same guard as in onWindowVisibilityChanged, so a caller can stop playback explicitly under
     * the same conditions.
     */
    public void stopVideo() {
        if (jzDataSource != null && jzDataSource.containsUrl(JZMediaManager.getCurrentUrl())) {
            Jzvd jzvd = JzvdMgr.getCurrentJzvd();
            if (jzvd != null && jzvd.currentScreen != 2) {
                releaseAllVideos();
            }
        }
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
    }

    @Override
    public void startVideo() {
        // A view created with the Application context never starts, and sLastPlayUrl is left as it
        // was.
        if (getContext() instanceof Application) {
            return;
        }
        // Records the ad's url before handing off to the base start sequence.
        sLastPlayUrl = videoInfo.getUrl();
        super.startVideo();
    }

    /**
     * Creates and attaches a fresh texture view, gives the existing jzDataSource to the shared
     * JZMediaManager, then enters the preparing state.
     */
    private void prepareAndPlay() {
        initTextureView();
        addTextureView();
        JZMediaManager.setDataSource(jzDataSource);
        onStatePreparing();
    }


}
