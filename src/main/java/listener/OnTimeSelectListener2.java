package listener;

import android.view.View;

import java.util.Date;

/**
 * Told what was picked: a date on a date picker, or a range (start and end texts) on a time or
 * region screen. A range reported as onTimeSelected is handed on to onTimeSelect and then to
 * onSelect, so an implementer overrides the one it uses.
 */
public interface OnTimeSelectListener2 extends OnTimeRangeListener {

    default void onTimeSelect(Date date, View v) {
    }

    @Override
    default void onTimeSelected(String start, String end) {
        onTimeSelect(start, end);
    }

    default void onTimeSelect(String start, String end) {
        onSelect(start, end);
    }

    default void onSelect(String start, String end) {
    }
}
