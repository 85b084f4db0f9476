/*
 * Describes one short video: its cover, editor, counts and path, plus a link to a related formal
 * item. Gson fills it. The editor fields and the like flag take their JSON keys from
 * @SerializedName, the other fields use their own names, and @Keep stops code shrinking from
 * renaming or removing them. The like flag is stored as an int and read as a boolean through
 * isLiked, while canShowJumpButton decides from the formal type category.
 */
package com.soldeza.ag.shortvideo.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

@Keep
public class ShotVideoBean {
    private Date addTime;
    private String cover;
    @SerializedName("editor_avatar")
    private String editorAvatar;
    @SerializedName("editor_id")
    private int editorId;
    @SerializedName("editor_name")
    private String editorName;
    private int formalLid;
    private int formalTypeCat;
    private int formalVid;
    private String imgUrl;
    @SerializedName("is_liked")
    private int isLiked;
    private int likescount;
    private String summary;
    private String title;
    private int vid;
    private int viewcounts;
    private String vpath;

    /**
     * The empty no-arg constructor leaves every int at 0 and every reference null until set.
     */
    public ShotVideoBean() {
    }

    /**
     * True only for category 1 or 2. The default 0, or any other value such as 3, gives false.
     */
    public boolean canShowJumpButton() {
        return formalTypeCat == 1 ||
                formalTypeCat == 2;
    }

    public Date getAddTime() {
        return addTime;
    }

    public String getCover() {
        return cover;
    }

    public String getEditorAvatar() {
        return editorAvatar;
    }

    public int getEditorId() {
        return editorId;
    }

    public String getEditorName() {
        return editorName;
    }

    public int getFormalLid() {
        return formalLid;
    }

    public int getFormalTypeCat() {
        return formalTypeCat;
    }

    public int getFormalVid() {
        return formalVid;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public int getLikescount() {
        return likescount;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public int getVid() {
        return vid;
    }

    public int getViewcounts() {
        return viewcounts;
    }

    public String getVpath() {
        return vpath;
    }

    /**
     * Only exactly 1 counts as liked, so 0, a negative number or 2 all read as false.
     */
    public boolean isLiked() {
        return isLiked == 1;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setEditorAvatar(String editorAvatar) {
        this.editorAvatar = editorAvatar;
    }

    public void setEditorId(int editorId) {
        this.editorId = editorId;
    }

    public void setEditorName(String editorName) {
        this.editorName = editorName;
    }

    public void setFormalLid(int formalLid) {
        this.formalLid = formalLid;
    }

    public void setFormalTypeCat(int formalTypeCat) {
        this.formalTypeCat = formalTypeCat;
    }

    public void setFormalVid(int formalVid) {
        this.formalVid = formalVid;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Maps true to 1 and false to 0, so a value set here reads back the same through isLiked.
     */
    public void setIsLiked(boolean isLiked) {
        this.isLiked = isLiked ? 1 : 0;
    }

    /**
     * Stores the raw number with no range check. For example, setIsLiked(2) makes isLiked() return
     * false while getIsLiked() returns 2.
     */
    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public void setLikescount(int likescount) {
        this.likescount = likescount;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public void setViewcounts(int viewcounts) {
        this.viewcounts = viewcounts;
    }

    public void setVpath(String vpath) {
        this.vpath = vpath;
    }

}
