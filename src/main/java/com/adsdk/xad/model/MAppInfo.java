package com.adsdk.xad.model;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The host app, sent with every ad request and stat event (each field is a key).
 */
public class MAppInfo {
    private String packageName;
    private String appName;
    private String versionName;
    private long versionCode;

    public void generateValues(Context context) {
        packageName = context.getPackageName();
        appName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
            versionCode = info.getLongVersionCode();
        } catch (Exception e) {
            versionName = "";
        }
    }
}
