/*
 * Builds and drives one ad card: it inflates the layout and fills it with either a poster image or
 * a video player, plus an optional app-download row. Clicks run either the ad's download flow or
 * the operation's own action. While attached, it listens for scroll changes and registers as a
 * delegate with UnifiedItemChecker. Exposure and video checks act only once scrolling has been
 * quiet for more than 500 ms. The download button text follows install state and download progress
 * through DListner.
 */
package com.adsdk.xad.ad.nativeexpress;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZMediaManager;

import com.adsdk.xad.R;
import com.adsdk.xad.XAdManager;
import com.adsdk.xad.ad.BaseAd;
import com.adsdk.xad.ad.checker.UnifiedItemChecker;
import com.adsdk.xad.ad.checker.UnifiedItemDelegate;
import com.adsdk.xad.ad.listener.AdListener;
import com.adsdk.xad.ad.view.ADVideoPlayerView;
import com.adsdk.xad.cache.AppUtil;
import com.adsdk.xad.cache.DeviceUtils;
import com.adsdk.xad.cache.GlideUtils;
import com.adsdk.xad.cache.XLog;
import com.adsdk.xad.download.AdDownloadManager;
import com.adsdk.xad.download.storage.ProgressFormatter;
import com.adsdk.xad.model.AdInfo;
import com.adsdk.xad.model.DownloadInfo;
import com.adsdk.xad.model.Material;
import com.adsdk.xad.model.Operation;
import com.adsdk.xad.model.VideoInfo;
import com.adsdk.xad.stat.StatManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.HashSet;

