/*
 * Loads one floating ad from the ad request service, shows its image as a draggable overlay inside
 * a container the caller supplies, and reports each stage to a FloatAdListener. Each instance is
 * used once: call loadAd(), wait for onADReceive, then call show(container). show builds a
 * FloatTouchView around the inflated layout. ImageCacheTask then looks for a cached image on the
 * SDK executor and posts ImageCacheCallback back to the main-looper handler, which calls
 * showImageView. That one handler carries the request timeout (what == 1), the delayed
 * close-button reveal and the exposure check. A successful Glide load fires exposure once, after
 * which clicks count.
 */
package com.adsdk.xad.ad.floatad;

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
import com.adsdk.xad.cache.DisplayUtils;
import com.adsdk.xad.cache.GlideUtils;
import com.adsdk.xad.cache.AdPreloader;
import com.adsdk.xad.cache.XLog;
import com.adsdk.xad.model.AdInfo;
import com.adsdk.xad.model.AdPosInfo;
import com.adsdk.xad.model.Operation;
import com.adsdk.xad.net.AdRequester;
import com.adsdk.xad.stat.StatManager;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

/**
 * 悬浮广告
 */
public class FloatAd extends BaseAd {

    /**
     * Every callback site checks this for null, so passing a null listener only silences events.
     */
    private FloatAdListener listener;

    public FloatAd(Context context, String adPosId, FloatAdListener adListener) {
        super(context, adPosId);
        listener = adListener;
    }

    /**
     * Maps the public corner choices to FloatTouchView's GRAVITY_* ints, which
     * FloatTouchView.onLayout turns into the overlay's starting margins.
     */
    public enum FloatGravity {

        TOP_LEFT(FloatTouchView.GRAVITY_TOP_LEFT),
        TOP_RIGHT(FloatTouchView.GRAVITY_TOP_RIGHT),
        BOTTOM_LEFT(FloatTouchView.GRAVITY_BOTTOM_LEFT),
        BOTTOM_RIGHT(FloatTouchView.GRAVITY_BOTTOM_RIGHT);

        FloatGravity(int childGravity) {
            value = childGravity;
        }

        private int value;

        public int getValue() {
            return value;
        }
    }

    // 请求广告超时时间（ms）
    private long timeoutMillis = 5000L;
    /**
     * The cached-image lookup in ImageCacheTask runs on this executor so that file access stays
     * off the main thread.
     */
    private ExecutorService executor = SdkCore.getExecutor();
    private AdSize adSize;
    private int adWidth;
    private int adHeight;
    private ViewGroup container;
    private ImageView closeImageView;
    private int closeImageResId;
    private FloatGravity gravity;
    private FloatTouchView touchView;
    /**
     * Becomes non-zero on the first loadAd() and is never reset, so it is what makes an instance
     * single-use.
     */
    private long requestTime = 0L;
    private long loadFinishTime;
    /**
     * Holds the first ad of the response. It stays null until a fill arrives, and also when the
     * response is empty.
     */
    private AdInfo adInfo = null;
    private boolean paused;
    private boolean stopped;
    private long exposureTime;
    /**
     * Gates the click listener and ensures onADExposure fires only once per load.
     */
    private boolean exposed;
    private boolean clicked;
    private boolean destroyed = false;
    private long lastClickTime;

    /**
     * Bound to the main looper so that runnables posted from the executor thread, and delayed
     * runnables, touch views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 请求超时
            if (msg.what == 1) {
                // Setting destroyed here makes the later request callbacks return early, so a
                // listener that got the timeout does not also get onADReceive or a second onNoAD.
                if (listener != null) {
                    listener.onNoAD(new AdError(AdError.CODE_REQUEST_TIMEOUT));
                    destroyed = true;
                }
            }
        }
    };

    /**
     * When no size is set, the request carries 0×0 and the image view keeps the size from its
     * layout.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * 关闭按钮图标资源ID
     * @param imageResId
     */
    public void setCloseImageResId(int imageResId) {
        // Only a positive id is applied, so 0 keeps the icon that the layout defines.
        this.closeImageResId = imageResId;
    }

    /**
     * 设置浮层对齐方向(默认右下角)
     * @param floatGravity
     */
    public void setFloatGravity(FloatGravity floatGravity) {
        // If this is never set, showImageView passes 0, which reaches FloatTouchView's default
        // branch and places the overlay bottom-right.
        this.gravity = floatGravity;
    }

