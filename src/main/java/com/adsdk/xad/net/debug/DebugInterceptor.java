/*
 * Logs each request's method, URL and resulting status code under the tag XAD while
 * AppConfig.isDebug is set; one shared instance serves every client.
 */
package com.adsdk.xad.net.debug;

import android.util.Log;

import com.adsdk.xad.core.AppConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * In debug mode (AppConfig.isDebug) logs each request to the ad server and its status.
 */
public class DebugInterceptor implements Interceptor {
    private static final DebugInterceptor INSTANCE = new DebugInterceptor();

    public static DebugInterceptor getInstance() {
        return INSTANCE;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The log line is written after proceeding, so a request that throws is never logged.
        Response response = chain.proceed(request);
        if (AppConfig.isDebug) {
            Log.d("XAD", request.method() + " " + request.url() + " -> " + response.code());
        }
        return response;
    }
}
