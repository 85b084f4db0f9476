/*
 * Carries one season's details from the play-info answer as a plain bean. Each getter returns the
 * stored value unchanged and each setter stores it without checks or conversion. So every field
 * reads null, or 0 for isLikeVideo, until it is set.
 */
package com.soldeza.ag.videoplay.entity;

/**
 * One season (album) of a program, as the play-info answer gives it in "videoSet". total and
 * curTotal are episode counts as text; releaseTime is epoch seconds as text; isLikeVideo is 1 while
 * the user chases the season.
 */
public class QuarterEntity {

    private String lid;
    private String title;
    private String enTitle;
    private String imgUrl;
    /**
     * Both counts stay text, and nothing here converts them. A caller that needs numbers must
     * parse them itself and handle null or non-numeric values.
     */
    private String total;
    private String curTotal;
    private String score;
    private String playTotal;
    private String keyword;
    private String area;
    /**
     * The value is seconds, not milliseconds: "90" means 90 s after the epoch. It must be
     * multiplied by 1000 before it is compared with millisecond values such as
     * System.currentTimeMillis().
     */
    private String releaseTime;
    private String trailerDesc;
    private int isLikeVideo;

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEnTitle() {
        return enTitle;
    }

    public void setEnTitle(String enTitle) {
        this.enTitle = enTitle;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getCurTotal() {
        return curTotal;
    }

    public void setCurTotal(String curTotal) {
        this.curTotal = curTotal;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getPlayTotal() {
        return playTotal;
    }

    public void setPlayTotal(String playTotal) {
        this.playTotal = playTotal;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getTrailerDesc() {
        return trailerDesc;
    }

    public void setTrailerDesc(String trailerDesc) {
        this.trailerDesc = trailerDesc;
    }

    public int getIsLikeVideo() {
        return isLikeVideo;
    }

    /**
     * Changing this only updates this object; nothing here writes the chase state anywhere else.
     */
    public void setIsLikeVideo(int isLikeVideo) {
        this.isLikeVideo = isLikeVideo;
    }
}
