package listener;

import java.util.Date;

/**
 * Told the date a picker's wheels show while they turn. onTimeSelectChanged is handed on to
 * onTimeSelect.
 */
public interface OnTimeSelectChangeListener {

    default void onTimeSelectChanged(Date date) {
        onTimeSelect(date);
    }

    default void onTimeSelect(Date date) {
    }
}
