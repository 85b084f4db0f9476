package com.adsdk.xad.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's shared state: the executor that its cache lookups, downloads and image loads run on.
 */
public class SdkCore {
    private static final SdkCore INSTANCE = new SdkCore();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    private SdkCore() {
    }

    public static SdkCore getInstance() {
        return INSTANCE;
    }

    public static ExecutorService getExecutor() {
        return INSTANCE.executor;
    }
}
