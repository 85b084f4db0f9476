/*
 * Date helpers for a seven-day listing: formatting a millisecond timestamp, the starts of today
 * and the next six days, and a weekday label.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtils {

    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * A timestamp in milliseconds as "yyyy-MM-dd".
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * The start of today and of the six days after it, in milliseconds, in that order.
     */
    public static List<Long> getRecentDays() {
        Calendar calendar = Calendar.getInstance();
        // Zeroing every time field makes each entry the local midnight of its day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        List<Long> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            days.add(calendar.getTimeInMillis());
            // Adding to DAY_OF_MONTH rolls over month and year ends rather than stopping at the
            // last day.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    public static String getWeekName(Calendar calendar) {
        // Calendar numbers Sunday as 1, so subtracting one indexes WEEK_NAMES from 0.
        return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
