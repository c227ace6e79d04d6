/*
 * Receives the date picker's current year, month and day after scrolling.
 */
package ui.picker2;

public interface OnScrollListener {
    void onDateChanged(int year, int month, int day);
}
