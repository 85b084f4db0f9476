package com.soldeza.ag.videoplay.entity;

/**
 * One play address of an episode at one clarity. key: 1 = 270P, 2 = 480P, 3 = 720P, 4 = 1080P,
 * 5 = HDR; keys above 3 are for VIP users. path plays on the phone, screen_path is the address
 * sent to a cast device. check marks the clarity chosen in the clarity lists.
 */
public class PlayPathEntity {

    private int key;
    private String path;
    private String title;
    private String short_title;
    private String screen_path;
    private boolean check;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShort_title() {
        return short_title;
    }

    public void setShort_title(String short_title) {
        this.short_title = short_title;
    }

    public String getScreen_path() {
        return screen_path;
    }

    public void setScreen_path(String screen_path) {
        this.screen_path = screen_path;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
