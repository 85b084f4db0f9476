/*
 * Describes one finished cache group for display: a cover path, season and file names, the count
 * and size of completed episodes, and two UI flags for delete mode and selection. The list of
 * cached file names is a public field, so callers can reach it directly or through its accessors,
 * and it stays null until set. completeSize is text, so it holds whatever formatting the caller
 * gives it.
 */
package com.soldeza.ag.aboutme.entity;

import java.util.List;

public class CacheCompleteEntity {

    private String imgPath;
    private String seasonName;
    private String fileName;//剧的文件名称
    private int completeNum;// 已完成集数
    private String completeSize;
    /**
     * Both flags start false, so a new entry is neither in delete mode nor selected until a setter
     * changes it.
     */
    private boolean isShowDelete = false;
    private boolean isCheck = false;//判断是否为选择状态 true为选择状态 false为未选择状态
    public List<String> cacheCompleteFileName;

    public List<String> getCacheCompleteFileName() {
        return cacheCompleteFileName;
    }

    public void setCacheCompleteFileName(List<String> cacheCompleteFileName) {
        this.cacheCompleteFileName = cacheCompleteFileName;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getSeasonName() {
        return seasonName;
    }

    public void setSeasonName(String seasonName) {
        this.seasonName = seasonName;
    }

    public int getCompleteNum() {
        return completeNum;
    }

    public void setCompleteNum(int completeNum) {
        this.completeNum = completeNum;
    }

    public String getCompleteSize() {
        return completeSize;
    }

    public void setCompleteSize(String completeSize) {
        this.completeSize = completeSize;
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

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
