/*
 * Holds one video record parsed from a server JSON list. Gson fills it by matching JSON keys to
 * these field names, so renaming a field silently leaves it null. Nearly every value is a String,
 * even counts and scores, so callers forward them unparsed. The only int is type_cat. getItemType
 * gives the same type for every instance, so a multi-item adapter treats all of them as one view
 * type unless it wraps them in another entity.
 */
package com.soldeza.ag.home.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class VideoEntity implements MultiItemEntity {

    /**
     * Without annotations, Gson maps each field to the JSON key of the same name. A key the server
     * omits leaves the field null, or 0 for the int.
     */
    private String actor;
    private String addTime;
    private String area;
    private String cover;
    private String cvid;
    private String director;
    private String enTitle;
    private String imgUrl;
    private String isrecommend;
    private String lang;
    /**
     * Passed to the player screen under the key "lid", together with vid, when a result is tapped.
     */
    private String lid;
    private String makeTitle;
    private String newVid;
    private String newVideoOrder;
    private String newVideoTime;
    private String newVideoWeek;
    private String otherLid;
    /**
     * Kept as text and forwarded unchanged in the player bundle under "playTotal", so any number
     * formatting from the server is preserved.
     */
    private String playTotal;
    /**
     * Also a String, forwarded as-is under "score" rather than parsed into a number.
     */
    private String score;
    private String status;
    private String subtitle;
    private String summary;
    private String svid;
    private String title;
    private String total;
    /**
     * The only primitive field, so an absent key yields 0 rather than null. The player bundle
     * carries it with putInt.
     */
    private int type_cat;
    private String upTime;
    private String updateFreq;
    /**
     * Sent with lid to the player as "vid" to pick the video to play.
     */
    private String vid;
    private String year;
    private String currentSet;
    private String coverLink;
    private String curTotal;

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCvid() {
        return cvid;
    }

    public void setCvid(String cvid) {
        this.cvid = cvid;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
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

    public String getIsrecommend() {
        return isrecommend;
    }

    public void setIsrecommend(String isrecommend) {
        this.isrecommend = isrecommend;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public String getMakeTitle() {
        return makeTitle;
    }

    public void setMakeTitle(String makeTitle) {
        this.makeTitle = makeTitle;
    }

    public String getNewVid() {
        return newVid;
    }

    public void setNewVid(String newVid) {
        this.newVid = newVid;
    }

    public String getNewVideoOrder() {
        return newVideoOrder;
    }

    public void setNewVideoOrder(String newVideoOrder) {
        this.newVideoOrder = newVideoOrder;
    }

    public String getNewVideoTime() {
        return newVideoTime;
    }

    public void setNewVideoTime(String newVideoTime) {
        this.newVideoTime = newVideoTime;
    }

    public String getNewVideoWeek() {
        return newVideoWeek;
    }

    public void setNewVideoWeek(String newVideoWeek) {
        this.newVideoWeek = newVideoWeek;
    }

    public String getOtherLid() {
        return otherLid;
    }

    public void setOtherLid(String otherLid) {
        this.otherLid = otherLid;
    }

    public String getPlayTotal() {
        return playTotal;
    }

    public void setPlayTotal(String playTotal) {
        this.playTotal = playTotal;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSvid() {
        return svid;
    }

    public void setSvid(String svid) {
        this.svid = svid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * The underscore name matches the JSON key type_cat, which Gson relies on. Callers use this
     * exact getter name.
     */
    public int getType_cat() {
        return type_cat;
    }

    public void setType_cat(int type_cat) {
        this.type_cat = type_cat;
    }

    public String getUpTime() {
        return upTime;
    }

    public void setUpTime(String upTime) {
        this.upTime = upTime;
    }

    public String getUpdateFreq() {
        return updateFreq;
    }

    public void setUpdateFreq(String updateFreq) {
        this.updateFreq = updateFreq;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getCurrentSet() {
        return currentSet;
    }

    public void setCurrentSet(String currentSet) {
        this.currentSet = currentSet;
    }

    public String getCoverLink() {
        return coverLink;
    }

    public void setCoverLink(String coverLink) {
        this.coverLink = coverLink;
    }

    public String getCurTotal() {
        return curTotal;
    }

    public void setCurTotal(String curTotal) {
        this.curTotal = curTotal;
    }

    /**
     * Constant 0 for every record. Any layout choice based on item type must come from a wrapping
     * entity rather than from this class.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
