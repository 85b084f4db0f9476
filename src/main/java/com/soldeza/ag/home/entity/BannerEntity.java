/*
 * Plain holder for one banner record: twenty-four fields, each with a getter and setter and no
 * other logic. Most fields are Strings, including orderby and isclosebtn, while type_cat, cvid,
 * svid, vid and lid are ints.
 */
package com.soldeza.ag.home.entity;

public class BannerEntity {


    private String id;
    private String url;
    private String url_type;
    private String orderby;
    private String stime;
    private String etime;
    private String addtime;
    private String modtime;
    private String imgUrl;
    /**
     * Int fields start at 0 and String fields at null, so an unset type_cat reads as 0 and cannot
     * be told apart from a real 0.
     */
    private int type_cat;
    /**
     * remoteImg, localImg and imgUrl are three separate strings. Nothing here keeps them
     * consistent, so code that changes one must set the others itself.
     */
    private String remoteImg;
    private String localImg;
    /**
     * isclosebtn is a String rather than a boolean, so any check on it compares text.
     */
    private String isclosebtn;
    private int cvid;
    private int svid;
    private int vid;
    /**
     * zid is a String, while its neighbours cvid, svid, vid and lid are ints.
     */
    private String zid;
    private int lid;
    private String name;
    private String fname;
    private String urlkey;
    /**
     * margin and bg_color are stored as raw strings; any parsing of them happens outside this
     * class.
     */
    private String margin;
    private String bg_color;
    /**
     * urlId is independent of id and url; setting one leaves the others unchanged.
     */
    private String urlId;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getUrl_type() {
        return url_type;
    }

    public String getOrderby() {
        return orderby;
    }

    public String getStime() {
        return stime;
    }

    public String getEtime() {
        return etime;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getModtime() {
        return modtime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getType_cat() {
        return type_cat;
    }

    public String getRemoteImg() {
        return remoteImg;
    }

    public String getLocalImg() {
        return localImg;
    }

    public String getIsclosebtn() {
        return isclosebtn;
    }

    public int getCvid() {
        return cvid;
    }

    public int getSvid() {
        return svid;
    }

    public int getVid() {
        return vid;
    }

    public String getZid() {
        return zid;
    }

    public int getLid() {
        return lid;
    }

    public String getName() {
        return name;
    }

    public String getFname() {
        return fname;
    }

    public String getUrlkey() {
        return urlkey;
    }

    public String getMargin() {
        return margin;
    }

    public String getBg_color() {
        return bg_color;
    }

    public String getUrlId() {
        return urlId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrl_type(String url_type) {
        this.url_type = url_type;
    }

    public void setOrderby(String orderby) {
        this.orderby = orderby;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setModtime(String modtime) {
        this.modtime = modtime;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setType_cat(int type_cat) {
        this.type_cat = type_cat;
    }

    public void setRemoteImg(String remoteImg) {
        this.remoteImg = remoteImg;
    }

    public void setLocalImg(String localImg) {
        this.localImg = localImg;
    }

    public void setIsclosebtn(String isclosebtn) {
        this.isclosebtn = isclosebtn;
    }

    public void setCvid(int cvid) {
        this.cvid = cvid;
    }

    public void setSvid(int svid) {
        this.svid = svid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public void setZid(String zid) {
        this.zid = zid;
    }

    public void setLid(int lid) {
        this.lid = lid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public void setUrlkey(String urlkey) {
        this.urlkey = urlkey;
    }

    public void setMargin(String margin) {
        this.margin = margin;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public void setUrlId(String urlId) {
        this.urlId = urlId;
    }

}
