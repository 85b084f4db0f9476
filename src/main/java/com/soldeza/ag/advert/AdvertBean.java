/*
 * Plain persistent record of one advert entry, holding a row id, an adId key, a nullable open flag
 * and text content; AdvertBeanDao binds these fields to table columns and rebuilds instances
 * through the four-argument constructor.
 */
package com.soldeza.ag.advert;

import androidx.annotation.Keep;

public class AdvertBean {
    /**
     * Stays null until the bean is inserted, when AdvertBeanDao.updateKeyAfterInsert sets it to
     * the new row id.
     */
    private Long id;
    private String adId;

    private Boolean isOpen;

    private String content;

    public AdvertBean(String adId, String content) {
        this.adId = adId;
        this.content = content;
    }


    public String getAdId() {
        return this.adId;
    }

    public String getContent() {
        return this.content;
    }

    public Long getId() {
        return this.id;
    }

    public Boolean getIsOpen() {
        return this.isOpen;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsOpen(Boolean isOpen) {
        this.isOpen = isOpen;
    }

    @Override
    public String toString() {
        return "AdvertBean{" +
                "id=" + id +
                ", adId='" + adId + '\'' +
                ", isOpen=" + isOpen +
                ", content='" + content + '\'' +
                '}';
    }

    /**
     * The primitive parameter is boxed on assignment, so beans built here never have a null
     * isOpen.
     */
    public AdvertBean(String adId, boolean isOpen, String content) {
        this.adId = adId;
        this.isOpen = isOpen;
        this.content = content;
    }

    public AdvertBean(Long id, String adId, Boolean isOpen, String content) {
        this.id = id;
        this.adId = adId;
        this.isOpen = isOpen;
        this.content = content;
    }

    @Keep
    public AdvertBean() {
    }
}
