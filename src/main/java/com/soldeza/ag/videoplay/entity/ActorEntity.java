/*
 * Holds one co-star entry for a video detail page as plain String fields with getters and setters.
 * There is no constructor, so every field is null until a setter or a deserializer fills it.
 */
package com.soldeza.ag.videoplay.entity;

/**
 *视频详情-联合主演
 */
public class ActorEntity {

    private String addTime;
    private String aid;
    private String cover;
    private String coverLink;
    private String imgUrl;
    private String name;
    /**
     * Kept as text, so any ordering by this value compares strings unless a caller parses it.
     */
    private String orderby;
    private String role;
    private String upTime;

    public String getAddTime() {
        return addTime;
    }

    public String getAid() {
        return aid;
    }

    public String getCover() {
        return cover;
    }

    public String getCoverLink() {
        return coverLink;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    public String getOrderby() {
        return orderby;
    }

    public String getRole() {
        return role;
    }

    public String getUpTime() {
        return upTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCoverLink(String coverLink) {
        this.coverLink = coverLink;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderby(String orderby) {
        this.orderby = orderby;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setUpTime(String upTime) {
        this.upTime = upTime;
    }
}
