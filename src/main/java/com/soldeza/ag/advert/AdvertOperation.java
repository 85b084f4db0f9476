/*
 * Gives one shared access point to the stored advert records. Records are inserted with
 * insert-or-replace, so a row with a matching key is overwritten, and are looked up by ad id.
 */
package com.soldeza.ag.advert;

import java.util.List;

import unnamed.DatabaseManager;

public class AdvertOperation {
    private AdvertBeanDao mHomeDao;

    public static AdvertOperation getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * under the JVM's class-initialisation guarantee.
     */
    public static class SingletonHolder {
        private static final AdvertOperation instance = new AdvertOperation();
    }

    /**
     * The DAO is fetched once, so the database manager must be ready before the first getInstance
     * call.
     */
    private AdvertOperation() {
        mHomeDao = DatabaseManager.getInstance().getDaoSession().getAdvertBeanDao();
    }

    public void insertAdvert(String adId, boolean ifLogin, String adverUrl) {
        AdvertBean homeBean = new AdvertBean(adId, ifLogin, adverUrl);
        mHomeDao.insertOrReplace(homeBean);
    }

    public void insertAdvert(AdvertBean advertBean) {
        mHomeDao.insertOrReplace(advertBean);
    }

    /**
     * Returns every row whose ad id equals the argument, or an empty list if there is none.
     */
    public List<AdvertBean> searchAdvert(String adId) {
        return mHomeDao.queryBuilder().where(AdvertBeanDao.Properties.AdId.eq(adId)).list();
    }

}
