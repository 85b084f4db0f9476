/*
 * Holds a single keyword string with a plain getter and setter and no further logic.
 */
package com.soldeza.ag.home.entity;

/**
 * One hot search word.
 */
public class HotSearchEntity {

    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
