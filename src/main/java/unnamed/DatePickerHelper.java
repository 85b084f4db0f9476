package unnamed;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Birthday picker: opens the system date dialog on the shown date (format yyyy-MM-dd; today when
 * empty or unreadable), limited to dates up to today.
 */
public class DatePickerHelper {
    private static final String PATTERN = "yyyy-MM-dd";

    public static void showDatePicker(Activity activity, String current, final OnDateSelectListener listener) {
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(current)) {
            try {
                Date date = new SimpleDateFormat(PATTERN, Locale.getDefault()).parse(current);
                if (date != null) {
                    calendar.setTime(date);
                }
            } catch (ParseException ignored) {
                // an unreadable date starts the picker on today
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(activity, (view, year, month, dayOfMonth) -> {
            Calendar picked = Calendar.getInstance();
            picked.clear();
            picked.set(year, month, dayOfMonth);
            if (listener != null) {
                listener.onDateSelect(picked.getTime(), view);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat(PATTERN, Locale.getDefault()).format(date);
    }
}
