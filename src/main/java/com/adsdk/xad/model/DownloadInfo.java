/*
 * Holds the name, description, icon URL, download URL and package name of the offered app; only
 * getters exist, so the fields are set by whatever deserializes the object.
 */
package com.adsdk.xad.model;

import java.io.Serializable;

/**
 * The app that an app-download ad offers.
 */
public class DownloadInfo implements Serializable {
    /**
     * Fixed serialization id; changing it makes instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String appName;
    private String desc;
    private String iconUrl;
    private String downloadUrl;
    private String packageName;

    public String getAppName() {
        return appName;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }
}
