/*
 * Describes one ad placement and the ads it may show, as a tree of plain data holders with getters
 * and setters and no logic beyond audience checks. AdvertEntity carries placement fields as
 * strings, a ConfigBean of display-schedule settings whose TimeBean entries give start and end
 * times, and a list of ListBean items. Each ListBean can hold its own list of ListBean, so items
 * nest to any depth. Both AdvertEntity and ListBean keep an ad_show_type code read by three
 * predicates, and ListBean can also carry an imported CustomAdData object.
 */
package com.soldeza.ag.advert;

import com.adsdk.xad.model.CustomAdData;

import java.util.List;

public class AdvertEntity {

    private String zid;
    private String name;
    /**
     * Width, height, distance and size are kept as text, not numbers, so arithmetic on them needs
     * parsing first and must cope with a null or non-numeric value.
     */
    private String width;
    private String height;
    private String position;
    private String distance;
    private String code;
    private String size;
    private String format;
    private ConfigBean config;
    /**
     * Each entry may itself hold a nested list; the field is null until set.
     */
    private List<ListBean> list;

    /**
     * 广告可显示的展示方式 0:全部用户，1:普通人，2:VIP，默认全部人
     */
    private int ad_show_type;

    /**
     * 广告倒计时
     */
    private int countdown_time;

    public int getAd_show_type() {
        return ad_show_type;
    }

    public String getCode() {
        return code;
    }

    public ConfigBean getConfig() {
        return config;
    }

    /**
     * Unlike ListBean, whose countdown starts at 5, this field has no initializer, so it reads 0
     * unless set.
     */
    public int getCountdown_time() {
        return countdown_time;
    }

    public String getDistance() {
        return distance;
    }

    public String getFormat() {
        return format;
    }

