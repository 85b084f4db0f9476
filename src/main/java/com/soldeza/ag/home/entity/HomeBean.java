/*
 * Holds nullable id, cVid, content and date fields that match BannerBean field for field. The
 * three-argument constructor leaves id null, while the four-argument one sets all four.
 */
package com.soldeza.ag.home.entity;

public class HomeBean {
    private Long id;
    /**
     * cVid : 拼接ID，区分账号
     * content ： JSON数据内容
     */
    private String cVid;
    private String content;
    private Long date;

    public HomeBean(String cVid, String content, Long date) {
        this.cVid = cVid;
        this.content = content;
        this.date = date;
    }

    public String getCVid() {
        return this.cVid;
    }

    public String getContent() {
        return this.content;
    }

    public Long getDate() {
        return this.date;
    }

    public Long getId() {
        return this.id;
    }

    public void setCVid(String cVid) {
        this.cVid = cVid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public HomeBean(Long id, String cVid, String content, Long date) {
        this.id = id;
        this.cVid = cVid;
        this.content = content;
        this.date = date;
    }

    /**
     * Leaves every field null, including date, so a caller must null-check getDate before unboxing
     * it to long.
     */
    public HomeBean() {
    }
}
