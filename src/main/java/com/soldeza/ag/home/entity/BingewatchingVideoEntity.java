/*
 * Holds one video item with editor details, counts, a path, a title and three fields prefixed
 * formal, plus two flags used for list display. Every data field is a String, including
 * viewcounts, likescount and is_liked, and each has a plain getter and setter.
 */
package com.soldeza.ag.home.entity;

public class BingewatchingVideoEntity {

    private String editor_avatar;
    private String imgUrl;
    private String viewcounts;
    private String editor_id;
    private String editor_name;
    private String cover;
    private String formalLid;
    /**
     * likescount and viewcounts are text, so raising a count locally means parsing, adding one and
     * writing the string back: "41" becomes "42".
     */
    private String likescount;
    private String vid;
    /**
     * formalVid, formalLid and formalTypeCat are three separate strings; setting one leaves the
     * others alone, so they must be updated together to stay matched.
     */
    private String formalVid;
    /**
     * is_liked is text rather than a boolean, so a liked test compares strings, and a null value
     * matches no expected string.
     */
    private String is_liked;
    private String vpath;
    private String addTime;
    private String title;
    private String formalTypeCat;
    /**
     * Both flags start false on every new object and sit outside the data fields, so rebuilding
     * items from fresh data clears any shown-delete or checked state.
     */
    private boolean isShowDelete = false;
    private boolean isCheck = false;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setShowDelete(boolean showDelete) {
        isShowDelete = showDelete;
    }

    public boolean isShowDelete() {
        return isShowDelete;
    }

    public void setEditor_avatar(String editor_avatar) {
        this.editor_avatar = editor_avatar;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setViewcounts(String viewcounts) {
        this.viewcounts = viewcounts;
    }

    public void setEditor_id(String editor_id) {
        this.editor_id = editor_id;
    }

    public void setEditor_name(String editor_name) {
        this.editor_name = editor_name;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setFormalLid(String formalLid) {
        this.formalLid = formalLid;
    }

    public void setLikescount(String likescount) {
        this.likescount = likescount;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setFormalVid(String formalVid) {
        this.formalVid = formalVid;
    }

    public void setIs_liked(String is_liked) {
        this.is_liked = is_liked;
    }

    public void setVpath(String vpath) {
        this.vpath = vpath;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFormalTypeCat(String formalTypeCat) {
        this.formalTypeCat = formalTypeCat;
    }

    public String getEditor_avatar() {
        return editor_avatar;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getViewcounts() {
        return viewcounts;
    }

    public String getEditor_id() {
        return editor_id;
    }

    public String getEditor_name() {
        return editor_name;
    }

    public String getCover() {
        return cover;
    }

    public String getFormalLid() {
        return formalLid;
    }

    public String getLikescount() {
        return likescount;
    }

    public String getVid() {
        return vid;
    }

    public String getFormalVid() {
        return formalVid;
    }

    public String getIs_liked() {
        return is_liked;
    }

    public String getVpath() {
        return vpath;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getTitle() {
        return title;
    }

    public String getFormalTypeCat() {
        return formalTypeCat;
    }
}
