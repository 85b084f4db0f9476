/*
 * Loads a list of interstitial ads for a placement, then shows them one at a time in a dialog.
 * Each dialog's image is looked up in a local cache on a background executor and then loaded on
 * the main thread. loadAd() runs once per instance and must finish before show(). A main-looper
 * timeout races the request, and once it has reported onNoAD, later callbacks are dropped. Each
 * show() opens the ad at adIndex and advances it, and exposure is reported to the listener when
 * the image loads, with an exposure event sent 500 ms later.
 */
package com.adsdk.xad.ad.interstitial;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.adsdk.xad.R;
import com.adsdk.xad.core.SdkCore;
import com.adsdk.xad.cache.DisplayUtils;
import com.adsdk.xad.cache.GlideUtils;
import com.adsdk.xad.cache.XLog;
import com.adsdk.xad.ad.BaseAd;
import com.adsdk.xad.ad.listener.AdError;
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
 * 插屏广告
 */
public class InterstitialAd extends BaseAd {
    /**
     * What code for timeoutHandler.
     */
    private static final int MSG_TIMEOUT = 1;
    /**
     * What code for the dialog's countDownHandler; each message carries the seconds still left in
     * arg1.
     */
    private static final int MSG_COUNT_DOWN = 2;

    /**
     * True once the current ad's image has loaded and onADExposure fired; show() clears it for
     * each new ad, and image clicks are ignored until it is set.
     */
    private boolean exposed;
    private boolean clicked;
    /**
     * Written from the executor thread by CacheImageTask: true only when a cached image file was
     * found.
     */
    private boolean adLoaded;
    private boolean exposureSent;
    /**
     * 是否请求超时
     */
    private boolean timedOut;
    /**
     * Time of the last accepted image click; clicks less than 1500 ms from it are dropped.
     */
    private long lastClickTime;
    private long requestTime;
    private long imageLoadTime;
    /**
     * 超时毫秒数，默认20秒
     */
    private long timeoutMillis = 20000;
    /**
     * Index of the ad the next show() opens; after a show it is one past the ad on screen.
     */
    private int adIndex;
    /**
     * Drawable for the close button; 0 or less keeps the image the layout already has.
     */
    private int closeImageResId;
    private ShowType showType;

    private ArrayList<AdInfo> ads;
    private InterstitialAdListener listener;
    private InterstitialAdDialog dialog;
    /**
     * Runs CacheImageTask off the main thread.
     */
    private ExecutorService executor = SdkCore.getExecutor();
    /**
     * Non-zero once loadAd() has run, which makes any later loadAd() on this instance return
     * early.
     */
    private long loadStartTime = 0;
    /**
     * Main-looper handler that carries the load timeout, the delayed exposure check and the cache
     * results, so those all run on the UI thread. removeMessages(MSG_TIMEOUT) drops only the timeout
     * message, never the posted Runnables.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Fires timeoutMillis after loadAd(); timedOut is set only when a listener exists,
                // so without one the later callbacks still go ahead.
                case MSG_TIMEOUT:
                    if (listener != null) {
                        listener.onNoAD(new AdError(AdError.CODE_REQUEST_TIMEOUT));
                        timedOut = true;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public InterstitialAd(Context context, String posId, InterstitialAdListener listener) {
        super(context, posId);
        this.listener = listener;
    }

    /**
     * 设置关闭按钮图片
     *
     * @param drawableIdRes 图片资源id
     */
    public void setCloseImageResId(int drawableIdRes) {
        closeImageResId = drawableIdRes;
    }