    /**
     * 手动加载广告
     */
    public void loadAd() {
        // A second call on the same instance only logs. A new FloatAd is needed for another
        // request.
        if (requestTime > 0) {
        	XLog.log(tag, "please recreate the instance");
            return;
        }
        requestTime = System.currentTimeMillis();
        // With the default 5000 ms, message 1 fires five seconds later unless a request callback
        // removes it first.
        if (timeoutMillis > 0) {
            handler.sendEmptyMessageDelayed(1, timeoutMillis);
        }

        // 初始化数据
        adInfo = null;
        // Resets per-load state before the request so that exposure and click gating start fresh.
        exposed = false;
        adWidth = adSize != null ? adSize.getWidth() : 0;
        adHeight = adSize != null ? adSize.getHeight() : 0;

        // 请求广告
        AdPosInfo adPosInfo = new AdPosInfo(adPosId, 8);
        // Size values come from adSize, or 0 when none was set.
        adPosInfo.setWidth(adWidth);
        adPosInfo.setHeight(adHeight);
        AdRequester.requestAds(context, adPosInfo, new AdRequester.AdRequestCallback() {
            @Override
            public void onAdLoaded(ArrayList<AdInfo> adInfos) {
                // The finish time is recorded before the destroyed check, so it is set even when a
                // late result is discarded.
                loadFinishTime = System.currentTimeMillis();
                if (destroyed) return;
                // Removing message 1 stops the timeout from reporting a failure after a real
                // result arrived.
                if (handler != null) handler.removeMessages(1);
                // Only the first ad is used. A null or empty list counts as no fill.
                adInfo = (adInfos == null || adInfos.isEmpty()) ? null : adInfos.get(0);
                if (adInfo != null) {
                    if (listener != null) {
                        listener.onADReceive();
                    }
                    // Preloading runs through the shared handler with a 30000 ms limit. This
                    // happens only when the ad asks for caching.
                    if (adInfo.isNeedCache()) {
                        AdPreloader.preload(handler, context, adInfo, 30000L);
                    }
                } else {
                    if (listener != null) {
                        listener.onNoAD(new AdError(AdError.CODE_NO_AD_FILL));
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Errors that arrive after the timeout already fired are dropped, mirroring
                // onAdLoaded.
                if (destroyed) return;
                if (handler != null) handler.removeMessages(1);
                if (listener != null) {
                    listener.onNoAD(new AdError(code, msg));
                }
            }
        });
    }

    /**
     * 显示广告
     */
    public void show(ViewGroup adContainer) {
        // A null container is reported to the listener with code 1000 rather than only logged.
        if (adContainer == null) {
            XLog.log(tag, "container is null");
            if (listener != null) {
                listener.onNoAD(new AdError(1000,
                        "container is null"));
            }
            return;
        }
        // Calling this before a fill arrives only logs. The listener hears nothing.
        if (adInfo == null) {
            XLog.checkInitialized("please call loadAd() first");
            return;
        }

        // touchView is set by the first successful show, so any later show on this instance is
        // rejected.
        if (touchView != null) {
            XLog.checkInitialized("please recreate the FloatAd instance");
            return;
        }
        // The stored container is read later by showImageView, the exposure check and dismiss.
        // dismiss clears it.
        container = adContainer;
        createFloatView(adInfo);
    }

    /**
     * 手动关闭
     */
    public void close() {
        // Goes through the same path as the close button, which sends the adClose stat and
        // onADClosed.
        dismiss(false);
    }

    private void createFloatView(final AdInfo adInfo) {
        if (adInfo == null) {
            if (listener != null) {
                listener.onNoAD(new AdError(AdError.CODE_NO_AD_FILL));
            }
            return;
        }

        if (container == null) {
            XLog.log(tag, "createFloatView. mContainer is null");
            return;
        }

        // A missing image URL logs and returns before any view is built, with no listener
        // callback.
        String imgUrl = null;
        if (adInfo.getMaterial() != null) {
            imgUrl = adInfo.getMaterial().getImageUrl();
        }
        if (TextUtils.isEmpty(imgUrl)) {
            XLog.log(tag, "createFloatView. image url is null");
            return;
        }

        // Stamps the position id on the ad so that click handling through Operation sees it.
        adInfo.setAdPosId(adPosId);

        // touchView is assigned before the image loads, which is what blocks a second show().
        touchView = new FloatTouchView(context);

        View view = LayoutInflater.from(context).inflate(R.layout.xad_layout_float_ad_view, null);
        ImageView ivAdContent = view.findViewById(R.id.id_float_ad_iv);
        // LayoutParams width and height are pixel values, so adSize dimensions are applied as
        // pixels here.
        if (adSize != null) {
            ViewGroup.LayoutParams ivParams = ivAdContent.getLayoutParams();
            ivParams.width = adSize.getWidth();
            ivParams.height = adSize.getHeight();
        }
        closeImageView = view.findViewById(R.id.id_float_ad_close_iv);
        // The close button stays hidden until exposure decides how to reveal it from the ad's
        // close-button type.
        closeImageView.setVisibility(View.GONE);
        if (closeImageResId > 0) {
            closeImageView.setImageResource(closeImageResId);
        }

        touchView.addFloatView(view);
        // Taps are ignored until exposure. After that, a tap within 1500 ms of the last counted
        // one is dropped. For example, counted clicks at 10000 and 11000 make the second one
        // ignored. Because lastClickTime is not updated on an ignored tap, a tap at 11600 (diff
        // 1600) counts.
        touchView.setOnViewClickListener(new FloatTouchView.OnViewClickListener() {
            @Override
            public void onClick() {
                if (exposed) {
                    long currentTime = System.currentTimeMillis();
                    // Math.abs keeps the throttle working even if the wall clock steps backwards.
                    long diffClickTime = Math.abs(currentTime - lastClickTime);
                    if (diffClickTime < 1500) {
                        XLog.debug(tag, "click too fast");
                        return;
                    }
                    lastClickTime = currentTime;
                    clicked = true;
                    if (listener != null) {
                        listener.onADClicked();
                    }
                    handleClick(adInfo);
                }
            }
        });
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(true);
            }
        });

