/*
 * Gives one unit of work its own set of the eight DAOs. The constructor clones each DaoConfig from
 * the master's map, so the identity cache that initIdentityScope sets up belongs to this session
 * alone. It then builds each DAO on its cloned config and registers it under its entity class, so
 * the base session's generic insert, load and delete calls reach the right DAO. clear empties
 * those caches without touching the database, and the getters hand out the same DAO instances for
 * the life of the session.
 */
package com.soldeza.ag.advert;

import com.soldeza.ag.download.DownLoadModel;
import com.soldeza.ag.download.DownLoadModelDao;
import com.soldeza.ag.home.entity.BannerBean;
import com.soldeza.ag.home.entity.BannerBeanDao;
import com.soldeza.ag.home.entity.HomeBean;
import com.soldeza.ag.home.entity.HomeBeanDao;
import com.soldeza.ag.home.entity.HomeTitleBean;
import com.soldeza.ag.home.entity.HomeTitleBeanDao;
import com.soldeza.ag.home.entity.SearchBean;
import com.soldeza.ag.home.entity.SearchBeanDao;
import com.soldeza.ag.videoplay.entity.UrgeMoreBean;
import com.soldeza.ag.videoplay.entity.UrgeMoreBeanDao;
import com.soldeza.ag.videoplay.entity.VideoBean;
import com.soldeza.ag.videoplay.entity.VideoBeanDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * One cloned config per table; each holds this session's identity cache, which clear empties.
     */
    private final DaoConfig advertBeanDaoConfig;
    private final DaoConfig downLoadModelDaoConfig;
    private final DaoConfig bannerBeanDaoConfig;
    private final DaoConfig homeBeanDaoConfig;
    private final DaoConfig homeTitleBeanDaoConfig;
    private final DaoConfig searchBeanDaoConfig;
    private final DaoConfig urgeMoreBeanDaoConfig;
    private final DaoConfig videoBeanDaoConfig;

    /**
     * Built once in the constructor and returned as-is by the getters, so all callers of one
     * session share each DAO and its cache.
     */
    private final AdvertBeanDao advertBeanDao;
    private final DownLoadModelDao downLoadModelDao;
    private final BannerBeanDao bannerBeanDao;
    private final HomeBeanDao homeBeanDao;
    private final HomeTitleBeanDao homeTitleBeanDao;
    private final SearchBeanDao searchBeanDao;
    private final UrgeMoreBeanDao urgeMoreBeanDao;
    private final VideoBeanDao videoBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map holds an entry only for DAO classes the master registered; a missing one gives
        // null and clone then throws a NullPointerException. Cloning keeps the master's shared
        // config free of this session's cache.
        advertBeanDaoConfig = daoConfigMap.get(AdvertBeanDao.class).clone();
        // With IdentityScopeType.None no cache is kept; with Session, loads of the same key return
        // the cached object.
        advertBeanDaoConfig.initIdentityScope(type);

        downLoadModelDaoConfig = daoConfigMap.get(DownLoadModelDao.class).clone();
        downLoadModelDaoConfig.initIdentityScope(type);

        bannerBeanDaoConfig = daoConfigMap.get(BannerBeanDao.class).clone();
        bannerBeanDaoConfig.initIdentityScope(type);

        homeBeanDaoConfig = daoConfigMap.get(HomeBeanDao.class).clone();
        homeBeanDaoConfig.initIdentityScope(type);

        homeTitleBeanDaoConfig = daoConfigMap.get(HomeTitleBeanDao.class).clone();
        homeTitleBeanDaoConfig.initIdentityScope(type);

        searchBeanDaoConfig = daoConfigMap.get(SearchBeanDao.class).clone();
        searchBeanDaoConfig.initIdentityScope(type);

        urgeMoreBeanDaoConfig = daoConfigMap.get(UrgeMoreBeanDao.class).clone();
        urgeMoreBeanDaoConfig.initIdentityScope(type);

        videoBeanDaoConfig = daoConfigMap.get(VideoBeanDao.class).clone();
        videoBeanDaoConfig.initIdentityScope(type);

        // Each DAO is built on its session-specific config, so it reads and writes through this
        // session's cache.
        advertBeanDao = new AdvertBeanDao(advertBeanDaoConfig, this);
        downLoadModelDao = new DownLoadModelDao(downLoadModelDaoConfig, this);
        bannerBeanDao = new BannerBeanDao(bannerBeanDaoConfig, this);
        homeBeanDao = new HomeBeanDao(homeBeanDaoConfig, this);
        homeTitleBeanDao = new HomeTitleBeanDao(homeTitleBeanDaoConfig, this);
        searchBeanDao = new SearchBeanDao(searchBeanDaoConfig, this);
        urgeMoreBeanDao = new UrgeMoreBeanDao(urgeMoreBeanDaoConfig, this);
        videoBeanDao = new VideoBeanDao(videoBeanDaoConfig, this);

        // Maps entity class to DAO; the base class looks a DAO up here when insert, update or
        // delete is called with an entity object, so an unregistered class has no DAO to use.
        registerDao(AdvertBean.class, advertBeanDao);
        registerDao(DownLoadModel.class, downLoadModelDao);
        registerDao(BannerBean.class, bannerBeanDao);
        registerDao(HomeBean.class, homeBeanDao);
        registerDao(HomeTitleBean.class, homeTitleBeanDao);
        registerDao(SearchBean.class, searchBeanDao);
        registerDao(UrgeMoreBean.class, urgeMoreBeanDao);
        registerDao(VideoBean.class, videoBeanDao);
    }
    
    /**
     * Afterwards the next load of any row reads it again from the database and builds a new
     * object; objects handed out earlier are no longer the cached ones.
     */
    public void clear() {
        advertBeanDaoConfig.clearIdentityScope();
        downLoadModelDaoConfig.clearIdentityScope();
        bannerBeanDaoConfig.clearIdentityScope();
        homeBeanDaoConfig.clearIdentityScope();
        homeTitleBeanDaoConfig.clearIdentityScope();
        searchBeanDaoConfig.clearIdentityScope();
        urgeMoreBeanDaoConfig.clearIdentityScope();
        videoBeanDaoConfig.clearIdentityScope();
    }

    public AdvertBeanDao getAdvertBeanDao() {
        return advertBeanDao;
    }

    public BannerBeanDao getBannerBeanDao() {
        return bannerBeanDao;
    }

    public DownLoadModelDao getDownLoadModelDao() {
        return downLoadModelDao;
    }

    public HomeBeanDao getHomeBeanDao() {
        return homeBeanDao;
    }

    public HomeTitleBeanDao getHomeTitleBeanDao() {
        return homeTitleBeanDao;
    }

    public SearchBeanDao getSearchBeanDao() {
        return searchBeanDao;
    }

    public UrgeMoreBeanDao getUrgeMoreBeanDao() {
        return urgeMoreBeanDao;
    }

    public VideoBeanDao getVideoBeanDao() {
        return videoBeanDao;
    }

}
