package com.soldeza.ag.aboutme.entity;

/**
 * One business-contact entry of COOPERATION_LIST: what it is about, the contact person, e-mail and
 * QQ number.
 */
public class CooperationEntity {
    private String title;
    private String name;
    private String email;
    private String qq;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }
}
