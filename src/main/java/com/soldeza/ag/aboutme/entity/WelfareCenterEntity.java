/*
 * Holds two int status values and one text field for the welfare center, each stored and returned
 * unchanged by its accessor pair.
 */
package com.soldeza.ag.aboutme.entity;

public class WelfareCenterEntity {
    /**
     * Both status fields are ints, not booleans, so callers compare them with numbers; each reads
     * 0 until set.
     */
    private int if_shared;
    private String invite_page_content;
    private int phone_status;

    public int getIf_shared() {
        return if_shared;
    }

    public String getInvite_page_content() {
        return invite_page_content;
    }

    public int getPhone_status() {
        return phone_status;
    }

    public void setIf_shared(int if_shared) {
        this.if_shared = if_shared;
    }

    public void setInvite_page_content(String invite_page_content) {
        this.invite_page_content = invite_page_content;
    }

    public void setPhone_status(int phone_status) {
        this.phone_status = phone_status;
    }
}
