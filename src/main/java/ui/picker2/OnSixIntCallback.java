/*
 * Reports a full date and time as six separate integers.
 */
package ui.picker2;

public interface OnSixIntCallback {
    void onChanged(int year, int month, int day, int hour, int minute, int second);
}
