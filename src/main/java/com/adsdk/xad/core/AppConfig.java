package com.adsdk.xad.core;

import unnamed.ApiUrls;

/**
 * The SDK's settings, one place for all its parts.
 */
public class AppConfig {
    public static boolean isDebug = false;
    public static boolean isBeta = false;
    public static String userId = "";
    // paths on the ad server
    public static String adPath = "/xad/ads";
    public static String eventPath = "/xad/event";

    /**
     * The ad server is the app's own backend: the domain that passed the app's domain check.
     */
    public static String getBaseUrl() {
        return ApiUrls.BASE_URL;
    }
}
