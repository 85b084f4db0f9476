/*
 * Builds the greenDAO schema for eight entity tables at schema version 13 and hands out sessions
 * over it. It creates or drops every table through each DAO's static helpers, and registers each
 * DAO class so the base master holds one DaoConfig per table for sessions to copy. The nested
 * helpers tie Android's open lifecycle to this schema: OpenHelper creates all tables on first
 * open, and DevOpenHelper recreates them on upgrade, losing stored rows. A caller opens a database
 * through a helper, wraps it in a DaoMaster, then calls newSession.
 */
package com.soldeza.ag.advert;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.soldeza.ag.download.DownLoadModelDao;
import com.soldeza.ag.home.entity.BannerBeanDao;
import com.soldeza.ag.home.entity.HomeBeanDao;
import com.soldeza.ag.home.entity.HomeTitleBeanDao;
import com.soldeza.ag.home.entity.SearchBeanDao;
import com.soldeza.ag.videoplay.entity.UrgeMoreBeanDao;
import com.soldeza.ag.videoplay.entity.VideoBeanDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Both the master and the helpers pass this value on, so raising it sends an existing database
     * through onUpgrade on its next open; with DevOpenHelper that wipes all eight tables.
     */
    public static final int SCHEMA_VERSION = 13;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // OpenHelper passes false here, which works only because onCreate runs on a new database
        // or, in DevOpenHelper, right after every table was dropped; a plain CREATE on an existing
        // table fails.
        AdvertBeanDao.createTable(db, ifNotExists);
        DownLoadModelDao.createTable(db, ifNotExists);
        BannerBeanDao.createTable(db, ifNotExists);
        HomeBeanDao.createTable(db, ifNotExists);
        HomeTitleBeanDao.createTable(db, ifNotExists);
        SearchBeanDao.createTable(db, ifNotExists);
        UrgeMoreBeanDao.createTable(db, ifNotExists);
        VideoBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // A new entity must be added here, in createAllTables and in the constructor alike, or it
        // will survive an upgrade or have no config.
        AdvertBeanDao.dropTable(db, ifExists);
        DownLoadModelDao.dropTable(db, ifExists);
        BannerBeanDao.dropTable(db, ifExists);
        HomeBeanDao.dropTable(db, ifExists);
        HomeTitleBeanDao.dropTable(db, ifExists);
        SearchBeanDao.dropTable(db, ifExists);
        UrgeMoreBeanDao.dropTable(db, ifExists);
        VideoBeanDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file, running onCreate or the dropping onUpgrade
        // before the master is built on it.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's Database interface so both constructors end
        // in the same registration.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Each registration builds a DaoConfig from the DAO class's properties into daoConfigMap,
        // which every session later clones.
        super(db, SCHEMA_VERSION);
        registerDaoClass(AdvertBeanDao.class);
        registerDaoClass(DownLoadModelDao.class);
        registerDaoClass(BannerBeanDao.class);
        registerDaoClass(HomeBeanDao.class);
        registerDaoClass(HomeTitleBeanDao.class);
        registerDaoClass(SearchBeanDao.class);
        registerDaoClass(UrgeMoreBeanDao.class);
        registerDaoClass(VideoBeanDao.class);
    }

    public DaoSession newSession() {
        // Session scope keeps one cached object per key for the life of the returned session, so
        // repeated loads of the same row give the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            StringBuilder builder = new StringBuilder();
            builder.append("Upgrading schema from version ").append(oldVersion).append(" to ").append(newVersion).append(" by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
