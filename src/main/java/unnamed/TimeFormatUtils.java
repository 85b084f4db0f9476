package unnamed;

import java.util.Locale;

/**
 * Formats a duration in milliseconds as "mm:ss", or "H:mm:ss" from one hour on; negative values
 * count as 0.
 */
public class TimeFormatUtils {

    public static String formatDuration(long ms) {
        long totalSeconds = Math.max(0, ms) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
