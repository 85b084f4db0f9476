/*
 * Requests between three and ten image ads sized to a host container and shows them as an
 * auto-scrolling slideshow inside it. fetchAndShowIn starts a ten-second timeout on a main-thread
 * Handler, then sends the request. Whichever arrives first, the response, an error or the timeout
 * message, decides what the listener hears. The timedOut and destroyed flags make later callbacks
 * return early. A non-empty list replaces the container's children with a ConvenientSlideView.
 * Page changes send one exposure event per ad id and position, and item clicks send a click event
 * and run the ad's operation.
 */
package com.adsdk.xad.ad.slideshowad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.adsdk.xad.R;
import com.adsdk.xad.core.SdkCore;
import com.adsdk.xad.cache.XLog;
import com.adsdk.xad.ad.BaseAd;
import com.adsdk.xad.ad.listener.AdError;
import com.adsdk.xad.ad.slideshowad.viewpager.AutoScrollPagerAdapter;
import com.adsdk.xad.ad.slideshowad.viewpager.ConvenientSlideView;
import com.adsdk.xad.model.AdInfo;
import com.adsdk.xad.model.AdPosInfo;
import com.adsdk.xad.model.Operation;
import com.adsdk.xad.net.AdRequester;
import com.adsdk.xad.stat.StatManager;

import java.util.ArrayList;
import java.util.HashSet;

public final class SlideShowAd extends BaseAd implements AutoScrollPagerAdapter.OnPagerItemClickedListener, ConvenientSlideView.OnPageChangedListener {

    // 轮显图片宽高，仅用于请求广告
    private int width;
    private int height;

    public static final int MIN_REQUEST_COUNT = 3;
    public static final int MAX_REQUEST_COUNT = 10;

    private SlideShowAdListener listener;

    private ViewGroup container;
    public ConvenientSlideView slideView;
    private long requestTime = 0, responseTime;
    private long timeoutMillis = 10 * 1000;  // 超时时间
    /**
     * Zero, the default, means the first ad's own slideshow duration is used.
     */
    private long scrollPeriod;  // 图片切换时间
    private ArrayList<AdInfo> ads = null;
    /**
     * Message what 1 is the timeout; it is removed when a response or error is handled, and on
     * destroy.
     */
    private Handler timeoutHandler;
    private boolean timedOut = false;
    private boolean destroyed;

