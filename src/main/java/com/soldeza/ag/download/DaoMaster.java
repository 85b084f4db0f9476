/*
 * Sets up the greenDAO database that holds download records and search entries. It creates or
 * drops both tables through their DAO classes and registers both DAO classes with the base master,
 * and every session it hands out is built from that registration. OpenHelper creates the tables
 * when the database is first made, while DevOpenHelper drops and recreates them on a version
 * upgrade. newDevSession runs the steps in the order they depend on each other: open a writable
 * database, build the master on it, then open a session.
 */
package com.soldeza.ag.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.soldeza.ag.home.entity.SearchBeanDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The open helpers pass this as the database version, so raising it sends an existing database
     * through onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each DAO must appear here, in dropAllTables and in the constructor's registrations, or
        // its table and session entry get out of step.
        DownLoadModelDao.createTable(db, ifNotExists);
        SearchBeanDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        DownLoadModelDao.dropTable(db, ifExists);
        SearchBeanDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // With false, the CREATE statements carry no IF NOT EXISTS guard, which holds because
            // this runs on a database with no tables, either new or just emptied by onUpgrade.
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
            String message = "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables";
            // Every stored row is lost here; IF EXISTS keeps a missing table from failing the
            // drop, and onCreate then rebuilds both tables empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration fills daoConfigMap, which each new session copies its DAO configs from.
        registerDaoClass(DownLoadModelDao.class);
        registerDaoClass(SearchBeanDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The default session-wide identity scope means loading the same row twice through one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static DaoSession newDevSession(Context context, String name) {
        // Because this uses DevOpenHelper, a schema version change wipes all stored data.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
}