    public String getHeight() {
        return height;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it alter this
     * entity.
     */
    public List<ListBean> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    public String getSize() {
        return size;
    }

    public String getWidth() {
        return width;
    }

    public String getZid() {
        return zid;
    }

    /**
     * 是否只显示普通人
     */
    public boolean onlyShowOrdinaryPeople() {
        // The three audience checks each compare the one code exactly, so at most one is true; a
        // code such as 3 makes all three false, and an unset code of 0 makes showAllPerson true.
        return ad_show_type == 1;
    }

    /**
     * 是否只显示vip
     */
    public boolean onlyShowVip() {
        return ad_show_type == 2;
    }

    public void setAd_show_type(int ad_show_type) {
        this.ad_show_type = ad_show_type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
    }

    public void setCountdown_time(int countdown_time) {
        this.countdown_time = countdown_time;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setZid(String zid) {
        this.zid = zid;
    }

    /**
     * 是否全部人都可以显示该广告
     */
    public boolean showAllPerson() {
        return ad_show_type == 0;
    }

    @Override
    public String toString() {
        // Leaves out ad_show_type and countdown_time, so two entities differing only there print
        // the same text.
        return "AdvertEntity{" +
                "zid='" + zid + '\'' +
                ", name='" + name + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", position='" + position + '\'' +
                ", distance='" + distance + '\'' +
                ", code='" + code + '\'' +
                ", size='" + size + '\'' +
                ", format='" + format + '\'' +
                ", config=" + config +
                ", list=" + list +
                '}';
    }

    /**
     * Holds display scheduling settings, all as strings except the list of time windows; nothing
     * here converts or checks them.
     */
    public static class ConfigBean {

        private String displayInterval;
        private String hotStart;
        private String eachFew;
        private String intervalTime;
        private String number;
        /**
         * TimeBean has no toString, so the ConfigBean text shows these entries in their default
         * object form rather than by their times.
         */
        private List<TimeBean> time;

        public String getDisplayInterval() {
            return displayInterval;
        }

        public String getEachFew() {
            return eachFew;
        }

        public String getHotStart() {
            return hotStart;
        }

        public String getIntervalTime() {
            return intervalTime;
        }

        public String getNumber() {
            return number;
        }

        public List<TimeBean> getTime() {
            return time;
        }

        public void setDisplayInterval(String displayInterval) {
            this.displayInterval = displayInterval;
        }

        public void setEachFew(String eachFew) {
            this.eachFew = eachFew;
        }

        public void setHotStart(String hotStart) {
            this.hotStart = hotStart;
        }

        public void setIntervalTime(String intervalTime) {
            this.intervalTime = intervalTime;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setTime(List<TimeBean> time) {
            this.time = time;
        }

        @Override
        public String toString() {
            return "ConfigBean{" +
                    "displayInterval='" + displayInterval + '\'' +
                    ", hotStart='" + hotStart + '\'' +
                    ", eachFew='" + eachFew + '\'' +
                    ", time=" + time +
                    ", intervalTime='" + intervalTime + '\'' +
                    ", number='" + number + '\'' +
                    '}';
        }


        /**
         * One time window; both bounds are boxed Longs, so either may be null, and the class does
         * not compare them.
         */
        public static class TimeBean {

            private Long stime;
            private Long etime;

            public Long getEtime() {
                return etime;
            }

            public Long getStime() {
                return stime;
            }

            public void setEtime(Long etime) {
                this.etime = etime;
            }

            public void setStime(Long stime) {
                this.stime = stime;
            }
        }
    }

    /**
     * One ad item; its own list field makes it a tree node, so code walking the items must handle
     * nesting and null lists.
     */
    public static class ListBean {

        private String name;
        private int url_type;
        private String url;
        private int type_cat;
        private int adType;
        private int svid;
        private int vid;
        private String zid;
        private int lid;
        private int cvid;
        private String imgUrl;
        private String videoUrl;
        /**
         * Held as a string here, while TimeBean keeps its end time as a Long, so the two are not
         * interchangeable without conversion.
         */
        private String etime;
        private int other_ad_switch;
        private String other_ad_android_id;
        /**
         * Nested items of the same type; null until set, and toString does not print them.
         */
        private List<ListBean> list;

        /**
         * 广告可显示的展示方式 0:全部用户，1:普通人，2:VIP，默认全部人
         */
        private int ad_show_type;

        /**
         * 广告倒计时
         */
        private int countdown_time = 5;

        /**
         * 自定义广告自封装的广告数据
         */
        private CustomAdData customAdData;


        public int getAdType() {
            return adType;
        }

        public int getAd_show_type() {
            return ad_show_type;
        }

        /**
         * Defaults to 5 when nothing sets it, unlike the outer entity's countdown, which defaults
         * to 0.
         */
        public int getCountdown_time() {
            return countdown_time;
        }

        /**
         * This class only stores the object given to the setter, and toString leaves it out.
         */
        public CustomAdData getCustomAdData() {
            return customAdData;
        }

        public int getCvid() {
            return cvid;
        }

        public String getEtime() {
            return etime;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getLid() {
            return lid;
        }

        /**
         * Returns the same list object held in the field, so edits through it reach the nested
         * items of this node.
         */
        public List<ListBean> getList() {
            return list;
        }

        public String getName() {
            return name;
        }

        public String getOther_ad_android_id() {
            return other_ad_android_id;
        }

        public int getOther_ad_switch() {
            return other_ad_switch;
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

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getZid() {
            return zid;
        }

        /**
         * 是否只显示普通人
         */
        public boolean onlyShowOrdinaryPeople() {
            // Same exact-match rule as the outer entity: only 1 makes this true, and each
            // ListBean's code is independent of its parent's.
            return ad_show_type == 1;
        }

        /**
         * 是否只显示vip
         */
        public boolean onlyShowVip() {
            return ad_show_type == 2;
        }

        public void setAdType(int adType) {
            this.adType = adType;
        }

        public void setAd_show_type(int ad_show_type) {
            this.ad_show_type = ad_show_type;
        }

        public void setCountdown_time(int countdown_time) {
            this.countdown_time = countdown_time;
        }

        public void setCustomAdData(CustomAdData customAdData) {
            this.customAdData = customAdData;
        }

        public void setCvid(int cvid) {
            this.cvid = cvid;
        }

        public void setEtime(String etime) {
            this.etime = etime;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setLid(int lid) {
            this.lid = lid;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOther_ad_android_id(String other_ad_android_id) {
            this.other_ad_android_id = other_ad_android_id;
        }

        public void setOther_ad_switch(int other_ad_switch) {
            this.other_ad_switch = other_ad_switch;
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

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public void setZid(String zid) {
            this.zid = zid;
        }

        /**
         * 是否全部人都可以显示该广告
         */
        public boolean showAllPerson() {
            return ad_show_type == 0;
        }

        @Override
        public String toString() {
            // Prints the scalar fields only; the nested list, ad_show_type, countdown_time and
            // customAdData are omitted, so nested items never appear in the output.
            return "ListBean{" +
                    "name='" + name + '\'' +
                    ", url_type=" + url_type +
                    ", url='" + url + '\'' +
                    ", type_cat=" + type_cat +
                    ", adType=" + adType +
                    ", svid=" + svid +
                    ", vid=" + vid +
                    ", zid='" + zid + '\'' +
                    ", lid=" + lid +
                    ", cvid=" + cvid +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", videoUrl='" + videoUrl + '\'' +
                    ", etime='" + etime + '\'' +
                    ", other_ad_switch=" + other_ad_switch +
                    ", other_ad_android_id='" + other_ad_android_id + '\'' +
                    '}';
        }
    }
}
