/*
 * Serializable description of a video ad's clip: id, URL, description, cover image, autoplay flag
 * and byte size.
 */
package com.adsdk.xad.model;

import java.io.Serializable;

/**
 * The video of a video ad.
 */
public class VideoInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String url;
    private String desc;
    private String imageUrl;
    private boolean autoPlay;
    // bytes; 0 or less means unknown
    private long size;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The only setter in the class, so the URL is the one field a caller can replace after the
     * object is built.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public long getSize() {
        return size;
    }
}
