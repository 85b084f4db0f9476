package unnamed;

import android.view.View;

import java.util.Date;

/**
 * Receives the date picked in {@link DatePickerHelper#showDatePicker}; view is the picker's view.
 */
public interface OnDateSelectListener {
    void onDateSelect(Date date, View view);
}
