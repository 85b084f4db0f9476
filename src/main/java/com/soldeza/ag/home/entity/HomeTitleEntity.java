package com.soldeza.ag.home.entity;

/**
 * One home channel from the titles request: its id (cvid, a decimal number as text) and its name.
 */
public class HomeTitleEntity {

    private String cvid;
    private String vname;

    public String getCvid() {
        return cvid;
    }

    public void setCvid(String cvid) {
        this.cvid = cvid;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }
}
