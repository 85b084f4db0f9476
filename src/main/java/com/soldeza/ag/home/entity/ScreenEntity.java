package com.soldeza.ag.home.entity;

/**
 * The filter chosen on the filter screen (order, type tag, year, status, area), posted on EventBus
 * to the result list.
 */
public class ScreenEntity {

    private String order;
    private String tid;
    private String year;
    private String status;
    private int areaId;

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }
}
