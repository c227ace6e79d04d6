package listener;

import android.view.View;

import java.util.Date;

/**
 * Told the date picked on a date picker.
 */
public interface OnDatePickListener {
    void onTimeSelect(Date date, View v);
}
