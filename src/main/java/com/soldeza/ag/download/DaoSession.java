/*
 * Holds one working set of DAOs over the master's database. Each DAO gets its own copy of the
 * config the master registered, set up with the requested identity scope type, and is registered
 * with the base session under its entity class so entity-level calls can find it. clear empties
 * both identity caches and leaves the database untouched.
 */
package com.soldeza.ag.download;

import com.soldeza.ag.home.entity.SearchBean;
import com.soldeza.ag.home.entity.SearchBeanDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    public final DaoConfig downLoadModelDaoConfig;
    public final DaoConfig searchBeanDaoConfig;

    public final DownLoadModelDao downLoadModelDao;
    public final SearchBeanDao searchBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache apart from other sessions of the same
        // master; a DAO class the master never registered would give null here and throw
        // NullPointerException.
        downLoadModelDaoConfig = daoConfigMap.get(DownLoadModelDao.class).clone();
        downLoadModelDaoConfig.initIdentityScope(type);

        searchBeanDaoConfig = daoConfigMap.get(SearchBeanDao.class).clone();
        searchBeanDaoConfig.initIdentityScope(type);

        downLoadModelDao = new DownLoadModelDao(downLoadModelDaoConfig, this);
        searchBeanDao = new SearchBeanDao(searchBeanDaoConfig, this);

        // These entries let the base session route calls made with a bare entity object to the
        // matching DAO.
        registerDao(DownLoadModel.class, downLoadModelDao);
        registerDao(SearchBean.class, searchBeanDao);
    }
    
    public void clear() {
        downLoadModelDaoConfig.clearIdentityScope();
        searchBeanDaoConfig.clearIdentityScope();
    }

    public DownLoadModelDao getDownLoadModelDao() {
        return downLoadModelDao;
    }

    public SearchBeanDao getSearchBeanDao() {
        return searchBeanDao;
    }

}
