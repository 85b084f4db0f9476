/*
 * Holds one shared DAO session for the "agmj.db" database. The nested holder creates the instance
 * when getInstance first runs, and its constructor opens the database writable through
 * DatabaseHelper and starts the session that every caller then shares.
 */
package unnamed;

import com.soldeza.ag.advert.DaoMaster;
import com.soldeza.ag.advert.DaoSession;
import com.garbenor.rwxchina.basiclib.MyApplication;

public class DatabaseManager {

    public DaoSession daoSession;
    public DaoMaster daoMaster;
    public DatabaseHelper helper;

    /**
     * The instance is built during the holder's class initialization, which Java runs once even
     * when several threads call getInstance.
     */
    public static class SingletonHolder {
        public static final DatabaseManager INSTANCE = new DatabaseManager();
        public static DatabaseManager getInstance(){
            return INSTANCE;
        }
    }

    public static DatabaseManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public DatabaseManager() {

        helper = new DatabaseHelper(MyApplication.getContext(), "agmj.db", null);
        // The database is opened on whichever thread first calls getInstance, so that first call
        // does disk work.
        daoMaster = new DaoMaster(helper.getWritableDatabase());
        daoSession = daoMaster.newSession();

    }


    public DaoSession getDaoSession() {
        return daoSession;
    }
}
