package unnamed;

import com.soldeza.ag.home.entity.SearchBean;
import com.soldeza.ag.home.entity.SearchBeanDao;

import java.util.List;

/**
 * The local search history (greenDAO SearchBean), newest first. Searching a word again moves it
 * to the top instead of storing it twice.
 */
public class SearchHistoryManager {

    private static final SearchHistoryManager INSTANCE = new SearchHistoryManager();

    public static SearchHistoryManager getInstance() {
        return INSTANCE;
    }

    private SearchBeanDao dao() {
        return DatabaseManager.getInstance().getDaoSession().getSearchBeanDao();
    }

    public List<SearchBean> getHistory() {
        return dao().queryBuilder().orderDesc(SearchBeanDao.Properties.Date, SearchBeanDao.Properties.Id).list();
    }

    public void addHistory(String content) {
        SearchBeanDao dao = dao();
        dao.queryBuilder().where(SearchBeanDao.Properties.Content.eq(content))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        dao.detachAll();
        dao.insert(new SearchBean(content));
    }

    public void clearHistory() {
        dao().deleteAll();
    }
}
