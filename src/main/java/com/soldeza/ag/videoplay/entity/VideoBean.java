package com.soldeza.ag.videoplay.entity;

/**
 * Row of VIDEO_BEAN mapped by VideoBeanDao: the local play record of one episode (vid is unique):
 * its season lid, title, the position reached vTime in seconds and when it was saved (ms).
 */
public class VideoBean {
    private Long id;
    private String vid;
    private String lid;
    private String title;
    private long vTime;
    private Long date;

    public VideoBean(Long id, String vid, String lid, String title, long vTime, Long date) {
        this.id = id;
        this.vid = vid;
        this.lid = lid;
        this.title = title;
        this.vTime = vTime;
        this.date = date;
    }

    public VideoBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVid() {
        return this.vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getLid() {
        return this.lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getVTime() {
        return this.vTime;
    }

    public void setVTime(long vTime) {
        this.vTime = vTime;
    }

    public Long getDate() {
        return this.date;
    }

    public void setDate(Long date) {
        this.date = date;
    }
}
