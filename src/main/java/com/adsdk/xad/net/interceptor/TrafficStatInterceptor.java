package com.adsdk.xad.net.interceptor;

import android.net.TrafficStats;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Tags the SDK's sockets, so its traffic shows apart from the host app's in the traffic stats.
 */
public class TrafficStatInterceptor implements Interceptor {
    private static final int TRAFFIC_TAG = 0x1001012;

    @Override
    public Response intercept(Chain chain) throws IOException {
        int old = TrafficStats.getThreadStatsTag();
        TrafficStats.setThreadStatsTag(TRAFFIC_TAG);
        try {
            return chain.proceed(chain.request());
        } finally {
            TrafficStats.setThreadStatsTag(old);
        }
    }
}
