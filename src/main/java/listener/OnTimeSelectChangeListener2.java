package listener;

import java.util.Date;

/**
 * Told the date a picker's wheels show while they turn.
 */
public interface OnTimeSelectChangeListener2 {
    void onTimeSelectChanged(Date date);
}
