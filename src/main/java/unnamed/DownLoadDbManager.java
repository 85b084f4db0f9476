package unnamed;

import com.soldeza.ag.download.DownLoadModel;
import com.soldeza.ag.download.DownLoadModelDao;

import java.util.List;

/**
 * The offline-cache records (one {@link DownLoadModel} per cached episode) in the app database.
 * Records are found by their encoded file name (the episode's folder under its season folder,
 * see {@code MUtils.getEnFileDir}); a whole season goes by its encoded season name.
 */
public class DownLoadDbManager {

    private static DownLoadDbManager instance;

    public static synchronized DownLoadDbManager getInstance() {
        if (instance == null) {
            instance = new DownLoadDbManager();
        }
        return instance;
    }

    private DownLoadModelDao dao() {
        return DatabaseManager.getInstance().getDaoSession().getDownLoadModelDao();
    }

    public void insert(DownLoadModel model) {
        dao().insertOrReplace(model);
    }

    public void update(DownLoadModel model) {
        dao().update(model);
    }

    public List<DownLoadModel> queryAll() {
        return dao().loadAll();
    }

    public List<DownLoadModel> queryByEnFileName(String enFileName) {
        return dao().queryBuilder().where(DownLoadModelDao.Properties.EnFileName.eq(enFileName)).list();
    }

    public List<DownLoadModel> queryByFileName(String fileName) {
        return queryByEnFileName(fileName);
    }

    public List<DownLoadModel> queryByFileDir(String fileDir) {
        return queryByEnFileName(fileDir);
    }

    public List<DownLoadModel> queryByName(String name) {
        return queryByEnFileName(name);
    }

    public List<DownLoadModel> queryModels(String fileName) {
        return queryByEnFileName(fileName);
    }

    public void deleteByEnFileName(String enFileName) {
        dao().deleteInTx(queryByEnFileName(enFileName));
    }

    public void deleteByFileName(String fileName) {
        deleteByEnFileName(fileName);
    }

    public void delete(String fileName) {
        deleteByEnFileName(fileName);
    }

    /**
     * Deletes the records of one episode folder or of a whole season folder.
     */
    public void deleteByName(String name) {
        dao().deleteInTx(dao().queryBuilder().whereOr(DownLoadModelDao.Properties.EnFileName.eq(name),
                DownLoadModelDao.Properties.EnSeasonName.eq(name)).list());
    }
}
