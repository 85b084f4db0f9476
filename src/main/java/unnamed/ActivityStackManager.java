package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open activities: every BaseActivity registers itself when created and unregisters
 * when destroyed, the last registered being on top.
 */
public class ActivityStackManager {

    private static final ActivityStackManager INSTANCE = new ActivityStackManager();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void unregister(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Whether an activity of this class is open.
     */
    public synchronized boolean containsActivity(Class<?> activityClass) {
        for (Activity activity : activities) {
            if (activity.getClass() == activityClass && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    public synchronized void finishAllActivities() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /**
     * Popups that open by themselves stay away while this activity is finishing or another screen
     * lies over it.
     */
    public static boolean shouldSkipAutoPopup(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        synchronized (INSTANCE) {
            List<Activity> list = INSTANCE.activities;
            return !list.isEmpty() && list.get(list.size() - 1) != activity;
        }
    }
}
