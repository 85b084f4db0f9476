/*
 * Holds five filter lists (areas, orders, statuses, tags and years) as one object, each reached
 * through a plain getter and setter pair. The nested static classes each describe one list entry
 * and have no behaviour beyond their accessors. Nothing here creates or fills the lists. Each
 * field stays null until its setter is called, and a getter hands back the stored list itself, so
 * a change a caller makes to a returned list is seen by every other holder of that list.
 */
package com.soldeza.ag.home.entity;

import java.util.List;

public class AllClassifyEntiy {


    /**
     * The list fields have no initializer, so a caller must null-check a getter's result before
     * iterating; a never-set list and an empty list are different states here.
     */
    private List<AreaList> areaList;
    private List<OrderListBean> orderList;
    private List<StatusListBean> statusList;
    private List<TagListBean> tagList;
    private List<YearListBean> yearList;

    public List<AreaList> getAreaList() {
        return areaList;
    }

    public List<OrderListBean> getOrderList() {
        return orderList;
    }

    public List<StatusListBean> getStatusList() {
        return statusList;
    }

    public List<TagListBean> getTagList() {
        return tagList;
    }

    public List<YearListBean> getYearList() {
        return yearList;
    }

    public void setAreaList(List<AreaList> areaList) {
        this.areaList = areaList;
    }

    public void setOrderList(List<OrderListBean> orderList) {
        this.orderList = orderList;
    }

    public void setStatusList(List<StatusListBean> statusList) {
        this.statusList = statusList;
    }

    public void setTagList(List<TagListBean> tagList) {
        this.tagList = tagList;
    }

    public void setYearList(List<YearListBean> yearList) {
        this.yearList = yearList;
    }

    /**
     * An int areaId reads as 0 when it was never set, so an id of 0 cannot be told apart from a
     * missing one.
     */
    public static class AreaList {

        private String name;
        private int areaId;

        public String getName() {
            return name;
        }

        public int getAreaId() {
            return areaId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setAreaId(int areaId) {
            this.areaId = areaId;
        }
    }

    /**
     * Both fields here are strings, so num is text, while StatusListBean keeps its num as an int;
     * moving a value between the two needs a conversion.
     */
    public static class OrderListBean {

        private String order;
        private String num;

        public String getOrder() {
            return order;
        }

        public String getNum() {
            return num;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public void setNum(String num) {
            this.num = num;
        }
    }

    /**
     * num is a primitive int and defaults to 0 when unset, unlike the String num in OrderListBean.
     */
    public static class StatusListBean {

        private String status;
        private int num;

        public String getStatus() {
            return status;
        }

        public int getNum() {
            return num;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }

    /**
     * Every tag field is a String, including orderby, clicks, searches and the two time fields, so
     * any numeric sort or comparison has to parse them first, and Integer.parseInt on null or
     * non-numeric text throws NumberFormatException.
     */
    public static class TagListBean {

        private String tid;
        private String ctid;
        private String tag;
        private String orderby;
        private String clicks;
        private String searches;
        private String addtime;
        private String modtime;
        private String ucfirst;
        private String ucwords;

        public String getTid() {
            return tid;
        }

        public String getCtid() {
            return ctid;
        }

        public String getTag() {
            return tag;
        }

        public String getOrderby() {
            return orderby;
        }

        public String getClicks() {
            return clicks;
        }

        public String getSearches() {
            return searches;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getModtime() {
            return modtime;
        }

        public String getUcfirst() {
            return ucfirst;
        }

        public String getUcwords() {
            return ucwords;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public void setCtid(String ctid) {
            this.ctid = ctid;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setOrderby(String orderby) {
            this.orderby = orderby;
        }

        public void setClicks(String clicks) {
            this.clicks = clicks;
        }

        public void setSearches(String searches) {
            this.searches = searches;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public void setModtime(String modtime) {
            this.modtime = modtime;
        }

        public void setUcfirst(String ucfirst) {
            this.ucfirst = ucfirst;
        }

        public void setUcwords(String ucwords) {
            this.ucwords = ucwords;
        }
    }

    /**
     * year is kept as text, so string comparison matches numeric order only when the values have
     * the same length.
     */
    public static class YearListBean {

        private String year;

        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
        }
    }
}
