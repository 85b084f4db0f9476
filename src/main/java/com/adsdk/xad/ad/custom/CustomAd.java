/*
 * Requests ads for a host-rendered position and hands them over as CustomAdData. loadAd sends an
 * AdPosInfo through AdRequester, and its callback turns the answer into onADLoaded or onNoAD on
 * the listener.
 */
package com.adsdk.xad.ad.custom;

import android.content.Context;

import com.adsdk.xad.ad.BaseAd;
import com.adsdk.xad.ad.listener.AdError;
import com.adsdk.xad.model.AdInfo;
import com.adsdk.xad.model.AdPosInfo;
import com.adsdk.xad.model.CustomAdData;
import com.adsdk.xad.net.AdRequester;

import java.util.ArrayList;

/**
 * Custom ads: the SDK only fetches the ads of a position; the host renders them and reports
 * exposure, click and close through CustomAdData. Results arrive on the main thread.
 */
public class CustomAd extends BaseAd {
    /**
     * Type code of this format in AdPosInfo.
     */
    private static final int AD_TYPE_CUSTOM = 2;

    /**
     * May be null; results are then dropped.
     */
    private final CustomAdLoadListener listener;

    public CustomAd(Context context, String adPosId, CustomAdLoadListener listener) {
        super(context, adPosId);
        this.listener = listener;
    }

    public void loadAd(int count) {
        AdPosInfo adPosInfo = new AdPosInfo(adPosId, AD_TYPE_CUSTOM);
        // Each call makes one request asking for count ads.
        adPosInfo.setAdCount(count);
        AdRequester.requestAds(context, adPosInfo, new AdRequester.AdRequestCallback() {
            @Override
            public void onAdLoaded(ArrayList<AdInfo> adInfos) {
                if (listener == null) {
                    return;
                }
                // A null or empty answer is reported as no fill, not as an empty list.
                if (adInfos == null || adInfos.isEmpty()) {
                    listener.onNoAD(new AdError(AdError.CODE_NO_AD_FILL));
                    return;
                }
                ArrayList<CustomAdData> ads = new ArrayList<>();
                for (AdInfo adInfo : adInfos) {
                    // Stamps the requested position on each ad before wrapping it, so its events
                    // carry that position.
                    adInfo.setAdPosId(adPosId);
                    ads.add(new CustomAdData(adInfo, adPosId));
                }
                listener.onADLoaded(ads);
            }

            @Override
            public void onError(int code, String msg) {
                if (listener != null) {
                    // The server's code and message go into the AdError unchanged.
                    listener.onNoAD(new AdError(code, msg));
                }
            }
        });
    }
}
