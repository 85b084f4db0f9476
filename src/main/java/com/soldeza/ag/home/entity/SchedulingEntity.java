/*
 * Plain holder for one schedule entry: string fields plus the ints type_cat and flag, each with a
 * getter and setter and no checks. Only getCurrentSet changes what it returns.
 */
package com.soldeza.ag.home.entity;

/**
 * One video of the new-show schedule. flag tells the badge of a series: 1 new show, 2 new season,
 * 3 season finale. currentSet is the update text of the day and never null.
 */
public class SchedulingEntity {

    private String lid;
    private String vid;
    private String title;
    private String imgUrl;
    private String score;
    private String keyword;
    /**
     * Starts as "", and getCurrentSet maps any null set later back to "". This keeps the non-null
     * rule even after setCurrentSet(null).
     */
    private String currentSet = "";
    private int type_cat;
    /**
     * Stored without range checks. An entry whose data never sets it keeps 0, which is none of the
     * listed badges.
     */
    private int flag;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getCurrentSet() {
        return currentSet == null ? "" : currentSet;
    }

    public void setCurrentSet(String currentSet) {
        this.currentSet = currentSet;
    }

    public int getType_cat() {
        return type_cat;
    }

    public void setType_cat(int type_cat) {
        this.type_cat = type_cat;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
