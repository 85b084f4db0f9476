package unnamed;

/**
 * When the "no network / airplane mode" hint was last shown, so that screens show it at most once
 * in a while. One store for the whole app.
 */
public class NetworkPrefs {

    private static final NetworkPrefs INSTANCE = new NetworkPrefs();

    private volatile long lastShownTime;

    public static NetworkPrefs getInstance() {
        return INSTANCE;
    }

    public long getLastShownTime() {
        return lastShownTime;
    }

    public void setLastShownTime(long time) {
        lastShownTime = time;
    }
}
