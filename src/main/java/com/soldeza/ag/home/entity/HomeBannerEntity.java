/*
 * Wraps a list of image path strings as one multi-type list item. getItemType always returns 0
 * because itemType is never reassigned.
 */
package com.soldeza.ag.home.entity;

import java.util.List;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class HomeBannerEntity implements MultiItemEntity {
    private int itemType = 0;//首页内容的类型
    /**
     * 首界面内容轮播图
     */
    private List<String> imgPaths;

    /**
     * Stores the caller's list reference as given.
     */
    public HomeBannerEntity(List<String> path) {
        this.imgPaths = path;
    }

    public List<String> getImgPath() {
        return imgPaths;
    }

    public void setImgPath(List<String> imgPath) {
        this.imgPaths = imgPath;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
