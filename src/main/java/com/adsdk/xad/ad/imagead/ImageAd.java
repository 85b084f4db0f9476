/*
 * Single-use image ad: loadAd requests one ad for the position, arms a 10-second timeout on a
 * main-looper handler and keeps the first returned AdInfo; show then inflates the ad layout for
 * the caller's container. The image is resolved by CacheImageLoader on the SDK executor and
 * CacheLoadCallback on the main thread, ending in showImageView, which loads either the cached
 * file or the URL. The same handler carries the timeout message, the cache callback and a delayed
 * exposure check. Calls must go loadAd, then show; a second loadAd or show on one instance is
 * refused, and close removes the view.
 */
package com.adsdk.xad.ad.imagead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.adsdk.xad.R;
import com.adsdk.xad.core.SdkCore;
import com.adsdk.xad.ad.AdSize;
import com.adsdk.xad.ad.BaseAd;
import com.adsdk.xad.ad.listener.AdError;
import com.adsdk.xad.cache.AdPreloader;
import com.adsdk.xad.cache.DisplayUtils;
import com.adsdk.xad.cache.GlideUtils;
import com.adsdk.xad.cache.XLog;
import com.adsdk.xad.model.AdInfo;
import com.adsdk.xad.model.AdPosInfo;
import com.adsdk.xad.model.Operation;
import com.adsdk.xad.net.AdRequester;
import com.adsdk.xad.stat.StatManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

/**
 * 图片广告
 */
public class ImageAd extends BaseAd {

    /**
     * Every callback site checks this for null, so a null listener drops events without error.
     */
    private ImageAdListener listener;
    private AdSize adSize; // 广告位大小：可选，
    private View adView; // 广告view
    /**
     * Set by show and cleared by doClose; showImageView and the exposure check treat null as
     * nothing to display.
     */
    private ViewGroup container;

    /**
     * Set once the image has loaded; until then clicks on the ad view do nothing but tracking.
     */
    private boolean exposed; // 本次广告是否曝光
    /**
     * Set only by the timeout message; once true, late request results and image callbacks return
     * early.
     */
    private boolean closed; // 本次广告是否关闭
    private ExecutorService executor = SdkCore.getExecutor(); // 异步加载缓存图片回调ui线程
    /**
     * A non-zero value marks the instance as used, which makes loadAd one-shot.
     */
    private long requestTime = 0; // 请求广告时间
    private long responseTime; // 请求广告返回时间
    private boolean exposureSent; // 曝光事件是否已上报
    private int width; // ImageView的宽度
    private int height; // ImageView的高度
    private AdInfo adInfo = null; // 广告数据
    private long checkTime; // 检测本次图片广告的时间
    /**
     * Written from the executor thread by CacheImageLoader.
     */
    boolean localImageExists; // 检测是否存在本地缓存图

    /**
     * Start of the 1500 ms click debounce window; only accepted clicks move it.
     */
    private long lastClickTime; // 上次点击时间
    private boolean clicked;

