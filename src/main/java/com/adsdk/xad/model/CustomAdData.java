package com.adsdk.xad.model;

import android.content.Context;

import com.adsdk.xad.stat.StatManager;

import java.util.HashMap;

/**
 * One ad of a custom (host-rendered) ad position. The host shows it itself and reports what the
 * user saw and did through adExposure, adClick and adClose.
 */
public class CustomAdData {
    private final AdInfo adInfo;
    private final String adPosId;

    public CustomAdData(AdInfo adInfo, String adPosId) {
        this.adInfo = adInfo;
        this.adPosId = adPosId;
    }

    public String getImageUrl() {
        return adInfo.getMaterial() != null ? adInfo.getMaterial().getImageUrl() : null;
    }

    public Operation getOperation() {
        return adInfo.getOperation();
    }

    public HashMap<String, String> getAdPosExtraParams() {
        return adInfo.getAdPosExtraParams();
    }

    public HashMap<String, String> getAdContextExtraParams() {
        return adInfo.getContextExtraParams();
    }

    public void adExposure(Context context) {
        StatManager.getInstance().sendEvent(context, adInfo, adPosId, "exposure");
    }

    public void adClick(Context context) {
        StatManager.getInstance().sendEvent(context, adInfo, adPosId, "click");
    }

    public void adClose(Context context) {
        StatManager.getInstance().sendEvent(context, adInfo, adPosId, "adClose");
    }
}