class UnifiedAdItem extends BaseAd
        implements UnifiedItemWrapper, UnifiedItemDelegate, ViewTreeObserver.OnScrollChangedListener {

    private static final String TAG = UnifiedAdItem.class.getSimpleName();

    private Button downloadButton;
    private ImageView logoView;
    private ImageView posterView;
    private TextView titleView;
    private TextView descView;
    private RelativeLayout infoContainer;
    private ADVideoPlayerView videoPlayer;
    private Handler handler = new Handler(Looper.getMainLooper());

    private View itemView;
    private AdListener adListener;
    private boolean videoAutoPlay = true;

    private AdInfo adInfo;
    private DownloadInfo downloadInfo;
    private VideoInfo videoInfo;
    private DownloadTask downloadTask;

    /**
     * Time of the latest scroll event; both checkExposure and checkVideo need more than 500 ms
     * since it before acting.
     */
    private long lastScrollTime;
    /**
     * Set on every scroll and cleared once checkVideo posts a play check, so auto-play is
     * evaluated once per quiet period after scrolling.
     */
    private boolean scrollPending;

    /**
     * Filled by updateLocation just before autoPlayVideo reads them, and not refreshed between
     * those calls.
     */
    private int screenHeight;
    private int screenMiddle;
    private int itemScreenY;
    /**
     * Serves as this item's entry in exposedItemIds and, as a string, as its key in
     * UnifiedItemChecker.
     */
    private int identityHash;

    /**
     * Static and shared by every item; this class only adds to it, so each item reports exposure
     * at most once.
     */
    public static HashSet<Integer> exposedItemIds = new HashSet<>();

    public UnifiedAdItem(Context context, String posId, AdInfo adInfo) {
        super(context, posId);
        this.adInfo = adInfo;
        this.downloadInfo = adInfo.getDownloadInfo();
        identityHash = System.identityHashCode(this);
        initViews();
    }

    @Override
    public boolean checkExposure() {

        // Example: a scroll at t=1000 makes a check at t=1400 return false, while a check at
        // t=1600 goes on if isViewHidden with threshold 0.2f says the view is shown.
        if (System.currentTimeMillis() - lastScrollTime > 500 && !isViewHidden(itemView, 0.2f)) {

            // Returns true without reporting again, so true means counted as exposed, not reported
            // on this call.
            if (exposedItemIds.contains(identityHash)) {
                return true;
            }

            exposedItemIds.add(identityHash);
            reportExposure();
            return true;
        }

        return false;
    }

    @Override
    public void checkVideo() {
        if (!videoAutoPlay) {
            return;
        }

        long curTime = System.currentTimeMillis();
        // A check 300 ms after a scroll does nothing and leaves scrollPending set; the first check
        // more than 500 ms after it goes on.
        if (scrollPending && curTime - lastScrollTime > 500) {

            // Image ads never set videoInfo, so they return here with scrollPending still set.
            if (videoInfo == null || TextUtils.isEmpty(videoInfo.getUrl())) {
                return;
            }

            if (handler != null) {
                // Posted to the main looper because it reads the view's screen position and drives
                // the player.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        updateLocation();
                        autoPlayVideo();
                    }
                });

                // Cleared when the runnable is posted, not when it runs.
                scrollPending = false;
            }
        }
    }

    @Override
    public View getView() {
        return itemView;
    }

    @Override
    public boolean isNeedCheck() {
        return true;
    }

    @Override
    public void onAttachedToWindow() {
        // Attach adds both registrations and onDestroy removes both, so a card that is detached
        // and attached again is tracked only while on screen.
        itemView.getViewTreeObserver().addOnScrollChangedListener(this);
        UnifiedItemChecker.getInstance().addUnifiedItemDelegate(identityHash + "", this);
    }

    @Override
    public void onDestroy() {
        // On detach itemView is already off the window and its own observer is a floating one;
        // the parent still holds the window's observer, where the listener was merged on attach.
        View parent = (View) itemView.getParent();
        ViewTreeObserver observer = (parent != null ? parent : itemView).getViewTreeObserver();
        if (observer.isAlive()) {
            observer.removeOnScrollChangedListener(this);
        }
        // The key must match the identityHash string used in onAttachedToWindow.
        UnifiedItemChecker.getInstance().removeUnifiedItemDelegate(identityHash + "");
    }

    @Override
    public void onDetachedFromWindow() {
        // Detach runs the full cleanup, so the item gets no scroll or checker callbacks while off
        // the window; a later attach registers again.
        onDestroy();
    }

    @Override
    public void onScrollChanged() {

        // Only records the time and the flag; position and playback work waits for checkVideo.
        scrollPending = true;
        lastScrollTime = System.currentTimeMillis();
    }

    @Override
    public void render() {

        if (adInfo == null) {
            XLog.log(TAG, "adInfo is null");
            itemView.setVisibility(View.GONE);
            return;
        }

        VideoInfo videoInfo = adInfo.getVideoInfo();
        Material material = adInfo.getMaterial();

        // With no video URL, the poster image is used instead; with neither a video URL nor an
        // image URL, the whole item is hidden and nothing else is bound.
        if (videoInfo == null || TextUtils.isEmpty(videoInfo.getUrl())) {
            if (material == null || TextUtils.isEmpty(material.getImageUrl())) {
                XLog.log(TAG, "material is null");
                itemView.setVisibility(View.GONE);
                return;
            }

            videoPlayer.setVisibility(View.GONE);
            posterView.setVisibility(View.VISIBLE);
            GlideUtils.loadCenterCropImage(context, material.getImageUrl(), posterView);
        } else {

            //极速缓存播放地址
            try {
                // The URL is replaced with the cache proxy URL both in adInfo and in the local
                // copy; if any exception is thrown, the original URL stays and is used for
                // playback.
                String proxyUrl = XAdManager.getCacheProxy().getProxyUrl(videoInfo.getUrl());
                adInfo.getVideoInfo().setUrl(proxyUrl);
                videoInfo.setUrl(proxyUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Stored only in the video branch, which is what later lets checkVideo and
            // autoPlayVideo act for this item.
            this.videoInfo = videoInfo;
            videoPlayer.setVisibility(View.VISIBLE);
            posterView.setVisibility(View.GONE);
            videoPlayer.setUp(videoInfo.getUrl(), videoInfo.getDesc(), 1, false);
            GlideUtils.loadCenterCropImage(context, videoInfo.getImageUrl(), videoPlayer.thumbImageView);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                videoPlayer.setClipToOutline(true);
            }

            videoPlayer.setPlayerInfo(videoInfo);
            videoPlayer.setOnVideoClickListener(new ADVideoPlayerView.onVideoClickListener() {
                @Override
                public void onClick() {
                }

                @Override
                public boolean interceptClick() {
                    // Taps on the video are handled here as ad clicks; onClick is left empty.
                    handleClick();
                    return false;
                }
            });
        }

        // This sets the button to the download label, which updateButtonText may then overwrite
        // with progress text or the open label.
        if (downloadInfo != null) {
            infoContainer.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(downloadInfo.getIconUrl())) {
                logoView.setVisibility(View.INVISIBLE);
            } else {
                logoView.setVisibility(View.VISIBLE);
                GlideUtils.loadAppIcon(this.context, downloadInfo.getIconUrl(), logoView);
            }
            titleView.setText(downloadInfo.getAppName());
            descView.setText(downloadInfo.getDesc());
            downloadButton.setText(R.string.xad_download);
        } else {
            infoContainer.setVisibility(View.GONE);
        }

        updateButtonText();
    }

    @Override
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void setVideoAutoPlay(boolean videoAutoPlay) {
        this.videoAutoPlay = videoAutoPlay;
    }

    private void updateLocation() {
        int[] location = new int[2];
        itemView.getLocationOnScreen(location);
        itemScreenY = location[1];

        screenHeight = DeviceUtils.getScreenHeight(context);
        screenMiddle = screenHeight / 2;
    }

    private boolean isInUpperArea() {
        // Example: screenHeight 1920 gives middle 960; with an item height of 600 this is true for
        // a top edge y from 361 to 959.
        return itemScreenY > screenMiddle - itemView.getHeight() && itemScreenY < screenMiddle;
    }

    private boolean isInLowerArea() {
        // With the same numbers, this is true for y from 661 to 1919; y from 661 to 959 also
        // counts as upper, and the play branch is checked first.
        return itemScreenY > screenMiddle - itemView.getHeight() / 2 && itemScreenY < screenHeight;
    }

    private void autoPlayVideo() {

        boolean isPlaying = false;
        String playingUrl = null;
        try {
            // If reading the player state throws, isPlaying stays false and playingUrl stays null.
            isPlaying = JZMediaManager.isPlaying();
            playingUrl = (String) JZMediaManager.getCurrentUrl();
        } catch (Exception e) {
            //just ignore
        }

        if (isInUpperArea() && videoInfo.isAutoPlay()) {

            // Starts only when nothing is playing and neither the current URL nor
            // ADVideoPlayerView.sLastPlayUrl equals this video's URL.
            if (!isPlaying
                    && !videoInfo.getUrl().equals(playingUrl)
                    && !videoInfo.getUrl().equals(ADVideoPlayerView.sLastPlayUrl)) {
                videoPlayer.startPlay();
            }
        } else if (!isInLowerArea()) {

            // Outside the lower area (y 200 or 1950 in the example above), it pauses only when the
            // playing URL is this item's own, so another card's video is left running.
            if (isPlaying
                    && playingUrl != null
                    && videoInfo.getUrl() != null
                    && playingUrl.equals(videoInfo.getUrl())) {
                videoPlayer.pauseVideo(1);
            }
        }
    }

    private void handleClick() {
        if (adInfo == null) {
            XLog.log(TAG, "click adInfo is null");
            return;
        }
        if (adListener != null) {
            adListener.onADClicked();
        }

        StatManager.getInstance().sendEvent(context, adInfo, adPosId, "click");
        Operation operation = adInfo.getOperation();
        if (operation != null) {

            // Type 3 goes through the download flow: the first click starts a task and keeps it,
            // and later clicks toggle that task.
            if (operation.getType() == 3) {

                if (downloadTask != null) {
                    AdDownloadManager.getInstance().toggleTask(context, downloadTask);
                } else {
                    downloadTask = operation.download(context, adInfo, new DListner(adInfo));
                }
            } else {

                operation.handleClick(context, adInfo);
            }
        }
    }

    /**
     * Used by the button when downloadInfo exists; it starts the download through
     * AdDownloadManager whatever the operation type is.
     */
    private void handleDownloadClick() {
        if (adListener != null) {
            adListener.onADClicked();
        }
        StatManager.getInstance().sendEvent(context, adInfo, adPosId, "click");
        if (null != downloadTask) {
            AdDownloadManager.getInstance().toggleTask(context, downloadTask);
        } else {
            downloadTask = AdDownloadManager.getInstance().downloadWithListener(context, adInfo, new DListner(adInfo));
        }
    }

    /**
     * Keyed by the AdInfo's hashCode. Error, progress and finish callbacks write the formatted
     * progress to the button. onRemove restores the open or download label and forgets the task,
     * so the next click starts a new download.
     */
    public class DListner extends DownloadListener {

        public DListner(AdInfo adInfo) {
            super(adInfo.hashCode());
        }

        @Override
        public void onError(Progress progress) {
            downloadButton.setText(ProgressFormatter.format(context, progress));
        }

        @Override
        public void onProgress(Progress progress) {
            //更新下载进度
            downloadButton.setText(ProgressFormatter.format(context, progress));
        }

        @Override
        public void onStart(Progress progress) {
        }

        @Override
        public void onRemove(Progress progress) {
            refreshButtonState();
            downloadTask = null;
        }

        @Override
        public void onFinish(File file, Progress progress) {
            //下载完成，更新按钮文字
            downloadButton.setText(ProgressFormatter.format(context, progress));
        }
    }

    /**
     * Notifies the listener and sends the exposure stat; called only from checkExposure, and only
     * for the first exposure.
     */
    private void reportExposure() {
        if (adListener != null) {
            adListener.onADExposure();
        }

        StatManager.getInstance().sendEvent(context, adInfo, adPosId, "exposure");
    }

    private void updateButtonText() {
        if (downloadInfo == null) {//当前无下载信息，作为广告链接对待
            downloadButton.setText(R.string.xad_browser);
        } else {
            // A task that already exists for this ad is reused: its progress is shown and a new
            // DListner is registered, so the button follows a download started elsewhere.
            downloadTask = AdDownloadManager.getInstance().findTask(adInfo);
            if (downloadTask != null) {
                Progress progress = downloadTask.progress;
                downloadButton.setText(ProgressFormatter.format(context, progress));
                downloadTask.register(new DListner(adInfo));
            } else {
                refreshButtonState();
            }
        }
    }

    /**
     * Without a package name the button text is left unchanged.
     */
    private void refreshButtonState() {
        //更新按钮
        DownloadInfo downloadInfo = adInfo.getDownloadInfo();
        if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.getPackageName())) {
            //已安装则显示打开，否则显示下载
            if (AppUtil.isAppInstalled(context, downloadInfo.getPackageName())) {
                downloadButton.setText(R.string.xad_open);
            } else {
                downloadButton.setText(R.string.xad_download);
            }
        }
    }

    public void initViews() {
        // Inflated with no parent, so the item view gets its size from the match-parent params
        // applied when NativeExpressAdView adds it.
        itemView = LayoutInflater.from(context).inflate(R.layout.xad_layout_ad_unified, null);
        downloadButton = (Button) itemView.findViewById(R.id.native_ad_btn_download);
        Button cta = (Button) itemView.findViewById(R.id.native_ad_btn_cta);
        videoPlayer = (ADVideoPlayerView) itemView.findViewById(R.id.native_ad_media_view);
        logoView = (ImageView) itemView.findViewById(R.id.native_ad_img_logo);
        posterView = (ImageView) itemView.findViewById(R.id.native_ad_img_poster);
        titleView = (TextView) itemView.findViewById(R.id.native_ad_text_title);
        descView = (TextView) itemView.findViewById(R.id.native_ad_text_desc);
        infoContainer = (RelativeLayout) itemView.findViewById(R.id.native_ad_info_container);
        // Starts with the poster shown and the video and info row hidden until render decides what
        // to show.
        videoPlayer.setVisibility(View.GONE);
        infoContainer.setVisibility(View.GONE);
        posterView.setVisibility(View.VISIBLE);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Without download info, a tap is a general ad click that follows the operation;
                // with it, the tap starts or toggles the download directly.
                if (downloadInfo == null) {
                    handleClick();
                } else {
                    handleDownloadClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        posterView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                handleClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }
}