    /**
     * Zero or negative would skip arming the timeout message in loadAd.
     */
    private long timeoutMillis = 10 * 1000L; // 广告请求超时时间
    /**
     * Bound to the main looper, so timeouts, cache callbacks and exposure checks all run on the UI
     * thread; message what 1 is the request timeout.
     */
    Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Posted Runnables do not reach handleMessage, so only the what 1 timeout message is
            // handled here.
            if (msg.what == 1 && listener != null) {
                // 广告请求超时
                listener.onNoAD(new AdError(AdError.CODE_REQUEST_TIMEOUT));
                // Marking closed after reporting makes a response that arrives later return
                // without a second callback.
                closed = true;
            }
        }
    };

    public ImageAd(Context context, String adId, ImageAdListener listener) {
        super(context, adId);
        this.listener = listener;
    }

    // 供缓存加载任务使用
    Context getAdContext() {
        return context;
    }

    // 供缓存加载任务使用
    String getLogTag() {
        return tag;
    }

    /**
     * 请求广告
     */
    public void loadAd() {
        if (requestTime > 0) {
            XLog.log(tag, "please recreate the instance"); // 已请求过广告
            return;
        }
        // Recorded before the request, so a repeated loadAd is refused even if this request fails.
        requestTime = System.currentTimeMillis();
        if (timeoutMillis > 0) {
            // Message 1 fires onNoAD after timeoutMillis unless a response or an image callback
            // removes it first.
            timeoutHandler.sendEmptyMessageDelayed(1, timeoutMillis);
        }
        adInfo = null;
        exposed = false;
        // Without an AdSize, a 0 by 0 size is sent in the request.
        width = adSize != null ? adSize.getWidth() : 0;
        height = adSize != null ? adSize.getHeight() : 0;
        AdPosInfo adPosInfo = new AdPosInfo(adPosId, 4);
        adPosInfo.setWidth(width);
        adPosInfo.setHeight(height);
        AdRequester.requestAds(context, adPosInfo, new AdRequester.AdRequestCallback() {
            @Override
            public void onAdLoaded(ArrayList<AdInfo> responseList) {
                responseTime = System.currentTimeMillis();
                if (closed) { // 请求超时返回了
                    return;
                }
                if (timeoutHandler != null) {
                    // Cancels the pending timeout so it cannot report failure after a real result.
                    timeoutHandler.removeMessages(1);
                }
                // Only the first ad is kept; a null or empty list counts as no fill.
                adInfo = (responseList != null && !responseList.isEmpty()) ? responseList.get(0) : null;
                if (adInfo != null) {
                    if (listener != null) listener.onADReceive();
                    // Only ads flagged for caching are preloaded, with the shared handler and a 30
                    // 000 ms argument.
                    if (adInfo.isNeedCache()) {
                        // 预加载广告资源
                        AdPreloader.preload(timeoutHandler, context, adInfo, 30 * 1000L);
                    }
                } else {
                    if (listener != null) {
                        listener.onNoAD(new AdError(AdError.CODE_NO_AD_FILL));
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                if (closed) { // 请求超时返回了
                    return;
                }
                if (timeoutHandler != null) {
                    timeoutHandler.removeMessages(1);
                }
                if (listener != null) {
                    listener.onNoAD(new AdError(code, message));
                }
            }
        });
    }

    /**
     * 设置广告位大小：可选，默认填充container
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * 展示广告
     */
    public void show(ViewGroup container) {
        if (container == null) { // 填入有效的容器
            XLog.log(tag, "container is null");
            if (listener != null) {
                // Reports code 1000 through onNoAD and returns instead of throwing.
                listener.onNoAD(new AdError(1000, "container is null"));
            }
            return;
        }
        // show before a successful loadAd, or after no fill, returns without display.
        if (adInfo == null) {
            XLog.checkInitialized("please call loadAd() first");
            return;
        }
        if (adView != null) {
            XLog.checkInitialized("please recreate the ImageAd instance"); // 已经创建过广告了
            return;
        }
        this.container = container;
        adInfo.setAdPosId(adPosId);
        createAdView(adInfo);
    }


    // ======================== 渲染广告 ====================================

    /**
     * 渲染广告
     */
    private void createAdView(AdInfo adInfo) {
        if (adInfo == null) {
            if (listener != null) {
                listener.onNoAD(new AdError(AdError.CODE_NO_AD_FILL));
            }
            return;
        }
        if (container == null) {
            XLog.log(tag, "createImageView. mContainer is null");
            return;
        }
        // A missing material or empty image URL only logs and returns, with no listener callback.
        String imageUrl = adInfo.getMaterial() != null ? adInfo.getMaterial().getImageUrl() : null;
        if (TextUtils.isEmpty(imageUrl)) {
            XLog.log(tag, "createImageView. image url is null");
            return;
        }
        // ad View
        adView = LayoutInflater.from(context).inflate(R.layout.xad_layout_image_ad_view, null);
        ImageView imageView = adView.findViewById(R.id.id_image_ad_iv);
        ImageView closeIcon = adView.findViewById(R.id.id_image_ad_close_iv);

        // 点击事件
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Clicks before exposure are ignored apart from tracking.
                if (exposed) {
                    long clickTime = System.currentTimeMillis();
                    // For example, a second click 1000 ms after the last accepted one is dropped,
                    // while one at 1600 ms is accepted.
                    if (Math.abs(clickTime - lastClickTime) < 1500) {
                        XLog.debug(tag, "click too fast");
                        // Tracking is still called on this early return, so each click is tracked
                        // once.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    lastClickTime = clickTime;
                    clicked = true;
                    if (listener != null) listener.onADClicked();
                    // 点击操作
                    handleClick(adInfo);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // 点击关闭
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                doClose(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        imageView.setVisibility(View.VISIBLE);
        loadImageAsync(adInfo, imageView, imageUrl); // 加载广告图
    }


    /**
     * 缓存中加载图片
     */
    private void loadImageAsync(AdInfo adInfo, ImageView imageView, String imageUrl) {
        // The cache lookup runs on the shared SDK executor; CacheImageLoader posts back to
        // timeoutHandler, which reaches showImageView on the main thread.
        executor.execute(new CacheImageLoader(this, imageUrl, adInfo, imageView));
    }

    /**
     * 加载完成后图片现实出来
     */
    void showImageView(final AdInfo adInfo, ImageView imageView, File localFile, final String imageUrl) {
        // The container is null if the ad was closed before the image resolved; nothing is
        // attached then.
        if (container == null) {
            XLog.log(tag, "showImageView. container is null");
            return;
        }
        // Clears the container so the ad view is its only child.
        container.removeAllViews();
        // Uses the AdSize width and height when set, otherwise fills the container in both
        // directions.
        container.addView(adView, new ViewGroup.LayoutParams(adSize != null ? adSize.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT, adSize != null ? adSize.getHeight() : ViewGroup.LayoutParams.MATCH_PARENT));

        GlideUtils.ImageLoadCallback callback = new GlideUtils.ImageLoadCallback() {
            @Override
            public boolean onLoadError(String url) {
                XLog.debug(tag, "load image failed when show image view.");
                // Either image outcome cancels the pending timeout, since the ad is now resolved.
                timeoutHandler.removeMessages(1);
                // If the timeout already fired, no second failure is reported.
                if (closed) return false;
                if (listener != null) {
                    listener.onNoAD(new AdError(AdError.CODE_LOAD_IMAGE_FAILED));
                }
                return false;
            }

            @Override
            public boolean onResourceLoaded(boolean async) {
                timeoutHandler.removeMessages(1);
                if (closed) return false;
                checkTime = System.currentTimeMillis();
                XLog.debug(tag, "load image success when show image view.");
                // The exposed flag limits onADExposure to one call; a null listener also skips the
                // exposure check.
                if (!exposed && listener != null) {
                    exposed = true;
                    listener.onADExposure(); // 回调曝光
                    // The exposure stat is sent only if the container still passes the visibility
                    // checks 500 ms later.
                    scheduleExposureCheck(adInfo, 500L);
                }
                return false;
            }
        };
        // Existence is checked again here; a file deleted after the worker's check falls back to
        // loading the URL.
        if (localFile != null && localFile.exists()) {
            GlideUtils.loadImageFile(context, localFile, imageView, callback);
        } else {
            GlideUtils.loadImageWithCallback(context, imageUrl, imageView, callback);
        }
    }

    // 始终视为有效尺寸
    private boolean hasInvalidSize() {
        return false;
    }


    /**
     * The adClose stat is sent on each call, but onADClosed fires only while a container is held,
     * which doClose then clears, so it fires at most once per show.
     */
    private void doClose(boolean fromUser) {
        StatManager.getInstance().sendEvent(context, adInfo, adPosId, "adClose");
        if (container != null) {
            container.removeAllViews();
            container = null;
            if (listener != null) {
                listener.onADClosed();
            }
        }
    }


    /**
     * Closing from code passes false; clicking the close icon passes true.
     */
    public void close() {
        doClose(false);
    }

    private void scheduleExposureCheck(final AdInfo adInfo, long delay) {
        try {
            if (timeoutHandler != null) {
                timeoutHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // For example, a container at alpha 0.5, or hidden by an ancestor so
                        // isShown is false, skips the stat.
                        boolean invalid = container == null || container.getVisibility() != View.VISIBLE
                                || container.getAlpha() < 0.8F || !container.isShown();
                        if (invalid) {
                            XLog.debug(tag, "container not visibility");
                            return;
                        }
                        if (hasInvalidSize()) {
                            XLog.debug(tag, "container width or height invalid");
                            return;
                        }
                        if (!DisplayUtils.isScreenOn(context) || DisplayUtils.isScreenLocked(context)) {
                            XLog.debug(tag, "is screen off or screen lock");
                            return;
                        }
                        // 0.2f is the threshold passed to isViewCovered; a covered container skips
                        // the stat.
                        if (isViewCovered(container, 0.2f)) {
                            XLog.debug(tag, "isViewCovered");
                            return;
                        }
                        // Each failed check returns with no retry, and the check is scheduled at
                        // most once, so the exposure stat goes out at most once.
                        exposureSent = true;
                        StatManager.getInstance().sendEvent(context, ImageAd.this.adInfo, adPosId, "exposure");
                    }
                }, delay);
            }
        } catch (Exception e) {
            // Only exceptions from posting are caught here; ones thrown inside the delayed
            // Runnable are not.
            XLog.debug(tag, "checkIfNeedShowAd Exception : " + e);
        }
    }

    /**
     * The click stat goes out before the operation runs; with no operation, only the stat is sent.
     */
    private void handleClick(final AdInfo adInfo) {
        if (adInfo == null) {
            XLog.checkInitialized("click adInfo is null");
            return;
        }
        StatManager.getInstance().sendEvent(context, this.adInfo, adPosId, "click");
        Operation operation = adInfo.getOperation();
        if (operation != null) { // 下发的点击 交互
            operation.handleClick(context, adInfo);
        }
    }
}
