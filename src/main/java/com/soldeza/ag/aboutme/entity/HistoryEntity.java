/*
 * Represents one viewing-history record and also serves as a row for a multi-type list adapter,
 * because getItemType returns the itemType field. Besides ids, times, titles and image links, it
 * carries a viewDate plus delete-mode and selection flags for the list screen. equals and hashCode
 * both use only type_cat, lid, vid, vtime and ztime. Two records that differ only in title, cover
 * or flags therefore match, so contains, remove and hash-based collections treat them as one.
 */
package com.soldeza.ag.aboutme.entity;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import unnamed.TaggedLogger;

public class HistoryEntity implements MultiItemEntity {
    /**
     * Defaults to 0. The int constructor lets a caller create a bare row of another type, with
     * every data field still null.
     */
    private int itemType = 0;
    private String viewDate;
    private boolean isShowDelete = false;
    private boolean isCheck = false;
    private String id;
    private String lid;
    private String vid;
    private String uid;
    /**
     * ctime, vtime and ztime are strings, and equals compares vtime and ztime as exact text, so
     * "60" and "060" count as different.
     */
    private String ctime;
    private String vtime;
    private String ztime;
    private String title;
    private String enTitle;
    private String cover;
    private String coverLink;
    private String imgUrl;
    private int type_cat;
    private String hrImgUrl;

    public HistoryEntity() {
    }

    public HistoryEntity(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public boolean equals(Object obj) {

        // The same-reference check comes first, so a record always equals itself even when its key
        // fields are empty and the later checks would reject it.
        if (this == obj) {
            return true;
        }

        // A null argument, like a foreign-class one below, is logged through TaggedLogger under
        // the tag AboutMeFragment before false is returned.
        if (obj == null) {
            TaggedLogger.logTaggedMessage("AboutMeFragment", "obj为空");
            return false;
        }

        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals a plain HistoryEntity.
        if (getClass() != obj.getClass()) {
            TaggedLogger.logTaggedMessage("AboutMeFragment", "getClass:" + getClass() + "   obj.getClass:" + obj.getClass());
            return false;
        }

        HistoryEntity other = (HistoryEntity) obj;

        if (other.type_cat != this.type_cat) {
            return false;
        }

        // Only the other object's fields are tested for emptiness, but the equals calls reject any
        // mismatch. So if either side has an empty or null lid, vid, vtime or ztime, two distinct
        // objects are unequal. For example, two records with lid "7", vid "3", vtime "120", ztime
        // "600" and type_cat 1 are equal; change vtime on one to "121" and they are not.
        if (TextUtils.isEmpty(other.lid) || !other.lid.equals(this.lid)
                || TextUtils.isEmpty(other.vid) || !other.vid.equals(this.vid)
                || TextUtils.isEmpty(other.vtime) || !other.vtime.equals(this.vtime)
                || TextUtils.isEmpty(other.ztime) || !other.ztime.equals(this.ztime)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same five fields used by equals with the usual 31 multiplier, counting null
        // as 0, so records that are equal share a hash. For example, type_cat 2 with all four
        // strings null gives 2, 62, 1922, 59582 and finally 1847042.
        int result = type_cat;
        result = 31 * result + (lid == null ? 0 : lid.hashCode());
        result = 31 * result + (vid == null ? 0 : vid.hashCode());
        result = 31 * result + (vtime == null ? 0 : vtime.hashCode());
        result = 31 * result + (ztime == null ? 0 : ztime.hashCode());
        return result;
    }

    public String getCover() {
        return cover;
    }

    public String getCoverLink() {
        return coverLink;
    }

    public String getCtime() {
        return ctime;
    }

    public String getEnTitle() {
        return enTitle;
    }

    public String getHrImgUrl() {
        return hrImgUrl;
    }

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * Returns itemType, which a multi-item adapter uses to choose the row's layout.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public String getLid() {
        return lid;
    }

    public String getTitle() {
        return title;
    }

    public int getType_cat() {
        return type_cat;
    }

    public String getUid() {
        return uid;
    }

    public String getVid() {
        return vid;
    }

    public String getViewDate() {
        return viewDate;
    }

    public String getVtime() {
        return vtime;
    }

    public String getZtime() {
        return ztime;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public boolean isShowDelete() {
        return isShowDelete;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCoverLink(String coverLink) {
        this.coverLink = coverLink;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setEnTitle(String enTitle) {
        this.enTitle = enTitle;
    }

    public void setHrImgUrl(String hrImgUrl) {
        this.hrImgUrl = hrImgUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public void setShowDelete(boolean showDelete) {
        isShowDelete = showDelete;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType_cat(int type_cat) {
        this.type_cat = type_cat;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setViewDate(String viewDate) {
        this.viewDate = viewDate;
    }

    public void setVtime(String vtime) {
        this.vtime = vtime;
    }

    public void setZtime(String ztime) {
        this.ztime = ztime;
    }

    /**
     * Prints every field, the type and flags first and then the data fields, with strings quoted
     * and numbers bare.
     */
    @Override
    public String toString() {
        return "HistoryEntity{" +
                "itemType=" + itemType +
                ", isShowDelete=" + isShowDelete +
                ", isCheck=" + isCheck +
                ", viewDate='" + viewDate + '\'' +
                ", id='" + id + '\'' +
                ", lid='" + lid + '\'' +
                ", vid='" + vid + '\'' +
                ", uid='" + uid + '\'' +
                ", ctime='" + ctime + '\'' +
                ", vtime='" + vtime + '\'' +
                ", ztime='" + ztime + '\'' +
                ", title='" + title + '\'' +
                ", enTitle='" + enTitle + '\'' +
                ", cover='" + cover + '\'' +
                ", coverLink='" + coverLink + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", type_cat=" + type_cat +
                ", hrImgUrl='" + hrImgUrl + '\'' +
                '}';
    }

}
