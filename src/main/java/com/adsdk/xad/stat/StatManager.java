/*
 * Sends analytics events to the ad server. A lazily created singleton holds an ApiClient
 * configured with the base url and four interceptors. sendEvent copies the common parameters and
 * adds the event name, the ad position id and, when an AdInfo is given, its ad and request ids. It
 * then posts them as a JSON body to the event path asynchronously and only logs the outcome.
 */
package com.adsdk.xad.stat;

import android.content.Context;

import com.adsdk.xad.core.AppConfig;
import com.adsdk.xad.cache.XLog;
import com.adsdk.xad.model.AdInfo;
import com.adsdk.xad.net.client.ApiClient;
import com.adsdk.xad.net.debug.DebugInterceptor;
import com.adsdk.xad.net.interceptor.CacheInterceptor;
import com.adsdk.xad.net.interceptor.HeaderInterceptor;
import com.adsdk.xad.net.interceptor.TrafficStatInterceptor;
import com.adsdk.xad.net.model.AdResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StatManager {

    private final static String TAG = "b";
    /**
     * Declared volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile StatManager instance = null;
    private ApiClient service;

    private StatManager() {
        service = (ApiClient) new ApiClient()
                .baseUrl(AppConfig.getBaseUrl())
                .addInterceptor(new CacheInterceptor())
                .addInterceptor(new TrafficStatInterceptor())
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(DebugInterceptor.getInstance());
    }

    public static StatManager getInstance() {
        if (instance == null) {
            synchronized (StatManager.class) {
                if (instance == null) {
                    instance = new StatManager();
                }
            }
        }
        return instance;
    }

    public void sendEvent(Context context, AdInfo adInfo, String adPositionId, String eventName) {

        // Copying keeps per-event keys out of the shared map that CommonParams caches.
        Map map = new HashMap(CommonParams.getParams(context));
        // These keys are put after the common values, so they win over any common field with the
        // same name.
        map.put("eventName", eventName); // event name
        map.put("adPosId", adPositionId);
        if (adInfo != null) {
            map.put("adId", adInfo.getAdId());
            map.put("requestId", adInfo.getRequestId());
        }

        JSONObject obj = new JSONObject(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString());
        XLog.trace(TAG, "send log :" + eventName);
        // The call runs asynchronously and is not retried; a failed event is only traced, so it is
        // lost.
        service.getService().events(AppConfig.eventPath, body).enqueue(new Callback<AdResult>() {
            @Override
            public void onResponse(Call<AdResult> call, Response<AdResult> response) {
                XLog.trace("StatManager", "onResponse " + call + " " + response);
            }

            @Override
            public void onFailure(Call<AdResult> call, Throwable t) {
                XLog.trace("StatManager", "onFailure " + call + " " + t);
            }
        });
    }
}
