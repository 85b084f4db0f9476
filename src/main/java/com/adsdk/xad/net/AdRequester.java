/*
 * Sends one JSON POST per ad position to the configured ad server and answers through
 * AdRequestCallback. requestAds checks the base URL, builds a RequestInfo from the context and
 * position, serializes it with Gson and enqueues it on a shared ApiClient. Each path ends in
 * exactly one callback: no server, HTTP failure, a server code other than CODE_OK, transport
 * failure, or the ad list.
 */
package com.adsdk.xad.net;

import android.content.Context;
import android.text.TextUtils;

import com.adsdk.xad.ad.listener.AdError;
import com.adsdk.xad.core.AppConfig;
import com.adsdk.xad.model.AdInfo;
import com.adsdk.xad.model.AdPosInfo;
import com.adsdk.xad.net.client.ApiClient;
import com.adsdk.xad.net.debug.DebugInterceptor;
import com.adsdk.xad.net.interceptor.HeaderInterceptor;
import com.adsdk.xad.net.interceptor.TrafficStatInterceptor;
import com.adsdk.xad.net.model.AdResult;
import com.adsdk.xad.net.model.RequestInfo;
import com.google.gson.Gson;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the ad server for the ads of one position. The callback runs on the main thread.
 */
public class AdRequester {

    public interface AdRequestCallback {
        /**
         * The server's ads, possibly none.
         */
        void onAdLoaded(ArrayList<AdInfo> adInfos);

        void onError(int code, String msg);
    }

    private static ApiClient client;
    private static String clientBaseUrl;

    /**
     * Synchronized so concurrent requests share one client; a new base URL replaces the client and
     * its built service, so going from URL A to B and back to A builds three clients.
     */
    private static synchronized ApiClient getClient(String baseUrl) {
        if (client == null || !baseUrl.equals(clientBaseUrl)) {
            // OkHttp runs these in the order added, so the traffic tag wraps the header step, and
            // the debug log runs innermost, after the headers are set.
            client = new ApiClient()
                    .baseUrl(baseUrl)
                    .addInterceptor(new TrafficStatInterceptor())
                    .addInterceptor(new HeaderInterceptor())
                    .addInterceptor(DebugInterceptor.getInstance());
            clientBaseUrl = baseUrl;
        }
        return client;
    }

    public static void requestAds(Context context, AdPosInfo adPosInfo, final AdRequestCallback callback) {
        String baseUrl = AppConfig.getBaseUrl();
        // Without a server the callback fires at once on the caller's thread, not through the
        // main-thread executor.
        if (TextUtils.isEmpty(baseUrl)) {
            callback.onError(AdError.CODE_REQUEST_FAILED, "no ad server");
            return;
        }
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.generateValus(context, adPosInfo);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(requestInfo));
        getClient(baseUrl).getService().ads(AppConfig.adPath, body).enqueue(new Callback<AdResult>() {
            @Override
            public void onResponse(Call<AdResult> call, Response<AdResult> response) {
                AdResult result = response.body();
                // A non-2xx status and an empty body both count as failure, reported with the
                // status, e.g. "http 502".
                if (!response.isSuccessful() || result == null) {
                    callback.onError(AdError.CODE_REQUEST_FAILED, "http " + response.code());
                } else if (result.getCode() != AdResult.CODE_OK) {
                    callback.onError(result.getCode(), result.getMsg());
                } else {
                    // A null data list is replaced by an empty one, so onAdLoaded never receives
                    // null.
                    callback.onAdLoaded(result.getData() != null ? result.getData() : new ArrayList<AdInfo>());
                }
            }

            @Override
            public void onFailure(Call<AdResult> call, Throwable t) {
                callback.onError(AdError.CODE_REQUEST_FAILED, String.valueOf(t));
            }
        });
    }
}
