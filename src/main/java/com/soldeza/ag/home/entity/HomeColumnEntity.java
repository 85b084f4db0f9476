/*
 * Plain data holder for one channel row, built from JSON with Gson by HomeColumnFragment and read
 * by the channel list to pick and fill a row view. Only three getters do more than return a field.
 * getItemType serves the multi-type adapter contract. getAddr and getType_lanmu turn a null into
 * an empty string, so callers can compare or join the value without a null check.
 */
package com.soldeza.ag.home.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.soldeza.ag.advert.AdvertEntity;
import com.soldeza.ag.advert.IconAdvertPackage;

import java.util.List;

/**
 * One row of a channel page. itemType 1 is a column of videos laid out by style ("1" to "6"),
 * 2 a single image advert (advert), 3 a grid of icon adverts (iconAdvertPackage). For a column,
 * state_more "1" shows the "more" button and type_luodi/addr/sid tell where it leads.
 */
public class HomeColumnEntity implements MultiItemEntity {

    /**
     * Starts at 1, so a row whose data never sets the type is treated as a video column.
     * HomeColumnFragment.canShow then keeps such a row only if list holds videos.
     */
    private int itemType = 1;
    private String title;
    private String style;
    private List<VideoEntity> list;
    /**
     * Starts empty, and getAddr maps any later null back to "", so callers of getAddr always get a
     * non-null string.
     */
    private String addr = "";
    private String sid;
    private String source;
    private String state_more;
    private String type_lanmu = "";
    private String type_luodi;
    private AdvertEntity.ListBean advert;
    private IconAdvertPackage iconAdvertPackage;

    /**
     * The multi-item adapter calls this for each row to choose its view type; the value is
     * itemType as stored.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public List<VideoEntity> getList() {
        return list;
    }

    public void setList(List<VideoEntity> list) {
        this.list = list;
    }

    public String getAddr() {
        return addr == null ? "" : addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getState_more() {
        return state_more;
    }

    public void setState_more(String state_more) {
        this.state_more = state_more;
    }

    public String getType_lanmu() {
        return type_lanmu == null ? "" : type_lanmu;
    }

    public void setType_lanmu(String type_lanmu) {
        this.type_lanmu = type_lanmu;
    }

    public String getType_luodi() {
        return type_luodi;
    }

    public void setType_luodi(String type_luodi) {
        this.type_luodi = type_luodi;
    }

    public AdvertEntity.ListBean getAdvert() {
        return advert;
    }

    public void setAdvert(AdvertEntity.ListBean advert) {
        this.advert = advert;
    }

    public IconAdvertPackage getIconAdvertPackage() {
        return iconAdvertPackage;
    }

    public void setIconAdvertPackage(IconAdvertPackage iconAdvertPackage) {
        this.iconAdvertPackage = iconAdvertPackage;
    }
}
