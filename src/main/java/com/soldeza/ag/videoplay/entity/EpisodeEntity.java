/*
 * Holds one episode of a series: identifiers, titles, counters, people, timing and a list of
 * playback paths, all set through plain getters and setters. VideoEpisodeAdapter reads currentSet
 * as the displayed episode number and isPlay to highlight the episode now playing. Most values,
 * including counts and scores, are kept as Strings, so callers must parse them before doing
 * arithmetic; only currentSet, isHave, videoType and vTime are numeric, and isPlay is the single
 * boolean.
 */
package com.soldeza.ag.videoplay.entity;

import java.util.List;

/**
 * 剧集
 */

public class EpisodeEntity {

    /**
     * Identifiers are Strings in this entity, unlike the int ids in AdvertEntity.
     */
    private String vid;
    private String lid;
    private String title;
    private String makeTitle;
    private String cvid;
    /**
     * Text count, null until set; callers that show it need their own null default.
     */
    private String playTotal;
    private String vpath;
    private String active;
    private String viewcounts;
    private String cover;
    private String score;
    private String likes;//点赞
    private String dislikes;//点踩
    private String favcounts;
    private String duration;//时长
    private String isrecommend;
    private String addTime;
    private String updateTime;
    private String coverLink;
    private String type_cat;
    /**
     * Shown as the episode number in the episode grid; defaults to 0 until set.
     */
    private int currentSet;
    private String svid;
    private String year;
    private String lang;
    private String area;
    private String updateFreq;
    private String actor;
    private String director;
    private String h5PlayUrl;
    /**
     * A long with no unit given by the code; its getter and setter keep the lowercase-v names
     * getvTime and setvTime.
     */
    private long vTime;

    /**
     * An int flag with default 0; no code here reads or compares it.
     */
    private int isHave;

    /**
     * Starts false; setPlay changes it, and the episode adapter reads it to pick the checked or
     * unchecked look.
     */
    private boolean isPlay = false;

    /**
     * An int with default 0; the meaning of its values is not defined by this class.
     */
    private int videoType;



    @Override
    public String toString() {
        // String fields print inside single quotes and numeric or boolean fields print bare, so a
        // null String appears as 'null'. The playPath list is left out of this text.
        return "EpisodeEntity{" +
                "vid='" + vid + '\'' +
                ", lid='" + lid + '\'' +
                ", title='" + title + '\'' +
                ", makeTitle='" + makeTitle + '\'' +
                ", cvid='" + cvid + '\'' +
                ", playTotal='" + playTotal + '\'' +
                ", vpath='" + vpath + '\'' +
                ", active='" + active + '\'' +
                ", viewcounts='" + viewcounts + '\'' +
                ", cover='" + cover + '\'' +
                ", score='" + score + '\'' +
                ", likes='" + likes + '\'' +
                ", dislikes='" + dislikes + '\'' +
                ", favcounts='" + favcounts + '\'' +
                ", duration='" + duration + '\'' +
                ", isrecommend='" + isrecommend + '\'' +
                ", addTime='" + addTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", coverLink='" + coverLink + '\'' +
                ", type_cat='" + type_cat + '\'' +
                ", currentSet=" + currentSet +
                ", svid='" + svid + '\'' +
                ", year='" + year + '\'' +
                ", lang='" + lang + '\'' +
                ", area='" + area + '\'' +
                ", updateFreq='" + updateFreq + '\'' +
                ", actor='" + actor + '\'' +
                ", director='" + director + '\'' +
                ", h5PlayUrl='" + h5PlayUrl + '\'' +
                ", vTime=" + vTime +
                ", isHave=" + isHave +
                ", isPlay=" + isPlay +
                ", videoType=" + videoType +
                '}';
    }

    public String getActive() {
        return active;
    }

    public String getActor() {
        return actor;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getArea() {
        return area;
    }

    public String getCover() {
        return cover;
    }

    public String getCoverLink() {
        return coverLink;
    }

    public int getCurrentSet() {
        return currentSet;
    }

    public String getCvid() {
        return cvid;
    }

    public String getDirector() {
        return director;
    }

    public String getDislikes() {
        return dislikes;
    }

    public String getDuration() {
        return duration;
    }

    public String getFavcounts() {
        return favcounts;
    }

    public String getH5PlayUrl() {
        return h5PlayUrl;
    }

    public int getIsHave() {
        return isHave;
    }

    public String getIsrecommend() {
        return isrecommend;
    }

    public String getLang() {
        return lang;
    }

    public String getLid() {
        return lid;
    }

    public String getLikes() {
        return likes;
    }

    public String getMakeTitle() {
        return makeTitle;
    }

    /**
     * Returns the stored list reference itself, so changes a caller makes to it change this
     * entity's list.
     */
    public List<PlayPathEntity> getPlayPath() {
        return playPath;
    }

    public String getPlayTotal() {
        return playTotal;
    }

    public String getScore() {
        return score;
    }

    public String getSvid() {
        return svid;
    }

    public String getTitle() {
        return title;
    }

    public String getType_cat() {
        return type_cat;
    }

    public String getUpdateFreq() {
        return updateFreq;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getVid() {
        return vid;
    }

    public int getVideoType() {
        return videoType;
    }

    public String getViewcounts() {
        return viewcounts;
    }

    public String getVpath() {
        return vpath;
    }

    public String getYear() {
        return year;
    }

    /**
     * The lowercase v after get matches the vTime field name.
     */
    public long getvTime() {
        return vTime;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCoverLink(String coverLink) {
        this.coverLink = coverLink;
    }

    public void setCurrentSet(int currentSet) {
        this.currentSet = currentSet;
    }

    public void setCvid(String cvid) {
        this.cvid = cvid;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setDislikes(String dislikes) {
        this.dislikes = dislikes;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFavcounts(String favcounts) {
        this.favcounts = favcounts;
    }

    public void setH5PlayUrl(String h5PlayUrl) {
        this.h5PlayUrl = h5PlayUrl;
    }

    public void setIsHave(int isHave) {
        this.isHave = isHave;
    }

    public void setIsrecommend(String isrecommend) {
        this.isrecommend = isrecommend;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public void setMakeTitle(String makeTitle) {
        this.makeTitle = makeTitle;
    }

    /**
     * Takes a parameter named play and assigns it to isPlay; the getter is isPlay.
     */
    public void setPlay(boolean play) {
        isPlay = play;
    }

    /**
     * Stores the caller's list reference as given without copying it.
     */
    public void setPlayPath(List<PlayPathEntity> playPath) {
        this.playPath = playPath;
    }

    public void setPlayTotal(String playTotal) {
        this.playTotal = playTotal;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSvid(String svid) {
        this.svid = svid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType_cat(String type_cat) {
        this.type_cat = type_cat;
    }

    public void setUpdateFreq(String updateFreq) {
        this.updateFreq = updateFreq;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public void setViewcounts(String viewcounts) {
        this.viewcounts = viewcounts;
    }

    public void setVpath(String vpath) {
        this.vpath = vpath;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * Pairs with getvTime and keeps the same lowercase-v spelling.
     */
    public void setvTime(long vTime) {
        this.vTime = vTime;
    }

    /**
     * Declared after the methods, which Java allows; it is still an ordinary instance field used
     * by getPlayPath and setPlayPath.
     */
    private List<PlayPathEntity> playPath;
}
