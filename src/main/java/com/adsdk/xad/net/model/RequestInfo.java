/*
 * Collects the base data sent with an ad request. generateValus stamps a random UUID and the
 * current time, copies the debug flag and user id from AppConfig, and keeps the given ad position.
 * It then creates app, device, network and location objects, and each one fills itself from the
 * Context.
 */
package com.adsdk.xad.net.model;

import android.content.Context;

import com.adsdk.xad.core.AppConfig;
import com.adsdk.xad.model.AdPosInfo;
import com.adsdk.xad.model.DeviceInfo;
import com.adsdk.xad.model.GpsInfo;
import com.adsdk.xad.model.MAppInfo;
import com.adsdk.xad.model.NetworkInfo;

import java.util.UUID;

//请求基本信息
public class RequestInfo {
    private String requestId;
    private long requestTime;
    private long sdkVersionCode;
    private String sdkName;
    private boolean isDebug;
    private String userId;
    //广告位信息
    private AdPosInfo adPosInfo;
    //app信息
    private MAppInfo appInfo;
    //设备信息
    private DeviceInfo device;
    //网络信息
    private NetworkInfo network;
    //定位信息
    private GpsInfo gps;

    /**
     * Every field stays null or zero until this runs, and each call replaces all of them, so a
     * reused instance gets a new request id and time.
     */
    public void generateValus(Context context, AdPosInfo adPosInfo) {
        this.requestId = UUID.randomUUID().toString();
        this.requestTime = System.currentTimeMillis();
        this.sdkVersionCode = 1001012L;
        this.sdkName = "xad.1.0.1.m";
        this.isDebug = AppConfig.isDebug;
        this.userId = AppConfig.userId;
        this.adPosInfo = adPosInfo;
        appInfo = new MAppInfo();
        appInfo.generateValues(context);
        device = new DeviceInfo();
        device.generateValues(context);
        network = new NetworkInfo();
        network.generateValues(context);
        gps = new GpsInfo();
        gps.generateValues(context);

    }


}
