package com.adsdk.xad.ad.splash;

import com.adsdk.xad.ad.listener.AdError;

public interface SplashAdListener {
    void onNoAD(AdError error);

    /**
     * Seconds left of the skip countdown.
     */
    void onADTick(int seconds);

    void onADDismissed();

    void onADClicked();

    void onADExposure();
}
