/*
 * Builds a map of common fields once and caches it; StatManager copies this map into each event.
 * The map holds fixed SDK values, config values, and every field declared on fresh app, device,
 * network and GPS info objects, read by reflection after each object fills its own values from the
 * context.
 */
package com.adsdk.xad.stat;

import android.content.Context;

import com.adsdk.xad.core.AppConfig;
import com.adsdk.xad.cache.XLog;
import com.adsdk.xad.model.DeviceInfo;
import com.adsdk.xad.model.GpsInfo;
import com.adsdk.xad.model.MAppInfo;
import com.adsdk.xad.model.NetworkInfo;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class CommonParams {

    /**
     * getParams returns this shared map itself, so callers must copy it before adding keys, as
     * StatManager does.
     */
    private static HashMap<String, Object> params;

    /**
     * 生成公共参数并缓存在静态变量中
     *
     * @param context
     */
    private static synchronized void fillParams(Context context) throws IllegalAccessException {
        // The map is rebuilt when it is null or empty; otherwise the cached values stay as they
        // are.
        if (params == null || params.size() == 0) {
            params = new HashMap<>();
            params.put("sdkVersionCode", 1001012);
            params.put("sdkName", "xad.1.0.1.m");
            params.put("isDebug", AppConfig.isDebug);
            params.put("userId", AppConfig.userId);

            // 应用信息
            MAppInfo appInfo = new MAppInfo();
            appInfo.generateValues(context);
            // putAll overwrites on key clashes, so fields are applied in the order app, device,
            // network, GPS. A later object's field, or a model field named like a fixed key such
            // as userId, replaces the earlier value.
            params.putAll(toMap(appInfo));

            // 设备信息
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.generateValues(context);
            params.putAll(toMap(deviceInfo));

            // 设备网络信息
            NetworkInfo networkInfo = new NetworkInfo();
            networkInfo.generateValues(context);
            params.putAll(toMap(networkInfo));

            // GPS信息
            GpsInfo gpsInfo = new GpsInfo();
            gpsInfo.generateValues(context);
            params.putAll(toMap(gpsInfo));
        }
    }

    public static synchronized HashMap<String, Object> getParams(Context context) {
        if (params == null) {
            try {
                fillParams(context);
            } catch (Exception e) {
                // Errors while filling are logged, not thrown to the caller.
                XLog.checkInitialized(e.toString());
            }
        }
        return params;
    }

    /**
     * Uses only fields declared on the object's own class, static ones included, and none from
     * superclasses. For example, a field private String model set to "X" becomes the entry model →
     * "X".
     */
    private static Map<String, Object> toMap(Object object) throws IllegalAccessException {
        Map<String, Object> map = new HashMap<String, Object>();
        Class cls = object.getClass();
        Field[] fields = cls.getDeclaredFields();
        for (int i = 0; i < fields.length; ++i) {
            fields[i].setAccessible(true);
            map.put(fields[i].getName(), fields[i].get(object));
        }
        return map;
    }

}
