/*
 * Receives the year, month, day, hour, minute and second as integers.
 */
package ui.picker2;

public interface OnSixIntListener {
    void onChanged(int year, int month, int day, int hour, int minute, int second);
}
