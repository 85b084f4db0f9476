package unnamed;

import com.soldeza.ag.videoplay.entity.VideoBean;
import com.soldeza.ag.videoplay.entity.VideoBeanDao;

import java.util.List;

/**
 * The play progress kept on the phone, one record per video id (progress in seconds), so a video
 * resumes where it was left even without a login.
 */
public class PlayHistoryManager {

    private static PlayHistoryManager instance;

    public static synchronized PlayHistoryManager getInstance() {
        if (instance == null) {
            instance = new PlayHistoryManager();
        }
        return instance;
    }

    private VideoBeanDao dao() {
        return DatabaseManager.getInstance().getDaoSession().getVideoBeanDao();
    }

    /**
     * The record of this video, or null when it was never played here.
     */
    public VideoBean getRecord(String vid) {
        List<VideoBean> list = dao().queryBuilder().where(VideoBeanDao.Properties.Vid.eq(vid)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Stores the progress (seconds) of a video, replacing its earlier record.
     */
    public void saveProgress(String vid, String lid, String title, long vTime) {
        VideoBean record = getRecord(vid);
        if (record == null) {
            record = new VideoBean(null, vid, lid, title, vTime, System.currentTimeMillis());
        } else {
            record.setLid(lid);
            record.setTitle(title);
            record.setVTime(vTime);
            record.setDate(System.currentTimeMillis());
        }
        dao().insertOrReplace(record);
    }
}
