/*
 * Builds a Retrofit ApiService for the ad server from a base URL and OkHttp interceptors given
 * through the chained builder methods. getService creates the service on its first call only, so
 * baseUrl and addInterceptor must come before it; later calls to them do not reach the built
 * service. Responses are parsed with one shared Gson and callbacks are posted to the main looper.
 */
package com.adsdk.xad.net.client;

import android.os.Handler;
import android.os.Looper;

import com.adsdk.xad.net.model.AdResult;
import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Retrofit client of the ad server. The service is built on first use; its callbacks run on the
 * main thread and JSON answers are read with Gson.
 */
public class ApiClient {

    public interface ApiService {
        @POST
        Call<AdResult> ads(@Url String path, @Body RequestBody body);

        @POST
        Call<AdResult> events(@Url String path, @Body RequestBody body);
    }

    private static final Gson GSON = new Gson();
    private final List<Interceptor> interceptors = new ArrayList<>();
    private String baseUrl;
    private ApiService service;

    public ApiClient baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public ApiClient addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    /**
     * Synchronized so two threads cannot build two services; baseUrl must be set by now, or
     * endsWith throws a NullPointerException.
     */
    public synchronized ApiService getService() {
        if (service == null) {
            OkHttpClient.Builder http = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS);
            for (Interceptor interceptor : interceptors) {
                http.addInterceptor(interceptor);
            }
            final Handler main = new Handler(Looper.getMainLooper());
            service = new Retrofit.Builder()
                    .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                    .client(http.build())
                    .callbackExecutor(main::post)
                    .addConverterFactory(new Converter.Factory() {
                        @Override
                        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
                            // Only a response converter is supplied, since the @Body parameters
                            // are already RequestBody, which Retrofit passes through. The body is
                            // closed even when parsing throws.
                            return body -> {
                                try {
                                    return GSON.fromJson(body.charStream(), type);
                                } finally {
                                    body.close();
                                }
                            };
                        }
                    })
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }
}
