/*
 * Events an interstitial ad reports to the host, from receipt or failure to close.
 */
package com.adsdk.xad.ad.interstitial;

import com.adsdk.xad.ad.listener.AdError;

public interface InterstitialAdListener {
    void onNoAD(AdError error);

    void onADReceive();

    void onADClicked();

    void onADExposure();

    void onADClosed();
}
