package listener;

import android.view.View;

import java.util.Date;

/**
 * Told what was picked: a date, the three wheel positions of an options picker, or a range with
 * the index of the quick choice (onTimeSelected, handed on to onTimeSelect).
 */
public interface OnTimeSelectListener {

    default void onTimeSelect(Date date, View v) {
    }

    default void onTimeSelect(int options1, int options2, int options3, View v) {
    }

    default void onTimeSelected(String start, String end, int index) {
        onTimeSelect(start, end, index);
    }

    default void onTimeSelect(String start, String end, int index) {
    }
}
