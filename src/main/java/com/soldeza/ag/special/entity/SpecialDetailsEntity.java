/*
 * Holds one topic detail record as plain properties, mostly strings, plus an item type that a
 * multi-type adapter reads to choose a layout. Each getter returns its field unchanged, and each
 * setter overwrites it without validation. SpecialDetailsAdapter reads imgUrl, score, playTotal,
 * title, enTitle, summary and isLikeVideo when it binds a row.
 */
package com.soldeza.ag.special.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class SpecialDetailsEntity implements MultiItemEntity {

    /**
     * These two values are the only item types SpecialDetailsAdapter registers with addItemType.
     */
    public final static int ONE = 1;
    public final static int TWO = 2;

    /**
     * Stays 0 until setItemType is called, and 0 is not one of the types the adapter registers.
     */
    private int itemType;

    private String actor;//参演
    /**
     * Time fields are kept as raw text. The Date deserializer in GsonUtils applies only to
     * Date-typed fields, so these strings are never parsed or defaulted.
     */
    private String addTime;//创建时间
    private String area;//所在地区
    private String cover;//封面
    private String coverLink;
    private String curTotal;
    private String cvid;//专题视频id
    private String director;//导演
    private String enTitle;//英文名字
    private String hrImgUrl;//封面
    /**
     * Of the three image fields (cover, hrImgUrl and imgUrl), this is the one
     * SpecialDetailsAdapter loads.
     */
    private String imgUrl;//封面
    private String isrecommend;
    private String lang;//语言
    private String lid;//专题id
    private String makeTitle;//制作出品
    private String newVid;//最新一期
    private String newVideoTime;//最新一期视频更新日期
    private String newVideoWeek;//更新周
    private String otherLid;//绑定的专题id
    private String status;//影片状态
    private String summary;//影片简介
    private String svid;
    private String title;//中文名称
    private String total;//当前期数：第几期
    /**
     * Stored as an int here, while SpecialListEntity stores type_cat as a String, so copying it
     * between the two needs a conversion.
     */
    private int type_cat;//标识
    private String upTime;//最近更新时间
    private String updateFreq;//更新频率
    private String vid;//主视频ID
    private String year;//上映年份
    /**
     * Kept as a string and shown as is. The adapter substitutes "0" only when it is null, not when
     * it is empty.
     */
    private String playTotal;//播放次数
    /**
     * Kept as a string. The adapter shows "0.0" instead when this is null or empty.
     */
    private String score;//评分
    /**
     * The adapter treats exactly 1 as liked. Any other value, including the default 0, shows the
     * unliked icon.
     */
    private int isLikeVideo;//是否点赞
    private String newVideoOrder;//最新一期视频播放顺序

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

    public String getHrImgUrl() {
        return hrImgUrl;
    }

    public void setHrImgUrl(String hrImgUrl) {
        this.hrImgUrl = hrImgUrl;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public int getIsLikeVideo() {
        return isLikeVideo;
    }

    public void setIsLikeVideo(int isLikeVideo) {
        this.isLikeVideo = isLikeVideo;
    }

    public String getNewVideoOrder() {
        return newVideoOrder;
    }

    public void setNewVideoOrder(String newVideoOrder) {
        this.newVideoOrder = newVideoOrder;
    }

    /**
     * Returns whatever setItemType last stored, or 0 if it was never called. The multi-type
     * adapter reads this value to pick the row layout.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Set this to ONE or TWO before handing the entity to SpecialDetailsAdapter, since those are
     * the keys it registers.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
