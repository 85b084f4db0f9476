package com.adsdk.xad.model;

/**
 * The ad position of a request: its id, the format's type code (1 splash, 2 custom, 3 slideshow,
 * 4 image, 5 native, 6 interstitial, 7 recommend, 8 float), the size to fill and how many ads.
 */
public class AdPosInfo {
    private String posId;
    private int type;
    private int width;
    private int height;
    private int adCount = 1;

    public AdPosInfo(String posId, int type) {
        this.posId = posId;
        this.type = type;
    }

    public String getPosId() {
        return posId;
    }

    public int getType() {
        return type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }
}
