package com.soldeza.ag.home.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of a channel grid: a section title (type 1), a video (types 2 and 4) or the "more"
 * entry (type 3).
 */
public class RecommendEntity implements MultiItemEntity {

    private int type;
    private String title;
    private VideoEntity list;

    public RecommendEntity(String title, int type) {
        this.title = title;
        this.type = type;
    }

    public RecommendEntity(VideoEntity list, int type) {
        this.list = list;
        this.type = type;
    }

    public RecommendEntity(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public VideoEntity getList() {
        return list;
    }
}
