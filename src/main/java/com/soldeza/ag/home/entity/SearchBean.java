package com.soldeza.ag.home.entity;

/**
 * Row of SEARCH_BEAN mapped by SearchBeanDao: one search keyword (content is unique) and when it
 * was searched (ms). Hot keywords use the same class without being stored.
 */
public class SearchBean {
    private Long id;
    private String content;
    private Long date;

    public SearchBean(String content) {
        this.content = content;
        this.date = System.currentTimeMillis();
    }

    public SearchBean(Long id, String content, Long date) {
        this.id = id;
        this.content = content;
        this.date = date;
    }

    public SearchBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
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
