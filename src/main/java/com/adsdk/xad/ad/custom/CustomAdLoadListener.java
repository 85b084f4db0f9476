/*
 * Receives the outcome of CustomAd.loadAd: the wrapped ads, or an AdError.
 */
package com.adsdk.xad.ad.custom;

import com.adsdk.xad.ad.listener.AdError;
import com.adsdk.xad.model.CustomAdData;

import java.util.List;

public interface CustomAdLoadListener {
    void onADLoaded(List<CustomAdData> ads);

    void onNoAD(AdError error);
}
