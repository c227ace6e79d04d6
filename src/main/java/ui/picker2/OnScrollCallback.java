/*
 * Reports the year, month and day currently shown by a date picker.
 */
package ui.picker2;

public interface OnScrollCallback {
    void onDateChanged(int year, int month, int day);
}
