package com.soldeza.ag.home.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One medal of the wall of merit: is_have 1 when the user holds it, is_show 1 when it is one of
 * the (at most three) medals shown on the user's profile. check is the choice being edited on the
 * wall and is not sent by the server.
 */
public class MeritItem {

    private int id;
    private String name;
    private String img;
    private String description;
    @SerializedName("is_have")
    private int isHave;
    @SerializedName("is_show")
    private int isShow;
    private transient boolean check;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getDescription() {
        return description;
    }

    public boolean hasMerit() {
        return isHave == 1;
    }

    public boolean isShow() {
        return isShow == 1;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
