package unnamed;

import android.net.TrafficStats;

import java.util.Locale;

/**
 * Download speed of this app, from the bytes it received since the previous call.
 */
public class NetSpeed {

    private long lastTotalBytes = -1;
    private long lastTimeStamp;

    /**
     * Returns the speed since the previous call, e.g. "512KB/s" or "1.2MB/s"; "0KB/s" on the
     * first call or when the platform keeps no traffic counts.
     */
    public String getNetSpeed(int uid) {
        long total = TrafficStats.getUidRxBytes(uid);
        if (total == TrafficStats.UNSUPPORTED) {
            total = TrafficStats.getTotalRxBytes();
        }
        long now = System.currentTimeMillis();
        long kbPerSecond = 0;
        if (lastTotalBytes >= 0 && now > lastTimeStamp && total >= lastTotalBytes) {
            kbPerSecond = (total - lastTotalBytes) * 1000 / (now - lastTimeStamp) / 1024;
        }
        lastTotalBytes = total;
        lastTimeStamp = now;
        if (kbPerSecond >= 1024) {
            return String.format(Locale.US, "%.1fMB/s", kbPerSecond / 1024f);
        }
        return kbPerSecond + "KB/s";
    }
}
