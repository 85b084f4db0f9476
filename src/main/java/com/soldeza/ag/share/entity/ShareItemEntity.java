package com.soldeza.ag.share.entity;

/**
 * One share target on the share tab: the title shown, the name the click is dispatched on (a
 * ShareSDK platform name, or "扫码", "相册", "复制") and the icon resource.
 */
public class ShareItemEntity {

    private String title;
    private String name;
    private int res;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }
}
