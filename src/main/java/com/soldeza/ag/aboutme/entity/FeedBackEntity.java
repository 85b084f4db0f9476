/*
 * Holds a feedback category id and name as strings, plus a selection flag isChcek that starts
 * false. The object can be built empty and filled through setters, or built with the id and name
 * passed to the second constructor.
 */
package com.soldeza.ag.aboutme.entity;

public class FeedBackEntity {
    private String cfid;
    private String cfname;
    private boolean isChcek;

    public FeedBackEntity() {

    }

    public String getCfid() {
        return cfid;
    }

    public String getCfname() {
        return cfname;
    }

    public boolean isChcek() {
        return isChcek;
    }

    public void setCfid(String cfid) {
        this.cfid = cfid;
    }

    public void setCfname(String cfname) {
        this.cfname = cfname;
    }

    public void setChcek(boolean chcek) {
        isChcek = chcek;
    }

    public FeedBackEntity(String cfid, String cfname) {
        this.cfid = cfid;
        this.cfname = cfname;
    }
}
