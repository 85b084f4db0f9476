package com.adsdk.xad.net.interceptor;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Ad answers and stat events are never taken from or kept in a cache.
 */
public class CacheInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request().newBuilder()
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build());
        return response.newBuilder().header("Cache-Control", "no-store").build();
    }
}
