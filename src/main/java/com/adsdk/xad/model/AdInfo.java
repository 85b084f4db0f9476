package com.adsdk.xad.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One ad as the ad server sends it. It travels as an Intent extra and as OkGo's Progress.extra1,
 * so it and everything it holds are Serializable.
 */
public class AdInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String adId;
    private String requestId;
    private String adPosId;
    private boolean autoSkip;
    private boolean needCache;
    // seconds of the skip/close countdown; 0 means none
    private int countDown;
    // 1 shows the close button at once, 2 never, 3 after closeBtnShowDelay seconds
    private int closeBtnShowType;
    private int closeBtnShowDelay;
    // ms each slide stays in a slideshow
    private long slideshowDuration;
    private Material material;
    private VideoInfo videoInfo;
    private DownloadInfo downloadInfo;
    private Operation operation;
    // settings of the ad position (the same for every ad of the position)
    private HashMap<String, String> adPosExtraParams;
    // settings of this ad
    private HashMap<String, String> contextExtraParams;

    public String getAdId() {
        return adId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getAdPosId() {
        return adPosId;
    }

    public void setAdPosId(String adPosId) {
        this.adPosId = adPosId;
    }

    public boolean isAutoSkip() {
        return autoSkip;
    }

    public boolean isNeedCache() {
        return needCache;
    }

    public int getCountDown() {
        return countDown;
    }

    public int getCloseBtnShowType() {
        return closeBtnShowType;
    }

    public int getCloseBtnShowDelay() {
        return closeBtnShowDelay;
    }

    public long getSlideshowDuration() {
        return slideshowDuration;
    }

    public Material getMaterial() {
        return material;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public Operation getOperation() {
        return operation;
    }

    public HashMap<String, String> getAdPosExtraParams() {
        return adPosExtraParams;
    }

    public HashMap<String, String> getContextExtraParams() {
        return contextExtraParams;
    }
}
