/*
 * Holds one cached title row: a logo, a name, eName, an integer frequency, a float score and a
 * cached episode count, all set by the single constructor. It also has delete-mode and selection
 * flags that start false. Every field has a setter as well, so the constructor values are only a
 * starting point and none of them are fixed.
 */
package com.soldeza.ag.aboutme.entity;

public class CacheEntity {

    private String logo;
    private String name;
    private String eName;
    private int frequency;
    /**
     * score is a float, so comparing it with a double literal is unreliable: 8.1f == 8.1 is false
     * because the float is rounded differently.
     */
    private float score;
    private int cacheEpisode;
    private boolean isShowDelete = false;
    private boolean isCheck = false;

    public CacheEntity(String logo, String name, String eName, int frequency, float score, int cacheEpisode) {
        this.logo = logo;
        this.name = name;
        this.eName = eName;
        this.frequency = frequency;
        this.score = score;
        this.cacheEpisode = cacheEpisode;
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

    /**
     * geteName and seteName take their names from the field eName as written.
     */
    public String geteName() {
        return eName;
    }

    public void seteName(String eName) {
        this.eName = eName;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getCacheEpisode() {
        return cacheEpisode;
    }

    public void setCacheEpisode(int cacheEpisode) {
        this.cacheEpisode = cacheEpisode;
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
     * Prints every field in declaration order. Strings are quoted and numbers and flags are not,
     * for example score=8.5, isCheck=false.
     */
    @Override
    public String toString() {
        return "CacheEntity{" +
                "logo='" + logo + '\'' +
                ", name='" + name + '\'' +
                ", eName='" + eName + '\'' +
                ", frequency=" + frequency +
                ", score=" + score +
                ", cacheEpisode=" + cacheEpisode +
                ", isShowDelete=" + isShowDelete +
                ", isCheck=" + isCheck +
                '}';
    }
}
