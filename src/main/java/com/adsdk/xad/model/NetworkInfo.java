package com.adsdk.xad.model;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.adsdk.xad.cache.NetworkUtils;

/**
 * The network, sent with every ad request and stat event (each field is a key).
 */
public class NetworkInfo {
    // "wifi", "mobile" or "none"
    private String networkType;
    private String operator;

    public void generateValues(Context context) {
        if (!NetworkUtils.isConnected(context)) {
            networkType = "none";
        } else {
            networkType = NetworkUtils.isWifi(context) ? "wifi" : "mobile";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        operator = tm != null ? tm.getNetworkOperatorName() : "";
    }
}
