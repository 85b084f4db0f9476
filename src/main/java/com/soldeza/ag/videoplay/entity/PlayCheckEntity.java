package com.soldeza.ag.videoplay.entity;

/**
 * EventBus event posted by the episode sheet when an episode is chosen to play: its list position
 * (checkNum) and ids.
 */
public class PlayCheckEntity {

    private int checkNum;
    private String lid;
    private String vid;
    private String type_cat;

    public int getCheckNum() {
        return checkNum;
    }

    public void setCheckNum(int checkNum) {
        this.checkNum = checkNum;
    }

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getType_cat() {
        return type_cat;
    }

    public void setType_cat(String type_cat) {
        this.type_cat = type_cat;
    }
}
