package listener;

import java.util.Date;

/**
 * Told the date a picker's wheels show while they turn. onTimeSelectChanged is handed on to
 * onTimeSelect and a, the names some screens use.
 */
public interface OnTimeSelectChangeListener {

    default void onTimeSelectChanged(Date date) {
        onTimeSelect(date);
        a(date);
    }

    default void onTimeSelect(Date date) {
    }

    default void a(Date date) {
    }
}