    public SlideShowAd(Context context, String adPosId, SlideShowAdListener listener) {
        super(context, adPosId);
        SdkCore.getInstance();
        this.listener = listener;
        timeoutHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Reports a timeout and sets timedOut so that a late response is dropped; both
                // happen only when a listener is set.
                if (msg.what == 1) {
                    if (listener != null) {
                        listener.onNoAD(new AdError(AdError.CODE_REQUEST_TIMEOUT));
                        timedOut = true;
                    }
                }
            }
        };
    }

    /**
     * 销毁对象
     */
    public void destroy() {
        // Cancels the pending timeout and stops the slide view's scrolling; callbacks still in
        // flight see destroyed and return.
        destroyed = true;
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(1);
        }
        if (slideView != null) {
            slideView.stopAutoScrool();
            slideView.exit();
        }
    }

    /**
     * 将广告放入container中，并展示
     *
     * @param container 放置广告的容器
     * @param count     要显示广告的个数
     */
    public void fetchAndShowIn(ViewGroup container, int count) {
        if (container == null) {
            XLog.log(tag, "container is null");
            if (listener != null) {
                listener.onNoAD(new AdError(1000, "container is null"));
            }
            return;
        }
        // One request per instance: a call made after requestTime is set only logs.
        if (requestTime > 0) {
            XLog.log(tag, "please recreate the instance");
            return;
        }
        requestTime = System.currentTimeMillis();
        this.container = container;
        // A timeout of 0 or less schedules no timeout message at all.
        if (timeoutMillis > 0) {
            timeoutHandler.sendEmptyMessageDelayed(1, timeoutMillis);
        }
        ads = null;
        // Before the container has been laid out, getWidth and getHeight return 0, and that 0 is
        // the size requested.
        width = this.container.getWidth();
        height = this.container.getHeight();

        final AdPosInfo adPosInfo = new AdPosInfo(adPosId, 3);
        adPosInfo.setWidth(width);
        adPosInfo.setHeight(height);
        // Clamps to the MIN..MAX range: 1 becomes 3, 15 becomes 10, 5 stays 5.
        if (count > MAX_REQUEST_COUNT) {
            count = MAX_REQUEST_COUNT;
        } else if (count < MIN_REQUEST_COUNT) {
            count = MIN_REQUEST_COUNT;
        }
        adPosInfo.setAdCount(count);
        AdRequester.requestAds(context, adPosInfo, new AdRequester.AdRequestCallback() {
            @Override
            public void onAdLoaded(final ArrayList<AdInfo> list) {
                // Recorded before the checks, so it is set even when the response is then ignored.
                responseTime = System.currentTimeMillis();
                // After a timeout or destroy a late list is ignored.
                if (timedOut || destroyed) {
                    return;
                }

                // Cancels the pending timeout so it cannot report onNoAD after a real result.
                if (timeoutHandler != null) {
                    timeoutHandler.removeMessages(1);
                }
                ads = list;
                if (ads != null && ads.size() > 0) {
                    // Each ad is stamped with this position id before display.
                    for (AdInfo adInfo : ads) {
                        adInfo.setAdPosId(adPosId);
                    }
                    showSlides(ads);
                } else {
                    if (listener != null) {
                        listener.onNoAD(new AdError(AdError.CODE_NO_AD_FILL));
                    }
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (timedOut || destroyed) {
                    return;
                }
                if (timeoutHandler != null) {
                    timeoutHandler.removeMessages(1);
                }
                if (listener != null) {
                    listener.onNoAD(new AdError(errorCode, msg));
                }
            }
        });
    }

    @Override
    public void onItemClicked(AdInfo info) { // 点击了某个广告
        // Null clicks are logged and ignored, and no event is sent.
        if (info == null) {
            XLog.checkInitialized("click adInfo is null");
            return;
        }

        // The click event is sent before the ad's operation runs; ads with no operation are only
        // counted.
        StatManager.getInstance().sendEvent(context, info, adPosId, "click");
        // do operation
        Operation operation = info.getOperation();
        if (operation != null) {
            operation.handleClick(context, info);
        }
    }

    // 已上报过曝光事件的广告（广告id + 位置）
    private HashSet<String> exposedAdIds = new HashSet<>();

    @Override
    public void onPageChanged(int position) {
        try {
            AdInfo info = ads.get(position);
            // The key joins the ad id and page position as a string, for example id "x" at
            // position 2 gives "x2", so returning to a page sends no second exposure.
            if (!exposedAdIds.contains(info.getAdId() + position)) {
                exposedAdIds.add(info.getAdId() + position);
                StatManager.getInstance().sendEvent(context, info, adPosId, "exposure");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSlides(ArrayList<AdInfo> ads) {
        slideView = new ConvenientSlideView(context);
        AutoScrollPagerAdapter adapter = new AutoScrollPagerAdapter(context);
        adapter.addList(ads);
        adapter.setOnPagerItemClickedListener(this);
        slideView.setListener(this);
        // Any previous content of the container is removed before the slideshow is added.
        container.removeAllViews();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(slideView, layoutParams);

        slideView.setAdapter(adapter);
        slideView.setPageIndicator(new int[]{R.drawable.xad_index_default, R.drawable.xad_index_current});
        // onAdLoaded calls this only with a non-empty list, so index 0 exists when the first ad's
        // duration is the fallback.
        slideView.setScrollPeriod(scrollPeriod > 0 ? scrollPeriod : ads.get(0).getSlideshowDuration());
        adapter.notifyDataSetChanged();
        // Scrolling starts only after the adapter, indicator and period are set.
        slideView.startAutoScroll();
    }


    /**
     * 设置图片切换时间
     *
     * @param scrollPeriod 切换时间，不大于0时使用广告自带的时长
     */
    public void setScrollPeriod(long scrollPeriod) {
        this.scrollPeriod = scrollPeriod;
    }
}
