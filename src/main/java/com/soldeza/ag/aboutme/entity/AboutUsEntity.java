/*
 * Holds one about-us entry as eight string fields, each with a getter and a setter. Every field,
 * including orderby and the two times, is kept as text, so any ordering or date use must parse it
 * first.
 */
package com.soldeza.ag.aboutme.entity;

public class AboutUsEntity{
    private String id;
    private String title;
    /**
     * Kept as a String, so sorting on it compares text: "10" sorts before "9".
     */
    private String orderby;
    private String cover;
    private String coverLink;
    private String addTime;
    private String upTime;
    private String imgUrl;

    public String getAddTime() {
        return addTime;
    }

    public String getCover() {
        return cover;
    }

    public String getCoverLink() {
        return coverLink;
    }

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getOrderby() {
        return orderby;
    }

    public String getTitle() {
        return title;
    }

    public String getUpTime() {
        return upTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCoverLink(String coverLink) {
        this.coverLink = coverLink;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setOrderby(String orderby) {
        this.orderby = orderby;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpTime(String upTime) {
        this.upTime = upTime;
    }

    /**
     * Builds a single-line dump of the fields in declaration order, quoting each value. An unset
     * field prints as title='null', which looks the same as the text null.
     */
    @Override
    public String toString() {
        return "AboutUsEntity{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", orderby='" + orderby + '\'' +
                ", cover='" + cover + '\'' +
                ", coverLink='" + coverLink + '\'' +
                ", addTime='" + addTime + '\'' +
                ", upTime='" + upTime + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                '}';
    }
}
