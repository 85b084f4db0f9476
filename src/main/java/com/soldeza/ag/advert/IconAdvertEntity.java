/*
 * Holds one advert record as plain mutable fields with a getter and setter each, plus a nested
 * list of IconAdItem entries that carry the individual adverts. No method checks or derives
 * anything: each getter returns exactly what the matching setter stored. Unset fields keep Java
 * defaults, null for strings and the list, 0 for numbers. IconAdvertPackage reads the item list of
 * the first record and mixes its items with SDK ad data that it wraps in IconAdItem through
 * setAdData.
 */
package com.soldeza.ag.advert;

import com.adsdk.xad.model.CustomAdData;

import java.util.List;

public class IconAdvertEntity {
    private String code;//此条数据的code
    private String  name;//此条数据的name
    /**
     * Held as long, unlike the int fields around it, so it can take values past the int range.
     */
    private long etime;
    /**
     * An int rather than a boolean, so the code that reads it decides which values count as on.
     */
    private int other_ad_switch;//第三方广告开关
    private String other_ad_android_id;//其它广告平台android广告位ID
    private String other_ad_ios_id;//其它广告平台ios广告位ID
    private int adType;
    private int vid;
    private int svid;
    private int cvid;
    private int lid;
    private int platform;
    private int status;
    private String url;
    private String imgUrl;
    private int url_type;
    private int type_cat;
    /**
     * Null until setList is called; the getter returns this same list object, so changes made
     * through it change this record.
     */
    private List<IconAdItem> list;
    public int getAdType() {
        return adType;
    }

    public String getCode() {
        return code;
    }

    public int getCvid() {
        return cvid;
    }

    public long getEtime() {
        return etime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getLid() {
        return lid;
    }

    public List<IconAdItem> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public String getOther_ad_android_id() {
        return other_ad_android_id;
    }

    public String getOther_ad_ios_id() {
        return other_ad_ios_id;
    }

    public int getOther_ad_switch() {
        return other_ad_switch;
    }

    public int getPlatform() {
        return platform;
    }

    public int getStatus() {
        return status;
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

    public int getUrl_type() {
        return url_type;
    }

    public int getVid() {
        return vid;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCvid(int cvid) {
        this.cvid = cvid;
    }

    public void setEtime(long etime) {
        this.etime = etime;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLid(int lid) {
        this.lid = lid;
    }

    /**
     * Stores the caller's list by reference with no copy, so later changes to that list show up
     * here.
     */
    public void setList(List<IconAdItem> list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOther_ad_android_id(String other_ad_android_id) {
        this.other_ad_android_id = other_ad_android_id;
    }

    public void setOther_ad_ios_id(String other_ad_ios_id) {
        this.other_ad_ios_id = other_ad_ios_id;
    }

    public void setOther_ad_switch(int other_ad_switch) {
        this.other_ad_switch = other_ad_switch;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public void setUrl_type(int url_type) {
        this.url_type = url_type;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    /**
     * One entry in an advert record's list. An entry either carries its own fields or, when
     * IconAdvertPackage builds it from SDK data, only adData, with every other field left at null
     * or 0.
     */
    public static class IconAdItem {
        private String name;
        private String imgUrl;
        private int urlId;
        private String url;
        private int status;
        /**
         * stime and etime are the only long fields of an entry, matching the record's etime.
         */
        private long stime;
        private long etime;
        private int platform;
        private int adType;
        private int ad_show_type;
        private int svid;
        private int cvid;
        private int active_id;
        /**
         * Kept apart from imgUrl; nothing in this class links the three image fields.
         */
        private String localImg;
        private String remoteImg;
        private int url_type;
        private int type_cat;
        /**
         * Stays 0 when never set, which is the case for entries wrapped from SDK data.
         */
        private int countdown_time;
        /**
         * Set by IconAdvertPackage only for entries wrapped from an SDK ad. Entries from a
         * record's list have it null unless setAdData was called on them, so a null check tells
         * the two kinds apart.
         */
        private CustomAdData adData;

        public int getCountdown_time() {
            return countdown_time;
        }

        public void setCountdown_time(int countdown_time) {
            this.countdown_time = countdown_time;
        }

        public CustomAdData getAdData() {
            return adData;
        }

        public void setAdData(CustomAdData adData) {
            this.adData = adData;
        }

        public int getActive_id() {
            return active_id;
        }

        public int getAdType() {
            return adType;
        }

        public int getAd_show_type() {
            return ad_show_type;
        }

        public int getCvid() {
            return cvid;
        }

        public long getEtime() {
            return etime;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getLocalImg() {
            return localImg;
        }

        public String getName() {
            return name;
        }

        public int getPlatform() {
            return platform;
        }

        public String getRemoteImg() {
            return remoteImg;
        }

        public int getStatus() {
            return status;
        }

        public long getStime() {
            return stime;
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

        public int getUrlId() {
            return urlId;
        }

        public int getUrl_type() {
            return url_type;
        }

        public void setActive_id(int active_id) {
            this.active_id = active_id;
        }

        public void setAdType(int adType) {
            this.adType = adType;
        }

        public void setAd_show_type(int ad_show_type) {
            this.ad_show_type = ad_show_type;
        }

        public void setCvid(int cvid) {
            this.cvid = cvid;
        }

        public void setEtime(long etime) {
            this.etime = etime;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setLocalImg(String localImg) {
            this.localImg = localImg;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPlatform(int platform) {
            this.platform = platform;
        }

        public void setRemoteImg(String remoteImg) {
            this.remoteImg = remoteImg;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStime(long stime) {
            this.stime = stime;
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

        public void setUrlId(int urlId) {
            this.urlId = urlId;
        }

        public void setUrl_type(int url_type) {
            this.url_type = url_type;
        }
    }
}
