/*
 * Plain record for one cached episode. It holds the row id, poster and image paths, the part,
 * video and season ids and names, the download address, the folder names used for storage, the
 * episode number, an encryption flag and an area. The full constructor takes every field in
 * declaration order; the empty one leaves the strings and id null and the ints zero, for filling
 * through the setters.
 */
package com.soldeza.ag.download;

/**
 * Row of DOWN_LOAD_MODEL mapped by DownLoadModelDao: one cached episode. id is null until an
 * insert sets it to the row id.
 */
public class DownLoadModel {
    /**
     * A boxed Long, so that null can stand for a record not yet stored.
     */
    private Long id;
    /** 季海报 */
    private String logo;
    private String imgPath;
    private String partId;
    /** 集名称 */
    private String name;
    private String seasonId;
    private String seasonName;
    private String seasonEnName;
    private String videoId;
    /**
     * Kept per episode, so each record can carry its own address.
     */
    private String downloadUrl;
    /** MD5 of the season name: the season's folder */
    private String enSeasonName;
    /** the episode's folder, the key records are found by */
    private String enFileName;
    private String enDownLoadFilePath;
    /** 话数 */
    private int currentSet;
    /**
     * Kept as an int flag; this class gives its values no meaning.
     */
    private int isEncrypt;
    private String area;

    /**
     * Argument order follows field order, so swapping two String arguments of the same type would
     * compile silently and store wrong values.
     */
    public DownLoadModel(Long id, String logo, String imgPath, String partId, String name, String seasonId,
                         String seasonName, String seasonEnName, String videoId, String downloadUrl,
                         String enSeasonName, String enFileName, String enDownLoadFilePath, int currentSet,
                         int isEncrypt, String area) {
        this.id = id;
        this.logo = logo;
        this.imgPath = imgPath;
        this.partId = partId;
        this.name = name;
        this.seasonId = seasonId;
        this.seasonName = seasonName;
        this.seasonEnName = seasonEnName;
        this.videoId = videoId;
        this.downloadUrl = downloadUrl;
        this.enSeasonName = enSeasonName;
        this.enFileName = enFileName;
        this.enDownLoadFilePath = enDownLoadFilePath;
        this.currentSet = currentSet;
        this.isEncrypt = isEncrypt;
        this.area = area;
    }

    /**
     * Leaves every field unset, for callers that fill a record field by field.
     */
    public DownLoadModel() {
    }

    public Long getId() {
        return this.id;
    }

    /**
     * Called with the new row id once the record is inserted.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getLogo() {
        return this.logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getImgPath() {
        return this.imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getPartId() {
        return this.partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSeasonId() {
        return this.seasonId;
    }

    public void setSeasonId(String seasonId) {
        this.seasonId = seasonId;
    }

    public String getSeasonName() {
        return this.seasonName;
    }

    public void setSeasonName(String seasonName) {
        this.seasonName = seasonName;
    }

    public String getSeasonEnName() {
        return this.seasonEnName;
    }

    public void setSeasonEnName(String seasonEnName) {
        this.seasonEnName = seasonEnName;
    }

    public String getVideoId() {
        return this.videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getEnSeasonName() {
        return this.enSeasonName;
    }

    public void setEnSeasonName(String enSeasonName) {
        this.enSeasonName = enSeasonName;
    }

    public String getEnFileName() {
        return this.enFileName;
    }

    /**
     * Changing this value changes which record a lookup by episode folder finds.
     */
    public void setEnFileName(String enFileName) {
        this.enFileName = enFileName;
    }

    public String getEnDownLoadFilePath() {
        return this.enDownLoadFilePath;
    }

    public void setEnDownLoadFilePath(String enDownLoadFilePath) {
        this.enDownLoadFilePath = enDownLoadFilePath;
    }

    public int getCurrentSet() {
        return this.currentSet;
    }

    /**
     * Zero when never set, which is indistinguishable from an explicit episode 0.
     */
    public void setCurrentSet(int currentSet) {
        this.currentSet = currentSet;
    }

    public int getIsEncrypt() {
        return this.isEncrypt;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public String getArea() {
        return this.area;
    }

    /**
     * Area is free text, and it is null when not set.
     */
    public void setArea(String area) {
        this.area = area;
    }
}
