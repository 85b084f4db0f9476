package com.adsdk.xad.model;

import android.content.Context;

import com.adsdk.xad.cache.IntentLauncher;
import com.adsdk.xad.download.AdDownloadManager;
import com.adsdk.xad.web.WebActivity;

import java.io.Serializable;

/**
 * What a click on an ad does: type 1 opens value in the SDK's browser, 2 in the system browser,
 * 3 downloads the ad's app, 4 opens value as a deep link, 5 is left to the host app (custom ads
 * read their context params).
 */
public class Operation implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int TYPE_INNER_H5 = 1;
    public static final int TYPE_OUTER_H5 = 2;
    public static final int TYPE_DOWNLOAD = 3;
    public static final int TYPE_DEEPLINK = 4;
    public static final int TYPE_CUSTOM = 5;

    private int type;
    private String value;

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void handleClick(Context context, AdInfo adInfo) {
        switch (type) {
            case TYPE_INNER_H5:
                WebActivity.start(context, value, adInfo);
                break;
            case TYPE_OUTER_H5:
                IntentLauncher.openUrl(context, value);
                break;
            case TYPE_DOWNLOAD:
                AdDownloadManager.getInstance().download(context, adInfo);
                break;
            case TYPE_DEEPLINK:
                IntentLauncher.openUri(context, value);
                break;
            default:
                break;
        }
    }
}
