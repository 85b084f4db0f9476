/*
 * Holds one download row: a logo, a name, an optional path, a downloaded amount, a total amount
 * and an integer type. It also has delete-mode and selection flags that start false. Two
 * constructors exist: one for the minimal display fields and one that fills every data field.
 */
package com.soldeza.ag.aboutme.entity;

public class DownloadingEntity {

    private String logo;
    private String name;
    private String downloadPath;
    /**
     * Both amounts are plain ints, and no relation between them is enforced here: nothing stops
     * downloadSize from exceeding allSize, or allSize from being 0.
     */
    private int downloadSize;
    private int allSize;
    private int downloadType;
    private boolean isShowDelete = false;
    private boolean isCheck = false;

    /**
     * The short form leaves downloadPath null and downloadType 0, so code that reads either field
     * must allow for rows built this way.
     */
    public DownloadingEntity(String logo, String name, int downloadSize, int allSize) {
        this.logo = logo;
        this.name = name;
        this.downloadSize = downloadSize;
        this.allSize = allSize;
    }

    /**
     * The full form sets every data field; the two flags still start false.
     */
    public DownloadingEntity(String logo, String name, String downloadPath
                , int downloadSize, int allSize, int downloadType) {
        this.logo = logo;
        this.name = name;
        this.downloadPath = downloadPath;
        this.downloadSize = downloadSize;
        this.allSize = allSize;
        this.downloadType = downloadType;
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

    public int getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(int downloadSize) {
        this.downloadSize = downloadSize;
    }

    public int getAllSize() {
        return allSize;
    }

    public void setAllSize(int allSize) {
        this.allSize = allSize;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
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
     * Prints every field in declaration order, quoting strings and leaving numbers and flags bare.
     */
    @Override
    public String toString() {
        return "DownloadingEntity{" +
                "logo='" + logo + '\'' +
                ", name='" + name + '\'' +
                ", downloadPath='" + downloadPath + '\'' +
                ", downloadSize=" + downloadSize +
                ", allSize=" + allSize +
                ", downloadType=" + downloadType +
                ", isShowDelete=" + isShowDelete +
                ", isCheck=" + isCheck +
                '}';
    }
}
