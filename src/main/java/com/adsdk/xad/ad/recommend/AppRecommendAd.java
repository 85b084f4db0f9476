/*
 * Loads up to six app-download ads for one ad position and presents them in a RecommendDialog. The
 * dialog's events are forwarded to an AppRecommendAdListener. loadAd sends a single request. On
 * success it drops ads that carry no download info, builds the dialog without showing it and
 * reports onADReceive, so the caller then calls show(). An error or an empty result reports onNoAD
 * instead. The instance is one-shot: requestTime blocks a second load, and destroyed stops a late
 * response from building a dialog.
 */
package com.adsdk.xad.ad.recommend;

import android.content.Context;

import com.adsdk.xad.cache.XLog;
import com.adsdk.xad.ad.BaseAd;
import com.adsdk.xad.ad.listener.AdError;
import com.adsdk.xad.model.AdInfo;
import com.adsdk.xad.model.AdPosInfo;
import com.adsdk.xad.net.AdRequester;
import com.adsdk.xad.stat.StatManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Registers itself as the dialog's listener so that download taps and dialog closing reach the
 * caller's listener.
 */
public class AppRecommendAd extends BaseAd implements RecommendDialog.DialogListener {
    private RecommendDialog dialog;

    // listener
    private AppRecommendAdListener listener;
    /**
     * Set once by destroy(); checked before loading and again when the response arrives.
     */
    private boolean destroyed;
    /**
     * A nonzero requestTime marks that loadAd has already sent its request.
     */
    private long requestTime = 0, responseTime;

    public AppRecommendAd(Context context, String adPosId, AppRecommendAdListener listener) {
        super(context, adPosId);
        this.listener = listener;
    }

    /**
     * 关闭广告，广告消失
     */
    public void close() {
        // Dismissing goes through RecommendDialog.dismiss, which reports onDialogClosed and,
        // through it, onADClosed.
        if(dialog != null &&  dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 销毁对象
     */
    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        // Only a visible dialog is dismissed and cleared here; a dialog that was built but never
        // shown is left as it is.
        if(dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 设置广告数量并请求广告，最多请求6个
     * @param count 广告数量
     */
    public void loadAd(int count) {
        if (destroyed) {
            XLog.log(tag, "instance is destroy, please recreate the instance");
            return;
        }
        if(count <= 0){
            XLog.log(tag, "request ad count is 0");
            return;
        }
        if (requestTime > 0) {
            XLog.log(tag, "please recreate the instance");
            return;
        }
        requestTime = System.currentTimeMillis();
        // Caps the count at six: 10 becomes 6, while 4 stays 4.
        final int requestCount = count > 6 ? 6 : count;
        final AdPosInfo adPosInfo = new AdPosInfo(adPosId, 7);
        adPosInfo.setAdCount(requestCount);
        AdRequester.requestAds(context, adPosInfo, new AdRequester.AdRequestCallback() {
            @Override
            public void onAdLoaded(final ArrayList<AdInfo> list) {
                if (destroyed) {
                    return;
                }
                responseTime = System.currentTimeMillis();
                // The list is filtered in place, so the result is the same list object minus the
                // entries without download info.
                ArrayList<AdInfo> showResult = removeAdsWithoutDownload(list);
                showDialog(showResult);
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (listener != null) {
                    listener.onNoAD(new AdError(errorCode, msg));
                }
            }
        });
    }

    /**
     * 显示
     */
    public void show() {
        // Does nothing before a successful load has built the dialog, or while it is already
        // visible.
        if(dialog != null && !dialog.isShowing())
            dialog.show();
    }

    @Override
    public void onClickDownloads() {
        if (listener != null) {
            listener.onADClicked();
        }
    }

    @Override
    public void onDialogClosed() {
        StatManager.getInstance().sendEvent(context, null, adPosId, "adClose");
        if (listener != null) {
            listener.onADClosed();
        }
    }

    /**
     * Removes through the iterator so the loop does not throw ConcurrentModificationException;
     * null or empty input is returned unchanged.
     */
    private ArrayList<AdInfo> removeAdsWithoutDownload(ArrayList<AdInfo> ads) {
        if (ads == null || ads.size() == 0) {
            return ads;
        }
        for (Iterator<AdInfo> iterator = ads.iterator(); iterator.hasNext(); ) {
            AdInfo adInfo = iterator.next();
            if (adInfo.getDownloadInfo() == null) {
                iterator.remove();
            }
        }
        return ads;
    }

    private void showDialog(ArrayList<AdInfo> ads) {
        ArrayList<AdInfo> adInfos = ads;
        if (adInfos == null || adInfos.size() == 0) {
            XLog.log(tag, "ad list is empty");
            if (listener != null) {
                listener.onNoAD(new AdError(AdError.CODE_NO_AD_FILL));
            }
            return;
        }
        for (AdInfo adInfo:adInfos) {
            adInfo.setAdPosId(adPosId);
        }
        // The dialog is only built here; it appears when the caller invokes show().
        dialog = new RecommendDialog(context, adInfos, adPosId);
        dialog.setListener(this);
        if (listener != null) {
            listener.onADReceive();
        }
    }
}
