/*
 * Holds one area code record as plain fields with getters and setters. The adapters read the
 * country text, the mobile prefix and the icon flag from it. Flag starts false; every other field
 * stays null until it is set.
 */
package com.soldeza.ag.login.entity;

public class AreaCodeEntity {

    /**
     * Controls whether the popup list shows the icon; stays false unless setFlag is called.
     */
    private boolean flag = false ;
    private String id;
    private String country;
    /**
     * Stored as a string and shown exactly as stored; each adapter adds the plus sign itself.
     */
    private String mobile_prefix;
    private String area;
    private String disorder;
    private String isshow;


    public String getArea() {
        return area;
    }

    public String getCountry() {
        return country;
    }

    public String getDisorder() {
        return disorder;
    }

    public String getId() {
        return id;
    }

    public String getIsshow() {
        return isshow;
    }

    public String getMobile_prefix() {
        return mobile_prefix;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDisorder(String disorder) {
        this.disorder = disorder;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsshow(String isshow) {
        this.isshow = isshow;
    }

    public void setMobile_prefix(String mobile_prefix) {
        this.mobile_prefix = mobile_prefix;
    }
}
