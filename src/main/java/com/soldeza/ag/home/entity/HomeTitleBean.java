package com.soldeza.ag.home.entity;

/**
 * Row of HOME_TITLE_BEAN mapped by HomeTitleBeanDao: the cached channel titles (content is the
 * JSON list) under cVid. Same shape as HomeBean and BannerBean.
 */
public class HomeTitleBean {
    private Long id;
    private String cVid;
    private String content;
    private Long date;

    public HomeTitleBean(String cVid, String content, Long date) {
        this.cVid = cVid;
        this.content = content;
        this.date = date;
    }

    public HomeTitleBean(Long id, String cVid, String content, Long date) {
        this.id = id;
        this.cVid = cVid;
        this.content = content;
        this.date = date;
    }

    public HomeTitleBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCVid() {
        return this.cVid;
    }

    public void setCVid(String cVid) {
        this.cVid = cVid;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getDate() {
        return this.date;
    }

    public void setDate(Long date) {
        this.date = date;
    }
}
