package com.soldeza.ag.videoplay.entity;

import java.util.List;

import unnamed.DatabaseManager;

/**
 * The "urge more" marks the user left on videos, kept on the phone, so the player shows a video
 * as already urged.
 */
public class UrgeMoreOperation {

    private static UrgeMoreOperation instance;

    public static synchronized UrgeMoreOperation getInstance() {
        if (instance == null) {
            instance = new UrgeMoreOperation();
        }
        return instance;
    }

    private UrgeMoreBeanDao dao() {
        return DatabaseManager.getInstance().getDaoSession().getUrgeMoreBeanDao();
    }

    public void insertAdvert(UrgeMoreBean bean) {
        if (bean.getDate() == null) {
            bean.setDate(System.currentTimeMillis());
        }
        dao().insertOrReplace(bean);
    }

    public List<UrgeMoreBean> searchUrgeMore(String videoId) {
        return dao().queryBuilder().where(UrgeMoreBeanDao.Properties.VideoId.eq(videoId)).list();
    }
}
