package com.soldeza.ag.videoplay.entity;

/**
 * Row of URGE_MORE_BEAN mapped by UrgeMoreBeanDao: a video the user urged more episodes of
 * (videoId is unique) and when (ms).
 */
public class UrgeMoreBean {
    private Long id;
    private String videoId;
    private Long date;

    public UrgeMoreBean(String videoId) {
        this.videoId = videoId;
        this.date = System.currentTimeMillis();
    }

    public UrgeMoreBean(Long id, String videoId, Long date) {
        this.id = id;
        this.videoId = videoId;
        this.date = date;
    }

    public UrgeMoreBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVideoId() {
        return this.videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public Long getDate() {
        return this.date;
    }

    public void setDate(Long date) {
        this.date = date;
    }
}