    /**
     * 设置广告展示类型
     *
     * @param showType ShowType.DEFAULT 或者 CLOSE_BELOW_IMAGE
     */
    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    /**
     * 加载广告
     */
    public void loadAd() {
        if (loadStartTime > 0) {
            XLog.log(tag, "please recreate the instance");
            return;
        }
        loadStartTime = System.currentTimeMillis();
        // A timeout of 0 or less disables it; with the default 20000 the message fires 20 s after
        // this call unless a callback removes it first.
        if (timeoutMillis > 0) {
            timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeoutMillis);
        }
        ads = null;
        adIndex = 0;
        AdPosInfo posInfo = new AdPosInfo(posId, 6);
        // The returned list is kept whole and walked one entry per show() call.
        posInfo.setAdCount(99999);
        AdRequester.requestAds(context, posInfo, new AdRequester.AdRequestCallback() {
            @Override
            public void onAdLoaded(ArrayList<AdInfo> adInfoArrayList) {
                // requestTime is stamped even for a response that arrives after the timeout; that
                // late result is then dropped, so the listener never hears both onNoAD and
                // onADReceive.
                requestTime = System.currentTimeMillis();
                if (timedOut) {
                    return;
                }
                if (timeoutHandler != null) {
                    timeoutHandler.removeMessages(MSG_TIMEOUT);
                }
                ads = adInfoArrayList;
                // A null or empty list is reported as no fill.
                if (ads != null && ads.size() > 0) {
                    if (listener != null) {
                        listener.onADReceive();
                    }
                } else {
                    if (listener != null) {
                        listener.onNoAD(new AdError(AdError.CODE_NO_AD_FILL));
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                // An error after the timeout is dropped as well, since onNoAD was already sent.
                if (timedOut) {
                    return;
                }
                if (timeoutHandler != null) {
                    timeoutHandler.removeMessages(MSG_TIMEOUT);
                }
                if (listener != null) {
                    listener.onNoAD(new AdError(code, message));
                }
            }
        });
    }

    /**
     * 展示广告
     */
    public void show() {
        // show() needs a loaded, non-empty list; calling it before loadAd() has answered ends
        // here.
        if (ads == null || ads.size() == 0) {
            XLog.checkInitialized("please call loadAd() first");
            return;
        }
        // Every ad has been shown; this also ends the chain in which closeAd() calls show().
        if (adIndex >= ads.size()) {
            return;
        }
        // Cleared so that the next ad's image load reports exposure and starts its countdown
        // again.
        exposed = false;
        AdInfo adInfo = ads.get(adIndex);
        showDialog(adInfo);
        // Advanced even when showDialog() returned early, so the next show() moves past a null ad
        // or one without an image.
        adIndex++;
    }

    /**
     * 关闭广告
     */
    public void close() {
        closeAd(false);
    }

    /**
     * 销毁广告
     */
    public void destroy() {
        // Only the timeout message is removed; cache results and exposure checks already posted to
        // timeoutHandler can still run.
        timeoutHandler.removeMessages(MSG_TIMEOUT);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 展示插屏
     */
    private void showDialog(AdInfo adInfo) {
        // A null entry in the list is reported as no fill.
        if (adInfo == null) {
            if (listener != null) {
                listener.onNoAD(new AdError(AdError.CODE_NO_AD_FILL));
            }
            return;
        }
        String imageUrl = adInfo.getMaterial() != null ? adInfo.getMaterial().getImageUrl() : null;
        // An ad without an image URL opens no dialog and triggers no listener call.
        if (TextUtils.isEmpty(imageUrl)) {
            XLog.log(tag, "createInterstitialView. image url is null");
            return;
        }
        adInfo.setAdPosId(posId);
        // The dialog's onCreate starts the image load, which passes through loadImageAsync,
        // CacheImageTask and CacheResultTask before reaching showImage.
        dialog = new InterstitialAdDialog(context, adInfo);
        dialog.show();
    }

    /**
     * 关闭广告
     * @param manual 是否手动关闭
     */
    private void closeAd(boolean manual) {
        // adIndex 在展示后已自增，当前展示的是前一条
        if (ads != null && ads.size() > 0) {
            StatManager.getInstance().sendEvent(context, ads.get(adIndex > 0 ? adIndex - 1 : 0), posId, "adClose");
        }
        // The close event is sent when ads exist, but onADClosed fires only if a dialog exists. show()
        // then opens the next ad, so each close moves on until the list runs out.
        if (dialog != null) {
            dialog.dismiss();
            if (listener != null) {
                listener.onADClosed();
            }
        }
        show();
    }

    /**
     * 异步加载图片
     *
     * @param adInfo    广告对象
     * @param imageView 图片控件
     * @param imageUrl  图片链接
     */
    private void loadImageAsync(AdInfo adInfo, ImageView imageView, String imageUrl) {
        // The cache lookup runs on the executor, and its result returns on the main thread through
        // timeoutHandler.
        executor.execute(new CacheImageTask(this, imageUrl, adInfo, imageView));
    }

    /**
     * Loads the image into the view from srcFile when given, otherwise from imageUrl, and reacts
     * to the outcome through the callback below.
     */
    private void showImage(AdInfo adInfo, ImageView imageView, File srcFile, String imageUrl) {
        GlideUtils.ImageLoadCallback callback = new GlideUtils.ImageLoadCallback() {
            @Override
            public boolean onLoadError(String url) {
                XLog.debug(tag, "load image failed when show image view.");
                timeoutHandler.removeMessages(MSG_TIMEOUT);
                if (timedOut) {
                    return false;
                }
                // A failed load closes the dialog and reports CODE_LOAD_IMAGE_FAILED, unless the
                // timeout has already reported.
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onNoAD(new AdError(AdError.CODE_LOAD_IMAGE_FAILED));
                }
                return false;
            }

            @Override
            public boolean onResourceLoaded(boolean isFromCache) {
                timeoutHandler.removeMessages(MSG_TIMEOUT);
                if (timedOut) {
                    return false;
                }
                imageLoadTime = System.currentTimeMillis();
                XLog.debug(tag, "load image success when show image view.");
                // Exposure and the countdown happen once per shown ad; if the listener or dialog
                // is missing, nothing starts and exposed stays false.
                if (!exposed) {
                    if (listener != null && dialog != null) {
                        dialog.startCountDown();
                        exposed = true;
                        listener.onADExposure();
                        // The exposure event is sent 500 ms after the image appears, not at once.
                        scheduleExposureCheck(adInfo, 500L);
                    }
                }
                return false;
            }
        };
        // The file is checked again here, as it may have been removed since the background lookup.
        if (srcFile != null && srcFile.exists()) {
            GlideUtils.loadImageFile(context, srcFile, imageView, callback);
        } else {
            GlideUtils.loadImageWithCallback(context, imageUrl, imageView, callback);
        }
    }

    /**
     * Posts a one-off check to the main looper; after delay ms it sends the exposure event only if
     * the screen is on and unlocked, and otherwise no exposure event is sent for that ad.
     */
    private void scheduleExposureCheck(final AdInfo adInfo, final long delay) {
        try {
            if (timeoutHandler != null) {
                timeoutHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() { // ui_thread
                        if (isContainerInvalid()) {
                            XLog.debug(tag, "container width or height invalid");
                            return;
                        }
                        if (!DisplayUtils.isScreenOn(context) || DisplayUtils.isScreenLocked(context)) {
                            XLog.debug(tag, "is screen off or screen lock");
                            return;
                        }
                        exposureSent = true;
                        StatManager.getInstance().sendEvent(context, adInfo, posId, "exposure");
                    }
                }, delay);
            }
        } catch (Exception e) {
            XLog.debug(tag, "checkIfNeedShowAd Exception : " + e);
        }
    }

    /**
     * The click event is sent before the ad's Operation acts on the click; an ad without an
     * Operation only records it.
     */
    private void handleClick(AdInfo adInfo) {
        if (adInfo == null) {
            XLog.checkInitialized("click adInfo is null");
            return;
        }
        StatManager.getInstance().sendEvent(context, adInfo, posId, "click");
        Operation operation = adInfo.getOperation();
        if (operation != null) {
            operation.handleClick(context, adInfo);
        }
    }

    private boolean isContainerInvalid() {
        return false;
    }

    /**
     * 供图片缓存任务访问
     */
    public static Context getCacheContext(InterstitialAd ad) {
        return ad.context;
    }

    /**
     * The three tag accessors return the same tag, used by the cache tasks for their log lines.
     */
    public static String getCacheFailTag(InterstitialAd ad) {
        return ad.tag;
    }

    public static String getCacheExistsTag(InterstitialAd ad) {
        return ad.tag;
    }

    public static String getCacheTag(InterstitialAd ad) {
        return ad.tag;
    }

    /**
     * Static accessors let CacheImageTask and CacheResultTask reach private state; this one is
     * called on the executor thread and returns the value it stored.
     */
    public static boolean setAdLoaded(InterstitialAd ad, boolean adLoaded) {
        ad.adLoaded = adLoaded;
        return adLoaded;
    }

    public static Handler getTimeoutHandler(InterstitialAd ad) {
        return ad.timeoutHandler;
    }

    /**
     * Reached from CacheResultTask, so it runs on the main looper where that task was posted.
     */
    public static void showImage(InterstitialAd ad, AdInfo adInfo, ImageView imageView, File srcFile, String imageUrl) {
        ad.showImage(adInfo, imageView, srcFile, imageUrl);
    }

    /**
     * 插屏展示类型
     */
    public enum ShowType {
        DEFAULT,
        /**
         * 关闭按钮在图片下方
         */
        CLOSE_BELOW_IMAGE
    }

    /**
     * 插屏视窗
     */
    public class InterstitialAdDialog extends Dialog {
        /**
         * Shows the seconds left, then the close label once the countdown ends on an ad that does
         * not auto-skip.
         */
        private TextView skipText;
        private ImageView closeImageView;
        private AdInfo adInfo;
        /**
         * Each MSG_COUNT_DOWN shows arg1 and reposts itself 1 s later with arg1 - 1; for a
         * countdown of 3 the text reads 3, 2, 1, and the fourth message, 3 s after the start,
         * reaches 0.
         */
        private Handler countDownHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_COUNT_DOWN:
                        int countDownSeconds = msg.arg1;
                        if (countDownSeconds > 0) {
                            skipText.setText("" + countDownSeconds);
                            Message message = obtainMessage(MSG_COUNT_DOWN);
                            message.arg1 = countDownSeconds - 1;
                            sendMessageDelayed(message, 1000);
                        } else {
                            // At zero an auto-skip ad closes itself, which also opens the next ad;
                            // otherwise the counter text becomes a close button.
                            if (adInfo.isAutoSkip()) {
                                closeAd(false);
                            } else {
                                skipText.setText(context.getString(R.string.xad_close));
                                skipText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    @SensorsDataInstrumented
                                    public void onClick(View v) {
                                        closeAd(true);
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                });
                            }
                        }
                        break;
                    default:
                }
            }
        };

        public InterstitialAdDialog(Context context, AdInfo adInfo) {
            super(context, R.style.XADShowImageDialog);
            this.adInfo = adInfo;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A null or DEFAULT showType uses the default layout.
            if (showType == ShowType.CLOSE_BELOW_IMAGE) {
                setContentView(R.layout.xad_layout_interstitial_ad_view_2);
            } else {
                setContentView(R.layout.xad_layout_interstitial_ad_view);
            }
            setCanceledOnTouchOutside(false);
            String imageUrl = adInfo.getMaterial() != null ? adInfo.getMaterial().getImageUrl() : null;
            ImageView imgIv = findViewById(R.id.xad_id_interstitial_ad_iv);
            closeImageView = findViewById(R.id.xad_id_interstitial_ad_close_iv);
            skipText = findViewById(R.id.xad_id_skip_text);
            if (closeImageResId > 0) {
                closeImageView.setImageResource(closeImageResId);
            }
            imgIv.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Clicks count only after exposure. Example: a click accepted at t=10000
                    // followed by one at t=11000 differs by 1000, which is under 1500, so the
                    // second is dropped.
                    if (exposed) {
                        long now = System.currentTimeMillis();
                        if (Math.abs(now - lastClickTime) < 1500) {
                            XLog.debug(tag, "click too fast");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        lastClickTime = now;
                        clicked = true;
                        if (listener != null) {
                            listener.onADClicked();
                        }
                        handleClick(adInfo);
                        // dismiss() is called directly, not closeAd(), so a click sends no close
                        // event and no onADClosed, and opens no next ad.
                        dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // With a countdown the close button stays hidden, and the skip text appears only when
            // startCountDown runs after the image loads; without one the close button shows at
            // once.
            if (adInfo.getCountDown() > 0) {
                closeImageView.setVisibility(View.GONE);
            } else {
                skipText.setVisibility(View.GONE);
                closeImageView.setVisibility(View.VISIBLE);
                closeImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        closeAd(true);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            imgIv.setVisibility(View.VISIBLE);
            // The image load starts only once the dialog is created, so the cached result always
            // has a view to fill.
            loadImageAsync(adInfo, imgIv, imageUrl);
        }

        @Override
        public void dismiss() {
            // Pending countdown messages are dropped so that a dismissed dialog cannot later
            // auto-close and open the next ad.
            countDownHandler.removeMessages(MSG_COUNT_DOWN);
            super.dismiss();
        }

        /**
         * Called from onResourceLoaded; does nothing for an ad with no countdown.
         */
        private void startCountDown() {
            if (adInfo.getCountDown() > 0) {
                Message message = countDownHandler.obtainMessage(MSG_COUNT_DOWN);
                message.arg1 = adInfo.getCountDown();
                message.sendToTarget();
                skipText.setVisibility(View.VISIBLE);
            }
        }
    }
}
