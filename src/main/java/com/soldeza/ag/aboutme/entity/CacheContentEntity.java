/*
 * Holds one cached content row: a logo, a name, an integer size and an episode number, all taken
 * in the constructor. It also has delete-mode and selection flags that start false and change only
 * through their setters.
 */
package com.soldeza.ag.aboutme.entity;

public class CacheContentEntity {


    private String logo;
    private String name;
    private int size;
    /**
     * The accessors are named getsEpisode and setsEpisode, after this field's name as written.
     */
    private int sEpisode;
    private boolean isShowDelete = false;
    private boolean isCheck = false;

    public CacheContentEntity(String logo, String name, int size, int sEpisode) {
        this.logo = logo;
        this.name = name;
        this.size = size;
        this.sEpisode = sEpisode;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getsEpisode() {
        return sEpisode;
    }

    public void setsEpisode(int sEpisode) {
        this.sEpisode = sEpisode;
    }

    public boolean isShowDelete() {
        return isShowDelete;
    }

    public void setShowDelete(boolean showDelete) {
        isShowDelete = showDelete;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * Prints every field, quoting the two strings and leaving numbers and flags bare, for example
     * size=3, isCheck=false.
     */
    @Override
    public String toString() {
        return "CacheContentEntity{" +
                "logo='" + logo + '\'' +
                ", name='" + name + '\'' +
                ", size=" + size +
                ", sEpisode=" + sEpisode +
                ", isShowDelete=" + isShowDelete +
                ", isCheck=" + isCheck +
                '}';
    }
}
