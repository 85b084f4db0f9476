/*
 * Holds one advert shown around video playback: its image URL, a target url with its id and url
 * type, and the ids it relates to. The id fields are ints and default to 0 until set, while the
 * URL-related fields default to null.
 */
package com.soldeza.ag.videoplay.entity;

/**
 * 视频播放广告实体
 */
public class AdvertEntity {
    private String adImageUrl;
    /**
     * Stored as int here, while EpisodeEntity keeps the same-named ids as Strings.
     */
    private int lid;
    private int svid;
    private int type_cat;
    private String url;
    private String urlId;
    private String url_type;
    private int vid;

    public String getAdImageUrl() {
        return adImageUrl;
    }

    public int getLid() {
        return lid;
    }

    public int getSvid() {
        return svid;
    }

    public int getType_cat() {
        return type_cat;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlId() {
        return urlId;
    }

    public String getUrl_type() {
        return url_type;
    }

    public int getVid() {
        return vid;
    }

    public void setAdImageUrl(String adImageUrl) {
        this.adImageUrl = adImageUrl;
    }

    public void setLid(int lid) {
        this.lid = lid;
    }

    public void setSvid(int svid) {
        this.svid = svid;
    }

    public void setType_cat(int type_cat) {
        this.type_cat = type_cat;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlId(String urlId) {
        this.urlId = urlId;
    }

    public void setUrl_type(String url_type) {
        this.url_type = url_type;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }
}
