package com.adsdk.xad.net.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Names the SDK and its version on every request to the ad server.
 */
public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .header("X-Sdk-Name", "xad.1.0.1.m")
                .header("X-Sdk-Version", "1001012")
                .header("Accept", "application/json")
                .build());
    }
}
