package unnamed;

import com.soldeza.ag.home.entity.HomeTitleBean;
import com.soldeza.ag.home.entity.HomeTitleBeanDao;

import java.util.List;

/**
 * The home channel titles kept in the database (greenDAO HomeTitleBean, newest first). The home
 * screen uses a stored set once and then clears it, so the next load asks the server.
 */
public class HomeTitleCache {

    private static final HomeTitleCache INSTANCE = new HomeTitleCache();

    public static HomeTitleCache getInstance() {
        return INSTANCE;
    }

    private HomeTitleBeanDao dao() {
        return DatabaseManager.getInstance().getDaoSession().getHomeTitleBeanDao();
    }

    public List<HomeTitleBean> getTitles() {
        return dao().queryBuilder().orderDesc(HomeTitleBeanDao.Properties.Date, HomeTitleBeanDao.Properties.Id).list();
    }

    public void clear() {
        dao().deleteAll();
    }
}
