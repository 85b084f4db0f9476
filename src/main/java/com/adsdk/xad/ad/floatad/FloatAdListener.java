/*
 * Events a float ad reports to the host, from receipt to close.
 */
package com.adsdk.xad.ad.floatad;

import com.adsdk.xad.ad.listener.AdError;

public interface FloatAdListener {
    void onNoAD(AdError error);

    void onADReceive();

    void onADClicked();

    void onADExposure();

    void onADClosed();
}
