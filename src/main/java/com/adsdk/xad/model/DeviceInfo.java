/*
 * Collects, in one generateValues call, the device facts sent with ad requests and stat events:
 * build brand, model, OS release and API level, the secure Android ID, screen size from
 * DeviceUtils and the default locale's language.
 */
package com.adsdk.xad.model;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.adsdk.xad.cache.DeviceUtils;

import java.util.Locale;

/**
 * The device, sent with every ad request and stat event (each field is a key).
 */
public class DeviceInfo {
    private String brand;
    private String model;
    private String osVersion;
    private int sdkInt;
    private String androidId;
    private int screenWidth;
    private int screenHeight;
    private String language;

    /**
     * Fields stay null or 0 until this runs, and each call overwrites all eight with current
     * values.
     */
    public void generateValues(Context context) {
        brand = Build.BRAND;
        model = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        sdkInt = Build.VERSION.SDK_INT;
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        screenWidth = DeviceUtils.getScreenWidth(context);
        screenHeight = DeviceUtils.getScreenHeight(context);
        language = Locale.getDefault().getLanguage();
    }
}
