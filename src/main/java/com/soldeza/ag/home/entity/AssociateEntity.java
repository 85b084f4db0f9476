package com.soldeza.ag.home.entity;

/**
 * One suggestion shown while typing a search.
 */
public class AssociateEntity {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
