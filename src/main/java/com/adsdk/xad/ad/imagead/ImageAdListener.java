/*
 * Events an image ad reports to the host, from receipt to close.
 */
package com.adsdk.xad.ad.imagead;

import com.adsdk.xad.ad.listener.AdError;

public interface ImageAdListener {
    void onNoAD(AdError error);

    void onADReceive();

    void onADClicked();

    void onADExposure();

    void onADClosed();
}
