package unnamed;

import android.os.SystemClock;

/**
 * Tells a tap that follows the previous one within {@link #INTERVAL} ms.
 */
public class FastClickHelper {

    private static final long INTERVAL = 500;
    private static final FastClickHelper INSTANCE = new FastClickHelper();

    private long lastClickTime;

    public static FastClickHelper getInstance() {
        return INSTANCE;
    }

    /**
     * True when this tap came less than INTERVAL ms after the last one. Every call counts as a tap.
     */
    public synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime > 0 && now - lastClickTime < INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
