/*
 * Carries one entry of a topic list as string properties. SpecialListAdapter reads only imgUrl and
 * title; the other fields pass through unused by it.
 */
package com.soldeza.ag.special.entity;

public class SpecialListEntity {

    private String addTime;
    private String cover;
    private String coverLink;
    private String imgUrl;
    /**
     * Kept as text, so any ordering on it compares lexically. For example, "10" sorts before "9".
     */
    private String orderby;
    private String svid;
    private String title;
    /**
     * A String here, while SpecialDetailsEntity holds type_cat as an int.
     */
    private String type_cat;
    private String upTime;


    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getOrderby() {
        return orderby;
    }

    public void setOrderby(String orderby) {
        this.orderby = orderby;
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

    public String getType_cat() {
        return type_cat;
    }

    public void setType_cat(String type_cat) {
        this.type_cat = type_cat;
    }

    public String getUpTime() {
        return upTime;
    }

    public void setUpTime(String upTime) {
        this.upTime = upTime;
    }

}
