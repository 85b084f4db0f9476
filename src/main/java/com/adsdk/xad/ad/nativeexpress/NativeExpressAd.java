/*
 * Requests ads for one ad position and, when they arrive, wraps each AdInfo in a
 * NativeExpressAdView and hands the list to the load listener; a request error or an empty list is
 * reported through onNoAD instead. Each instance loads at most once, because requestTime marks
 * that a request was sent. destroy() destroys the created views and makes later loads and late
 * successful results do nothing.
 */
package com.adsdk.xad.ad.nativeexpress;

import android.content.Context;

import com.adsdk.xad.ad.BaseAd;
import com.adsdk.xad.ad.listener.AdError;
import com.adsdk.xad.cache.XLog;
import com.adsdk.xad.model.AdInfo;
import com.adsdk.xad.model.AdPosInfo;
import com.adsdk.xad.net.AdRequester;

import java.util.ArrayList;

public class NativeExpressAd extends BaseAd {

    private ArrayList<NativeExpressAdView> adViews;
    /**
     * Zero until loadAd sends its request; any nonzero value makes further loadAd calls log and
     * return without requesting.
     */
    private long requestTime = 0;
    private NativeExpressLoadListener loadListener;
    private boolean allowVideoAutoPlay = true;
    private long loadTime;
    /**
     * Once true, loadAd returns early, a late successful result is dropped before any view is
     * built, and destroy becomes a no-op.
     */
    private boolean destroyed;

    public NativeExpressAd(Context context, String s, NativeExpressLoadListener listener) {
        super(context, s);
        loadListener = listener;
    }

    /**
     * Each view is destroyed before the list is dropped, so its item unregisters its scroll
     * listener and checker entry; the null guard covers destroy before any successful load.
     */
    public void destroy() {
        if (destroyed) {
            return;
        }

        destroyed = true;
        if (adViews != null) {
            for (NativeExpressAdView adView : adViews) {
                if (adView != null) {
                    adView.destroy();
                }
            }
            adViews.clear();
            adViews = null;
        }
    }

    /**
     * 加载广告
     */
    public void loadAd(int count) {

        if (destroyed) {
            XLog.log(tag, "instance is destroy, please recreate the instance");
            return;
        }

        if (count <= 0) {
            XLog.log(tag, "request ad count is 0");
            return;
        }

        // Checked after the count check, so a call with count 0 does not use up the instance's
        // single load.
        if (requestTime > 0) {
            XLog.log(tag, "please recreate the instance");
            return;
        }

        requestTime = System.currentTimeMillis();
        // For example, a request for 25 ads is sent as a request for 10.
        if (count > 10) count = 10;//限定最多10个

        AdPosInfo adPosInfo = new AdPosInfo(adPosId, 5);
        adPosInfo.setAdCount(count);

        AdRequester.requestAds(context, adPosInfo, new AdRequester.AdRequestCallback() {
            @Override
            public void onAdLoaded(ArrayList<AdInfo> adList) {
                if (destroyed) {
                    return;
                }
                loadTime = System.currentTimeMillis();
                createAdViews(adList);
            }

            @Override
            public void onError(int code, String message) {
                if (loadListener != null) {
                    loadListener.onNoAD(new AdError(code, message));
                }
            }
        });
    }

    /**
     * 设置是否允许视频自动播放，默认为true
     */
    public void setAllowVideoAutoPlay(boolean allowVideoAutoPlay) {
        this.allowVideoAutoPlay = allowVideoAutoPlay;
    }

    /**
     * Sets the position id on each AdInfo and copies the current auto-play flag into each view
     * before the listener sees the list; the views stay empty until their showAd is called.
     */
    private void createAdViews(ArrayList<AdInfo> adList) {
        if (adList == null || adList.size() == 0) {
            XLog.log(tag, "ad list is empty");
            if (loadListener != null) {
                loadListener.onNoAD(new AdError(AdError.CODE_NO_AD_FILL));
            }
            return;
        }

        adViews = new ArrayList<>();
        for (AdInfo adInfo : adList) {
            adInfo.setAdPosId(adPosId);
            NativeExpressAdView adView = new NativeExpressAdView(context, adPosId, adInfo);
            adView.setAllowVideoAutoPlay(allowVideoAutoPlay);
            adViews.add(adView);
        }

        if (loadListener != null) {
            loadListener.onADLoaded(adViews);
        }
    }
}
