/*
 * Events of an app recommendation ad; it has no exposure callback.
 */
package com.adsdk.xad.ad.recommend;

import com.adsdk.xad.ad.listener.AdError;

public interface AppRecommendAdListener {
    void onNoAD(AdError error);

    void onADReceive();

    void onADClicked();

    void onADClosed();
}