        ivAdContent.setVisibility(View.VISIBLE);
        // Image loading is deferred to the executor. The overlay only enters the container once
        // the cache lookup posts back.
        loadImageAsync(adInfo, ivAdContent, imgUrl);
    }

    private void loadImageAsync(AdInfo adInfo, ImageView imageView, String imageUrl) {
        // ImageCacheTask checks the Glide disk cache off the main thread, then posts
        // ImageCacheCallback to the handler.
        executor.execute(new ImageCacheTask(this, imageUrl, adInfo, imageView));
    }

    // 供 ImageCacheTask / ImageCacheCallback 访问的方法
    public static Context getContext(FloatAd floatAd) {
        return floatAd.context;
    }

    public static String getCacheTag(FloatAd floatAd) {
        return floatAd.tag;
    }

    public static String getExistsTag(FloatAd floatAd) {
        return floatAd.tag;
    }

    public static String getNotExistsTag(FloatAd floatAd) {
        return floatAd.tag;
    }

    public static boolean setPaused(FloatAd floatAd, boolean paused) {
        // Stores whether ImageCacheTask found a cached file, and returns that same value.
        floatAd.paused = paused;
        return paused;
    }

    public static Handler getHandler(FloatAd floatAd) {
        return floatAd.handler;
    }

    public static void showImage(FloatAd floatAd, AdInfo adInfo, ImageView imgView, File file, String imageUrl) {
        // Entry point used by ImageCacheCallback, already on the main thread, to reach the private
        // showImageView.
        floatAd.showImageView(adInfo, imgView, file, imageUrl);
    }

    private void showImageView(final AdInfo adInfo, final ImageView imgView, File file, String imageUrl) {
        // A null container means dismiss ran before the cache lookup returned, so nothing is
        // added.
        if (container == null) return;
        // Clears the container, then adds touchView to fill it, so the overlay can be dragged
        // across the container's whole area.
        container.removeAllViews();
        // touchView already holds the inflated view, so setChildGravity stores the corner, and the
        // layout pass after addView applies it once.
        touchView.setChildGravity(gravity == null ? 0 : gravity.getValue());
        container.addView(touchView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        GlideUtils.ImageLoadCallback imageLoadCallback = new GlideUtils.ImageLoadCallback() {
            @Override
            public boolean onLoadError(String path) {
                XLog.debug(tag, "load image failed when show image view.");
                handler.removeMessages(1);
                if (destroyed) return false;
                if (listener != null) {
                    listener.onNoAD(new AdError(AdError.CODE_LOAD_IMAGE_FAILED));
                }
                return false;
            }

            @Override
            public boolean onResourceLoaded(boolean success) {
                handler.removeMessages(1);
                if (destroyed) return false;
                exposureTime = System.currentTimeMillis();
                XLog.debug(tag, "load image success when show image view.");
                // Exposure, close-button setup and the exposure check run on the first successful
                // load only, and only while a listener is set.
                if (!exposed && listener != null) {
                    exposed = true;
                    listener.onADExposure();

                    // Type 2 keeps the button hidden. Type 3 reveals it after
                    // getCloseBtnShowDelay() seconds, so 3 becomes 3000 ms. Any other type shows
                    // it at once.
                    if (adInfo.getCloseBtnShowType() == 2) {
                        closeImageView.setVisibility(View.GONE);
                    } else if (adInfo.getCloseBtnShowType() == 3) {
                        closeImageView.setVisibility(View.GONE);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                closeImageView.setVisibility(View.VISIBLE);
                            }
                        }, adInfo.getCloseBtnShowDelay() * 1000);
                    } else {
                        closeImageView.setVisibility(View.VISIBLE);
                    }
                    // Schedules one visibility check 500 ms after the image appears.
                    checkExposure(adInfo, 500);
                }
                return false;
            }
        };

        // A cached file that still exists loads from disk. Otherwise Glide fetches the URL.
        if (file != null && file.exists()) {
            GlideUtils.loadImageFile(context, file, imgView, imageLoadCallback);
        } else {
            GlideUtils.loadImageWithCallback(context, imageUrl, imgView, imageLoadCallback);
        }
    }

    /**
     * Runs one delayed check after rate ms. If any condition fails it logs and returns with no
     * retry, so the exposure stat is sent only when every check passes at that moment.
     */
    private void checkExposure(final AdInfo adInfo, long rate) {
        try {
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The container must be non-null and VISIBLE, which also covers the case
                        // where dismiss already cleared it.
                        if (container == null || container.getVisibility() != View.VISIBLE) {
                            XLog.debug(tag, "container not visibility");
                            return;
                        }
                        // An alpha below 0.8 counts as not visible.
                        if (container.getAlpha() < 0.8f) {
                            XLog.debug(tag, "container not visibility");
                            return;
                        }
                        if (!container.isShown()) {
                            XLog.debug(tag, "container not visibility");
                            return;
                        }

                        boolean isMaskShown = isMaskShown();
                        if (isMaskShown) {
                            XLog.debug(tag, "container width or height invalid");
                            return;
                        }

                        // No exposure is counted while the screen is off or locked.
                        if (!DisplayUtils.isScreenOn(context)
                                || DisplayUtils.isScreenLocked(context)) {
                            XLog.debug(tag, "is screen off or screen lock");
                            return;
                        }

                        // If isViewCovered reports coverage at the 0.2f threshold, the stat is
                        // skipped.
                        boolean isViewCovered = isViewCovered(container, 0.2f);
                        if (isViewCovered) {
                            XLog.debug(tag, "isViewCovered");
                            return;
                        }

                        stopped = true;
                        // Sends the exposure event for the loaded ad held in the field.
                        StatManager.getInstance().sendEvent(context, FloatAd.this.adInfo,
                                adPosId, "exposure");
                    }
                }, rate);
            }
        } catch (Exception e) {
            XLog.debug(tag, "checkIfNeedShowAd Exception : " + e);
        }
    }

    /**
     * Always returns false, so this step never blocks exposure.
     */
    private boolean isMaskShown() {
        return false;
    }

    private void dismiss(boolean byUser) {
        // The adClose stat is sent on every call. onADClosed fires only while a container is still
        // attached.
        StatManager.getInstance().sendEvent(context, adInfo, adPosId, "adClose");

        if (container != null) {
            container.removeAllViews();
            // Nulling the container makes later dismiss calls skip the listener. It also makes a
            // pending showImageView or exposure check bail out.
            container = null;
            if (listener != null) {
                listener.onADClosed();
            }
        }
    }

    private void handleClick(AdInfo adInfo) {
        if (adInfo == null) {
            XLog.checkInitialized("click adInfo is null");
            return;
        }

        // The click stat goes out before the ad's Operation handles the click. With no Operation,
        // only the stat is sent.
        StatManager.getInstance().sendEvent(context, this.adInfo, adPosId, "click");

        Operation operation = adInfo.getOperation();
        if (operation != null) operation.handleClick(context, adInfo);
    }
}
